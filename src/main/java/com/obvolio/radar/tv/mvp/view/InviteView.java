/*
 * Callbacks that receive the invite code response or its error, in addition to the auth error
 * listener contract.
 */
package com.obvolio.radar.tv.mvp.view;

import com.obvolio.radar.tv.bean.partner.PartnerInviteResponse;
import com.obvolio.radar.tv.presenter.AuthErrorListener;

public interface InviteView extends AuthErrorListener {
    void showMyCode(PartnerInviteResponse partnerInviteBean);

    void showInviteError(Throwable e, String msg);
}
