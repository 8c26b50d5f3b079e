// Stand-in for the NetEase NIM SDK, whose cloud cannot be had here: it works in memory on this machine.
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.DoneFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.team.model.TeamImpl;
import com.netease.nimlib.sdk.team.model.TeamMemberImpl;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TeamService {
    public static final int MEMBER_LIMIT = 200;

    public InvocationFuture<CreateTeamResult> createTeam(Map<TeamFieldEnum, Serializable> fields, TeamTypeEnum type,
                                                         String postscript, List<String> accounts) {
        String me = NimCloud.account();
        if (!NimCloud.online(me)) {
            return DoneFuture.fail(415);
        }
        if (accounts.size() + 1 > MEMBER_LIMIT) {
            return DoneFuture.fail(ResponseCode.RES_TEAM_MEMBER_LIMIT);
        }
        TeamImpl team = createTeam(me, type, fields);
        ArrayList<String> invited = new ArrayList<>(accounts);
        invited.remove(me);
        for (String account : invited) {
            team.members.put(account, new TeamMemberImpl(team.id, account, TeamMemberType.Normal, me));
        }
        MsgService.sendTeamNotification(team, me, new MemberChangeAttachment(NotificationType.InviteMember, invited),
                Collections.<String>emptyList());
        NimCloud.fire("teamUpdate", Collections.<Team>singletonList(team));
        NimCloud.fire("memberUpdate", new ArrayList<TeamMember>(team.members.values()));
        return DoneFuture.ok(new CreateTeamResult(team, new ArrayList<String>()));
    }

    public InvocationFuture<List<String>> addMembers(String tid, List<String> accounts) {
        TeamImpl team = NimCloud.TEAMS.get(tid);
        int code = check(team, false);
        if (code != ResponseCode.RES_SUCCESS) {
            return DoneFuture.fail(code);
        }
        List<String> added = new ArrayList<>();
        for (String account : accounts) {
            if (!team.members.containsKey(account)) {
                added.add(account);
            }
        }
        if (team.members.size() + added.size() > MEMBER_LIMIT) {
            return DoneFuture.fail(ResponseCode.RES_TEAM_MEMBER_LIMIT);
        }
        List<TeamMember> newMembers = new ArrayList<>();
        for (String account : added) {
            TeamMemberImpl member = new TeamMemberImpl(tid, account, TeamMemberType.Normal, NimCloud.account());
            team.members.put(account, member);
            newMembers.add(member);
        }
        MsgService.sendTeamNotification(team, NimCloud.account(), new MemberChangeAttachment(NotificationType.InviteMember, added),
                Collections.<String>emptyList());
        NimCloud.fire("teamUpdate", Collections.<Team>singletonList(team));
        NimCloud.fire("memberUpdate", newMembers);
        return DoneFuture.ok((List<String>) new ArrayList<String>());
    }

    /** Joins a team that lets anyone in, or asks its owner and managers (code 808: the request is sent). */
    public InvocationFuture<Team> applyJoinTeam(String tid, String postscript) {
        TeamImpl team = NimCloud.TEAMS.get(tid);
        String me = NimCloud.account();
        if (team == null) {
            return DoneFuture.fail(ResponseCode.RES_TEAM_NOT_EXIST);
        }
        if (team.members.containsKey(me)) {
            return DoneFuture.fail(ResponseCode.RES_ALREADY_IN_TEAM);
        }
        if (team.verifyType == VerifyTypeEnum.Free) {
            join(team, me, me, NotificationType.PassTeamApply);
            return DoneFuture.<Team>ok(team);
        }
        if (team.verifyType == VerifyTypeEnum.Private) {
            return DoneFuture.fail(ResponseCode.RES_TEAM_PERMISSION);
        }
        for (TeamMemberImpl member : team.members.values()) {
            if (member.type == TeamMemberType.Owner || member.type == TeamMemberType.Manager) {
                NimCloud.deliverSystemMessage(member.account, new SystemMessage(NimCloud.nextId(),
                        SystemMessageType.ApplyJoinTeam, me, tid, NimCloud.now(), postscript, null));
            }
        }
        return DoneFuture.fail(808);
    }

    public InvocationFuture<Void> passApply(String tid, String account) {
        return answerApply(tid, account, true);
    }

    public InvocationFuture<Void> rejectApply(String tid, String account, String reason) {
        return answerApply(tid, account, false);
    }

    public InvocationFuture<Void> removeMember(String tid, String account) {
        TeamImpl team = NimCloud.TEAMS.get(tid);
        int code = check(team, true);
        TeamMemberImpl target = team == null ? null : team.members.get(account);
        if (code == ResponseCode.RES_SUCCESS && target == null) {
            code = ResponseCode.RES_NOT_IN_TEAM;
        }
        if (code == ResponseCode.RES_SUCCESS && (target.type == TeamMemberType.Owner
                || (target.type == TeamMemberType.Manager && role(team) != TeamMemberType.Owner))) {
            code = ResponseCode.RES_TEAM_PERMISSION;
        }
        if (code != ResponseCode.RES_SUCCESS) {
            return DoneFuture.fail(code);
        }
        leave(team, account, NimCloud.account(), NotificationType.KickMember);
        return DoneFuture.ok(null);
    }

    /** A member leaves; the owner can't (it dismisses the team instead). */
    public InvocationFuture<Void> quitTeam(String tid) {
        TeamImpl team = NimCloud.TEAMS.get(tid);
        String me = NimCloud.account();
        int code = check(team, false);
        if (code == ResponseCode.RES_SUCCESS && role(team) == TeamMemberType.Owner) {
            code = ResponseCode.RES_TEAM_PERMISSION;
        }
        if (code != ResponseCode.RES_SUCCESS) {
            return DoneFuture.fail(code);
        }
        leave(team, me, me, NotificationType.LeaveTeam);
        return DoneFuture.ok(null);
    }

    public InvocationFuture<Void> dismissTeam(String tid) {
        TeamImpl team = NimCloud.TEAMS.get(tid);
        int code = check(team, false);
        if (code == ResponseCode.RES_SUCCESS && role(team) != TeamMemberType.Owner) {
            code = ResponseCode.RES_TEAM_PERMISSION;
        }
        if (code != ResponseCode.RES_SUCCESS) {
            return DoneFuture.fail(code);
        }
        dismiss(team, NimCloud.account());
        return DoneFuture.ok(null);
    }

    public InvocationFuture<Void> muteTeam(String tid, TeamMessageNotifyTypeEnum notifyType) {
        TeamImpl team = NimCloud.TEAMS.get(tid);
        int code = check(team, false);
        if (code != ResponseCode.RES_SUCCESS) {
            return DoneFuture.fail(code);
        }
        NimCloud.mine().teamNotify.put(tid, notifyType);
        NimCloud.fire("teamUpdate", Collections.<Team>singletonList(team));
        return DoneFuture.ok(null);
    }

    public InvocationFuture<Void> updateTeam(String tid, TeamFieldEnum field, Serializable value) {
        TeamImpl team = NimCloud.TEAMS.get(tid);
        int code = check(team, true);
        if (code != ResponseCode.RES_SUCCESS) {
            return DoneFuture.fail(code);
        }
        setField(team, field, value);
        MsgService.sendTeamNotification(team, NimCloud.account(),
                new UpdateTeamAttachment(Collections.<TeamFieldEnum, Object>singletonMap(field, value)),
                Collections.<String>emptyList());
        NimCloud.fire("teamUpdate", Collections.<Team>singletonList(team));
        return DoneFuture.ok(null);
    }

    public InvocationFuture<Void> acceptInvite(String tid, String inviter) {
        TeamImpl team = NimCloud.TEAMS.get(tid);
        String me = NimCloud.account();
        if (team == null) {
            return DoneFuture.fail(ResponseCode.RES_TEAM_NOT_EXIST);
        }
        if (team.members.containsKey(me)) {
            return DoneFuture.fail(ResponseCode.RES_ALREADY_IN_TEAM);
        }
        if (!team.members.containsKey(inviter)) {
            return DoneFuture.fail(ResponseCode.RES_TEAM_PERMISSION);
        }
        join(team, me, inviter, NotificationType.AcceptInvite);
        return DoneFuture.ok(null);
    }

    public InvocationFuture<List<Team>> queryTeamList() {
        List<Team> mine = new ArrayList<>();
        for (TeamImpl team : NimCloud.TEAMS.values()) {
            if (team.isMyTeam()) {
                mine.add(team);
            }
        }
        return DoneFuture.ok(mine);
    }

    public InvocationFuture<Team> queryTeam(String tid) {
        TeamImpl team = NimCloud.TEAMS.get(tid);
        return team == null ? DoneFuture.<Team>fail(ResponseCode.RES_TEAM_NOT_EXIST) : DoneFuture.<Team>ok(team);
    }

    public Team queryTeamBlock(String tid) {
        TeamImpl team = NimCloud.TEAMS.get(tid);
        return team != null && team.isMyTeam() ? team : NimCloud.mine().formerTeams.get(tid);
    }

    public InvocationFuture<List<TeamMember>> queryMemberList(String tid) {
        TeamImpl team = NimCloud.TEAMS.get(tid);
        return team == null ? DoneFuture.<List<TeamMember>>fail(ResponseCode.RES_TEAM_NOT_EXIST)
                : DoneFuture.<List<TeamMember>>ok(new ArrayList<TeamMember>(team.members.values()));
    }

    // ---- the cloud's side ----

    /** The team ends: its members are told, and it is gone. */
    public static void dismiss(TeamImpl team, String operator) {
        MsgService.sendTeamNotification(team, operator, new NotificationAttachment(NotificationType.DismissTeam),
                Collections.<String>emptyList());
        boolean mine = team.isMyTeam();
        for (String account : team.members.keySet()) {
            NimCloud.store(account).formerTeams.put(team.id, team);
        }
        team.members.clear();
        NimCloud.TEAMS.remove(team.id);
        if (mine) {
            NimCloud.fire("teamRemove", team);
        }
    }

    /** Takes an account out of a team and tells the members, and the account itself. */
    public static void leave(TeamImpl team, String account, String operator, NotificationType type) {
        TeamMemberImpl removed = team.members.remove(account);
        NimCloud.store(account).formerTeams.put(team.id, team);
        MsgService.sendTeamNotification(team, operator,
                new MemberChangeAttachment(type, Collections.singletonList(account)), Collections.singletonList(account));
        if (account.equals(NimCloud.account())) {
            NimCloud.fire("teamRemove", team);
        } else if (removed != null) {
            NimCloud.fire("memberRemove", Collections.<TeamMember>singletonList(removed));
            NimCloud.fire("teamUpdate", Collections.<Team>singletonList(team));
        }
    }

    /** The owner or a manager changes a member's role (the owner's role passes on with TransferOwner). */
    public static void setRole(TeamImpl team, String account, TeamMemberType type, String operator) {
        TeamMemberImpl member = team.members.get(account);
        NotificationType notification;
        if (type == TeamMemberType.Owner) {
            for (TeamMemberImpl m : team.members.values()) {
                if (m.type == TeamMemberType.Owner) {
                    m.type = TeamMemberType.Normal;
                }
            }
            notification = NotificationType.TransferOwner;
        } else {
            notification = type == TeamMemberType.Manager ? NotificationType.AddTeamManager : NotificationType.RemoveTeamManager;
        }
        member.type = type;
        MsgService.sendTeamNotification(team, operator,
                new MemberChangeAttachment(notification, Collections.singletonList(account)), Collections.<String>emptyList());
        NimCloud.fire("memberUpdate", new ArrayList<TeamMember>(team.members.values()));
    }

    /** A new team owned by the given account, as the client or the app's server makes it. */
    public static TeamImpl createTeam(String owner, TeamTypeEnum type, Map<TeamFieldEnum, Serializable> fields) {
        TeamImpl team = new TeamImpl();
        team.id = String.valueOf(100000 + NimCloud.nextId());
        team.type = type;
        team.creator = owner;
        team.createTime = NimCloud.now();
        if (fields != null) {
            for (Map.Entry<TeamFieldEnum, Serializable> e : fields.entrySet()) {
                setField(team, e.getKey(), e.getValue());
            }
        }
        team.members.put(owner, new TeamMemberImpl(team.id, owner, TeamMemberType.Owner, owner));
        NimCloud.TEAMS.put(team.id, team);
        return team;
    }

    /** Adds an account to a team and tells the members. */
    public static void join(TeamImpl team, String account, String operator, NotificationType type) {
        TeamMemberImpl member = new TeamMemberImpl(team.id, account, TeamMemberType.Normal, operator);
        team.members.put(account, member);
        MsgService.sendTeamNotification(team, operator,
                new MemberChangeAttachment(type, Collections.singletonList(account)), Collections.<String>emptyList());
        NimCloud.fire("teamUpdate", Collections.<Team>singletonList(team));
        NimCloud.fire("memberUpdate", Collections.<TeamMember>singletonList(member));
    }

    private static void setField(TeamImpl team, TeamFieldEnum field, Serializable value) {
        switch (field) {
            case Name:
                team.name = (String) value;
                break;
            case ICON:
                team.icon = (String) value;
                break;
            case Introduce:
                team.introduce = (String) value;
                break;
            case Announcement:
                team.announcement = (String) value;
                break;
            case VerifyType:
                team.verifyType = (VerifyTypeEnum) value;
                break;
            case BeInviteMode:
                team.beInviteMode = (TeamBeInviteModeEnum) value;
                break;
            case Extension:
                team.extension = (String) value;
                break;
            case Ext_Server_Only:
                team.extServer = (String) value;
                break;
            default:
                break;
        }
    }

    private InvocationFuture<Void> answerApply(String tid, String account, boolean pass) {
        TeamImpl team = NimCloud.TEAMS.get(tid);
        int code = check(team, true);
        if (code != ResponseCode.RES_SUCCESS) {
            return DoneFuture.fail(code);
        }
        if (team.members.containsKey(account)) {
            return DoneFuture.fail(ResponseCode.RES_ALREADY_IN_TEAM);
        }
        boolean pending = false;
        for (TeamMemberImpl member : team.members.values()) {
            for (SystemMessage message : NimCloud.store(member.account).systemMessages) {
                if (message.getType() == SystemMessageType.ApplyJoinTeam && tid.equals(message.getTargetId())
                        && account.equals(message.getFromAccount()) && message.getStatus() == SystemMessageStatus.init) {
                    message.setStatus(pass ? SystemMessageStatus.passed : SystemMessageStatus.declined);
                    pending = true;
                }
            }
        }
        if (!pending) {
            return DoneFuture.fail(ResponseCode.RES_EXPIRED);
        }
        if (pass) {
            join(team, account, NimCloud.account(), NotificationType.PassTeamApply);
        }
        return DoneFuture.ok(null);
    }

    private static TeamMemberType role(TeamImpl team) {
        TeamMemberImpl member = team.members.get(NimCloud.account());
        return member == null ? null : member.type;
    }

    /** 200 when the current account is in the team (and, if asked, its owner or a manager). */
    private static int check(TeamImpl team, boolean manager) {
        if (team == null) {
            return ResponseCode.RES_TEAM_NOT_EXIST;
        }
        TeamMemberType role = role(team);
        if (role == null) {
            return ResponseCode.RES_NOT_IN_TEAM;
        }
        if (manager && role != TeamMemberType.Owner && role != TeamMemberType.Manager) {
            return ResponseCode.RES_TEAM_PERMISSION;
        }
        return ResponseCode.RES_SUCCESS;
    }
}
