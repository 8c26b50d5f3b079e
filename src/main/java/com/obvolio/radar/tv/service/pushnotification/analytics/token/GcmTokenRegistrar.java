/*
 * Registers each successfully changed push token with the notification client of the shared
 * PushAnalytics Pinpoint manager, and logs token failures.
 */
package com.obvolio.radar.tv.service.pushnotification.analytics.token;

import android.util.Log;

import com.obvolio.radar.tv.service.pushnotification.aws.PushAnalytics;

public class GcmTokenRegistrar implements GcmTokenManager.TokenListener {
    private static final String TAG = "a";

    public GcmTokenRegistrar(GcmTokenManager tokenManager) {
        // Subscribes itself at construction, so creating the object is all that is needed to start
        // receiving token events.
        tokenManager.addTokenListener(this);
    }

    @Override
    public void onTokenChanged(String newToken, boolean success) {
        // When success is false the new token is ignored and nothing is logged.
        if (success) {
            Log.d(TAG, "GCM Token changed, registering for Campaign push.");
            try {
                PushAnalytics.getInstance().getPinpointManager()
                        .getNotificationClient().registerDeviceToken(newToken);

            }
            catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onTokenFailed(Exception exception) {
        Log.d(TAG, "GCM Token Update Failed, can't register for Campaign push : " + exception, exception);
    }
}
