// Stand-in for the app's own HTTP backend (which can't be had): the own-area part's methods (profile edits, settings, wallet, partner programme, guests).
package com.obvolio.stub.server;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The own-area part's methods, by the "method" field, with the fields each reads:
 * <pre>
 * editUser          any of name, nickname, birthday, sex, signature, user_title, userimg (one URL or a JSON
 *                   array of 1..6), work, school, hometown, relationship, sports, music, food, movies, books,
 *                   travel, personality (JSON arrays): what getUserInfo answers afterwards; 311 (nothing
 *                   stored) for a name another user holds
 * changePwd         actionType (1 check, 2 change), oldpwd, newpwd: state false with data.ret 1001 (wrong
 *                   current password) or 1004 (same as the current one)
 * getLevel          the caller's viewer and streamer levels
 * roomRank          a user's contribution records, in the order the records screen sends them: roomId (the
 *                   period, "total"), type (the page), shortTerm (the user): the givers by coins, the user's level
 * getMyFans / getMyFollowing   id (default: the caller), page (from 1): from the follows
 * getSpeUser        type ("blockUser" or "muteUser"), page, limit: the users the caller blocked or muted
 * setRoomRole       role (the user), uid (the room), roomId (the action: setBlackList, muteUser, unMuteUser)
 * imRoomRole        target, roomid, action (setBlackList or removeBlackList)
 * getUserSystem / setUserSystem (type, val) / setPrivacy (status)
 * getDetailConfig   confver      feedback  content
 * coins             the caller's coin and buck balance
 * dictProduct       the coin products     rechargeRecord  page: the caller's orders
 * dictActivityProduct  act_id (christmas_pay_2017): the promotion's time and its packs the caller has not paid yet
 * /pay/checkout/    appName (the uid), productId: a new unpaid order, data.orderid
 * /pay/response/    orderId (or orderJson's obfuscatedProfileId), uid, productId, orderJson, signature (base64
 *                   SHA1withRSA over orderJson by the store's key, which is unset until a test's paying store sets
 *                   it, so every report is refused): pays a placed order once, adding its coins and telling the
 *                   buyer's IM client (a "pay_coin" message from "root")
 * pp*               the partner programme: ppGetMyCode, ppUseCode (code), ppLevelInfo, ppInviteeList (page),
 *                   ppTaskDetail (fuid), ppClaim (invitee_uid), ppFinishedList (fuid, page), ppExchangeInfo,
 *                   ppDoExchange (type coin|buck, number), ppExchangeList (page)
 * Official messages (shown through the messages part's getNewClassesMessage and getClassesMessage)
 * are sent by the server itself: type 2 when a purchase is paid, type 3 to a partner when someone
 * uses the partner's code.
 * </pre>
 */
public final class MeHandlers {

    static final String ORDERS = "orders";
    static final String PRODUCTS = "products";
    static final String SPECIAL = "specialUsers";
    /** Each user's privacy switches (uid:age, uid:distance), apart from the app-wide "switches" that getSwitch lists. */
    static final String USER_SWITCHES = "userSwitches";
    static final String FEEDBACK = "feedback";
    static final String PARTNERS = "partners";
    static final String EXCHANGES = "partnerExchanges";

    /** Points a claim gives per invitee task done; the points one coin or buck costs. */
    static final int POINTS_PER_TASK = 10;
    static final int POINTS_PER_COIN = 1;
    static final int POINTS_PER_BUCK = 100;
    /** A partner code can be used this many times, within this many days of signing up. */
    static final int CODE_USES = 50;
    static final long CODE_DAYS = 7;
    /** Code of a user name another user holds; the app shows "This username is taken". */
    static final int NAME_TAKEN = 311;
    /** The partner pages the app links to: the shared invite (with the code) and the programme's rules. */
    static final String SHARE_URL = "https://m.app-share.example/partner/?code=";
    static final String HELP_URL = "https://m.app-share.example/partner/help/";

    private static final Gson gson = new Gson();
    /** The store's public key that purchase data is signed with: none (every report refused) until test code sets one. */
    private static PublicKey storeKey;
    private static final String PROMOTION = "christmas_pay_2017";
    private static final String[] PROMOTION_PACKS = {"obvolio_coin_7", "obvolio_coin_8"};
    private static final String[] DETAIL_TEXT = {"work", "school", "hometown", "relationship"};
    private static final String[] DETAIL_LISTS = {"sports", "music", "food", "movies", "books", "travel", "personality"};
    /** The coin products: id, title, price, coins. */
    private static final Object[][] PRODUCTS_ON_SALE = {
            {"obvolio_coin_1", "60 coins", "$0.99", 60}, {"obvolio_coin_2", "300 coins", "$4.99", 300},
            {"obvolio_coin_3", "980 coins", "$14.99", 980}, {"obvolio_coin_7", "Promotion pack", "$1.99", 200},
            {"obvolio_coin_8", "Promotion pack", "$9.99", 1200}};

    private MeHandlers() {
    }

    public static void setStoreKey(PublicKey key) {
        storeKey = key;
    }

    public static void register(Server server) {
        for (Object[] product : PRODUCTS_ON_SALE) {
            server.store().table(PRODUCTS).put((String) product[0], Reply.map("pid", product[0], "title", product[1],
                    "subTitle", product[2], "priceDescription", product[2], "coins", product[3]));
        }
        server.on("editUser", MeHandlers::editUser);
        server.on("changePwd", MeHandlers::changePwd);
        server.on("getLevel", MeHandlers::getLevel);
        server.on("roomRank", MeHandlers::roomRank);
        server.on("getMyFans", request -> fans(request, false));
        server.on("getMyFollowing", request -> fans(request, true));
        server.on("getSpeUser", MeHandlers::getSpeUser);
        server.on("setRoomRole", request -> roomRole(request, request.param("role", ""), request.param("uid", ""),
                request.param("roomId", "")));
        server.on("imRoomRole", request -> roomRole(request, request.param("target", ""), request.param("roomid", ""),
                request.param("action", "")));
        server.on("getUserSystem", request -> Reply.ok(Reply.map("age", switchValue(request, "age", "0"),
                "distance", switchValue(request, "distance", "0"))));
        server.on("setUserSystem", MeHandlers::setUserSystem);
        server.on("setPrivacy", MeHandlers::setPrivacy);
        server.on("getDetailConfig", MeHandlers::getDetailConfig);
        server.on("feedback", MeHandlers::feedback);
        server.on("coins", request -> {
            Map<String, Object> info = CoreHandlers.userInfo(request.store, request.user(), request.user());
            return Reply.ok(Reply.map("coin", info.get("coin"), "buck", info.get("buck")));
        });
        server.on("dictActivityProduct", MeHandlers::dictActivityProduct);
        server.on("dictProduct", request -> Reply.ok(request.store.table(PRODUCTS).list()));
        server.on("rechargeRecord", MeHandlers::rechargeRecord);
        server.onPath("/pay/checkout/", MeHandlers::checkout);
        server.onPath("/pay/response/", MeHandlers::verify);
        server.on("ppGetMyCode", request -> Reply.ok(Reply.map("ret", CoreHandlers.RET_OK, "info",
                codeInfo(request.store, request.user()))));
        server.on("ppUseCode", MeHandlers::ppUseCode);
        server.on("ppLevelInfo", request -> Reply.ok(partnerInfo(request.store, request.user())));
        server.on("ppInviteeList", MeHandlers::ppInviteeList);
        server.on("ppTaskDetail", MeHandlers::ppTaskDetail);
        server.on("ppClaim", MeHandlers::ppClaim);
        server.on("ppFinishedList", MeHandlers::ppFinishedList);
        server.on("ppExchangeInfo", request -> Reply.ok(exchangeInfo(request.store, request.user())));
        server.on("ppDoExchange", MeHandlers::ppDoExchange);
        server.on("ppExchangeList", MeHandlers::ppExchangeList);
    }

    // ---- profile

    /** Refuses with {@link #NAME_TAKEN} a name that a user other than this one (null: any user) holds, case ignored. */
    static void refuseTakenName(Store store, Store.User user, String name) {
        if (!name.isEmpty() && store.users().stream()
                .anyMatch(other -> other != user && name.equalsIgnoreCase(other.name()))) {
            throw new Reply.Failure(NAME_TAKEN, "username taken");
        }
    }

    @SuppressWarnings("unchecked")
    static Object editUser(Request request) {
        Store.User user = request.user();
        refuseTakenName(request.store, user, request.param("name", ""));
        // The basic-info update sends all of name, birthday, sex, userimg and signature: empty ones stay as they are.
        for (String field : new String[]{"name", "nickname", "birthday", "signature", "user_title"}) {
            String value = request.param(field);
            if (value != null && !value.isEmpty()) {
                user.profile.put(field, value);
            }
        }
        if (!request.param("sex", "").isEmpty()) {
            user.profile.put("sex", request.intParam("sex", 0));
        }
        String images = request.param("userimg");
        if (images != null && !images.isEmpty()) {
            List<String> list = new ArrayList<>();
            if (images.startsWith("[")) {
                list.addAll(gson.fromJson(images, List.class));
            } else {
                // A new avatar takes the first photo's place.
                Object current = user.profile.get("userimglist");
                if (current instanceof List) {
                    list.addAll((List<String>) current);
                }
                if (list.isEmpty()) {
                    list.add(images);
                } else {
                    list.set(0, images);
                }
            }
            if (list.isEmpty() || list.size() > 6) {
                throw new Reply.Failure(Reply.REFUSED, "one to six photos");
            }
            user.profile.put("userimglist", list);
            user.profile.put("userimg", list.get(0));
        }
        Map<String, Object> detail = (Map<String, Object>) user.profile.computeIfAbsent("otherDetail",
                key -> new LinkedHashMap<String, Object>());
        if (!request.param("signature", "").isEmpty()) {
            detail.put("about", request.param("signature"));
        }
        for (String field : DETAIL_TEXT) {
            if (request.param(field) != null) {
                detail.put(field, request.param(field));
            }
        }
        for (String field : DETAIL_LISTS) {
            if (request.param(field) != null) {
                detail.put(field, gson.fromJson(request.param(field), List.class));
            }
        }
        return Reply.ok(CoreHandlers.userInfo(request.store, user, user));
    }

    static Object changePwd(Request request) {
        Store.User user = request.user();
        String current = request.param("oldpwd", "");
        String next = request.param("newpwd", "");
        int ret = !user.password.equals(current) ? CoreHandlers.RET_WRONG
                : "2".equals(request.param("actionType")) && user.password.equals(next) ? 1004 : CoreHandlers.RET_OK;
        if (ret != CoreHandlers.RET_OK) {
            Map<String, Object> reply = Reply.fail(Reply.REFUSED, ret == 1004 ? "same as the current password" : "wrong password");
            reply.put("data", Reply.map("ret", ret));
            return reply;
        }
        if ("2".equals(request.param("actionType"))) {
            if (next.isEmpty()) {
                throw new Reply.Failure(Reply.REFUSED, "newpwd is required");
            }
            user.password = next;
        }
        return Reply.ok(Reply.map("ret", ret));
    }

    @SuppressWarnings("unchecked")
    static Object getLevel(Request request) {
        Store.User user = request.user();
        Map<String, Object> info = CoreHandlers.userInfo(request.store, user, user);
        Map<String, Object> exp = (Map<String, Object>) info.get("exp");
        Map<String, Object> streamer = (Map<String, Object>) info.get("streamer_exp");
        return Reply.ok(Reply.map("lvl", exp.get("lvl"), "exp", exp.get("exp"), "level_exp", exp.get("level_exp"),
                "next_exp", exp.get("next_exp"), "next_coin", exp.get("next_exp"),
                "streamer_lvl", streamer.get("lvl"), "streamer_exp", streamer.get("exp"),
                "streamer_next_exp", streamer.get("next_exp"), "streamer_next_coin", streamer.get("next_exp"),
                "streamer_desc", "", "favorites", info.get("favorites"), "follower", info.get("follower"),
                "like", info.getOrDefault("like", 0)));
    }

    /** A page of the users who sent the user gifts, most coins first, as ContributeListParser reads it. */
    @SuppressWarnings("unchecked")
    static Object roomRank(Request request) {
        Store.User user = request.store.user(request.param("shortTerm", request.user().uid));
        if (user == null) {
            throw new Reply.Failure(Reply.REFUSED, "no such user");
        }
        Map<String, Object> info = CoreHandlers.userInfo(request.store, user, request.user());
        List<Map<String, Object>> givers = (List<Map<String, Object>>) info.get("contribution");
        int start = (Math.max(1, request.intParam("type", 1)) - 1) * CoreHandlers.PAGE_SIZE;
        List<Map<String, Object>> page = new ArrayList<>();
        for (Map<String, Object> giver : givers.subList(Math.min(start, givers.size()),
                Math.min(start + CoreHandlers.PAGE_SIZE, givers.size()))) {
            Map<String, Object> row = new LinkedHashMap<>(giver);
            row.put("is_live", 0);
            page.add(row);
        }
        Map<String, Object> level = new LinkedHashMap<>((Map<String, Object>) info.get("streamer_exp"));
        level.put("next_coin", level.get("next_exp"));
        Map<String, Object> reply = Reply.ok(page);
        reply.put("extra", Reply.map("streamer_level", level,
                "streamer_info", Reply.map("uid", user.uid, "name", user.name(),
                        "userimg", info.getOrDefault("userimg", ""), "is_real", info.getOrDefault("is_real", 0))));
        return reply;
    }

    /** A page of followers (or followed users), as MyFansParser reads it. */
    @SuppressWarnings("unchecked")
    static Object fans(Request request, boolean following) {
        Store.User viewer = request.user();
        String uid = request.param("id", viewer.uid);
        List<String> uids = following ? request.store.following(uid) : request.store.followers(uid);
        int limit = CoreHandlers.PAGE_SIZE;
        int start = (Math.max(1, request.intParam("page", 1)) - 1) * limit;
        List<Map<String, Object>> list = new ArrayList<>();
        for (String other : uids.subList(Math.min(start, uids.size()), Math.min(start + limit, uids.size()))) {
            Store.User user = request.store.user(other);
            if (user == null) {
                continue;
            }
            Map<String, Object> info = CoreHandlers.userInfo(request.store, user, viewer);
            Map<String, Object> exp = (Map<String, Object>) info.get("exp");
            Map<String, Object> streamer = (Map<String, Object>) info.get("streamer_exp");
            list.add(Reply.map("uid", user.uid, "userimg", info.getOrDefault("userimg", ""), "name", user.name(),
                    "signature", info.getOrDefault("signature", ""), "sex", info.getOrDefault("sex", 0),
                    "isfollow", info.get("is_follow"), "is_real", info.getOrDefault("is_real", 0),
                    "level", levelRow(exp), "streamer_level", levelRow(streamer)));
        }
        int total = uids.size();
        return Reply.ok(Reply.map("totalpage", (total + limit - 1) / limit, "limit", limit,
                "nowpage", start / limit + 1, "totalnum", total, "list", list));
    }

    private static Map<String, Object> levelRow(Map<String, Object> level) {
        return Reply.map("lvl", level.get("lvl"), "exp", level.get("exp"), "level_exp", level.get("level_exp"),
                "next_exp", level.get("next_exp"), "next_coin", level.get("next_exp"));
    }

    // ---- settings

    /** Blocked or muted users of the caller, newest first, as RoomManagerListParser reads them. */
    static Object getSpeUser(Request request) {
        Store.User user = request.user();
        String kind = "muteUser".equals(request.param("type")) ? "mute" : "black";
        List<Map<String, Object>> rows = request.store.table(SPECIAL).find(row ->
                user.uid.equals(row.get("operator")) && kind.equals(row.get("kind")));
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = rows.size() - 1; i >= 0; i--) {
            Store.User target = request.store.user((String) rows.get(i).get("target"));
            if (target != null) {
                Map<?, ?> level = (Map<?, ?>) CoreHandlers.userInfo(request.store, target, user).get("exp");
                list.add(Reply.map("room_id", rows.get(i).get("room_id"), "target", target.uid, "operator", user.uid,
                        "opt_time", String.valueOf(rows.get(i).get("time")), "lvl", String.valueOf(level.get("lvl")),
                        "name", target.name(), "userimg", target.profile.getOrDefault("userimg", ""),
                        "sex", target.profile.getOrDefault("sex", 0)));
            }
        }
        return CoreHandlers.page(list, request.intParam("page", 1), request.intParam("limit", CoreHandlers.PAGE_SIZE));
    }

    /** Blocks (setBlackList), unblocks (removeBlackList), mutes (muteUser) or unmutes (unMuteUser) a user in the caller's room. */
    static Object roomRole(Request request, String target, String room, String action) {
        Store.User user = request.user();
        if (request.store.user(target) == null) {
            throw new Reply.Failure(Reply.NOT_FOUND, "no such user");
        }
        String kind = action.endsWith("BlackList") ? "black" : "mute";
        String id = user.uid + ":" + kind + ":" + target;
        if ("setBlackList".equals(action) || "muteUser".equals(action)) {
            request.store.table(SPECIAL).put(id, Reply.map("operator", user.uid, "target", target, "room_id", room,
                    "kind", kind, "time", System.currentTimeMillis() / 1000));
        } else if ("removeBlackList".equals(action) || "unMuteUser".equals(action)) {
            request.store.table(SPECIAL).remove(id);
        } else {
            throw new Reply.Failure(Reply.REFUSED, "unknown action " + action);
        }
        return Reply.ok();
    }

    private static String switchValue(Request request, String key, String fallback) {
        Map<String, Object> row = request.store.table(USER_SWITCHES).get(request.user().uid + ":" + key);
        return row == null ? fallback : (String) row.get("value");
    }

    private static void putSwitch(Request request, String key, String value) {
        request.store.table(USER_SWITCHES).put(request.user().uid + ":" + key, Reply.map("key", key, "value", value));
    }

    /** type "age" (the privacy screen's age switch; any other type: distance); val "1" hides. */
    static Object setUserSystem(Request request) {
        Store.User user = request.user();
        boolean age = "age".equals(request.require("type"));
        String value = request.param("val", "0");
        putSwitch(request, age ? "age" : "distance", value);
        user.profile.put(age ? "ageprivacy" : "lbsprivacy", "1".equals(value) ? 1 : 0);
        return Reply.ok();
    }

    /** The distance privacy (status 1 hides the distance), as user info's lbsprivacy. */
    static Object setPrivacy(Request request) {
        int status = request.intParam("status", 0);
        putSwitch(request, "distance", String.valueOf(status));
        request.user().profile.put("lbsprivacy", status);
        return Reply.ok();
    }

    /** The option lists of the profile's detail fields; refresh is false when the caller has this version. */
    static Object getDetailConfig(Request request) {
        String version = "1";
        Map<String, Object> config = Reply.map(
                "relationship", list("Single", "In a relationship", "Married", "It's complicated"),
                "title", list("Streamer", "Singer", "Dancer", "Gamer"),
                "sports", list("Football", "Basketball", "Running", "Swimming"),
                "music", list("Pop", "Rock", "Jazz", "Hip hop"),
                "food", list("Pizza", "Sushi", "Noodles", "Barbecue"),
                "movies", list("Comedy", "Action", "Drama", "Animation"),
                "books", list("Novels", "Comics", "History", "Poetry"),
                "travel", list("Beach", "Mountains", "Cities", "Countryside"),
                "personality", list("Funny", "Calm", "Kind", "Curious"));
        boolean refresh = !version.equals(request.param("confver"));
        return Reply.ok(Reply.map("refresh", refresh, "confver", version, "info", refresh ? config : new LinkedHashMap<>()));
    }

    private static List<String> list(String... items) {
        List<String> list = new ArrayList<>();
        java.util.Collections.addAll(list, items);
        return list;
    }

    static Object feedback(Request request) {
        Store.User user = request.user();
        request.store.table(FEEDBACK).add("id", Reply.map("uid", user.uid, "content", request.require("content"),
                "time", System.currentTimeMillis() / 1000));
        return Reply.ok();
    }

    // ---- wallet

    /** The caller's orders, newest first, as OrderListParser reads them; status 2 paid, 1 not. */
    static Object rechargeRecord(Request request) {
        Store.User user = request.user();
        List<Map<String, Object>> orders = request.store.table(ORDERS).find(order -> user.uid.equals(order.get("uid")));
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Map<String, Object> order = orders.get(i);
            Map<String, Object> product = request.store.table(PRODUCTS).get((String) order.get("product_id"));
            list.add(Reply.map("order_id", order.get("order_id"), "product_id", order.get("product_id"),
                    "prodcut_title", product == null ? "" : product.get("title"),
                    "product_sub_title", product == null ? "" : product.get("subTitle"),
                    "status", order.get("status"), "create_time", order.get("create_time"), "pay_time", order.get("pay_time")));
        }
        int limit = request.intParam("limit", CoreHandlers.PAGE_SIZE);
        int page = Math.max(1, request.intParam("page", 1));
        int from = Math.min((page - 1) * limit, list.size());
        return Reply.ok(Reply.map("limit", limit, "now_page", page, "total_page", (list.size() + limit - 1) / limit,
                "total_num", list.size(), "list", new ArrayList<>(list.subList(from, Math.min(from + limit, list.size())))));
    }

    /** The promotion: its packs in order, each bought once; the first one left is offered. */
    static Object dictActivityProduct(Request request) {
        Store.User user = request.user();
        if (!PROMOTION.equals(request.require("act_id"))) {
            throw new Reply.Failure(Reply.NOT_FOUND, "no such activity");
        }
        List<String> left = new ArrayList<>();
        for (String pid : PROMOTION_PACKS) {
            if (request.store.table(ORDERS).find(order -> user.uid.equals(order.get("uid")) && pid.equals(order.get("product_id"))
                    && Integer.valueOf(2).equals(order.get("status"))).isEmpty()) {
                left.add(pid);
            }
        }
        long now = System.currentTimeMillis() / 1000;
        return Reply.ok(Reply.map("activity", Reply.map("act_id", PROMOTION, "starttime", String.valueOf(now - 86400),
                "endtime", String.valueOf(now + 30 * 86400)), "product", left));
    }

    /** A new unpaid order of a product for the user named by appName. */
    static Object checkout(Request request) {
        String uid = request.require("appName");
        String productId = request.require("productId");
        if (request.store.user(uid) == null || request.store.table(PRODUCTS).get(productId) == null) {
            throw new Reply.Failure(Reply.NOT_FOUND, "no such user or product");
        }
        String orderId = "O" + (request.store.table(ORDERS).size() + 1) + "-" + System.nanoTime() % 100000;
        request.store.table(ORDERS).put(orderId, Reply.map("order_id", orderId, "uid", uid, "product_id", productId,
                "status", 1, "create_time", System.currentTimeMillis() / 1000, "pay_time", 0L));
        return Reply.ok(Reply.map("orderid", orderId));
    }

    /**
     * A store purchase reported for delivery: it must name a placed order of that user and product
     * (by orderId, or when that is the store's own order id, by the order the purchase was tagged with:
     * the store data's obfuscatedProfileId), carry the store's purchase data for that product and its
     * signature by the store's key. The order is paid once; a report of an order already paid is accepted without paying again.
     */
    static Object verify(Request request) {
        Map<String, Object> order = request.store.table(ORDERS).get(request.param("orderId", ""));
        if (order == null && request.param("orderJson", "").startsWith("{")) {
            Object tagged = gson.fromJson(request.param("orderJson", ""), Map.class).get("obfuscatedProfileId");
            order = request.store.table(ORDERS).get(String.valueOf(tagged));
        }
        String uid = request.param("uid", "");
        String productId = request.param("productId", "");
        if (order == null || !uid.equals(order.get("uid")) || !productId.equals(order.get("product_id"))
                || !request.param("orderJson", "").contains(productId) || !signedByStore(request)) {
            return Reply.fail(Reply.REFUSED, "purchase not verified");
        }
        if (!Integer.valueOf(2).equals(order.get("status"))) {
            order.put("status", 2);
            order.put("pay_time", System.currentTimeMillis() / 1000);
            Number coins = (Number) request.store.table(PRODUCTS).get(productId).get("coins");
            request.store.addCoins(uid, coins.longValue());
            notice(request.store, uid, 2, "Recharge", coins + " coins were added to your account");
            com.netease.nimlib.sdk.msg.MsgService.sendCustom("root", uid, gson.toJson(Reply.map("type", "pay_coin",
                    "data", Reply.map("total", request.store.coins(uid), "add", coins))));
        }
        return Reply.ok(Reply.map("coin", request.store.coins(uid)));
    }

    /** Whether the signature is the store key's SHA1withRSA over the purchase data. */
    private static boolean signedByStore(Request request) {
        if (storeKey == null) {
            return false;
        }
        try {
            Signature check = Signature.getInstance("SHA1withRSA");
            check.initVerify(storeKey);
            check.update(request.param("orderJson", "").getBytes(StandardCharsets.UTF_8));
            return check.verify(Base64.getDecoder().decode(request.param("signature", "")));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    // ---- partner programme

    static String code(Store.User user) {
        return "P" + user.uid;
    }

    /** The user's code, how often it was used and may be, and the partner pages. */
    static Map<String, Object> codeInfo(Store store, Store.User user) {
        return Reply.map("code", code(user), "share_url", SHARE_URL + code(user), "help_url", HELP_URL,
                "total_num", String.valueOf(CODE_USES), "use_num", String.valueOf(invitees(store, user.uid).size()));
    }

    /** Seconds since the user signed up. */
    private static long age(Store.User user) {
        Object regTime = user.profile.get("reg_time");
        return System.currentTimeMillis() / 1000 - (regTime instanceof Number ? ((Number) regTime).longValue() : 0);
    }

    /** Whether the user may still redeem a code: none redeemed yet, signed up within CODE_DAYS. */
    static boolean mayRedeem(Store store, Store.User user) {
        return store.table(PARTNERS).get(user.uid) == null && age(user) <= CODE_DAYS * 86400;
    }

    /** The uids that joined with this partner's code. */
    static List<String> invitees(Store store, String partnerUid) {
        List<String> uids = new ArrayList<>();
        for (Map<String, Object> row : store.table(PARTNERS).find(row -> partnerUid.equals(row.get("partner")))) {
            uids.add((String) row.get("uid"));
        }
        return uids;
    }

    /**
     * data.ret true on success, with the partner's uid and name and the coins given; else data.code:
     * 1001 no code, 1002 no such code (or one's own), 1003 used up, 1004 the user already used one,
     * 1005 signed up more than 7 days ago, 1006 this device already used one.
     */
    static Object ppUseCode(Request request) {
        Store.User user = request.user();
        String code = request.param("code", "").trim();
        Store.User partner = null;
        if (code.startsWith("P")) {
            partner = request.store.user(code.substring(1));
        }
        String device = request.param("device_id", "");
        long age = age(user);
        int error = code.isEmpty() ? 1001
                : partner == null || partner == user ? 1002
                : invitees(request.store, partner.uid).size() >= CODE_USES ? 1003
                : request.store.table(PARTNERS).get(user.uid) != null ? 1004
                : age > CODE_DAYS * 86400 ? 1005
                : !device.isEmpty() && !request.store.table(PARTNERS).find(row -> device.equals(row.get("device"))).isEmpty() ? 1006
                : 0;
        if (error != 0) {
            return Reply.ok(Reply.map("ret", false, "code", error));
        }
        int coins = 50;
        request.store.table(PARTNERS).put(user.uid, Reply.map("uid", user.uid, "partner", partner.uid, "device", device,
                "time", System.currentTimeMillis() / 1000, "claimed", 0));
        request.store.addCoins(user.uid, coins);
        notice(request.store, partner.uid, 3, "Partner programme", user.name() + " joined with your partner code");
        return Reply.ok(Reply.map("ret", true, "code", 0, "uid", partner.uid, "name", partner.name(), "coin", String.valueOf(coins)));
    }

    /** The tasks an invitee does, each worth POINTS_PER_TASK: follow someone, post, be followed, log in, buy coins. */
    private static List<Map<String, Object>> tasks(Store store, String uid) {
        int follows = store.following(uid).size();
        int posts = store.table(Store.POSTS).find(post -> uid.equals(post.get("uid"))).size();
        int fans = store.followers(uid).size();
        int paid = store.table(ORDERS).find(order -> uid.equals(order.get("uid")) && Integer.valueOf(2).equals(order.get("status"))).size();
        List<Map<String, Object>> tasks = new ArrayList<>();
        tasks.add(task(3, "Follow 3 users", follows, 3));
        tasks.add(task(4, "Get 3 followers", fans, 3));
        tasks.add(task(5, "Post a moment", posts, 1));
        tasks.add(task(6, "Log in", 1, 1));
        tasks.add(task(7, "Buy coins", paid, 1));
        return tasks;
    }

    private static Map<String, Object> task(int type, String name, int done, int total) {
        return Reply.map("type", type, "name", name, "point", POINTS_PER_TASK, "progressTotal", total,
                "progressComplete", Math.min(done, total));
    }

    private static int donePoints(Store store, String uid) {
        int points = 0;
        for (Map<String, Object> task : tasks(store, uid)) {
            if (task.get("progressComplete").equals(task.get("progressTotal"))) {
                points += POINTS_PER_TASK;
            }
        }
        return points;
    }

    private static long claimed(Store store, String uid) {
        Map<String, Object> row = store.table(PARTNERS).get(uid);
        return row == null ? 0 : ((Number) row.get("claimed")).longValue();
    }

    /** Points the partner has claimed from all invitees, less those exchanged. */
    private static long partnerPoints(Store store, String partnerUid) {
        long total = 0;
        for (String invitee : invitees(store, partnerUid)) {
            total += claimed(store, invitee);
        }
        return total;
    }

    private static long spentPoints(Store store, String partnerUid) {
        long spent = 0;
        for (Map<String, Object> row : store.table(EXCHANGES).find(row -> partnerUid.equals(row.get("uid")))) {
            spent += ((Number) row.get("points")).longValue();
        }
        return spent;
    }

    /** Level from the points claimed: every 100 a level, from 0. */
    static Map<String, Object> partnerInfo(Store store, Store.User user) {
        long exp = partnerPoints(store, user.uid);
        return Reply.map("name", user.name(), "partner_exp", exp, "partner_money", (exp - spentPoints(store, user.uid)),
                "partner_level_exp", (exp / 100 + 1) * 100, "partner_lvl", exp / 100, "partner_percent", exp % 100);
    }

    private static Map<String, Object> member(Store store, String uid) {
        Store.User user = store.user(uid);
        Map<String, Object> info = CoreHandlers.userInfo(store, user, null);
        long available = donePoints(store, uid) - claimed(store, uid);
        return Reply.map("uid", uid, "name", user.name(), "userimg", user.profile.getOrDefault("userimg", ""),
                "streamer_lvl", ((Map<?, ?>) info.get("streamer_exp")).get("lvl"), "lvl", ((Map<?, ?>) info.get("exp")).get("lvl"),
                "last_login_time", store.table(PARTNERS).get(uid).get("time"), "activity", available > 0 ? 1 : 0,
                "reg_time", user.profile.getOrDefault("reg_time", 0L), "total_points", claimed(store, uid),
                "available_points", available);
    }

    static Object ppInviteeList(Request request) {
        Store.User user = request.user();
        List<Map<String, Object>> members = new ArrayList<>();
        for (String uid : invitees(request.store, user.uid)) {
            members.add(member(request.store, uid));
        }
        return Reply.ok(pageOf(members, request.intParam("page", 1)));
    }

    private static Map<String, Object> pageOf(List<Map<String, Object>> all, int page) {
        int size = CoreHandlers.PAGE_SIZE;
        int from = Math.min(Math.max(0, (page - 1) * size), all.size());
        return Reply.map("page", page, "totalpage", (all.size() + size - 1) / size,
                "list", new ArrayList<>(all.subList(from, Math.min(from + size, all.size()))));
    }

    private static String invitee(Request request, Store.User partner, String field) {
        String fuid = request.require(field);
        if (!invitees(request.store, partner.uid).contains(fuid)) {
            throw new Reply.Failure(Reply.NOT_FOUND, "not your invitee");
        }
        return fuid;
    }

    static Object ppTaskDetail(Request request) {
        Store.User partner = request.user();
        String fuid = invitee(request, partner, "fuid");
        List<Map<String, Object>> tasks = tasks(request.store, fuid);
        int complete = 0;
        for (Map<String, Object> task : tasks) {
            if (task.get("progressComplete").equals(task.get("progressTotal"))) {
                complete++;
            }
        }
        Map<?, ?> streamer = (Map<?, ?>) CoreHandlers.userInfo(request.store, request.store.user(fuid), null).get("streamer_exp");
        Map<String, Object> data = member(request.store, fuid);
        data.put("totalStarterTask", tasks.size());
        data.put("completeStarterTask", complete);
        data.put("streamerLevel", Reply.map("level", streamer.get("lvl")));
        data.put("starterTasksList", tasks);
        data.put("levelInfo", partnerInfo(request.store, partner));
        return Reply.ok(data);
    }

    /** Moves an invitee's unclaimed task points to the partner. */
    static Object ppClaim(Request request) {
        Store.User partner = request.user();
        String fuid = invitee(request, partner, "invitee_uid");
        long increase = donePoints(request.store, fuid) - claimed(request.store, fuid);
        request.store.table(PARTNERS).get(fuid).put("claimed", (long) donePoints(request.store, fuid));
        Map<String, Object> info = partnerInfo(request.store, partner);
        return Reply.ok(Reply.map("partner_money", info.get("partner_money"), "increase_points", increase,
                "partner_desc", "", "partner_lvl", info.get("partner_lvl"), "partner_exp", info.get("partner_exp"),
                "partner_level_exp", info.get("partner_level_exp"), "partner_percent", info.get("partner_percent")));
    }

    /** The invitee's finished tasks as track records. */
    static Object ppFinishedList(Request request) {
        Store.User partner = request.user();
        String fuid = invitee(request, partner, "fuid");
        List<Map<String, Object>> items = new ArrayList<>();
        Object time = request.store.table(PARTNERS).get(fuid).get("time");
        for (Map<String, Object> task : tasks(request.store, fuid)) {
            if (task.get("progressComplete").equals(task.get("progressTotal"))) {
                items.add(Reply.map("type", task.get("type"), "title", task.get("name"), "points", task.get("point"), "time", time));
            }
        }
        return Reply.ok(pageOf(items, request.intParam("page", 1)));
    }

    static Map<String, Object> exchangeInfo(Store store, Store.User user) {
        long available = partnerPoints(store, user.uid) - spentPoints(store, user.uid);
        return Reply.map("total_money", partnerPoints(store, user.uid), "available_money", available,
                "available_points", available, "maximum_coin", available / POINTS_PER_COIN,
                "maximum_buck", available / POINTS_PER_BUCK, "exchange_buck", POINTS_PER_BUCK, "exchange_coin", POINTS_PER_COIN);
    }

    /** type coin or buck, number of them; refused beyond the available points. */
    static Object ppDoExchange(Request request) {
        Store.User user = request.user();
        boolean coin = "coin".equals(request.require("type"));
        long number = Long.parseLong(request.require("number"));
        long points = number * (coin ? POINTS_PER_COIN : POINTS_PER_BUCK);
        if (number <= 0 || points > partnerPoints(request.store, user.uid) - spentPoints(request.store, user.uid)) {
            throw new Reply.Failure(Reply.REFUSED, "not enough points");
        }
        request.store.table(EXCHANGES).add("id", Reply.map("uid", user.uid, "type", coin ? 1 : 2, "points", points,
                "coins", number, "time", System.currentTimeMillis() / 1000));
        if (coin) {
            request.store.addCoins(user.uid, number);
        }
        return Reply.ok(exchangeInfo(request.store, user));
    }

    static Object ppExchangeList(Request request) {
        Store.User user = request.user();
        List<Map<String, Object>> rows = request.store.table(EXCHANGES).find(row -> user.uid.equals(row.get("uid")));
        List<Map<String, Object>> list = new ArrayList<>();
        long coins = 0;
        long bucks = 0;
        for (int i = rows.size() - 1; i >= 0; i--) {
            list.add(rows.get(i));
            long number = ((Number) rows.get(i).get("coins")).longValue();
            coins += Integer.valueOf(1).equals(rows.get(i).get("type")) ? number : 0;
            bucks += Integer.valueOf(2).equals(rows.get(i).get("type")) ? number : 0;
        }
        // The ledger's header shows these totals (0 and 0 until something is exchanged).
        Map<String, Object> page = pageOf(list, request.intParam("page", 1));
        page.put("total_coin", coins);
        page.put("total_buck", bucks);
        return Reply.ok(page);
    }

    // ---- official messages

    static void notice(Store store, String uid, int type, String title, String content) {
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        store.table(Store.MESSAGES).add("id", Reply.map("send_uid", "3", "receive_uid", uid, "type", String.valueOf(type),
                "title", title, "content", content, "send_time", now, "create_time", now, "read_time", "0", "is_del", "0"));
    }
}
