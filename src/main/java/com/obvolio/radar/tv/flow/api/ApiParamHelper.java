/*
 * Builds signed, URL-encoded form strings for the feed's server calls: posts, comments, likes,
 * notices and hiding. Each public builder starts a HashMap with the device and session fields from
 * addCommonParams and adds its own arguments. It then signs the map with RequestSigner, adds a
 * "method" name after signing, and hands the map to buildQueryString. That order matters, because
 * the signature covers the common and call-specific fields but not "method". formatMention is a
 * separate text helper that prefixes a reply with a nickname.
 */
package com.obvolio.radar.tv.flow.api;

import android.content.Context;
import android.text.TextUtils;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.api.network.NetworkUtils;
import com.obvolio.radar.tv.api.network.RequestSigner;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class ApiParamHelper {
    /**
     * Fills the given map in place with the fields every request here shares, reading most of them
     * from shared preferences through the application context. Keys already present are
     * overwritten, so call it before adding call-specific fields.
     */
    public static void addCommonParams(Map<String, String> params) {
        Context ctx = App.getAppContext();
        params.put("platform", "obvolio");
        // A missing "sdk_version" falls back to the empty string, giving just "Android-".
        params.put("os", "Android-" + PrefsUtil.getStringOrDefault(ctx, "sdk_version", ""));
        params.put("version", PrefsUtil.getString(ctx,"app_version"));
        params.put("brand", PrefsUtil.getString(ctx,"brand"));
        params.put("device_id", PrefsUtil.getString(ctx,"device_id"));
        String token = PrefsUtil.getString(ctx,"token");
        // An empty or absent token leaves the "token" key out entirely and only logs a warning;
        // the request is still built and signed without it.
        if (TextUtils.isEmpty(token)){
            LogUtil.warn("debug_log", "ApiSocketHelper--->从sp获取的token为null");
        } else {
            params.put("token", token);
        }
        params.put("net",NetworkUtils.getNetworkType(ctx) + "");
        params.put("appId", "3");
        params.put("adid", "google_play");
    }

    /**
     * Each builder below follows one shape: common fields, its own fields, the signature, then
     * "method". It returns the encoded string rather than sending anything.
     */
    public static String getUserFlows(@Field("suid") String uids, @Field("time") String time, @Field("type") String type) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        params.put("suid", uids);
        params.put("time",time);
        params.put("type", type);
        try {
            // Signed over every key present at this point. If signing throws, the trace is printed
            // and the string is still built, just without a "sign" key.
            params.put("sign", RequestSigner.sign(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Added after signing so the method name stays outside the signed fields; moving it above
        // the sign call would change the signature input.
        params.put("method","getUserOutMoment");
        return buildQueryString(params);
    }

    /**
     * Builds the body for "getTipsByTime" from "utime" and "type" plus the common fields; the
     * returned string is the complete form body.
     */
    @FormUrlEncoded
    @POST("/")
    public static String getNotice(@Field("utime") String time, @Field("type") String type) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        params.put("utime", time);
        params.put("type", type);
        try {
            params.put("sign", RequestSigner.sign(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method","getTipsByTime");
        return buildQueryString(params);
    }

    @FormUrlEncoded
    @POST("/")
    public static String clearNotice() {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        try {
            params.put("sign", RequestSigner.sign(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method","delMyTips");
        return buildQueryString(params);
    }

    @FormUrlEncoded
    @POST("/")
    public static String addComment(@Field("msgid") String momentId, @Field("msg") String msg) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        params.put("msgid", momentId);
        params.put("msg", msg);
        try {
            params.put("sign", RequestSigner.sign(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method","addComment");
        return buildQueryString(params);
    }

    /**
     * Builds "hideMoment" for the id in "huid"; cancelHideMoment below signs the same fields and
     * differs only in the method name.
     */
    public static String hideMoment(@Field("huid") String huid) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        params.put("huid", huid);
        try {
            params.put("sign", RequestSigner.sign(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method","hideMoment");
        return buildQueryString(params);
    }

    public static String cancelHideMoment(@Field("huid") String huid) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        params.put("huid", huid);
        try {
            params.put("sign", RequestSigner.sign(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method","canceHideMoment");
        return buildQueryString(params);
    }

    @FormUrlEncoded
    @POST("/")
    public static String deleteComment(@Field("msgid") String momentId, @Field("commentId") String commentId) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        params.put("msgid", momentId);
        params.put("commentId", commentId);
        try {
            params.put("sign", RequestSigner.sign(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method","delComment");
        return buildQueryString(params);
    }

    @FormUrlEncoded
    @POST("/")
    public static String getCommentList(@Field("msgid") String momentId,@Field("page") String page) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        params.put("msgid", momentId);
        params.put("page", page);
        try {
            params.put("sign", RequestSigner.sign(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method","getCommentList");
        return buildQueryString(params);
    }

    @FormUrlEncoded
    @POST("/")
    public static String getLikeList(@Field("msgid") String momentId,@Field("page") String page) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        params.put("msgid", momentId);
        params.put("page", page);
        try {
            params.put("sign", RequestSigner.sign(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method","getLikeList");
        return buildQueryString(params);
    }

    @FormUrlEncoded
    @POST("/")
    public static String dislikeMoment(@Field("msgid") String momentId) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        params.put("msgid", momentId);
        try {
            params.put("sign", RequestSigner.sign(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method","cancelMomentsLike");
        return buildQueryString(params);
    }

    @FormUrlEncoded
    @POST("/")
    public static String likeMoment(@Field("msgid") String momentId) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params);
        params.put("msgid", momentId);
        try {
            params.put("sign", RequestSigner.sign(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method","addMomentsLike");
        return buildQueryString(params);
    }

    public static String formatMention(String nickname, String content) {
        // With a nickname, prefixes "@nickname " to content, e.g. ("x", "hi") gives "@x hi"; with
        // a null nickname, content is returned unchanged. content must be non-null when a nickname
        // is given, since its length sizes the builder.
        return nickname != null ? new StringBuilder(content.length() + 10).append("@").append(nickname).append(" ").append(content).toString() : content;
    }

    /**
     * Joins each entry as key=value with "&" in the HashMap's iteration order, which is
     * unspecified; e.g. {a=1, b="x y"} can give "a=1&b=x+y".
     */
    public static String buildQueryString(Map<String, String> parameters){
        StringBuilder response = new StringBuilder();
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            try {
                String key = entry.getKey();
                // Only values are URL-encoded as UTF-8; keys are written as given, and a null
                // value is sent as an empty string.
                String value = URLEncoder.encode((entry.getValue() == null) ? "" : entry.getValue(), "UTF-8");
                response.append(key).append("=").append(value).append("&");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        String result = response.toString();
        // Strips the trailing "&"; an empty map yields the empty string.
        if (!TextUtils.isEmpty(result)) {
            return result.substring(0, result.length() - 1);
        }
        return result;
    }

}
