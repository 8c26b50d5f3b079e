package com.obvolio.radar.tv.presenter.im.contact.core.model;

import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.obvolio.radar.tv.presenter.session.im.UserInfoCache;

/**
 * Turns an IM user or team into the ContactItemData a contact row shows.
 */
public class ContactItemConverter {

    public static ContactItemData convert(UserInfo userInfo) {
        return convertAccount(userInfo.getAccount());
    }

    public static ContactItemData convertAccount(final String account) {
        return new ContactItemData() {
            @Override
            public String getContactId() {
                return account;
            }

            @Override
            public String getDisplayName() {
                return UserInfoCache.getInstance().getUserDisplayName(account);
            }

            @Override
            public int getContactType() {
                return TYPE_USER;
            }
        };
    }

    public static ContactItemData convert(final Team team) {
        return new ContactItemData() {
            @Override
            public String getContactId() {
                return team.getId();
            }

            @Override
            public String getDisplayName() {
                return team.getName() != null ? team.getName() : team.getId();
            }

            @Override
            public int getContactType() {
                return TYPE_TEAM;
            }
        };
    }
}
