package com.obvolio.radar.tv.flow.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One moment notice: someone commented ("1"), liked ("2") or mentioned ("3") on a moment.
 */
public class FlowNotice {

    @SerializedName("time")
    private long time;

    @SerializedName("type")
    private String type;

    @SerializedName("msg_uid")
    private String msgUid;

    @SerializedName("msg_user_img")
    private String msgUserImg;

    @SerializedName("content")
    private String content;

    @SerializedName("status")
    private int status;

    @SerializedName("name")
    private String name;

    @SerializedName("isfollow")
    private int isFollow;

    @SerializedName("uuid")
    private String uuid;

    @SerializedName("moment")
    private Moment moment;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMsgUid() {
        return msgUid;
    }

    public void setMsgUid(String msgUid) {
        this.msgUid = msgUid;
    }

    public String getMsgUserImg() {
        return msgUserImg;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Moment getMoment() {
        return moment;
    }

    public void setMoment(Moment moment) {
        this.moment = moment;
    }

    /**
     * The moment a notice is about; flowState is false once the moment was deleted.
     */
    public static class Moment {

        @SerializedName("id")
        private String id;

        @SerializedName("url")
        private String url;

        @SerializedName("status")
        private String status;

        @SerializedName("flow_state")
        private boolean flowState;

        public String getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        public String getStatus() {
            return status;
        }

        public boolean isFlowState() {
            return flowState;
        }
    }
}
