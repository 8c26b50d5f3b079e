/*
 * A FrameLayout that inflates a loading layout and lets callers show or hide its progress bar.
 * Every constructor chains to the three-argument one, so inflation happens once per instance.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.obvolio.livestreaming.R;

public class PullStreamLoadingLayout extends FrameLayout {

    private ProgressBar progressBar;

    public PullStreamLoadingLayout(Context context) {
        this(context, null, 0);
    }

    public PullStreamLoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullStreamLoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.pull_stream_loading_layout, this);
        progressBar = findViewById(R.id.pull_stream_first_loading);
    }

    /**
     * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE and applies it to the
     * progress bar only.
     */
    public void setProgressBarVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }

    public void setPullStreamLoadingViewVisibility(int visibility) {
    }
}
