// Stand-in for DragFooterView (com.github.uin3566, package com.fangxu.library), which no registry serves: the members the app calls.
package com.fangxu.library.footer;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Draws the footer that a DragContainer uncovers at its right edge while the content is dragged
 * to the left, and decides when a release triggers the drag event.
 */
public abstract class BaseFooterDrawer {
    /** Dragging, not far enough to trigger. */
    public static final int STATE_DRAGGING = 10;
    /** Dragged far enough: a release triggers the event. */
    public static final int STATE_RELEASE_TO_TRIGGER = 11;
    /** Released: the content goes back. */
    public static final int STATE_RESET = 12;

    protected int dragState = STATE_RESET;
    protected RectF footerRegion = new RectF();
    protected int footerColor;

    /** The uncovered region is left..right by top..bottom. */
    public void drawFooter(Canvas canvas, float left, float top, float right, float bottom) {
        footerRegion.set(left, top, right, bottom);
    }

    public void updateDragState(int state) {
        dragState = state;
    }

    /** dragDistance is how far, in pixels, the content has been dragged. */
    public abstract boolean shouldTriggerEvent(float dragDistance);
}
