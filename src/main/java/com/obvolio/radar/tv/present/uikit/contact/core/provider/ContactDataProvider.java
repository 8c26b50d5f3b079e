package com.obvolio.radar.tv.present.uikit.contact.core.provider;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.team.model.Team;
import com.obvolio.radar.tv.present.uikit.contact.core.item.BaseContactItem;
import com.obvolio.radar.tv.present.uikit.contact.core.item.ContactItem2;
import com.obvolio.radar.tv.presenter.im.contact.core.filter.ContactFilterTask;
import com.obvolio.radar.tv.presenter.im.contact.core.filter.ContactResult;
import com.obvolio.radar.tv.presenter.im.contact.core.model.ContactItemConverter;
import com.obvolio.radar.tv.presenter.im.contact.core.model.ContactItemData;
import com.obvolio.radar.tv.presenter.session.im.TeamManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts of the kinds asked for: 1 the current account's friends; a team kind (2, or 2 in
 * the high half as in 131074 advanced / 131073 normal teams) the teams the account is in.
 */
public class ContactDataProvider implements ContactResult {
    private final int[] itemTypes;

    public ContactDataProvider(int... itemTypes) {
        this.itemTypes = itemTypes;
    }

    @Override
    public List<BaseContactItem> provide(ContactFilterTask filterTask) {
        List<BaseContactItem> items = new ArrayList<>();
        for (int itemType : itemTypes) {
            if (itemType == ContactItemData.TYPE_USER) {
                for (String account : NIMClient.getService(FriendService.class).getFriendAccounts()) {
                    add(items, ContactItemConverter.convertAccount(account), filterTask);
                }
            } else if (itemType == ContactItemData.TYPE_TEAM || (itemType >> 16) == ContactItemData.TYPE_TEAM) {
                for (Team team : TeamManager.getInstance().getAllTeams()) {
                    add(items, ContactItemConverter.convert(team), filterTask);
                }
            }
        }
        return items;
    }

    private static void add(List<BaseContactItem> items, ContactItemData data, ContactFilterTask filterTask) {
        if (filterTask == null || filterTask.matches(data.getDisplayName())) {
            items.add(new ContactItem2(data, data.getContactType()));
        }
    }
}
