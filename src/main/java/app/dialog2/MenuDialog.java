/*
 * A dimmed, scale-animated menu dialog with continue, reset and help buttons. All three buttons
 * close the dialog, and only reset first notifies the MenuListener set through setListener. The
 * content spans the parent width less a margin on each side and is centered vertically.
 */
package app.dialog2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import dialog.BaseDialog;
import app.config.ResourceUtil;
import com.galreria.umeng.R;

/**
 * 菜单对话框
 */
public class MenuDialog extends BaseDialog implements View.OnClickListener {

    public MenuListener listener;

    public MenuDialog(Context context) {
        super(context);
        setDimAmount(0.7f);
        setAnimationStyle(R.style.ScaleAnim);
        View root = View.inflate(context, R.layout.dialog_menu, null);
        setContentView(root, createLayoutParams());
        root.findViewById(R.id.minus_menu_continue).setOnClickListener(this);
        root.findViewById(R.id.minus_menu_reset).setOnClickListener(this);
        root.findViewById(R.id.minus_menu_help).setOnClickListener(this);
    }

    public final FrameLayout.LayoutParams createLayoutParams() {
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // The same dimension is used for both side margins, so the content width is the parent
        // width minus twice space_30.
        int paddingH = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_30);
        params.leftMargin = params.rightMargin = paddingH;
        return params;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Continue and help only close the dialog; neither calls the listener.
        if (id == R.id.minus_menu_continue) {
            dismiss();
        } else if (id == R.id.minus_menu_help) {
            dismiss();
        } else if (id == R.id.minus_menu_reset) {
            // The listener is optional; without one, reset just closes the dialog. When set, it
            // runs before dismiss.
            if (listener != null) {
                listener.onAction();
            }
            dismiss();
        }
    }

    /**
     * Callback fired only by the reset button.
     */
    public interface MenuListener {

        void onAction();
    }

    public void setListener(MenuListener listener) {
        this.listener = listener;
    }
}
