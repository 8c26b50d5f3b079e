package com.obvolio.radar.tv.ui.view.FrameWork;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * The main screen's sliding frame: a horizontal strip of three pages, each as wide as this view,
 * given in the layout as one ViewGroup child holding the left menu, the content and the right
 * menu. It starts on the content; a drag or a call slides to a menu and back, and the listener
 * hears each menu opening or closing (leftRight 0 the left menu, 1 the right one). A drag on past
 * an open menu (a third of a page further out) is that side's action.
 */
public class BinarySlidingView extends HorizontalScrollView {

    public interface OnMenuOpenListener {
        void onMenuStateChanged(boolean opened, int leftRight);

        /** The right menu was open and was dragged on to the left. */
        void onRightAction();

        /** The left menu was open and was dragged on to the right. */
        void onLeftAction();
    }

    private static final int LEFT = 0;
    private static final int CONTENT = 1;
    private static final int RIGHT = 2;

    private OnMenuOpenListener onMenuOpenListener;
    private Toolbar toolbar;
    private int page = CONTENT;
    private int pageWidth;
    private float downX;

    public BinarySlidingView(Context context) {
        this(context, null);
    }

    public BinarySlidingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }

    public void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void setOnMenuOpenListener(OnMenuOpenListener listener) {
        onMenuOpenListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (width > 0 && width != pageWidth && getChildCount() > 0) {
            pageWidth = width;
            ViewGroup strip = (ViewGroup) getChildAt(0);
            for (int i = 0; i < strip.getChildCount(); i++) {
                strip.getChildAt(i).getLayoutParams().width = width;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            scrollTo(page * pageWidth, 0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP && onMenuOpenListener != null && pageWidth > 0) {
            float dragged = ev.getX() - downX;
            if (page == LEFT && dragged > pageWidth / 3f) {
                onMenuOpenListener.onLeftAction();
                return true;
            }
            if (page == RIGHT && -dragged > pageWidth / 3f) {
                onMenuOpenListener.onRightAction();
                return true;
            }
        }
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            slideTo(pageWidth == 0 ? page : Math.round(getScrollX() / (float) pageWidth));
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private void slideTo(int target) {
        int old = page;
        page = target;
        smoothScrollTo(target * pageWidth, 0);
        if (onMenuOpenListener == null || old == target) {
            return;
        }
        if (old != CONTENT) {
            onMenuOpenListener.onMenuStateChanged(false, old == LEFT ? 0 : 1);
        }
        if (target != CONTENT) {
            onMenuOpenListener.onMenuStateChanged(true, target == LEFT ? 0 : 1);
        }
    }

    public void openLeftMenu() {
        slideTo(LEFT);
    }

    public void closeLeftMenu() {
        if (page == LEFT) {
            slideTo(CONTENT);
        }
    }

    public void openRightMenu() {
        slideTo(RIGHT);
    }

    public void closeRightMenu() {
        if (page == RIGHT) {
            slideTo(CONTENT);
        }
    }

    public boolean isLeftMenuOpen() {
        return page == LEFT;
    }

    public boolean isRightMenuOpen() {
        return page == RIGHT;
    }

    /** Slides the content one page to the left: from the left menu back to the content, else to the right menu. */
    public void slideLeft() {
        slideTo(Math.min(RIGHT, page + 1));
    }

    /** Slides the content one page to the right: from the right menu back to the content, else to the left menu. */
    public void slideRight() {
        slideTo(Math.max(LEFT, page - 1));
    }

    /** Ends a guide's drag: the content slides out and the left menu opens. */
    public void slideOut() {
        slideTo(LEFT);
    }

    /** Ends a guide's short drag: back to where the strip was. */
    public void restore() {
        smoothScrollTo(page * pageWidth, 0);
    }
}
