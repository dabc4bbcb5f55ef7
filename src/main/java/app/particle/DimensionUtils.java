/*
 * Converts dp to pixels using the system display density, and holds one shared Canvas.
 */
package app.particle;

import android.content.res.Resources;
import android.graphics.Canvas;

public class DimensionUtils {
	public final static float DENSITY = Resources.getSystem().getDisplayMetrics().density;
	public final static Canvas SCRATCH_CANVAS = new Canvas();

	/**
	 * Rounds to the nearest pixel; for example, at density 2.75, toPx(5) gives 13.75, which rounds
	 * to 14.
	 */
	public static int toPx(int n) {
		return Math.round(n * DENSITY);
	}
}
