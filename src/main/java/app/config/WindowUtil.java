/*
 * Adjusts status bar appearance, display cutout layout and the soft keyboard for a window or the
 * current activity. setImmersiveStatusBar lays content out behind the status bar and sets light or
 * dark icons. On Pie or later it also sets short-edge cutout mode once the decor view is attached
 * and reports a cutout. It records this in the static immersive flag, which
 * getStatusBarPaddingHeight combines with the activity's fullscreen flag to decide how much top
 * padding layouts need. Calls without a window reach the current activity through ActivityHolder.
 */
package app.config;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.core.view.ViewCompat;

import app.thread.VersionUtils;
import core.ActivityHolder;

import com.galreria.framework.R;

public class WindowUtil {
    /**
     * Set to true by setImmersiveStatusBar and not cleared anywhere in this class, so once any
     * window went immersive, padding queries report the status bar height from then on.
     */
    public static boolean immersive;

    public static void setLightStatusBar(Window window, boolean light) {
        View decor = window.getDecorView();
        // Read-modify-write keeps every other system UI flag already set on the decor view.
        int defFlags = decor.getSystemUiVisibility();
        int newFlags = defFlags;
        if (light) {
            newFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; // light bar.
        } else {
            newFlags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; // not light bar.
        }
        decor.setSystemUiVisibility(newFlags);
    }

    public static void setLightStatusBarOnActivity(boolean light) {
        Activity activityContext = ActivityHolder.getActivity();
        if (activityContext == null) {
            return;
        }
        setLightStatusBar(activityContext.getWindow(), light);
    }

    public static void setImmersiveStatusBarLight(Window window) {
        setImmersiveStatusBar(window, true);
    }

    public static void setLayoutNoLimits(WindowManager.LayoutParams params) {
        if (params == null) {
            return;
        }
        // Only the passed params object is changed.
        params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
    }

    public static void setImmersiveStatusBar(Window window, boolean lightBar) {
        if (window == null) {
            return;
        }
        immersive = true;
        if (VersionUtils.isPieOrLater()) {
            applyCutoutWhenAttached(window);
        }

        View decorView = window.getDecorView();
        int statusFlags = decorView.getSystemUiVisibility();
        // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets content draw under the status bar while
        // keeping insets steady; clearing LAYOUT_HIDE_NAVIGATION keeps content from going under
        // the navigation bar.
        statusFlags |=
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        statusFlags &= ~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

        if (lightBar) {
            statusFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; // light
        } else {
            statusFlags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; // not light
        }
        decorView.setSystemUiVisibility(statusFlags);

        // Clearing translucent status and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for
        // setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(0x02000000);
    }

    public static int getStatusBarHeight(Context c) {
        try {
            // Looks up the framework's own status_bar_height dimension by name; a 0 id or any
            // exception falls through to the app's space_25 dimension.
            int resId = c.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resId > 0) {
                return c.getResources().getDimensionPixelSize(resId);
            }
        } catch (Exception e) {
            // ignore.
        }
        return ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_25);
    }

    public static int getStatusBarPaddingHeight(Context context) {
        // Padding is needed only when content draws under a visible status bar, which takes both
        // immersive mode and a window without FLAG_FULLSCREEN.
        if (isImmersive() && isNotFullscreen(context)) {
            return getStatusBarHeight(context);
        }
        return 0;
    }

    @TargetApi(Build.VERSION_CODES.P)
    public static void applyCutoutWhenAttached(final Window window) {
        final View decorView = window.getDecorView();
        // Window insets, and so the cutout, are known only after attachment, which is why the mode
        // is applied now or deferred to the first attach.
        if (ViewCompat.isAttachedToWindow(decorView)) {
            // The DecorView is attached to the window. We can set the display cutout flags now.
            applyDisplayCutoutMode(window, decorView);
        } else {
            // The DecorView is not attached yet. We need to set the display cutout flags later.
            decorView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

                @Override
                public void onViewAttachedToWindow(View v) {
                    // The listener removes itself so the cutout mode is applied once per call and
                    // not again on later reattaches.
                    v.removeOnAttachStateChangeListener(this);
                    applyCutoutNow(window, v);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // No impl.
                }
            });
        }
    }

    public static void hideKeyboard(Context context) {
        hideKeyboardFromView(context, null);
    }

    public static void hideKeyboardFromView(Context context, View view) {
        View impl = view;
        if (impl == null) {
            // With no view given, context must be an Activity or the cast throws
            // ClassCastException.
            impl = ((Activity) context).getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        IBinder windowToken = impl.getWindowToken();
        if (imm != null) {
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    public static boolean isImmersive() {
        return immersive;
    }

    public static boolean isNotFullscreen(Context context) {
        // Falls back to the holder's activity when context is not an Activity; if that is also
        // null, the getWindow call throws NullPointerException.
        Activity activity = ActivityHolder.getActivity();
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        // Masking with FLAG_FULLSCREEN isolates that bit, so the result is true when the bit is
        // clear.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    @TargetApi(Build.VERSION_CODES.P)
    public static void applyDisplayCutoutMode(Window window, View decorView) {
        // Devices without a cutout keep the window's existing cutout mode.
        if (decorView.getRootWindowInsets() == null || decorView.getRootWindowInsets().getDisplayCutout() == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        // SHORT_EDGES lets the window extend into the cutout on the short screen edges, matching
        // content laid out behind the status bar.
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(lp);
    }

    public static void toggleKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Shows the keyboard if hidden and hides it if shown; HIDE_IMPLICIT_ONLY limits hiding
            // to a keyboard that was not explicitly requested.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * Called by the attach listener once the decor view is attached.
     */
    public static void applyCutoutNow(Window window, View target) {
        applyDisplayCutoutMode(window, target);
    }
}
