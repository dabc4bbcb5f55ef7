/*
 * Pairs a bitmap with a caller-managed dirty flag; it has no behavior of its own.
 */
package app.thread;

import android.graphics.Bitmap;

public class CachedBitmap {

	public Bitmap bitmap;
	public boolean dirty;
}
