/*
 * Builds short display strings for messages: the status label of a system message, and one-line
 * summaries of recent contacts and chat messages. Both summarize overloads feed one dispatcher
 * that switches on the message type. It returns text as is, bracketed placeholders for media, the
 * notification formatter's text, a looked-up tip, or attachmentSummary for custom types.
 * attachmentSummary renders the app's custom attachment classes and resolves user and team names
 * from caches.
 */
package com.obvolio.radar.tv.util.im;

import android.content.Context;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.im.parser.GroupNotifactionAttachment;
import com.obvolio.radar.tv.im.parser.InvitationJoinGroupAttachment;
import com.obvolio.radar.tv.im.parser.LiveShareAttachment;
import com.obvolio.radar.tv.im.parser.LocalNotifyAttachment;
import com.obvolio.radar.tv.im.parser.UidNotifyAttachment;
import com.obvolio.radar.tv.presenter.session.im.RequestCallback2;
import com.obvolio.radar.tv.presenter.session.im.TeamManager;
import com.obvolio.radar.tv.presenter.session.im.UserInfoCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

public class MessageSummary {

    /**
     * Passed and declined map to localized strings, and ignored and expired to fixed English text.
     * Any other status gets a fixed fallback label.
     */
    public static String systemMessageStatusText(Context context, SystemMessage systemMessage) {
        if (systemMessage.getStatus() == SystemMessageStatus.passed) {
            return context.getString(R.string.group_groupNotice_joinRequest02);
        } else if (systemMessage.getStatus() == SystemMessageStatus.declined) {
            return context.getString(R.string.group_groupNotice_joinRequest03);
        } else if (systemMessage.getStatus() == SystemMessageStatus.ignored) {
            return "Request ignored";
        } else if (systemMessage.getStatus() == SystemMessageStatus.expired) {
            return "Request expired";
        }
        return "未处理";
    }

    public static String summarize(RecentContact recentContact) {
        // A recent contact is summarized with its most recent message id, so a tip entry can be
        // looked up by that id.
        return  summarizeContent(recentContact.getContent(), recentContact.getFromAccount(), recentContact.getMsgType(), recentContact.getAttachment(), recentContact.getRecentMessageId());
    }

    public static String summarize(IMMessage message) {
        return  summarizeContent(message.getContent(), message.getFromAccount(), message.getMsgType(), message.getAttachment(), message.getUuid());
    }

    /**
     * Switching on a null msgType throws NullPointerException. The media cases reach the final
     * return; the notification, tip, custom and default cases return directly.
     */
    private static String summarizeContent(String content, String from, MsgTypeEnum msgType, MsgAttachment attachment, String messageId) {
        String digest = null;
        switch (msgType) {
            case text: // 文本消息
                digest = content;
                break;
            case image: // 图片消息
                digest = "[image]"; // 图片
                break;
            case video:
                digest = "[video]"; // 视频
                break;
            case audio:
                digest = "[audio]"; // 语音
                break;
            case location:
                digest = "[location]"; // 地理位置
                break;
            case file:
                digest = "[file]"; // 文件
                break;
            case notification: // 通知
                // The sender account is passed for both arguments of the formatter.
                return NotificationMessageFormatter.formatSessionMessage(from, from, (NotificationAttachment) attachment);
            case tip:
                IMMessage msg = null;
                List<String> uuids = new ArrayList<>();
                uuids.add(messageId);
                // A tip's summary is the content of the message found by its id. If the query
                // returns null or an empty list, the placeholder is used instead.
                List<IMMessage> msgList = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
                if (msgList != null && msgList.size() > 0) {
                    msg = msgList.get(0);
                }
                if (msg != null)
                    return msg.getContent();
                else
                    return "[tip]"; // 提醒消息
            case custom:
                return attachmentSummary(attachment);
            default:
                return "[custom messages]"; // 自定义消息
        }
        return digest;
    }

    /**
     * The checks run in order and the first matching attachment class wins. A null or unknown
     * attachment gets the generic placeholder.
     */
    public static String attachmentSummary(MsgAttachment attachment) {
        if (attachment instanceof LocalNotifyAttachment) {
            return ((LocalNotifyAttachment) attachment).getContent();
        } else if (attachment instanceof UidNotifyAttachment) {
            UidNotifyAttachment uidAttachment = (UidNotifyAttachment) attachment;
            // The content is a format string whose placeholders are filled, in order, with the
            // display names of the listed uids. For example, content "%s invited %s" with two uids
            // yields both names in that order. More placeholders than uids makes String.format
            // throw MissingFormatArgumentException; extra names are ignored.
            String content = uidAttachment.getContent();
            List<String> uids = uidAttachment.getUids();
            List<String> displayNames = new ArrayList<>();
            for (String uid: uids) {
                displayNames.add(UserInfoCache.getInstance().getDisplayName(uid));
            }
            return String.format(content, displayNames.toArray());
        } else if (attachment instanceof LiveShareAttachment) {
            String streamName = ((LiveShareAttachment) attachment).getName();
            return String.format("[Link] Sharing %s's stream", streamName);
        } else if (attachment instanceof InvitationJoinGroupAttachment) {
            String tid = ((InvitationJoinGroupAttachment) attachment).getTid();
            Team team = TeamManager.getInstance().getTeam(tid);
            // When the team is not cached, a fetch is started with a callback that does nothing,
            // and this call shows the tid instead of a name.
            if (team == null) {
                TeamManager.getInstance().fetchTeam(tid, new RequestCallback2<Team>() {
                    @Override
                    public void onResult(boolean success, Team result) {}
                });
            }
            String teamName = team != null ? team.getName() : tid;
            return String.format(App.getAppContext().getString(R.string.group_infoLocal_inviteContent), teamName);
        } else if (attachment instanceof GroupNotifactionAttachment) {
            return ((GroupNotifactionAttachment) attachment).getContent();
        }
        return "[custom messages]";
    }
}
