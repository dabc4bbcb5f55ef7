/*
 * Gives each item in a horizontal RecyclerView a left offset of space pixels, and gives the last
 * adapter position a matching right offset, so n items show n + 1 equal gaps.
 */
package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A horizontal list's gap: the space before every item and after the last one. */
public class EdgeDecoration extends RecyclerView.ItemDecoration {
    public final int space;

    public EdgeDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.left = space;
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // With 5 items, only position 4 gets the right gap.
        if (adapter != null && position == adapter.getItemCount() - 1) {
            outRect.right = space;
        }
    }
}
