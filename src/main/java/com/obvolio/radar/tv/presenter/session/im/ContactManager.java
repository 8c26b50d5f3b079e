package com.obvolio.radar.tv.presenter.session.im;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.netease.nimlib.sdk.friend.model.BlackListChangedNotify;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The current IM account's friends (following someone makes them friends) and black list, with
 * listeners told of every change.
 */
public class ContactManager {

    /**
     * Friend and black-list changes, one callback for each; a listener overrides those it uses.
     * The last four are for listeners that name them; no change calls them.
     */
    public interface ContactListener {
        /** Friends added or updated. */
        default void onFriendsAdded(List<String> accounts) {
        }

        default void onFriendsDeleted(List<String> accounts) {
        }

        default void onBlacklistAdded(List<String> accounts) {
        }

        default void onBlacklistRemoved(List<String> accounts) {
        }

        default void onMembersUpdated(List<String> accounts) {
        }

        default void onTeamsUpdated(List<String> accounts) {
        }

        default void onMuteListChanged(List<String> accounts) {
        }

        default void onWhiteListChanged(List<String> accounts) {
        }
    }

    private static ContactManager instance;
    private final List<ContactListener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized ContactManager getInstance() {
        if (instance == null) {
            instance = new ContactManager();
            FriendServiceObserve observe = NIMClient.getService(FriendServiceObserve.class);
            observe.observeFriendChangedNotify(instance.friendObserver, true);
            observe.observeBlackListChangedNotify(instance.blackListObserver, true);
        }
        return instance;
    }

    public boolean isMyFriend(String account) {
        return NIMClient.getService(FriendService.class).isMyFriend(account);
    }

    public boolean isFriend(String account) {
        return isMyFriend(account);
    }

    public boolean isFollowing(String account) {
        return isMyFriend(account);
    }

    public boolean isContact(String account) {
        return isMyFriend(account);
    }

    public void registerContactListener(ContactListener listener, boolean register) {
        listeners.remove(listener);
        if (register) {
            listeners.add(listener);
        }
    }

    public void registerListener(ContactListener listener, boolean register) {
        registerContactListener(listener, register);
    }

    public void registerObserver(ContactListener listener, boolean register) {
        registerContactListener(listener, register);
    }

    public void observe(ContactListener listener, boolean register) {
        registerContactListener(listener, register);
    }

    public void addListener(ContactListener listener, boolean register) {
        registerContactListener(listener, register);
    }

    private final Observer<FriendChangedNotify> friendObserver = new Observer<FriendChangedNotify>() {
        @Override
        public void onEvent(FriendChangedNotify notify) {
            List<String> added = notify.getAddedOrUpdatedFriendAccounts();
            List<String> deleted = notify.getDeletedFriends();
            for (ContactListener listener : listeners) {
                if (!added.isEmpty()) {
                    listener.onFriendsAdded(added);
                }
                if (!deleted.isEmpty()) {
                    listener.onFriendsDeleted(deleted);
                }
            }
        }
    };

    private final Observer<BlackListChangedNotify> blackListObserver = new Observer<BlackListChangedNotify>() {
        @Override
        public void onEvent(BlackListChangedNotify notify) {
            List<String> added = notify.getAddedAccounts();
            List<String> removed = notify.getRemovedAccounts();
            for (ContactListener listener : listeners) {
                if (!added.isEmpty()) {
                    listener.onBlacklistAdded(added);
                }
                if (!removed.isEmpty()) {
                    listener.onBlacklistRemoved(removed);
                }
            }
        }
    };
}
