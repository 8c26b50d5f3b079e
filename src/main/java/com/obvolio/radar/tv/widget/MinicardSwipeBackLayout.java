package com.obvolio.radar.tv.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

/** The mini profile card's pull-to-close frame (a SwipeBackLayout). */
public class MinicardSwipeBackLayout extends SwipeBackLayout {

    public MinicardSwipeBackLayout(@NonNull Context context) {
        super(context);
    }

    public MinicardSwipeBackLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
