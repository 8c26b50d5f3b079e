/*
 * Watches a ViewPager for a leftward drag that continues past its last page and reports it once
 * through OnJumpListener. onTouchEvent records the down and latest move X, and the page-change
 * listener tracks whether the last page is selected and whether a drag is under way.
 * onPageScrolled combines these with a quarter-screen threshold, using the width read once in
 * init. After a jump fires, canJumpPage stays false until setCanJumpPage(true) re-arms it.
 */
package com.obvolio.radar.tv.ui.fragment.miniprofile;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.viewpager.widget.ViewPager;

public class ScrollViewPager extends ViewPager {

  private boolean atLastPage = false;
  private float downX;
  private float moveX;
  private boolean dragging = false;
  private int screenWidth;
  private OnJumpListener jumpListener;
  /**
   * One-shot gate, cleared when a jump is reported so that repeated scroll callbacks during the
   * same drag notify only once.
   */
  private boolean canJumpPage = true;

  public ScrollViewPager(Context context) {
    super(context);
    init();
  }

  private void notifyJump() {
    if (jumpListener != null) {
      jumpListener.onJump();
    }
  }

  private void init() {
    addOnPageChangeListener(pageChangeListener);
    WindowManager wm =
        (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    Point size = new Point();
    // Full display width in pixels, the base of the jump threshold; it is read once, so a later
    // rotation does not update it.
    wm.getDefaultDisplay().getSize(size);
    screenWidth = size.x;
  }

  private ViewPager.OnPageChangeListener pageChangeListener =
      new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
          // 只有一个子View时视为已在最后一页
          if (getChildCount() == 1) {
            atLastPage = true;
          }

          if (atLastPage && dragging) {
            //当前位置为最后一页,用户还继续在此位置作拖拽动作时
            if (positionOffsetPixels == 0) {
              // 页面没有偏移，向左拖拽距离超过屏幕宽度的四分之一时通知跳转.
              if ((downX - moveX) >= (screenWidth / 4)) {
                if (canJumpPage) {
                  canJumpPage = false;
                  notifyJump();
                }
              }
            }
          }
        }

        @Override
        public void onPageSelected(int position) {
          // Recomputed on every selection, so moving back from the last page clears the flag.
          atLastPage = position == getAdapter().getCount() - 1;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
          dragging = state == 1; // state==1代表拖拽状态.
        }
      };

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // Kept for onPageScrolled; the event still goes to ViewPager afterwards so paging works
        // normally.
        downX = ev.getX();
        break;
      case MotionEvent.ACTION_MOVE:
        moveX = ev.getX();
        break;
    }
    return super.onTouchEvent(ev);
  }

  public ScrollViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public void setCanJumpPage(boolean canHandleJump) {
    this.canJumpPage = canHandleJump;
  }

  public void setJumpListener(OnJumpListener jumpListener) {
    this.jumpListener = jumpListener;
  }

  public interface OnJumpListener {
    public void onJump();
  }
}
