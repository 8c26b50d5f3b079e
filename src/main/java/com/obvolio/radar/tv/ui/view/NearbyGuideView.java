/*
 * A guide overlay that turns a horizontal drag into movement of a BinarySlidingView supplied by
 * the hosting context, which must implement GuideViewProvider for anything to move. A press
 * records the start point and rightward moves scroll the sliding view to follow the finger. On
 * release the view either slides out, after notifying the GuideFinishListener, or is restored.
 * Every touch event is consumed.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.obvolio.radar.tv.ui.activity.guide.GuideViewProvider;
import com.obvolio.radar.tv.ui.view.FrameWork.BinarySlidingView;
import com.obvolio.radar.tv.util.ScreenUtil;

/**
 * 获取附近得人新手指导,浮层
 */

public class NearbyGuideView extends LinearLayout {

    /**
     * Touch-down position, kept between events so move and up can measure the drag from it.
     */
    private float startX;
    private float startY;
    /**
     * 引导动画播放完
     */
    private GuideFinishListener guideListener;


    public NearbyGuideView(Context context) {
        super(context);
    }

    public NearbyGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NearbyGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NearbyGuideView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float currentX = event.getX();
        float currentY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = currentX;
                startY = currentY;
                // Returning true on down is what makes this view receive the following move and up
                // events.
                return true;
            case MotionEvent.ACTION_MOVE:
                float distance = currentX - startX;

                // Only rightward drags move the view; a leftward or zero drag leaves the scroll
                // where it is.
                if (distance > 0 && (getContext() instanceof GuideViewProvider)) {
                    BinarySlidingView slidingView = ((GuideViewProvider) getContext()).getSlidingView();
                    // The scroll offset shrinks as the drag grows: with width 1080 and a 200 px
                    // drag the view scrolls to 880.
                    slidingView.scrollTo((int) (getWidth() - distance), 0);
                }

                break;
            case MotionEvent.ACTION_UP:
                distance = currentX - startX;
                if ((getContext() instanceof GuideViewProvider)) {
                    BinarySlidingView slidingView = ((GuideViewProvider) getContext()).getSlidingView();
                    // The drag must pass a quarter of the screen width, e.g. more than 270 px on a
                    // 1080 px screen; shorter drags, and any leftward one, restore instead.
                    if (distance > 0 && distance > ScreenUtil.getScreenWidth(getContext()) / 4) {
                        // The listener is told before slideOut starts, and only when one has been
                        // set.
                        if (guideListener != null) {
                            guideListener.onFinish();
                        }
                        slidingView.slideOut();
                    } else {
                        // 还原
                        slidingView.restore();
                    }
                }
                return true;
        }
        return true;
    }

    /**
     * 动画播放完之后
     */
    public interface GuideFinishListener {

        /**
         * 当左右滑动动画播放完之后
         */
        void onFinish();
    }

    public void setGuideListener(GuideFinishListener guideListener) {
        this.guideListener = guideListener;
    }
}
