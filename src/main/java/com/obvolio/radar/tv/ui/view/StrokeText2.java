package com.obvolio.radar.tv.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.util.LogUtil;

/**
 * Draws the text twice, as a fill in the text color and then an outline in strokeColor on top. A
 * stroke width of 0 or less draws plain text.
 */
@SuppressLint("AppCompatCustomView")
public class StrokeText2 extends TextView {

    private int strokeColor;
    private float strokeWidth;

    public StrokeText2(Context context) {
        this(context, null);
    }

    public StrokeText2(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public StrokeText2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    public StrokeText2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.StrokedTextAttrs);
            // Index 0 is the stroke color and 1 the stroke width, in styleable order. The color
            // falls back to the current text color and the width to 0, which means no outline.
            strokeColor = arr.getColor(R.styleable.StrokedTextAttrs_textStrokeColor, getCurrentTextColor());
            strokeWidth = arr.getDimensionPixelSize(R.styleable.StrokedTextAttrs_textStrokeWidth, 0);
            arr.recycle();
        } else {
            strokeColor = getCurrentTextColor();
            // dipToPx(0) is 0, so a view built without attributes draws no outline until
            // setStrokeWidth is called.
            strokeWidth = dipToPx(context, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        LogUtil.d("debug_log", "onDraw: " + strokeWidth);
        // Order matters: the fill pass runs first so the stroke pass is drawn over it.
        if (strokeWidth > 0) {
            Paint paint = getPaint();
            paint.setStyle(Paint.Style.FILL);
            super.onDraw(canvas);

            int currentTextColor = getCurrentTextColor();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            // super.onDraw takes its paint color from the text color, so the outline color is
            // applied through setTextColor.
            setTextColor(strokeColor);
            super.onDraw(canvas);

            // Restore the text color so the next fill pass and getCurrentTextColor see the real
            // text color again.
            setTextColor(currentTextColor);
        } else {
            super.onDraw(canvas);
        }
    }

    public void setStrokeColor(int strokeColor) {
        boolean changed = this.strokeColor != strokeColor;
        this.strokeColor = strokeColor;
        if (changed) {
            invalidate();
        }
    }

    /**
     * @param strokeWidth in pixels
     */
    public void setStrokeWidth(int strokeWidth) {
        // Width is in whole pixels, and the int is compared against the float field.
        boolean changed = this.strokeWidth != strokeWidth;
        this.strokeWidth = strokeWidth;
        if (changed) {
            invalidate();
        }
    }

    public int dipToPx(Context context, float dipValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }
}
