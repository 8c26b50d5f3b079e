package com.obvolio.radar.tv.api.request;

import android.content.Context;

import com.obvolio.radar.tv.api.network.RequestSigner;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the form requests sent through NetworkManager. The constructor puts the fields every
 * request carries (platform, os, version, brand, device id, token, app id); a subclass adds its
 * own, signs them and adds "method" after the signature.
 */
public class RequestParams {

    protected final Map<String, String> params = new LinkedHashMap<>();

    /** The server method of a request that has no fields of its own (sent by fillCommon). */
    protected String method;

    /** Without the common fields, for requests to the payment URLs. */
    protected RequestParams() {
    }

    public RequestParams(Context context) {
        params.put("platform", "obvolio");
        params.put("os", "Android-" + PrefsUtil.getString(context, "sdk_version"));
        params.put("version", PrefsUtil.getString(context, "app_version"));
        params.put("brand", PrefsUtil.getString(context, "brand"));
        params.put("device_id", PrefsUtil.getString(context, "device_id"));
        String token = PrefsUtil.getString(context, "token");
        if (!token.isEmpty()) {
            params.put("token", token);
        }
        params.put("appId", "3");
        params.put("adid", "google_play");
    }

    /** Signs the common fields and adds the method. */
    public void fillCommon() {
        sign();
        if (method != null) {
            params.put("method", method);
        }
    }

    /** Adds "sign" over the fields put so far. */
    protected void sign() {
        try {
            params.put("sign", RequestSigner.sign(params));
        } catch (Exception e) {
            LogUtil.e("RequestParams", "sign", e);
        }
    }

    /** The fields as a URL-encoded form body, "a=1&b=x%20y", in the order they were put. */
    public String toQueryString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            try {
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return toQueryString();
    }
}
