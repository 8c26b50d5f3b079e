// Stand-in for DragFooterView (com.github.uin3566, package com.fangxu.library), which no registry serves: the members the app calls.
package com.fangxu.library.footer;

/**
 * Turns the footer's arrow while dragging: 0 degrees at rest up to 180 at the trigger
 * threshold, moving at most rotationSpeed degrees per step.
 */
public class IconRotateController {
    private final float threshold;
    private final int rotationSpeed;
    private float degree;

    public IconRotateController(float threshold, int rotationSpeed) {
        this.threshold = threshold;
        this.rotationSpeed = rotationSpeed;
    }

    public void calculateRotateDegree(int dragState, float dragDistance) {
        float target = dragState == BaseFooterDrawer.STATE_RESET || threshold <= 0 ? 0
                : Math.min(1f, dragDistance / threshold) * 180f;
        float step = Math.max(-rotationSpeed, Math.min(rotationSpeed, target - degree));
        degree += step;
    }

    public float getRotateDegree() {
        return degree;
    }

    public void reset() {
        degree = 0;
    }
}
