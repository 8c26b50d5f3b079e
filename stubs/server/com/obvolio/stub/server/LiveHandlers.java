// Stand-in for the app's own HTTP backend (which can't be had): the live part's methods (rooms, gifts, likes, danmaku).
package com.obvolio.stub.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The live part's methods, by the "method" field, with the fields each reads:
 * <pre>
 * goLive          topic, liveType, country, state, city, lng, lat   (opens the caller's room)
 * endPushStream   (ends the caller's room; answers views, like, coins, stream_time)
 * watch           rid                  (enters the room as a viewer; answers the room and the gift list)
 * getImRoomId     rid                  getRoomOnline  rid (room id or anchor uid), page
 * sendGift        giftId (the receiver), num (JSON list of gift_id, quantity), roomId (share way)
 * freeGiftCheck   roomId, begin        (one free share gift per viewer and room)
 * consume         free, roomId         (a danmaku: DANMAKU_PRICE coins unless free is 1)
 * like            roomId, num
 * </pre>
 * A room is a row of table "rooms" in the shape the featured feed reads (id, uid, uname, userimg,
 * channelName, live_status, online_num, imRoomid, ...); its channel is named after the anchor's
 * uid, which is also how a PK relay finds the opponent's channel. Who is in a room is kept in
 * table "roomViewers". Gifts sent are rows of
 * "giftSends" (uid, to, rid, giftId, quantity, coins, time in seconds), so the rankings count them.
 */
public final class LiveHandlers {

    /** Coins one danmaku costs. */
    static final int DANMAKU_PRICE = 1;
    /** Gift type of the free gift for sharing (the catalogue's share gift). */
    static final int SHARE_GIFT_TYPE = 99;
    /** Code of a gift that the sender's coins do not cover; the app opens the recharge screen on it. */
    static final int NOT_ENOUGH_COINS = 2001;

    /** Table of who is or was in a room: rid, uid, online. */
    static final String VIEWERS = "roomViewers";

    private static final Gson gson = new Gson();

    private LiveHandlers() {
    }

    public static void register(Server server) {
        server.on("goLive", LiveHandlers::goLive);
        server.on("endPushStream", LiveHandlers::endPushStream);
        server.on("watch", LiveHandlers::watch);
        server.on("getImRoomId", LiveHandlers::getImRoomId);
        server.on("getRoomOnline", LiveHandlers::getRoomOnline);
        server.on("sendGift", LiveHandlers::sendGift);
        server.on("freeGiftCheck", LiveHandlers::freeGiftCheck);
        server.on("consume", LiveHandlers::consume);
        server.on("like", LiveHandlers::like);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static Object goLive(Request request) {
        Store.User user = request.user();
        endRoomOf(request.store, user.uid);
        Map<String, Object> room = Reply.map(
                "uid", user.uid, "uname", user.name(), "userimg", user.profile.getOrDefault("userimg", ""),
                "sex", user.profile.getOrDefault("sex", 0),
                "topic", request.param("topic", ""), "broadcast", request.param("topic", ""),
                "liveType", request.param("liveType", "1"),
                "country", request.param("country", ""), "state", request.param("state", ""),
                "city", request.param("city", ""), "lng", request.param("lng", ""), "lat", request.param("lat", ""),
                "channelName", channelOf(user.uid), "live_status", 1, "status", "1", "online_num", 0,
                "live_date", now(), "likes", 0, "sdk", 1);
        String rid = request.store.table(Store.ROOMS).add("id", room);
        room.put("imRoomid", "im" + rid);
        room.put("push_url", "rtmp://127.0.0.1/live/" + rid);
        room.put("pull_url", "rtmp://127.0.0.1/live/" + rid);
        return Reply.ok(Reply.map("rid", rid, "pushUrl", room.get("push_url"), "pullUrl", room.get("pull_url"),
                "channelName", room.get("channelName"), "buck", received(request.store, user.uid, null),
                "streamer_level", "", "active_score", 0, "broadcast", new ArrayList<>(), "nowLink", new ArrayList<>()));
    }

    /** A broadcaster's channel is its uid (a number, as the app's parsers read it). */
    private static long channelOf(String uid) {
        try {
            return Long.parseLong(uid);
        } catch (NumberFormatException e) {
            return Math.abs(uid.hashCode());
        }
    }

    private static Object endPushStream(Request request) {
        Store.User user = request.user();
        Map<String, Object> room = liveRoomOf(request.store, user.uid);
        if (room == null) {
            throw new Reply.Failure(Reply.NOT_FOUND, "not live");
        }
        endRoomOf(request.store, user.uid);
        long duration = ((Number) room.get("end_date")).longValue() - ((Number) room.get("live_date")).longValue();
        return Reply.ok(Reply.map(
                "views", String.valueOf(viewers(request.store, String.valueOf(room.get("id")), false).size()),
                "like", String.valueOf(room.get("likes")),
                "coins", String.valueOf(received(request.store, user.uid, String.valueOf(room.get("id")))),
                "stream_time", String.valueOf(duration)));
    }

    private static void endRoomOf(Store store, String uid) {
        Map<String, Object> room = liveRoomOf(store, uid);
        if (room != null) {
            room.put("live_status", 0);
            room.put("status", "2");
            room.put("end_date", now());
            for (Map<String, Object> row : store.table(VIEWERS).find(row -> room.get("id").equals(row.get("rid")))) {
                row.put("online", false);
            }
            room.put("online_num", 0);
        }
    }

    private static Map<String, Object> liveRoomOf(Store store, String uid) {
        List<Map<String, Object>> rooms = store.table(Store.ROOMS).find(room ->
                uid.equals(String.valueOf(room.get("uid"))) && CoreHandlers.isLive(room));
        return rooms.isEmpty() ? null : rooms.get(0);
    }

    /** A room by its id, or else the live room of the anchor with that uid. */
    private static Map<String, Object> room(Store store, String ridOrUid) {
        Map<String, Object> room = store.table(Store.ROOMS).get(ridOrUid);
        if (room == null) {
            room = liveRoomOf(store, ridOrUid);
        }
        if (room == null) {
            throw new Reply.Failure(Reply.NOT_FOUND, "no such room");
        }
        return room;
    }

    /** The uids in a room now (online) or ever. */
    private static Set<String> viewers(Store store, String rid, boolean online) {
        Set<String> uids = new LinkedHashSet<>();
        for (Map<String, Object> row : store.table(VIEWERS).find(row -> rid.equals(row.get("rid")))) {
            if (!online || Boolean.TRUE.equals(row.get("online"))) {
                uids.add(String.valueOf(row.get("uid")));
            }
        }
        return uids;
    }

    private static Object watch(Request request) {
        Store.User user = request.user();
        Map<String, Object> room = room(request.store, request.require("rid"));
        String rid = String.valueOf(room.get("id"));
        boolean live = CoreHandlers.isLive(room);
        if (live) {
            request.store.table(VIEWERS).put(rid + "/" + user.uid, Reply.map("rid", rid, "uid", user.uid, "online", true));
            room.put("online_num", viewers(request.store, rid, true).size());
        }
        boolean isNew = request.store.table(Store.WATCHED).find(row -> user.uid.equals(row.get("uid"))
                && rid.equals(String.valueOf(row.get("rid")))).isEmpty();
        request.store.table(Store.WATCHED).add("id", Reply.map("uid", user.uid, "rid", rid, "time", now()));
        List<Map<String, Object>> gifts = new ArrayList<>();
        for (Map<String, Object> gift : request.store.table(Store.GIFTS).list()) {
            Map<String, Object> row = Reply.map("msg_icon", gift.getOrDefault("icon", ""));
            row.putAll(gift);
            row.put("id", Integer.parseInt(String.valueOf(gift.get("id"))));
            gifts.add(row);
        }
        return Reply.ok(Reply.map("rid", rid, "status", live ? 1 : 2, "allow_watch", 1, "is_new", isNew,
                "buck", received(request.store, String.valueOf(room.get("uid")), null),
                "spotlike", room.get("likes"), "active_score", 0, "streamer_level", "", "linkMicMax", 3,
                "nowlink", new ArrayList<>(), "broadcast", new ArrayList<>(), "gift", gifts));
    }

    private static Object getImRoomId(Request request) {
        Map<String, Object> room = room(request.store, request.require("rid"));
        return Reply.ok(Reply.map("rid", String.valueOf(room.get("id")), "imRoomid", room.get("imRoomid")));
    }

    private static Object getRoomOnline(Request request) {
        Store.User me = request.userOrNull();
        Map<String, Object> room = room(request.store, request.require("rid"));
        String anchor = String.valueOf(room.get("uid"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (String uid : viewers(request.store, String.valueOf(room.get("id")), true)) {
            Store.User viewer = request.store.user(uid);
            if (viewer == null) {
                continue;
            }
            long sent = sentTo(request.store, uid, anchor);
            list.add(Reply.map("uid", uid, "name", viewer.name(), "userimg", viewer.profile.getOrDefault("userimg", ""),
                    "lvl", sent / 100 + 1, "level", Reply.map("lvl", sent / 100 + 1, "exp", sent),
                    "streamer_level", Reply.map("lvl", 1, "exp", 0), "is_real", 1, "score", sent,
                    "isFollow", me != null && request.store.isFollowing(me.uid, uid) ? 1 : 0));
        }
        list.sort((a, b) -> Long.compare((Long) b.get("score"), (Long) a.get("score")));
        for (int i = 0; i < list.size(); i++) {
            list.get(i).put("ranking", i + 1);
        }
        return Reply.ok(Reply.map("page", 1, "total", list.size(), "totalpage", 1, "list", list));
    }

    /** Coins a user has sent to a receiver. */
    private static long sentTo(Store store, String uid, String to) {
        long total = 0;
        for (Map<String, Object> send : store.table(Store.GIFT_SENDS).find(row ->
                uid.equals(String.valueOf(row.get("uid"))) && to.equals(String.valueOf(row.get("to"))))) {
            total += ((Number) send.get("coins")).longValue();
        }
        return total;
    }

    /** Coins a user has received, in one room or (rid null) in all. */
    private static long received(Store store, String uid, String rid) {
        long total = 0;
        for (Map<String, Object> send : store.table(Store.GIFT_SENDS).find(row ->
                uid.equals(String.valueOf(row.get("to"))) && (rid == null || rid.equals(String.valueOf(row.get("rid")))))) {
            total += ((Number) send.get("coins")).longValue();
        }
        return total;
    }

    /**
     * Each gift of the list is paid from the sender's coins and credited to the receiver; a gift
     * the coins don't cover is refused with NOT_ENOUGH_COINS and the rest still go.
     */
    private static Object sendGift(Request request) {
        Store.User user = request.user();
        String to = request.require("giftId");
        Store.User receiver = request.store.user(to);
        if (receiver == null) {
            throw new Reply.Failure(Reply.NOT_FOUND, "no such user");
        }
        Map<String, Object> room = liveRoomOf(request.store, to);
        List<Map<String, Object>> gifts = gson.fromJson(request.require("num"), new TypeToken<List<Map<String, Object>>>() {
        }.getType());
        List<Map<String, Object>> sent = new ArrayList<>();
        List<Map<String, Object>> errors = new ArrayList<>();
        long experience = 0;
        for (Map<String, Object> item : gifts) {
            String giftId = String.valueOf(item.get("gift_id"));
            int quantity = Integer.parseInt(String.valueOf(item.getOrDefault("quantity", "1")));
            Map<String, Object> gift = request.store.table(Store.GIFTS).get(giftId);
            if (gift == null) {
                errors.add(Reply.map("code", Reply.NOT_FOUND, "giftId", parseInt(giftId), "giftName", "", "msg", "no such gift",
                        "quantity", quantity, "time", item.get("time")));
                continue;
            }
            long cost = ((Number) gift.get("price")).longValue() * quantity;
            if (!request.store.addCoins(user.uid, -cost)) {
                errors.add(Reply.map("code", NOT_ENOUGH_COINS, "giftId", parseInt(giftId), "giftName", gift.get("name"),
                        "msg", "not enough coins", "quantity", quantity, "time", item.get("time")));
                continue;
            }
            request.store.table(Store.GIFT_SENDS).add("id", Reply.map("uid", user.uid, "to", to,
                    "rid", room == null ? "" : String.valueOf(room.get("id")), "giftId", giftId,
                    "quantity", quantity, "coins", cost, "time", now()));
            experience += cost;
            sent.add(Reply.map("gift_id", parseInt(giftId), "quantity", quantity));
        }
        long total = sentTo(request.store, user.uid, to);
        return Reply.ok(Reply.map("user_id", user.uid, "user_name", user.name(),
                "user_image", user.profile.getOrDefault("userimg", ""), "my_coin", request.store.coins(user.uid),
                "streamer_buck", received(request.store, to, null), "streamer_score", received(request.store, to, null),
                "lvl", total / 100 + 1, "inc_exp", experience, "inc_lvl", (total / 100) - ((total - experience) / 100),
                "success_cnt", sent.size(), "error_cnt", errors.size(), "success", sent, "error", errors));
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The share gift is free once per viewer and room: answers whether it is still to be had. */
    private static Object freeGiftCheck(Request request) {
        Store.User user = request.user();
        Map<String, Object> room = room(request.store, request.require("roomId"));
        String rid = String.valueOf(room.get("id"));
        boolean used = !request.store.table(Store.GIFT_SENDS).find(row -> user.uid.equals(String.valueOf(row.get("uid")))
                && rid.equals(String.valueOf(row.get("rid"))) && isShareGift(request.store, String.valueOf(row.get("giftId")))).isEmpty();
        return Reply.ok(Reply.map("free", used ? 0 : 1, "begin", request.intParam("begin", 0)));
    }

    private static boolean isShareGift(Store store, String giftId) {
        Map<String, Object> gift = store.table(Store.GIFTS).get(giftId);
        return gift != null && ((Number) gift.get("type")).intValue() == SHARE_GIFT_TYPE;
    }

    /** A danmaku: costs DANMAKU_PRICE coins unless free is 1; refused when the coins don't cover it. */
    private static Object consume(Request request) {
        Store.User user = request.user();
        room(request.store, request.require("roomId"));
        int price = request.intParam("free", 0) == 1 ? 0 : DANMAKU_PRICE;
        if (!request.store.addCoins(user.uid, -price)) {
            throw new Reply.Failure(NOT_ENOUGH_COINS, "not enough coins");
        }
        return Reply.ok(Reply.map("coin", request.store.coins(user.uid), "price", price));
    }

    private static Object like(Request request) {
        request.user();
        Map<String, Object> room = room(request.store, request.require("roomId"));
        int likes = ((Number) room.get("likes")).intValue() + Math.max(0, request.intParam("num", 1));
        room.put("likes", likes);
        return Reply.ok(Reply.map("like", likes));
    }
}
