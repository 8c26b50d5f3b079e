/*
 * Lays out one content view, found by its "content_view" tag, under a matrix that sets its scale,
 * rotation and offset from the view centre. Every other child is centred on one corner of the
 * transformed content box, chosen by its layout gravity. The matrix is the shared state: measure
 * and layout both first adjust it through validateTransform, then decompose it into the transform
 * fields they read. Placement depends on the content size being set through setContentWidth and
 * setContentHeight before measure and layout run.
 */
package com.obvolio.obvolioTV.editor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.obvolio.obvolioTV.common.transform.TransformState;
import com.obvolio.radar.tv.R;


public class PasterImageLayout extends ViewGroup {

	/**
	 * Reference size for MODE_IN_FULL_PARENT: a 1280-pixel-wide view scales the matrix by 1280 /
	 * 640 = 2 horizontally.
	 */
	private int baseWidth = 640;

	private int baseHeight = 640;

	/**
	 * Static buffer shared by every instance. onLayout overwrites it and maps it in place on each
	 * pass, as x,y pairs for top-left, top-right, bottom-left and bottom-right.
	 */
	private static final float[] corners = new float[8];
	private int contentWidth, contentHeight;
	View contentView;

	protected final TransformState transform = new TransformState();
	protected final Matrix matrix = new Matrix();

	private static final int MODE_CUSTOM_MATRIX = 1;
	private static final int MODE_IN_CROPVIEW = 2;
	private static final int MODE_IN_FULL_PARENT = 3;

	/**
	 * Selects the one-time matrix adjustment in validateTransform; MODE_IN_CROPVIEW leaves the
	 * matrix as it is.
	 */
	private int mode = MODE_IN_CROPVIEW;

	public PasterImageLayout(Context context) {
		this(context, null);
	}

	// Recursively finds the child tagged "content_view".
	private void findContentView(View view) {
		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				View child = viewGroup.getChildAt(i);
				// Each match overwrites contentView, so when several views carry the tag, the last
				// one reached in this depth-first walk wins.
				String tag = (String) child.getTag();
				if (!TextUtils.isEmpty(tag) && "content_view".equals(tag)) {
					contentView = child;
				}
				if (child instanceof ViewGroup) {
					findContentView(child);
				}
			}
		} else {
			String tag = (String) view.getTag();
			if (!TextUtils.isEmpty(tag) && "content_view".equals(tag)) {
				contentView = view;
			}
		}
	}

	private void applyTransform() {
		transform.fromMatrix(matrix);
		Log.d("EDIT", "Content " + transform.toString());
		// Half of the scaled content size. For content 200x100 at scale 1.5 this gives w=150 and
		// h=75. At centre (540, 960) the content then spans 390,885 to 690,1035.
		float w = transform.scaleX * getContentWidth() / 2;
		float h = transform.scaleY * getContentHeight() / 2;
		float x, y;
		float[] center = getCenter();
		x = center[0];
		y = center[1];
		float r = transform.getRotation();
		getContentView().setRotation(r);
		getContentView().layout((int) (x - w), (int) (y - h), (int) (x + w), (int) (y + h));
	}

	/**
	 * Returns null while the view has no size yet.
	 */
	public float[] getCenter() {
		if (getWidth() != 0 && getHeight() != 0) {
			return new float[]{ getWidth() / 2 + transform.translateX, getHeight() / 2 + transform.translateY };
		} else {
			return null;
		}
	}

	public int getContentHeight() {
		return contentHeight;
	}

	public View getContentView() {
		return contentView;
	}

	public int getContentWidth() {
		return contentWidth;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findContentView(this);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		validateTransform();
		applyTransform();
		// Integer division happens before the widening to float, so an odd width of 201 gives a
		// half-width of 100.
		float w = getContentWidth() / 2;
		float h = getContentHeight() / 2;

		corners[0] = -w;
		corners[1] = -h;
		corners[2] = w;
		corners[3] = -h;
		corners[4] = -w;
		corners[5] = h;
		corners[6] = w;
		corners[7] = h;

		int ox = getWidth() / 2;
		int oy = getHeight() / 2;

		// Applies the full matrix, including rotation, to the unscaled box. The corners therefore
		// follow the content as it is drawn, relative to the view centre that is added next.
		matrix.mapPoints(corners);

		for (int index = 0, count = getChildCount(); index < count; index++) {
			View child = getChildAt(index);
			if (child == getContentView()) {
				continue;
			}
			// Every non-content child must carry CornerLayoutParams, or this cast fails.
			CornerLayoutParams layoutParams = (CornerLayoutParams) child.getLayoutParams();
			int corner = gravityToCorner(layoutParams.gravity);
			// The child is centred on its corner. For a corner mapped to (100, -50) in a 1080x1920
			// view, with a 48x48 child, the centre is (640, 910) and the bounds are 616,886 to
			// 664,934.
			int x = (int) corners[corner] + ox;
			int y = (int) corners[corner + 1] + oy;
			int cw2 = child.getMeasuredWidth() / 2;
			int ch2 = child.getMeasuredHeight() / 2;
			int child_left, child_top, child_right, child_bottom;
			child_left = x - cw2;
			child_top = y - ch2;
			child_right = x + cw2;
			child_bottom = y + ch2;
			Log.d("DIY_FRAME", "child_left : " + child_left + " child_top : " + child_top + " child_right : " + child_right + " child_bottom : " + child_bottom);
			child.layout(child_left, child_top, child_right, child_bottom);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		validateTransform();
		transform.fromMatrix(matrix);
		com.obvolio.obvolioTV.AppLog.log("debug", "PasterImageLayout --> contentWidth = " + getContentWidth() + " contentHeight = " + getContentHeight());
		int w = (int) (transform.scaleX * getContentWidth());
		int h = (int) (transform.scaleY * getContentHeight());
		Log.d("EDIT", "Measure width : " + w + "scaleX :  screen width : " + getWidth() + " 1/8 width : " + getWidth() / 8);
		int wSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
		int hSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
		// The view's own size comes from the incoming specs, while every child, corner children
		// included, is measured exactly at the scaled content size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(wSpec, hSpec);
	}

	public void setContentHeight(int contentHeight) {
		this.contentHeight = contentHeight;
	}

	public void setContentWidth(int contentWidth) {
		this.contentWidth = contentWidth;
	}

	public PasterImageLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	public PasterImageLayout.CornerLayoutParams generateLayoutParams(AttributeSet attrs) {
		return new CornerLayoutParams(getContext(), attrs);
	}

	public PasterImageLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Matrix matrix = new Matrix();
	}

	protected void validateTransform() {
		Log.d("TRANSFORM", "before validateTransform : " + matrix.toString() + "mode : " + mode);
		// Until both content dimensions are known the adjustment is deferred. The mode then stays
		// as it is, so the adjustment still runs on a later pass.
		if (getContentWidth() != 0 && getContentHeight() != 0) {
			switch (mode) {
				case MODE_CUSTOM_MATRIX:
					matrix.preTranslate(0.5f, 0.5f);
					Log.d("VALIDATE", "content_width : " + getContentWidth() + " content_height : " + getContentHeight());
					// This maps content pixels to a unit square around the origin. The later
					// post-scale then stretches that square to the view size.
					matrix.preScale(1 / (float) getContentWidth(), 1 / (float) getContentHeight());
					matrix.postTranslate(-0.5f, -0.5f);
					matrix.postScale(getWidth(), getHeight());
					break;
				case MODE_IN_CROPVIEW:
					return;
				case MODE_IN_FULL_PARENT:
					matrix.postScale((float) getWidth() / baseWidth, (float) getHeight() / baseHeight);
					break;
			}
			Log.d("TRANSFORM", "after validateTransform : " + matrix.toString() + "mode : " + mode);
			// Resetting the mode makes each adjustment apply once, not on every measure and
			// layout.
			mode = MODE_IN_CROPVIEW;
		}
	}

	// Maps a gravity to the index of the matching corner in the corners array.
	private int gravityToCorner(int gravity) {
		int corner = 0;
		int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
		int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;

		// Any vertical gravity other than BOTTOM, CENTER included, counts as top. Any horizontal
		// gravity other than RIGHT counts as left.
		if (vertical != Gravity.TOP && vertical == Gravity.BOTTOM) {
			corner += 2;
		}

		if (horizontal != Gravity.LEFT && horizontal == Gravity.RIGHT) {
			corner += 1;
		}

		// The corner number is doubled to index the x of its pair: BOTTOM|RIGHT gives 3, which is
		// index 6.
		return corner * 2;
	}

	public static class CornerLayoutParams extends MarginLayoutParams {
		public int gravity;

		public CornerLayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EditOverlay_Layout);
			// The default TOP|LEFT maps to corner 0.
			gravity = a.getInteger(0, Gravity.TOP | Gravity.LEFT);
			a.recycle();
		}
	}


}
