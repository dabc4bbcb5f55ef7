/*
 * Coin shop for three prop types, 6, 7 and 8. Each buy button shows its price from
 * getBonusForType, and each count label shows how many of that prop are stored. A purchase checks
 * the stored coin balance, deducts the price, adds one to the stored count, refreshes both labels
 * and calls onConfirm on the inherited callback.
 */
package app.dialog2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galreria.umeng.R;

import app.config.ResourceUtil;
import app.thread.ToastUtils;
import game.GameManager;

import dialog.BaseDialog;

public class PropShopDialog extends BaseDialog implements View.OnClickListener {
    public final TextView coinsText;
    public final TextView prop8Text, prop7Text, prop6Text;

    public PropShopDialog(Context context) {
        super(context);
        setDimAmount(0.7f);
        setAnimationStyle(R.style.ScaleAnim);
        View view = View.inflate(this.context, R.layout.prop_shop_dialog, null);
        setContentView(view, createParams());
        view.findViewById(R.id.cancel).setOnClickListener(this);
        TextView prop8 = view.findViewById(R.id.prop_8_buy);
        prop8.setOnClickListener(this);
        prop8.setText(String.valueOf(GameManager.getBonusForType(8)));
        TextView prop7 = view.findViewById(R.id.prop_7_buy);
        prop7.setOnClickListener(this);
        prop7.setText(String.valueOf(GameManager.getBonusForType(7)));
        TextView prop6 = view.findViewById(R.id.prop_6_buy);
        prop6.setOnClickListener(this);
        prop6.setText(String.valueOf(GameManager.getBonusForType(6)));
        coinsText = view.findViewById(R.id.shop_coins_text);
        coinsText.setText(String.valueOf(GameManager.getCoinNumber(this.context)));
        prop8Text = view.findViewById(R.id.prop_8_count);
        // Each refreshPropCount call comes after its label field is assigned, because
        // refreshPropCount writes to that field; calling it earlier would touch a field that is
        // still null.
        refreshPropCount(8);
        prop7Text = view.findViewById(R.id.prop_7_count);
        refreshPropCount(7);
        prop6Text = view.findViewById(R.id.prop_6_count);
        refreshPropCount(6);
    }

    public final FrameLayout.LayoutParams createParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.leftMargin = params.rightMargin = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_30);
        return params;
    }

    public final void buyProp(int type) {
        int coins = GameManager.getCoinNumber(context);
        int price = GameManager.getBonusForType(type);
        // A balance below the price shows a toast and changes nothing, while an equal balance is
        // enough: 30 coins buy a 30-coin prop and leave 0.
        if (coins < price) {
            ToastUtils.showToastById(R.string.coins_not_enough);
            return;
        }
        coins -= price;
        coinsText.setText(String.valueOf(coins));
        // The label and the stored balance come from the same local value, so 100 coins and a
        // price of 30 give 70 in both.
        GameManager.setCoinNumber(context, coins);

        int count = GameManager.getBoomNum(context, type);
        count++;
        GameManager.setBoomNum(context, type, count);

        refreshPropCount(type);
        // callback is inherited from BaseDialog and is notified after each successful purchase,
        // never after a failed one.
        if (callback != null) {
            callback.onConfirm();
        }
    }

    public final void refreshPropCount(int type) {
        int count = GameManager.getBoomNum(context, type);
        String text = ResourceUtil.getStringFromRes(R.string.my_prop) + " : " + count;
        // Types other than 6, 7 and 8 update no label.
        if (type == 7) {
            prop7Text.setText(text);
        } else if (type == 6) {
            prop6Text.setText(text);
        } else if (type == 8) {
            prop8Text.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel) {
            dismiss();
        } else if (id == R.id.prop_8_buy) {
            buyProp(8);
        } else if (id == R.id.prop_7_buy) {
            buyProp(7);
        } else if (id == R.id.prop_6_buy) {
            buyProp(6);
        }
    }
}
