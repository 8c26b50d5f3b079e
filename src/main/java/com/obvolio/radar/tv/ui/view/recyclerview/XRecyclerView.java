package com.obvolio.radar.tv.ui.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that pages: its adapter is shown with a LoadMoreView footer, and scrolling to the end
 * while the footer is in its normal state turns the footer to loading and asks the listener for
 * more. Callers set the footer state when the page arrives (1 more to come, 3 no more).
 */
public class XRecyclerView extends RecyclerView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final LoadMoreView loadMoreView;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadMoreEnable = true;

    public XRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public XRecyclerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        loadMoreView = new LoadMoreView(context);
        loadMoreView.setState(LoadMoreView.STATE_HIDE);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && loadMoreEnable && onLoadMoreListener != null
                        && loadMoreView.getState() == LoadMoreView.STATE_NORMAL && !canScrollVertically(1)) {
                    loadMoreView.setState(LoadMoreView.STATE_LOADING);
                    onLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return this;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter == null || adapter instanceof HeaderFooterAdapter) {
            super.setAdapter(adapter);
            return;
        }
        HeaderFooterAdapter wrapper = new HeaderFooterAdapter(adapter);
        wrapper.addFooter(loadMoreView);
        super.setAdapter(wrapper);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
        if (!enable) {
            loadMoreView.setState(LoadMoreView.STATE_HIDE);
        }
    }

    /** LoadMoreView.STATE_NORMAL (1), STATE_LOADING (2) or STATE_HIDE (3). */
    public void setFooterState(int state) {
        loadMoreView.setState(state);
    }
}
