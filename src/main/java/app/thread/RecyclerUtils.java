/*
 * Scrolls a RecyclerView so that a target position ends up near the middle of the viewport rather
 * than at an edge, by overshooting the target by half the visible span.
 */
package app.thread;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class RecyclerUtils {

	public static void scrollToCenter(RecyclerView rv, int position) {
		// The adapter must be set, or this throws NullPointerException.
		final int count = rv.getAdapter().getItemCount();
		// Check visible-range.
		RecyclerView.LayoutManager lm = rv.getLayoutManager();
		int firstVisible = -1;
		int lastVisible = -1;
		if (lm instanceof LinearLayoutManager) {
			LinearLayoutManager llm = (LinearLayoutManager)lm;
			firstVisible = llm.findFirstCompletelyVisibleItemPosition();
			lastVisible = llm.findLastCompletelyVisibleItemPosition();
		} else if (lm instanceof StaggeredGridLayoutManager) {
			StaggeredGridLayoutManager sllm = (StaggeredGridLayoutManager)lm;
			// For staggered grids, the first span's first position and the last span's last
			// position bound the visible range.
			int[] range = sllm.findFirstCompletelyVisibleItemPositions(null);
			if (range.length > 0) {
				firstVisible = range[0];
			}
			range = sllm.findLastCompletelyVisibleItemPositions(null);
			if (range.length > 0) {
				lastVisible = range[range.length - 1];
			}
		}
		// Both bounds must be above zero, so a list showing position 0, or using another layout
		// manager that leaves both at -1, scrolls straight to the target. With items 10 to 20
		// visible, target 3 becomes 3 minus 5, clamped to 0, and target 30 becomes 35, clamped to
		// count - 1. Targets already inside the range are left unchanged.
		if (firstVisible > 0 && lastVisible > 0) {
			if (position < firstVisible) {
				position -= ((lastVisible - firstVisible) / 2);
				if (position < 0) {
					position = 0;
				}
			} else if (position > lastVisible) {
				position += ((lastVisible - firstVisible) / 2);
				if (position > count - 1) {
					position = count - 1;
				}
			}
		}
		rv.scrollToPosition(position);
	}
}
