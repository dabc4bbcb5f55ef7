/*
 * Home-screen activity that runs the rolling wallpaper through libGDX's AndroidApplication with a
 * workspace layout laid over it. onCreate builds the app list manager and creates the render view
 * from the container's wallpaper and config. It sends the container's drops into workspace drags
 * and registers itself for the workspace's callbacks. Those callbacks move items between workspace
 * and wallpaper: onDropTo marks an item and adds it at the drop point, onItemSelected clears the
 * mark and removes it, and both save through LauncherStore. Dragging, scrolling and edit mode hide
 * the wallpaper icons, and during a drag the workspace gets every touch.
 */
package com.galreria.funny.launcher;

import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.galreria.funny.R;
import app.drawable.CheckboxDialog;
import app.iconstore.AppEntry;
import app.iconstore.DockItem;
import app.iconstore.IconPhoto;
import app.iconstore.IconSlot;
import app.iconstore.LauncherStore;
import launcher.LauncherDefaultHelper;
import launcher.LauncherView;
import launcher.PageType;
import launcher.ScreenState;
import app.lifecycle2.MarketReviewManager;
import app.thread.ExitGuard;
import app.thread.ToastUtils;
import app.wallpaper.AppSorter;
import app.wallpaper.listener.ActivityLauncher;
import ui.dialog.CommonDialog;

public class LauncherActivity extends AndroidApplication implements LauncherView {
    public GdxContainer gdxContainer;
    public AppListManager launcherModel;
    public WorkspaceLayout workspaceLayout;
    public View menuButton;
    /**
     * Decides through handleExitPress whether a back press may actually leave the launcher.
     */
    public ExitGuard helper;
    /**
     * When true, the next onResume shows a toast saying whether this app is now the default
     * launcher; every resume clears it.
     */
    public boolean pendingToast = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new ExitGuard(this);
        launcherModel = new AppListManager(this);
        setContentView(R.layout.home_main_activity);

        gdxContainer = findViewById(R.id.gdx_container);
        // libGDX builds the render view for the wallpaper listener with the container's 8-bit
        // config. setGdxView then attaches that view and registers the receivers, so this needs
        // the container that setContentView provided.
        View gdxView = initializeForView(gdxContainer.getGdxDrawer(), gdxContainer.getGdxConfig());
        gdxContainer.setGdxView(gdxView);
        gdxContainer.setListener(this::handleWorkspaceEvent);
        menuButton = findViewById(R.id.iv_menu);
        menuButton.setOnClickListener(this::onMenuButtonClick);
        workspaceLayout = findViewById(R.id.workspace_container);
        workspaceLayout.setListener(this);
        workspaceLayout.setLauncherModel(launcherModel);

        Window window = getWindow();
        // RGBA_8888 matches the 8-bit-per-channel GL config, so the surface does not lose
        // precision.
        window.setFormat(PixelFormat.RGBA_8888);
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        WindowManager.LayoutParams lp = window.getAttributes();
        // On API 28 and above, content may extend into display cutouts along the short edges;
        // older versions keep the default cutout handling.
        if (Build.VERSION.SDK_INT >= 28) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }

        View decorView = window.getDecorView();
        // The layout extends behind the status and navigation bars; the container turns the
        // resulting insets into top and bottom padding for the wallpaper.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setMenuVisible(false);

        // Listening started here is stopped in onDestroy.
        launcherModel.startListening();
        launcherModel.requestApps(null);
    }

    private void handleWorkspaceEvent(IconSlot item) {
        workspaceLayout.startDragFromWorkspace(item);
    }

    private void onMenuButtonClick(View view) {
        showMenu();
    }

    @Override
    public void setDragEnabled(boolean enabled) {
        // Wallpaper icons are hidden for as long as drag is enabled.
        gdxContainer.setIconVisible(!enabled);
    }

    @Override
    public void onDestroy() {
        // The wallpaper and receivers are released before super.onDestroy tears down the libGDX
        // application.
        if (gdxContainer != null) {
            gdxContainer.release();
        }
        if (launcherModel != null) {
            launcherModel.stopListening();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Any throwable from the libGDX pause is swallowed so that the workspace reset below still
        // runs.
        try {
            super.onPause();
        } catch (Throwable e) {
            // squash
        }
        if (workspaceLayout != null) {
            workspaceLayout.onReset();
        }
    }

    @Override
    public void onResume() {
        // As in onPause, a failure in super is swallowed so that the refresh and the toast check
        // still happen.
        try {
            super.onResume();
        } catch (Throwable e) {
            // squash
        }
        if (workspaceLayout != null) {
            workspaceLayout.refreshLayout();
        }
        if (pendingToast) {
            if (LauncherDefaultHelper.isDefaultLauncher(getContext())) {
                ToastUtils.showToastById(R.string.set_default_launcher_success);
            } else {
                ToastUtils.showToastById(R.string.set_default_launcher_failed);
            }
        }
        pendingToast = false;
    }

    public final void setMenuVisible(boolean visible) {
        if (visible) {
            AppSorter.show(menuButton);
        } else {
            AppSorter.hide(menuButton);
        }
    }

    @Override
    public void onBackPressed() {
        // The workspace gets the first chance to consume back, for example to close an overlay.
        if (workspaceLayout.handleBack()) {
            return;
        }
        // Outside Google Play, back only goes through the exit guard; when the guard allows it,
        // the main activity opens and this one finishes.
        if (!MarketReviewManager.isGooglePlay()) {
            if (helper.handleExitPress(false)) {
                ActivityLauncher.startMainActivity(getContext(), false);
                finish();
            }
            return;
        }
        // On Play, until the stored flag is set, every back press shows the checkbox dialog
        // instead of exiting. Once the flag is set, back exits through the guard only while the
        // app is not the system default; as the default it does nothing.
        if (!LauncherStore.isDefaultLauncher(this)) {
            CheckboxDialog dialog = new CheckboxDialog(this);
            dialog.setKeyInterceptor(which -> onExitDialogResult(dialog, which));
            dialog.show2();
            return;
        }
        if (!LauncherDefaultHelper.isDefaultLauncher(getContext()) && helper.handleExitPress(false)) {
            ActivityLauncher.startMainActivity(getContext(), false);
            finish();
        }
    }

    private boolean onExitDialogResult(CheckboxDialog dialog, int which) {
        // A checked box stores the flag, so later back presses skip this dialog.
        if (dialog.isCheckboxChecked()) {
            LauncherStore.setDefaultLauncher(getContext(), true);
        }
        // Negative opens the main activity and finishes only when the app is not the default.
        // Positive asks to become the default, unless it already is.
        if (which == CommonDialog.negativeButtonId) {
            ActivityLauncher.startMainActivity(getContext(), false);
            if (!LauncherDefaultHelper.isDefaultLauncher(getContext())) {
                finish();
            }
        } else if (which == CommonDialog.positiveButtonId) {
            if (!LauncherDefaultHelper.isDefaultLauncher(getContext())) {
                LauncherDefaultHelper.setDefaultLauncher(getContext());
            }
        }
        return false;
    }

    @Override
    public void showWorkspace() {
        // The status bar is shown again while the layout stays fullscreen, so content keeps
        // drawing behind the bar.
        View decorView = getWindow().getDecorView();
        int uiOptions = decorView.getSystemUiVisibility();
        uiOptions &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
    }

    @Override
    public void onEditComplete() {
        View decorView = getWindow().getDecorView();
        // This is the reverse of showWorkspace: the status bar is hidden and the layout-fullscreen
        // flag is cleared.
        int uiOptions = decorView.getSystemUiVisibility();
        uiOptions &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
    }

    @Override
    public void exitEditMode() {
        ActivityLauncher.startMainActivity(getContext(), false);
        finish();
    }

    @Override
    public void setScrolling(boolean scrolling) {
        // While scrolling, the icons are hidden and the menu button is shown; false reverses both.
        gdxContainer.setIconVisible(!scrolling);
        setMenuVisible(scrolling);
    }

    @Override
    public void setEditable(boolean editable) {
        gdxContainer.setIconVisible(!editable);
        setMenuVisible(editable);
    }

    public final void showMenu() {
        // The menu button only collapses the workspace's overlays.
        workspaceLayout.collapseOverlays();
    }

    // State 1 is an app, 2 a photo, 3 a dock item.
    @Override
    public void onItemSelected(ScreenState state) {
        // Selections coming from any page other than the workspace are ignored.
        if (state.source != PageType.Workspace) {
            return;
        }
        // For states 1 and 2 the item may be null, and the container is still called. For state 3,
        // state.dockItem must be non-null.
        if (state.type == 1) {
            AppEntry appItem = state.appEntry;
            if (appItem != null) {
                // For apps and dock items the saved flag here is the opposite of the one onDropTo
                // sets, so a drop followed by a selection restores it.
                appItem.selected = false;
                LauncherStore.saveAppAsync(getContext(), appItem);
            }
            gdxContainer.onAppAdded(appItem);
        } else if (state.type == 2) {
            IconPhoto item = state.iconPhoto;
            if (item != null) {
                item.setSelected(false);
                // Both selecting and dropping a photo call removeFileItemAsync.
                LauncherStore.removeFileItemAsync(getContext(), item);
            }
            gdxContainer.onFolderAdded(item);
        } else if (state.type == 3) {
            DockItem dockItem = state.dockItem;
            dockItem.enabled = false;
            LauncherStore.saveDockItemAsync(getContext(), dockItem);
            gdxContainer.onWidgetAdded(dockItem);
        }
    }

    @Override
    public void onDropTo(ScreenState state, int x, int y) {
        // Unlike onItemSelected, there is no source check, so a drop from any page adds the item.
        // Type 3 again needs a non-null dockItem.
        if (state.type == 1) {
            AppEntry appItem = state.appEntry;
            if (appItem != null) {
                appItem.selected = true;
                LauncherStore.saveAppAsync(getContext(), appItem);
            }
            gdxContainer.onAppDragged(appItem, x, y);
        } else if (state.type == 2) {
            IconPhoto item = state.iconPhoto;
            if (item != null) {
                item.setSelected(true);
                LauncherStore.removeFileItemAsync(getContext(), item);
            }
            gdxContainer.onFolderDragged(item, x, y);
        } else if (state.type == 3) {
            DockItem dockItem = state.dockItem;
            dockItem.enabled = true;
            LauncherStore.saveDockItemAsync(getContext(), dockItem);
            gdxContainer.onWidgetDragged(dockItem, x, y);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the workspace is dragging, it gets every event and the activity consumes it, so
        // the GL view sees no touches until the drag ends.
        if (workspaceLayout.isDragging()) {
            workspaceLayout.dispatchTouchEvent(ev);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
