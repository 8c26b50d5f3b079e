/*
 * A flow layout that shows a list of strings as single-line TextView chips, wrapping them onto new
 * rows when a row is full. Each public label method changes the labels list and then calls
 * refreshViews. That method adds or removes children until there is one TextView per label, then
 * restyles every child from fields read once from XML attributes in the constructor. onMeasure and
 * onLayout run the same left-to-right wrap walk: one to size the view, the other to place children
 * by their measured sizes. The wrap test in onMeasure uses the spec width, while onLayout uses its
 * own laid-out width.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvolio.radar.tv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Function: 标签的显示View
 */

public class LabelView extends ViewGroup {
    /**
     * Label i is shown by child i; refreshViews keeps the child count equal to this list's size.
     */
    private List<String> labels = new ArrayList<>();

    //item 的左右间距

    private int horizontalSpacing = 0;
    /**
     * Used twice: half of it goes to each chip's top and bottom margins, and the full value is
     * added between rows in onMeasure and onLayout.
     */
    private int verticalSpacing = 0;
    /**
     * Pixels; 0 means "not set", so refreshViews leaves each TextView's own default size alone.
     */
    private int textSize = 0;
    private int backgroundColor;
    private int cornerRadius;
    private int textColor;
    /**
     * Inner padding of every chip TextView, separate from the LabelView's own padding.
     */
    private int paddingLeft,paddingTop,paddingRight,paddingBottom;

    /**
     * Each side gets half the spacing, so two neighbouring chips' margins add up to about the full
     * spacing; with integer division a spacing of 9 gives 4 per side, so the gap is 8.
     */
    private void applyMargins(MarginLayoutParams marginLayoutParams) {
        marginLayoutParams.leftMargin = marginLayoutParams.rightMargin = horizontalSpacing /2;
        marginLayoutParams.topMargin = marginLayoutParams.bottomMargin = verticalSpacing / 2;
    }
    public LabelView(Context context) {
        this(context,null);
    }

    /**
     * Reconciles children with labels by trimming or appending only at the end, so existing
     * TextViews are reused. Every child is then restyled, so a change to one label costs a pass
     * over all of them.
     */
    private void refreshViews() {
        int occ = getChildCount();
        int now = labels.size();
        if (occ > now) {
            // Extra children are dropped from the tail, e.g. 5 children and 3 labels gives
            // removeViews(3, 2).
            removeViews(now, occ - now);
        } else if (occ < now) {
            for (int i = occ; i < now; i++) {
                TextView textView = new TextView(getContext());
                LayoutParams layoutParams = generateDefaultLayoutParams();
                // generateDefaultLayoutParams returns MarginLayoutParams, which the cast in the
                // loop below depends on.
                addView(textView, layoutParams);
            }
        }
        occ = getChildCount();
        for (int i = 0; i < occ; i++) {
            TextView textView = (TextView) getChildAt(i);
            textView.setText(labels.get(i));
            MarginLayoutParams layoutParams = (MarginLayoutParams) textView.getLayoutParams();
            applyMargins(layoutParams);
            Drawable background = textView.getBackground();
            GradientDrawable gradientDrawable;
            // An existing GradientDrawable is reused, so repeated refreshes restyle it instead of
            // allocating a new one.
            if (background instanceof GradientDrawable) {
                gradientDrawable = (GradientDrawable) background;
            } else {
                gradientDrawable = new GradientDrawable();
            }
            gradientDrawable.setColor(backgroundColor); //  背景颜色
            gradientDrawable.setCornerRadius(cornerRadius);
            textView.setBackgroundDrawable(gradientDrawable);
            // COMPLEX_UNIT_PX matches getDimension, which returned pixels in the constructor.
            if (textSize != 0)
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            textView.setTextColor(textColor);
            textView.setPadding(paddingLeft,paddingTop,paddingRight,paddingBottom);
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public LabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LabelView);
        horizontalSpacing = (int) array.getDimension(R.styleable.LabelView_labelHorizontalSpacing, 0);
        verticalSpacing = (int) array.getDimension(R.styleable.LabelView_labelVerticalSpacing, 0);
        // A single labelPadding value wins over the four per-side values.
        if (array.hasValue(R.styleable.LabelView_labelPadding)){
            paddingLeft = (int) array.getDimension(R.styleable.LabelView_labelPadding, 0); // 内边距
            paddingBottom = paddingRight = paddingTop = paddingLeft;
        }else {
            paddingLeft = (int) array.getDimension(R.styleable.LabelView_labelPaddingLeft, 0); // 内边距
            paddingTop = (int) array.getDimension(R.styleable.LabelView_labelPaddingTop, 0); // 内边距
            paddingRight = (int) array.getDimension(R.styleable.LabelView_labelPaddingRight, 0); // 内边距
            paddingBottom = (int) array.getDimension(R.styleable.LabelView_labelPaddingBottom, 0); // 内边距
        }
        backgroundColor = array.getColor(R.styleable.LabelView_labelBackgroundColor, Color.WHITE);
        textColor = array.getColor(R.styleable.LabelView_labelTextColor, Color.parseColor("#101010"));
        cornerRadius = (int) array.getDimension(R.styleable.LabelView_labelCornerRadius, 0);
        // Without the attribute, textSize stays 0 and refreshViews keeps the TextView's default
        // size.
        if (array.hasValue(R.styleable.LabelView_labelTextSize)) {
            textSize = (int) array.getDimension(R.styleable.LabelView_labelTextSize, 16);
        }
        array.recycle();

        if (isInEditMode()) {
            List<String> labels  = new ArrayList<>(6);
            labels.add("1sakldkfjl;");
            labels.add("2sakldkfjl;");
            setLabel(labels);
        }
    }

    public void setLabel(String label) {
        labels.clear();
        labels.add(label);
        refreshViews();
    }

    /**
     * Appends one label; refreshViews still restyles every existing chip.
     */
    public void addLabel(String label) {
        labels.add(label);
        refreshViews();
    }

    /**
     * The caller's list is copied into the field, and a null list simply clears all labels.
     */
    public void setLabel(List<String> labels) {
        this.labels.clear();
        if (labels != null) this.labels.addAll(labels);
        refreshViews();
    }

    public void clearLabels() {
        this.labels.clear();
        refreshViews();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Params that are not MarginLayoutParams are wrapped, so the casts in refreshViews and in
        // measuring see margin params.
        return p instanceof MarginLayoutParams ? p : new MarginLayoutParams(p);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        MarginLayoutParams layoutParams = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        applyMargins(layoutParams);
        return layoutParams;
    }

    @Override
    public boolean isInEditMode() {
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int maxWidth = 0;
        int totalHeight = getPaddingTop() + getPaddingBottom();
    
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
    
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
    
        boolean widthExactly;
        boolean heightExactly;
    
        widthExactly = modeWidth == MeasureSpec.EXACTLY ;
        heightExactly = modeHeight == MeasureSpec.EXACTLY;
    
        // An exact size is taken as given, but the children are still measured: onLayout places
        // them by their measured sizes.
        if(widthExactly && heightExactly){
            measureChildren(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(sizeWidth,sizeHeight);
            return;
        }
    
        //测量每一个孩子,按照流式布局
    
        int left = getPaddingLeft();
        // right tracks how far the current row extends, including both horizontal paddings, so it
        // can be compared directly with the full spec width.
        int right = left+ getPaddingRight();
        int lineHeight = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            measureChild(child,widthMeasureSpec,heightMeasureSpec);
            int childHeight= child.getMeasuredHeight();
            int childWidth= child.getMeasuredWidth();
    
            MarginLayoutParams marginLayoutParams = null;
            if (child.getLayoutParams() instanceof MarginLayoutParams) {
                marginLayoutParams = (MarginLayoutParams) child.getLayoutParams();
            }
            int leftMargin = marginLayoutParams == null ? 0 : marginLayoutParams.leftMargin;
            int rightMargin = marginLayoutParams == null ? 0 : marginLayoutParams.rightMargin;
            int topMargin = marginLayoutParams == null ? 0 : marginLayoutParams.topMargin;
            int bottomMargin = marginLayoutParams == null ? 0 : marginLayoutParams.bottomMargin;
            // Fit test, where the very first child's left margin is ignored. Example with width
            // 300, paddings 10+10, three 120-wide chips and margins 10: chip 0 fits (right 150,
            // maxWidth 140); chip 1 fits (280 ≤ 300, right 290, maxWidth 280); chip 2 gives 420 >
            // 300, so it wraps.
            if ( right + childWidth +  (i==0?0:leftMargin) > sizeWidth){//超出屏幕宽
                totalHeight+=lineHeight+ verticalSpacing;
                right = getPaddingLeft()+getPaddingRight()+childWidth+rightMargin;
                // After any wrap, the measured width becomes the whole available width.
                maxWidth= sizeWidth;
            }else {
                int end = right + childWidth;
                right+=i==0?childWidth+rightMargin:childWidth+rightMargin+leftMargin;
                if(maxWidth<end){
                    maxWidth = i==0?end:end+leftMargin;
                }
            }
            //累加最后一行的高度
            if(i==childCount-1) {
                // Each row adds the height of its most recent child via lineHeight. The last row
                // is only added here, using the final child's height.
                totalHeight += childHeight;
            }
            // This is the last child's height, not the tallest one in the row, so taller earlier
            // chips are not counted.
            lineHeight=childHeight;
        }
    
        if(!widthExactly){
            maxWidth=Math.min(maxWidth,sizeWidth);
        } else {
            maxWidth = sizeWidth;
        }
        if(heightExactly){
            totalHeight=sizeHeight;
        }
    
    
        // With no children, the height is just the vertical padding, raised to the minimum height
        // if that is larger.
        totalHeight = totalHeight >= getMinimumHeight() ? totalHeight : getMinimumHeight();
        setMeasuredDimension(maxWidth, totalHeight);
    
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingStart = getPaddingLeft();
        int paddingEnd = getPaddingRight();
        int top = getPaddingTop();
        int left = paddingStart;
        int lineHeight = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            MarginLayoutParams marginLayoutParams = null;
            if (child.getLayoutParams() instanceof MarginLayoutParams) {
                marginLayoutParams = (MarginLayoutParams) child.getLayoutParams();
            }
            int leftMargin = marginLayoutParams == null ? 0 : marginLayoutParams.leftMargin;
            int rightMargin = marginLayoutParams == null ? 0 : marginLayoutParams.rightMargin;
            int topMargin = marginLayoutParams == null ? 0 : marginLayoutParams.topMargin;
            int bottomMargin = marginLayoutParams == null ? 0 : marginLayoutParams.bottomMargin;
            int right = left + childWidth;
            // 下一个子view的起始位置
            int nextLeft;
            // Wrap when this child, its left margin (except for child 0) and the end padding would
            // pass the view's laid-out width.
            if (right + paddingEnd + (i==0?0:leftMargin) > r - l) {//超出屏幕宽
                top += lineHeight + verticalSpacing;
                left = paddingStart;
                // A wrapped child starts at the left padding with no left margin applied.
                nextLeft = paddingStart + childWidth + rightMargin;
            } else if (i == 0) {
                nextLeft = right + rightMargin;
            } else {
                nextLeft = right + rightMargin + leftMargin;
                // Non-first children in a row are shifted by their left margin; nextLeft already
                // includes the previous child's right margin, so the gap is rightMargin +
                // leftMargin.
                left += leftMargin;
            }
            // Children sit at the row's top edge; topMargin and bottomMargin play no part in
            // placement.
            child.layout(left, top, left + childWidth, top + childHeight);
            lineHeight = childHeight;
            left = nextLeft;
        }
    }
}
