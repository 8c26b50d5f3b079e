package com.obvolio.radar.tv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The RelativeLayout base of the fit-system layouts (FitTopRelativeLayout), with the four
 * framework constructors.
 */
public class NoExpanRelativeLayout extends RelativeLayout {

    public NoExpanRelativeLayout(Context context) {
        super(context);
    }

    public NoExpanRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoExpanRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NoExpanRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
