/*
 * Mutable holder for one chat message shown in a list. It carries sender and room ids, text,
 * levels, gift details, extra data and a checked flag. It implements MessageInfo, with getType
 * reporting msgType. equals matches on sender, room and text. isSelfSent compares senderId with
 * selfId, so the caller must set selfId first.
 */
package com.obvolio.radar.tv.im.data;

import android.text.TextUtils;

import com.obvolio.radar.tv.gift.data.Extra;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.ArrayList;

public class CustomMessageInfo implements MessageInfo{

    private String chatId;
    private String senderId;
    private String targetName;
    private String rawText;
    private String text;
    /**
     * Starts at -1, so an instance whose type was never set reports -1 from getType.
     */
    private int msgType = -1;
    private String senderName;
    private int userLevel;
    private int streamerLevel;
    private String selfId;
    private String iconUrl;
    private int giftCount;
    /**
     * Holds whatever list reference is passed to setUserIds.
     */
    private ArrayList<String> userIds;
    private Extra extraData;
    private int tag;
    private String extraInfo;
    private String icon;
    private int totalCount;
    private String roomId;
    private String displayName;
    private String giftName;

    /**
     * Selection state for MessageInfo; it starts unchecked.
     */
    private boolean isChecked = false;

    public CustomMessageInfo() {

    }


    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }



    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }



    /**
     * Two instances are equal when senderId, roomId and text all match. This object's senderId and
     * roomId must be non-null because equals is called on them. A null text here makes the result
     * false even when the other text is also null.
     */
    @Override
    public boolean equals(Object object) {

        if (object == null) {
            return false;
        }

        if (object instanceof CustomMessageInfo) {
            CustomMessageInfo other = (CustomMessageInfo) object;
            String otherSenderId = other.getSenderId();
            String otherRoomId = other.getRoomId();
            String otherText = other.getText();
            boolean senderIdEquals = (senderId.equals(otherSenderId));
            boolean roomIdEquals = (roomId.equals(otherRoomId));
            boolean textEquals = (text != null ? text.equals(otherText)
                    : false);
            return senderIdEquals && roomIdEquals && textEquals;
        }
        // Any other type goes to Object.equals, which compares identity and so returns false for a
        // distinct object.
        return super.equals(object);
    }


    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setStreamerLevel(int streamerLevel) {
        // Each assignment is also logged under the debug_log tag.
        LogUtil.log("debug_log", "CustomMessageInfo --> streamerLevel= " + streamerLevel);
        this.streamerLevel = streamerLevel;
    }

    /**
     * Reports msgType, so list code dispatching on getType sees -1 until setMsgType runs.
     */
    @Override
    public int getType() {
        return getMsgType();
    }


    public String getExtraInfo() {
        return extraInfo;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getIcon() {
        return icon;
    }

    public String getTargetName() {
        return targetName;
    }

    public int getStreamerLevel() {
        return streamerLevel;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getSenderId() {
        return senderId;
    }


    public String getDisplayName() {
        return displayName;
    }

    public String getRawText() {
        return rawText;
    }

    /**
     * Returns false when either id is null or empty, otherwise compares by string equality. For
     * example, senderId "42" and selfId "42" give true, while an unset selfId gives false.
     */
    public boolean isSelfSent() {
        if(TextUtils.isEmpty(senderId) || TextUtils.isEmpty(selfId)){
            return false;
        }
        return senderId.equals(selfId);
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public void setSelfId(String selfId) {
        this.selfId = selfId;
    }

    public int getTag() {
        return tag;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setRawText(String rawText) {
        this.rawText = rawText;
    }

    public void setSendTime(long sendTime) {
    }

    public void setReservedFlag(int reservedFlag) {
    }

    public void setReservedTime(long reservedTime) {
    }

    public void setReservedIds(ArrayList<Integer> reservedIds) {

    }

    public void setReservedText(String reservedText) {
    }

    public void setReservedCount(int reservedCount) {
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setRealFlag(int realFlag) {
    }


    /**
     * Backs isChecked for MessageInfo selection.
     */
    @Override
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public ArrayList<String> getUserIds() {
        return userIds;
    }

    public Extra getExtraData() {
        return extraData;
    }

    public String getChatId() {
        return chatId;
    }

    public String getRoomId() {
        return roomId;
    }


    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }


    public void setIcon(String icon) {
        this.icon = icon;
    }


    public void setExtraData(Extra extraData) {
        this.extraData = extraData;
    }

    /**
     * Stores the caller's list itself, so later changes to it show through getUserIds.
     */
    public void setUserIds(ArrayList<String> userIds) {
        this.userIds = userIds;
    }
}
