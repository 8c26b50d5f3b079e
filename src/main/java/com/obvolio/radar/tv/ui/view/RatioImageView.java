/*
 * An ImageView whose height is derived from its measured width times a ratio read from the
 * RatioView attribute or set in code.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;


public class RatioImageView extends ImageView {

	// imageView用
	private float ratio;

	public RatioImageView(Context context) {
		this(context, null);
	}

	public RatioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs, 0);
	}

	public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttributes(context, attrs, defStyleAttr);
	}

	private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, com.obvolio.radar.tv.R.styleable.RatioView, defStyleAttr, 0);
		// -1 marks an absent attribute; any ratio of zero or below leaves the normal measurement
		// untouched.
		ratio = typedArray.getFloat(com.obvolio.radar.tv.R.styleable.RatioView_ratio, -1);
		typedArray.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The normal measure must run first because the width it produces is the base for the
		// height.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		if (ratio > 0f) {
			// Truncates: width 300 with ratio 0.75 gives height 225.
			int height = (int) (width * ratio);
			setMeasuredDimension(width, height);
		}
	}

	/**
	 * Takes an int, so code can set only whole ratios such as 1 for a square; fractions come from
	 * XML. requestLayout makes the new ratio take effect.
	 */
	public void setRatio(int ratio) {
		this.ratio = ratio;
		requestLayout();
	}
}
