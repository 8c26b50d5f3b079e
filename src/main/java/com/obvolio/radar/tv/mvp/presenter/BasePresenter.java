/*
 * Forwards progress and retry show and hide calls to an optional view. Each call is skipped while
 * no view is set, so presenters can call these before a view is attached.
 */
package com.obvolio.radar.tv.mvp.presenter;

import com.obvolio.radar.tv.mvp.listener.view.BaseView;

public class BasePresenter {

    private BaseView view;

    private boolean hasView() {
        return view != null;
    }

    protected void setView(BaseView view) {
        this.view = view;
    }

    protected final void showProgress() {
        if (hasView()) {
            view.showProgress();
        }
    }

    protected final void hideRetry() {
        if (hasView()) {
            view.hideRetry();
        }
    }

    protected final void hideProgress() {
        if (hasView()) {
            view.hideProgress();
        }
    }

    protected final void showRetry() {
        if (hasView()) {
            view.showRetry();
        }
    }
}
