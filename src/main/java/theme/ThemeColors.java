/*
 * Static helpers that resolve colors from theme attributes and mix them using ColorUtils alpha
 * compositing.
 */
package theme;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

import attrs.ThemeAttrs;

public class ThemeColors {

    @ColorInt
    public static int withAlpha(@ColorInt int color, @IntRange(from = 0, to = 255) int alpha) {
        // Scales the color's own alpha rather than replacing it: alpha 128 on an opaque color
        // gives 128, on a half-transparent (128) one gives 128*128/255 = 64.
        return ColorUtils.setAlphaComponent(color, (Color.alpha(color) * alpha) / 255);
    }

    @ColorInt
    public static int resolveThemeColor(@NonNull Context context, @AttrRes int attr, @ColorInt int defaultColor) {
        TypedValue value = ThemeAttrs.resolveAttribute(context, attr);
        // Falls back to defaultColor when the attribute does not resolve.
        return value != null ? value.data : defaultColor;
    }

    @ColorInt
    public static int compositeOver(@ColorInt int background, @ColorInt int overlay) {
        // ColorUtils takes the foreground first, so the arguments are swapped here.
        return ColorUtils.compositeColors(overlay, background);
    }

    @ColorInt
    public static int blendColor(@ColorInt int background, @ColorInt int overlay, @FloatRange(from = 0.0d, to = 1.0d) float ratio) {
        // Ratio scales the overlay's alpha before compositing: an opaque overlay at 0.5 becomes
        // alpha 128 (127.5 rounded), and 0 leaves the background unchanged.
        return compositeOver(background, ColorUtils.setAlphaComponent(overlay, Math.round(Color.alpha(overlay) * ratio)));
    }

    @ColorInt
    public static int blendAttrColors(@NonNull View view, @AttrRes int backgroundAttr, @AttrRes int overlayAttr, @FloatRange(from = 0.0d, to = 1.0d) float ratio) {
        return blendColor(resolveViewAttrColor(view, backgroundAttr), resolveViewAttrColor(view, overlayAttr), ratio);
    }

    @ColorInt
    public static int resolveColorByName(Context context, @AttrRes int attr, String name) {
        return ThemeAttrs.getColor(context, attr, name);
    }

    @ColorInt
    public static int resolveViewAttrColor(@NonNull View view, @AttrRes int attr) {
        return ThemeAttrs.getViewColor(view, attr);
    }

    @ColorInt
    public static int resolveViewColor(@NonNull View view, @AttrRes int attr, @ColorInt int defaultColor) {
        // Resolves through the view's context, unlike resolveViewAttrColor.
        return resolveThemeColor(view.getContext(), attr, defaultColor);
    }
}
