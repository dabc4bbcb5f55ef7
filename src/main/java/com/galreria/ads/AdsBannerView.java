/*
 * A FrameLayout that holds a banner ad's views and puts one close button in its top-right corner
 * as soon as the first child is added. Every addView and addViewInLayout override lets the parent
 * add the child first and then calls ensureCloseButton, so the button follows the first child.
 * Tapping the button sets the whole banner to GONE. enableClose and setEnableClose only switch the
 * button between VISIBLE and INVISIBLE, whether they are set before or after the button exists.
 */
package com.galreria.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galreria.framework.R;

import com.galreria.widget.AlphaImageView;

/**
 * 自定义banner广告
 */
public class AdsBannerView extends FrameLayout {
	public AlphaImageView closeButton;
	/**
	 * Read once when the button is created and again by setEnableClose; false leaves the button
	 * INVISIBLE, so it keeps its place in the layout but isn't drawn.
	 */
	public boolean enableClose = false;

	public AdsBannerView(Context context) {
		super(context);
	}

	public AdsBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void ensureCloseButton() {
		// closeButton is assigned before addView below, and that addView runs back through the
		// overrides into this method; this check ends the re-entry and keeps the banner to one
		// button.
		if (closeButton != null) {
			return;
		}

		closeButton = new AlphaImageView(getContext());

		closeButton.setImageResource(R.drawable.ads_close_button);
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AdsBannerView.this.setVisibility(GONE);
			}
		});

		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;

		addView(closeButton, layoutParams);

		closeButton.setVisibility(enableClose ? VISIBLE : INVISIBLE);
	}


	@Override
	public void addView(View child) {
		super.addView(child);
		ensureCloseButton();
	}

	@Override
	public boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params) {
		boolean result = super.addViewInLayout(child, index, params);
		ensureCloseButton();
		return result;
	}

	@Override
	public void addView(View child, int index) {
		super.addView(child, index);
		ensureCloseButton();
	}

	@Override
	public boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
		boolean result = super.addViewInLayout(child, index, params, preventRequestLayout);
		ensureCloseButton();
		return result;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		ensureCloseButton();
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		super.addView(child, params);
		ensureCloseButton();
	}

	@Override
	public void addView(View child, int width, int height) {
		super.addView(child, width, height);
		ensureCloseButton();
	}



	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch(ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
		}

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * With no button yet, the value is only stored and ensureCloseButton applies it later.
	 */
	public void setEnableClose(boolean enableClose) {
		this.enableClose = enableClose;
		if (closeButton != null) {
			closeButton.setVisibility(enableClose ? VISIBLE : INVISIBLE);
		}
	}
}
