/*
 * A guide panel that turns one horizontal swipe into a page change. When its hosting context is a
 * GuideViewProvider, a drag past 100 px slides the provider's sliding view and hides the
 * provider's container, at most once per view instance.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.obvolio.radar.tv.ui.activity.guide.GuideViewProvider;
import com.obvolio.radar.tv.ui.view.FrameWork.BinarySlidingView;

public class ChatGuideView extends LinearLayout {

  private float startX, startY;

  private boolean swiped = false;

  public ChatGuideView(Context context) {
    super(context);
  }

  public ChatGuideView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ChatGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public ChatGuideView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    float x = event.getX(), y = event.getY();
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        startX = x;
        startY = y;
        // Consuming ACTION_DOWN is what makes the following MOVE events reach this view.
        return true;
      case MotionEvent.ACTION_MOVE:
        float dx = x - startX;
        // swiped is never reset, so only the first qualifying drag acts.
        if (swiped) {
          break;
        }
        if (!(getContext() instanceof GuideViewProvider)) {
          break;
        }
        final BinarySlidingView slidingView =
            ((GuideViewProvider) getContext()).getSlidingView();
        // Thresholds are raw pixels and asymmetric: a dx of exactly -100 slides left, while
        // exactly +100 does nothing. The left slide is posted to run after this event; the right
        // one runs at once.
        if (dx <= -100) {
          post(new Runnable() {
            @Override public void run() {
              slidingView.slideLeft();
            }
          });
          ((GuideViewProvider) getContext()).getContainer().setVisibility(GONE);
          swiped = true;
          break;
        }
        if (dx > 100) {
          slidingView.slideRight();
          ((GuideViewProvider) getContext()).getContainer().setVisibility(GONE);
          swiped = true;
          break;
        }
    }
    return true;
  }
}
