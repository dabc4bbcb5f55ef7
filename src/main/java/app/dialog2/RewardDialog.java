/*
 * A dimmed, scale-animated reward dialog that shows GameManager's maximum coin value on both its
 * button and its reward label. The continue button calls the registered RewardListener and then
 * closes the dialog. The coin value is read once in the constructor, so a later change shows only
 * in a newly built dialog.
 */
package app.dialog2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import dialog.BaseDialog;
import app.config.ResourceUtil;
import com.galreria.umeng.R;
import game.GameManager;

/**
 * 奖励
 */
public class RewardDialog extends BaseDialog implements View.OnClickListener {

    public RewardListener listener;

    public RewardDialog(Context context) {
        super(context);
        setDimAmount(0.7f);
        setAnimationStyle(R.style.ScaleAnim);
        View root = View.inflate(context, R.layout.dialog_reward, null);
        setContentView(root, createLayoutParams());
        TextView mBtnContinue = root.findViewById(R.id.button_continue);
        mBtnContinue.setOnClickListener(this);
        // With a value of 50 the button text ends in " +50" after the reward string, and the label
        // below reads "+ 50".
        mBtnContinue.setText(ResourceUtil.getStringFromRes(R.string.reward) + " +" + GameManager.getMaxCoins());
        TextView textView = root.findViewById(R.id.text_reward);
        textView.setText("+ " + GameManager.getMaxCoins());
    }

    public final FrameLayout.LayoutParams createLayoutParams() {
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // Same layout as the menu dialog: full width less space_30 on each side, centered.
        int paddingH = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_30);
        params.leftMargin = params.rightMargin = paddingH;
        return params;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_continue) {
            // The listener is optional; when set it is notified before dismiss.
            if (listener != null) {
                listener.onConfirm();
            }
            dismiss();
        }
    }

    public void setListener(RewardListener listener) {
        this.listener = listener;
    }

    public interface RewardListener {

        void onConfirm();
    }
}
