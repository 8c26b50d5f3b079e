/*
 * A RelativeLayout that fixes its height to its available width times a ratio read from the
 * RatioView attribute or set in code. Both sizes are passed to the normal layout as exact specs,
 * so children are laid out inside that box.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;


public class RatioRelativeLayout extends RelativeLayout {

	/**
	 * relativelayout & framelayout用
	 */
	private float ratio;

	public RatioRelativeLayout(Context context) {
		this(context, null);
	}

	public RatioRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs, 0);
	}

	public RatioRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttributes(context, attrs, defStyleAttr);
	}

	private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, com.obvolio.radar.tv.R.styleable.RatioView, defStyleAttr, 0);
		ratio = typedArray.getFloat(com.obvolio.radar.tv.R.styleable.RatioView_ratio, -1);
		typedArray.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// The width is taken from the spec size whatever its mode, so an AT_MOST width is treated
		// as exact.
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		resolveWidth(widthMode, widthSize);
		// Truncates: width 720 with ratio 0.5 gives height 360.
		int heightSize = (int) (widthSize * ratio);

		int widthMeasureSpecNew = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
		int heightMeasureSpecNew = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);

		// Both specs are EXACTLY, so the layout takes exactly widthSize by heightSize regardless
		// of its own layout params.
		super.onMeasure(widthMeasureSpecNew, heightMeasureSpecNew);
	}

	/**
	 * Only whole ratios can be set here; requestLayout triggers a new measure with the new value.
	 */
	public void setRatio(int ratio) {
		this.ratio = ratio;
		requestLayout();
	}

	// returns the given size for every mode
	private int resolveWidth(int mode, int size) {
		if (mode == MeasureSpec.EXACTLY) {
			return size;
		}
		return size;
	}
}
