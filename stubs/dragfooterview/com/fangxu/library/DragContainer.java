// Stand-in for DragFooterView (com.github.uin3566, package com.fangxu.library), which no registry serves: the members the app calls.
package com.fangxu.library;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.fangxu.library.footer.BaseFooterDrawer;

/**
 * Holds one content view that can be dragged to the left (when the checker allows it); the
 * footer drawer paints the uncovered strip, and a release past its threshold calls the listener.
 * The content springs back on release.
 */
public class DragContainer extends FrameLayout {
    private BaseFooterDrawer footerDrawer;
    private IDragChecker dragChecker;
    private DragListener dragListener;
    private float startX;
    private float dragDistance;

    public DragContainer(Context context) {
        this(context, null);
    }

    public DragContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setFooterDrawer(BaseFooterDrawer footerDrawer) {
        this.footerDrawer = footerDrawer;
    }

    public void setIDragChecker(IDragChecker dragChecker) {
        this.dragChecker = dragChecker;
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean canDrag() {
        View content = content();
        return content != null && (dragChecker == null || dragChecker.canDrag(content));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startX = ev.getX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startX - ev.getX() > 0 && canDrag()) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                setDragDistance(Math.max(0, (startX - ev.getX()) / 2));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean trigger = footerDrawer != null && footerDrawer.shouldTriggerEvent(dragDistance);
                setDragDistance(0);
                if (footerDrawer != null) {
                    footerDrawer.updateDragState(BaseFooterDrawer.STATE_RESET);
                }
                if (trigger && dragListener != null) {
                    dragListener.onDragEvent();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void setDragDistance(float distance) {
        dragDistance = distance;
        View content = content();
        if (content != null) {
            content.setTranslationX(-distance);
        }
        if (footerDrawer != null && distance > 0) {
            footerDrawer.updateDragState(footerDrawer.shouldTriggerEvent(distance)
                    ? BaseFooterDrawer.STATE_RELEASE_TO_TRIGGER : BaseFooterDrawer.STATE_DRAGGING);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (footerDrawer != null && dragDistance > 0) {
            footerDrawer.drawFooter(canvas, getWidth() - dragDistance, 0, getWidth(), getHeight());
        }
    }
}
