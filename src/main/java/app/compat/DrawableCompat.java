/*
 * Static helpers for drawables: createTintFilter turns a tint list and mode into a color filter
 * for the drawable's current state, and setRippleRadius applies a ripple radius only on platform
 * levels that support it.
 */
package app.compat;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class DrawableCompat {

    @Nullable
    public static PorterDuffColorFilter createTintFilter(@NonNull Drawable target,
                                                         @Nullable ColorStateList tint, @Nullable PorterDuff.Mode tintMode) {
        if (tint == null || tintMode == null) {
            return null;
        }
        // The color is chosen for the drawable's current state set; if the list has no entry for
        // that state, it falls back to fully transparent.
        final int color = tint.getColorForState(target.getState(), Color.TRANSPARENT);
        return new PorterDuffColorFilter(color, tintMode);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setRippleRadius(@Nullable RippleDrawable ripple, int radius) {
        // RippleDrawable.setRadius exists only from API 23 (M), so below that the call is skipped
        // and the radius stays unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ripple.setRadius(radius);
        }
    }

}
