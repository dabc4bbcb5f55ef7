/*
 * Turns a batch of cleared tiles into a particle animation. animateTiles builds one
 * bitmap-and-area entry per sampled tile, hands the list to a ParticleAnimator bound to the given
 * view, and starts it. draw forwards each canvas to that animator.
 */
package app.dialog2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import app.particle.BitmapArea;
import app.particle.ParticleAnimator;
import game.LevelTile;

import java.util.ArrayList;

/**
 * 负责绘制方块消除时的粒子动画。
 */
public class BoardRenderer {

    public final Context context;
    public final ParticleAnimator animator;

    public BoardRenderer(Context context, View view) {
        this.context = context;
        this.animator = new ParticleAnimator(view);
    }

    public final Rect getTileBounds(LevelTile tile) {
        // The area is two cells wide and tall and starts half a cell above and left of the target
        // point; e.g. targetX 100 and cellSize 40 give left 80 and right 160.
        Rect rect = new Rect();
        int left = tile.targetX - tile.cellSize / 2;
        int top = tile.targetY - tile.cellSize / 2;
        int right = left + tile.cellSize * 2;
        int bottom = top + tile.cellSize * 2;
        rect.set(left, top, right, bottom);
        return rect;
    }

    public void animateTiles(ArrayList<LevelTile> toAnimate) {
        ArrayList<BitmapArea> res = new ArrayList<>();
        // Only every third tile gets particles (indexes 0, 3, 6 …), so a 7-tile list yields 3
        // entries.
        for (int k = 0; k < toAnimate.size(); k += 3) {
            LevelTile tile1 = toAnimate.get(k);
            BitmapArea bitmapItem = new BitmapArea();
            bitmapItem.bitmap = tile1.image;
            // 粒子区域
            bitmapItem.area = getTileBounds(tile1);
            res.add(bitmapItem);
        }
        animator.setBitmapList(res);
        animator.start();
    }

    public void draw(Canvas canvas) {
        animator.draw(canvas);
    }
}
