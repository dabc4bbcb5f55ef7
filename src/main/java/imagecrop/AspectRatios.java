/*
 * Builds a new list of the nine crop ratio choices in display order: free, original, 1:1, 9:16,
 * 16:9, 3:4, 4:3, 2:3, 3:2. Free uses -1 for both units and original uses -2, which is what
 * AspectRatio.isFree and isOriginal test for. The boolean picks one of two icon sets for the same
 * ratios. Only the free entry starts selected. Each call creates new objects, so changing selected
 * on one list leaves other lists unaffected.
 */
package imagecrop;

import com.galreria.media.R;

import java.util.ArrayList;

public class AspectRatios {

    /**
     * The parameter only chooses between the crop_aspect_* and crop_aspect_oval_* icons; it does
     * not affect which entry is selected.
     */
    public static ArrayList<AspectRatio> createRatios(boolean select) {
        ArrayList<AspectRatio> ratios = new ArrayList<>();
        // Free (default).
        AspectRatio ratio1 = new AspectRatio();
        ratio1.x = -1;
        ratio1.y = -1;
        if (select) {
            ratio1.iconRes = R.drawable.crop_aspect_free;
        } else {
            ratio1.iconRes = R.drawable.crop_aspect_oval_free;
        }
        // Exactly one entry starts selected: free is the default.
        ratio1.selected = true;
        ratios.add(ratio1);
        // Original.
        AspectRatio ratio2 = new AspectRatio();
        // -2 is the original sentinel and is not a real ratio.
        ratio2.x = -2;
        ratio2.y = -2;
        if (select) {
            ratio2.iconRes = R.drawable.crop_aspect_orig;
        } else {
            ratio2.iconRes = R.drawable.crop_aspect_oval_orig;
        }
        ratios.add(ratio2);
        // 1:1
        AspectRatio ratio3 = new AspectRatio();
        ratio3.x = 1;
        ratio3.y = 1;
        if (select) {
            ratio3.iconRes = R.drawable.crop_aspect_1x1;
        } else {
            ratio3.iconRes = R.drawable.crop_aspect_oval_1x1;
        }
        ratios.add(ratio3);
        // 9:16
        AspectRatio ratio4 = new AspectRatio();
        // x is the horizontal unit, so 9:16 is a portrait frame and 16:9 below is its landscape
        // counterpart.
        ratio4.x = 9;
        ratio4.y = 16;
        if (select) {
            ratio4.iconRes = R.drawable.crop_aspect_9x16;
        } else {
            ratio4.iconRes = R.drawable.crop_aspect_oval_9x16;
        }
        ratios.add(ratio4);
        // 16:9
        AspectRatio ratio5 = new AspectRatio();
        ratio5.x = 16;
        ratio5.y = 9;
        if (select) {
            ratio5.iconRes = R.drawable.crop_aspect_16x9;
        } else {
            ratio5.iconRes = R.drawable.crop_aspect_oval_16x9;
        }
        ratios.add(ratio5);
        // 3:4
        AspectRatio ratio6 = new AspectRatio();
        ratio6.x = 3;
        ratio6.y = 4;
        if (select) {
            ratio6.iconRes = R.drawable.crop_aspect_3x4;
        } else {
            ratio6.iconRes = R.drawable.crop_aspect_oval_3x4;
        }
        ratios.add(ratio6);
        // 4:3
        AspectRatio ratio7 = new AspectRatio();
        ratio7.x = 4;
        ratio7.y = 3;
        if (select) {
            ratio7.iconRes = R.drawable.crop_aspect_4x3;
        } else {
            ratio7.iconRes = R.drawable.crop_aspect_oval_4x3;
        }
        ratios.add(ratio7);
        // 2:3
        AspectRatio ratio8 = new AspectRatio();
        ratio8.x = 2;
        ratio8.y = 3;
        if (select) {
            ratio8.iconRes = R.drawable.crop_aspect_2x3;
        } else {
            ratio8.iconRes = R.drawable.crop_aspect_oval_2x3;
        }
        ratios.add(ratio8);
        // 3:2
        AspectRatio ratio9 = new AspectRatio();
        ratio9.x = 3;
        ratio9.y = 2;
        if (select) {
            ratio9.iconRes = R.drawable.crop_aspect_3x2;
        } else {
            ratio9.iconRes = R.drawable.crop_aspect_oval_3x2;
        }
        ratios.add(ratio9);
        return ratios;
    }
}
