// Stand-in for the app's own HTTP backend (which can't be had): the moments part's methods (posts, likes, comments, notices).
package com.obvolio.stub.server;

import org.mp4parser.IsoFile;
import org.mp4parser.boxes.iso14496.part12.TrackHeaderBox;
import org.mp4parser.tools.Path;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.channels.Channels;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The moments part's methods, by the "method" field, with the fields each reads:
 * <pre>
 * addMoments          content, url, type (1 photos, 2 video), location, lat, lng
 * getAllMoments       time, type (1: newest page, or newer than time; 2: from time down)
 * getUserOutMoment    suid, time, type          getHashTagFlow  keyword, utime, type (msgid, lat, lng unused)
 * getMomentsByidByData id                       delMoments      msgid
 * addMomentsLike / cancelMomentsLike  msgid     getLikeList     msgid, page
 * addComment          msgid, msg                delComment      msgid, commentId
 * getCommentList      msgid, page               hideMoment / canceHideMoment  huid
 * getMyfollowUidList  time                      getMomentsRedDot uid, utime, type (the notices' time)
 * getTipsByTime       utime, type               delMyTips       setMaxMomentTips time
 * checkBlock          suid (1: the caller blocked them, as imRoomRole's setBlackList keeps it)
 * findUserByName      name (a user's info, as getUserInfo answers it)
 * </pre>
 * Posts are rows of table "posts" (id, uid, content, url, type, location, lat, lng, time in ms);
 * likes of "likes" (msgid, uid, time), comments of "comments" (msgid, uid, content, createtime).
 * A like, a comment or an @name in a post by someone else leaves a notice (table "flowNotices")
 * for the one it concerns. Video files go to {@link #VIDEO_UPLOAD_PATH}, which answers with the
 * video's URL and no cover; {@link #VENUES_PATH} answers the place search with the places moments
 * were posted from.
 */
public final class FlowHandlers {

    /** Where the app's video upload is pointed (FlowApiManager.videoUploadUrl). */
    public static final String VIDEO_UPLOAD_PATH = "/upload/video/";

    /** Venue search near a point (the app's LocationApiManager, pointed here by flow.venues.url). */
    public static final String VENUES_PATH = "/v2/venues/search";

    static final String NOTICES = "flowNotices";
    static final String HIDDEN = "flowHidden";
    static final String TIPS_READ = "flowTipsRead";

    /** The app's page: it asks for more once 20 are loaded and takes fewer as the last (it sends no size). */
    private static final int PAGE = 20;
    private static final Pattern MENTION = Pattern.compile("@([^\\s@#]+)");
    private static final Pattern HASH_TAG = Pattern.compile("#([^\\s@#]+)");

    private FlowHandlers() {
    }

    public static void register(Server server) {
        server.on("addMoments", FlowHandlers::addMoments);
        server.on("getAllMoments", FlowHandlers::getAllMoments);
        server.on("getUserOutMoment", FlowHandlers::getUserOutMoment);
        server.on("getHashTagFlow", FlowHandlers::getHashTagFlow);
        server.on("getMomentsByidByData", request -> {
            Map<String, Object> post = request.store.table(Store.POSTS).get(request.require("id"));
            List<Object> found = new ArrayList<>();
            if (post != null) {
                found.add(postJson(request, post));
            }
            return Reply.ok(found);
        });
        server.on("delMoments", FlowHandlers::delMoments);
        server.on("addMomentsLike", FlowHandlers::addMomentsLike);
        server.on("cancelMomentsLike", FlowHandlers::cancelMomentsLike);
        server.on("getLikeList", FlowHandlers::getLikeList);
        server.on("addComment", FlowHandlers::addComment);
        server.on("delComment", FlowHandlers::delComment);
        server.on("getCommentList", FlowHandlers::getCommentList);
        server.on("hideMoment", request -> {
            String uid = request.user().uid;
            String huid = request.require("huid");
            if (hidden(request.store, uid, huid) == null) {
                request.store.table(HIDDEN).add("id", Reply.map("uid", uid, "huid", huid));
            }
            return Reply.ok("1");
        });
        server.on("canceHideMoment", request -> {
            Map<String, Object> row = hidden(request.store, request.user().uid, request.require("huid"));
            if (row != null) {
                request.store.table(HIDDEN).remove((String) row.get("id"));
            }
            return Reply.ok("0");
        });
        server.on("getMyfollowUidList", request -> {
            List<String> uids = request.store.following(request.user().uid);
            return Reply.ok(Reply.map("limit", uids.size(), "nowpage", 1, "totalnum", uids.size(), "totalpage", 1, "list", uids));
        });
        server.on("checkBlock", request -> Reply.ok(Reply.map("ret", request.store.table(MeHandlers.SPECIAL)
                .get(request.user().uid + ":black:" + request.require("suid")) != null ? 1 : 0)));
        server.on("findUserByName", request -> {
            Store.User named = userByName(request.store, request.require("name"));
            if (named == null) {
                throw new Reply.Failure(Reply.NOT_FOUND, "no such user");
            }
            return Reply.ok(CoreHandlers.userInfo(request.store, named, request.userOrNull()));
        });
        server.on("getMomentsRedDot", FlowHandlers::getMomentsRedDot);
        server.on("getTipsByTime", FlowHandlers::getTipsByTime);
        server.on("delMyTips", request -> {
            String uid = request.user().uid;
            for (Map<String, Object> notice : notices(request.store, uid)) {
                request.store.table(NOTICES).remove((String) notice.get("uuid"));
            }
            return Reply.ok("1");
        });
        server.on("setMaxMomentTips", request -> {
            String uid = request.user().uid;
            long time = Long.parseLong(request.param("time", "0"));
            request.store.table(TIPS_READ).put(uid, Reply.map("uid", uid, "time", time));
            return Reply.ok(Reply.map("time", time));
        });
        server.onPath(VIDEO_UPLOAD_PATH, FlowHandlers::uploadVideo);
        server.onPath(VENUES_PATH, FlowHandlers::venues);
    }

    private static Object addMoments(Request request) {
        Store.User user = request.user();
        Map<String, Object> post = Reply.map("uid", user.uid, "content", request.param("content", ""),
                "url", request.param("url", ""), "type", request.param("type", "1"),
                "location", request.param("location"), "lat", request.param("lat"), "lng", request.param("lng"),
                "time", String.valueOf(System.currentTimeMillis()), "status", "1");
        String id = request.store.table(Store.POSTS).add("id", post);
        Matcher mention = MENTION.matcher((String) post.get("content"));
        while (mention.find()) {
            Store.User named = userByName(request.store, mention.group(1));
            if (named != null) {
                notify(request.store, named.uid, user, "3", "", post);
            }
        }
        return Reply.ok(Reply.map("ret", 1000, "info", postJson(request, post)));
    }

    /** The feed: everyone's posts but those of users the caller hid or blocked, newest first, a page at a time. */
    private static Object getAllMoments(Request request) {
        String uid = request.user().uid;
        List<Map<String, Object>> posts = request.store.table(Store.POSTS)
                .find(post -> uid.equals(post.get("uid")) || hidden(request.store, uid, (String) post.get("uid")) == null
                        && request.store.table(MeHandlers.SPECIAL).get(uid + ":black:" + post.get("uid")) == null);
        return Reply.ok(page(request, posts, request.param("time", ""), request.param("type", "1")));
    }

    private static Object getUserOutMoment(Request request) {
        Store.User me = request.userOrNull();
        String suid = request.require("suid");
        // type 2 without the moment at the cursor (the page's last row): the page reads older ones from its cache and stops on an empty answer
        List<Map<String, Object>> posts = request.store.table(Store.POSTS).find(post -> suid.equals(post.get("uid"))
                && !("2".equals(request.param("type")) && request.param("time", "").equals(post.get("time"))));
        boolean hide = me != null && hidden(request.store, me.uid, suid) != null;
        boolean follow = me != null && request.store.isFollowing(me.uid, suid);
        return Reply.ok(Reply.map("info", page(request, posts, request.param("time", ""), request.param("type", "1")),
                "isFollow", follow ? 1 : 0, "isHide", hide ? 1 : 0));
    }

    private static Object getHashTagFlow(Request request) {
        String keyword = request.require("keyword").replace("#", "");
        List<Map<String, Object>> posts = request.store.table(Store.POSTS).find(post -> {
            Matcher tag = HASH_TAG.matcher(String.valueOf(post.get("content")));
            while (tag.find()) {
                if (tag.group(1).equalsIgnoreCase(keyword)) {
                    return true;
                }
            }
            return false;
        });
        List<Object> flows = page(request, posts, request.param("utime", ""), request.param("type", "1"));
        Object hashGroup = null;
        Store.User me = request.userOrNull();
        for (Map<String, Object> group : request.store.table(Store.GROUPS).list()) {
            Object name = group.containsKey("groupName") ? group.get("groupName") : group.get("name");
            if (hashGroup == null && "HASH".equals(group.get("type")) && name != null && name.toString().equalsIgnoreCase(keyword)) {
                hashGroup = Reply.map("groupName", name, "tid", group.get("tid"), "image", group.get("image"),
                        "memberCount", String.valueOf(group.get("memberCount")), "isjoin", me != null && isMember(group.get("tid"), me.uid),
                        "lat", group.get("lat"), "lng", group.get("lng"));
            }
        }
        return Reply.ok(Reply.map("flow", flows, "group", hashGroup));
    }

    /** Whether the user is in the group's IM team. */
    private static boolean isMember(Object tid, String uid) {
        com.netease.nimlib.sdk.team.model.TeamImpl team = com.netease.nimlib.sdk.NimCloud.TEAMS.get(String.valueOf(tid));
        return team != null && team.members.containsKey(uid);
    }

    private static Object delMoments(Request request) {
        Store.User user = request.user();
        Map<String, Object> post = ownPost(request, request.require("msgid"));
        if (!user.uid.equals(post.get("uid"))) {
            throw new Reply.Failure(Reply.REFUSED, "not your moment");
        }
        request.store.table(Store.POSTS).remove((String) post.get("id"));
        return Reply.ok("1");
    }

    private static Object addMomentsLike(Request request) {
        Store.User user = request.user();
        Map<String, Object> post = ownPost(request, request.require("msgid"));
        if (like(request.store, (String) post.get("id"), user.uid) == null) {
            request.store.table(Store.LIKES).add("id", Reply.map("msgid", post.get("id"), "uid", user.uid,
                    "time", String.valueOf(System.currentTimeMillis())));
            notify(request.store, (String) post.get("uid"), user, "2", "", post);
        }
        return Reply.ok(Reply.map("is_real", user.profile.getOrDefault("is_real", 0)));
    }

    private static Object cancelMomentsLike(Request request) {
        Map<String, Object> row = like(request.store, request.require("msgid"), request.user().uid);
        if (row != null) {
            request.store.table(Store.LIKES).remove((String) row.get("id"));
        }
        return Reply.ok("1");
    }

    private static Object getLikeList(Request request) {
        List<Map<String, Object>> likes = likes(request.store, request.require("msgid"));
        Collections.reverse(likes);
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> like : likes) {
            rows.add(likeJson(request.store, like));
        }
        return Reply.ok(paged(rows, request.intParam("page", 1)));
    }

    private static Object addComment(Request request) {
        Store.User user = request.user();
        Map<String, Object> post = ownPost(request, request.require("msgid"));
        String msg = request.require("msg");
        Map<String, Object> comment = Reply.map("msgid", post.get("id"), "uid", user.uid, "content", msg,
                "createtime", String.valueOf(System.currentTimeMillis()));
        request.store.table(Store.COMMENTS).add("id", comment);
        notify(request.store, (String) post.get("uid"), user, "1", msg, post);
        return Reply.ok(Reply.map("ret", 1000, "info", commentJson(request.store, comment)));
    }

    private static Object delComment(Request request) {
        Store.User user = request.user();
        Map<String, Object> comment = request.store.table(Store.COMMENTS).get(request.require("commentId"));
        if (comment == null || !request.param("msgid", "").equals(comment.get("msgid"))) {
            throw new Reply.Failure(Reply.NOT_FOUND, "no such comment");
        }
        Map<String, Object> post = request.store.table(Store.POSTS).get((String) comment.get("msgid"));
        if (!user.uid.equals(comment.get("uid")) && (post == null || !user.uid.equals(post.get("uid")))) {
            throw new Reply.Failure(Reply.REFUSED, "not your comment");
        }
        request.store.table(Store.COMMENTS).remove((String) comment.get("id"));
        return Reply.ok("1");
    }

    private static Object getCommentList(Request request) {
        List<Map<String, Object>> comments = comments(request.store, request.require("msgid"));
        Collections.reverse(comments);
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> comment : comments) {
            rows.add(commentJson(request.store, comment));
        }
        return Reply.ok(paged(rows, request.intParam("page", 1)));
    }

    /** moments: 1 when someone else posted after utime; tips: 1 when a notice came after the time in "type". */
    private static Object getMomentsRedDot(Request request) {
        Store.User user = request.user();
        long since = parseLong(request.param("utime", "0"));
        long tipsSince = parseLong(request.param("type", "0"));
        boolean moments = !request.store.table(Store.POSTS)
                .find(post -> !user.uid.equals(post.get("uid")) && parseLong((String) post.get("time")) > since).isEmpty();
        boolean tips = false;
        for (Map<String, Object> notice : notices(request.store, user.uid)) {
            tips |= (Long) notice.get("time") > tipsSince;
        }
        return Reply.ok(Reply.map("moments", moments ? 1 : 0, "tips", tips ? 1 : 0));
    }

    /** The caller's notices newer than utime, newest first, with the time up to which they were read. */
    private static Object getTipsByTime(Request request) {
        Store.User user = request.user();
        long since = parseLong(request.param("utime", "0"));
        List<Object> rows = new ArrayList<>();
        List<Map<String, Object>> notices = notices(request.store, user.uid);
        Collections.reverse(notices);
        for (Map<String, Object> notice : notices) {
            if ((Long) notice.get("time") <= since) {
                continue;
            }
            Map<String, Object> post = request.store.table(Store.POSTS).get((String) notice.get("momentId"));
            Store.User from = request.store.user((String) notice.get("msg_uid"));
            Map<String, Object> row = Reply.map("time", notice.get("time"), "type", notice.get("type"),
                    "msg_uid", notice.get("msg_uid"), "msg_user_img", from == null ? null : from.profile.get("userimg"),
                    "content", notice.get("content"), "status", 1, "name", from == null ? "" : from.name(),
                    "isfollow", from != null && request.store.isFollowing(user.uid, from.uid) ? 1 : 0,
                    "uuid", notice.get("uuid"),
                    "moment", Reply.map("id", notice.get("momentId"), "url", notice.get("cover"),
                            "status", "1", "flow_state", post != null));
            rows.add(row);
        }
        Map<String, Object> read = request.store.table(TIPS_READ).get(user.uid);
        return Reply.ok(Reply.map("lastmaxtime", read == null ? 0L : read.get("time"), "info", rows));
    }

    /**
     * Keeps the video and answers with its URL and an empty cover, which the app fills from the video itself
     * (the upload carries no cover to keep), and the size its MP4 video track's header gives; a file whose
     * video track it can't read is a failed upload (state false).
     */
    private static Object uploadVideo(Request request) {
        if (request.files.isEmpty()) {
            throw new Reply.Failure(Reply.PARAMETER_ERROR, "no file");
        }
        Request.Part file = request.files.values().iterator().next();
        try (IsoFile mp4 = new IsoFile(Channels.newChannel(new ByteArrayInputStream(file.data)))) {
            for (TrackHeaderBox track : Path.<TrackHeaderBox>getPaths(mp4, "moov/trak/tkhd")) {
                if (track.getWidth() > 0) {
                    return Reply.map("state", true, "data", Reply.map("video", request.saveFile(file), "image", "",
                            "image_width", (int) track.getWidth(), "image_height", (int) track.getHeight()));
                }
            }
        } catch (IOException | RuntimeException e) {
            // not an MP4 it can read
        }
        return Reply.map("state", false);
    }

    /**
     * The places moments were posted from, nearest to "ll" (lat,lng) first, at most "limit": one
     * venue per place name, in the Foursquare answer shape.
     */
    private static Object venues(Request request) {
        String[] ll = request.param("ll", "0,0").split(",");
        double lat = Double.parseDouble(ll[0]);
        double lng = Double.parseDouble(ll.length > 1 ? ll[1] : "0");
        int limit = request.intParam("limit", 30);
        Map<String, Map<String, Object>> byName = new java.util.LinkedHashMap<>();
        for (Map<String, Object> post : request.store.table(Store.POSTS).list()) {
            Object name = post.get("location");
            if (name == null || name.toString().isEmpty() || post.get("lat") == null || post.get("lng") == null) {
                continue;
            }
            byName.putIfAbsent(name.toString(), Reply.map("id", "venue-" + post.get("id"), "name", name,
                    "location", Reply.map("lat", Double.parseDouble(post.get("lat").toString()),
                            "lng", Double.parseDouble(post.get("lng").toString()))));
        }
        List<Map<String, Object>> found = new ArrayList<>(byName.values());
        found.sort((a, b) -> Double.compare(distance(a, lat, lng), distance(b, lat, lng)));
        return Reply.map("response", Reply.map("venues", new ArrayList<>(found.subList(0, Math.min(limit, found.size())))));
    }

    @SuppressWarnings("unchecked")
    private static double distance(Map<String, Object> venue, double lat, double lng) {
        Map<String, Object> location = (Map<String, Object>) venue.get("location");
        double dLat = (Double) location.get("lat") - lat;
        double dLng = (Double) location.get("lng") - lng;
        return dLat * dLat + dLng * dLng;
    }

    // ---- helpers

    /**
     * Sorted newest first; type "2" continues down from time (the post at time first: the app drops the cached
     * posts between its cursor and the page's newest), anything else gives the page above time (or the newest).
     */
    private static List<Object> page(Request request, List<Map<String, Object>> posts, String time, String type) {
        List<Map<String, Object>> sorted = new ArrayList<>(posts);
        sorted.sort((a, b) -> Long.compare(parseLong((String) b.get("time")), parseLong((String) a.get("time"))));
        long cursor = parseLong(time);
        List<Map<String, Object>> picked = new ArrayList<>();
        if ("2".equals(type)) {
            for (Map<String, Object> post : sorted) {
                if (cursor == 0 || parseLong((String) post.get("time")) <= cursor) {
                    picked.add(post);
                }
            }
        } else {
            for (Map<String, Object> post : sorted) {
                if (parseLong((String) post.get("time")) >= cursor) {
                    picked.add(post);
                }
            }
        }
        List<Object> result = new ArrayList<>();
        for (Map<String, Object> post : picked.subList(0, Math.min(PAGE, picked.size()))) {
            result.add(postJson(request, post));
        }
        return result;
    }

    /** A post as FlowPost reads it, with its author, counts, the caller's like and the latest likes and comments. */
    static Map<String, Object> postJson(Request request, Map<String, Object> post) {
        Store store = request.store;
        Store.User me = request.userOrNull();
        String id = (String) post.get("id");
        Store.User author = store.user((String) post.get("uid"));
        List<Map<String, Object>> likes = likes(store, id);
        List<Map<String, Object>> comments = comments(store, id);
        List<Object> likeRows = new ArrayList<>();
        for (int i = likes.size() - 1; i >= 0 && likeRows.size() < 10; i--) {
            likeRows.add(likeJson(store, likes.get(i)));
        }
        List<Object> commentRows = new ArrayList<>();
        for (int i = Math.max(0, comments.size() - 3); i < comments.size(); i++) {
            commentRows.add(commentJson(store, comments.get(i)));
        }
        return Reply.map("id", id, "content", post.get("content"), "url", post.get("url"), "time", post.get("time"),
                "uid", post.get("uid"), "is_real", author == null ? 0 : author.profile.getOrDefault("is_real", 0), "status", post.get("status"),
                "isfollow", me != null && store.isFollowing(me.uid, (String) post.get("uid")) ? 1 : 0,
                "isLike", me != null && like(store, id, me.uid) != null ? 1 : 0,
                "totalLike", likes.size(), "totalCommentNum", comments.size(),
                "like", likeRows, "comment", commentRows, "user", userJson(author),
                "location", post.get("location"), "lat", post.get("lat"), "lng", post.get("lng"));
    }

    private static Map<String, Object> userJson(Store.User user) {
        if (user == null) {
            return Reply.map();
        }
        return Reply.map("uid", user.uid, "name", user.name(), "nickname", user.profile.get("nickname"),
                "image", user.profile.get("userimg"));
    }

    private static Map<String, Object> likeJson(Store store, Map<String, Object> like) {
        Map<String, Object> row = userJson(store.user((String) like.get("uid")));
        row.put("uid", like.get("uid"));
        row.put("time", like.get("time"));
        return row;
    }

    private static Map<String, Object> commentJson(Store store, Map<String, Object> comment) {
        Store.User user = store.user((String) comment.get("uid"));
        return Reply.map("id", comment.get("id"), "content", comment.get("content"), "createtime", comment.get("createtime"),
                "uid", comment.get("uid"), "name", user == null ? "" : user.name(),
                "userimg", user == null ? null : user.profile.get("userimg"), "moment_id", comment.get("msgid"),
                "is_real", user == null ? 0 : user.profile.getOrDefault("is_real", 0), "status", "1", "nickname", user == null ? null : user.profile.get("nickname"));
    }

    private static Map<String, Object> paged(List<Object> rows, int page) {
        int totalPage = Math.max(1, (rows.size() + PAGE - 1) / PAGE);
        int from = Math.min(rows.size(), (Math.max(1, page) - 1) * PAGE);
        return Reply.map("nowPage", Math.max(1, page), "totalNum", rows.size(), "totalPage", totalPage,
                "info", new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + PAGE))));
    }

    private static Map<String, Object> ownPost(Request request, String id) {
        Map<String, Object> post = request.store.table(Store.POSTS).get(id);
        if (post == null) {
            throw new Reply.Failure(Reply.NOT_FOUND, "no such moment");
        }
        return post;
    }

    private static List<Map<String, Object>> likes(Store store, String msgid) {
        return store.table(Store.LIKES).find(like -> msgid.equals(like.get("msgid")));
    }

    private static Map<String, Object> like(Store store, String msgid, String uid) {
        List<Map<String, Object>> found = store.table(Store.LIKES).find(like -> msgid.equals(like.get("msgid")) && uid.equals(like.get("uid")));
        return found.isEmpty() ? null : found.get(0);
    }

    private static List<Map<String, Object>> comments(Store store, String msgid) {
        return store.table(Store.COMMENTS).find(comment -> msgid.equals(comment.get("msgid")));
    }

    private static Map<String, Object> hidden(Store store, String uid, String huid) {
        List<Map<String, Object>> found = store.table(HIDDEN).find(row -> uid.equals(row.get("uid")) && huid.equals(row.get("huid")));
        return found.isEmpty() ? null : found.get(0);
    }

    private static List<Map<String, Object>> notices(Store store, String uid) {
        return store.table(NOTICES).find(notice -> uid.equals(notice.get("to")));
    }

    /** A notice for "to" about what "from" did on the post; none for one's own doings. */
    private static void notify(Store store, String to, Store.User from, String type, String content, Map<String, Object> post) {
        if (to == null || to.equals(from.uid)) {
            return;
        }
        String url = String.valueOf(post.get("url"));
        Matcher first = Pattern.compile("\"u\"\\s*:\\s*\"([^\"]+)\"").matcher(url);
        String cover = first.find() ? first.group(1) : url.split(",")[0];
        store.table(NOTICES).add("uuid", Reply.map("to", to, "msg_uid", from.uid, "type", type, "content", content,
                "momentId", post.get("id"), "cover", cover, "time", System.currentTimeMillis()));
    }

    private static Store.User userByName(Store store, String name) {
        for (Store.User user : store.users()) {
            if (name.equals(user.name()) || name.equals(user.profile.get("nickname"))) {
                return user;
            }
        }
        return null;
    }

    private static long parseLong(String value) {
        try {
            return value == null || value.isEmpty() ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
