/*
 * Resolves colors, drawables, bitmaps, dimensions and strings from resource ids through a stored
 * application context, and builds state-driven drawables and color lists from them. init must run
 * before any lookup, since every lookup and toBitmapDrawable dereference appContext. Every FromRes
 * getter treats id 0 as absent and returns 0 or null without calling the framework. The FromRes
 * builders feed those lookups into the two-value builders, which give the highlight value to
 * pressed, checked and, in most of them, selected states and the normal value otherwise.
 */
package app.config;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import androidx.appcompat.content.res.AppCompatResources;

public class ResourceUtil {
    public static Context appContext;

    public static StateListDrawable createColorStateDrawableFromRes(int normalResId, int checkedResId) {
        return createColorStateDrawable(getColorFromRes(normalResId), getColorFromRes(checkedResId));
    }

    public static StateListDrawable createColorStateDrawable(int normalColor, int checkedColor) {
        StateListDrawable stateList = new StateListDrawable();
        // StateListDrawable uses the first entry whose states match, in insertion order, so the
        // empty state set must be added last as the fallback; added first it would match every
        // state. Selected alone is not highlighted here.
        stateList.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(checkedColor));
        stateList.addState(new int[] {android.R.attr.state_checked}, new ColorDrawable(checkedColor));
        stateList.addState(new int[] {}, new ColorDrawable(normalColor));
        return stateList;
    }

    public static ColorStateList createColorStateListFromRes(int normalResId, int checkedResId) {
        return createColorStateList(getColorFromRes(normalResId), getColorFromRes(checkedResId));
    }

    public static Drawable createRoundedDrawable(int normalColor, int checkColor, int cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        // The radius is in pixels.
        drawable.setCornerRadius(cornerRadius);
        // ColorStateList also picks the first matching row, so the empty row at the end is the
        // default; states and colors are parallel arrays, index i pairing with index i.
        int[][] states = new int[][]{
                {android.R.attr.state_pressed},
                {android.R.attr.state_checked},
                {android.R.attr.state_selected},
                {},
        };
        int[] colors = new int[]{
                checkColor,
                checkColor,
                checkColor,
                normalColor,
        };
        ColorStateList stateList = new ColorStateList(states, colors);
        drawable.setColor(stateList);
        return drawable;
    }

    public static StateListDrawable createDrawableStateFromRes(int normalResId, int checkedResId) {
        return createDrawableStateList(getDrawableFromRes(normalResId), getDrawableFromRes(checkedResId));
    }

    public static StateListDrawable createDrawableStateList(Drawable normalDrawable, Drawable pressDrawable) {
        StateListDrawable listDrawable = new StateListDrawable();
        listDrawable.addState(new int[] {android.R.attr.state_pressed}, pressDrawable);
        listDrawable.addState(new int[] {android.R.attr.state_checked}, pressDrawable);
        listDrawable.addState(new int[] {android.R.attr.state_selected}, pressDrawable);
        listDrawable.addState(new int[] {}, normalDrawable);
        return listDrawable;
    }

    public static Bitmap getBitmapFromRes(int resId) {
        if (resId == 0) {
            return null;
        }
        Drawable drawable = AppCompatResources.getDrawable(appContext, resId);
        // Vector and shape drawables are not BitmapDrawable and give null.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return null;
    }

    public static int getColorFromRes(int resId) {
        if (resId == 0) {
            // Id 0 yields 0, which as a color is fully transparent.
            return 0;
        }
        return appContext.getResources().getColor(resId, null);
    }

    public static ColorStateList getColorStateListFromRes(int resId) {
        if (resId == 0) {
            return null;
        }
        return AppCompatResources.getColorStateList(appContext, resId);
    }

    public static int getDimensionPixelSizeFromRes(int resId) {
        if (resId == 0) {
            return 0;
        }
        return appContext.getResources().getDimensionPixelSize(resId);
    }

    public static Drawable getDrawableFromRes(int resId) {
        if (resId == 0) {
            return null;
        }
        return AppCompatResources.getDrawable(appContext, resId);
    }

    public static String getFormattedStringFromRes(int formatId, Object... args) {
        if (formatId == 0) {
            return null;
        }
        // args fill the format specifiers of the string resource, as in String.format.
        return appContext.getResources().getString(formatId, args);
    }

    public static String getStringFromRes(int resId) {
        if (resId == 0) {
            return null;
        }
        return appContext.getResources().getString(resId);
    }


    public static void init(Context context) {
        // Keeping the application context rather than the passed one stops this static field from
        // holding on to an Activity.
        appContext = context.getApplicationContext();
    }

    public static BitmapDrawable toBitmapDrawable(Bitmap bitmap) {
        return new BitmapDrawable(appContext.getResources(), bitmap);
    }

    /**
     * For example, normalColor gray and pressedColor blue give blue while pressed, checked or
     * selected and gray in every other state.
     */
    public static ColorStateList createColorStateList(int normalColor, int pressedColor) {
        int[][] states = new int[][]{
                {android.R.attr.state_pressed},
                {android.R.attr.state_checked},
                {android.R.attr.state_selected},
                {},
        };
        int[] colors = new int[]{
                pressedColor,
                pressedColor,
                pressedColor,
                normalColor,
        };
        return new ColorStateList(states, colors);
    }
}
