package com.obvolio.radar.tv.module.uikit.contact;

import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.List;

/**
 * What the app tells the IM layer about its contacts; AccountManager hands it on as the display
 * name provider.
 */
public interface ContactProvider {
    int getContactCount();

    List<UserInfo> getUserInfoList();

    String getDisplayName(String account);
}
