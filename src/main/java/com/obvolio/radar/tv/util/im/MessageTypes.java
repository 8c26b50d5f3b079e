/*
 * Sorts a chat message into an integer view type and derives display predicates from it.
 * getMessageType tests the SDK type for text and tip first, then the attachment's class, then the
 * notification and custom types. Every other predicate calls it and compares the result against a
 * fixed set of codes. Changing a code here means updating those sets as well.
 */
package com.obvolio.radar.tv.util.im;

import com.obvolio.radar.tv.im.parser.InvitationJoinGroupAttachment;
import com.obvolio.radar.tv.im.parser.LiveShareAttachment;
import com.obvolio.radar.tv.im.parser.LocalNotifyAttachment;
import com.obvolio.radar.tv.im.parser.RevokeMessageAttachment;
import com.obvolio.radar.tv.im.parser.UidNotifyAttachment;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MessageTypes {

    // Maps a message to its chat item view type; 0 for messages without a dedicated view type.
    public static int getMessageType(IMMessage message) {
        MsgAttachment attachment = message.getAttachment();

        // Text gives 2 for incoming and 1 for outgoing. Tip returns 0 before any attachment is
        // checked.
        if (message.getMsgType() == MsgTypeEnum.text) {
            if (isIncoming(message)) {
                return 2;
            } else {
                return 1;
            }
        } else if (message.getMsgType() == MsgTypeEnum.tip) {
            return 0;
        } else if (attachment instanceof ImageAttachment) {
            if (isIncoming(message)) {
                return 4;
            } else {
                return 3;
            }
        } else if (attachment instanceof AudioAttachment) {
            if (isIncoming(message)) {
                return 0;
            } else {
                return 0;
            }
        } else if (attachment instanceof VideoAttachment) {
            if (isIncoming(message)) {
                return 0;
            } else {
                return 0;
            }
        } else if (attachment instanceof LocationAttachment) {
            if (isIncoming(message)) {
                return 0;
            } else {
                return 0;
            }
        } else if (attachment instanceof InvitationJoinGroupAttachment) {
            if (isIncoming(message)) {
                return 13;
            } else {
                return 14;
            }
        } else if (message.getMsgType() == MsgTypeEnum.notification) {
            return 7;
        } else if (message.getMsgType() == MsgTypeEnum.custom) {
            // Custom attachments map as follows: LocalNotify 8, revoke 12, other UidNotify 9, and
            // live share 11 incoming or 10 outgoing. Any other custom attachment falls through to
            // 0.
            if (attachment instanceof LocalNotifyAttachment) {
                return 8;
            } else if (attachment instanceof UidNotifyAttachment) {
                // This is tested inside the UidNotify branch, so an attachment matching both
                // classes returns 12, not 9.
                if (attachment instanceof RevokeMessageAttachment) {
                    return 12;
                } else {
                    return 9;
                }
            } else if (attachment instanceof LiveShareAttachment) {
                if (isIncoming(message)) {
                    return 11;
                } else {
                    return 10;
                }
            }

        } else if (message.getMsgType() == MsgTypeEnum.tip) {
            return 5;
        }
        return 0;
    }

    public static boolean isShownInList(IMMessage message) {
        int type = getMessageType(message);
        // This is the same set as isShownInChat plus 12, so revoke notices pass here but not
        // there.
        return type == 2
                || type == 1
                || type == 4
                || type == 3
                || type == 12
                || type == 10
                || type == 11
                || type == 13
                || type == 14;

    }

    public static boolean isShownInChat(IMMessage message) {
        int type = getMessageType(message);
        return type == 2
                || type == 1
                || type == 4
                || type == 3
                || type == 10
                ||type == 11
                ||type == 13
                || type == 14;
    }

    /**
     * Only MsgDirectionEnum.In counts as incoming; getMessageType treats every other direction as
     * outgoing.
     */
    public static boolean isIncoming(IMMessage message) {
        return message.getDirect() == MsgDirectionEnum.In;
    }

    public static boolean isOutgoingContent(IMMessage message) {
        int type = getMessageType(message);
        // Covers outgoing text, image and live share. Outgoing invitations (14) are not included.
        return type == 1
                || type == 3
                || type == 10;

    }

    public static boolean isImageMessage(IMMessage message) {
        int type = getMessageType(message);
        return type == 4
                || type == 3;
    }

    public static boolean isTextMessage(IMMessage message) {
        int type = getMessageType(message);
        return type == 1
                || type == 2;
    }
}
