/*
 * Reads a profile-update response body and returns its numeric code, or -1 when reading or parsing
 * fails.
 */
package com.obvolio.radar.tv.service.parser4;

import com.obvolio.radar.tv.util.LogUtil;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * 修改个人信息 结果解析器
 */
public class ModifyUserInfoParser {

    /**
     * 返回code
     */
    public static int parseCode(Response data) {
        int _code = -1;
        try {
            // This consumes the body, so the Response cannot be read again afterwards.
            String json = data.body().string();
            LogUtil.debug("debug_log", "-->修改用户信息 结果 =" + json);

            JSONObject jsonObject = new JSONObject(json);
            _code = jsonObject.optInt("code");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _code;
    }
}
