package com.obvolio.radar.tv.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The PK score bar: this side's share in percent fills from the left in one colour, the
 * opponent's the rest in another; a new share slides into place.
 */
public class BattleProgressBar extends View {
    private static final long ANIMATION_MILLIS = 300L;

    private final Paint ownPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint opponentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress = 50f;
    private ValueAnimator animator;

    public BattleProgressBar(Context context) {
        this(context, null);
    }

    public BattleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ownPaint.setColor(0xFFFF4081);
        opponentPaint.setColor(0xFF3F7FFF);
    }

    public void setProgressWithAnimation(int percent) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(progress, Math.max(0, Math.min(100, percent)));
        animator.setDuration(ANIMATION_MILLIS);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float split = getWidth() * progress / 100f;
        canvas.drawRect(0, 0, split, getHeight(), ownPaint);
        canvas.drawRect(split, 0, getWidth(), getHeight(), opponentPaint);
    }
}
