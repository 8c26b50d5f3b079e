// Stand-in for the app's own HTTP backend (which can't be had): the live part's methods (rooms, gifts, likes, danmaku).
package com.obvolio.stub.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The live part's methods, by the "method" field, with the fields each reads:
 * <pre>
 * goLive          topic, liveType, country, state, city, lng, lat   (opens the caller's room)
 * endPushStream   (ends the caller's room; answers views, like, coins, stream_time, which the room hears as type 3)
 * watch           rid                  (enters the room as a viewer; answers the room and the gift list)
 * getImRoomId     rid                  getRoomOnline  rid (room id or anchor uid), page
 * sendGift        giftId (the receiver), num (JSON list of gift_id, quantity, time), roomId (share way)
 *                 (success: the gifts taken, each as the room's gift message carries it, with its combo and combo_num;
 *                 a playing PK's rooms hear its scores, 125)
 * freeGiftCheck   roomId, begin        (one free share gift per viewer and room; refused once had)
 * consume         free, roomId         (a danmaku: DANMAKU_PRICE coins unless free is 1)
 * like            roomId, num
 * getLastStreamData  streamer_id (the anchor's last ended room; getAnchorInfo is CoreHandlers')
 * getRoomGiftList streamer_id, page    getPaster  ver (the face-sticker list, table "pasters")
 * linkMicAdd      anchoruid, linkuid, type, linktime    linkMicCancel  anchoruid, linkuid, type
 * getLinkMicInfo  anchorId             operateLiveMute  anchorId, linkUid, muteType (1 muted)
 *                 (an audio room hears its seats, 300, whenever they change)
 * getFriendsOnline                     (the live streamers the caller follows)
 * createLivePk    type (1 a friend, else random), uidPk   cancelRandomPk  matchId
 * rejectOrCancelPk pkId, uidPk, isReject, isCancel        agreePk  pkId, uidPk
 * getPKInfo       anchorId             surrender  pkId, uidPk, isReject   endPk  pkId
 * notifyEndPk     pkId, uidPk          broadcastChatRoom  pkId, uidPk, msg (to the other room as 129)   muteUser  uidPk, isMute (the uid muted, 0 none), pkId
 * roomOnlineReport roomId, num (a viewer's report: 1 in the room, 2 left), time
 *                 (the room's state: report period, open or ended, viewers, top givers here, guests on the mic, likes)
 * chooseSdk       (the caller's streaming settings: sdk, levels, how many guests its mic still takes)
 * getSwitch       (the stand-in's switches, table "switches": each name with its value)
 * </pre>
 * The other streamer of a PK hears of it as the app listens: an invite (121) and a refusal (122) as
 * IM custom notifications, an accept (123), a random match (131), a forfeit (128), a result (126)
 * and the end (127) as messages in the streamers' live chat rooms.
 * A PK is a row of table "pks" (uid, uidPk, status: 0 waiting, 1 refused or cancelled, 2 playing,
 * 3 ended; pendingTime, pkStartTime, pkEndTime in seconds; uidWin, uidLoss); its score is the
 * coins each side received while it played.
 * A room is a row of table "rooms" in the shape the featured feed reads (id, uid, uname, userimg,
 * channelName, live_status, online_num, imRoomid, ...); its channel is named after the anchor's
 * uid, which is also how a PK relay finds the opponent's channel. Who is in a room is kept in
 * table "roomViewers". Gifts sent are rows of
 * "giftSends" (uid, to, rid, giftId, quantity, coins, time in seconds and in ms), so the rankings count them; a send within
 * COMBO_SECONDS of the sender's last of that gift to that receiver keeps its combo (the first send's id) and counts on
 * its combo_num.
 */
public final class LiveHandlers {

    /** Coins one danmaku costs. */
    static final int DANMAKU_PRICE = 1;
    /** Seconds a streamer's gift banner shows after a gift (ContinuousGiftAnimator), within which the same gift counts on. */
    static final long COMBO_SECONDS = 3;
    /** Gift type of the free gift for sharing (the catalogue's share gift). */
    static final int SHARE_GIFT_TYPE = 99;
    /** Code of a gift that the sender's coins do not cover; the app opens the recharge screen on it. */
    static final int NOT_ENOUGH_COINS = 2001;
    /** Code of an invite to a friend who is not live or already in a PK; the app shows "PK battle is not available". */
    static final int PK_UNAVAILABLE = 4028;

    /** Seconds an invite or a random match waits, and a PK plays. */
    static final long PK_PENDING_SECONDS = 30;
    static final long PK_PLAY_SECONDS = 300;
    static final long PK_PUNISHMENT_SECONDS = 60;
    static final String PKS = "pks";
    static final String PASTERS = "pasters";
    static final String LINK_MICS = "linkMics";
    /** Guests a room takes on its mic at once. */
    static final int LINK_MIC_MAX = 3;
    /** linkMicAdd's "ret": the guest is on the mic, or the mic has LINK_MIC_MAX guests already (the guest list's codes). */
    static final int LINK_MIC_TAKEN = 1000;
    static final int LINK_MIC_FULL = 1003;

    /** The stand-in's RTC SDK (Agora), and the levels from which a streamer takes guests and a viewer may be one. */
    static final int SDK = 1;
    static final int MIN_ANCHOR_LEVEL = 1;
    static final int MIN_VIEW_LEVEL = 1;
    static final String SWITCHES = "switches";
    /** Seconds between a room's online reports, and how many top givers a report names. */
    static final int REPORT_SECONDS = 60;
    static final int REPORT_TOP = 3;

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
        server.on("getLastStreamData", LiveHandlers::getLastStreamData);
        server.on("getRoomGiftList", LiveHandlers::getRoomGiftList);
        server.on("hashTag", LiveHandlers::hashTag);
        server.on("getPaster", request -> Reply.ok(Reply.map("show", true, "refresh", false,
                "ver", request.param("ver", ""), "info", request.store.table(PASTERS).list())));
        server.on("linkMicAdd", LiveHandlers::linkMicAdd);
        server.on("linkMicCancel", LiveHandlers::linkMicCancel);
        server.on("getLinkMicInfo", LiveHandlers::getLinkMicInfo);
        server.on("operateLiveMute", LiveHandlers::operateLiveMute);
        server.on("getFriendsOnline", LiveHandlers::getFriendsOnline);
        server.on("createLivePk", LiveHandlers::createLivePk);
        server.on("cancelRandomPk", LiveHandlers::cancelRandomPk);
        server.on("rejectOrCancelPk", LiveHandlers::rejectOrCancelPk);
        server.on("agreePk", LiveHandlers::agreePk);
        server.on("getPKInfo", LiveHandlers::getPKInfo);
        server.on("surrender", LiveHandlers::surrender);
        server.on("endPk", LiveHandlers::endPk);
        server.on("notifyEndPk", LiveHandlers::notifyEndPk);
        server.on("broadcastChatRoom", LiveHandlers::broadcastChatRoom);
        server.on("muteUser", LiveHandlers::muteUser);
        server.on("roomOnlineReport", LiveHandlers::roomOnlineReport);
        server.on("chooseSdk", LiveHandlers::chooseSdk);
        server.on("getSwitch", LiveHandlers::getSwitch);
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
        room.put("imRoomid", String.valueOf(100000 + Long.parseLong(rid))); // NIM chat-room ids are numbers (FeaturedItemResponseParser reads an int)
        room.put("push_url", "rtmp://127.0.0.1/live/" + rid);
        room.put("pull_url", "rtmp://127.0.0.1/live/" + rid);
        room.put("last_live_time", room.get("live_date")); // seconds, as a profile counts the live time from it (UserInfoParser)
        return Reply.ok(Reply.map("rid", rid, "pushUrl", room.get("push_url"), "pullUrl", room.get("pull_url"),
                "channelName", room.get("channelName"), "buck", received(request.store, user.uid, null),
                "streamer_level", CoreHandlers.level(received(request.store, user.uid, null)), "active_score", 0, "broadcast", new ArrayList<>(), "nowLink", new ArrayList<>()));
    }

    /** The hashtags of the rooms' topics, most used first. */
    private static Object hashTag(Request request) {
        Map<String, Integer> counts = new java.util.HashMap<>();
        java.util.regex.Matcher tag = java.util.regex.Pattern.compile("#[\\w-]+").matcher("");
        for (Map<String, Object> room : request.store.table(Store.ROOMS).list()) {
            tag.reset(String.valueOf(room.getOrDefault("topic", "")));
            while (tag.find()) {
                counts.merge(tag.group(), 1, Integer::sum);
            }
        }
        List<String> tags = new ArrayList<>(counts.keySet());
        tags.sort((a, b) -> counts.get(b) - counts.get(a));
        return Reply.ok(Reply.map("array", tags));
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
        Map<String, Object> figures = Reply.map(
                "views", String.valueOf(viewers(request.store, String.valueOf(room.get("id")), false).size()),
                "like", String.valueOf(room.get("likes")),
                "coins", String.valueOf(received(request.store, user.uid, String.valueOf(room.get("id")))),
                "stream_time", String.valueOf(duration));
        // the room hears the end with these figures, as the streamer's end message carries them (EndLiveInfoParser)
        ChatRoomService.receive(String.valueOf(room.get("imRoomid")), user.uid, "", Reply.map("imMessageType", 3,
                "streamerId", user.uid, "endLiveInfo", Reply.map("data", figures)));
        return Reply.ok(figures);
    }

    private static void endRoomOf(Store store, String uid) {
        Map<String, Object> room = liveRoomOf(store, uid);
        if (room != null) {
            room.put("live_status", 2); // 2: ended, as the watch screen and the profile read it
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
        // a viewer the streamer has put on its black list (MeHandlers.roomRole) is not let in
        boolean allowed = request.store.table(MeHandlers.SPECIAL).get(room.get("uid") + ":black:" + user.uid) == null;
        if (live && allowed) {
            request.store.table(VIEWERS).put(rid + "/" + user.uid, Reply.map("rid", rid, "uid", user.uid, "online", true));
            room.put("online_num", viewers(request.store, rid, true).size());
        }
        boolean isNew = request.store.table(Store.WATCHED).find(row -> user.uid.equals(row.get("uid"))
                && rid.equals(String.valueOf(row.get("rid")))).isEmpty();
        request.store.table(Store.WATCHED).add("id", Reply.map("uid", user.uid, "rid", rid, "time", now()));
        List<Map<String, Object>> gifts = new ArrayList<>();
        for (Map<String, Object> gift : request.store.table(Store.GIFTS).list()) {
            Map<String, Object> row = new java.util.LinkedHashMap<>(gift);
            row.put("id", Integer.parseInt(String.valueOf(gift.get("id"))));
            gifts.add(row);
        }
        List<Integer> nowLink = new ArrayList<>();
        for (Map<String, Object> row : request.store.table(LINK_MICS).find(row -> String.valueOf(room.get("uid")).equals(row.get("anchor")))) {
            nowLink.add(parseInt(String.valueOf(row.get("uid"))));
        }
        return Reply.ok(Reply.map("rid", rid, "status", live ? 1 : 2, "allow_watch", allowed ? 1 : 0, "is_new", isNew,
                "buck", received(request.store, String.valueOf(room.get("uid")), null),
                "spotlike", room.get("likes"), "active_score", 0,
                "streamer_level", CoreHandlers.level(received(request.store, String.valueOf(room.get("uid")), null)), "linkMicMax", LINK_MIC_MAX,
                "nowlink", nowLink, "broadcast", new ArrayList<>(), "gift", gifts));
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
                    "streamer_level", CoreHandlers.level(CoreHandlers.giftTotal(request.store, uid, "to", 0)),
                    "is_real", viewer.profile.getOrDefault("is_real", 0), "score", sent,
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
            List<Map<String, Object>> before = request.store.table(Store.GIFT_SENDS).find(row -> user.uid.equals(row.get("uid"))
                    && to.equals(row.get("to")) && giftId.equals(row.get("giftId")) && row.get("combo") != null);
            Map<String, Object> last = before.isEmpty() || System.currentTimeMillis() - (long) before.get(before.size() - 1).get("ms") >= COMBO_SECONDS * 1000
                    ? Reply.map("combo_num", 0) : before.get(before.size() - 1);
            Map<String, Object> send = Reply.map("uid", user.uid, "to", to, "rid", room == null ? "" : String.valueOf(room.get("id")),
                    "giftId", giftId, "quantity", quantity, "coins", cost, "time", now(), "ms", System.currentTimeMillis(), "combo_num", (int) last.get("combo_num") + quantity);
            String id = request.store.table(Store.GIFT_SENDS).add("id", send);
            send.put("combo", last.getOrDefault("combo", id));
            experience += cost;
            sent.add(Reply.map("gift_id", giftId, "gift_name", gift.get("name"), "quantity", String.valueOf(quantity),
                    "time", String.valueOf(item.get("time")), "buck", (int) cost, "giftText", gift.get("message"),
                    "combo", send.get("combo"), "combo_num", send.get("combo_num")));
        }
        Map<String, Object> pk = busyPk(request.store, to);
        if (pk != null && ((Number) pk.get("status")).intValue() == 2) {
            // a PK playing: both streamers' rooms hear its scores (125: the pkId in data, the ranks in list)
            for (Object side : new Object[]{pk.get("uid"), pk.get("uidPk")}) {
                Map<String, Object> pkRoom = liveRoomOf(request.store, String.valueOf(side));
                if (pkRoom != null) {
                    ChatRoomService.receive(String.valueOf(pkRoom.get("imRoomid")), "", "", Reply.map("imMessageType", 125,
                            "data", Reply.map("pkId", pk.get("pkId")), "list", giftRank(request.store, pk)));
                }
            }
        }
        long total = sentTo(request.store, user.uid, to);
        for (Map<String, Object> gift : sent) {
            gift.put("lvl", (int) (total / 100 + 1));
        }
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
        Map<String, Object> reply = Reply.ok(Reply.map("free", used ? 0 : 1, "begin", request.intParam("begin", 0)));
        // The room reads "state" as the answer: the share gift is still free for this viewer.
        reply.put("state", !used);
        return reply;
    }

    private static boolean isShareGift(Store store, String giftId) {
        Map<String, Object> gift = store.table(Store.GIFTS).get(giftId);
        return gift != null && ((Number) gift.get("type")).intValue() == SHARE_GIFT_TYPE;
    }

    /**
     * A danmaku: costs DANMAKU_PRICE coins unless free is 1. Answers the coins it was paid from
     * (the app reads below 1 as too few coins, not sent); coins that don't cover it are answered
     * so, and nothing is charged.
     */
    private static Object consume(Request request) {
        Store.User user = request.user();
        room(request.store, request.require("roomId"));
        int price = request.intParam("free", 0) == 1 ? 0 : DANMAKU_PRICE;
        long coins = request.store.coins(user.uid);
        request.store.addCoins(user.uid, -price);
        return Reply.ok(Reply.map("coin", coins, "price", price));
    }

    private static Object like(Request request) {
        request.user();
        Map<String, Object> room = room(request.store, request.require("roomId"));
        int likes = ((Number) room.get("likes")).intValue() + Math.max(0, request.intParam("num", 1));
        room.put("likes", likes);
        return Reply.ok(Reply.map("like", likes));
    }

    /** The anchor's latest ended room, with its numbers, for the offline anchor's page. */
    private static Object getLastStreamData(Request request) {
        Store.User me = request.user();
        String anchor = request.require("streamer_id");
        Store.User user = request.store.user(anchor);
        if (user == null) {
            throw new Reply.Failure(Reply.NOT_FOUND, "no such user");
        }
        Map<String, Object> last = null;
        for (Map<String, Object> room : request.store.table(Store.ROOMS).find(room -> anchor.equals(String.valueOf(room.get("uid"))))) {
            if (!CoreHandlers.isLive(room)) {
                last = room;
            }
        }
        String rid = last == null ? "" : String.valueOf(last.get("id"));
        long time = last == null ? 0 : ((Number) last.get("end_date")).longValue() - ((Number) last.get("live_date")).longValue();
        return Reply.ok(Reply.map("name", user.name(), "coins", String.valueOf(last == null ? 0 : received(request.store, anchor, rid)),
                "likes", String.valueOf(last == null ? 0 : last.get("likes")),
                "views", String.valueOf(last == null ? 0 : viewers(request.store, rid, false).size()),
                "live_time", String.valueOf(time), "streamer_lvl", received(request.store, anchor, null) / 100 + 1,
                "consume_lvl", CoreHandlers.level(CoreHandlers.giftTotal(request.store, anchor, "uid", 0)).get("lvl"), "follow", request.store.isFollowing(me.uid, anchor) ? 1 : 0));
    }

    /** The gifts the anchor's current (or else latest) room received, newest first, a page of PAGE_SIZE. */
    private static Object getRoomGiftList(Request request) {
        String anchor = request.require("streamer_id");
        int page = Math.max(1, request.intParam("page", 1));
        Map<String, Object> room = liveRoomOf(request.store, anchor);
        String rid = room == null ? null : String.valueOf(room.get("id"));
        List<Map<String, Object>> sends = request.store.table(Store.GIFT_SENDS).find(row -> anchor.equals(String.valueOf(row.get("to")))
                && (rid == null || rid.equals(String.valueOf(row.get("rid")))));
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = sends.size() - 1 - (page - 1) * CoreHandlers.PAGE_SIZE; i >= 0 && list.size() < CoreHandlers.PAGE_SIZE; i--) {
            Map<String, Object> send = sends.get(i);
            Store.User from = request.store.user(String.valueOf(send.get("uid")));
            Map<String, Object> gift = request.store.table(Store.GIFTS).get(String.valueOf(send.get("giftId")));
            list.add(Reply.map("user_id", parseInt(String.valueOf(send.get("uid"))), "user_name", from == null ? "" : from.name(),
                    "user_img", from == null ? "" : from.profile.getOrDefault("userimg", ""),
                    "user_level", CoreHandlers.level(CoreHandlers.giftTotal(request.store, String.valueOf(send.get("uid")), "uid", 0)).get("lvl"),
                    "gift_id", parseInt(String.valueOf(send.get("giftId"))), "gift_name", gift == null ? "" : gift.get("name"),
                    "gift_img", gift == null ? "" : gift.get("icon"), "gift_msg", gift == null ? "" : gift.get("message"),
                    "combo", send.get("quantity"), "time", send.get("time")));
        }
        int total = sends.size();
        return Reply.ok(Reply.map("list", list, "page", page, "page_limit", CoreHandlers.PAGE_SIZE, "total_count", total,
                "total_page", (total + CoreHandlers.PAGE_SIZE - 1) / CoreHandlers.PAGE_SIZE));
    }

    /** A guest on the anchor's mic: anyone may ask, up to LINK_MIC_MAX at once. */
    private static Object linkMicAdd(Request request) {
        request.user();
        String anchor = request.require("anchoruid");
        String guest = request.require("linkuid");
        if (liveRoomOf(request.store, anchor) == null) {
            throw new Reply.Failure(Reply.NOT_FOUND, "not live");
        }
        List<Map<String, Object>> on = request.store.table(LINK_MICS).find(row -> anchor.equals(row.get("anchor")));
        boolean already = request.store.table(LINK_MICS).get(anchor + "/" + guest) != null;
        if (!already && on.size() >= LINK_MIC_MAX) {
            return Reply.ok(Reply.map("ret", LINK_MIC_FULL, "info", linkMicConfig()));
        }
        if (!already) {
            request.store.table(LINK_MICS).put(anchor + "/" + guest, Reply.map("anchor", anchor, "uid", guest,
                    "index", String.valueOf(on.size() + 1), "isMute", "0", "isMuteByAnchor", 0,
                    "type", request.intParam("type", 1), "linktime", request.param("linktime", String.valueOf(now()))));
            tellSeats(request.store, anchor);
        }
        return Reply.ok(Reply.map("ret", LINK_MIC_TAKEN, "info", linkMicConfig()));
    }

    /** The mic's rules as the guest list shows them: the viewer and streamer levels it takes, and how many guests. */
    private static Map<String, Object> linkMicConfig() {
        return Reply.map("config", Reply.map("vlevel", MIN_VIEW_LEVEL, "Level_min", MIN_ANCHOR_LEVEL, "Level_mintotal", LINK_MIC_MAX));
    }

    private static Object roomOnlineReport(Request request) {
        Store.User user = request.user();
        Map<String, Object> room = room(request.store, request.require("roomId"));
        String rid = String.valueOf(room.get("id"));
        String anchor = String.valueOf(room.get("uid"));
        if (!anchor.equals(user.uid) && CoreHandlers.isLive(room)) {
            request.store.table(VIEWERS).put(rid + "/" + user.uid, Reply.map("rid", rid, "uid", user.uid,
                    "online", request.intParam("num", 1) == 1));
            room.put("online_num", viewers(request.store, rid, true).size());
        }
        java.util.Map<String, Long> given = new java.util.HashMap<>();
        for (Map<String, Object> send : request.store.table(Store.GIFT_SENDS).find(row -> rid.equals(String.valueOf(row.get("rid"))))) {
            given.merge(String.valueOf(send.get("uid")), ((Number) send.get("coins")).longValue(), Long::sum);
        }
        List<Map<String, Object>> top = new ArrayList<>();
        given.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue())).limit(REPORT_TOP).forEach(entry -> {
            Store.User giver = request.store.user(entry.getKey());
            top.add(Reply.map("uid", parseInt(entry.getKey()), "roomid", rid, "name", giver == null ? "" : giver.name(),
                    "userimg", giver == null ? "" : giver.profile.getOrDefault("userimg", ""), "score", entry.getValue()));
        });
        List<Integer> guests = new ArrayList<>();
        for (Map<String, Object> row : request.store.table(LINK_MICS).find(row -> anchor.equals(row.get("anchor")))) {
            guests.add(parseInt(String.valueOf(row.get("uid"))));
        }
        // open: 1 while the room is live, 0 once it ended (the broadcaster's screen then ends its stream)
        return Reply.ok(Reply.map("takttime", REPORT_SECONDS, "open", CoreHandlers.isLive(room) ? 1 : 0,
                "online", viewers(request.store, rid, true).size(),
                "watch", viewers(request.store, rid, false).size(), "contribution", top, "linkuid", guests,
                "nowLike", room.get("likes")));
    }

    private static Object chooseSdk(Request request) {
        Store.User user = request.user();
        long sent = 0;
        for (Map<String, Object> send : request.store.table(Store.GIFT_SENDS).find(row -> user.uid.equals(String.valueOf(row.get("uid"))))) {
            sent += ((Number) send.get("coins")).longValue();
        }
        long anchorLevel = (Long) CoreHandlers.level(received(request.store, user.uid, null)).get("lvl");
        long viewLevel = (Long) CoreHandlers.level(sent).get("lvl");
        int guests = request.store.table(LINK_MICS).find(row -> user.uid.equals(row.get("anchor"))).size();
        return Reply.ok(Reply.map("sdk", SDK, "nowAnchorLevel", anchorLevel, "minAnchorLevel", MIN_ANCHOR_LEVEL,
                "nowViewLevel", viewLevel, "minViewLevel", MIN_VIEW_LEVEL, "viewlm", viewLevel >= MIN_VIEW_LEVEL ? 1 : 0,
                "max", anchorLevel >= MIN_ANCHOR_LEVEL ? Math.max(0, LINK_MIC_MAX - guests) : 0));
    }

    /** Each switch as {"value": v}; switchSdk is the SDK the stand-in streams with, mission shows the task centre. */
    private static Object getSwitch(Request request) {
        Store.Table switches = request.store.table(SWITCHES);
        if (switches.get("switchSdk") == null) {
            switches.put("switchSdk", Reply.map("name", "switchSdk", "value", String.valueOf(SDK)));
            switches.put("mission", Reply.map("name", "mission", "value", "1"));
        }
        Map<String, Object> data = new java.util.LinkedHashMap<>();
        for (Map<String, Object> row : switches.list()) {
            data.put(String.valueOf(row.get("name")), Reply.map("value", row.get("value")));
        }
        return Reply.ok(data);
    }

    private static Object linkMicCancel(Request request) {
        request.user();
        request.store.table(LINK_MICS).remove(request.require("anchoruid") + "/" + request.require("linkuid"));
        tellSeats(request.store, request.require("anchoruid"));
        return Reply.ok(Reply.map("ret", 1));
    }

    private static Object getLinkMicInfo(Request request) {
        return Reply.ok(linkMicInfo(request.store, request.require("anchorId")));
    }

    /** An audio room's seats changed: the anchor's room hears them (300) as getLinkMicInfo answers them. */
    private static void tellSeats(Store store, String anchor) {
        Map<String, Object> room = liveRoomOf(store, anchor);
        if (room != null && "2".equals(String.valueOf(room.get("liveType")))) {
            tellRoom(store, anchor, 300, linkMicInfo(store, anchor));
        }
    }

    private static Map<String, Object> linkMicInfo(Store store, String anchor) {
        Store.User user = store.user(anchor);
        Map<String, Object> room = liveRoomOf(store, anchor);
        List<Map<String, Object>> guests = new ArrayList<>();
        for (Map<String, Object> row : store.table(LINK_MICS).find(row -> anchor.equals(row.get("anchor")))) {
            Store.User guest = store.user(String.valueOf(row.get("uid")));
            Map<String, Object> item = new java.util.LinkedHashMap<>(row);
            item.put("username", guest == null ? "" : guest.name());
            item.put("userimg", guest == null ? "" : guest.profile.getOrDefault("userimg", ""));
            item.put("isOnLinkMic", 1);
            guests.add(item);
        }
        return Reply.map("anchorInfo", Reply.map("anchorId", anchor, "isMute", String.valueOf(room == null ? "0" : room.getOrDefault("isMute", "0")),
                "liveType", room == null ? 1 : parseInt(String.valueOf(room.get("liveType"))),
                "uname", user == null ? "" : user.name(), "userimg", user == null ? "" : user.profile.getOrDefault("userimg", "")),
                "linkMicList", guests);
    }

    /** The anchor mutes or unmutes a seat (linkUid), or the anchor's own mic when linkUid is the anchor. */
    private static Object operateLiveMute(Request request) {
        request.user();
        String anchor = request.require("anchorId");
        String uid = request.require("linkUid");
        String mute = request.param("muteType", "0");
        if (anchor.equals(uid)) {
            Map<String, Object> room = liveRoomOf(request.store, anchor);
            if (room == null) {
                throw new Reply.Failure(Reply.NOT_FOUND, "not live");
            }
            room.put("isMute", mute);
            tellSeats(request.store, anchor);
            return Reply.ok();
        }
        Map<String, Object> seat = request.store.table(LINK_MICS).get(anchor + "/" + uid);
        if (seat == null) {
            throw new Reply.Failure(Reply.NOT_FOUND, "not on the mic");
        }
        seat.put("isMute", mute);
        seat.put("isMuteByAnchor", "1".equals(mute) ? 1 : 0);
        tellSeats(request.store, anchor);
        return Reply.ok();
    }

    private static Object getFriendsOnline(Request request) {
        Store.User me = request.user();
        List<Map<String, Object>> list = new ArrayList<>();
        for (String uid : request.store.following(me.uid)) {
            Map<String, Object> room = liveRoomOf(request.store, uid);
            Store.User user = request.store.user(uid);
            if (room != null && user != null && busyPk(request.store, uid) == null) {
                list.add(Reply.map("uid", uid, "name", user.name(), "userimg", user.profile.getOrDefault("userimg", ""),
                        "anchor_level", received(request.store, uid, null) / 100 + 1, "broadcast", room.get("topic")));
            }
        }
        return Reply.ok(list);
    }

    /** The waiting (until its pendingTime) or playing PK of a streamer, or null. */
    private static Map<String, Object> busyPk(Store store, String uid) {
        for (Map<String, Object> pk : store.table(PKS).list()) {
            int status = ((Number) pk.get("status")).intValue();
            boolean waiting = status == 0 && ((Number) pk.get("pendingTime")).longValue() >= now();
            if ((waiting || status == 2) && (uid.equals(pk.get("uid")) || uid.equals(pk.get("uidPk")))) {
                return pk;
            }
        }
        return null;
    }

    private static Map<String, Object> pk(Store store, String pkId) {
        Map<String, Object> pk = store.table(PKS).get(pkId);
        if (pk == null) {
            throw new Reply.Failure(Reply.NOT_FOUND, "no such pk");
        }
        return pk;
    }

    /**
     * Type 1 invites the friend uidPk; any other type joins the random queue, where the caller is
     * matched with a streamer already waiting (the PK then plays at once) or waits with a matchId.
     */
    private static Object createLivePk(Request request) {
        Store.User me = request.user();
        if (liveRoomOf(request.store, me.uid) == null) {
            throw new Reply.Failure(Reply.REFUSED, "not live");
        }
        if (busyPk(request.store, me.uid) != null) {
            throw new Reply.Failure(Reply.REFUSED, "already in a pk");
        }
        long deadline = now() + PK_PENDING_SECONDS;
        if (request.intParam("type", 1) == 1) {
            String friend = request.require("uidPk");
            if (liveRoomOf(request.store, friend) == null || busyPk(request.store, friend) != null) {
                throw new Reply.Failure(PK_UNAVAILABLE, "friend not available");
            }
            String pkId = request.store.table(PKS).add("pkId", Reply.map("uid", me.uid, "uidPk", friend, "type", 1,
                    "status", 0, "pendingTime", deadline));
            notifyStreamer(friend, 121, Reply.map("type", "121", "pkId", pkId, "uidPk", me.uid,
                    "pkUserInfo", userInfo(request.store, me.uid), "pendingTime", deadline));
            return Reply.ok(Reply.map("pkId", pkId, "pendingTime", deadline));
        }
        for (Map<String, Object> waiting : request.store.table(PKS).list()) {
            if (((Number) waiting.get("type")).intValue() != 1 && ((Number) waiting.get("status")).intValue() == 0
                    && waiting.get("uidPk") == null && ((Number) waiting.get("pendingTime")).longValue() >= now()) {
                waiting.put("uidPk", me.uid);
                play(waiting);
                tellRooms(request.store, waiting, 131);
                return Reply.ok(Reply.map("pkId", waiting.get("pkId"), "matchId", waiting.get("pkId"), "pendingTime", deadline));
            }
        }
        String matchId = request.store.table(PKS).add("pkId", Reply.map("uid", me.uid, "type", 2, "status", 0, "pendingTime", deadline));
        return Reply.ok(Reply.map("matchId", matchId, "pendingTime", deadline));
    }

    private static void play(Map<String, Object> pk) {
        long start = now();
        pk.put("status", 2);
        pk.put("pkStartTime", start);
        pk.put("pkEndTime", start + PK_PLAY_SECONDS);
    }

    private static Object cancelRandomPk(Request request) {
        Store.User me = request.user();
        Map<String, Object> pk = pk(request.store, request.require("matchId"));
        if (me.uid.equals(pk.get("uid")) && ((Number) pk.get("status")).intValue() == 0) {
            pk.put("status", 1);
        }
        return Reply.ok();
    }

    /** The invited streamer refuses, or the inviter withdraws: a waiting PK is over either way. */
    private static Object rejectOrCancelPk(Request request) {
        Store.User me = request.user();
        Map<String, Object> pk = pk(request.store, request.require("pkId"));
        if (!me.uid.equals(pk.get("uid")) && !me.uid.equals(pk.get("uidPk"))) {
            throw new Reply.Failure(Reply.REFUSED, "not in this pk");
        }
        if (((Number) pk.get("status")).intValue() == 0) {
            pk.put("status", 1);
            pk.put("isReject", request.intParam("isReject", 0));
            pk.put("isCancel", request.intParam("isCancel", 0));
            String other = me.uid.equals(pk.get("uid")) ? (String) pk.get("uidPk") : (String) pk.get("uid");
            if (other != null) {
                notifyStreamer(other, 122, Reply.map("type", "122", "pkId", pk.get("pkId")));
            }
        }
        return Reply.ok();
    }

    private static Object agreePk(Request request) {
        Store.User me = request.user();
        Map<String, Object> pk = pk(request.store, request.require("pkId"));
        if (!me.uid.equals(pk.get("uidPk"))) {
            throw new Reply.Failure(Reply.REFUSED, "not invited");
        }
        if (((Number) pk.get("status")).intValue() != 0 || ((Number) pk.get("pendingTime")).longValue() < now()) {
            throw new Reply.Failure(Reply.REFUSED, "the invite is over");
        }
        play(pk);
        tellRooms(request.store, pk, 123);
        return Reply.ok();
    }

    /** Coins each side received during the PK, with its top givers. */
    private static List<Map<String, Object>> giftRank(Store store, Map<String, Object> pk) {
        List<Map<String, Object>> ranks = new ArrayList<>();
        for (Object side : new Object[]{pk.get("uid"), pk.get("uidPk")}) {
            if (side == null) {
                continue;
            }
            long since = pk.get("pkStartTime") == null ? Long.MAX_VALUE : ((Number) pk.get("pkStartTime")).longValue();
            long until = pk.get("pkEndTime") == null ? 0 : ((Number) pk.get("pkEndTime")).longValue();
            Map<String, Long> givers = new java.util.LinkedHashMap<>();
            long total = 0;
            for (Map<String, Object> send : store.table(Store.GIFT_SENDS).find(row -> side.equals(row.get("to")))) {
                long time = ((Number) send.get("time")).longValue();
                if (time >= since && time <= until) {
                    long coins = ((Number) send.get("coins")).longValue();
                    givers.merge(String.valueOf(send.get("uid")), coins, Long::sum);
                    total += coins;
                }
            }
            List<Map<String, Object>> list = new ArrayList<>();
            givers.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue())).forEach(giver -> {
                Store.User user = store.user(giver.getKey());
                list.add(Reply.map("uid", parseInt(giver.getKey()), "points", String.valueOf(giver.getValue()),
                        "userimg", user == null ? "" : user.profile.getOrDefault("userimg", "")));
            });
            ranks.add(Reply.map("anchorId", parseInt(String.valueOf(side)), "totalPoints", String.valueOf(total), "rankList", list));
        }
        return ranks;
    }

    /** Ends a playing PK once, with the given winner, or by score when winner is null (a draw has no winner). */
    private static void finish(Store store, Map<String, Object> pk, String winner) {
        if (((Number) pk.get("status")).intValue() != 2) {
            return;
        }
        String a = String.valueOf(pk.get("uid"));
        String b = String.valueOf(pk.get("uidPk"));
        if (winner == null) {
            List<Map<String, Object>> rank = giftRank(store, pk);
            long scoreA = Long.parseLong((String) rank.get(0).get("totalPoints"));
            long scoreB = Long.parseLong((String) rank.get(1).get("totalPoints"));
            winner = scoreA == scoreB ? "" : scoreA > scoreB ? a : b;
        }
        pk.put("status", 3);
        pk.put("pkEndTime", Math.min(((Number) pk.get("pkEndTime")).longValue(), now()));
        pk.put("uidWin", winner);
        pk.put("uidLoss", winner.isEmpty() ? "" : winner.equals(a) ? b : a);
    }

    private static Map<String, Object> result(Map<String, Object> pk) {
        return pk.get("uidWin") == null ? null : Reply.map("pkId", pk.get("pkId"), "uidWin", pk.get("uidWin"), "uidLoss", pk.get("uidLoss"));
    }

    /** The anchor's PK now playing (or just ended within the punishment time), seen from that anchor's side. */
    private static Object getPKInfo(Request request) {
        String anchor = request.require("anchorId");
        Map<String, Object> pk = null;
        for (Map<String, Object> row : request.store.table(PKS).list()) {
            int status = ((Number) row.get("status")).intValue();
            if ((anchor.equals(row.get("uid")) || anchor.equals(row.get("uidPk"))) && (status == 2
                    || status == 3 && ((Number) row.get("pkEndTime")).longValue() + PK_PUNISHMENT_SECONDS >= now())) {
                pk = row;
            }
        }
        if (pk == null) {
            return Reply.ok(Reply.map());
        }
        if (((Number) pk.get("status")).intValue() == 2 && ((Number) pk.get("pkEndTime")).longValue() < now()) {
            finish(request.store, pk, null);
        }
        String other = anchor.equals(pk.get("uid")) ? String.valueOf(pk.get("uidPk")) : String.valueOf(pk.get("uid"));
        Store.User user = request.store.user(other);
        return Reply.ok(Reply.map("pkId", pk.get("pkId"), "uidPk", other, "pkStartTime", pk.get("pkStartTime"),
                "pkEndTime", pk.get("pkEndTime"), "punishmentTime", PK_PUNISHMENT_SECONDS,
                "muteId", pk.getOrDefault("muteId", ""), "muteIdPk", 0,
                "pkUserInfo", Reply.map("uid", other, "name", user == null ? "" : user.name(),
                        "userimg", user == null ? "" : user.profile.getOrDefault("userimg", "")),
                "giftRank", giftRank(request.store, pk), "pkResult", result(pk)));
    }

    /** The caller gives up: the other side wins. */
    private static Object surrender(Request request) {
        Store.User me = request.user();
        Map<String, Object> pk = pk(request.store, request.require("pkId"));
        if (!me.uid.equals(pk.get("uid")) && !me.uid.equals(pk.get("uidPk"))) {
            throw new Reply.Failure(Reply.REFUSED, "not in this pk");
        }
        boolean playing = ((Number) pk.get("status")).intValue() == 2;
        finish(request.store, pk, me.uid.equals(pk.get("uid")) ? String.valueOf(pk.get("uidPk")) : String.valueOf(pk.get("uid")));
        if (playing) {
            tellRooms(request.store, pk, 128, Reply.map("pkId", pk.get("pkId"), "uid", me.uid));
        }
        return Reply.ok(result(pk));
    }

    /** Time is up: the side that received more coins wins. */
    private static Object endPk(Request request) {
        request.user();
        Map<String, Object> pk = pk(request.store, request.require("pkId"));
        boolean playing = ((Number) pk.get("status")).intValue() == 2;
        finish(request.store, pk, null);
        if (playing) {
            tellRooms(request.store, pk, 126, result(pk));
        }
        return Reply.ok(result(pk));
    }

    /** During a PK the caller mutes the uid given in isMute (0 unmutes). */
    private static Object muteUser(Request request) {
        request.user();
        Map<String, Object> pk = pk(request.store, request.require("pkId"));
        int muted = request.intParam("isMute", 0);
        pk.put("muteId", muted == 0 ? "" : String.valueOf(muted));
        return Reply.ok();
    }

    /** A streamer leaves the PK's dare time: the other streamer's room hears that it is over. */
    private static Object notifyEndPk(Request request) {
        Store.User me = request.user();
        Map<String, Object> pk = pk(request.store, request.require("pkId"));
        String other = me.uid.equals(pk.get("uid")) ? (String) pk.get("uidPk") : (String) pk.get("uid");
        if (other != null) {
            tellRoom(request.store, other, 127, Reply.map("pkId", pk.get("pkId"), "uid", me.uid));
        }
        return Reply.ok();
    }

    /** A streamer's message (msg, a JSON the room parses again) reaches the other streamer's room as type 129. */
    private static Object broadcastChatRoom(Request request) {
        Store.User me = request.user();
        Map<String, Object> pk = pk(request.store, request.require("pkId"));
        String other = me.uid.equals(pk.get("uid")) ? (String) pk.get("uidPk") : (String) pk.get("uid");
        if (other != null) {
            tellRoom(request.store, other, 129, Reply.map("pkId", pk.get("pkId"), "uid", me.uid, "msg", request.param("msg", "")));
        }
        return Reply.ok();
    }

    private static Map<String, Object> userInfo(Store store, String uid) {
        Store.User user = store.user(uid);
        return Reply.map("uid", uid, "name", user == null ? "" : user.name(),
                "userimg", user == null ? "" : user.profile.getOrDefault("userimg", ""));
    }

    /** An IM custom notification to a streamer: {"type": type, "msg": msg}, heard only while online. */
    private static void notifyStreamer(String uid, int type, Map<String, Object> msg) {
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(uid);
        notification.setSessionType(SessionTypeEnum.P2P);
        notification.setContent(gson.toJson(Reply.map("type", type, "uid", uid, "msg", msg)));
        notification.setTime(NimCloud.now());
        NimCloud.deliverNotification(uid, notification);
    }

    /** A PK message into a streamer's live chat room: {"imMessageType": type, "data": data}. */
    private static void tellRoom(Store store, String uid, int type, Map<String, Object> data) {
        Map<String, Object> room = liveRoomOf(store, uid);
        if (room != null) {
            ChatRoomService.receive(String.valueOf(room.get("imRoomid")), "", "", Reply.map("imMessageType", type, "data", data));
        }
    }

    private static void tellRooms(Store store, Map<String, Object> pk, int type, Map<String, Object> data) {
        tellRoom(store, String.valueOf(pk.get("uid")), type, data);
        tellRoom(store, String.valueOf(pk.get("uidPk")), type, data);
    }

    /** A PK that plays now: each room hears its times, with the other streamer as pkUserInfo. */
    private static void tellRooms(Store store, Map<String, Object> pk, int type) {
        for (String[] sides : new String[][]{{(String) pk.get("uid"), (String) pk.get("uidPk")}, {(String) pk.get("uidPk"), (String) pk.get("uid")}}) {
            tellRoom(store, sides[0], type, Reply.map("pkId", pk.get("pkId"), "uid", sides[0], "uidPk", sides[1],
                    "pkUserInfo", userInfo(store, sides[1]), "pkStartTime", pk.get("pkStartTime"),
                    "pkEndTime", pk.get("pkEndTime"), "punishmentTime", PK_PUNISHMENT_SECONDS));
        }
    }
}
