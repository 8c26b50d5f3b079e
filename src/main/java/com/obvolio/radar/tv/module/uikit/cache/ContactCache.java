package com.obvolio.radar.tv.module.uikit.cache;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.obvolio.radar.tv.presenter.session.im.ContactManager;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The friends of the logged-in IM account, read at login (buildCache) and then kept in step with
 * the friend changes ContactManager reports.
 */
public class ContactCache {
    private static final ContactCache instance = new ContactCache();

    private final Set<String> friendAccounts = new CopyOnWriteArraySet<>();
    private boolean observing;

    private final ContactManager.ContactListener friendListener = new ContactManager.ContactListener() {
        @Override
        public void onFriendsAdded(List<String> accounts) {
            friendAccounts.addAll(accounts);
        }

        @Override
        public void onFriendsDeleted(List<String> accounts) {
            friendAccounts.removeAll(accounts);
        }
    };

    public static ContactCache getInstance() {
        return instance;
    }

    public synchronized void buildCache() {
        friendAccounts.clear();
        friendAccounts.addAll(NIMClient.getService(FriendService.class).getFriendAccounts());
        if (!observing) {
            ContactManager.getInstance().registerContactListener(friendListener, true);
            observing = true;
        }
    }

    public int getContactCount() {
        return friendAccounts.size();
    }
}
