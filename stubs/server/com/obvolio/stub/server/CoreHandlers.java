// Stand-in for the app's own HTTP backend (which can't be had): the core part's methods (account, start, profile, follows).
package com.obvolio.stub.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import javax.imageio.ImageIO;

/**
 * The core part's methods, by the "method" field, with the fields each reads:
 * <pre>
 * platformRegister  email, password; name, birthday, sex, userimg (optional)
 * platformLogin     email, password
 * sendPwdEmail      email                      (the mail is recorded in table "mails")
 * changeMailPwd     pwd          changePhoneVerifyPwd  pwd, secretkey (from changePhoneVerifyCode)
 * checkToken        token        activate        device_id (common param)
 * checkUpdate       version (common param: the app's versionName), against table "releases"
 *                   (version, url, force; starts with the manifest's and pom's 1.0, so no update)
 * setDeviceToken    device_token
 * (editUser is the own-area part's, MeHandlers; the sign-up steps send UpdateUserParam's five
 *  fields name, birthday, sex, userimg, signature, where an empty one means "unchanged")
 * getUserInfo       id (default: the caller), contribution
 * follow/unfollow   follow_uid   isfollow  follow_uid   getRelation  uid2   getFollowEachOther (uids)
 * countryMobileMap  getVerifyCodeInfo  sendVerifyCode (verifyType, country, number)
 * verifyCode (verifyType, code)
 * changePhoneCode   changePhoneVerifyCode, changeMailVerifyCode, changePhoneVerifyNewCode (code, secretkey;
 *                   an empty secretkey: the caller's latest change session)
 * changePhoneNewCode, changeMailGetCode (country, number, secretkey)   changeMailSetMail (email, secretkey)
 * report (type, ruid, tid, reason)  ppMessage (fuid)  ppShare  checkShare (shareType, id)
 * sensitiveWord     version (words: table "sensitiveWords", rows kind "chat" or "default" and word)
 * cashOutSwitch (row "cashOut" of table "switches")   dictLaunch  getIMToken
 * dictGift          tab or id, version as type (a tab that is an email: the sign-up check)
 *                   (a catalogue gift's icon is its picture, a disc of its colour: GET gifts/id.png)
 * getAnchorInfo (rid: a room id, or the streamer's uid)
 * getProfile (page)  getHostInfo (banners)  recentlyWatched (start, limit)  recommendStreamer  followMany (ids)
 * getPeriodRank, rank   rank_type or type (streamer: gifts received, else gifts sent), period (daily, weekly, total), page, limit
 * </pre>
 * Account codes: 301 email format, 302 already registered, 306 no such account, 311 name taken, 400 wrong password,
 * 500 a field missing. Answers: the envelope of {@link Reply}; a session (log-in, register, checkToken) is
 * data.uid/name/email/token/user_img, as UserInfoParser reads it; verification steps answer
 * data.ret (1000 done, 1001 wrong code, 1006 already bound, 1007 used by another account).
 */
public final class CoreHandlers {

    static final int RET_OK = 1000;
    static final int RET_WRONG = 1001;
    static final int RET_BOUND = 1006;
    static final int RET_TAKEN = 1007;
    static final int PAGE_SIZE = 20;

    private static final Random random = new Random();

    private CoreHandlers() {
    }

    /**
     * The gift catalogue the server starts with: name, price in coins, type (1, 2: the gift panel's; 99: the share gift),
     * the colour of its picture (a disc, served at gifts/id.png).
     */
    private static final Object[][] GIFTS = {
            {"Rose", 1, 1, 0xE53935}, {"Heart", 5, 1, 0xD81B60}, {"Kiss", 10, 1, 0x8E24AA}, {"Cake", 50, 2, 0xFB8C00},
            {"Car", 500, 1, 0x1E88E5}, {"Share", 0, 99, 0x43A047}};

    /** The release the stand-in starts with: the app's own version (manifest versionName, pom version). */
    static final String CURRENT_VERSION = "1.0";

    public static void register(Server server) {
        server.store().table("releases").add("id", Reply.map("version", CURRENT_VERSION,
                "url", "market://details?id=com.obvolio.livestreaming", "force", false));
        for (Object[] gift : GIFTS) {
            Map<String, Object> row = Reply.map("name", gift[0], "price", gift[1],
                    "exp", gift[1], "type", gift[2], "image", "", "message", "sent " + gift[0]);
            String id = server.store().table(Store.GIFTS).add("id", row);
            row.put("icon", "gifts/" + id + ".png"); // under the server's address, which Server.start puts before it
            server.onPath("/gifts/" + id + ".png", request -> disc((Integer) gift[3]));
        }
        server.onPath("/uploads/df.png", request -> disc(0xBDBDBD)); // the default picture, a user's until they give one
        server.on("platformRegister", CoreHandlers::platformRegister);
        server.on("platformLogin", CoreHandlers::platformLogin);
        server.on("sendPwdEmail", CoreHandlers::sendPwdEmail);
        server.on("changeMailPwd", CoreHandlers::checkPwd);
        server.on("changePhoneVerifyPwd", request -> {
            Map<String, Object> session = secret(request, request.user());
            request.store.table("secrets").remove((String) session.get("secretkey"));
            return checkPwd(request);
        });
        server.on("checkToken", request -> Reply.ok(session(request.user())));
        server.on("activate", CoreHandlers::activate);
        server.on("checkUpdate", CoreHandlers::checkUpdate);
        server.on("setDeviceToken", request -> {
            request.user().profile.put("device_token", request.require("device_token"));
            return Reply.ok();
        });
        server.on("getUserInfo", CoreHandlers::getUserInfo);
        server.on("follow", CoreHandlers::follow);
        server.on("unfollow", CoreHandlers::unfollow);
        // data: 1 when following (what the app's SimpleResultParser reads), else 0
        server.on("isfollow", request -> Reply.ok(
                request.store.isFollowing(request.user().uid, request.require("follow_uid")) ? 1 : 0));
        server.on("getRelation", request -> Reply.ok(Reply.map("relation",
                relation(request.store, request.user().uid, request.require("uid2")))));
        server.on("getFollowEachOther", CoreHandlers::getFollowEachOther);
        server.on("countryMobileMap", CoreHandlers::countryMobileMap);
        server.on("getVerifyCodeInfo", CoreHandlers::getVerifyCodeInfo);
        server.on("sendVerifyCode", CoreHandlers::sendVerifyCode);
        server.on("verifyCode", CoreHandlers::verifyCode);
        server.on("changePhoneCode", CoreHandlers::changePhoneCode);
        server.on("changePhoneVerifyCode", CoreHandlers::verifyWithSecret);
        server.on("changeMailVerifyCode", CoreHandlers::verifyWithSecret);
        server.on("changePhoneNewCode", request -> sendChangeCode(request, false));
        server.on("changeMailGetCode", request -> sendChangeCode(request, true));
        server.on("changePhoneVerifyNewCode", CoreHandlers::verifyWithSecret);
        server.on("changeMailSetMail", CoreHandlers::changeMailSetMail);
        server.on("report", CoreHandlers::report);
        server.on("ppMessage", request -> record(request, "ppMessage", request.param("fuid")));
        server.on("ppShare", request -> record(request, "ppShare", null));
        server.on("checkShare", CoreHandlers::checkShare);
        // the switch "cashOut" of the switches table: closed at start; data.url while open ("1")
        server.store().table(LiveHandlers.SWITCHES).put("cashOut",
                Reply.map("name", "cashOut", "value", "0", "url", "https://example.com/cashout"));
        server.on("cashOutSwitch", request -> {
            request.user();
            Map<String, Object> cashOut = request.store.table(LiveHandlers.SWITCHES).get("cashOut");
            if (!"1".equals(cashOut.get("value"))) {
                throw new Reply.Failure(Reply.REFUSED, "cash-out is not available");
            }
            return Reply.ok(Reply.map("url", cashOut.get("url")));
        });
        server.on("dictGift", CoreHandlers::dictGift);
        server.on("sensitiveWord", CoreHandlers::sensitiveWord);
        server.on("dictLaunch", request -> Reply.ok(request.store.table(Store.LAUNCH_ADS).list()));
        server.on("getIMToken", CoreHandlers::getIMToken);
        server.on("getProfile", CoreHandlers::getProfile);
        server.on("getHostInfo", request -> request.param("uid", null) != null ? DiscoverHandlers.hostInfo(request)
                : Reply.ok(request.store.table(Store.BANNERS).list()));
        server.on("recentlyWatched", CoreHandlers::recentlyWatched);
        server.on("getPeriodRank", CoreHandlers::rank);
        server.on("rank", CoreHandlers::rank);
        server.on("recommendStreamer", CoreHandlers::recommendStreamer);
        server.on("getAnchorInfo", CoreHandlers::getAnchorInfo);
        server.on("followMany", CoreHandlers::followMany);
    }

    /** The session the app stores after a log-in (UserInfoParser). */
    static Map<String, Object> session(Store.User user) {
        return Reply.map("uid", Long.parseLong(user.uid), "name", user.name(), "email", user.email,
                "token", user.token, "user_img", user.profile.getOrDefault("userimg", ""),
                "doBind", false, "login_gift", 0);
    }

    // ---- account

    static Object platformRegister(Request request) {
        String email = email(request);
        String password = request.require("password");
        if (request.store.userByEmail(email) != null) {
            throw new Reply.Failure(Reply.ACCOUNT_EXISTS, "email already registered");
        }
        MeHandlers.refuseTakenName(request.store, null, request.param("name", ""));
        Store.User user = request.store.addUser(email, password);
        user.profile.put("uid", user.uid);
        user.profile.put("name", request.param("name", email.split("@")[0]));
        user.profile.put("birthday", request.param("birthday", ""));
        user.profile.put("sex", request.intParam("sex", 0));
        user.profile.put("userimg", request.param("userimg", request.store.defaultPicture));
        user.profile.put("signature", "");
        user.profile.put("reg_time", System.currentTimeMillis() / 1000);
        request.store.issueToken(user);
        return Reply.ok(session(user));
    }

    /** The "email" field, refused with 301 unless it looks like a mail address. */
    static String email(Request request) {
        String email = request.require("email").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Reply.Failure(Reply.EMAIL_FORMAT, "email format error");
        }
        return email;
    }

    static Store.User account(Store store, String email) {
        Store.User user = store.userByEmail(email);
        if (user == null) {
            throw new Reply.Failure(Reply.NO_ACCOUNT, "account does not exist");
        }
        return user;
    }

    static Object platformLogin(Request request) {
        Store.User user = account(request.store, email(request));
        if (!user.password.equals(request.require("password"))) {
            throw new Reply.Failure(Reply.WRONG_PASSWORD, "wrong password");
        }
        request.store.issueToken(user);
        return Reply.ok(session(user));
    }

    static Object sendPwdEmail(Request request) {
        String email = account(request.store, email(request)).email;
        request.store.table(Store.MAILS).add("id", Reply.map("to", email, "kind", "resetPassword",
                "time", System.currentTimeMillis() / 1000));
        return Reply.ok();
    }

    /** A right password opens a change session: data.secretkey, with the current verification state. */
    static Object checkPwd(Request request) {
        Store.User user = request.user();
        if (!user.password.equals(request.require("pwd"))) {
            return Reply.ok(Reply.map("ret", RET_WRONG));
        }
        return Reply.ok(Reply.map("ret", RET_OK, "secretkey", newSecret(request.store, user, null),
                "verifyInfo", verifyInfo(user)));
    }

    static Object activate(Request request) {
        String deviceId = request.require("device_id");
        Store.Table devices = request.store.table("devices");
        boolean first = devices.get(deviceId) == null;
        if (first) {
            devices.put(deviceId, Reply.map("device_id", deviceId, "brand", request.param("brand"),
                    "os", request.param("os"), "time", System.currentTimeMillis() / 1000));
        }
        return Reply.ok(Reply.map("device_id", deviceId, "first", first));
    }

    /**
     * The newest release when it is newer than the app's version (data: version, url, force, as
     * UpdateInfoParser reads it; force when any newer release is forced), else no data.
     */
    static Object checkUpdate(Request request) {
        String version = request.param("version", "");
        Map<String, Object> latest = null;
        boolean force = false;
        for (Map<String, Object> release : request.store.table("releases").list()) {
            String releaseVersion = (String) release.get("version");
            if (compareVersions(releaseVersion, version) > 0) {
                force |= Boolean.TRUE.equals(release.get("force"));
                if (latest == null || compareVersions(releaseVersion, (String) latest.get("version")) > 0) {
                    latest = release;
                }
            }
        }
        if (latest == null) {
            return Reply.ok();
        }
        return Reply.ok(Reply.map("version", latest.get("version"), "url", latest.get("url"), "force", force));
    }

    /** Compares dotted versions part by part as numbers ("1.10" is after "1.9"; a missing part counts as 0). */
    static int compareVersions(String a, String b) {
        String[] as = a.split("\\."), bs = b.split("\\.");
        for (int i = 0; i < Math.max(as.length, bs.length); i++) {
            int x = i < as.length ? versionPart(as[i]) : 0;
            int y = i < bs.length ? versionPart(bs[i]) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }

    private static int versionPart(String part) {
        String digits = part.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    // ---- profiles and follows

    static Object getUserInfo(Request request) {
        Store.User viewer = request.user();
        Store.User user = request.store.user(request.param("id", viewer.uid));
        if (user == null) {
            throw new Reply.Failure(Reply.NOT_FOUND, "no such user");
        }
        return Reply.ok(userInfo(request.store, user, viewer));
    }

    /** A user's info as UserInfoParser (service.parser4) reads it. */
    static Map<String, Object> userInfo(Store store, Store.User user, Store.User viewer) {
        Map<String, Object> info = new LinkedHashMap<>(user.profile);
        // The profile's detail fields (MeHandlers.editUser) are there, empty, before the first edit.
        info.putIfAbsent("otherDetail", new LinkedHashMap<String, Object>());
        info.put("uid", user.uid);
        info.put("email", user.email);
        info.put("login_id", user.email);
        long received = giftTotal(store, user.uid, "to", 0);
        long sent = giftTotal(store, user.uid, "uid", 0);
        info.put("exp", level(sent));
        info.put("streamer_exp", level(received));
        info.put("favorites", store.following(user.uid).size());
        info.put("follower", store.followers(user.uid).size());
        info.put("is_follow", viewer != null && store.isFollowing(viewer.uid, user.uid) ? 1 : 0);
        info.put("buck", received);
        info.put("current_buck", received);
        info.put("coin", store.coins(user.uid));
        info.put("moment", store.table(Store.POSTS).find(post -> user.uid.equals(post.get("uid"))).size());
        Map<String, Object> loc = store.table(DiscoverHandlers.POSITIONS).get(user.uid);
        info.put("loc", loc != null ? Reply.map("lat", loc.get("lat"), "lon", loc.get("lon"), "time", loc.get("time"))
                : Reply.map("lat", "", "lon", "", "time", user.profile.getOrDefault("reg_time", 0L)));
        Object images = user.profile.get("userimglist");
        info.put("userimglist", images != null ? images : new ArrayList<>());
        info.put("invite", MeHandlers.mayRedeem(store, user) ? 1 : 0);
        info.put("codeInfo", Reply.map("st", true, "info", MeHandlers.codeInfo(store, user)));
        info.putIfAbsent("wyd", Reply.map("ret", 0, "totalTimes", 0));
        List<Map<String, Object>> contribution = new ArrayList<>();
        for (Map.Entry<String, Long> giver : totals(store, "to", user.uid, "uid", 0).entrySet()) {
            Store.User from = store.user(giver.getKey());
            if (from != null) {
                contribution.add(Reply.map("uid", Long.parseLong(from.uid), "score", giver.getValue(),
                        "name", from.name(), "userimg", from.profile.getOrDefault("userimg", ""),
                        "sex", from.profile.getOrDefault("sex", 0)));
            }
        }
        contribution.sort(Comparator.comparing(row -> -((Long) row.get("score"))));
        info.put("contribution", contribution);
        List<Map<String, Object>> live = store.table(Store.ROOMS).find(room ->
                user.uid.equals(String.valueOf(room.get("uid"))) && isLive(room));
        info.put("isLive", !live.isEmpty());
        if (!live.isEmpty()) {
            info.put("roomInfo", live.get(0));
        }
        return info;
    }

    /** Level from experience: every 100 points a level, starting at 1. */
    static Map<String, Object> level(long exp) {
        long lvl = exp / 100 + 1;
        return Reply.map("lvl", lvl, "exp", exp, "level_exp", exp % 100, "next_exp", 100 - exp % 100,
                "percent", exp % 100);
    }

    static boolean isLive(Map<String, Object> room) {
        return "1".equals(String.valueOf(room.get("live_status")));
    }

    /** 1 I follow them, 2 they follow me, 3 neither follows, 4 each other. */
    static int relation(Store store, String uid, String other) {
        boolean mine = store.isFollowing(uid, other);
        boolean theirs = store.isFollowing(other, uid);
        return mine && theirs ? 4 : mine ? 1 : theirs ? 2 : 3;
    }

    static Object follow(Request request) {
        Store.User user = request.user();
        String other = request.require("follow_uid");
        if (request.store.user(other) == null || other.equals(user.uid)) {
            throw new Reply.Failure(Reply.NOT_FOUND, "no such user");
        }
        request.store.follow(user.uid, other);
        return Reply.ok(Reply.map("relation", relation(request.store, user.uid, other)));
    }

    static Object unfollow(Request request) {
        Store.User user = request.user();
        String other = request.require("follow_uid");
        request.store.unfollow(user.uid, other);
        return Reply.ok(Reply.map("relation", relation(request.store, user.uid, other)));
    }

    static Object getFollowEachOther(Request request) {
        Store.User user = request.user();
        List<String> friends = new ArrayList<>();
        for (String uid : request.store.following(user.uid)) {
            if (request.store.isFollowing(uid, user.uid)) {
                friends.add(uid);
            }
        }
        return Reply.ok(friends);
    }

    /** The short profile of lists (UserProfile). */
    static Map<String, Object> profile(Store store, Store.User user) {
        return Reply.map("uid", user.uid, "name", user.name(), "sex", String.valueOf(user.profile.getOrDefault("sex", 0)),
                "userimg", user.profile.getOrDefault("userimg", ""), "signature", user.profile.getOrDefault("signature", ""),
                "city", user.profile.getOrDefault("city", ""), "age", age(String.valueOf(user.profile.get("birthday"))), "is_real", 0,
                "fans", store.followers(user.uid).size());
    }

    /** Whole years since a birthday given as yyyyMMdd (as the sign-up screens send it); 0 when there is none. */
    static int age(String birthday) {
        try {
            java.time.LocalDate born = java.time.LocalDate.parse(birthday, java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
            return java.time.Period.between(born, java.time.LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    // ---- verification

    private static final String[][] COUNTRIES = {
            {"1", "US", "United States"}, {"1", "CA", "Canada"}, {"44", "GB", "United Kingdom"},
            {"49", "DE", "Germany"}, {"33", "FR", "France"}, {"91", "IN", "India"},
            {"62", "ID", "Indonesia"}, {"63", "PH", "Philippines"}, {"55", "BR", "Brazil"}};

    /** Countries grouped by the first letter of their name. */
    static Object countryMobileMap(Request request) {
        Map<String, List<Map<String, Object>>> groups = new TreeMap<>();
        for (String[] country : COUNTRIES) {
            groups.computeIfAbsent(country[2].substring(0, 1), k -> new ArrayList<>())
                    .add(Reply.map("code", country[0], "sname", country[1], "name", country[2]));
        }
        return Reply.ok(Reply.map("refresh", true, "array", groups));
    }

    static Map<String, Object> verifyInfo(Store.User user) {
        Object phone = user.profile.get("phone");
        return Reply.map("email", user.profile.getOrDefault("verifiedEmail", user.email),
                "emailStatus", user.profile.containsKey("verifiedEmail") ? 1 : 0,
                "phone", phone == null ? "" : phone, "phoneStatus", phone == null ? 0 : 1,
                "phonecode", user.profile.getOrDefault("phonecode", ""),
                "phoneState", user.profile.getOrDefault("phonecode", ""));
    }

    static Object getVerifyCodeInfo(Request request) {
        return Reply.ok(verifyInfo(request.user()));
    }

    /** Keeps a 6-digit code as "sent" to the target; returns it. */
    static String sendCode(Store store, String target) {
        String code = String.format("%06d", random.nextInt(1000000));
        store.sentCodes.put(target, code);
        return code;
    }

    private static String target(String verifyType, String country, String number) {
        return verifyType != null && verifyType.startsWith("EMAIL") ? number : "+" + country + number;
    }

    /**
     * verifyType SMSBIND (country, number) or EMAILBIND (number = the mail address; none: the account's, and
     * the link mail with its code is recorded in table "mails").
     */
    static Object sendVerifyCode(Request request) {
        Store.User user = request.user();
        String type = request.require("verifyType");
        boolean mail = type.startsWith("EMAIL");
        String target = target(type, request.param("country", ""),
                mail ? request.param("number", user.email) : request.require("number"));
        if (ownerOf(request.store, target) != null) {
            return Reply.ok(Reply.map("ret", ownerOf(request.store, target) == user ? RET_BOUND : RET_TAKEN));
        }
        String code = sendCode(request.store, target);
        if (mail) {
            request.store.table(Store.MAILS).add("id", Reply.map("to", target, "kind", "verifyEmail", "code", code,
                    "time", System.currentTimeMillis() / 1000));
        }
        request.store.table("pendingBinds").put(user.uid, Reply.map("type", type, "target", target,
                "country", request.param("country", ""), "number", request.param("number")));
        return Reply.ok(Reply.map("ret", RET_OK, "ttl", 600));
    }

    /** The bound phone as codes are sent to it, "+" country code and number; null when none is bound. */
    private static String phoneTarget(Store.User user) {
        Object phone = user.profile.get("phone");
        return phone == null ? null : "+" + user.profile.getOrDefault("phonecode", "") + phone;
    }

    private static Store.User ownerOf(Store store, String target) {
        for (Store.User user : store.users()) {
            if (target.equals(phoneTarget(user)) || target.equals(user.profile.get("verifiedEmail"))) {
                return user;
            }
        }
        return null;
    }

    static Object verifyCode(Request request) {
        Store.User user = request.user();
        Map<String, Object> pending = request.store.table("pendingBinds").get(user.uid);
        String code = request.require("code");
        if (pending == null || !code.equals(request.store.sentCodes.get((String) pending.get("target")))) {
            throw new Reply.Failure(Reply.REFUSED, "wrong code");
        }
        bind(user, pending);
        request.store.table("pendingBinds").remove(user.uid);
        return Reply.ok(Reply.map("ret", RET_OK));
    }

    private static void bind(Store.User user, Map<String, Object> pending) {
        String target = (String) pending.get("target");
        if (String.valueOf(pending.get("type")).startsWith("EMAIL") || "email".equals(pending.get("type"))) {
            user.profile.put("verifiedEmail", target);
        } else {
            user.profile.put("phone", pending.get("number"));
            user.profile.put("phonecode", pending.get("country"));
        }
    }

    /** A secret key names one change session of a user (the next step checks it). */
    private static String newSecret(Store store, Store.User user, Map<String, Object> pending) {
        String secret = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        Map<String, Object> row = Reply.map("uid", user.uid, "secretkey", secret);
        if (pending != null) {
            row.putAll(pending);
        }
        store.table("secrets").put(secret, row);
        return secret;
    }

    private static Map<String, Object> secret(Request request, Store.User user) {
        String key = request.param("secretkey", "");
        Map<String, Object> row = request.store.table("secrets").get(key);
        if (key.isEmpty()) {
            List<Map<String, Object>> mine = request.store.table("secrets").find(session -> user.uid.equals(session.get("uid")));
            row = mine.isEmpty() ? null : mine.get(mine.size() - 1);
        }
        if (row == null || !user.uid.equals(row.get("uid"))) {
            throw new Reply.Failure(Reply.REFUSED, "bad secretkey");
        }
        return row;
    }

    /** Sends a code to the bound phone, opening a change session. */
    static Object changePhoneCode(Request request) {
        Store.User user = request.user();
        String phone = phoneTarget(user);
        if (phone == null) {
            return Reply.ok(Reply.map("ret", RET_WRONG));
        }
        // the session first: a code that has arrived belongs to a session that exists
        String secret = newSecret(request.store, user, Reply.map("target", phone, "type", "phone"));
        sendCode(request.store, phone);
        return Reply.ok(Reply.map("ret", RET_OK, "secretkey", secret));
    }

    /** code for the session's target (bound when it is a new one); a right one gives a new secret key that carries on. */
    static Object verifyWithSecret(Request request) {
        Store.User user = request.user();
        Map<String, Object> session = secret(request, user);
        Object target = session.get("target");
        if (target == null || !request.require("code").equals(request.store.sentCodes.get((String) target))) {
            throw new Reply.Failure(Reply.REFUSED, "wrong code");
        }
        request.store.table("secrets").remove((String) session.get("secretkey"));
        if (Boolean.TRUE.equals(session.get("newTarget"))) {
            bind(user, session);
        }
        return Reply.ok(Reply.map("ret", RET_OK, "secretkey", newSecret(request.store, user, null)));
    }

    /**
     * A code to a phone (country, number) within a change session: a new one for changePhoneNewCode,
     * the user's own (or a first one) for changeMailGetCode.
     */
    static Object sendChangeCode(Request request, boolean ownAllowed) {
        Store.User user = request.user();
        Map<String, Object> session = secret(request, user);
        String target = "+" + request.param("country", "") + request.require("number");
        Store.User owner = ownerOf(request.store, target);
        if (owner != null && (owner != user || !ownAllowed)) {
            return Reply.ok(Reply.map("ret", owner == user ? RET_BOUND : RET_TAKEN));
        }
        request.store.table("secrets").remove((String) session.get("secretkey"));
        String secret = newSecret(request.store, user, Reply.map("target", target, "type", "phone",
                "country", request.param("country", ""), "number", request.param("number"), "newTarget", owner == null));
        sendCode(request.store, target);
        return Reply.ok(Reply.map("ret", RET_OK, "secretkey", secret, "ttl", 600));
    }

    /** email, secretkey: a check mail with a code goes to the new address; verifyCode (EMAILBIND) binds it. */
    static Object changeMailSetMail(Request request) {
        Store.User user = request.user();
        secret(request, user);
        String email = request.require("email");
        Store.User owner = ownerOf(request.store, email);
        if (owner != null) {
            return Reply.ok(Reply.map("ret", owner == user ? RET_BOUND : RET_TAKEN));
        }
        String code = sendCode(request.store, email);
        request.store.table(Store.MAILS).add("id", Reply.map("to", email, "kind", "verifyEmail", "code", code,
                "time", System.currentTimeMillis() / 1000));
        request.store.table("pendingBinds").put(user.uid, Reply.map("type", "EMAILBIND", "target", email));
        return Reply.ok(Reply.map("ret", RET_OK));
    }

    // ---- reports, share, gifts, IM

    /** ret 0 recorded, 1 the same report again within five minutes. */
    static Object report(Request request) {
        Store.User user = request.user();
        long now = System.currentTimeMillis() / 1000;
        String type = request.param("type", "");
        String ruid = request.param("ruid", "");
        String tid = request.param("tid", "");
        Store.Table reports = request.store.table(Store.REPORTS);
        boolean repeat = !reports.find(row -> user.uid.equals(row.get("uid")) && type.equals(row.get("type"))
                && ruid.equals(row.get("ruid")) && tid.equals(row.get("tid"))
                && now - (Long) row.get("time") < 300).isEmpty();
        if (!repeat) {
            reports.add("id", Reply.map("uid", user.uid, "type", type, "ruid", ruid, "tid", tid,
                    "reason", request.param("reason"), "time", now));
        }
        Map<String, Object> reply = Reply.ok();
        reply.put("ret", repeat ? 1 : 0);
        return reply;
    }

    private static Object record(Request request, String type, String target) {
        Store.User user = request.user();
        request.store.table(Store.REPORTS).add("id", Reply.map("uid", user.uid, "type", type, "ruid", target,
                "time", System.currentTimeMillis() / 1000));
        Map<String, Object> reply = Reply.ok();
        reply.put("stop", false);
        return reply;
    }

    /** The latest share image uploaded by user id (an upload with a "fileName" field), if any. */
    static Object checkShare(Request request) {
        request.user();
        String uid = request.require("id");
        List<Map<String, Object>> images = request.store.table("shareImages").find(row -> uid.equals(row.get("uid")));
        if (images.isEmpty()) {
            return Reply.fail(Reply.NOT_FOUND, "no share image");
        }
        return Reply.ok(images.get(images.size() - 1).get("url"));
    }

    /**
     * tab "all" or a gift type; refresh is false when the caller already has this version. A tab that is an
     * email is the sign-up screen's check: 302 and the account's login_id when it is registered.
     */
    static Object dictGift(Request request) {
        Store.Table gifts = request.store.table(Store.GIFTS);
        String version = String.valueOf(gifts.size());
        String tab = request.param("tab", request.param("id", "all"));
        if (tab.contains("@")) {
            Store.User user = request.store.userByEmail(tab.trim());
            Map<String, Object> reply = user == null ? Reply.ok()
                    : Reply.fail(Reply.ACCOUNT_EXISTS, "email already registered");
            reply.put("login_id", user == null ? "" : user.uid);
            return reply;
        }
        List<Map<String, Object>> array = "all".equals(tab) ? gifts.list()
                : gifts.find(gift -> tab.equals(String.valueOf(gift.get("type"))));
        boolean refresh = !version.equals(request.param("type"));
        return Reply.ok(Reply.map("refresh", refresh, "version", version, "array", refresh ? array : new ArrayList<>()));
    }

    /** A plain placeholder picture (a gift's, and the default user picture): a disc of the colour on a clear 48 px square, as PNG. */
    static byte[] disc(int colour) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(colour));
        graphics.fillOval(0, 0, 48, 48);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** The filtered words by kind; refresh is false when the caller already has this version. */
    static Object sensitiveWord(Request request) {
        Map<String, List<String>> array = new LinkedHashMap<>();
        array.put("chat", new ArrayList<>());
        array.put("default", new ArrayList<>());
        List<Map<String, Object>> words = request.store.table("sensitiveWords").list();
        for (Map<String, Object> word : words) {
            array.computeIfAbsent(String.valueOf(word.get("kind")), k -> new ArrayList<>()).add(String.valueOf(word.get("word")));
        }
        String version = String.valueOf(words.size());
        boolean refresh = !version.equals(request.param("version"));
        return Reply.ok(Reply.map("refresh", refresh, "version", version, "array", array));
    }

    static Object getIMToken(Request request) {
        Store.User user = request.user();
        Store.Table tokens = request.store.table("imTokens");
        if (tokens.get(user.uid) == null) {
            tokens.put(user.uid, Reply.map("uid", user.uid, "token", Long.toHexString(random.nextLong() & Long.MAX_VALUE)));
        }
        return Reply.ok(tokens.get(user.uid));
    }

    // ---- lists

    /** Page (from 1) of a list; the message is "END" on the last page. */
    static Map<String, Object> page(List<?> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        Map<String, Object> reply = Reply.ok(new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))));
        if (from + size >= all.size()) {
            reply.put("message", "END");
        }
        return reply;
    }

    /** Featured profiles: the other users, most followed first. */
    static Object getProfile(Request request) {
        Store.User me = request.userOrNull();
        List<Store.User> users = request.store.users();
        users.removeIf(user -> me != null && user.uid.equals(me.uid));
        users.sort(Comparator.comparing(user -> -request.store.followers(user.uid).size()));
        List<Map<String, Object>> profiles = new ArrayList<>();
        for (Store.User user : users) {
            profiles.add(profile(request.store, user));
        }
        return page(profiles, request.intParam("page", 1), PAGE_SIZE);
    }

    /** The rooms the caller watched (table "watched", filled by the live part's watch), latest first. */
    static Object recentlyWatched(Request request) {
        Store.User user = request.user();
        List<Map<String, Object>> rooms = new ArrayList<>();
        List<Map<String, Object>> watched = request.store.table(Store.WATCHED).find(row -> user.uid.equals(row.get("uid")));
        for (int i = watched.size() - 1; i >= 0; i--) {
            Map<String, Object> room = request.store.table(Store.ROOMS).get(String.valueOf(watched.get(i).get("rid")));
            if (room != null && !rooms.contains(room)) {
                rooms.add(room);
            }
        }
        // the feed asks by page: start is the page, from 1
        int limit = request.intParam("limit", PAGE_SIZE);
        int start = (Math.max(1, request.intParam("start", 1)) - 1) * limit;
        return Reply.ok(new ArrayList<>(rooms.subList(Math.min(start, rooms.size()), Math.min(start + limit, rooms.size()))));
    }

    /** The other users, those with a room first, then the most followed. */
    static Object recommendStreamer(Request request) {
        Store.User me = request.user();
        List<Store.User> users = request.store.users();
        users.removeIf(user -> user.uid.equals(me.uid));
        users.sort(Comparator.comparing((Store.User user) -> request.store.table(Store.ROOMS)
                .find(room -> user.uid.equals(String.valueOf(room.get("uid")))).isEmpty())
                .thenComparing(user -> -request.store.followers(user.uid).size()));
        List<Map<String, Object>> streamers = new ArrayList<>();
        for (Store.User user : users.subList(0, Math.min(PAGE_SIZE, users.size()))) {
            Map<String, Object> row = profile(request.store, user);
            long received = giftTotal(request.store, user.uid, "to", 0);
            row.put("force", 0);
            row.put("level", level(giftTotal(request.store, user.uid, "uid", 0)).get("lvl"));
            row.put("streamer_level", level(received).get("lvl"));
            streamers.add(row);
        }
        return Reply.ok(streamers);
    }

    /** The streamer of a room (GetAnchorResponse.GetAnchorData). */
    static Object getAnchorInfo(Request request) {
        request.user();
        String rid = request.require("rid");
        Map<String, Object> room = request.store.table(Store.ROOMS).get(rid);
        Store.User anchor = request.store.user(room != null ? String.valueOf(room.get("uid")) : rid);
        if (anchor == null) {
            throw new Reply.Failure(Reply.NOT_FOUND, "no such streamer");
        }
        if (room == null) {
            // asked by the streamer's uid (as the feed and the profile ask): the room it is live in
            List<Map<String, Object>> live = request.store.table(Store.ROOMS).find(row ->
                    anchor.uid.equals(String.valueOf(row.get("uid"))) && isLive(row));
            room = live.isEmpty() ? null : live.get(live.size() - 1);
        }
        Map<String, Object> data = profile(request.store, anchor);
        if (room != null) {
            for (String key : new String[] {"imRoomid", "push_url", "pull_url", "channelName", "online_num", "sdk", "broadcast", "live_status"}) {
                data.put(key, room.get(key));
            }
        }
        data.put("id", room != null ? String.valueOf(room.get("id")) : "");
        data.put("uname", anchor.name());
        data.put("picture", anchor.profile.getOrDefault("userimg", ""));
        data.put("level", level(giftTotal(request.store, anchor.uid, "to", 0)).get("lvl"));
        data.put("country", anchor.profile.getOrDefault("country", ""));
        data.put("status", room != null && isLive(room) ? 1 : 0);
        data.put("url", room != null ? room.getOrDefault("pull_url", "") : "");
        data.put("reg_time", String.valueOf(anchor.profile.getOrDefault("reg_time", "")));
        return Reply.ok(data);
    }

    static Object followMany(Request request) {
        Store.User me = request.user();
        for (String uid : request.require("ids").split(",")) {
            if (request.store.user(uid.trim()) != null && !uid.trim().equals(me.uid)) {
                request.store.follow(me.uid, uid.trim());
            }
        }
        return Reply.ok();
    }

    private static long since(String period) {
        long now = System.currentTimeMillis() / 1000;
        return "daily".equals(period) ? now - 86400 : "weekly".equals(period) ? now - 7 * 86400 : 0;
    }

    /** Coins per user in gift sends since a time: keyed by the keyField of rows whose whereField is whereValue (or all). */
    private static Map<String, Long> totals(Store store, String whereField, String whereValue, String keyField, long since) {
        Map<String, Long> totals = new LinkedHashMap<>();
        for (Map<String, Object> send : store.table(Store.GIFT_SENDS).list()) {
            long time = ((Number) send.getOrDefault("time", 0L)).longValue();
            if (time >= since && (whereField == null || whereValue.equals(String.valueOf(send.get(whereField))))) {
                totals.merge(String.valueOf(send.get(keyField)), ((Number) send.getOrDefault("coins", 0)).longValue(), Long::sum);
            }
        }
        return totals;
    }

    static long giftTotal(Store store, String uid, String field, long since) {
        return totals(store, field, uid, field, since).getOrDefault(uid, 0L);
    }

    /** Streamers by coins received, or others by coins sent, in the period. */
    static Object rank(Request request) {
        Store.User viewer = request.userOrNull();
        String field = "streamer".equals(request.param("rank_type", request.param("type", "streamer"))) ? "to" : "uid";
        Map<String, Long> scores = totals(request.store, null, null, field, since(request.param("period", "daily")));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<String, Long> score : scores.entrySet()) {
            Store.User user = request.store.user(score.getKey());
            if (user == null) {
                continue;
            }
            Map<String, Object> row = profile(request.store, user);
            row.put("id", user.uid);
            row.put("uname", user.name());
            row.put("nickname", user.name());
            row.put("picture", user.profile.getOrDefault("userimg", ""));
            row.put("score", score.getValue());
            row.put("is_follow", viewer != null && request.store.isFollowing(viewer.uid, user.uid) ? 1 : 0);
            List<Map<String, Object>> live = request.store.table(Store.ROOMS).find(room ->
                    user.uid.equals(String.valueOf(room.get("uid"))) && isLive(room));
            row.put("live_status", live.isEmpty() ? 0 : 1);
            // A live row carries its room, which the rank list opens.
            for (String key : live.isEmpty() ? new String[0] : new String[]{"id", "imRoomid", "channelName", "sdk",
                    "pull_url", "broadcast", "online_num"}) {
                row.put(key, live.get(0).get(key));
            }
            rows.add(row);
        }
        rows.sort(Comparator.comparing(row -> -((Long) row.get("score"))));
        return page(rows, request.intParam("page", 1), request.intParam("limit", PAGE_SIZE));
    }
}
