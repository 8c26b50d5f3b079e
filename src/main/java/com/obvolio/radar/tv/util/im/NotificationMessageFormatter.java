/*
 * Turns team notification messages from the NetEase IM SDK into one line of display text.
 * formatMessage and formatSessionMessage store the session id in a thread-local.
 * buildNotificationText then switches on the attachment type and passes the attachment to one
 * builder per type. The name helpers getUserName and getTeamUserName read that thread-local, so
 * they resolve names against the right team only while a formatSessionMessage call is running on
 * the same thread. joinTargetNames shortens lists of target accounts into phrases that put the
 * signed-in account first.
 */
package com.obvolio.radar.tv.util.im;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.presenter.session.AccountManager;
import com.obvolio.radar.tv.presenter.session.im.TeamManager;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.MuteMemberAttachment;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NotificationMessageFormatter {

    /**
     * Team id of the formatting call in progress on this thread, so the private name helpers need
     * no session parameter; it is reset to null once the text is built.
     */
    private static ThreadLocal<String> currentSessionId = new ThreadLocal<>();

    /**
     * The attachment is cast to NotificationAttachment, so passing any other kind of message
     * throws ClassCastException here.
     */
    public static String formatMessage(IMMessage msg, String currentAccid) {
        return formatSessionMessage(msg.getSessionId(), msg.getFromAccount(), (NotificationAttachment) msg.getAttachment());
    }

    public static String formatSessionMessage(String sessionId, String fromAccount, NotificationAttachment attachment) {
        // Must be set before building, because every getUserName and getTeamUserName call below
        // resolves names against this session.
        currentSessionId.set(sessionId);
        String result = buildNotificationText(sessionId, fromAccount, attachment);
        currentSessionId.set(null);
        return result;
    }

    /**
     * Resolves the display name through TeamManager, scoped to the session stored by
     * formatSessionMessage.
     */
    private static String getUserName(String account) {
        return TeamManager.getInstance().getDisplayName(currentSessionId.get(),account);
    }

    /**
     * Resolves the team nickname instead of the display name, scoped to the session stored by
     * formatSessionMessage.
     */
    private static String getTeamUserName(String account) {
        return TeamManager.getInstance().getTeamNickName(currentSessionId.get(),account);
    }

    /**
     * Returns an empty string for a null attachment and "unknown message" for any type without a
     * case below. Each case casts to the attachment class the SDK uses for that type, so each
     * builder receives its target list or updated fields.
     */
    private static String buildNotificationText(String sessionId, String fromAccount, NotificationAttachment attachment) {
        String text = "";
        if (attachment == null) {
            return text;
        }
        switch (attachment.getType()) {
            case TransferOwner:
                text = buildNewOwnerText(fromAccount, (MemberChangeAttachment) attachment);
                break;
            case AddTeamManager:
                text = buildAddManagerText((MemberChangeAttachment) attachment);
                break;
            case InviteMember:
                text = buildInviteText((MemberChangeAttachment) attachment, fromAccount);
                break;
            case RemoveTeamManager:
                text = buildRemoveManagerText((MemberChangeAttachment) attachment);
                break;
            case LeaveTeam:
                text = buildLeaveText(fromAccount);
                break;
            case KickMember:
                text = buildKickText((MemberChangeAttachment) attachment);
                break;
            case DismissTeam:
                text = buildDismissText(fromAccount);
                break;
            case UpdateTeam:
                text = buildUpdateTeamText(sessionId, fromAccount, (UpdateTeamAttachment) attachment);
                break;
            case PassTeamApply:
                text = buildPassApplyText((MemberChangeAttachment) attachment);
                break;
            case AcceptInvite:
                text = buildAcceptInviteText(fromAccount, (MemberChangeAttachment) attachment);
                break;
            case MuteTeamMember:
                text = buildMuteText((MuteMemberAttachment) attachment);
                break;
            default:
                text = "unknown message";
        }
        return text;
    }



    private static String buildPassApplyText(MemberChangeAttachment attachment) {

        String result = "";
        // The resource is a format string whose single placeholder receives the joined target
        // names.
        result += String.format(App.getAppContext().getString(R.string.group_join_systemMsg01), joinTargetNames(attachment.getTargets(), null));
        return result;
    }

    private static String buildRemoveManagerText(MemberChangeAttachment attachment) {
        return joinTargetNames(attachment.getTargets(), null) + " 被撤销管理员身份";
    }

    private static String buildKickText(MemberChangeAttachment attachment) {
        String result = "";
        result += String.format(App.getAppContext().getString(R.string.group_remove_systemMsg), joinTargetNames(attachment.getTargets(), null));
        return result;
    }

    private static String buildLeaveText(String from) {
        return getTeamUserName(from) + " leave the group";
    }

    /**
     * Requires at least one target because of get(0). The verb agrees with the first target: "are"
     * when that target is the signed-in account, otherwise "is".
     */
    public static String buildNewOwnerText(String from, MemberChangeAttachment attachment) {
        StringBuilder sb = new StringBuilder();
        sb.append(joinTargetNames(attachment.getTargets(),  null));
        if (attachment.getTargets().get(0).equals(AccountManager.getAccount())) {
            sb.append(" are now the group owner.");
        } else {
            sb.append(" is now the group owner.");
        }
        return sb.toString();
    }

    /**
     * Works on a copy so that removing the sender leaves the attachment's list untouched; with
     * from == null, remove finds nothing and the list stays whole. No targets gives "", one target
     * gives its team nickname, and two targets give two display names, the signed-in account first
     * if present. More than two give one name plus a count. Example: [A,B,C,D] with B signed in
     * removes B and yields B's name + " and 3 others"; without B signed in it yields A's name + "
     * and 3 others" (4 - 1).
     */
    private static String joinTargetNames(List<String> targets, String from) {
        List<String> targetsCopy = new ArrayList<>(targets.size());
        targetsCopy.addAll(targets);
        targetsCopy.remove(from);
        StringBuilder sb = new StringBuilder();
        if (targetsCopy.size() == 1) {
            sb.append(getTeamUserName(targetsCopy.get(0)));
        } else if (targetsCopy.size() == 2) {
            if (targetsCopy.contains(AccountManager.getAccount())) {
                targetsCopy.remove(AccountManager.getAccount());
                sb.append(getUserName(AccountManager.getAccount()));
                sb.append(" and ");
                sb.append(getUserName(targetsCopy.get(0)));
            } else {
                sb.append(getUserName(targetsCopy.get(0)));
                sb.append(" and ");
                sb.append(getUserName(targetsCopy.get(1)));
            }
        } else if (targetsCopy.size() > 2) {
            if (targetsCopy.contains(AccountManager.getAccount())) {
                targetsCopy.remove(AccountManager.getAccount());
                sb.append(getUserName(AccountManager.getAccount()));
                sb.append(" and ");
                sb.append(targetsCopy.size());
                sb.append(" others");
            } else {
                sb.append(getUserName(targetsCopy.get(0)));
                sb.append(" and ");
                sb.append(targetsCopy.size() - 1);
                sb.append(" others");
            }
        }
        return sb.toString();
    }

    private static String buildInviteText(MemberChangeAttachment attachment, String from) {
       // Passes the inviter as from so that the inviter is left out of the invitee phrase.
       return  getTeamUserName(from)+" invited "+joinTargetNames(attachment.getTargets(),from)+" to join this group chat.";

    }

    private static String buildDismissText(String from) {
        return getTeamUserName(from) + " delete the group chat";
    }

    /**
     * Writes one sentence per updated field, in the map's iteration order, each followed by
     * "\r\n". The final delete drops the trailing "\r\n". Example: Name and ICON updated gives two
     * sentences joined by a single "\r\n". An empty map leaves the builder empty, which fails the
     * length check and returns "unknown message".
     */
    private static String buildUpdateTeamText(String sessionId, String from, UpdateTeamAttachment attachment) {
        StringBuilder sb = new StringBuilder();
        Map<TeamFieldEnum, Object> fields = attachment.getUpdatedFields();
        for (Map.Entry<TeamFieldEnum, Object> field : fields.entrySet()) {
            if ((field.getKey()) == TeamFieldEnum.Name) {
                sb.append(getTeamUserName(from));
                sb.append(" changed the group name to \"" + field.getValue() + "\".");
            } else if ((field.getKey()) == TeamFieldEnum.Introduce) {
                sb.append("群介绍被更新为 " + field.getValue());
            } else if ((field.getKey()) == TeamFieldEnum.Announcement) {
                sb.append(TeamManager.getInstance().getTeamNickName(sessionId,from) + " 修改了群公告");
            } else if ((field.getKey()) == TeamFieldEnum.VerifyType) {
                // The value for this key is cast to VerifyTypeEnum; any value other than Free or
                // Apply falls through to the third resource string.
                VerifyTypeEnum verifyType = (VerifyTypeEnum) field.getValue();
                if (verifyType == VerifyTypeEnum.Free) {
                    sb.append("群身份验证权限更新为" + App.getAppContext().getString(R.string.team_allow_anyone_join));
                } else if (verifyType == VerifyTypeEnum.Apply) {
                    sb.append("群身份验证权限更新为" + App.getAppContext().getString(R.string.team_need_authentication));
                } else {
                    sb.append("群身份验证权限更新为" + App.getAppContext().getString(R.string.team_not_allow_anyone_join));
                }
            } else if ((field.getKey()) == TeamFieldEnum.Extension) {
                sb.append("群扩展字段被更新为 " + field.getValue());
            } else if ((field.getKey()) == TeamFieldEnum.Ext_Server_Only) {
                sb.append("群扩展字段(服务器)被更新为 " + field.getValue());
            } else if ((field.getKey()) == TeamFieldEnum.ICON) {
                sb.append("群头像已更新");
            } else if ((field.getKey()) == TeamFieldEnum.InviteMode) {
                sb.append("群邀请他人权限被更新为 " + field.getValue());
            } else if ((field.getKey()) == TeamFieldEnum.TeamUpdateMode) {
                sb.append("群资料修改权限被更新为 " + field.getValue());
            } else if ((field.getKey()) == TeamFieldEnum.BeInviteMode) {
                sb.append("群被邀请人身份验证权限被更新为 " + field.getValue());
            } else if ((field.getKey()) == TeamFieldEnum.TeamExtensionUpdateMode) {
                sb.append("群扩展字段修改权限被更新为 " + field.getValue());
            } else {
                // Fallback for keys without a branch; it prints the enum constant's string form
                // together with the raw value.
                sb.append("群" + field.getKey() + "被更新为 " + field.getValue());
            }
            sb.append("\r\n");
        }

        if (sb.length() < 2) {
            return "unknown message";
        }
        return sb.delete(sb.length() - 2, sb.length()).toString();
    }

    /**
     * Names both the previous and the new owner by team nickname. It takes the session id
     * explicitly, so it works without the thread-local being set. It needs at least one target.
     */
    public static String buildOwnerTransferText(String sessionId, String from, MemberChangeAttachment attachment) {
        return TeamManager.getInstance().getTeamNickName(sessionId, from) + " transfered the group ownership to " + TeamManager.getInstance().getTeamNickName(sessionId,attachment.getTargets().get(0)) + ".";
    }

    public static String buildAddManagerText(MemberChangeAttachment attachment) {
        // Puts the resource text after the joined names, with a single space between them.
        return joinTargetNames(attachment.getTargets(), null) + " " + App.getAppContext().getString(R.string.group_groupNotice_setAdmin);
    }

    private static String buildAcceptInviteText(String account, MemberChangeAttachment attachment) {

        String result = "";
        // Reuses the join resource from buildPassApplyText, but fills it with the accepting
        // account's team nickname rather than the target list.
        result += String.format(App.getAppContext().getString(R.string.group_join_systemMsg01), getTeamUserName(account));
        return result;
    }

    private static String buildMuteText(MuteMemberAttachment attachment) {
        // isMute selects which of the two inline suffixes is appended after the names.
        return joinTargetNames(attachment.getTargets(),null) + "被管理员" + (attachment.isMute()?"禁言":"解除禁言");
    }
}
