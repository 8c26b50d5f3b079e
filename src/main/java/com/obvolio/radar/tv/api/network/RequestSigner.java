/*
 * Computes the signature that each request-params class adds as sign. buildQueryString turns the
 * map into a canonical string of key-sorted, URL-encoded key=value pairs. computeSign hashes that
 * string, appends the first 16 characters of the key's hash and hashes the combination.
 */
package com.obvolio.radar.tv.api.network;

import android.text.TextUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class RequestSigner {

    /**
     * Signs with the built-in key; the declared IOException is never thrown by computeSign.
     */
    public static String sign(Map<String, String> params) throws IOException {
        return computeSign(params, "YOUR_SIGN_KEY");
    }

    public static String signWithKey(Map<String, String> params, String key) {
        return computeSign(params, key);
    }

    // 参数串的摘要拼接密钥摘要的前16位，再取一次摘要
    private static String computeSign(Map<String, String> params, String key) {
        String queryHash = HashUtil.hash(buildQueryString(params));
        // substring(0, 16) requires HashUtil.hash to return at least 16 characters.
        String algorithmPass = HashUtil.hash(key).substring(0, 16);
        return HashUtil.hash(queryHash + algorithmPass);
    }

    public static String buildQueryString(Map<String, String> params) {
        // TreeMap sorts keys in natural String order, which is case-sensitive, so uppercase keys
        // come first. For example, {b=2, a="x y"} becomes "a=x%20y&b=2". A null key makes the
        // TreeMap constructor throw.
        Set<Map.Entry<String, String>> paramSet = new TreeMap<>(params).entrySet();
        StringBuilder sortedParams = new StringBuilder();
        //对参数名按字母的字典顺序排序
        for (Map.Entry<String, String> param : paramSet) {
            try {
                sortedParams.append(param.getKey());
                sortedParams.append("=");
                // A null value is encoded as empty, so a=null yields "a=".
                String escapedValue = URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "utf-8");
                //空格编码为%20，星号编码为%2A，%7E还原为~
                escapedValue = escapedValue.replaceAll("\\+", "%20").replaceAll("\\*", "%2A").replaceAll("%7E", "~");
                sortedParams.append(escapedValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
            sortedParams.append("&");
        }
        String targetStr = sortedParams.toString();
        // Drops the trailing "&". An empty map stays "".
        if (!TextUtils.isEmpty(targetStr)) {
            targetStr = targetStr.substring(0, targetStr.length() - 1);
        }
        return targetStr;
    }
}
