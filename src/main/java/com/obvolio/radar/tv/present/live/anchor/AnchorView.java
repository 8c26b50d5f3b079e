package com.obvolio.radar.tv.present.live.anchor;

import com.obvolio.radar.tv.presenter.AuthErrorListener;

/**
 * Receives the data part of a successful anchor reply.
 */
public interface AnchorView extends AuthErrorListener {

    void showAnchorData(GetAnchorResponse.GetAnchorData anchorData);
}
