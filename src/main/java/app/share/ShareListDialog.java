/*
 * Shows every resolved share target in a scrolling list inside a CommonDialog with a title and a
 * cancel button. The constructor builds the views, so the adapter exists before updateData is
 * called. updateData copies the caller's targets into the list the adapter was built on and
 * refreshes it. A tapped row passes its target and the stored share intent to the listener and
 * then closes the dialog. ShareItemView draws each row as an icon beside a label, and ShareAdapter
 * reuses those rows.
 */
package app.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.config.ResourceUtil;
import com.galreria.framework.R;

import java.util.ArrayList;
import java.util.List;

import ui.dialog.CommonDialog;

/**
 * Share List Dialog, this dialog lists all resolved share targets
 */
public class ShareListDialog extends CommonDialog {
    /**
     * Owned by this dialog and shared by reference with the adapter, so it must be changed in
     * place and never replaced.
     */
    public final ArrayList<ShareTarget> targets = new ArrayList<>();
    public ShareAdapter adapter;
    public OnShareTargetListener listener;
    public ListView listView;
    public Intent shareIntent;

    public ShareListDialog(Context context) {
        super(context);
        setupViews();
    }

    /**
     * The listener runs before close(), so it may open another dialog; a null item or a null
     * listener only closes this one.
     */
    private void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ShareTarget target = adapter.getItem(position);
        if (target != null && listener != null) {
            listener.onTargetSelected(target, shareIntent);
        }
        close();
    }

    public final void setupListView() {
        adapter = new ShareAdapter(context, targets);

        listView = new ListView(context);
        listView.setScrollingCacheEnabled(false);
        listView.setDivider(new ColorDrawable(ResourceUtil.getColorFromRes(R.color.divider_color_l)));
        listView.setSelector(ResourceUtil.getDrawableFromRes(R.drawable.default_listview_seletor));
        listView.setDividerHeight(ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_1_px));
        listView.setFadingEdgeLength(0);
        listView.setFocusable(true);
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);
        listView.setVerticalFadingEdgeEnabled(false);
        listView.setOnItemClickListener(this::onItemClick);
    }

    public final void setupViews() {
        setTitleRes(R.string.share);
        setupListView();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the list fills the width and takes the
        // height of its content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        root.addView(listView, params);
        addContentView(root);

        addButton(negativeButtonId, ResourceUtil.getStringFromRes(R.string.cancel));
    }

    /**
     * Clears and then copies, so later changes to the caller's list do not reach the adapter; a
     * null list throws from addAll. The intent is kept for onItemClick.
     */
    public void updateData(Intent intent, ArrayList<ShareTarget> targets) {
        this.shareIntent = intent;
        this.targets.clear();
        this.targets.addAll(targets);
        adapter.notifyDataSetChanged();
    }

    public void setListener(OnShareTargetListener listener) {
        this.listener = listener;
    }

    public static class ShareItemView extends LinearLayout {
        public ImageView icon;
        public TextView label;

        public ShareItemView(Context context) {
            super(context);
            init();
        }

        public final void init() {
            setOrientation(HORIZONTAL);
            icon = new ImageView(getContext());
            int iconSize = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_36);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSize, iconSize);
            params.gravity = Gravity.CENTER_VERTICAL;
            addView(icon, params);

            label = new TextView(getContext());
            // The size is given in pixels because the resource value is already a pixel size.
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_16));
            label.setTextColor(ResourceUtil.getColorFromRes(R.color.share_list_item_text_color));
            label.setGravity(Gravity.CENTER_VERTICAL);
            params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_14);
            params.gravity = Gravity.CENTER_VERTICAL;
            addView(label, params);

            // Rows are at least this tall even when the icon and text are smaller.
            int minHeight = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_48);
            setMinimumHeight(minHeight);
        }

        /**
         * A null target leaves the row showing whatever it last displayed.
         */
        public void bind(ShareTarget target) {
            if (target != null) {
                icon.setImageDrawable(target.icon);
                label.setText(target.label);
            }
        }
    }

    public static class ShareAdapter extends ArrayAdapter<ShareTarget> {
        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            ShareItemView itemView;
            View result;
            // A reused view is cast back to ShareItemView, which relies on this adapter producing
            // every row in the list.
            if (convertView == null) {
                itemView = new ShareItemView(getContext());
                result = itemView;
            } else {
                result = convertView;
                itemView = (ShareItemView) result;
            }
            ShareTarget target = getItem(position);
            itemView.bind(target);
            return result;
        }

        public ShareAdapter(Context context, List<ShareTarget> objects) {
            // The zero resource ids are unused because getView builds its own rows and inflates no
            // layout.
            super(context, 0, 0, objects);
        }
    }
}
