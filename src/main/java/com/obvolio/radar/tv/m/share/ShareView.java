/*
 * Callbacks driven by SharePresenter: toasts, errors, and one result number for each finished
 * share channel.
 */
package com.obvolio.radar.tv.m.share;

import com.obvolio.radar.tv.presenter.AuthErrorListener;

public interface ShareView extends AuthErrorListener {
    void showToast2(String msg);

    void showError(Throwable throwable);

    void onShareResult(int type);
}
