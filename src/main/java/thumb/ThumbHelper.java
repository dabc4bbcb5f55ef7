package thumb;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/** Sizes and placeholders of the picker's thumbnails. */
public class ThumbHelper {
    /** Thumbnails are decoded at most this wide, however large their cells are. */
    public static final int MAX_THUMB_SIZE = 256;

    public static int getThumbSize(int cellSize) {
        return Math.max(1, Math.min(cellSize, MAX_THUMB_SIZE));
    }

    /** Shown in a cell until its thumbnail has loaded. */
    public static Drawable getPlaceholder() {
        return new ColorDrawable(Color.LTGRAY);
    }
}
