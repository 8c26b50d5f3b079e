/*
 * Arranges up to four child ImageViews inside one box whose size comes from the measure specs or
 * from a density-scaled default. onLayout chooses a pattern from the child count: one fills the
 * box, two become left and right halves, three are a left half plus stacked right quarters, and
 * four take the quarters. Every split leaves a gap of exactly spacing pixels between neighbours.
 * Child views come from the inherited imagePool and are reset before each use. The box's bottom
 * edge is taken from the view's width, so the laid-out area follows the width rather than the
 * measured height.
 */
package com.obvolio.radar.tv.flow.image;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.fenranix.library.image.ImageGrid;

/**
 * ImageGrid for flow list.
 * One image fills the grid, two split it into left and right halves,
 * three put one on the left half and two stacked on the right,
 * four fill the quarters.
 */
public class FlowImageGrid extends ImageGrid {

    /**
     * Holds 100 until init runs and then holds that value converted from dp to pixels; onMeasure
     * uses it whenever a spec gives no size.
     */
    private int defaultSize = 100;
    /**
     * These four edges are recomputed on every onLayout and only used during that pass.
     */
    private int left;
    private int right;
    private int top;
    private int bottom;

    public FlowImageGrid(Context context) {
        super(context);
        init();
    }

    public FlowImageGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FlowImageGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    public FlowImageGrid(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }

    private void init() {
        // Field initialisers run before the constructor body, so this converts 100 dp; at a
        // density of 2.0 defaultSize becomes 200 px.
        setDefaultSize(defaultSize);
        // Caps the inherited image count at 4, the largest count onLayout can arrange.
        maxImageCount = 4;
    }


    private void layoutRightHalf(View child, int left, int top, int right, int bottom) {
        // The left edge is the midpoint pushed right by half the spacing; with left 0, right 200
        // and spacing 10 the child starts at 105, while layoutLeftHalf ends its child at 95,
        // leaving a 10 px gap.
        child.layout((int) (left + (right - left + spacing) / 2F), top, right, bottom);
    }


    private void layoutBottomRight(View child, int left, int top, int right, int bottom) {
        // Both the left and top edges use the "+ spacing" midpoint, so this quarter sits half a
        // gap past the centre on each axis.
        child.layout((int) (left + (right - left + spacing) / 2F), (int) (top + (bottom - top + spacing) / 2F), right, bottom);
    }

    private void layoutTopRight(View child, int left, int top, int right, int bottom) {
        // The horizontal edge matches layoutRightHalf and the bottom uses "- spacing", so this
        // quarter stops half a gap above the vertical midpoint.
        child.layout((int) (left + (right - left + spacing) / 2F), top, right, (int) (top + (bottom - top - spacing) / 2F));
    }

    private void layoutBottomLeft(View child, int left, int top, int right, int bottom) {
        // Mirror of layoutTopRight: the top edge is pushed below the midpoint and the right edge
        // stops before it.
        child.layout(left,
                (int) (top + (bottom - top + spacing) / 2F),
                (int) (left + (right - left - spacing) / 2F),
                bottom);
    }


    private void layoutTopLeft(View child, int left, int top, int right, int bottom) {
        // Both far edges use "- spacing", so this quarter ends half a gap before the centre on
        // each axis; with a 200 px box and spacing 10 it spans 0..95 on each axis.
        child.layout(left,
                top,
                (int) (left + (right - left - spacing) / 2F),
                (int) (top + (bottom - top - spacing) / 2F));
    }

    private void layoutLeftHalf(View child, int left, int top, int right, int bottom) {
        // Takes the full height with the same right edge as layoutTopLeft, so it lines up with the
        // quarter views in the three-image pattern.
        child.layout(left,
                top,
                (int) (left + (right - left - spacing) / 2F),
                bottom);
    }

    @Override
    protected boolean shouldHideWhenEmpty() {
        // Returning false tells the base class not to hide this grid when it has no images.
        return false;
    }

    @Override
    protected ImageView obtainImageView(int key) {
        // Pooled views may carry settings from an earlier use, so the layout params and scale type
        // below are applied to every view, whether it is reused or new.
        ImageView imageView = imagePool.acquire();
        if (imageView == null) {
            imageView = new ImageView(getContext());
        }
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // CENTER_CROP fills each cell and crops the overflow instead of letterboxing.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    protected void resetSingleChild(int count) {
        // The count argument is not consulted; every current child is collapsed to an empty
        // rectangle.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            childAt.layout(0, 0, 0, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Child counts of zero or above four match no branch below, so those children keep their
        // previous bounds.
        int count = getChildCount();
        left = getPaddingLeft();
        top = getPaddingTop();
        right = getWidth() - getPaddingRight();
        bottom = getWidth() - getPaddingTop() - getPaddingBottom();
        if (count == 1) {
            getChildAt(0).layout(left, top, right, bottom);
        } else if (count == 2) {
            layoutLeftHalf(getChildAt(0), left, top, right, bottom);
            layoutRightHalf(getChildAt(1), left, top, right, bottom);
        } else if (count == 3) {
            layoutLeftHalf(getChildAt(0), left, top, right, bottom);
            layoutTopRight(getChildAt(1), left, top, right, bottom);
            layoutBottomRight(getChildAt(2), left, top, right, bottom);
        } else if (count == 4) {
            layoutTopLeft(getChildAt(0), left, top, right, bottom);
            layoutTopRight(getChildAt(1), left, top, right, bottom);
            layoutBottomLeft(getChildAt(2), left, top, right, bottom);
            layoutBottomRight(getChildAt(3), left, top, right, bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // View.getDefaultSize returns defaultSize only for UNSPECIFIED specs and the spec's own
        // size otherwise; under AT_MOST 300 the grid measures 300 even when defaultSize is 200.
        setMeasuredDimension(getDefaultSize(defaultSize, widthMeasureSpec),
                getDefaultSize(defaultSize, heightMeasureSpec));
    }

    public void setDefaultSize(float defaultSize) {
        // Called with dp and stores pixels; the result is truncated by the int cast, so 33.3 px
        // becomes 33.
        Resources resources = getContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        this.defaultSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultSize, dm);
    }
}
