/*
 * Measures as a FrameLayout whose height can only grow: every pass keeps the largest positive
 * height the parent has offered, and measures both itself and its children at exactly that height.
 */
package com.obvolio.radar.tv.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VideoPreViewWrapView extends FrameLayout {

    private int maxHeight;

    public VideoPreViewWrapView(Context context) {
        super(context);
    }

    public VideoPreViewWrapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPreViewWrapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoPreViewWrapView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Keep the largest height seen so far so the view never shrinks
        if (height > 0) {
            if (maxHeight < height)
                maxHeight = height;
        }

        // The parent's height mode is dropped here. For example, offers of 300 and then 200 both
        // measure at 300, and if only 0 has ever been offered, maxHeight stays 0.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY));
    }

}
