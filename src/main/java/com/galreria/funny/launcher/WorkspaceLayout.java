/*
 * Hosts the launcher's search bar, calendar, app list and its button, drop targets and floating
 * menu, and decides which of them are visible at any time. It also runs icon drag and drop:
 * startDrag is reached through onItemAdded (a long press on a search result) or
 * startDragFromWorkspace. While dragging, the layout intercepts touches, tracks the finger in
 * touchX and touchY, and asks DropTargetLayout which target is under it. draw paints the icon
 * centered on the finger. On release, dropDrag applies the target's action and endDrag restores
 * the views and clears the drag state. Effects outside this view go through the LauncherView
 * listener.
 */
package com.galreria.funny.launcher;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galreria.funny.explosion.ExplosionField;
import com.galreria.funny.model.LaunchInfo;
import com.galreria.funny.widget.DropTargetView;
import com.galreria.umeng.R;

import app.config.ResourceUtil;
import app.drawable.BitmapThumbnailDrawable;
import app.iconstore.AppEntry;
import app.iconstore.DockItem;
import app.iconstore.IconPhoto;
import app.iconstore.IconSlot;
import app.iconstore.LauncherStore;
import app.image.ImageCallback;
import app.image.ImageRequestBuilder;
import app.wallpaper.AppSorter;
import app.wallpaper.IconUtils;
import app.wallpaper.listener.ActivityLauncher;

import launcher.DropTarget;
import launcher.ItemListener;
import launcher.LauncherDefaultHelper;
import launcher.LauncherView;
import launcher.PageType;
import launcher.ScreenState;

/**
 * Launcher surface holding the search bar, calendar, app list and menu. Also runs the drag and
 * drop of icons onto the workspace and the remove / uninstall targets.
 */
public class WorkspaceLayout extends FrameLayout implements ItemListener, AppListLayout.AppListListener, TimeReceiver.TimeListener {
    /**
     * Built with this view's context and registered only between window attach and detach, so
     * onTimeChanged fires only while the layout is on screen.
     */
    private final TimeReceiver timeReceiver = new TimeReceiver(getContext(), this);
    public CalendarLayout calendar;
    public SearchBarLayout searchBar;
    public AppListLayout appList;
    public ImageView appListButton;
    public DropTargetLayout dropTargetLayout;
    public MenuLayout menu;

    /**
     * Set by startDrag and cleared by endDrag or by the next ACTION_DOWN. While it is true, every
     * touch is routed to onTouchEvent.
     */
    public boolean dragging = false;
    /**
     * type 1 is an app entry, 2 a photo and 3 a dock item, matching the mapping in
     * startDragFromWorkspace.
     */
    public ScreenState dragInfo;
    /**
     * May stay null, for example for a photo until its asynchronous load calls setDragBitmap. The
     * drop handlers do nothing while it is null.
     */
    public Bitmap dragBitmap;
    /**
     * Last touch position in this view's coordinates, updated on every dispatched event.
     */
    public int touchX, touchY;
    // Reusable rect for the centered drag bitmap.
    public final Rect dragRect = new Rect();
    /**
     * Result of the latest dragOver check. draw tints the icon with dragPaint while it is true.
     */
    public boolean overTarget = false;
    /**
     * Multiplies each pixel of the dragged icon by the translucent_white color resource.
     */
    public final Paint dragPaint;

    public AppListManager launcherModel;

    public LauncherView workspaceListener;

    public WorkspaceLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkspaceLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // draw() paints the dragged icon, so drawing must stay enabled.
        setWillNotDraw(false);

        dragPaint = new Paint();
        int color = ResourceUtil.getColorFromRes(R.color.translucent_white);
        PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
        dragPaint.setColorFilter(filter);
    }

    /**
     * Handle the Back press by closing the menu, the app list, the search or the calendar, in
     * that order.
     *
     * @return {@code true} if the back event was consumed.
     */
    public boolean handleBack() {
        if (menu.isOpen()) {
            menu.close(true);
            return true;
        }
        // Tried after the menu and before the search, so only the topmost open layer closes on
        // each press.
        if (appList.hide()) {
            return true;
        }
        if (searchBar.hideSearch()) {
            return true;
        }
        if (calendar.collapseIfExpanded()) {
            return true;
        }
        return false;
    }

    /**
     * Collapse the transient overlays (search, calendar).
     */
    public void collapseOverlays() {
        // Unlike handleBack, both views are closed, not just the first one that is open.
        calendar.collapseIfExpanded();
        searchBar.hideSearch();
    }

    public void onReset() {
    }

    public void refreshLayout() {
        boolean isAppListOpen = appList.isOpen();
        boolean isCalendarOpen = calendar.isCalendarShown();
        boolean isSearchVisible = searchBar.isSearchVisible();
        // Views are restored only when no overlay is open, so a refresh while the search, calendar
        // or app list is showing keeps the views that overlay hid.
        if (!isAppListOpen && !isCalendarOpen && !isSearchVisible) {
            AppSorter.show(searchBar);
            AppSorter.show(calendar);
            AppSorter.show(appListButton);
        }
        calendar.updateDateLabel();
        refreshMenuVisibility();
    }

    private void refreshMenuVisibility() {
        // The floating menu follows the stored preference. INVISIBLE keeps its layout space.
        if (LauncherStore.isFloatButtonEnabled(getContext())) {
            menu.setVisibility(View.VISIBLE);
        } else {
            menu.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        dropTargetLayout = findViewById(R.id.drop_target_layout);

        searchBar = (SearchBarLayout) findViewById(R.id.search_layout);
        // Uses whatever model setLauncherModel stored before inflation finished. If none was
        // stored yet, setLauncherModel passes it to the children later.
        searchBar.setLauncherModel(launcherModel);
        // The listeners are crossed: a change in the search's visibility drives
        // setCalendarVisible, and a change in the calendar drives setSearchVisible, so each
        // overlay hides the other and the app-list button while it is open.
        searchBar.setListener(this::setCalendarVisible);
        searchBar.setAppListener(this);
        searchBar.setLauncherModel(launcherModel);

        calendar = findViewById(R.id.calendar_bar);
        calendar.setListener(this::setSearchVisible);
        appList = findViewById(R.id.app_list_layout);
        appList.setLauncherModel(launcherModel);
        appList.setListener(this);

        appListButton = findViewById(R.id.open_app_list);
        appListButton.setOnClickListener(this::onAppListButtonClick);
        appListButton.setOnLongClickListener(this::onButtonLongClick);

        initMenu();
    }

    public final void initMenu() {
        menu = findViewById(R.id.menu);
        // Menu items are identified by drawable resource id. onMenuItemClick compares v.getId()
        // against these ids, so the item views must carry them as their ids.
        menu.addItem(R.drawable.vector_settings);
        menu.addItem(R.drawable.vector_exit);
        menu.addItem(R.drawable.vector_help);
        menu.addItem(R.drawable.vector_set_default);
        menu.setMenuListener(new MenuLayout.MenuListener() {
            @Override
            public void onItemClick(View v, int pos) {
                onMenuItemClick(v);
            }

            @Override
            public void onOpenChanged(boolean open) {
            }
        });
    }

    public final void onMenuItemClick(View v) {
        int id = v.getId();
        if (id == R.drawable.vector_settings) {
            // Settings and help both open the main activity and differ only in the action value
            // they pass.
            LaunchInfo info = new LaunchInfo();
            info.action = 1;
            ActivityLauncher.startMainWithInfo(getContext(), info);
        } else if (id == R.drawable.vector_exit) {
            if (workspaceListener != null) {
                workspaceListener.exitEditMode();
            }
        } else if (id == R.drawable.vector_help) {
            LaunchInfo info = new LaunchInfo();
            info.action = 2;
            ActivityLauncher.startMainWithInfo(getContext(), info);
        } else if (id == R.drawable.vector_set_default) {
            requestPermission();
        }
    }

    public final void requestPermission() {
        // When this app is already the default launcher, this only leaves edit mode. Otherwise it
        // shows the set-default dialog.
        if (LauncherDefaultHelper.isDefaultLauncher(getContext())) {
            if (workspaceListener != null) {
                workspaceListener.exitEditMode();
            }
        } else {
            LauncherDefaultHelper.showSetDefaultDialog(getContext());
        }
    }

    private void onAppListButtonClick(View v) {
        // The button's height is passed on every toggle so the app list uses the current layout
        // size.
        appList.setAppListButtonHeight(appListButton.getHeight());

        if (!appList.isOpen()) {
            appList.show();
        } else {
            appList.hide();
        }
    }

    private boolean onButtonLongClick(View v) {
        ActivityLauncher.startMainActivity(getContext(), true);
        return true;
    }

    public final void setSearchVisible(boolean visible) {
        if (workspaceListener != null) {
            // The listener receives the search's visibility flag through setScrolling.
            workspaceListener.setScrolling(visible);
        }
        if (visible) {
            AppSorter.hide(searchBar);
            AppSorter.hide(appListButton);
            menu.close(false);
        } else {
            AppSorter.show(searchBar);
            AppSorter.show(appListButton);
        }
    }

    public final void setCalendarVisible(boolean visible) {
        if (workspaceListener != null) {
            workspaceListener.setEditable(visible);
        }
        if (visible) {
            AppSorter.hide(calendar);
            AppSorter.hide(appListButton);
            menu.close(false);
        } else {
            AppSorter.show(calendar);
            AppSorter.show(appListButton);
        }
    }

    /**
     * Also pushes the model to the child views once they are inflated. Before inflation,
     * onFinishInflate picks it up from the field.
     */
    public void setLauncherModel(AppListManager launcherModel) {
        this.launcherModel = launcherModel;
        if (searchBar != null) {
            searchBar.setLauncherModel(launcherModel);
        }
        if (appList != null) {
            appList.setLauncherModel(launcherModel);
        }
    }

    @Override
    public void onTimeChanged() {
        if (calendar != null) {
            calendar.updateDateLabel();
        }
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // Lift the app-list button above the bottom system inset.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) appListButton.getLayoutParams();
        int base = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_10);
        // With a 24 px bottom inset, for example, the margin becomes space_10 plus 24 px, and the
        // margin is recomputed each time insets are applied.
        lp.bottomMargin = base + insets.getSystemWindowInsetBottom();
        return super.onApplyWindowInsets(insets);
    }

    /* ------------- drag-and-drop integration (search ↔ drop targets ↔ workspace) ------------- */

    @Override
    public void onItemAdded(AppEntry info) {
        // Reached from a long press on a search result. The entry is dragged as an app (type 1)
        // coming from the AppList source.
        ScreenState state = new ScreenState();
        state.source = PageType.AppList;
        state.type = 1;
        state.appEntry = info;
        startDrag(state);
    }

    @Override
    public void onItemRemoved(AppEntry info) {
        // Dismiss the search first, then launch the app.
        int delayMillis = searchBar.hideSearch() ? 300 : 0;
        // The 300 ms wait applies only when the search was actually open. Otherwise the launch is
        // still posted, with no delay.
        searchBar.postDelayed(() -> launchApp(info), delayMillis);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (workspaceListener != null) {
            // While the app list is open the activity hides the rolling icons (setDragEnabled(true)),
            // and the search bar, calendar and button are hidden.
            workspaceListener.setDragEnabled(visible);
        }
        if (visible) {
            AppSorter.hide(searchBar);
            AppSorter.hide(calendar);
            AppSorter.hide(appListButton);
            menu.close(false);
        } else {
            AppSorter.show(searchBar);
            AppSorter.show(calendar);
            AppSorter.show(appListButton);
        }
    }

    private void launchApp(AppEntry info) {
        // Starts the app by its package and class name.
        AppSorter.startActivity(getContext(), info.packageName, info.className);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Each new gesture clears drag state left over from the last one. startDrag sets dragging
        // during the gesture, so it lasts until the next down event.
        if (action == MotionEvent.ACTION_DOWN) {
            dragging = false;
            overTarget = false;
        }
        // Recorded before dispatch, so draw knows the finger position even for events that
        // children consume.
        touchX = (int) ev.getX();
        touchY = (int) ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once dragging, the rest of the gesture is taken from the children and delivered to
        // onTouchEvent.
        if (dragging) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX = (int) event.getX();
                touchY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                updateTargetHover(event);
                break;
            case MotionEvent.ACTION_CANCEL:
            // A cancel is handled like a release, so an interrupted drag still drops at the last
            // reported point.
            case MotionEvent.ACTION_UP:
                dropDrag(event);
                break;
        }
        // Redraws after every event so the icon follows the finger.
        invalidate();
        return true;
    }

    public final void startDrag(ScreenState state) {
        if (workspaceListener != null) {
            workspaceListener.onEditComplete();
        }

        // Show the drop targets and hide the search bar and calendar while dragging.
        int defaultSize = IconUtils.getIconSize(getContext());
        // The icon is drawn 1.2 times the standard icon size, so 100 px becomes a 120 px square.
        // draw falls back to the bitmap's own size only if this rect is empty.
        int scaledSize = (int) (defaultSize * 1.2F);
        dragRect.set(0, 0, scaledSize, scaledSize);

        dropTargetLayout.setDragSource(state.source);
        AppSorter.reveal(dropTargetLayout);
        AppSorter.hide(searchBar);
        AppSorter.hide(calendar);

        // From here the gesture counts as a drag even if the code below returns early for a
        // missing item. In that case no bitmap is drawn, the drop handlers return without acting,
        // and endDrag still restores the views.
        dragging = true;
        dragInfo = state;
        PageType source = dragInfo.source;
        if (source == PageType.AppList) {
            AppEntry info = dragInfo.appEntry;
            if (info == null) {
                return;
            }
            // Drag started from the app list.
            if (info.icon != null) {
                // The cast requires app-list icons to be BitmapThumbnailDrawable. With no icon,
                // dragBitmap keeps its previous value, which is null after endDrag.
                dragBitmap = ((BitmapThumbnailDrawable) info.icon).getBitmap();
            }
            info.iconBitmap = dragBitmap;
        } else if (source == PageType.Workspace) {
            int type = dragInfo.type;
            if (type == 1) {
                AppEntry info = dragInfo.appEntry;
                if (info == null) {
                    return;
                }
                dragBitmap = IconUtils.createIconBitmap(getContext(), info);
                info.iconBitmap = dragBitmap;
            } else if (type == 2) {
                IconPhoto ip = dragInfo.iconPhoto;
                if (ip == null) {
                    return;
                }
                int iconSize = IconUtils.getIconSize(getContext());
                // Photo bitmaps load asynchronously at icon size. Until the callback runs nothing
                // is drawn, and a release before then has no effect.
                ImageRequestBuilder<Bitmap> request = new ImageRequestBuilder<>(Bitmap.class);
                request.loadWithSize(ip.iconPath, iconSize, iconSize);
                request.intoCallback(bitmap -> setDragBitmap(ip, bitmap));
            } else if (type == 3) {
                DockItem info = dragInfo.dockItem;
                if (info == null) {
                    return;
                }
                // A dock item's icon is rendered from its resource id and stored back on the item.
                Drawable icon = ResourceUtil.getDrawableFromRes(info.iconResId);
                dragBitmap = IconUtils.createIconBitmap(getContext(), icon);
                info.icon = dragBitmap;
            }
        }
        // Haptic feedback is skipped whenever an early return above left no item to drag.
        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
    }

    public final void updateTargetHover(MotionEvent event) {
        touchX = (int) event.getX();
        touchY = (int) event.getY();
        // dragOver reports whether the finger is over a drop target, which switches draw to the
        // tinted paint.
        overTarget = dropTargetLayout.dragOver(touchX, touchY);
    }

    /**
     * Apply the drag drop onto the resolved drop target.
     */
    public final void dropDrag(MotionEvent event) {
        touchX = (int) event.getX();
        touchY = (int) event.getY();

        // Any other result does nothing, and endDrag runs in every case.
        DropTarget target = dropTargetLayout.getDropTarget(touchX, touchY);
        if (target == DropTarget.WORKSPACE) {
            dropOnWorkspace(touchX, touchY);
        } else if (target == DropTarget.REMOVE) {
            removeDragItem();
        } else if (target == DropTarget.UNINSTALL) {
            dropOnUninstall(touchX, touchY);
        }

        endDrag();
    }

    /**
     * Drop the dragged info onto the workspace.
     */
    public final void dropOnWorkspace(int dropX, int dropY) {
        // Requires a bitmap, so a photo released before its load finished is not placed.
        if (dragInfo == null || dragBitmap == null) {
            return;
        }
        if (workspaceListener != null) {
            workspaceListener.onDropTo(dragInfo, dropX, dropY);
        }
    }

    /**
     * Uninstall the dragged item.
     *
     * <ol>
     *     <li>App: uninstall the package</li>
     *     <li>Photo: explode icon</li>
     *     <li>Dock item: explode icon</li>
     * </ol>
     */
    public final void dropOnUninstall(int dropX, int dropY) {
        if (dragInfo == null || dragBitmap == null) {
            return;
        }
        int action = dragInfo.type;
        // For an app dragged from the workspace, onDropTo is called with the drop point before the
        // uninstall request. An app dragged from the app list only triggers the uninstall.
        if (action == 1) {
            if (dragInfo.source == PageType.Workspace) {
                if (workspaceListener != null) {
                    workspaceListener.onDropTo(dragInfo, dropX, dropY);
                }
            }
            AppEntry info = dragInfo.appEntry;
            if (info != null) {
                AppSorter.uninstall(getContext(), info.packageName);
            }
        } else if (action == 2) {
            // Photos and dock items are not uninstalled. Their bitmap explodes from the uninstall
            // target and the listener gets onItemSelected.
            explodeDragBitmap(false);
            if (workspaceListener != null) {
                workspaceListener.onItemSelected(dragInfo);
            }
        } else if (action == 3) {
            explodeDragBitmap(false);
            if (workspaceListener != null) {
                workspaceListener.onItemSelected(dragInfo);
            }
        }
    }

    /**
     * Remove the dragged item; items dragged from the workspace explode.
     */
    public final void removeDragItem() {
        if (dragInfo == null || dragBitmap == null) {
            return;
        }
        // Only workspace items explode over the remove target. Items from the app list just notify
        // the listener.
        if (dragInfo.source == PageType.Workspace) {
            // Workspace item dropped on the remove target: explode it.
            explodeDragBitmap(true);
        }
        if (workspaceListener != null) {
            workspaceListener.onItemSelected(dragInfo);
        }
    }

    public final void explodeDragBitmap(boolean removed) {
        // removed picks the remove target as the explosion origin, otherwise the uninstall target.
        DropTargetView targetView = removed ? dropTargetLayout.getRemoveTarget() : dropTargetLayout.getUninstallTarget();
        // The cast requires this layout to be inflated with an Activity context.
        ExplosionField.attachAutoDetached((Activity) getContext()).explodeFromView(dragBitmap, targetView);
    }

    public final void endDrag() {
        if (workspaceListener != null) {
            workspaceListener.showWorkspace();
        }
        // Hide the drop targets and bring the other views back.
        AppSorter.conceal(dropTargetLayout);
        AppSorter.show(searchBar);
        AppSorter.show(calendar);
        AppSorter.show(appListButton);
        // Clears all three drag fields so a later draw or drop sees no drag in progress.
        dragging = false;
        dragInfo = null;
        dragBitmap = null;
    }

    @Override
    public void draw(Canvas canvas) {
        // The icon is painted after super.draw has drawn the children, so it appears above them.
        super.draw(canvas);
        if (!dragging) {
            return;
        }
        // Skips recycled bitmaps, which cannot be drawn.
        if (dragBitmap != null && !dragBitmap.isRecycled()) {
            if (dragRect.isEmpty()) {
                dragRect.set(0, 0, dragBitmap.getWidth(), dragBitmap.getHeight());
            }
            // Center the drag bitmap on the touch point.
            int nextX = touchX - dragRect.width() / 2;
            int nextY = touchY - dragRect.height() / 2;
            canvas.save();
            canvas.translate(nextX, nextY);
            if (!overTarget) {
                // A null paint draws the icon untinted. dragPaint is used only while the finger is
                // over a target.
                canvas.drawBitmap(dragBitmap, null, dragRect, null);
            } else {
                canvas.drawBitmap(dragBitmap, null, dragRect, dragPaint);
            }
            canvas.restore();
        }
    }

    public boolean isDragging() {
        return dragging;
    }

    private void setDragBitmap(IconPhoto photoItem, Bitmap bitmap) {
        // Photo load callback. It also caches the bitmap on the IconPhoto for later use.
        dragBitmap = bitmap;
        photoItem.icon = bitmap;
    }

    public void setListener(LauncherView listener) {
        this.workspaceListener = listener;
    }

    public void startDragFromWorkspace(IconSlot info) {
        ScreenState dragInfo = new ScreenState();
        dragInfo.source = PageType.Workspace;
        // Positions 1, 2 and 3 map to item types 1, 2 and 3. Any other position leaves only the
        // source set, so startDrag shows the drop targets but picks no bitmap.
        if (info.position == 1) {
            dragInfo.appEntry = info.app;
            dragInfo.type = 1;
        } else if (info.position == 2) {
            dragInfo.iconPhoto = info.photo;
            dragInfo.type = 2;
        } else if (info.position == 3) {
            dragInfo.dockItem = info.emoji;
            dragInfo.type = 3;
        }
        startDrag(dragInfo);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unregister in onDetachedFromWindow, so the receiver is registered only while
        // attached.
        timeReceiver.register();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        timeReceiver.unregister();
    }
}
