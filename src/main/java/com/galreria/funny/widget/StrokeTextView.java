/*
 * Draws outlined text by keeping a second, detached TextView whose paint uses stroke style, and
 * drawing it onto the same canvas just before this view's own text. Text, text size, gravity and
 * layout params are copied to it whenever they change here. The text is also re-synced on measure,
 * and the copy is measured and laid out with the same specs and bounds as this view.
 */
package com.galreria.funny.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.galreria.funny.rollingicon.R.styleable;
import com.galreria.umeng.R;

import app.config.ResourceUtil;

// 实现描边的TextView
public class StrokeTextView extends AppCompatTextView {

    /**
     * Created from the same attrs and style, so it starts with the same text appearance. It is not
     * added to any parent, so it appears only through onDraw.
     */
    public final TextView strokeView;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The stroke color defaults to white, and the stroke width defaults to the space_2
        // dimension.
        TypedArray a = context.obtainStyledAttributes(attrs, styleable.StrokeTextView);
        int strokeColor = a.getColor(styleable.StrokeTextView_strokeColor, Color.WHITE);
        int strokeWidth = a.getDimensionPixelSize(styleable.StrokeTextView_strokeWidth,
                ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_2));
        a.recycle();

        // 创建TextView描边
        strokeView = new TextView(context, attrs, defStyleAttr);

        // 设置Paint
        TextPaint paint = strokeView.getPaint();
        // Stroke style draws only the glyph outlines, and their color comes from the stroke view's
        // text color.
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        strokeView.setTextColor(strokeColor);
        strokeView.setGravity(this.getGravity());
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The outline is drawn first, so this view's filled text paints over the inner half of the
        // stroke.
        if(strokeView != null) {
            strokeView.draw(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (strokeView != null) {
            strokeView.layout(left, top, right, bottom);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs before super.onMeasure, so the outline view holds the current text when it is
        // measured below with the same specs.
        if(strokeView != null) {
            // 同步文字
            CharSequence text = strokeView.getText();
            // 如果相同的话，就不需要进行设置了
            if(text == null || !text.equals(getText())) {
                strokeView.setText(getText());
                postInvalidate();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(strokeView != null) {
            strokeView.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setGravity(int gravity) {
        // strokeView is assigned only after the superclass constructor returns, and the setters
        // overridden here may be called during that constructor, so each of them checks for null.
        if(strokeView != null) {
            strokeView.setGravity(gravity);
        }
        super.setGravity(gravity);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (strokeView != null) {
            strokeView.setLayoutParams(params);
        }
        super.setLayoutParams(params);
    }

    /**
     * 线条的粗細。
     */
    public void setStrokeWidth(int strokeWidth) {
        // Unlike the overridden setters, this method has no null check, so it is only usable after
        // construction.
        strokeView.getPaint().setStrokeWidth(strokeWidth);
    }

    public void setStrokeColor(int strokeColor) {
        strokeView.setTextColor(strokeColor);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if(strokeView != null) {
            // The copy gets the text but not the buffer type.
            strokeView.setText(text);
        }
        super.setText(text, type);
    }

    @Override
    public void setTextSize(int unit, float size) {
        if(strokeView != null) {
            strokeView.setTextSize(unit, size);
        }

        super.setTextSize(unit, size);
    }
}
