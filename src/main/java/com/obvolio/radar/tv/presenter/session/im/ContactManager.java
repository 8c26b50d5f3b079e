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

    /** Friend and black-list changes; each listener overrides the forms it uses. */
    public interface ContactListener {
        default void onFriendAdded(List<String> accounts) {
        }

        default void onFriendsAdded(List<String> accounts) {
        }

        default void onFollowingAdded(List<String> accounts) {
        }

        default void onFriendsUpdated(List<String> accounts) {
        }

        default void onFriendRemoved(List<String> accounts) {
        }

        default void onFriendsDeleted(List<String> accounts) {
        }

        default void onFollowingRemoved(List<String> accounts) {
        }

        default void onContactsRemoved(List<String> accounts) {
        }

        default void onFriendsChanged(List<String> accounts) {
        }

        default void onContactsUpdated(List<String> accounts) {
        }

        default void onBlacklistAdded(List<String> accounts) {
        }

        default void onBlackListAdded(List<String> accounts) {
        }

        default void onBlacklistRemoved(List<String> accounts) {
        }

        default void onBlackListRemoved(List<String> accounts) {
        }

        default void onBlacklistUpdated(List<String> accounts) {
        }

        default void onBlackListChanged(List<String> accounts) {
        }

        default void onBlacklistChanged(List<String> accounts) {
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
                    listener.onFriendAdded(added);
                    listener.onFriendsAdded(added);
                    listener.onFollowingAdded(added);
                    listener.onFriendsUpdated(added);
                    listener.onFriendsChanged(added);
                    listener.onContactsUpdated(added);
                }
                if (!deleted.isEmpty()) {
                    listener.onFriendRemoved(deleted);
                    listener.onFriendsDeleted(deleted);
                    listener.onFollowingRemoved(deleted);
                    listener.onContactsRemoved(deleted);
                    listener.onFriendsChanged(deleted);
                    listener.onContactsUpdated(deleted);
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
                    listener.onBlackListAdded(added);
                }
                if (!removed.isEmpty()) {
                    listener.onBlacklistRemoved(removed);
                    listener.onBlackListRemoved(removed);
                }
                List<String> changed = added.isEmpty() ? removed : added;
                listener.onBlacklistUpdated(changed);
                listener.onBlackListChanged(changed);
                listener.onBlacklistChanged(changed);
            }
        }
    };
}
