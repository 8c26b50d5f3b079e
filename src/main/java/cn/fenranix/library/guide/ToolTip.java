package cn.fenranix.library.guide;

import android.view.Gravity;
import android.view.View;

/**
 * The tip a Guide shows: its view, on which side of the target it goes (gravity) and how far
 * from it (offset).
 */
public class ToolTip {
    public enum Adjustment {
        START, CENTER, END
    }

    View customView;
    int gravity = Gravity.BOTTOM;
    int pointerGravity;
    int offset;
    boolean shadow;
    Adjustment adjustment = Adjustment.CENTER;

    public void setCustomView(View view) {
        customView = view;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setPointerGravity(int gravity) {
        pointerGravity = gravity;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

    public void setAdjustment(Adjustment adjustment) {
        this.adjustment = adjustment;
    }
}
