package com.obvolio.radar.tv.friend.view;

import com.obvolio.radar.tv.bean.im.ServerMobileContact;
import com.obvolio.radar.tv.presenter.AuthErrorListener;

import java.util.List;

/**
 * Screen for server-matched mobile contacts, with loading, empty and refresh-done states.
 */
public interface ContactView extends AuthErrorListener {

    void showMobileContacts(List<ServerMobileContact> contacts);

    void showContactEmpty();

    void setContactLoading(boolean isLoading);

    void showContactRefreshDone();
}
