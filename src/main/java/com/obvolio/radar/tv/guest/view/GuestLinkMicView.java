/*
 * Callbacks for a link-mic request: acceptance reports the guest uid, and failure reports the
 * server response with the guest entry. Auth errors arrive through AuthErrorListener.
 */
package com.obvolio.radar.tv.guest.view;

import com.obvolio.radar.tv.bean.guest.GuestCustomNotificationMessage;
import com.obvolio.radar.tv.bean.guest.GuestResponse;
import com.obvolio.radar.tv.presenter.AuthErrorListener;

public interface GuestLinkMicView extends AuthErrorListener {
    public void onLinkMicAccepted(String uid);
    public void onLinkMicFailed(GuestResponse guestResponse, GuestCustomNotificationMessage.Data data);
}
