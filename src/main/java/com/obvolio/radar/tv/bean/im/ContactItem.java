/*
 * Adapts a nimlib SDK UserInfo into a search entry whose getType always returns ItemTypes.FRIEND.
 */
package com.obvolio.radar.tv.bean.im;

import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public class ContactItem extends IMSearchItem {

    private UserInfo mNimUserInfo;

    public ContactItem(UserInfo userInfo) {
        mNimUserInfo = userInfo;
    }

    public UserInfo getNimUserInfo() {
        return mNimUserInfo;
    }

    @Override
    public int getType() {
        return ItemTypes.FRIEND;
    }

}
