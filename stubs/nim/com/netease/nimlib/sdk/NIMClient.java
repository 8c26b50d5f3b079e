// Stand-in for the NetEase NIM SDK, whose cloud cannot be had here: it works in memory on this machine.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {
    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    public static void init(Context context, LoginInfo info, SDKOptions options) {
        NimCloud.context = context.getApplicationContext();
        NimCloud.options = options;
        if (info != null) {
            getService(AuthService.class).login(info);
        }
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> type) {
        Object service = SERVICES.get(type);
        if (service == null) {
            try {
                service = type.getConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("no service " + type, e);
            }
            SERVICES.put(type, service);
        }
        return (T) service;
    }

    public static StatusCode getStatus() {
        return NimCloud.status;
    }
}
