/*
 * Draws a row of star bitmaps, each scaled to the view's height and spaced evenly across its
 * width. Stars up to index highlightedStar use the selected bitmap and the rest use the empty one.
 * Both setters change a field and call invalidate.
 */
package com.galreria.funny.game.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.galreria.umeng.R;

import app.config.ResourceUtil;

public class ScoreStarsView extends View {

    public int starNumber = 3;

    /** base 0 */
    public int highlightedStar = -1;

    public final Rect starRect = new Rect();
    public final Bitmap selectedStar = ResourceUtil.getBitmapFromRes(R.drawable.app_star_select);
    public final Bitmap emptyStar = ResourceUtil.getBitmapFromRes(R.drawable.app_star_empty);

    public ScoreStarsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScoreStarsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setStarNumber(3);
    }

    @Override
    public void onDraw(Canvas canvas) {
        final int width = getWidth();
        final int height = getHeight();

        // Keeps the empty star's aspect ratio at the view height, and start_margin splits the
        // leftover width into starNumber + 1 equal gaps. For example, width 300, height 40, a
        // 50x50 bitmap and 3 stars give star_width 40, gap 45 and lefts 45, 130 and 215.
        int star_width = emptyStar.getWidth() * height / emptyStar.getHeight();
        int start_margin = (width - star_width * starNumber) / (starNumber + 1);

        for (int i = 0; i < starNumber; i++) {
            int left = i * star_width + (i+ 1) * start_margin;
            starRect.set(left, 0, left + star_width, height);
            canvas.drawBitmap(i <= highlightedStar ? selectedStar : emptyStar, null, starRect, null);
        }
    }

    public void setOnStarNum(int star) {
        // Takes a 1-based count: 2 lights stars 0 and 1, and 0 gives -1, which lights none.
        this.highlightedStar = star - 1;
        invalidate();
    }

    public void setStarNumber(int starNumber) {
        this.starNumber = starNumber;
        invalidate();
    }
}
