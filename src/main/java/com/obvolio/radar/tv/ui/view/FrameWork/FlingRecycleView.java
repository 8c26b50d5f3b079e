package com.obvolio.radar.tv.ui.view.FrameWork;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** A list whose fling can be switched off, so a swipe moves it by one snap only. */
public class FlingRecycleView extends RecyclerView {
    private boolean flingAble = true;

    public FlingRecycleView(@NonNull Context context) {
        super(context);
    }

    public FlingRecycleView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFlingAble(boolean flingAble) {
        this.flingAble = flingAble;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        return flingAble && super.fling(velocityX, velocityY);
    }
}
