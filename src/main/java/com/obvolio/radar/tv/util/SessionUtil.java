/*
 * Wipes the signed-in state: the in-memory user, the login and IM credentials and cached versions
 * in preferences, and the IM SDK's auth session.
 */
package com.obvolio.radar.tv.util;

import android.content.Context;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.config.PreferenceKeys;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

public class SessionUtil {
    public static void clearLoginSession(Context context) {
        App.userInfo = null;
        // A null context falls back to the application context, so callers may pass null.
        if (context == null) {
            context = App.getAppContext();
        }
        PrefsUtil.put(context, "token", "");
        PrefsUtil.put(context, "uid", "");
        PrefsUtil.put(context, "user_name", "");
        PrefsUtil.put(context, "im_account", "");
        PrefsUtil.put(context, "im_token", "");

        PrefsUtil.put(context, "tab_me_followers_num", 0);

        PrefsUtil.put(context, "gift_version", "");

        PrefsUtil.put(context, "share_gift_version", "");

        PrefsUtil.put(context, PreferenceKeys.choosesdkInfoKey, "");

        PrefsUtil.put(context, "user_image_url", "");

        PrefsUtil.put(context, "word_version", "");

        PrefsUtil.put(context, "share_user_image_instagram_file_path", "");

        // Signs out of the IM SDK's AuthService after the stored IM credentials have been blanked.
        NIMClient.getService(AuthService.class).logout();

        // The rating prompt flags are reset so that a new login starts with them cleared.
        PrefsUtil.put(context, "trigger_pop_rating_dialog", false);

        PrefsUtil.put(context, "pop_rating_dilog_today", false);
    }

    public static void clearSession(Context context) {
        clearLoginSession(context);
    }
}
