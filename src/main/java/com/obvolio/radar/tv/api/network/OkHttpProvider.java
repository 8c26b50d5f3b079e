/*
 * Lazily builds one shared OkHttpClient with double-checked locking. A Stetho network interceptor
 * is added only when that class can be loaded.
 */
package com.obvolio.radar.tv.api.network;

import com.obvolio.radar.tv.util.LogUtil;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * OkHttpClient 创建工厂
 *
 */
public class OkHttpProvider {
    /**
     * volatile so that the unsynchronized first check never sees a client that another thread has
     * only partly built.
     */
    private static volatile OkHttpClient client;

    /**
     * 获取 OkHttpClient ，这个方法不会重复创建对象。
     */
    public static OkHttpClient getClient() {
        if(client == null) {
            synchronized(OkHttpProvider.class) {
                if(client == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    try {
                        // 如果存在 Stetho 库，就把它加到 OkHttp 的链上来调试
                        Class<?> interceptor = Class.forName("com.facebook.stetho.okhttp3.StethoInterceptor");
                        builder.addNetworkInterceptor((Interceptor)interceptor.newInstance());
                    } catch (Exception e) {
                        LogUtil.error("OkHttpClientProvider", "com.facebook.stetho.okhttp3.StethoInterceptor not found");
                    }
                    client = builder.build();
                }
            }
        }

        return client;
    }
}
