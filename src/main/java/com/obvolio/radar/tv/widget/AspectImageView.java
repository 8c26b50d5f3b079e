/*
 * Extends the compat image view so that, when adjustViewBounds is on, one measured dimension is
 * derived from the other using the drawable's intrinsic aspect ratio. Two XML flags choose which
 * side follows, and the constructor rejects enabling both. With neither flag set, no drawable, or
 * no intrinsic size, measurement falls back to the standard ImageView logic.
 */
package com.obvolio.radar.tv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.obvolio.radar.tv.R;

/**
 * 自定义的AspectRatioImageView。
 * 当adjustViewBounds==false的时候直接显示
 * 否则按照指定的方向{@link R.styleable#AspectImageView_width_follow_height}，{@link R.styleable#AspectImageView_height_follow_width}伸展
 */
public class AspectImageView extends AppCompatImageView {

    private final boolean widthFollowHeight;
    private final boolean heightFollowWidth;
    /**
     * Mirrors the last value passed to setAdjustViewBounds. onMeasure also reads
     * getAdjustViewBounds(), so scaling applies when either reports true.
     */
    private boolean adjustViewBounds;

    public AspectImageView(Context context) {
        this(context, null);
    }

    public AspectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectImageView);
        widthFollowHeight = a.getBoolean(R.styleable.AspectImageView_width_follow_height, false);
        heightFollowWidth = a.getBoolean(R.styleable.AspectImageView_height_follow_width, false);
        a.recycle();
        // The flags are mutually exclusive because each derives one side from the other, so
        // setting both would leave no fixed side.
        if (widthFollowHeight && heightFollowWidth) {
            throw new RuntimeException("AspectRatioImageView could not set both width_follow_height and height_follow_width true");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        boolean currentAdjustViewBounds = getAdjustViewBounds();
        if (!adjustViewBounds && !currentAdjustViewBounds) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // get the intrinsic image size
            final int intrinsicDrawableWidth = drawable.getIntrinsicWidth();
            final int intrinsicDrawableHeight = drawable.getIntrinsicHeight();

            // get the size
            final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            final int widthMode = MeasureSpec.getMode(widthMeasureSpec);

            // only scale by the drawable's aspect ratio when it has an intrinsic size
            if (intrinsicDrawableWidth > 0 && intrinsicDrawableHeight > 0) {
                // Only the size part of each spec is used, so the followed side takes the parent's
                // offered size whatever its mode.
                if (widthFollowHeight) {
                    // Example: a 200x100 drawable with heightSize 300 measures 600x300. Integer
                    // division truncates, so a 3x2 drawable at height 101 gets width 151 (303/2).
                    setMeasuredDimension(heightSize * intrinsicDrawableWidth / intrinsicDrawableHeight, heightSize);
                } else if (heightFollowWidth) {
                    // Same ratio in the other direction: a 200x100 drawable at width 300 measures
                    // 300x150.
                    setMeasuredDimension(widthSize, widthSize * intrinsicDrawableHeight / intrinsicDrawableWidth);
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        this.adjustViewBounds = adjustViewBounds;
        super.setAdjustViewBounds(adjustViewBounds);
    }
}
