// Stand-in for the app's own HTTP backend (which can't be had): its in-memory data, shared by all handlers.
package com.obvolio.stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Everything the stand-in keeps, in memory. The server runs one request at a time under this
 * object's lock, so handlers read and write it without further locking.
 * <p>
 * Users, tokens, follows and coin balances are typed here; every other kind of record (rooms,
 * posts, comments, likes, gifts, groups, messages, banners, ...) is a row in a named {@link Table}
 * ({@link #table(String)}), a JSON-like map that handlers answer with as it stands. The table names
 * used by more than one part are the constants below; the fields the core methods read from them:
 * <ul>
 * <li>ROOMS: a room as the feeds read it (id, uid, uname, userimg, live_status 1 while live and 2 once ended,
 *     imRoomid, pull_url, push_url, online_num, ...); written by the live part.</li>
 * <li>GIFT_SENDS: uid (sender), to (receiver uid), giftId, num, coins, time (epoch seconds); the
 *     rank lists and levels are computed from it.</li>
 * <li>WATCHED: uid, rid, time (a user watched a room); POSTS: uid, ... (moments, counted per user).</li>
 * <li>GIFTS: the gift catalogue (id, name, price, exp, type, icon, ...); BANNERS, LAUNCH_ADS: as
 *     the app reads them (EventItemParser; SplashAd.Ad).</li>
 * </ul>
 */
public class Store {

    public static final String ROOMS = "rooms";
    public static final String POSTS = "posts";
    public static final String COMMENTS = "comments";
    public static final String LIKES = "likes";
    public static final String GIFTS = "gifts";
    public static final String GIFT_SENDS = "giftSends";
    public static final String GROUPS = "groups";
    public static final String MESSAGES = "messages";
    public static final String BANNERS = "banners";
    public static final String LAUNCH_ADS = "launchAds";
    public static final String REPORTS = "reports";
    public static final String MAILS = "mails";
    public static final String WATCHED = "watched";

    public static class User {
        public final String uid;
        public String email;
        public String password;
        public String token;
        /** The fields the app reads as the user's info (name, sex, birthday, userimg, ...). */
        public final Map<String, Object> profile = new LinkedHashMap<>();

        User(String uid) {
            this.uid = uid;
        }

        public String name() {
            Object name = profile.get("name");
            return name == null ? "" : name.toString();
        }
    }

    /** Rows keyed by id, in insertion order; ids are 1, 2, 3, ... per table. The tests read while requests write. */
    public static class Table {
        private final Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
        private long lastId;

        /** Stores the row under a new id (also put in the row under idField) and returns the id. */
        public synchronized String add(String idField, Map<String, Object> row) {
            String id = String.valueOf(++lastId);
            row.put(idField, id);
            rows.put(id, row);
            return id;
        }

        public synchronized void put(String id, Map<String, Object> row) {
            rows.put(id, row);
        }

        public synchronized Map<String, Object> get(String id) {
            return id == null ? null : rows.get(id);
        }

        public synchronized Map<String, Object> remove(String id) {
            return rows.remove(id);
        }

        public synchronized List<Map<String, Object>> list() {
            return new ArrayList<>(rows.values());
        }

        public List<Map<String, Object>> find(Predicate<Map<String, Object>> filter) {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> row : list()) {
                if (filter.test(row)) {
                    found.add(row);
                }
            }
            return found;
        }

        public synchronized int size() {
            return rows.size();
        }
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Set<String>> following = new LinkedHashMap<>();
    private final Map<String, Long> coins = new LinkedHashMap<>();
    private final Map<String, Table> tables = new LinkedHashMap<>();
    /** Verification codes the stand-in "sent", by phone number or mail address. */
    public final Map<String, String> sentCodes = new LinkedHashMap<>();
    private long lastUid = 10000;
    /** The server's default picture (uploads/df.png, which CoreHandlers serves), a user's until they give one. */
    public String defaultPicture = "";

    public User addUser(String email, String password) {
        User user = new User(String.valueOf(++lastUid));
        user.email = email;
        user.password = password;
        user.profile.put("userimg", defaultPicture);
        users.put(user.uid, user);
        return user;
    }

    public User user(String uid) {
        return uid == null ? null : users.get(uid);
    }

    public List<User> users() {
        return new ArrayList<>(users.values());
    }

    public User userByEmail(String email) {
        for (User user : users.values()) {
            if (email != null && email.equalsIgnoreCase(user.email)) {
                return user;
            }
        }
        return null;
    }

    public User userByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (User user : users.values()) {
            if (token.equals(user.token)) {
                return user;
            }
        }
        return null;
    }

    /** Gives the user a new token; the old one stops working. */
    public String issueToken(User user) {
        user.token = UUID.randomUUID().toString().replace("-", "");
        return user.token;
    }

    public void follow(String uid, String followUid) {
        following.computeIfAbsent(uid, k -> new LinkedHashSet<>()).add(followUid);
    }

    public void unfollow(String uid, String followUid) {
        Set<String> set = following.get(uid);
        if (set != null) {
            set.remove(followUid);
        }
    }

    public boolean isFollowing(String uid, String followUid) {
        Set<String> set = following.get(uid);
        return set != null && set.contains(followUid);
    }

    /** The uids this user follows, in the order followed. */
    public List<String> following(String uid) {
        Set<String> set = following.get(uid);
        return set == null ? new ArrayList<>() : new ArrayList<>(set);
    }

    /** The uids that follow this user. */
    public List<String> followers(String uid) {
        List<String> result = new ArrayList<>();
        for (Map.Entry<String, Set<String>> entry : following.entrySet()) {
            if (entry.getValue().contains(uid)) {
                result.add(entry.getKey());
            }
        }
        return result;
    }

    public long coins(String uid) {
        Long balance = coins.get(uid);
        return balance == null ? 0 : balance;
    }

    /** Adds delta (may be negative); refuses, returning false, when the balance would go below 0. */
    public boolean addCoins(String uid, long delta) {
        long balance = coins(uid) + delta;
        if (balance < 0) {
            return false;
        }
        coins.put(uid, balance);
        return true;
    }

    public Table table(String name) {
        synchronized (tables) {
            return tables.computeIfAbsent(name, k -> new Table());
        }
    }
}
