package com.obvolio.radar.tv.present.live.anchor;

import com.obvolio.radar.tv.bean.LastStreamInfo;
import com.obvolio.radar.tv.presenter.AuthErrorListener;

/**
 * Implemented by screens that show a session's last stream, or an error when it cannot be loaded.
 */
public interface LastStreamView extends AuthErrorListener {

    void showLastStream(LastStreamInfo info);

    void showLastStreamError();
}
