/*
 * Builds a GiftItemInfo from one gift JSON object, copying each field with org.json opt getters so
 * that missing keys fall back to defaults instead of failing.
 */
package com.obvolio.radar.tv.giftcenter.parse;

import com.obvolio.radar.tv.gift.data.GiftItemInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 礼物配置解析器
 * 根据JSON对象返回具体的GiftItemInfo对象
 */
public class GiftItemParser {

    /**
     * 根据JSONObject创建GiftItemInfo
     * @param object
     * @return
     */
    public static GiftItemInfo parseGiftItem(JSONObject object) {
        // Only a null object yields null; any non-null object gives a GiftItemInfo.
        if (object == null) {
            return null;
        }

        GiftItemInfo giftItemInfo = new GiftItemInfo();

        try {
            // optInt gives 0 and optString an empty string when a key is missing or cannot be
            // converted.
            giftItemInfo.setId(object.optInt("id"));
            giftItemInfo.setName(object.optString("name"));
            giftItemInfo.setPrice(object.optInt("price"));
            giftItemInfo.setExp(object.optInt("exp"));
            giftItemInfo.setType(object.optInt("type"));
            giftItemInfo.setIcon(object.optString("icon"));
            giftItemInfo.setMsg_icon(object.optString("msg_icon"));
            giftItemInfo.setImage(object.optString("image"));
            giftItemInfo.setMessage(object.optString("message"));
            giftItemInfo.setGiftTag(object.optString("gift_tag"));
            giftItemInfo.setRandom(object.optBoolean("is_random"));
            giftItemInfo.setJsonFile(object.optString("json_file"));
            // Dynamic images are set only when dynamic_image is a JSON array; otherwise the field
            // is left untouched.
            JSONArray dynamic_image_ja = object.optJSONArray("dynamic_image");
            if (dynamic_image_ja != null) {
                List<String> dynamic_images = new ArrayList<>(dynamic_image_ja.length());
                for (int i = 0;i < dynamic_image_ja.length();i++){
                    dynamic_images.add(dynamic_image_ja.getString(i));
                }
                giftItemInfo.setDynamic_image(dynamic_images);
            }
        } catch (Exception e) {
            // A failure here is logged and the partly filled item is still returned.
            e.printStackTrace();
        }

        return giftItemInfo;
    }
}
