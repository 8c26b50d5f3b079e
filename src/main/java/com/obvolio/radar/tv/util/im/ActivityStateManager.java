package com.obvolio.radar.tv.util.im;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The unread counts of the current IM account, summed from its recent contacts, and the screens
 * that show them; they hear of every change of the total.
 */
public class ActivityStateManager {

    /** A screen that shows the total unread count; it overrides the form it uses. */
    public interface StateListener {
        default void onUnreadCountChanged(int unreadCount) {
        }

        default void onStateChanged(int unreadCount) {
        }

        default void onStateCleared(int unreadCount) {
        }
    }

    public interface UnreadCountListener {
        void onUnreadCountChanged(int unreadCount);
    }

    private static ActivityStateManager instance;
    private final List<StateListener> stateListeners = new CopyOnWriteArrayList<>();
    private final List<UnreadCountListener> unreadListeners = new CopyOnWriteArrayList<>();

    public static synchronized ActivityStateManager getInstance() {
        if (instance == null) {
            instance = new ActivityStateManager();
            NIMClient.getService(MsgServiceObserve.class).observeRecentContact(instance.recentObserver, true);
        }
        return instance;
    }

    private List<RecentContact> recents() {
        final List<RecentContact> recents = new ArrayList<>();
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> result, Throwable exception) {
                if (result != null) {
                    recents.addAll(result);
                }
            }
        });
        return recents;
    }

    /** The unread messages of every conversation. */
    public int getUnreadCount() {
        int total = 0;
        for (RecentContact recent : recents()) {
            total += recent.getUnreadCount();
        }
        return total;
    }

    /** The unread messages of one conversation. */
    public int getUnreadCount(String sessionId, SessionTypeEnum sessionType) {
        for (RecentContact recent : recents()) {
            if (recent.getContactId().equals(sessionId) && recent.getSessionType() == sessionType) {
                return recent.getUnreadCount();
            }
        }
        return 0;
    }

    public int getCurrentPosition() {
        return getUnreadCount();
    }

    public void register(StateListener listener) {
        addListener(listener);
    }

    public void unregister(StateListener listener) {
        removeListener(listener);
    }

    public void addListener(StateListener listener) {
        stateListeners.remove(listener);
        stateListeners.add(listener);
    }

    public void removeListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    public void addListener(UnreadCountListener listener) {
        unreadListeners.remove(listener);
        unreadListeners.add(listener);
    }

    public void removeListener(UnreadCountListener listener) {
        unreadListeners.remove(listener);
    }

    private final Observer<List<RecentContact>> recentObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> changed) {
            int total = getUnreadCount();
            for (UnreadCountListener listener : unreadListeners) {
                listener.onUnreadCountChanged(total);
            }
            for (StateListener listener : stateListeners) {
                listener.onUnreadCountChanged(total);
                listener.onStateChanged(total);
            }
        }
    };
}
