/*
 * Animates short "+score" labels that rise and fade above a view. addText queues a label, and the
 * owning view calls draw during its own drawing, which times, positions and finally drops each
 * label. Any frame that still has a live label invalidates the view, so redraws continue until the
 * queue is empty. setSize must run first or labels do not rise.
 */
package app.dialog2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.View;

import com.galreria.umeng.R;

import app.config.ResourceUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 飘浮文字动画
 */
public class FloatTextDrawer {
    public final Context context;
    public final View view;
    public final Paint paint;
    public final ArrayList<FloatText> texts;
    /**
     * Pixels a label rises over its full 800 ms life; it stays zero until setSize is called.
     */
    public int riseSpeed;

    public static class FloatText {
        public long startTime;
        public String text;
        public int x, y;
    }

    public FloatTextDrawer(Context context, View view) {
        this.texts = new ArrayList<>();
        this.context = context;
        this.view = view;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_24));
        int gap = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_1);
        float radius = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_2);
        paint.setShadowLayer(radius, gap, gap, Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void addText(int score, int centerX, int centerY) {
        FloatText text = new FloatText();
        text.x = centerX;
        text.y = centerY;
        text.text = "+" + score;
        texts.add(text);
    }

    public void draw(Canvas canvas) {
        boolean hasDraw = false;
        Iterator<FloatText> iterator = texts.iterator();
        while (iterator.hasNext()) {
            FloatText text = iterator.next();
            long now = SystemClock.uptimeMillis();
            // A zero start time marks a label queued since the last frame: its clock starts now,
            // and it is first drawn on the next frame.
            if (text.startTime <= 0) {
                text.startTime = now;
                hasDraw = true;
            } else {
                int pastTime = (int) Math.abs(now - text.startTime);
                if (pastTime > 800) {
                    iterator.remove();
                    continue;
                }
                hasDraw = true;
                // Alpha falls linearly from 255 to 127 while the label rises by riseSpeed over 800
                // ms. At 400 ms, alpha is 255 - 64 = 191, and with riseSpeed 240 the label sits
                // 120 px above its start.
                int alpha = 255 - (pastTime * 128 / 800);
                paint.setAlpha(alpha);
                int y = text.y - (riseSpeed * pastTime / 800);
                canvas.drawText(text.text, text.x, y, paint);
            }
        }
        if (hasDraw) {
            view.invalidate();
        }
    }

    public void setSize(int width, int height) {
        // Integer division happens first, so a width of 1080 gives 120 * 2 = 240 px of rise.
        riseSpeed = width / 9 * 2;
    }
}
