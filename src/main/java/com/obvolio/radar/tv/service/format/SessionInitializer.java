package com.obvolio.radar.tv.service.format;

import android.content.Context;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.util.PrefsUtil;

/**
 * Stores the signed-in user's uid and name, once the user info has been loaded into App.userInfo.
 */
public class SessionInitializer {

    public static void init(Context context) {
        UserInfoBean user = App.userInfo;
        if (user == null) {
            return;
        }
        PrefsUtil.putString(context, "uid", user.getUid());
        PrefsUtil.putString(context, "user_name", user.getName());
    }
}
