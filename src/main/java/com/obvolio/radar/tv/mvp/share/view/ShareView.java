package com.obvolio.radar.tv.mvp.share.view;

import com.obvolio.radar.tv.bean.VerifyInfo;
import com.obvolio.radar.tv.presenter.AuthErrorListener;

/**
 * The main shell as its prompt presenter (mvp.share.SharePresenter) drives it.
 */
public interface ShareView extends AuthErrorListener {
    /** Coins of a share reward to show, or a negative value when there is none. */
    void showShareState(int result);

    void showVerifyAward(VerifyInfo.Data data);

    void showUnreadCount(int count);
}
