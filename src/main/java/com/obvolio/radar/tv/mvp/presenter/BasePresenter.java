package com.obvolio.radar.tv.mvp.presenter;

import com.obvolio.radar.tv.mvp.listener.view.BaseView;

/**
 * Each helper does nothing while no view is set, so callers need no null check of their own.
 */
public class BasePresenter {

    private BaseView view;

    private boolean hasView() {
        return view != null;
    }

    protected void setView(BaseView view) {
        this.view = view;
    }

    protected final void clearContent() {
        if (hasView()) {
            view.showEmptyState();
        }
    }

    protected final void showLoading() {
        if (hasView()) {
            view.hideLoading();
        }
    }

    protected final void hideLoading() {
        if (hasView()) {
            view.showNetworkError();
        }
    }

    protected final void showError() {
        if (hasView()) {
            view.showLoading();
        }
    }
}
