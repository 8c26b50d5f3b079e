/*
 * Badge label that draws a rounded pill behind its text. The pill is a circle when the text has at
 * most one character; otherwise it is a wider stadium, widened by four times the top padding. The
 * fill color comes from a ColorDrawable passed to setBackground, or from a fixed badge color
 * resource otherwise. onDraw paints the shape first, then lets TextView draw the centered text on
 * top.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvolio.livestreaming.R;

/**
 * 圆角信息提示
 */

public class BadgeTextView extends TextView {

    private Paint paint;
    private RectF rect;
    /**
     * Widening unit taken from the top padding at construction; later padding changes do not
     * update it.
     */
    private int padding = 0;

    private Drawable background;

    public BadgeTextView(Context context) {
        this(context, null);
    }

    public BadgeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(attrs, 0, 0);
    }

    public BadgeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(attrs, defStyleAttr, 0);
    }

    public BadgeTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint(attrs, defStyleAttr, defStyleRes);
    }

    private void initPaint(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        setGravity(Gravity.CENTER);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        rect = new RectF();
        //use getPaddingTop() to compute padding
        padding = getPaddingTop();
        // If setBackground ran during the superclass constructor, its drawable is already stored,
        // and this call applies its color now that the paint exists.
        updatePaintColor();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shape is drawn before super.onDraw so the text lands on top of it.
        drawBadge(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //compute width
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        // Null or single-character text makes the width equal to the height, giving a square for a
        // circle. Otherwise the width grows by four times the padding; for example, a width of 30
        // with padding 4 becomes 46.
        int measuredWidthSize = (getText() == null || getText().length() == 1) ? measuredHeight : (measuredWidth + padding * 4);
        setMeasuredDimension(measuredWidthSize, measuredHeight);
    }

    @Override
    public void setBackground(Drawable background) {
        // The drawable is kept only for its color and is not passed to the superclass, so it is
        // never drawn as a background. postInvalidate requests a redraw with the new color.
        this.background = background;
        updatePaintColor();
        postInvalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    private void updatePaintColor() {
        int color = background instanceof ColorDrawable ? ((ColorDrawable) background).getColor()
                : ContextCompat.getColor(getContext(), R.color.message_badge_color);
        // paint is still null when setBackground runs from the superclass constructor, so the
        // color is applied later by initPaint.
        if (paint != null) {
            paint.setColor(color);
        }
    }

    private void drawBadge(Canvas canvas) {
        String inString = getText() == null ? "" : getText().toString();
        int measuredHeight = getHeight();
        // Empty text is also drawn as a circle here. A corner radius of half the height turns the
        // ends into semicircles.
        int measuredWidthSize = (inString.length() == 1 || inString.length() == 0) ? measuredHeight : getWidth();
        //update rect
        rect.top = 0;
        rect.bottom = measuredHeight;
        rect.left = 0;
        rect.right = measuredWidthSize;
        //draw rect
        canvas.drawRoundRect(rect, getHeight() / 2.0f, getHeight() / 2.0f, paint);
    }
}
