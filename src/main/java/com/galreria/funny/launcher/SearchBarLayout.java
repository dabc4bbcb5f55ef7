/*
 * Expands a search bar into a text field above a list of installed apps that narrows as the user
 * types. A tap on the nav icon flips the searching flag through showSearch or hideSearch.
 * updateSearchState then swaps the icon, shows or hides the input, clear icon and result list, and
 * reports the new state to the visibility listener. On show, apps are requested from the
 * AppListManager, sorted on a worker thread, wrapped as ResultItem rows and set on the
 * FastItemAdapter. Taps and long presses on a row close the search and forward the row's AppEntry
 * to the ItemListener.
 */
package com.galreria.funny.launcher;

import android.animation.Animator;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galreria.umeng.R;

import app.config.ResourceUtil;
import app.config.WindowUtil;
import app.drawable.PulseBadgeDrawable;
import app.iconstore.AppEntry;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import app.thread.ThreadUtils;
import app.wallpaper.AppSorter;

import launcher.ItemListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Search bar that expands into a text input with a filtered list of matching apps.
 */
public class SearchBarLayout extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {
    public ImageView navIcon;
    /**
     * Wraps the nav icon so updateSearchState can switch between the search and cancel vectors by
     * swapping the inner drawable instead of the ImageView's drawable.
     */
    public PulseBadgeDrawable navDrawable;
    public ImageView clearIcon;
    public EditText searchInput;
    public RecyclerView resultList;

    public FastItemAdapter<ResultItem> resultAdapter;

    /**
     * Logical open state. It flips at once in showSearch and hideSearch, before any animation
     * finishes.
     */
    public boolean searching = false;
    /**
     * True from the start of a show or hide until the result list's animator ends or is cancelled.
     * onIconClick ignores open and close requests while it is set.
     */
    public boolean animating = false;

    /**
     * Must be set before the first showSearch, because updateSearchState calls requestApps on it
     * unconditionally.
     */
    public AppListManager launcherModel;
    public ItemListener appListener;
    public OnSearchVisibilityListener visibilityListener;

    public interface OnSearchVisibilityListener {
        void onSearchVisibilityChanged(boolean visible);
    }

    public SearchBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchBarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        navIcon = findViewById(R.id.icon_view);
        navDrawable = new PulseBadgeDrawable(getContext(),
                ResourceUtil.getDrawableFromRes(R.drawable.vector_search),
                0xFF000000);
        navIcon.setImageDrawable(navDrawable);
        navIcon.setOnClickListener(this::onIconClick);

        clearIcon = findViewById(R.id.clear_icon);

        searchInput = findViewById(R.id.search_view);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs only while searching, so the text clear that updateSearchState
                // does while hiding causes no filter pass over the list being dismissed.
                if (searching) resultAdapter.filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        resultList = findViewById(R.id.result_list);
        resultAdapter = new FastItemAdapter<>();
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        resultList.setLayoutManager(lm);
        resultList.setAdapter(resultAdapter);
        // Each row is tested with its own matchesQuery against the typed text.
        resultAdapter.getItemFilter().withFilterPredicate(ResultItem::matchesQuery);
    }

    // ================ Public controls ================

    public boolean isSearchVisible() {
        // Needs both the flag and a visible list. It turns false as soon as hideSearch clears the
        // flag, even while the list is still animating out.
        return searching && resultList.getVisibility() == View.VISIBLE;
    }

    /**
     * Dismiss the search if currently showing.
     *
     * @return {@code true} if search was showing and got hidden.
     */
    public boolean hideSearch() {
        // Returns false with no side effects when the search is already closed, so callers such as
        // a back handler can try it and move on.
        if (!searching) return false;
        searching = false;
        updateSearchState();
        return true;
    }

    public void showSearch() {
        // Guards against rerunning the show animations and the app request when the search is
        // already open.
        if (searching) return;
        searching = true;
        updateSearchState();
    }

    // ================ Search state transitions ================

    private void onIconClick(View v) {
        // A tap while text is present only clears the query and keeps the search open. Only a tap
        // on empty text toggles the search, and that toggle is skipped while an animation is still
        // running.
        if (searching && searchInput.getText().length() > 0) {
            searchInput.getText().clear();
        } else if (!animating) {
            if (searching) {
                hideSearch();
            } else {
                showSearch();
            }
        }
    }

    public final void updateSearchState() {
        // Every open and every close starts from an empty query.
        searchInput.getText().clear();
        if (searching) {
            navDrawable.setDrawable(ResourceUtil.getDrawableFromRes(R.drawable.vector_cancel));
            AppSorter.show(searchInput);
            AppSorter.show(clearIcon);
            AppSorter.show(navIcon);
            // Only the result list's animation carries a listener, so its end or cancel is what
            // resets animating for the whole transition.
            AppSorter.showWithListener(resultList, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    animating = false;
                }
            });
            animating = true;

            // Load the apps into the list, then show the keyboard and focus the input.
            launcherModel.requestApps(this::setupRecyclerView);

            WindowUtil.toggleKeyboard(getContext());
            // focusInput rechecks searching, so a search closed within the 600 ms delay does not
            // take focus.
            searchInput.postDelayed(this::focusInput, 600);
        } else {
            navDrawable.setDrawable(ResourceUtil.getDrawableFromRes(R.drawable.vector_search));
            AppSorter.show(navIcon);
            AppSorter.hide(searchInput);
            AppSorter.hide(clearIcon);
            AppSorter.hideWithListener(resultList, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    animating = false;
                }
            });
            animating = true;

            WindowUtil.hideKeyboard(getContext());
        }
        // Reported after either branch with the new state. WorkspaceLayout registers
        // setCalendarVisible here, so opening the search hides the calendar.
        if (visibilityListener != null) visibilityListener.onSearchVisibilityChanged(searching);
    }

    private void focusInput() {
        if (searching) searchInput.requestFocus();
    }

    /**
     * Sorts the given list in place by app name.
     */
    public static void sortApps(ArrayList<AppEntry> apps) {
        apps.sort(new AppSorter.AppNameComparator());
    }

    private void setupRecyclerView(ArrayList<AppEntry> apps) {
        // Drops app lists that arrive after the search has already been closed.
        if (!isSearchVisible()) return;
        // The sort runs on the work thread, and the second runnable runs after it to wrap each
        // sorted entry as a row.
        ThreadUtils.postToThreadThen(ThreadUtils.THREAD_TYPE_WORK,
                () -> sortApps(apps),
                new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<ResultItem> data = new ArrayList<>(apps.size());
                        for (AppEntry info : apps) {
                            data.add(new ResultItem(info));
                        }
                        // Replaces all rows. Any active filter is applied by the adapter, not by
                        // this code.
                        resultAdapter.set(data);
                    }
                });
    }

    // ================ Click handlers ================

    @Override
    public void onClick(View v) {
        // The AppEntry comes from the tag that ResultHolder.bind put on the row. In
        // WorkspaceLayout, onItemRemoved launches that app after the search has closed.
        hideSearch();
        Object tag = v.getTag();
        if (tag instanceof AppEntry && appListener != null) {
            appListener.onItemRemoved((AppEntry) tag);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press closes the search and hands the entry to onItemAdded, which in
        // WorkspaceLayout starts an icon drag. Returning true consumes the press, so no click
        // follows.
        hideSearch();
        Object tag = v.getTag();
        if (tag instanceof AppEntry && appListener != null) {
            appListener.onItemAdded((AppEntry) tag);
        }
        return true;
    }

    // ================ Insets ================

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // Pad for the system bars.
        setPadding(0, insets.getSystemWindowInsetTop(), 0, insets.getSystemWindowInsetBottom());
        return super.onApplyWindowInsets(insets);
    }

    // ================ Listeners ================

    public void setAppListener(ItemListener listener) {
        this.appListener = listener;
    }

    public void setLauncherModel(AppListManager launcherModel) {
        this.launcherModel = launcherModel;
    }

    public void setListener(OnSearchVisibilityListener listener) {
        this.visibilityListener = listener;
    }

    // ================ Result item ================

    public class ResultHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;

        public ResultHolder(View itemView) {
            super(itemView);
            // The cast requires the item_app_indicator layout's root view to be a TextView.
            this.titleView = (TextView) itemView;
        }

        public void bind(AppEntry info) {
            titleView.setText(info.label);
            // The tag is how onClick and onLongClick recover the app from the tapped view.
            titleView.setTag(info);
            titleView.setCompoundDrawablesWithIntrinsicBounds(info.icon, null, null, null);
            titleView.setOnClickListener(SearchBarLayout.this);
            titleView.setOnLongClickListener(SearchBarLayout.this);
        }
    }

    public class ResultItem extends AbstractItem<ResultItem, ResultHolder> {
        public final AppEntry appInfo;

        public ResultItem(AppEntry info) {
            this.appInfo = info;
        }

        @Override
        public int getType() {
            // All rows share one view type.
            return 0;
        }

        @NonNull
        @Override
        public ResultHolder getViewHolder(View v) {
            return new ResultHolder(v);
        }

        @Override
        public int getLayoutRes() {
            return R.layout.item_app_indicator;
        }

        @Override
        public void bindView(ResultHolder holder, List<Object> payloads) {
            holder.bind(appInfo);
            super.bindView(holder, payloads);
        }

        public boolean matchesQuery(CharSequence s) {
            String name = appInfo.label;
            // Rows with no label never match, not even for an empty query.
            if (name == null) return false;
            // Both sides are lower-cased with the default locale, so the query "cal" matches
            // "Calendar".
            return name.toLowerCase().contains(s.toString().toLowerCase());
        }
    }
}
