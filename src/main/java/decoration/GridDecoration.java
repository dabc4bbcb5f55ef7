package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Equal gaps in a grid of spanCount columns: spacing between columns (and at the left and right
 * edges with those flags), verticalSpacing below each row (and above the first with FLAG_TOP).
 */
public class GridDecoration extends RecyclerView.ItemDecoration {
    public static final int FLAG_LEFT = 1;
    public static final int FLAG_RIGHT = 4;
    public static final int FLAG_TOP = 16;

    public final int spanCount;
    public int spacing;
    public int verticalSpacing;
    public int flags;

    public GridDecoration(int spanCount) {
        this.spanCount = spanCount;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

    public void setAllSpacing(int space) {
        spacing = space;
        verticalSpacing = space;
        flags = FLAG_LEFT | FLAG_RIGHT | FLAG_TOP;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        if ((flags & (FLAG_LEFT | FLAG_RIGHT)) != 0) {
            // spanCount + 1 gaps: one at each edge and one between each pair of cells.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
        } else {
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
        }
        if (position < spanCount && (flags & FLAG_TOP) != 0) {
            outRect.top = verticalSpacing;
        }
        outRect.bottom = verticalSpacing;
    }
}
