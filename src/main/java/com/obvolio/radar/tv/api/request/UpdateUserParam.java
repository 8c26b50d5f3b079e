package com.obvolio.radar.tv.api.request;

import android.content.Context;

/**
 * Changes the user's profile fields. Server method "editUser".
 */
public class UpdateUserParam extends RequestParams {

    public UpdateUserParam(Context context) {
        super(context);
    }

    public void fillUpdateUser(String name, String birthday, String sex, String userImg, String signature) {
        params.put("name", name);
        params.put("birthday", birthday);
        params.put("sex", sex);
        params.put("userimg", userImg);
        params.put("signature", signature);
        sign();
        params.put("method", "editUser");
    }
}
