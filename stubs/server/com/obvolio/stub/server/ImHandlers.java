// Stand-in for the app's own HTTP backend (which can't be had): the messages part's methods (IM ban, switches, phone contacts, groups).
package com.obvolio.stub.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.TeamImpl;
import com.netease.nimlib.sdk.team.model.TeamMemberImpl;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfoImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The messages part's methods, by the "method" field, with the fields each reads:
 * <pre>
 * checkIfForbidIM                       data.forbid (profile "im_forbid")
 * getSwitchOperation  oid, skey         setSwitchOperation  skey, sval   (data: the value, "0" by default)
 * pullContacts        contacts (JSON [{name, number}])    getContacts (data: [{name, number, type, uid, nickname, userimg}])
 * createGroupAuth     (data: hash_left, hash_limit, hash_member, local_left, local_limit, local_member, private_limit, private_member)
 * createHashGroup     groupName, desc, locationLimit, validTime, lat, lng
 * createLocalGroup    groupName, desc, lat, lng; category, local (address), image (cover URL) or fileData
 * enterGroup          tid, target       leaveGroup tid       removeGroup tid      editGroupInfo tid, groupName / desc / image
 * kickMember          tid, kickUser, forbid (1: may not come back)     groupBlackList tid
 * appointAdm          tid, target, opt (1 makes a manager, 0 takes it back)   changeGroupOwner tid, newOwner, leave (1: old owner leaves)
 * getGroupMemberAndType tid  (data: owner, managers, members)
 * getHashGroupFlow    gid (data: the posts tagged with the group's name, newest first)
 * getRecommendFriend  (data: [{uid, name, signature, userimg}], the users the caller does not follow yet)
 * official messages (table "messages": id, send_uid, receive_uid, type, title, content, image, url, send_time, read_time: "0" while unread):
 * getNewClassesMessage (data: {type: the newest message of that type, with unread})   setAllMessageRead
 * getClassesMessage messageType, page (data: page, totalPage, list; newest first, read once shown)
 * deleteMessageByType messageType      deleteMessageByMessageID messageID
 * </pre>
 * Groups are IM teams, made and changed through the IM cloud's server side (the team's server
 * extension holds {"type": "HASH" or "LOCAL", ...}). Group answers are data.code/data.tid (state false
 * unless 0): 0 done, 605 no groups of that type left to create, 606 name taken, 608 the group is full,
 * 609 not allowed, 611 on the group's black list, 612 no such group. enterGroup and leaveGroup only say
 * whether the account may come in or go; the app then joins or quits on the IM side. The IM cloud's user profiles come from
 * this server's users.
 */
public final class ImHandlers {

    static final int DONE = 0;
    static final int NO_GROUPS_LEFT = 605;
    static final int NAME_TAKEN = 606;
    static final int FULL = 608;
    static final int NOT_ALLOWED = 609;
    static final int BLACKLISTED = 611;
    static final int NO_GROUP = 612;

    /** How many hash and local groups a user may own at once, and how many members a group takes. */
    static final int HASH_LIMIT = 3;
    static final int LOCAL_LIMIT = 3;
    static final int PRIVATE_LIMIT = 10;

    /** The groups' black lists: a row (tid, uid) for each user kept out of a group, keyed tid/uid. */
    static final String GROUP_BLACK_LISTS = "groupBlackLists";

    private static final Gson gson = new Gson();

    private ImHandlers() {
    }

    public static void register(final Server server) {
        UserService.setDirectory(account -> {
            Store.User user = server.store().user(account);
            return user == null ? null : new NimUserInfoImpl(user.uid, user.name(),
                    String.valueOf(user.profile.getOrDefault("userimg", "")), user.profile);
        });
        server.on("checkIfForbidIM", request -> Reply.ok(Reply.map("forbid",
                Boolean.TRUE.equals(request.user().profile.get("im_forbid")))));
        server.on("getSwitchOperation", request -> {
            Store.User owner = request.store.user(request.param("oid", request.user().uid));
            return Reply.ok(String.valueOf((owner == null ? request.user() : owner).profile
                    .getOrDefault("switch_" + request.require("skey"), "0")));
        });
        server.on("setSwitchOperation", request -> {
            request.user().profile.put("switch_" + request.require("skey"), request.require("sval"));
            return Reply.ok(request.require("sval"));
        });
        server.on("pullContacts", ImHandlers::pullContacts);
        server.on("getContacts", ImHandlers::getContacts);
        server.on("createGroupAuth", ImHandlers::createGroupAuth);
        server.on("createHashGroup", request -> createGroup(request, "HASH"));
        server.on("createLocalGroup", request -> createGroup(request, "LOCAL"));
        server.on("enterGroup", ImHandlers::enterGroup);
        server.on("leaveGroup", ImHandlers::leaveGroup);
        server.on("removeGroup", ImHandlers::removeGroup);
        server.on("editGroupInfo", ImHandlers::editGroupInfo);
        server.on("kickMember", ImHandlers::kickMember);
        server.on("groupBlackList", request -> Reply.ok(blackList(request.store, request.require("tid"))));
        server.on("appointAdm", ImHandlers::appointAdm);
        server.on("changeGroupOwner", ImHandlers::changeGroupOwner);
        server.on("getGroupMemberAndType", ImHandlers::getGroupMemberAndType);
        server.on("getRecommendFriend", ImHandlers::getRecommendFriend);
        server.on("getHashGroupFlow", ImHandlers::getHashGroupFlow);
        server.on("getNewClassesMessage", ImHandlers::getNewClassesMessage);
        server.on("setAllMessageRead", request -> {
            for (Map<String, Object> row : officialMessages(request, null)) {
                markRead(row);
            }
            return Reply.ok();
        });
        server.on("getClassesMessage", ImHandlers::getClassesMessage);
        server.on("deleteMessageByType", request -> {
            for (Map<String, Object> row : officialMessages(request, request.require("messageType"))) {
                request.store.table(Store.MESSAGES).remove(String.valueOf(row.get("id")));
            }
            return Reply.ok();
        });
        server.on("deleteMessageByMessageID", request -> {
            Map<String, Object> row = request.store.table(Store.MESSAGES).get(request.require("messageID"));
            if (row == null || !request.user().uid.equals(String.valueOf(row.get("receive_uid")))) {
                throw new Reply.Failure(Reply.NOT_FOUND, "no such message");
            }
            request.store.table(Store.MESSAGES).remove(request.require("messageID"));
            return Reply.ok();
        });
    }

    private static String digits(Object number) {
        return number == null ? "" : String.valueOf(number).replaceAll("[^0-9]", "");
    }

    static Object pullContacts(Request request) {
        List<Map<String, Object>> contacts = gson.fromJson(request.require("contacts"),
                new TypeToken<List<Map<String, Object>>>() { }.getType());
        request.user().profile.put("phone_contacts", contacts);
        return Reply.ok();
    }

    /** The caller's phone contacts, each matched to the user whose phone number it is, if any. */
    @SuppressWarnings("unchecked")
    static Object getContacts(Request request) {
        Store.User me = request.user();
        List<Map<String, Object>> contacts = (List<Map<String, Object>>) me.profile.getOrDefault("phone_contacts", new ArrayList<>());
        List<Map<String, Object>> matched = new ArrayList<>();
        for (Map<String, Object> contact : contacts) {
            Map<String, Object> row = Reply.map("name", contact.get("name"), "number", contact.get("number"), "type", "invite");
            for (Store.User user : request.store.users()) {
                String phone = digits(user.profile.get("phone"));
                if (!phone.isEmpty() && phone.equals(digits(contact.get("number"))) && !user.uid.equals(me.uid)) {
                    row.put("type", request.store.isFollowing(me.uid, user.uid) ? "following" : "follow");
                    row.put("uid", user.uid);
                    row.put("nickname", user.name());
                    row.put("userimg", user.profile.getOrDefault("userimg", ""));
                }
            }
            matched.add(row);
        }
        return Reply.ok(matched);
    }

    private static Map<String, Object> group(int code, String tid) {
        Map<String, Object> reply = Reply.ok(Reply.map("code", code, "tid", tid));
        reply.put("state", code == DONE);
        return reply;
    }

    /** How many groups of the type ("HASH", "LOCAL"; null: private) the account owns. */
    private static int ownedGroups(String uid, String type) {
        int count = 0;
        for (TeamImpl team : NimCloud.TEAMS.values()) {
            Map<?, ?> ext = team.extServer == null ? null : gson.fromJson(team.extServer, Map.class);
            Object teamType = ext == null ? null : ext.get("type");
            if (role(team, uid) == TeamMemberType.Owner && (type == null ? teamType == null : type.equals(teamType))) {
                count++;
            }
        }
        return count;
    }

    static Object createGroupAuth(Request request) {
        String uid = request.user().uid;
        int members = TeamService.MEMBER_LIMIT;
        return Reply.ok(Reply.map("hash_left", Math.max(0, HASH_LIMIT - ownedGroups(uid, "HASH")), "hash_limit", HASH_LIMIT,
                "hash_member", members, "local_left", Math.max(0, LOCAL_LIMIT - ownedGroups(uid, "LOCAL")),
                "local_limit", LOCAL_LIMIT, "local_member", members, "private_limit", PRIVATE_LIMIT, "private_member", members));
    }

    private static List<String> blackList(Store store, String tid) {
        List<String> uids = new ArrayList<>();
        for (Map<String, Object> row : store.table(GROUP_BLACK_LISTS).find(r -> tid.equals(r.get("tid")))) {
            uids.add((String) row.get("uid"));
        }
        return uids;
    }

    /** Whether a group other than tid's holds the name. */
    private static boolean nameTaken(String name, String tid) {
        for (TeamImpl team : NimCloud.TEAMS.values()) {
            if (name.equals(team.name) && !team.id.equals(tid)) {
                return true;
            }
        }
        return false;
    }

    /** A hash group (anyone may join) or a local group (joined by application), owned by the caller. */
    static Object createGroup(Request request, String type) {
        String name = request.require("groupName");
        if (ownedGroups(request.user().uid, type) >= ("HASH".equals(type) ? HASH_LIMIT : LOCAL_LIMIT)) {
            return group(NO_GROUPS_LEFT, null);
        }
        if (nameTaken(name, null)) {
            return group(NAME_TAKEN, null);
        }
        Map<String, Object> ext = Reply.map("type", type, "lat", Double.parseDouble(request.param("lat", "0")),
                "lng", Double.parseDouble(request.param("lng", "0")));
        if ("HASH".equals(type)) {
            ext.put("locationLimit", request.intParam("locationLimit", 0));
            ext.put("validTime", request.intParam("validTime", 0));
            ext.put("createtime", System.currentTimeMillis() / 1000);
        } else {
            ext.put("category", request.param("category", ""));
            ext.put("local", request.param("local", ""));
        }
        Request.Part cover = request.files.get("fileData");
        Map<TeamFieldEnum, Serializable> fields = new HashMap<>();
        fields.put(TeamFieldEnum.Name, name);
        fields.put(TeamFieldEnum.Introduce, request.param("desc", ""));
        fields.put(TeamFieldEnum.Ext_Server_Only, gson.toJson(ext));
        fields.put(TeamFieldEnum.VerifyType, "HASH".equals(type) ? VerifyTypeEnum.Free : VerifyTypeEnum.Apply);
        if (cover != null) {
            fields.put(TeamFieldEnum.ICON, request.saveFile(cover));
        } else if (request.param("image") != null) {
            fields.put(TeamFieldEnum.ICON, request.param("image"));
        }
        TeamImpl team = TeamService.createTeam(request.user().uid, TeamTypeEnum.Advanced, fields);
        if (team.isMyTeam()) { // the owner's IM client, logged in here, hears of its new team
            NimCloud.fire("teamUpdate", java.util.Collections.<com.netease.nimlib.sdk.team.model.Team>singletonList(team));
            NimCloud.fire("memberUpdate", new ArrayList<com.netease.nimlib.sdk.team.model.TeamMember>(team.members.values()));
        }
        // The group is also listed where searches look for groups.
        request.store.table(Store.GROUPS).add("id", Reply.map("tid", team.id, "groupName", name, "type", type,
                "image", team.icon == null ? "" : team.icon, "memberCount", 1, "lat", ext.get("lat"), "lng", ext.get("lng")));
        return group(DONE, team.id);
    }

    /** Whether the caller (or, with target, target) may come into the group. */
    static Object enterGroup(Request request) {
        String tid = request.require("tid");
        String who = request.param("target", request.user().uid);
        TeamImpl team = NimCloud.TEAMS.get(tid);
        if (team == null) {
            return group(NO_GROUP, tid);
        }
        if (blackList(request.store, tid).contains(who)) {
            return group(BLACKLISTED, tid);
        }
        if (!team.members.containsKey(who) && team.members.size() >= TeamService.MEMBER_LIMIT) {
            return group(FULL, tid);
        }
        return group(DONE, tid);
    }

    private static TeamImpl team(Request request) {
        TeamImpl team = NimCloud.TEAMS.get(request.require("tid"));
        if (team == null) {
            throw new Reply.Failure(Reply.NOT_FOUND, "no such group");
        }
        return team;
    }

    private static TeamMemberType role(TeamImpl team, String uid) {
        TeamMemberImpl member = team.members.get(uid);
        return member == null ? null : member.type;
    }

    private static void requireRole(TeamImpl team, String uid, boolean ownerOnly) {
        TeamMemberType role = role(team, uid);
        if (role != TeamMemberType.Owner && (ownerOnly || role != TeamMemberType.Manager)) {
            throw new Reply.Failure(Reply.REFUSED, "not allowed");
        }
    }

    static Object leaveGroup(Request request) {
        TeamImpl team = team(request);
        String uid = request.user().uid;
        if (role(team, uid) == null || role(team, uid) == TeamMemberType.Owner) {
            throw new Reply.Failure(Reply.REFUSED, "the owner can't leave");
        }
        return Reply.ok(); // the app then quits the IM team itself
    }

    static Object removeGroup(Request request) {
        TeamImpl team = team(request);
        requireRole(team, request.user().uid, true);
        TeamService.dismiss(team, request.user().uid);
        for (String uid : blackList(request.store, team.id)) {
            request.store.table(GROUP_BLACK_LISTS).remove(team.id + "/" + uid);
        }
        syncGroupRow(request.store, team);
        return Reply.ok();
    }

    static Object editGroupInfo(Request request) {
        TeamImpl team = team(request);
        requireRole(team, request.user().uid, false);
        String name = request.param("groupName");
        if (name != null && nameTaken(name, team.id)) {
            return group(NAME_TAKEN, team.id);
        }
        String desc = request.param("desc");
        String image = request.param("image");
        Map<TeamFieldEnum, Object> changed = new HashMap<>();
        if (name != null) {
            team.name = name;
            for (Map<String, Object> row : request.store.table(Store.GROUPS).find(r -> team.id.equals(r.get("tid")))) {
                row.put("groupName", name);
            }
            changed.put(TeamFieldEnum.Name, name);
        }
        if (desc != null) {
            team.introduce = desc;
            changed.put(TeamFieldEnum.Introduce, desc);
        }
        if (image != null) {
            team.icon = image;
            changed.put(TeamFieldEnum.ICON, image);
        }
        com.netease.nimlib.sdk.msg.MsgService.sendTeamNotification(team, request.user().uid,
                new com.netease.nimlib.sdk.team.model.UpdateTeamAttachment(changed), new ArrayList<String>());
        if (team.isMyTeam()) { // a member's IM client, logged in here, hears of the change
            NimCloud.fire("teamUpdate", java.util.Collections.<com.netease.nimlib.sdk.team.model.Team>singletonList(team));
        }
        return group(DONE, team.id);
    }

    /** The owner or a manager puts a member out (a manager only a plain member); forbid=1 keeps them out. */
    static Object kickMember(Request request) {
        TeamImpl team = team(request);
        String uid = request.user().uid;
        String target = request.require("kickUser");
        requireRole(team, uid, false);
        TeamMemberType targetRole = role(team, target);
        if (targetRole == null || targetRole == TeamMemberType.Owner
                || (targetRole == TeamMemberType.Manager && role(team, uid) != TeamMemberType.Owner)) {
            throw new Reply.Failure(Reply.REFUSED, "not allowed");
        }
        TeamService.leave(team, target, uid, NotificationType.KickMember);
        syncGroupRow(request.store, team);
        if (request.intParam("forbid", 0) == 1) {
            request.store.table(GROUP_BLACK_LISTS).put(team.id + "/" + target, Reply.map("tid", team.id, "uid", target));
        }
        return Reply.ok();
    }

    static Object appointAdm(Request request) {
        TeamImpl team = team(request);
        requireRole(team, request.user().uid, true);
        String target = request.require("target");
        TeamMemberType role = role(team, target);
        if (role == null || role == TeamMemberType.Owner) {
            throw new Reply.Failure(Reply.REFUSED, "not a member");
        }
        TeamService.setRole(team, target, request.intParam("opt", 1) == 1 ? TeamMemberType.Manager : TeamMemberType.Normal,
                request.user().uid);
        return Reply.ok();
    }

    static Object changeGroupOwner(Request request) {
        TeamImpl team = team(request);
        String uid = request.user().uid;
        requireRole(team, uid, true);
        String newOwner = request.require("newOwner");
        if (role(team, newOwner) == null) {
            return group(NOT_ALLOWED, team.id);
        }
        TeamService.setRole(team, newOwner, TeamMemberType.Owner, uid);
        if (request.intParam("leave", 0) == 1) {
            TeamService.leave(team, uid, uid, NotificationType.LeaveTeam);
        }
        return group(DONE, team.id);
    }

    static Object getGroupMemberAndType(Request request) {
        TeamImpl team = team(request);
        List<String> owner = new ArrayList<>();
        List<String> managers = new ArrayList<>();
        List<String> members = new ArrayList<>();
        for (TeamMemberImpl member : team.members.values()) {
            (member.type == TeamMemberType.Owner ? owner : member.type == TeamMemberType.Manager ? managers : members)
                    .add(member.account);
        }
        return Reply.ok(Reply.map("owner", owner, "managers", managers, "members", members));
    }

    static Object getRecommendFriend(Request request) {
        Store.User me = request.user();
        List<Map<String, Object>> users = new ArrayList<>();
        for (Store.User user : request.store.users()) {
            if (!user.uid.equals(me.uid) && !request.store.isFollowing(me.uid, user.uid)) {
                users.add(Reply.map("uid", user.uid, "name", user.name(),
                        "signature", user.profile.getOrDefault("signature", ""), "userimg", user.profile.getOrDefault("userimg", "")));
            }
        }
        return Reply.ok(users);
    }

    /** The caller's official messages (of one type, or all), oldest first. */
    private static List<Map<String, Object>> officialMessages(Request request, String type) {
        String uid = request.user().uid;
        return request.store.table(Store.MESSAGES).find(row -> uid.equals(String.valueOf(row.get("receive_uid")))
                && (type == null || type.equals(String.valueOf(row.get("type")))));
    }

    private static boolean unread(Map<String, Object> row) {
        Object readTime = row.get("read_time");
        return readTime == null || "0".equals(String.valueOf(readTime));
    }

    private static void markRead(Map<String, Object> row) {
        if (unread(row)) {
            row.put("read_time", String.valueOf(System.currentTimeMillis() / 1000));
        }
    }

    static Object getNewClassesMessage(Request request) {
        Map<String, Object> byType = new java.util.LinkedHashMap<>();
        Map<String, Integer> unreadByType = new HashMap<>();
        for (Map<String, Object> row : officialMessages(request, null)) {
            String type = String.valueOf(row.get("type"));
            unreadByType.merge(type, unread(row) ? 1 : 0, Integer::sum);
            Map<String, Object> latest = new java.util.LinkedHashMap<>(row);
            latest.put("unread", unreadByType.get(type));
            byType.put(type, latest);
        }
        return Reply.ok(byType);
    }

    static Object getClassesMessage(Request request) {
        List<Map<String, Object>> rows = officialMessages(request, request.require("messageType"));
        java.util.Collections.reverse(rows);
        int page = Math.max(1, request.intParam("page", 1));
        int size = CoreHandlers.PAGE_SIZE;
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
            list.add(new java.util.LinkedHashMap<>(rows.get(i)));
            markRead(rows.get(i));
        }
        return Reply.ok(Reply.map("page", page, "totalPage", (rows.size() + size - 1) / size, "list", list));
    }

    /** Keeps the group's row in the groups table (which searches read) in step with its team. */
    private static void syncGroupRow(Store store, TeamImpl team) {
        for (Map<String, Object> row : store.table(Store.GROUPS).find(r -> team.id.equals(r.get("tid")))) {
            if (NimCloud.TEAMS.containsKey(team.id)) {
                row.put("memberCount", team.members.size());
            } else {
                store.table(Store.GROUPS).remove(String.valueOf(row.get("id")));
            }
        }
    }

    /** The posts whose content carries the hash group's name as a tag (#name). */
    static Object getHashGroupFlow(Request request) {
        TeamImpl team = NimCloud.TEAMS.get(request.require("gid"));
        if (team == null || team.name == null) {
            return Reply.ok(new ArrayList<>());
        }
        String tag = "#" + team.name.replace("#", "").toLowerCase();
        List<Object> posts = new ArrayList<>();
        for (Map<String, Object> post : request.store.table(Store.POSTS).list()) {
            String content = String.valueOf(post.get("content")).toLowerCase();
            if (content.matches("(?s).*" + java.util.regex.Pattern.quote(tag) + "(\\W.*|$)")) {
                posts.add(0, FlowHandlers.postJson(request, post));
            }
        }
        return Reply.ok(posts);
    }
}
