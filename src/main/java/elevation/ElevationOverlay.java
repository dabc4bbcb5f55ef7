/*
 * Tints colours with a theme overlay colour by an amount that grows with elevation. The
 * constructor reads the enabled flag, overlay colour, surface colour and display density from the
 * context once. applyOverlayIfNeeded then tints only colours that match the surface colour, and
 * getOverlayAlpha turns a pixel elevation into the blend fraction used by blendOverlay.
 */
package elevation;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.R;

import theme.ThemeAttrs;
import theme.ThemeColors;

public class ElevationOverlay {

    public final int overlayColor;
    public final int surfaceColor;
    public final float density;
    public final boolean elevationEnabled;

    public ElevationOverlay(@NonNull Context context) {
        this.elevationEnabled =
                ThemeAttrs.getBoolean(context, R.attr.elevationOverlayEnabled, false);
        this.overlayColor =
                ThemeColors.resolveThemeColor(context, R.attr.elevationOverlayColor, Color.TRANSPARENT);
        this.surfaceColor = ThemeColors.resolveThemeColor(context, R.attr.colorSurface, Color.TRANSPARENT);
        // Pixels per dp; getOverlayAlpha uses it to convert a pixel elevation back to dp.
        this.density = context.getResources().getDisplayMetrics().density;
    }

    public boolean isEnabled() {
        return elevationEnabled;
    }

    @ColorInt
    public int applyOverlayToSurface(float elevationPx) {
        return applyOverlayIfNeeded(surfaceColor, elevationPx);
    }

    @ColorInt
    public int applyOverlayIfNeeded(@ColorInt int color, float elevationPx) {
        // The input comes back unchanged when the theme turns the overlay off or the colour is not
        // the surface colour, so other colours are never tinted.
        if (!elevationEnabled || !isSurfaceColor(color)) return color;
        return blendOverlay(color, elevationPx);
    }

    @ColorInt
    public int blendOverlay(@ColorInt int color, float elevationPx) {
        float overlay = getOverlayAlpha(elevationPx);
        // The alpha is saved and the colour made opaque before blending, then restored afterwards,
        // so the overlay changes only RGB and the original translucency is kept.
        int alpha = Color.alpha(color);
        color = ColorUtils.setAlphaComponent(color, 255);
        color = ThemeColors.blendColor(color, overlayColor, overlay);
        return ColorUtils.setAlphaComponent(color, alpha);
    }

    public final boolean isSurfaceColor(@ColorInt int color) {
        // The candidate's alpha is forced to 255 before the compare, so its transparency does not
        // affect the match.
        return ColorUtils.setAlphaComponent(color, 255) == surfaceColor;
    }

    public float getOverlayAlpha(float elevationPx) {
        float dpElevation = elevationPx / density;
        // Zero or negative elevation, or a non-positive density, gives no overlay.
        if (density <= 0 || elevationPx <= 0) {
            return 0f;
        } else {
            // The result is (4.5·ln(1+dp)+2)/100, capped at 1; for example, 8px at density 2 is
            // 4dp, ln 5≈1.609, giving (7.24+2)/100≈0.092.
            return Math.min(((4.5f * (float) Math.log1p(dpElevation)) + 2) / 100, 1f);
        }
    }
}
