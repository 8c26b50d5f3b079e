/*
 * Draws a circular indicator: a white disc of innerRadius inside a translucent ring that reaches
 * outerRadius. While animating, currentRadius takes the place of the disc edge. Up to outerRadius
 * the disc grows and the ring thins; beyond it the disc stays at outerRadius and a pink ring is
 * drawn outside it. onMeasure supplies the center, init sets the sizes and paints, and the update
 * listener feeds currentRadius and requests redraws.
 */
package com.obvolio.obvolioTV.record;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class FanProgressBar extends View{

    private Paint trackPaint;
    private Paint progressPaint;
    private Paint fillPaint;
    private float innerRadius=15f;
    private float outerRadius=15f;
    private float currentRadius=innerRadius;
    private int centerX;
    private int centerY;
    /**
     * Each ring is a stroked circle at the midpoint of its two edges, since a stroke spreads
     * equally on both sides of its path; widths are reset on every draw because the paints are
     * shared.
     */
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if(!animating)
        {
            canvas.drawCircle(centerX,centerY,innerRadius,fillPaint);
            trackPaint.setStrokeWidth(outerRadius-innerRadius);
            // With 30dp inner and 40dp outer, a 10dp stroke at radius 35dp covers exactly 30 to
            // 40dp.
            canvas.drawCircle(centerX,centerY,(outerRadius+innerRadius)/2,trackPaint);
        }
        else
        {
            if(currentRadius<=outerRadius)
            {
                canvas.drawCircle(centerX,centerY,currentRadius,fillPaint);
                trackPaint.setStrokeWidth(outerRadius-currentRadius);
                canvas.drawCircle(centerX,centerY,(outerRadius+currentRadius)/2,trackPaint);
            }

            else
            {
                // For example, with currentRadius 50 and outer 40, the disc is capped at 40 and a
                // 10-wide ring at radius 45 covers 40 to 50.
                canvas.drawCircle(centerX,centerY,outerRadius,fillPaint);
                progressPaint.setStrokeWidth(currentRadius-outerRadius);
                canvas.drawCircle(centerX,centerY,(outerRadius+currentRadius)/2,progressPaint);
            }
        }


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Integer division, so a width of 101 puts the center at 50.
        centerX = this.getMeasuredWidth() / 2;
        centerY = this.getMeasuredHeight() / 2;
    }

    public FanProgressBar(Context context) {
        this(context, null);
    }

    public FanProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    private boolean animating=false;
    public FanProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Converts dp to pixels so the size matches across screen densities; this replaces the
        // field defaults.
        innerRadius= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,30,this.getResources().getDisplayMetrics());
        // A third larger than inner, so 30dp gives 40dp.
        outerRadius=innerRadius*4/3.0f;
        currentRadius=innerRadius;
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        progressPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(outerRadius-innerRadius);
        trackPaint.setColor(Color.parseColor("#99FFFFFF"));
        fillPaint.setColor(Color.WHITE);
        progressPaint.setColor(Color.parseColor("#7fEE2668"));
    }

    public void setInnerRadius(float radius) {
        this.innerRadius = radius;
        invalidate();
    }
    public void setOuterRadius(float radius)
    {
        this.outerRadius=radius;
        invalidate();
    }
    public void setMaxProgress(float maxProgress) {

        invalidate();
    }
    ValueAnimator.AnimatorUpdateListener listener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // intValue truncates, so the radius moves in whole pixels, and 45.7 becomes 45.
            currentRadius = ((Float) animation.getAnimatedValue()).intValue();
            invalidate();
        }
    };
    public void setProgress(float progress)
    {
    }
}
