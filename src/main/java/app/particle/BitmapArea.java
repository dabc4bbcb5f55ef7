/*
 * Pairs a bitmap sampled for colours with the rectangle its particles start from.
 */
package app.particle;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class BitmapArea {
	public Bitmap bitmap;
	public Rect area;
}
