/*
 * Row of item counters for types 6, 7 and 8, each with a badge and a decrease button.
 * onFinishInflate finds the badges and buttons by id and sends all their clicks to onClick.
 * onClick treats a badge tap as an increment and a decrease-button tap as a decrement for that
 * type, and passes it to the BoomListener. refreshBadges reads each stored count from GameManager
 * and writes it into the matching badge. The layout must be inflated with these ids before badges
 * are set.
 */
package com.galreria.funny.game.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galreria.umeng.R;

import game.GameManager;

/**
 * 爆炸道具布局
 */

public class BoomLayout extends LinearLayout implements OnClickListener {

	public static interface BoomListener {

		/**
		 * 增加道具数量
		 * 
		 * @param type
		 *            道具类型
		 */
		void onIncrement(int type);

		/**
		 * 减少道具数量
		 * 
		 * @param type
		 *            道具类型
		 */
		void onDecrement(int type);
	}

	/**
	 * These are looked up in onFinishInflate and stay null before it runs.
	 */
	public TextView badgeEight;
	public TextView badgeSeven;
	public TextView badgeSix;

	public BoomListener listener;

	public BoomLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BoomLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Does nothing when no listener is set; counts change only through the listener.
	 */
	public final void increment(int id) {
		if (listener != null) {
			listener.onIncrement(id);
		}
	}

	public final void decrement(int id) {
		if (listener != null) {
			listener.onDecrement(id);
		}
	}

	public void refreshBadges() {
		setBadgeCount(8, GameManager.getBoomNum(getContext(), 8));
		setBadgeCount(6, GameManager.getBoomNum(getContext(), 6));
		setBadgeCount(7, GameManager.getBoomNum(getContext(), 7));
	}

	/**
	 * A count of 0 or less shows "+", a count above 999 shows "999+", and any other count shows
	 * the number, so 1500 shows "999+". Types other than 6, 7 and 8 are ignored.
	 */
	public void setBadgeCount(int boomType, int count) {
		String tips = String.valueOf(count);
		if (count <= 0) {
			tips = "+";
		} else if (count > 999) {
			tips = "999+";
		}
		if (boomType == 8) {
			badgeEight.setText(tips);
		} else if (boomType == 6) {
			badgeSix.setText(tips);
		} else if (boomType == 7) {
			badgeSeven.setText(tips);
		}
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		// Tapping the badge itself increments; the separate decrease view decrements.
		if (id == R.id.boom_decrease_8) {
			decrement(8);
		} else if (id == R.id.boom_badge_8) {
			increment(8);
		} else if (id == R.id.boom_decrease_7) {
			decrement(7);
		} else if (id == R.id.boom_badge_7) {
			increment(7);
		} else if (id == R.id.boom_decrease_6) {
			decrement(6);
		} else if (id == R.id.boom_badge_6) {
			increment(6);
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		badgeEight = (TextView) findViewById(R.id.boom_badge_8);
		badgeSeven = (TextView) findViewById(R.id.boom_badge_7);
		badgeSix = (TextView) findViewById(R.id.boom_badge_6);

		// One listener, this view, handles all six clickable children; onClick tells them apart by
		// id.
		final OnClickListener ocl = this;
		findViewById(R.id.boom_decrease_6).setOnClickListener(ocl);
		findViewById(R.id.boom_decrease_7).setOnClickListener(ocl);
		findViewById(R.id.boom_decrease_8).setOnClickListener(ocl);
		badgeEight.setOnClickListener(ocl);
		badgeSeven.setOnClickListener(ocl);
		badgeSix.setOnClickListener(ocl);
	}

	public void setListener(BoomListener listener) {
		this.listener = listener;
	}

}
