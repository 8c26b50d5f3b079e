/*
 * Parses a gift list response, from a string or a JSONObject, into a GiftListResult holding the
 * refresh flag as success, the version as message, and one GiftItemInfo per array element.
 */
package com.obvolio.radar.tv.giftcenter.parse;

import android.text.TextUtils;

import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.gift.data.GiftListResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 礼物列表解析器
 * 解析GiftListResult对象
 */
public class GiftListParser {

    /**
     * 根据json信息解析GiftListResult对象
     *
     * @param json
     */
    public static GiftListResult parseGiftList(String json) {
        // Empty or null text and unparsable JSON both give null.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        GiftListResult result;
        try {
            JSONObject jsonObject = new JSONObject(json);
            result = parseGiftList(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * 根据JSONObject创建GiftListResult对象
     *
     * @param object
     */
    public static GiftListResult parseGiftList(JSONObject object) {
        if (object == null) {
            return null;
        }
        GiftListResult giftListResult = new GiftListResult();
        try {
            // refresh is required: if it is missing or not a boolean, the catch below returns a
            // result with nothing set.
            final boolean refresh = object.getBoolean("refresh");
            giftListResult.setSuccess(refresh);
            final String version = object.optString("version");
            giftListResult.setMessage(version);
            JSONArray jsonArray = object.optJSONArray("array");
            // An absent or empty array leaves the gift list unset.
            if (jsonArray != null && jsonArray.length() > 0) {
                ArrayList<GiftItemInfo> giftList = new ArrayList<>();
                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    // An element that is not an object throws, which skips setGifts, so no gifts
                    // are kept, even from earlier elements.
                    final GiftItemInfo giftItemInfo = GiftItemParser.parseGiftItem(jsonArray.getJSONObject(i));
                    if (giftItemInfo != null) {
                        giftList.add(giftItemInfo);
                    }
                }
                giftListResult.setGifts(giftList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return giftListResult;
    }
}
