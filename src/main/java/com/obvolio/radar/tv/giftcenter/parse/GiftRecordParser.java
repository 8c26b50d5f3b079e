/*
 * Copies a gift record JSON object into a GiftSendResult, defaulting missing keys to 0 or an empty
 * string.
 */
package com.obvolio.radar.tv.giftcenter.parse;

import com.obvolio.radar.tv.gift.data.GiftSendResult;

import org.json.JSONObject;

public class GiftRecordParser {

    /**
     * Returns null only for null input.
     */
    public static GiftSendResult parseGiftRecord(JSONObject object) {
        if (object == null) {
            return null;
        }

        GiftSendResult giftRecordInfo = new GiftSendResult();

        try {
            giftRecordInfo.setGiftId(object.optInt("gift_id"));
            giftRecordInfo.setGiftName(object.optString("gift_name"));
            giftRecordInfo.setCount(object.optInt("quantity"));
            // time goes to reserve, combo to the icon, combo_num to exp and extra to the message.
            giftRecordInfo.reserve(object.optString("time"));
            giftRecordInfo.setIcon(object.optString("combo"));
            giftRecordInfo.setExp(object.optInt("combo_num"));
            giftRecordInfo.setMessage(object.optString("extra"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return giftRecordInfo;
    }

}
