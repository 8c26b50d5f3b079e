/*
 * Callbacks that LevelPresenter drives: showLevel receives the fetched response and showLevelError
 * receives the failure. Extending AuthErrorListener lets ErrorHandlingSubscriber accept the view.
 */
package com.obvolio.radar.tv.region;

import com.obvolio.radar.tv.bean.LevelResponse;
import com.obvolio.radar.tv.presenter.AuthErrorListener;

public interface LevelView extends AuthErrorListener {
    void showLevel(LevelResponse levelResponse);

    void showLevelError(Throwable throwable);
}
