// Stand-in for the NetEase NIM SDK, whose cloud cannot be had here: it works in memory on this machine.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.IMMessageImpl;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

public class MessageBuilder {
    private static IMMessageImpl create(String sessionId, SessionTypeEnum type, MsgTypeEnum msgType) {
        IMMessageImpl message = new IMMessageImpl();
        message.uuid = UUID.randomUUID().toString().replace("-", "");
        message.sessionId = sessionId;
        message.sessionType = type;
        message.fromAccount = NimCloud.account();
        message.msgType = msgType;
        message.time = NimCloud.now();
        return message;
    }

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum type, String text) {
        IMMessageImpl message = create(sessionId, type, MsgTypeEnum.text);
        message.content = text;
        return message;
    }

    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum type, File file) {
        return createImageMessage(sessionId, type, file, null);
    }

    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum type, File file, String displayName) {
        IMMessageImpl message = create(sessionId, type, MsgTypeEnum.image);
        message.attachment = new ImageAttachment(file, displayName);
        return message;
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum type, MsgAttachment attachment) {
        return createCustomMessage(sessionId, type, null, attachment, null);
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum type, String content,
                                                MsgAttachment attachment, CustomMessageConfig config) {
        IMMessageImpl message = create(sessionId, type, MsgTypeEnum.custom);
        message.content = content;
        message.attachment = attachment;
        message.config = config;
        return message;
    }

    /** An anchor for queries: no content, at the given time (0: after every stored message). */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum type, long time) {
        IMMessageImpl message = create(sessionId, type, MsgTypeEnum.undef);
        message.uuid = "";
        message.time = time;
        return message;
    }

    public static IMMessage createForwardMessage(IMMessage source, String sessionId, SessionTypeEnum type) {
        IMMessageImpl message = create(sessionId, type, source.getMsgType());
        message.content = source.getContent();
        message.attachment = source.getAttachment();
        message.remoteExtension = source.getRemoteExtension() == null ? null : new HashMap<>(source.getRemoteExtension());
        message.config = source.getConfig();
        return message;
    }
}
