// Stand-in for the app's own HTTP backend (which can't be had): the discover part's methods (position, nearby, wave, search, events, banners).
package com.obvolio.stub.server;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.team.model.TeamImpl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The discover part's methods, by the "method" field, with the fields each reads:
 * <pre>
 * positionReport  lat, lon, province      (the caller's position; answers the discover/group switches)
 * discover        slid (the cursor the last page answered, "" first), limit
 *                 (people and hash-groups with a position, nearest first, with their distance in km)
 * setWyd          touid                   (a wave: data.ret 1000 sent, 1002 ten sent today already,
 *                                          1003 already sent to that user today, 1004 blocked by that user)
 * searchRoom      skwd, page (from 1), stype   (users whose name or uid holds the keyword, 20 a page)
 * searchHashTag   tag                     (live rooms whose broadcast holds the tag)
 * showActivity    (events shown now: table "activities" by act_start_showtime..act_end_showtime, the skin: table "skins" by skin_starttime..skin_endtime, else times 0)
 * bannerClick     banner_id               (counted on the banner's row, field "clicks")
 * getHostInfo     uid                     (a streamer and the room it is live in, if any; without a uid
 *                                          the method is CoreHandlers' banner list, which hands on to this)
 * </pre>
 * Positions are rows of table "positions" keyed by uid (lat, lon, city, time). A group shows in
 * the nearby list when its row in table "groups" has type "HASH", lat and lng, as the im part keeps them
 * (tid, groupName, image; its members are counted on its IM team, else memberCount; a hash group's
 * remain_time is the seconds its detail reckons from its IM team's createtime, in seconds, and
 * validTime, in hours). A user blocks another with a row of table "specialUsers" (operator, target, kind
 * "black"), as the me part keeps them.
 */
public final class DiscoverHandlers {

    static final String POSITIONS = "positions";
    static final String WAVES = "waves";
    static final String SPECIAL = "specialUsers";
    static final String ACTIVITIES = "activities";
    static final String SKINS = "skins";

    static final int WYD_SENT = 1000;
    static final int WYD_TEN_TIMES = 1002;
    static final int WYD_ALREADY_SENT = 1003;
    static final int WYD_BLOCKED = 1004;
    static final int WYD_PER_DAY = 10;

    /** discover_type of a live user, an offline user and a hash-group in the nearby list. */
    static final int NEARBY_LIVE = 1;
    static final int NEARBY_USER = 3;
    static final int NEARBY_GROUP = 4;

    /** live_status of a search result who isn't live (the app opens the profile for 2, nothing for others). */
    static final int OFFLINE = 2;

    private static final Gson gson = new Gson();

    private DiscoverHandlers() {
    }

    public static void register(Server server) {
        server.on("positionReport", DiscoverHandlers::positionReport);
        server.on("discover", DiscoverHandlers::discover);
        server.on("setWyd", DiscoverHandlers::setWyd);
        server.on("searchRoom", DiscoverHandlers::searchRoom);
        server.on("searchHashTag", DiscoverHandlers::searchHashTag);
        server.on("showActivity", DiscoverHandlers::showActivity);
        server.on("bannerClick", DiscoverHandlers::bannerClick);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static double number(Object value) {
        try {
            return value == null ? Double.NaN : Double.parseDouble(value.toString());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** Great-circle distance in km. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static Object positionReport(Request request) {
        Store.User user = request.user();
        double lat = number(request.require("lat"));
        double lon = number(request.require("lon"));
        if (Double.isNaN(lat) || Double.isNaN(lon)) {
            throw new Reply.Failure(Reply.PARAMETER_ERROR, "bad position");
        }
        request.store.table(POSITIONS).put(user.uid, Reply.map("uid", user.uid, "lat", lat, "lon", lon,
                "city", request.param("province", ""), "time", now()));
        return Reply.ok(Reply.map("discover", 1, "group", 1));
    }

    static Object discover(Request request) {
        Store.User me = request.user();
        Map<String, Object> mine = request.store.table(POSITIONS).get(me.uid);
        if (mine == null) {
            throw new Reply.Failure(Reply.PARAMETER_ERROR, "position not reported");
        }
        double lat = (Double) mine.get("lat");
        double lon = (Double) mine.get("lon");
        List<Map<String, Object>> near = new ArrayList<>();
        for (Map<String, Object> position : request.store.table(POSITIONS).list()) {
            Store.User user = request.store.user((String) position.get("uid"));
            if (user == null || user.uid.equals(me.uid)) {
                continue;
            }
            near.add(nearbyProfile(request.store, me, user, position,
                    distance(lat, lon, (Double) position.get("lat"), (Double) position.get("lon"))));
        }
        for (Map<String, Object> group : request.store.table(Store.GROUPS).list()) {
            double groupLat = number(group.get("lat"));
            double groupLon = number(group.getOrDefault("lng", group.get("lon")));
            if (!"HASH".equals(group.get("type")) || Double.isNaN(groupLat) || Double.isNaN(groupLon)) {
                continue;
            }
            Object id = group.containsKey("tid") ? group.get("tid") : group.get("id");
            TeamImpl team = NimCloud.TEAMS.get(String.valueOf(id));
            Map<?, ?> ext = team == null || team.extServer == null ? null : gson.fromJson(team.extServer, Map.class);
            long left = ext == null || ext.get("validTime") == null ? 0 : ((Number) ext.get("createtime")).longValue() * 1000
                    + ((Number) ext.get("validTime")).longValue() * 60 * 60 * 1000 - System.currentTimeMillis();
            near.add(Reply.map("discover_type", NEARBY_GROUP, "group_id", String.valueOf(id),
                    "groupName", group.getOrDefault("groupName", group.getOrDefault("name", "")),
                    "image", group.getOrDefault("image", group.getOrDefault("icon", "")),
                    "desc", group.getOrDefault("intro", ""),
                    "member", String.valueOf(team != null ? team.members.size()
                            : group.getOrDefault("memberCount", group.getOrDefault("member", ""))),
                    "remain_time", Math.max(0, left) / 1000,
                    "latitude", groupLat, "longitude", groupLon, "distance", distance(lat, lon, groupLat, groupLon)));
        }
        near.sort(Comparator.comparingDouble(row -> (Double) row.get("distance")));
        int start = 0;
        try {
            start = Math.max(0, Integer.parseInt(request.param("slid", "0")));
        } catch (NumberFormatException e) {
            start = 0;
        }
        int limit = request.intParam("limit", 0);
        // The nearby screen sends its people filter (0 all) in this field: no size, a page.
        int end = Math.min(near.size(), start + (limit > 0 ? limit : CoreHandlers.PAGE_SIZE));
        List<Map<String, Object>> profiles = new ArrayList<>();
        List<Map<String, Object>> groups = new ArrayList<>();
        for (Map<String, Object> row : near.subList(Math.min(start, end), end)) {
            (NEARBY_GROUP == (Integer) row.get("discover_type") ? groups : profiles).add(row);
        }
        return Reply.ok(Reply.map("isEnd", end >= near.size(), "moreHash", false, "token", String.valueOf(end),
                "module", Reply.map("profile", profiles, "hashgroup", groups)));
    }

    private static Map<String, Object> nearbyProfile(Store store, Store.User me, Store.User user,
                                                     Map<String, Object> position, double distance) {
        Map<String, Object> room = liveRoom(store, user.uid);
        Map<String, Object> row = Reply.map("uid", user.uid, "name", user.name(), "uname", user.name(),
                "userimg", user.profile.getOrDefault("userimg", ""), "sex", user.profile.getOrDefault("sex", 0),
                "signature", user.profile.getOrDefault("signature", ""), "city", position.get("city"),
                "latitude", position.get("lat"), "longitude", position.get("lon"), "distance", distance,
                "time", position.get("time"), "fans", store.followers(user.uid).size(),
                "discover_type", room == null ? NEARBY_USER : NEARBY_LIVE,
                "wyd", Reply.map("ret", wydState(store, me.uid, user.uid), "totalTimes", wavesToday(store, me.uid)));
        if (room != null) {
            for (String key : new String[]{"id", "imRoomid", "channelName", "sdk", "pull_url", "push_url",
                    "broadcast", "online_num", "live_status", "status"}) {
                row.put(key, room.get(key));
            }
        }
        return row;
    }

    private static Map<String, Object> liveRoom(Store store, String uid) {
        for (Map<String, Object> room : store.table(Store.ROOMS).list()) {
            if (uid.equals(room.get("uid")) && "1".equals(String.valueOf(room.get("live_status")))) {
                return room;
            }
        }
        return null;
    }

    private static long startOfToday() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis() / 1000;
    }

    private static int wavesToday(Store store, String uid) {
        long since = startOfToday();
        return store.table(WAVES).find(row -> uid.equals(row.get("uid")) && (Long) row.get("time") >= since).size();
    }

    /** What a wave from uid to touid would answer now. */
    static int wydState(Store store, String uid, String touid) {
        long since = startOfToday();
        if (!store.table(SPECIAL).find(row -> touid.equals(row.get("operator")) && uid.equals(row.get("target"))
                && "black".equals(row.get("kind"))).isEmpty()) {
            return WYD_BLOCKED;
        }
        if (!store.table(WAVES).find(row -> uid.equals(row.get("uid")) && touid.equals(row.get("to"))
                && (Long) row.get("time") >= since).isEmpty()) {
            return WYD_ALREADY_SENT;
        }
        if (wavesToday(store, uid) >= WYD_PER_DAY) {
            return WYD_TEN_TIMES;
        }
        return WYD_SENT;
    }

    static Object setWyd(Request request) {
        Store.User user = request.user();
        String touid = request.require("touid");
        if (request.store.user(touid) == null) {
            throw new Reply.Failure(Reply.NOT_FOUND, "no such user");
        }
        int ret = wydState(request.store, user.uid, touid);
        if (ret == WYD_SENT) {
            request.store.table(WAVES).add("id", Reply.map("uid", user.uid, "to", touid, "time", now()));
        }
        return Reply.ok(Reply.map("ret", ret, "totalTimes", wavesToday(request.store, user.uid)));
    }

    static Object searchRoom(Request request) {
        String keyword = request.param("skwd", "").trim().toLowerCase(Locale.ROOT);
        Store.User me = request.userOrNull();
        List<Map<String, Object>> found = new ArrayList<>();
        if (!keyword.isEmpty()) {
            for (Store.User user : request.store.users()) {
                if (user.name().toLowerCase(Locale.ROOT).contains(keyword) || user.uid.equals(keyword)) {
                    found.add(searchInfo(request.store, me, user));
                }
            }
        }
        int page = Math.max(1, request.intParam("page", 1));
        int limit = CoreHandlers.PAGE_SIZE;
        int start = Math.min(found.size(), (page - 1) * limit);
        int end = Math.min(found.size(), start + limit);
        return Reply.ok(Reply.map("info", new ArrayList<>(found.subList(start, end)), "total", found.size(),
                "limit", String.valueOf(limit), "page", String.valueOf(page),
                "totalpage", (found.size() + limit - 1) / limit));
    }

    private static Map<String, Object> searchInfo(Store store, Store.User me, Store.User user) {
        Map<String, Object> room = liveRoom(store, user.uid);
        Map<String, Object> info = Reply.map("uid", user.uid, "uname", user.name(), "name", user.name(),
                "nickname", user.name(), "userimg", user.profile.getOrDefault("userimg", ""),
                "picture", user.profile.getOrDefault("userimg", ""), "sex", user.profile.getOrDefault("sex", 0),
                "signature", user.profile.getOrDefault("signature", ""), "fans", store.followers(user.uid).size(),
                "follow", me != null && store.isFollowing(me.uid, user.uid) ? 1 : 0,
                "live_status", room == null ? OFFLINE : 1, "status", room == null ? "0" : "1");
        if (room != null) {
            for (String key : new String[]{"id", "imRoomid", "channelName", "sdk", "pull_url", "push_url",
                    "broadcast", "online_num", "live_date"}) {
                info.put(key, room.get(key));
            }
        }
        return info;
    }

    static Object searchHashTag(Request request) {
        String tag = request.require("tag").trim();
        String wanted = (tag.startsWith("#") ? tag : "#" + tag).toLowerCase(Locale.ROOT);
        List<Map<String, Object>> rooms = new ArrayList<>();
        for (Map<String, Object> room : request.store.table(Store.ROOMS).list()) {
            Object broadcast = room.get("broadcast");
            if ("1".equals(String.valueOf(room.get("live_status"))) && broadcast != null
                    && broadcast.toString().toLowerCase(Locale.ROOT).contains(wanted)) {
                rooms.add(room);
            }
        }
        return Reply.ok(rooms);
    }

    static Object showActivity(Request request) {
        long now = now();
        List<Map<String, Object>> acts = request.store.table(ACTIVITIES).find(row ->
                number(row.get("act_start_showtime")) <= now && now <= number(row.get("act_end_showtime")));
        Map<String, Object> skin = Reply.map("skin_starttime", 0, "skin_endtime", 0); // none running: the app reads a skin, off
        for (Map<String, Object> row : request.store.table(SKINS).list()) {
            if (number(row.get("skin_starttime")) <= now && now <= number(row.get("skin_endtime"))) {
                skin = row;
            }
        }
        return Reply.ok(Reply.map("skin_conf", skin, "act_conf", acts));
    }

    /** A streamer by uid as FeaturedItemResponseParser reads it: its live room's fields, or zeros and live_status 0. */
    static Object hostInfo(Request request) {
        request.user();
        Store.User host = request.store.user(request.require("uid"));
        if (host == null) {
            throw new Reply.Failure(Reply.NOT_FOUND, "no such streamer");
        }
        List<Map<String, Object>> live = request.store.table(Store.ROOMS).find(row ->
                host.uid.equals(String.valueOf(row.get("uid"))) && CoreHandlers.isLive(row));
        Map<String, Object> room = live.isEmpty() ? Reply.map() : live.get(live.size() - 1);
        long received = 0;
        for (Map<String, Object> send : request.store.table(Store.GIFT_SENDS).find(row -> host.uid.equals(String.valueOf(row.get("to"))))) {
            received += (long) number(send.getOrDefault("coins", 0));
        }
        Map<String, Object> data = CoreHandlers.profile(request.store, host);
        data.put("uname", host.name());
        data.put("country", host.profile.getOrDefault("country", ""));
        data.put("state", host.profile.getOrDefault("state", ""));
        data.put("level", CoreHandlers.level(received).get("lvl"));
        data.put("status", live.isEmpty() ? 0 : 1);
        for (String key : new String[] {"id", "imRoomid", "online_num", "live_status"}) {
            data.put(key, room.getOrDefault(key, 0));
        }
        for (String key : new String[] {"imRoomAdmin", "push_url", "pull_url", "channelName", "sdk", "broadcast"}) {
            data.put(key, room.getOrDefault(key, ""));
        }
        return Reply.ok(data);
    }

    static Object bannerClick(Request request) {
        Map<String, Object> banner = request.store.table(Store.BANNERS).get(request.require("banner_id"));
        if (banner == null) {
            throw new Reply.Failure(Reply.NOT_FOUND, "no such banner");
        }
        banner.put("clicks", (int) number(banner.getOrDefault("clicks", 0)) + 1);
        return Reply.ok();
    }
}
