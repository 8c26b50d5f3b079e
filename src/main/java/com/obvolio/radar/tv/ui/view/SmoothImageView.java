package com.obvolio.radar.tv.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A full-screen image that grows out of the thumbnail it was opened from (transformIn, state 1)
 * and shrinks back into it (transformOut, state 2); the listener hears the mode when either ends.
 */
public class SmoothImageView extends AppCompatImageView {

    public static final int STATE_TRANSFORM_IN = 1;
    public static final int STATE_TRANSFORM_OUT = 2;

    public interface TransformListener {
        void onTransformComplete(int mode);
    }

    private int originalWidth;
    private int originalHeight;
    private int originalX;
    private int originalY;
    private int transformState;
    private TransformListener transformListener;

    public SmoothImageView(Context context) {
        super(context);
    }

    public SmoothImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The thumbnail's size and its position on the screen. */
    public void setOriginalInfo(int width, int height, int x, int y) {
        originalWidth = width;
        originalHeight = height;
        originalX = x;
        originalY = y;
    }

    public void setTransformListener(TransformListener listener) {
        transformListener = listener;
    }

    public int getTransformState() {
        return transformState;
    }

    public void transformIn() {
        transform(STATE_TRANSFORM_IN, 0f, 1f);
    }

    public void transformOut() {
        transform(STATE_TRANSFORM_OUT, 1f, 0f);
    }

    private void transform(final int state, float from, float to) {
        transformState = state;
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(300);
        animator.addUpdateListener(animation -> apply((Float) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (state == STATE_TRANSFORM_IN) {
                    transformState = 0;
                }
                if (transformListener != null) {
                    transformListener.onTransformComplete(state);
                }
            }
        });
        post(animator::start);
    }

    /** progress 0: over the thumbnail; 1: the whole view. */
    private void apply(float progress) {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0 || originalWidth == 0 || originalHeight == 0) {
            return;
        }
        float scaleX = originalWidth / (float) width;
        float scaleY = originalHeight / (float) height;
        setPivotX(0);
        setPivotY(0);
        setScaleX(scaleX + (1 - scaleX) * progress);
        setScaleY(scaleY + (1 - scaleY) * progress);
        int[] location = new int[2];
        getLocationOnScreen(location);
        setTranslationX((originalX - (location[0] - getTranslationX())) * (1 - progress));
        setTranslationY((originalY - (location[1] - getTranslationY())) * (1 - progress));
    }
}
