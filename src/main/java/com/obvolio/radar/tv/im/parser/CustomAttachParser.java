/*
 * Turns the JSON body of a custom instant-message attachment into a typed attachment object. parse
 * reads the "type" string and picks the matching CustomAttachment subclass. It then passes the
 * nested "data" object to that subclass's fromJson. The type constants here are the same values
 * the subclasses return from getType, so each attachment's packed type is the one this parser
 * dispatches on.
 */
package com.obvolio.radar.tv.im.parser;

import com.obvolio.radar.tv.im.data.AlertStreamerAttachment;
import com.obvolio.radar.tv.im.data.CustomAttachment;
import com.obvolio.radar.tv.im.data.GoodsDeliveryAttachment;
import com.obvolio.radar.tv.im.data.UserUPdateAttachment;
import com.obvolio.radar.tv.service.format.StreamLauncher;
import com.obvolio.radar.tv.util.LogUtil;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

import org.json.JSONObject;

/**
 * 解析附件
 */
public class CustomAttachParser implements MsgAttachmentParser {
    /**
     * Values of the "type" field, one per attachment class. They are not final, so reassigning one
     * would change both what a subclass reports and what parse recognises.
     */
    public static String TYPE_PAY_COIN = "pay_coin";
    public static String TYPE_USER_UPDATE = "user_update";
    public static String TYPE_LOCAL_NOTIFY = "LocalNotifyAttachment";
    public static String TYPE_UIDS_NOTIFY = "type_uids_notify";
    public static String TYPE_ALERT_STREAMER = "alert_msg";
    public static String TYPE_SHARE_LIVE = "share_live";
    public static String TYPE_INVITATION_JOIN_GROUP = "inviteGroupMember";
    public static String TYPE_REVOKE_MESSAGE = "revoke_message";
    public static String TYPE_GROUP_NOTIFICATION = "type_group_notification";

    @Override
    public MsgAttachment parse(String json) {
        LogUtil.debug("debug_log", "CustomAttachParser---> parse()" + json);
        CustomAttachment attachment = null;
        try {
            JSONObject obj = new JSONObject(json);
            // getString throws when "type" is absent, and the catch below then leads to a null
            // result.
            String type = obj.getString("type");
            if (TYPE_PAY_COIN.equals(type)) {
                //商品购买成功，发货通知
                attachment = new GoodsDeliveryAttachment();
            } else if (TYPE_USER_UPDATE.equals(type)) {
                attachment = new UserUPdateAttachment();
                // For this one type, parsing also starts a stream session as a side effect.
                StreamLauncher.startStreamSession();
            } else if (TYPE_LOCAL_NOTIFY.equals(type)) {
                attachment = new LocalNotifyAttachment();
            } else if (TYPE_UIDS_NOTIFY.equals(type)) {
                attachment = new UidNotifyAttachment();
            } else if (TYPE_ALERT_STREAMER.equals(type)) {
                attachment = new AlertStreamerAttachment();
            } else if (TYPE_SHARE_LIVE.equals(type)) {
                attachment = new LiveShareAttachment();
            } else if (TYPE_REVOKE_MESSAGE.equals(type)) {
                attachment = new RevokeMessageAttachment();
            } else if (TYPE_INVITATION_JOIN_GROUP.equals(type)) {
                attachment = new InvitationJoinGroupAttachment();
            } else if (TYPE_GROUP_NOTIFICATION.equals(type)) {
                attachment = new GroupNotifactionAttachment();
            }
            // An unrecognised type leaves attachment null, and null is returned. For example,
            // {"type":"share_live","data":{...}} yields a LiveShareAttachment filled from its data
            // object.
            if (attachment != null) {
                attachment.fromJson(obj.optJSONObject("data"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return attachment;
    }

}
