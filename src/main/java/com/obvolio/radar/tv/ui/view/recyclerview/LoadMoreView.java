/*
 * A footer view that inflates a loading layout and shows one of three display states through the
 * visibility of a container, a progress bar and a hint text. Every constructor inflates the
 * layout, so the child fields are set before setState is called. setState records the value it
 * receives, and getState returns it.
 */
package com.obvolio.radar.tv.ui.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvolio.livestreaming.R;

public class LoadMoreView extends RelativeLayout {
    /**
     * The states are 1 to 3. The field starts at 0, so before any setState the layout shows as
     * inflated.
     */
    public static final int STATE_NORMAL = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_HIDE = 3;
    private ProgressBar progressBar;
    private TextView hintText;
    private View loadingContainer;
    private int state;

    public LoadMoreView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        RelativeLayout.inflate(context, R.layout.view_foot_loading, this);
        progressBar = findViewById(R.id.pb_loading);
        hintText = findViewById(R.id.tv_hint);
        loadingContainer = findViewById(R.id.ll_loading_container);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        // The value is stored before the switch, so an unknown value is still returned by getState
        // but changes nothing on screen.
        this.state = state;
        switch (state) {
            // Hides all three children; the visibility of this view itself is not changed.
            case STATE_HIDE:
                hintText.setVisibility(GONE);
                progressBar.setVisibility(GONE);
                loadingContainer.setVisibility(GONE);
                break;
            // Shows the spinner together with the loading text.
            case STATE_LOADING:
                loadingContainer.setVisibility(VISIBLE);
                progressBar.setVisibility(VISIBLE);
                hintText.setVisibility(VISIBLE);
                hintText.setText(getContext().getString(R.string.loading));
                break;
            // Shows the pull_loading text without the spinner.
            case STATE_NORMAL:
                loadingContainer.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                hintText.setVisibility(VISIBLE);
                hintText.setText(getContext().getString(R.string.pull_loading));
                break;
            default:
                break;
        }
    }

    public LoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
