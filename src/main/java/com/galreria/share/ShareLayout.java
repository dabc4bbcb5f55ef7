/*
 * A horizontal LinearLayout whose setData replaces all children with one TextView per target. Each
 * item's click passes its target and the shared intent to whatever listener is set at the time of
 * the tap.
 */
package com.galreria.share;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.share.OnShareTargetListener;
import app.share.ShareTarget;

/** A row of share targets, each its icon over its label; a tap reports the target and the intent. */
public class ShareLayout extends LinearLayout {
    public OnShareTargetListener listener;

    public ShareLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 16 dp in pixels: at density 3 the padding is 48 px on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    public void setListener(OnShareTargetListener listener) {
        this.listener = listener;
    }

    public void setData(Intent intent, ArrayList<ShareTarget> targets) {
        // Old items are cleared, so calling setData again replaces the row instead of adding to
        // it.
        removeAllViews();
        for (ShareTarget target : targets) {
            TextView item = new TextView(getContext());
            item.setGravity(Gravity.CENTER);
            item.setText(target.label);
            item.setCompoundDrawablesWithIntrinsicBounds(null, target.icon, null, null);
            item.setOnClickListener(v -> {
                // The listener is read at tap time, so setListener may come before or after
                // setData.
                if (listener != null) {
                    listener.onTargetSelected(target, intent);
                }
            });
            // Width 0 with weight 1 splits the row evenly: four targets take a quarter each.
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
