/*
 * Shows every app from AppListManager in a vertical RecyclerView dialog, where each row has an
 * icon and a locale-chosen title, and a tap logs the package and opens its market page. The
 * constructor builds the views and adapter, then loads the list; AppAdapter and AppViewHolder read
 * the enclosing apps list and inflater.
 */
package moreapps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.Analytics;
import app.config.ResourceUtil;
import app.image.ImageRequestBuilder;
import app.thread.AppUtils;
import app.window.BaseDialog;
import app.window.DialogOwner;

import com.galreria.framework.R;

import decoration.VerticalDecoration;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class MoreAppsView extends BaseDialog {
    /**
     * Backing list that the adapter reads; loadApps fills it once.
     */
    public final ArrayList<AppInfo> apps = new ArrayList<>();
    public LayoutInflater inflater;
    public RecyclerView recyclerView;
    public AppAdapter adapter;
    public int itemSpacing;

    public MoreAppsView(Context context, DialogOwner dialogOwner) {
        super(context, dialogOwner);
        // setup must run first, because loadApps notifies the adapter that setup creates.
        setup(context);
        loadApps();
    }

    public final void setup(Context context) {
        itemSpacing = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_80);
        inflater = LayoutInflater.from(context);

        setTitle(R.string.more_apps);
        adapter = new AppAdapter();

        recyclerView = new RecyclerView(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The gap between rows comes from its own dimension resource and is passed to
        // VerticalDecoration.
        int spacing = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_16);
        recyclerView.addItemDecoration(new VerticalDecoration(spacing));
        recyclerView.setAdapter(adapter);

        setContentView(recyclerView);
    }

    public final void loadApps() {
        // Requires AppListManager.init to have run, since getInstance returns null until then; All
        // returns an unfiltered copy of the manager's list.
        ArrayList<AppInfo> list = AppListManager.getInstance().filterApps(FilterType.All);
        if (list != null) {
            apps.addAll(list);
        }
        // The adapter was attached while the list was empty, so the RecyclerView must be told to
        // redraw once the list is filled.
        adapter.notifyDataSetChanged();
    }

    public class AppAdapter extends RecyclerView.Adapter<AppViewHolder> {

        @Override
        public void onBindViewHolder(AppViewHolder holder, int position) {
            AppInfo appInfo = apps.get(position);
            holder.bind(appInfo);
            // The click reads holder.app when it happens rather than the bound appInfo, so a
            // recycled holder reports the app it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String packageName = holder.app.packageName;
                    Analytics.logEvent("more_app_detail", packageName, "1");
                    AppUtils.openMarketPage(getContext(), packageName);
                }
            });
        }

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflates the row against its parent without attaching it, so the RecyclerView can
            // add the view itself.
            int layoutId = R.layout.app_rec_window_item_layout;
            View view = inflater.inflate(layoutId, viewGroup, false);
            return new AppViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView title;
        public final View itemView;
        public AppInfo app;

        public AppViewHolder(View view) {
            super(view);
            itemView = view;
            icon = view.findViewById(R.id.app_rec_app_icon);
            title = view.findViewById(R.id.app_rec_title_view);
        }

        public void bind(AppInfo info) {
            // Keeps the app so the click listener can find the package of the item now shown.
            this.app = info;
            // Requests the icon from iconPath at 200 by 200.
            ImageRequestBuilder.fromModelWithSize(info.iconPath, 200, 200).into(icon);
            String name = AppTextResolver.pickText(itemView.getContext(), info, true);
            title.setText(name);
        }
    }
}
