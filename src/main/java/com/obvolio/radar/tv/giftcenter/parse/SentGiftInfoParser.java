/*
 * Parses the result of sending a gift into MysendGiftinfos: user and coin fields, an optional
 * streamer level parsed with Gson, level and count fields, and, when errors were counted, one
 * GiftError read from the error key, which may be an array or an object.
 */
package com.obvolio.radar.tv.giftcenter.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.obvolio.radar.tv.gift.data.GiftError;
import com.obvolio.radar.tv.gift.data.MysendGiftinfos;
import com.obvolio.radar.tv.service.stream.model.StreamerLevelBean;
import com.obvolio.radar.tv.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发送礼物以后的结果解析器
 */
public class SentGiftInfoParser {

    /**
     * 根据json信息解析结果
     * @param json
     */
    public static MysendGiftinfos parseSentGiftInfo(String json) {
        // Empty text or unparsable JSON gives null instead of a result.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        MysendGiftinfos result;
        try {
            JSONObject jsonObject = new JSONObject(json);
            result = parseSentGiftInfo(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }



    /**
     * 根据JSONObject解析结果
     * @param object
     */
    public static MysendGiftinfos parseSentGiftInfo(JSONObject object) {
        if (object == null) {
            return null;
        }
        // Fields are set in order, so an exception midway, logged below, leaves the later fields
        // at their defaults.
        MysendGiftinfos result = new MysendGiftinfos();
        try {
            result.setUser_id(object.optString("user_id"));
            result.setUser_name(object.optString("user_name"));
            result.setUser_image(object.optString("user_image"));
            result.setMy_coin(object.optLong("my_coin"));
            result.setStreamer_buck(object.optLong("streamer_buck"));
            result.setStreamer_score(object.optLong("streamer_score"));

            String streamerLevelString = object.optString("streamer_level");
            // Gson only runs for a non-empty streamer_level, and a parse failure there stops every
            // field after it.
            if (!TextUtils.isEmpty(streamerLevelString)) {
                Gson gson = new Gson();
                StreamerLevelBean streamerLevelBean = gson.fromJson(streamerLevelString.toString(), StreamerLevelBean.class);
                result.setmStreamerLevelBean(streamerLevelBean);
            }

            result.setLvl(object.optInt("lvl"));
            result.setInc_exp(object.optInt("inc_exp"));
            result.setInc_lvl(object.optInt("inc_lvl"));
            result.setSuccess_cnt(object.optInt("success_cnt"));
            result.setError_cnt(object.optInt("error_cnt"));
            // error is first stored as plain text; the GiftError below is read separately.
            result.setSuccess(object.optString("success"));
            result.setError(object.optString("error"));

            // error_cnt, set just above, decides whether the error key is parsed at all.
            if (result.getError_cnt() > 0) {
                GiftError mGiftError;
                try {
                    JSONArray errorArray = object.getJSONArray("error");
                    // Only the first element of an error array is used.
                    JSONObject errorObject = errorArray.getJSONObject(0);
                    mGiftError = JsonUtil.fromJson(errorObject.toString(), GiftError.class);
                } catch (Exception e) {
                    // "error" may be a single object instead of an array
                    JSONObject errorObject = object.getJSONObject("error");
                    // If error is neither an array nor an object, this throws to the outer catch
                    // and no GiftError is set.
                    mGiftError = JsonUtil.fromJson(errorObject.toString(), GiftError.class);
                }
                result.setGiftError(mGiftError);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
