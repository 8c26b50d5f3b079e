/*
 * A RelativeLayout whose touch interception swallows an IllegalArgumentException thrown by the
 * standard logic and answers false, leaving that event to the children instead of letting the
 * exception escape.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class ProblematicViewGroup extends RelativeLayout {

    public ProblematicViewGroup(Context context) {
        super(context);
    }

    public ProblematicViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProblematicViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ProblematicViewGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            // False means this layout does not take the gesture for that event.
            return false;
        }
    }
}
