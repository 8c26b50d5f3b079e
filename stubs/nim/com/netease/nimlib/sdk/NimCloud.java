// Stand-in for the NetEase NIM SDK, whose cloud cannot be had here: it works in memory on this machine.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.IMMessageImpl;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.TeamImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The IM cloud and this client in one: every account's stored messages, recent-contact settings,
 * system messages, friends and black list, the teams, the observers of this client and what waits
 * for an account that is not logged in here.
 */
public final class NimCloud {
    public static Context context;
    public static SDKOptions options;
    static String account;
    static StatusCode status = StatusCode.UNLOGIN;
    static final Set<String> FORBIDDEN = new HashSet<>();
    private static long lastTime;
    private static long nextId;

    private static final Map<String, List<Observer<?>>> OBSERVERS = new HashMap<>();
    private static final Map<String, Store> STORES = new HashMap<>();
    public static final Map<String, TeamImpl> TEAMS = new LinkedHashMap<>();

    /** What the cloud keeps for one account. */
    public static final class Store {
        public final List<IMMessageImpl> messages = new ArrayList<>();
        public final Map<String, Long> recentDeletedAt = new HashMap<>();
        public final Map<String, Map<String, Object>> recentExtensions = new HashMap<>();
        public final List<SystemMessage> systemMessages = new ArrayList<>();
        public final Set<String> friends = new LinkedHashSet<>();
        public final Set<String> blackList = new LinkedHashSet<>();
        public final Set<String> muted = new LinkedHashSet<>();
        public final Map<String, TeamMessageNotifyTypeEnum> teamNotify = new HashMap<>();
        /** The teams the account has left, been removed from or seen dismissed: its client still holds them. */
        public final Map<String, TeamImpl> formerTeams = new HashMap<>();
        public String chattingKey;
        final List<IMMessage> pendingMessages = new ArrayList<>();
        final List<RevokeMsgNotification> pendingRevokes = new ArrayList<>();
        final List<CustomNotification> pendingNotifications = new ArrayList<>();
        final List<SystemMessage> pendingSystemMessages = new ArrayList<>();
    }

    private NimCloud() {
    }

    public static synchronized Store store(String account) {
        Store store = STORES.get(account);
        if (store == null) {
            store = new Store();
            STORES.put(account, store);
        }
        return store;
    }

    /** The account this client works for (logged in, or opened from the local cache), or null. */
    public static String account() {
        return account;
    }

    public static Store mine() {
        return store(account == null ? "" : account);
    }

    public static boolean online(String who) {
        return who != null && who.equals(account) && status == StatusCode.LOGINED;
    }

    /** A time in milliseconds that no earlier call has handed out, so messages keep their order. */
    public static synchronized long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    public static synchronized long nextId() {
        return ++nextId;
    }

    public static String key(String sessionId, com.netease.nimlib.sdk.msg.constant.SessionTypeEnum type) {
        return type.getValue() + "/" + sessionId;
    }

    public static synchronized void observe(String event, Observer<?> observer, boolean register) {
        List<Observer<?>> list = OBSERVERS.get(event);
        if (list == null) {
            list = new ArrayList<>();
            OBSERVERS.put(event, list);
        }
        list.remove(observer);
        if (register) {
            list.add(observer);
        }
    }

    /** Observers hear events on the main thread, as the app's handlers expect. */
    public static <T> void fire(final String event, final T value) {
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    fireNow(event, value);
                }
            });
            return;
        }
        fireNow(event, value);
    }

    @SuppressWarnings("unchecked")
    private static <T> void fireNow(String event, T value) {
        List<Observer<?>> list;
        synchronized (NimCloud.class) {
            list = OBSERVERS.containsKey(event) ? new ArrayList<>(OBSERVERS.get(event)) : new ArrayList<Observer<?>>();
        }
        for (Observer<?> observer : list) {
            ((Observer<T>) observer).onEvent(value);
        }
    }

    /** Hands messages to an account: at once if it is logged in here, else at its next login. */
    public static void deliver(String to, List<IMMessage> messages) {
        if (messages.isEmpty()) {
            return;
        }
        if (online(to)) {
            fire("receiveMessage", messages);
        } else {
            store(to).pendingMessages.addAll(messages);
        }
    }

    public static void deliverRevoke(String to, RevokeMsgNotification notification) {
        if (online(to)) {
            fire("revokeMessage", notification);
        } else {
            store(to).pendingRevokes.add(notification);
        }
    }

    public static void deliverNotification(String to, CustomNotification notification) {
        if (online(to)) {
            fire("customNotification", notification);
        } else if (!notification.isSendToOnlineUserOnly()) {
            store(to).pendingNotifications.add(notification);
        }
    }

    public static void deliverSystemMessage(String to, SystemMessage message) {
        store(to).systemMessages.add(message);
        if (online(to)) {
            fire("receiveSystemMessage", message);
            fireSystemUnreadCount();
        } else {
            store(to).pendingSystemMessages.add(message);
        }
    }

    public static void fireSystemUnreadCount() {
        int unread = 0;
        for (SystemMessage message : mine().systemMessages) {
            if (message.isUnread()) {
                unread++;
            }
        }
        fire("systemUnreadCount", unread);
    }

    static void setStatus(StatusCode code) {
        status = code;
        fire("onlineStatus", code);
    }

    /** Runs at login: what reached the account while it was away. */
    static void sync() {
        Store store = mine();
        fire("loginSync", com.netease.nimlib.sdk.auth.constant.LoginSyncStatus.BEGIN_SYNC);
        setStatus(StatusCode.SYNCING);
        setStatus(StatusCode.LOGINED);
        List<IMMessage> messages = new ArrayList<>(store.pendingMessages);
        store.pendingMessages.clear();
        if (!messages.isEmpty()) {
            fire("receiveMessage", messages);
            com.netease.nimlib.sdk.msg.MsgService.fireRecentOf(messages);
        }
        for (RevokeMsgNotification revoke : new ArrayList<>(store.pendingRevokes)) {
            fire("revokeMessage", revoke);
        }
        store.pendingRevokes.clear();
        for (CustomNotification notification : new ArrayList<>(store.pendingNotifications)) {
            fire("customNotification", notification);
        }
        store.pendingNotifications.clear();
        for (SystemMessage message : new ArrayList<>(store.pendingSystemMessages)) {
            fire("receiveSystemMessage", message);
        }
        if (!store.pendingSystemMessages.isEmpty()) {
            fireSystemUnreadCount();
        }
        store.pendingSystemMessages.clear();
        fire("loginSync", com.netease.nimlib.sdk.auth.constant.LoginSyncStatus.SYNC_COMPLETED);
    }

    /** The cloud's server side, as the app's server calls it: the account may not log in, and is put off if it is. */
    public static void forbid(String who, boolean forbidden) {
        if (forbidden) {
            FORBIDDEN.add(who);
            if (who.equals(account)) {
                account = null;
                setStatus(StatusCode.FORBIDDEN);
            }
        } else {
            FORBIDDEN.remove(who);
        }
    }
}
