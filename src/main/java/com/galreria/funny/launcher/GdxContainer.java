/*
 * Hosts the libGDX rolling wallpaper view and connects it to the Android side of the launcher. The
 * constructor builds the RollingWallpaper and hooks its item callbacks so they run on the UI
 * thread. An added item goes to the drop listener, and a removed item goes to dispatchAction,
 * which launches whatever the item points at. The two receivers get the wallpaper as their
 * listener, but they are only registered once setGdxView attaches the view built from getGdxDrawer
 * and getGdxConfig. The activity's drag calls add or remove wallpaper bodies, and release stops
 * the wallpaper and releases both receivers.
 */
package com.galreria.funny.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import app.iconstore.AppEntry;
import app.iconstore.DockItem;
import app.iconstore.IconPhoto;
import app.iconstore.IconSlot;
import launcher.DropListener;
import app.thread.ThreadUtils;
import app.wallpaper.AppSorter;
import app.wallpaper.listener.ActivityLauncher;
import app.wallpaper.listener.OnItemActionListener;
import media.MediaItem;
import com.galreria.funny.model.PackageReceiver;
import com.galreria.funny.rolling.RollingReceiver;
import com.galreria.funny.rolling.RollingWallpaper;

public class GdxContainer extends FrameLayout {
    public final RollingWallpaper gdxDrawer;
    public final RollingReceiver rollingReceiver;
    public final PackageReceiver packageReceiver;
    /**
     * Gets onDrop, on the UI thread, each time the wallpaper reports an added item; while it is
     * null those reports are dropped.
     */
    public DropListener listener;

    public GdxContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GdxContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gdxDrawer = new RollingWallpaper(context);
        gdxDrawer.setPreviewMode(false);
        gdxDrawer.setItemListener(new OnItemActionListener() {
            @Override
            public void onItemAdded(final IconSlot item) {
                // The callback is posted to the UI thread so the listener, which starts a drag in
                // the workspace views, runs there whichever thread the wallpaper calls from.
                ThreadUtils.postToThread(ThreadUtils.THREAD_TYPE_UI, new Runnable() {
                    @Override
                    public void run() {
                        notifyListener(item);
                    }
                });
            }

            @Override
            public void onItemRemoved(final IconSlot item) {
                // A removed item launches its target, which also has to happen on the UI thread.
                ThreadUtils.postToThread(ThreadUtils.THREAD_TYPE_UI, new Runnable() {
                    @Override
                    public void run() {
                        dispatchAction(item);
                    }
                });
            }

            private void notifyListener(IconSlot item) {
                if (listener != null) {
                    listener.onDrop(item);
                }
            }

            private void dispatchAction(IconSlot item) {
                // The qualified call is needed because an unqualified dispatchAction here would
                // call this anonymous class's own method and recurse forever.
                GdxContainer.this.dispatchAction(item);
            }
        });
        rollingReceiver = new RollingReceiver(context);
        // Both receivers forward their events to the wallpaper, but nothing arrives until
        // setGdxView registers them.
        rollingReceiver.setListener(gdxDrawer);
        packageReceiver = new PackageReceiver(context);
        packageReceiver.setListener(gdxDrawer);
    }

    // Position 1 opens an app, 2 shows a photo, 3 opens a dock item's component.
    public final void dispatchAction(IconSlot item) {
        // Any position other than 1, 2 or 3 does nothing.
        if (item.position == 1) {
            AppEntry appItem = item.app;
            AppSorter.startActivity(getContext(), appItem.packageName, appItem.className);
        } else if (item.position == 2) {
            MediaItem photoItem = item.photo;
            // A photo's uri wins over its path; if both are null, nothing opens.
            if (photoItem.uri != null) {
                ActivityLauncher.openPhotoShow(getContext(), item.photo.uri);
            } else if (photoItem.path != null) {
                ActivityLauncher.openPhotoShow(getContext(), item.photo.path);
            }
        } else if (item.position == 3) {
            DockItem dockItem = item.emoji;
            // A dock item that has no component set is ignored rather than launched.
            if (dockItem.isComponentSet()) {
                AppSorter.startActivity(getContext(), dockItem.packageName, dockItem.className);
            }
        }
    }

    /**
     * Each dragged/added pair maps one item kind onto the wallpaper: apps to image bodies, dock
     * items to photo bodies and IconPhoto to content bodies. The dragged call passes the drop
     * point in screen pixels to an add method, and the added call removes that same item.
     */
    public void onAppDragged(AppEntry app, int x, int y) {
        if (gdxDrawer != null) {
            gdxDrawer.addImageBodyLater(app, x, y);
        }
    }

    public void onAppAdded(AppEntry app) {
        if (gdxDrawer != null) {
            gdxDrawer.removeImageItem(app);
        }
    }

    public void onWidgetDragged(DockItem dockItem, int x, int y) {
        if (gdxDrawer != null) {
            gdxDrawer.addPhotoBodyLater(dockItem, x, y);
        }
    }

    public void onWidgetAdded(DockItem dockItem) {
        if (gdxDrawer != null) {
            gdxDrawer.removePhotoItem(dockItem);
        }
    }

    public void onFolderDragged(IconPhoto photo, int x, int y) {
        if (gdxDrawer != null) {
            gdxDrawer.addContentBodyLater(photo, x, y);
        }
    }

    public void onFolderAdded(IconPhoto photo) {
        if (gdxDrawer != null) {
            gdxDrawer.removeContentItem(photo);
        }
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // Only the top and bottom system insets are forwarded, so the wallpaper can keep bodies
        // clear of the status and navigation bars; super still gets the insets.
        gdxDrawer.setInsets(insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetBottom());
        return super.onApplyWindowInsets(insets);
    }

    public RollingWallpaper getGdxDrawer() {
        return gdxDrawer;
    }

    public AndroidApplicationConfiguration getGdxConfig() {
        // 8 bits for each RGBA channel, which matches the RGBA_8888 window format that
        // LauncherActivity sets.
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.r = 8;
        config.g = 8;
        config.b = 8;
        config.a = 8;
        return config;
    }

    public void setGdxView(View view) {
        // Any earlier child is removed first, so the container always holds exactly one full-size
        // render view.
        removeAllViews();
        addView(view, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The receivers are registered only after the render view is attached, and release undoes
        // this registration.
        rollingReceiver.register();
        packageReceiver.register();
    }

    public void release() {
        if (gdxDrawer != null) {
            gdxDrawer.stopWallpaper();
        }
        if (rollingReceiver != null) {
            rollingReceiver.release();
        }
        if (packageReceiver != null) {
            packageReceiver.release();
        }
    }

    public void setListener(DropListener listener) {
        this.listener = listener;
    }

    /**
     * Passing false hides the wallpaper's bodies; the activity does this while dragging, scrolling
     * or editing.
     */
    public void setIconVisible(boolean visible) {
        if (gdxDrawer != null) {
            gdxDrawer.setShowBodies(visible);
        }
    }
}
