/*
 * Declares what a guide step needs from its host: the container FrameLayout, the RecyclerView, the
 * current step index and the BinarySlidingView on screen.
 */
package com.obvolio.radar.tv.ui.activity.guide;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.radar.tv.ui.view.FrameWork.BinarySlidingView;

public interface GuideViewProvider {
    /**
     * 返回container
     */
    FrameLayout getContainer();


    /**
     * 返回RecyclerView
     */
    RecyclerView getRecyclerView();


    /**
     * 返回步骤
     */
    int getStepIndex();


    /**
     * 返回当前的视图
     */
    BinarySlidingView getSlidingView();
}
