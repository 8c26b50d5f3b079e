// Stand-in for SwipeBackLayout (me.imid.swipebacklayout.lib), which no registry serves: the
// members the app calls, finishing the screen when it is dragged from the left edge.
package me.imid.swipebacklayout.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeBackLayout extends FrameLayout {
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    private static final float SCROLL_THRESHOLD = 0.3f;

    private final List<SwipeListener> listeners = new ArrayList<>();
    private boolean enableGesture = true;
    private int edgeSize = 20;
    private boolean dragging;
    private boolean edgeDown;
    private boolean overThreshold;
    private float downX;

    public interface SwipeListener {
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();

        void onScrollPercentFull();
    }

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void setEdgeSize(int size) {
        edgeSize = size;
    }

    // A touch that starts at the left edge becomes a drag once it moves, as the library's drag helper
    // does; a tap there still reaches the screen's own views.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            edgeDown = enableGesture && ev.getX() <= edgeSize;
            downX = ev.getX();
        } else if (edgeDown && ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getX() != downX) {
            startDrag();
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void startDrag() {
        edgeDown = false;
        dragging = true;
        overThreshold = false;
        for (SwipeListener l : listeners) {
            l.onEdgeTouch(1);
            l.onScrollStateChange(STATE_DRAGGING, 0f);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging && edgeDown && ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getX() != downX) {
            startDrag();
        }
        if (!dragging) {
            return edgeDown || super.onTouchEvent(ev);
        }
        float percent = getWidth() == 0 ? 0f : Math.max(0f, ev.getX() - downX) / getWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (getChildCount() > 0) {
                    getChildAt(0).setTranslationX(percent * getWidth());
                }
                if (percent >= SCROLL_THRESHOLD && !overThreshold) {
                    overThreshold = true;
                    for (SwipeListener l : listeners) {
                        l.onScrollOverThreshold();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                for (SwipeListener l : listeners) {
                    l.onScrollStateChange(STATE_IDLE, percent);
                }
                if (percent >= SCROLL_THRESHOLD) {
                    for (SwipeListener l : listeners) {
                        l.onScrollPercentFull();
                    }
                } else if (getChildCount() > 0) {
                    getChildAt(0).setTranslationX(0);
                }
                return true;
            default:
                return true;
        }
    }
}
