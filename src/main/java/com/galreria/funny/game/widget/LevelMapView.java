/*
 * Level-select map drawn over a background bitmap, with each level placed at its scaleX and scaleY
 * fractions of the view size. setupLayout loads the group's background and requests layout.
 * onMeasure then scales the view height, cell size and text size by the view width divided by the
 * background width. A down and up on the same level starts a short pulse, and the listener gets
 * that level only when the pulse ends. onDraw paints the background, then each level's status
 * icon, three stars and number, enlarged by pulseScale for the pressed level.
 */
package com.galreria.funny.game.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.config.ResourceUtil;

import com.galreria.umeng.R;

import game.GameLevel;
import game.LevelGroup;

/**
 * 显示关卡的View
 */
public class LevelMapView extends View {

	public static interface LevelListener {
		
		void onLevelClicked(GameLevel level);
	}
	
	/**
	 * Null until setupLayout runs; while null, drawing and hit-testing do nothing.
	 */
	public LevelGroup levelMap;
	public LevelListener listener;
	public Bitmap background;
	
	public GameLevel pressedLevel;
	/**
	 * View width divided by background width. It stays 1 until a background has been measured.
	 */
	public float scaleFactor = 1f;
	/**
	 * Pulse factor that goes from 1 to 1.1 and back to 1. It applies only to pressedLevel.
	 */
	public float pulseScale = 1f;
	
	public final Rect drawRect = new Rect();
	public final Paint textPaint;

	/**
	 * True while a pulse runs. Touches are ignored then, so pressedLevel stays fixed until the
	 * pulse ends.
	 */
	public boolean animating = false;
	
	public final Bitmap passedIcon;
	public final Bitmap unpassedIcon;
	public final Bitmap normalIcon;
	public final Bitmap starIcon;
	public final Bitmap emptyStarIcon;
	
	/**
	 * Cell size in pixels, set from dimensions here and rescaled in onMeasure.
	 */
	public int cellWidth;
	public int cellHeight;

	public LevelMapView(Context context) {
		this(context, null);
	}

	public LevelMapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LevelMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		passedIcon = ResourceUtil.getBitmapFromRes(R.drawable.level_item_passed);
		unpassedIcon = ResourceUtil.getBitmapFromRes(R.drawable.level_item_unpassed);
		normalIcon = ResourceUtil.getBitmapFromRes(R.drawable.level_item_normal);
		starIcon = ResourceUtil.getBitmapFromRes(R.drawable.level_star_bright);
		emptyStarIcon = ResourceUtil.getBitmapFromRes(R.drawable.level_star_gray);
		
		cellWidth = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_56);
		cellHeight = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_50);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_16));
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (!animating){
					pressedLevel = findLevelAt(x, y);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (!animating){
					final GameLevel released = findLevelAt(x, y);
					if (pressedLevel != null && released == pressedLevel) {
						onLevelPressed(released);
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				// Cancel clears the press state, unless a pulse is still running.
				if (!animating){
					pressedLevel = null;
				}
				break;
		}
		return true;
	}

	public final GameLevel findLevelAt(int x, int y) {
		if (levelMap == null || levelMap.levels.isEmpty()){
			return null;
		}
		final int width = getWidth();
		final int height = getHeight();
        int left, top;
		for (final GameLevel level : levelMap.levels) {
			// The hit box is the cell rect with inclusive edges, and the first level in list order
			// wins if cells overlap. With width 1080 and scaleX 0.25, left is 270.
			left = (int) (width * level.scaleX);
			top = (int) (height * level.scaleY);
			if (x >= left && y >= top && x <= left + cellWidth && y <= top + cellHeight) {
				return level;
			}
		}
		return null;
	}

	public final void onLevelPressed(final GameLevel level) {
		// Pulses from 1 to 1.1 over 150 ms and reverses once, about 300 ms in all.
		final ValueAnimator an = ValueAnimator.ofFloat(1f, 1.1f);
		an.setRepeatMode(ValueAnimator.REVERSE);
		an.setRepeatCount(1);
		an.setDuration(150L);
		an.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				pulseScale = (Float) animator.getAnimatedValue();
				invalidate();
			}
		});
		an.addListener(new Animator.AnimatorListener() {

			// Cancelling clears the press without calling the listener.
			@Override
			public void onAnimationCancel(Animator animation) {
				animating = false;
				pulseScale = 1f;
				pressedLevel = null;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				pulseScale = 1f;
				animating = false;
				// The listener runs after the pulse, with animating already false, so a new press
				// can start.
				if (listener != null) {
					listener.onLevelClicked(level);
				}
				pressedLevel = null;
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationStart(Animator animation) {
				pulseScale = 1f;
				animating = true;
			}
		});
		an.start();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (background != null) {
			drawRect.set(0, 0, getWidth(), getHeight());
			canvas.drawBitmap(background, null, drawRect, null);
		}
		if (levelMap == null || levelMap.levels.isEmpty()){
			return;
		}
		for (GameLevel level : levelMap.levels) {
			drawLevel(canvas, level);
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int screenWidth = MeasureSpec.getSize(widthMeasureSpec);
		if (background != null) {
			// For example, a 1080 px wide view over a 540 px background gives scaleFactor 2. The
			// height then becomes twice the background height, and cells and text double. Without
			// a background, earlier values are kept.
			scaleFactor = screenWidth * 1f / background.getWidth();
			heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (background.getHeight() * scaleFactor), MeasureSpec.EXACTLY);
			cellWidth = (int) ((ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_56) * scaleFactor));
			cellHeight = (int) ((ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_50) * scaleFactor));
			textPaint.setTextSize(ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_16) * scaleFactor);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public final void drawLevel(Canvas canvas, GameLevel level) {
		final int width = getWidth();
		final int height = getHeight();
		int left = (int) (width * level.scaleX);
		int top = (int) (height * level.scaleY);
		canvas.save();
		// Everything below is drawn relative to the cell's top-left corner until restore.
		canvas.translate(left, top);
		if (level == pressedLevel) {
			// Scales around the cell center so the pressed level grows in place.
			canvas.scale(pulseScale, pulseScale, cellWidth / 2, cellHeight / 2);
		}

		// The normal icon covers every status other than passed and unpassed.
		Bitmap bmp = normalIcon;
		if (level.status == GameLevel.LevelStatus.Passed){
			bmp = passedIcon;
		} else if (level.status == GameLevel.LevelStatus.Unpassed){
			bmp = unpassedIcon;
		}
		if (bmp != null){
			final int itemWidth = (int) (bmp.getWidth() * scaleFactor);
			final int itemHeight = (int) (bmp.getHeight() * scaleFactor);
			// The icon is scaled by scaleFactor, centered horizontally and aligned with the cell
			// top.
			left = (cellWidth - itemWidth) / 2;
			drawRect.set(left, 0, left + itemWidth, itemHeight);
			canvas.drawBitmap(bmp, null, drawRect, null);
		}
		// Star i is bright when i is less than stars. With stars = 2, stars 0 and 1 are bright and
		// star 2 is gray; with stars = 0 all three are gray.
		final int starCount = level.stars - 1;
		for (int i = 0; i < 3; i++) {
			bmp = i <= starCount ? starIcon : emptyStarIcon;
			if (bmp != null) {
				final int scaledWidth = (int) (bmp.getWidth() * scaleFactor);
				final int scaledHeight = (int) (bmp.getHeight() * scaleFactor);
				left = 0;
				top = 0;
				// The outer stars sit 10% of the cell height above the middle one, so the three
				// stars form an arc along the cell bottom.
				if (i == 0) {
					left = 0;
					top = cellHeight - scaledHeight - (int) (cellHeight * 0.1f);
				} else if (i == 1) {
					left = (cellWidth - scaledWidth) / 2;
					top = cellHeight - scaledHeight;
				} else if (i == 2) {
					left = cellWidth - scaledWidth;
					top = cellHeight - scaledHeight - (int) (cellHeight * 0.1f);
				}
				drawRect.set(left, top, left + scaledWidth, top + scaledHeight);
				canvas.drawBitmap(bmp, null, drawRect, null);
			}
		}

		left = cellWidth / 2;
		// The text baseline is at 20% of the cell height plus half the text size, centered
		// horizontally.
		top = (int) ((int) (cellHeight * 0.2f) + textPaint.getTextSize() / 2);
		canvas.drawText(String.valueOf(level.level), left, top, textPaint);

		canvas.restore();
	}

	/**
	 * 设置关卡地图，背景变化时重新布局
	 * 
	 * @param map
	 *            关卡地图
	 */
	public void setupLayout(LevelGroup map) {
		// The background reloads only when a different group object is passed, using map.size as
		// the drawable resource id.
		if (map != levelMap) {
			background = ResourceUtil.getBitmapFromRes(map.size);
			requestLayout();
		}
		this.levelMap = map;
	}

	public void setListener(LevelListener listener) {
		this.listener = listener;
	}
}
