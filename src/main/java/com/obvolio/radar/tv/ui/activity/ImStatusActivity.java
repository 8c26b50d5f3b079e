/*
 * Watches the IM SDK's online status for as long as the activity lives. onCreate registers the
 * observer and onDestroy unregisters it. The observer records a successful login in App and clears
 * the stored IM credentials after a password error. For other high-valued statuses, it logs a
 * reconnect event when a user token exists.
 */
package com.obvolio.radar.tv.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.constants.ImKeys;
import com.obvolio.radar.tv.service.log.controller.LogController;
import com.obvolio.radar.tv.service.format.Navigator;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;

public class ImStatusActivity extends BaseActivity {


    /**
     * The flag selects registration (true) or removal (false), and the same observer instance must
     * be passed for removal to match.
     */
    private void observeOnlineStatus2(boolean register) {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, register);

    }

    private Observer statusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode status) {
            Log.e("im_message_log", ImKeys.imLogPrefix + " 用户登录状态 User status changed to: " + status);
            // Only LOGINED touches App.imLoggedIn, and no branch here sets it back to false.
            if (status == StatusCode.LOGINED) {
                App.imLoggedIn = true;
            } else if (status == StatusCode.PWD_ERROR) {
                // KICKOUT and FORBIDDEN are matched before the value check, so they are ignored
                // even if their values exceed 7.
                clearImAccount();
            } else if (status == StatusCode.KICKOUT) {
            } else if (status == StatusCode.FORBIDDEN) {
            } else if (status.getValue() > 7) {
                // The log event is sent only while a user token is stored. Without one, this
                // branch just writes to logcat.
                String token = PrefsUtil.getString(getApplicationContext(), "token");
                Log.e("APP", ImKeys.imLogPrefix + "User status token is empty : " + TextUtils.isEmpty(token));
                if (!TextUtils.isEmpty(token)) {
                    LogController.getInstance().log("4.3.0", "autologin", System.currentTimeMillis() + "", System.currentTimeMillis() + "", "0", status.getValue() + "", "重新链接状态或者失败", "YX", "");
                }
            }
        }
    };

    /**
     * Blanks im_account and im_token. It asks Navigator for a fresh IM token only if a user token
     * is still stored, and does nothing when the app context is null.
     */
    private void clearImAccount() {
        if (App.getAppContext() != null) {
            PrefsUtil.putString(App.getAppContext(), "im_account", "");
            PrefsUtil.putString(App.getAppContext(), "im_token", "");

            String token = PrefsUtil.getString(App.getAppContext(), "token");
            if (!TextUtils.isEmpty(token)) {
                Navigator.updateImToken(App.getAppContext());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        observeOnlineStatus2(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        observeOnlineStatus2(false);
    }
}
