/*
 * Logs the user out of IM: clears ImCache and SessionManager, logs out through the SDK
 * AuthService, then cancels all notifications the app has posted. A null context skips only the
 * notification step.
 */
package com.obvolio.radar.tv.util.im;

import android.app.NotificationManager;
import android.content.Context;

import com.obvolio.radar.tv.module.im.ImCache;
import com.obvolio.radar.tv.module.im.SessionManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

public class SessionLogout {

    public static void logout(Context context) {
        ImCache.clear();
        SessionManager.getInstance().clear();
        NIMClient.getService(AuthService.class).logout();
        if (null != context) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (null != nm) {
                nm.cancelAll();
            }
        }

    }

}
