/*
 * Runs RollingWallpaper as a libGDX live wallpaper and connects it to two broadcast receivers.
 * onCreateApplication stops any previous wallpaper and unregisters the old receivers before
 * creating new ones, so repeated calls do not stack registrations. Items removed from the
 * wallpaper arrive in handleEvent. Depending on the slot position, it launches an app, opens a
 * photo in the viewer, or launches a dock item's component. The package receiver is registered
 * only when the privacy policy has been agreed.
 */
package com.galreria.funny.rolling;

import android.content.Context;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.galreria.funny.model.PackageReceiver;

import app.iconstore.AppEntry;
import app.iconstore.DockItem;
import app.iconstore.IconSlot;
import app.licensing.PrivacyPolicyLinks;
import media.MediaItem;
import app.wallpaper.AppSorter;
import app.wallpaper.listener.ActivityLauncher;
import app.wallpaper.listener.OnItemActionListener;

public class WallpaperService extends AndroidLiveWallpaperService {

    public PackageReceiver packageReceiver;
    public RollingWallpaper app;
    public RollingReceiver rollingReceiver;

    /**
     * Static bridge that lets the anonymous item listener reach the instance method.
     */
    public static void forwardEvent(WallpaperService service, IconSlot item) {
        service.handleEvent(item);
    }

    /**
     * position selects the kind of item: 1 is an app, 2 a photo, 3 an emoji dock item. Any other
     * value does nothing. For a photo, uri takes precedence over path when both are set.
     */
    public final void handleEvent(IconSlot item) {
        if (item.position == 1) {
            AppEntry app = item.app;
            AppSorter.startActivity(getApplicationContext(), app.packageName, app.className);
        } else if (item.position == 2) {
            MediaItem photo = item.photo;
            if (photo == null) {
                return;
            }
            Object path = photo.path;
            if (photo.uri != null) {
                path = photo.uri;
            }
            ActivityLauncher.openPhotoShow(getApplicationContext(), path);
        } else if (item.position == 3) {
            DockItem emoji = item.emoji;
            // A dock item without a set component is ignored.
            if (emoji.isComponentSet()) {
                AppSorter.startActivity(getApplicationContext(), emoji.packageName, emoji.className);
            }
        }
    }

    @Override
    public void onCreateApplication() {
        super.onCreateApplication();
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // Lets touch events reach the libGDX app while it runs as a live wallpaper.
        config.getTouchEventsForLiveWallpaper = true;
        // 8 bits for each of red, green, blue and alpha, giving a 32-bit RGBA surface.
        config.r = 8;
        config.g = 8;
        config.b = 8;
        config.a = 8;
        if (app != null) {
            app.stopWallpaper();
        }
        if (rollingReceiver != null) {
            rollingReceiver.unregister();
        }
        // Read once and used both for the old unregister and for the new register, so the two
        // steps follow the same consent state.
        boolean agreed = PrivacyPolicyLinks.isPrivacyAgreed();
        if (packageReceiver != null && agreed) {
            packageReceiver.unregister();
        }

        Context context = getApplicationContext();
        app = new RollingWallpaper(context);
        app.setPreviewMode(true);
        // Runs the same handling a touch_enable_changed broadcast would trigger, without waiting
        // for one.
        app.onTouchEnableChanged();
        app.setItemListener(new OnItemActionListener() {
            @Override
            public void onItemAdded(IconSlot item) {
            }

            @Override
            public void onItemRemoved(IconSlot item) {
                WallpaperService.forwardEvent(WallpaperService.this, item);
            }
        });

        // The app is initialised before either receiver is created or registered.
        initialize(app, config);

        rollingReceiver = new RollingReceiver(context);
        rollingReceiver.setListener(app);
        rollingReceiver.register();

        packageReceiver = new PackageReceiver(context);
        packageReceiver.setListener(app);
        // Without consent the package receiver is created and given its listener but not
        // registered.
        if (agreed) {
            packageReceiver.register();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (app != null) {
            app.stopWallpaper();
        }
        if (rollingReceiver != null) {
            rollingReceiver.unregister();
        }
        if (packageReceiver != null) {
            packageReceiver.unregister();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
