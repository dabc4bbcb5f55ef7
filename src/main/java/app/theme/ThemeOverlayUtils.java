/*
 * Wraps a view's context in the theme overlay named by materialThemeOverlay, which is read from
 * the view's attributes or its default style. The view's own android:theme or app:theme is then
 * applied on top of the overlay, so a theme set on the view overrides the overlay's values. If
 * there is no overlay, the context is returned unchanged.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public class ThemeOverlayUtils {
    public static final int[] themeAttrs = {android.R.attr.theme, R.attr.theme};
    public static final int[] overlayAttrs = {R.attr.materialThemeOverlay};

    @StyleRes
    public static int readThemeAttribute(@NonNull Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, themeAttrs);
        int androidThemeId = ta.getResourceId(0, 0);
        int appThemeId = ta.getResourceId(1, 0);
        ta.recycle();
        // android:theme wins when both are set. A result of 0 means neither attribute was set.
        return androidThemeId == 0 ? appThemeId : androidThemeId;
    }

    @StyleRes
    public static int readOverlayAttribute(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        TypedArray ta = context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
        int overlayThemeId = ta.getResourceId(0, 0);
        ta.recycle();
        return overlayThemeId;
    }

    @NonNull
    public static Context wrapWithThemeOverlay(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {

        int overlayThemeResId = readOverlayAttribute(context, attrs, defStyleAttr, defStyleRes);
        // If the context is already wrapped with the same overlay, no second wrapper is added.
        // This keeps nested views from stacking the same overlay again.
        boolean themeIsAlreadyOverlaid = context instanceof ContextThemeWrapper && ((ContextThemeWrapper) context).getThemeResId() == overlayThemeResId;

        if (overlayThemeResId != 0 && !themeIsAlreadyOverlaid) {
            Context target = new ContextThemeWrapper(context, overlayThemeResId);
            // The view's theme is read from the original context and applied with force=true, so
            // its values replace the overlay's values.
            int widgetTheme = readThemeAttribute(context, attrs);
            if (widgetTheme != 0)
                target.getTheme().applyStyle(widgetTheme, true);
            return target;
        }

        return context;
    }
}
