package imagecrop;

/**
 * One crop ratio as x:y units. A -1 or -2 on either side is enough to mark it free or original.
 */
public class AspectRatio {

    // Horizontal unit (-1 FREE, -2 ORIGINAL).
    public int x;

    // Vertical unit (-1 FREE, -2 ORIGINAL).
    public int y;

    public boolean selected;
    public int iconRes;

    // Whether ratio is free.
    public boolean isFree() {
        return x == -1 || y == -1;
    }

    // Whether ratio is original.
    public boolean isOriginal() {
        return x == -2 || y == -2;
    }
}
