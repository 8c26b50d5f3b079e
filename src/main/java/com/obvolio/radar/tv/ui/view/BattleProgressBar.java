package com.obvolio.radar.tv.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The battle's score bar (0..100, this side's share), moving smoothly to each new value. */
public class BattleProgressBar extends ProgressBar {

    public BattleProgressBar(Context context) {
        this(context, null);
    }

    public BattleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }

    public void setProgressWithAnimation(int progress) {
        ObjectAnimator.ofInt(this, "progress", getProgress(), progress).setDuration(300).start();
    }
}
