/*
 * Builds a text view whose background is drawn in code from XML attributes. initAttributes reads
 * the styled attributes once. It fills a normal GradientDrawable, and an optional
 * pressed-or-selected one, through applyCorners and applyInsets, and sets both inside a
 * StateListDrawable as the background. It can replace the text with a single bitmap icon. It makes
 * the view clickable, with a two- or three-state text color list, only when both text colors are
 * given.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.obvolio.radar.tv.R;

public class ShapeTextView extends AppCompatTextView {

	private StateListDrawable stateDrawable;//Drawable的集合
	private GradientDrawable normalDrawable;//未被点击时的Drawble
	/**
	 * Used for either the pressed or the selected state, depending on stvPressedType; it is left
	 * unconfigured when no pressed solid color is given.
	 */
	private GradientDrawable selectedDrawable;//被点击后的Drawable

	/**
	 * Read by applyCorners for both drawables; when nonzero it overrides the four per-corner
	 * radii.
	 */
	private int cornerRadius;//不为0表示四个角是同一个弧度的
	/**
	 * Also the distance applyInsets pushes a side outward, so all insets are zero when no stroke
	 * width is set.
	 */
	private int strokeWidth;//边线的宽度

	public ShapeTextView(Context context) {
		super(context);
	}


	public ShapeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttributes(context, attrs);
	}

	public ShapeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	/**
	 * Relies on normalDrawable, which only initAttributes creates. The background becomes the bare
	 * normal shape, so the state list, the pressed look and the layer insets are no longer shown.
	 */
	public void setSolidColor(int color) {
		normalDrawable.setColor(color);
		setBackgroundDrawable(normalDrawable);
	}

	/**
	 * A resource id of 0 is ignored. The resource must be a BitmapDrawable for the cast to
	 * succeed, and the whole text is replaced by a placeholder string drawn as the image through
	 * one ImageSpan.
	 */
	public void setTextDrawable(int drawable) {
		if (drawable != 0) {
			BitmapDrawable bitmap = (BitmapDrawable) getResources().getDrawable(drawable);
			ImageSpan imageSpan = new ImageSpan(getContext(), bitmap.getBitmap());
			SpannableString spannable = new SpannableString("[icon]");
			spannable.setSpan(imageSpan, 0, "[icon]".length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			setText(spannable);
		}
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		int colorPressed = 0;  //被按下的字体颜色
		int colorNormal = 0;  //正常的字体颜色
		int colorSolidNormal = 0; // 正常颜色
		int colorSolidPressed = 0; // 选中颜色
		int radiusLeftTop = 0; //左上角半径
		int radiusLeftBottom = 0; //左下角半径
		int radiusRightTop = 0; //右上角半径
		int radiusRightBottom = 0; //右下角半径
		int colorStroke = 0; //边线的颜色
		boolean pressedType = false;//控制状态效果和字体颜色是点击还是选中,true为选中false为点击, 默认为点击
		boolean insetLeft = false;   //四个方向是否偏移一个边线宽度
		boolean insetRight = false;
		boolean insetTop = false;
		boolean insetBottom = false;
		Drawable icon;

		// Each missing attribute falls back to 0 or false, and 0 later means "not given", so a
		// fully transparent color counts as missing too.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.shapeTextView);
		colorStroke = ta.getColor(R.styleable.shapeTextView_stvStrokeColor, 0);

		cornerRadius = ta.getDimensionPixelSize(R.styleable.shapeTextView_stvCornerRadius, 0);
		radiusLeftTop = ta.getDimensionPixelSize(R.styleable.shapeTextView_stvRadiusLeftTop, 0);
		radiusLeftBottom = ta.getDimensionPixelSize(R.styleable.shapeTextView_stvRadiusLeftBottom, 0);
		radiusRightTop = ta.getDimensionPixelSize(R.styleable.shapeTextView_stvRadiusRightTop, 0);
		radiusRightBottom = ta.getDimensionPixelSize(R.styleable.shapeTextView_stvRadiusRightBottom, 0);
		strokeWidth = ta.getDimensionPixelSize(R.styleable.shapeTextView_stvStrokeWidth, 0);

		// These two attributes feed the text color list below, not the border; only stvStrokeColor
		// colors the stroke.
		colorNormal = ta.getColor(R.styleable.shapeTextView_stvStrokeNormal, 0);
		colorPressed = ta.getColor(R.styleable.shapeTextView_stvStrokePressed, 0);
		colorSolidNormal = ta.getColor(R.styleable.shapeTextView_stvSolidNormal, 0);
		colorSolidPressed = ta.getColor(R.styleable.shapeTextView_stvSolidPressed, 0);

		pressedType = ta.getBoolean(R.styleable.shapeTextView_stvPressedType, false);

		insetLeft = ta.getBoolean(R.styleable.shapeTextView_stvInsetLeft, false);
		insetRight = ta.getBoolean(R.styleable.shapeTextView_stvInsetRight, false);
		insetTop = ta.getBoolean(R.styleable.shapeTextView_stvInsetTop, false);
		insetBottom = ta.getBoolean(R.styleable.shapeTextView_stvInsetBottom, false);

		icon = ta.getDrawable(R.styleable.shapeTextView_stvIcon);

		// Every needed value is copied into locals first, because the TypedArray must not be read
		// after recycle.
		ta.recycle();

		// The pressed/selected layer must be added before the normal one. A StateListDrawable
		// takes the first entry whose states match, and the normal entry's empty state set matches
		// everything, so swapping the calls would hide the pressed look.
		stateDrawable = new StateListDrawable();
		normalDrawable = new GradientDrawable();
		selectedDrawable = new GradientDrawable();

		//按下效果,区别是点击还是选中
		addStateLayer(radiusLeftTop, radiusLeftBottom, radiusRightBottom, radiusRightTop, colorStroke,
				colorSolidPressed, insetLeft, insetRight, insetTop, insetBottom, pressedType);

		//正常效果
		buildNormalState(radiusLeftTop, radiusLeftBottom, radiusRightBottom, radiusRightTop, colorStroke, colorSolidNormal,
				insetLeft, insetRight, insetTop, insetBottom);
		setBackgroundDrawable(stateDrawable);

		// Same placeholder-span technique as setTextDrawable, fed from stvIcon; the drawable must
		// be a BitmapDrawable.
		if (icon != null) {
			BitmapDrawable bitmap = (BitmapDrawable) icon;
			ImageSpan imageSpan = new ImageSpan(getContext(), bitmap.getBitmap());
			SpannableString spannable = new SpannableString("[icon]");
			spannable.setSpan(imageSpan, 0, "[icon]".length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			setText(spannable);
		}
		//字体颜色没有全部设置时不可点击
		if (colorNormal == 0 || colorPressed == 0) {
			// If either text color is missing (0), the view stays unclickable and its text color
			// is left as it was.
			setClickable(false);
		} else {
			setClickable(true);
			ColorStateList colorList;
			// ColorStateList also takes the first matching entry, so the empty default set must
			// come last. In selected mode a selected view gets colorPressed and any other state
			// gets colorNormal.
			if (pressedType) {
				int[][] states = new int[2][1];
				states[0] = new int[]{android.R.attr.state_selected,};
				states[1] = new int[]{};

				int[] colors = new int[]{colorPressed, colorNormal};
				colorList = new ColorStateList(states, colors);
			} else {
				// Click mode gives colorPressed to both pressed and selected views, and
				// colorNormal only to the plain state, while the background in this mode reacts
				// only to state_pressed.
				int[][] states = new int[3][1];
				states[0] = new int[]{android.R.attr.state_selected,};
				states[1] = new int[]{android.R.attr.state_pressed,};
				states[2] = new int[]{};
				int[] colors = new int[]{colorPressed, colorPressed, colorNormal};
				colorList = new ColorStateList(states, colors);
			}

			setTextColor(colorList);
		}
	}

	// 创建normal drawable
	private void buildNormalState(int radiusLeftTop, int radiusLeftBottom, int radiusRightBottom, int radiusRightTop, int strokeColor,
								  int solidColor, boolean insetLeft, boolean insetRight, boolean insetTop, boolean insetBottom) {
		normalDrawable.setColor(solidColor);
		normalDrawable.setStroke(strokeWidth, strokeColor);
		applyCorners(normalDrawable, radiusLeftTop, radiusLeftBottom, radiusRightBottom, radiusRightTop);
		// The one-layer LayerDrawable exists so that setLayerInset can offset the shape.
		LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{normalDrawable});
		//按需把各个方向向外偏移一个边线宽度,所以使用负值
		applyInsets(layerDrawable, 0, insetLeft, insetRight, insetTop, insetBottom);
		// An empty state set is the catch-all entry used when no earlier entry matches.
		stateDrawable.addState(new int[]{}, layerDrawable);

	}

	// 设置被点击时的效果
	private void addStateLayer(int radiusLeftTop, int radiusLeftBottom, int radiusRightBottom, int radiusRightTop, int strokeColor, int solidColor,
							   boolean insetLeft, boolean insetRight, boolean insetTop, boolean insetBottom, boolean isSelected) {
		// A pressed solid color of 0 adds no state entry, so pressing or selecting keeps showing
		// the normal background.
		if (solidColor != 0) {
			selectedDrawable.setColor(solidColor);
			selectedDrawable.setStroke(strokeWidth, strokeColor);
			applyCorners(selectedDrawable, radiusLeftTop, radiusLeftBottom, radiusRightBottom, radiusRightTop);
			LayerDrawable layerDrawableSelected = new LayerDrawable(new Drawable[]{selectedDrawable});
			applyInsets(layerDrawableSelected, 0, insetLeft, insetRight, insetTop, insetBottom);

			// isSelected comes from stvPressedType. True ties the layer to state_selected, a
			// lasting look set through setSelected; false ties it to the brief state_pressed.
			if (isSelected) {
				stateDrawable.addState(new int[]{android.R.attr.state_selected}, layerDrawableSelected);
			} else {
				stateDrawable.addState(new int[]{android.R.attr.state_pressed}, layerDrawableSelected);
			}
		}
	}

	private void applyCorners(GradientDrawable drawable, int radiusLeftTop, int radiusLeftBottom, int radiusRightBottom, int radiusRightTop) {
		if (cornerRadius != 0) {
			drawable.setCornerRadius(cornerRadius);
		} else if (radiusLeftTop != 0 || radiusLeftBottom != 0 || radiusRightTop != 0 || radiusRightBottom != 0) {
			// setCornerRadii takes x/y pairs clockwise from the top-left: top-left, top-right,
			// bottom-right, bottom-left. With radiusLeftTop 8 and the rest 0, the array is
			// [8,8,0,0,0,0,0,0], which rounds only the top-left corner; all zeros leave square
			// corners.
			float[] corners = new float[]{
					radiusLeftTop, radiusLeftTop,
					radiusRightTop, radiusRightTop,
					radiusRightBottom, radiusRightBottom,
					radiusLeftBottom, radiusLeftBottom
			};
			drawable.setCornerRadii(corners);
		}
	}

	private void applyInsets(LayerDrawable layerDrawable, int index, boolean insetLeft, boolean insetRight, boolean insetTop, boolean insetBottom) {
		// Negative insets enlarge the layer past the view's bounds. With strokeWidth 3 and only
		// insetLeft set, the insets are (-3,0,0,0), so the shape's left edge and its stroke start
		// 3px beyond the view's left side.
		int left = insetLeft ? -strokeWidth : 0;
		int right = insetRight ? -strokeWidth : 0;
		int top = insetTop ? -strokeWidth : 0;
		int bottom = insetBottom ? -strokeWidth : 0;

		// setLayerInset takes left, top, right, bottom, which differs from the order of the
		// boolean parameters.
		layerDrawable.setLayerInset(index, left, top, right, bottom);
	}
}
