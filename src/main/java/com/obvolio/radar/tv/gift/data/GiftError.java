/*
 * Holds the error detail that Gson reads from a gift response: a numeric code, the gift's id and
 * name, a message, a quantity and a time value. Each field carries @Expose and a snake_case
 * @SerializedName, so JSON keys such as gift_id stay fixed even if the Java names change. The
 * class is Serializable, so it can travel inside MysendGiftinfos.
 */
package com.obvolio.radar.tv.gift.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GiftError implements Serializable {
    @Expose
    @SerializedName("code")
    private int code;

    @Expose
    @SerializedName("gift_id")
    private int giftId;

    @Expose
    @SerializedName("gift_name")
    private String giftName;

    @Expose
    @SerializedName("msg")
    private String msg;

    @Expose
    @SerializedName("quantity")
    private int quantity;

    @Expose
    @SerializedName("time")
    private long time;

    public int getCode() {
        return code;
    }

    public int getGiftId() {
        return giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getMsg() {
        return msg;
    }

    public int getQuantity() {
        return quantity;
    }

    public long getTime() {
        return time;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
