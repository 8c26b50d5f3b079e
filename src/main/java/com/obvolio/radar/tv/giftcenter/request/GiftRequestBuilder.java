package com.obvolio.radar.tv.giftcenter.request;

import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.gift.request.GiftRequestJson;

import java.util.List;

/**
 * Builds the gift list that sendGift carries in its "num" field: a JSON array with one entry
 * (gift_id, quantity, time) per queued gift, in queue order.
 */
public class GiftRequestBuilder {

    public static String build(List<GiftItemInfo> gifts) {
        StringBuilder json = new StringBuilder("[");
        for (GiftItemInfo gift : gifts) {
            if (json.length() > 1) {
                json.append(',');
            }
            json.append(GiftRequestJson.buildGiftJson(gift));
        }
        return json.append(']').toString();
    }
}
