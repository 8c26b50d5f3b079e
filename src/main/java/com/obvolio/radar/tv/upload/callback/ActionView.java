/*
 * Callback reporting only whether a request finished or failed, without any result data.
 */
package com.obvolio.radar.tv.upload.callback;

import com.obvolio.radar.tv.presenter.AuthErrorListener;

public interface ActionView extends AuthErrorListener {

    void onRequestDone();

    void onRequestFailed();

}
