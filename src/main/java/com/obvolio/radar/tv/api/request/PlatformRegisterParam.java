package com.obvolio.radar.tv.api.request;

import android.content.Context;

/**
 * A new account: email, password, birthday, gender (1 male, 2 female), name. Server method "platformRegister".
 */
public class PlatformRegisterParam extends RequestParams {

    public PlatformRegisterParam(Context context) {
        super(context);
    }

    public void fillPlatformRegister(String email, String password, String birthday, String gender, String name) {
        params.put("email", email);
        params.put("password", password);
        params.put("birthday", birthday);
        params.put("sex", gender);
        params.put("name", name);
        sign();
        params.put("method", "platformRegister");
    }
}
