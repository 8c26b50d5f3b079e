/*
 * Draws waveCount faint white rings around the view's centre, each growing outward from a radius
 * of 80 px by up to maxRadius. A linear animator runs from 0 to 1 over duration and repeats
 * without end. On each update it writes every ring's phase into waveProgress and invalidates the
 * view. onDraw reads that array, along with centerX and centerY, which onMeasure sets.
 */
package com.obvolio.radar.tv.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class WaveView extends View {
    private Paint paint;
    private ValueAnimator animator;
    private float[] waveProgress;

    private float maxRadius = 100;
    private long duration = 2000;
    private int waveCount = 4;//波浪数目
    private int centerX;
    private int centerY;

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimator(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is progress * maxRadius + 80, so a phase of 0.5 gives 130 px and a negative
        // phase gives less than 80.
        for (float progress : waveProgress) { //遍历每一条波浪
            // 半透明白色描边
            paint.setColor(Color.argb(25, 0xFF, 0xFF, 0xFF));
            // 80 为最小半径，progress * maxRadius 为波纹向外扩散的距离
            canvas.drawCircle(centerX, centerY, progress * maxRadius + 80, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;
    }


    private void initAnimator(Context context, AttributeSet attrs) {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        waveProgress = new float[waveCount];
        animator = ValueAnimator.ofFloat(0, 1);

        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float progress = (Float) valueAnimator.getAnimatedValue();
                for (int i = 0; i < waveProgress.length; i++) {
                    // Ring i trails by i / waveCount of a cycle. With progress 0.1, ring 1 gets
                    // -0.15. Once that ring has held a positive phase, it wraps to 0.85 instead,
                    // which keeps the rings evenly spaced. In the first cycle a ring's phase stays
                    // negative until progress reaches i / waveCount.
                    float p = progress - i * 1f / waveCount;
                    if (p < 0 && waveProgress[i] > 0) {
                        p += 1;
                    }
                    waveProgress[i] = p;
                }
                invalidate();
            }
        });
    }
}
