/*
 * Builds, by string concatenation, a JSON object for sending one unit of a gift: its id, quantity
 * "1", and the current epoch milliseconds.
 */
package com.obvolio.radar.tv.gift.request;

import com.obvolio.radar.tv.gift.data.GiftItemInfo;

public class GiftRequestJson {
    public static String buildGiftJson(GiftItemInfo giftItemInfo) {
        return "{" + "\"gift_id\":\"" + giftItemInfo.getId()  + "\",\"quantity\":\"1\"" + ",\"time\":" +
                "\"" + System.currentTimeMillis() + "\"" + "}";
    }
}
