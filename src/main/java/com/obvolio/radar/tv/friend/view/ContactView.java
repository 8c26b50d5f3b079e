package com.obvolio.radar.tv.friend.view;

import com.obvolio.radar.tv.bean.im.ServerMobileContact;
import com.obvolio.radar.tv.presenter.AuthErrorListener;

import java.util.List;

/**
 * Screen for server-matched mobile contacts, with loading, unverified-phone and refresh-done states.
 */
public interface ContactView extends AuthErrorListener {

    void showMobileContacts(List<ServerMobileContact> contacts);

    void showPhoneNotVerified();

    void setContactLoading(boolean isLoading);

    void showContactRefreshDone();
}
