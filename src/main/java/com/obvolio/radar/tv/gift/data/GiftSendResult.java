/*
 * Holds one gift record from a send response: gift id, name, count and icon, which are also public
 * fields, plus experience and a message reachable only through accessors. MysendGiftinfos builds a
 * list of these from its success JSON through GiftRecordParser.
 */
package com.obvolio.radar.tv.gift.data;

public class GiftSendResult {
    public int giftId;
    public String giftName;
    public int count;
    public String icon;
    private int exp;
    private String message;
    // Intentionally does nothing
    public void reserve(String message){

    }
    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public int getGiftId() {
        return giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public int getCount() {
        return count;
    }

    public String getIcon() {
        return icon;
    }

    public int getExp() {
        return exp;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
