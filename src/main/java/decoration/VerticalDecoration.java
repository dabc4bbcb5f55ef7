/*
 * Gives each item in a vertical RecyclerView a top offset of space pixels, and gives the last
 * adapter position a matching bottom offset, so n items show n + 1 equal gaps.
 */
package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A vertical list's gap: the space above every item and below the last one. */
public class VerticalDecoration extends RecyclerView.ItemDecoration {
    public final int space;

    public VerticalDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.top = space;
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // With 5 items, only position 4 gets the bottom gap.
        if (adapter != null && position == adapter.getItemCount() - 1) {
            outRect.bottom = space;
        }
    }
}
