package com.obvolio.radar.tv.service.pushnotification.aws;

import android.content.Context;
import android.util.Log;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.pinpoint.PinpointConfiguration;
import com.amazonaws.mobileconnectors.pinpoint.PinpointManager;

/**
 * Holds the app's AWS Pinpoint manager (push campaigns and push analytics). It is built from the
 * awsconfiguration raw resource; without one the app has no push host and getInstance() stays
 * null, which every caller checks.
 */
public class PushAnalytics {
    private static PushAnalytics instance;
    private final PinpointManager pinpointManager;

    private PushAnalytics(PinpointManager pinpointManager) {
        this.pinpointManager = pinpointManager;
    }

    public static synchronized void init(Context context) {
        if (instance != null) {
            return;
        }
        int configId = context.getResources().getIdentifier("awsconfiguration", "raw", context.getPackageName());
        if (configId == 0) {
            Log.d("PushAnalytics", "no awsconfiguration: push analytics stays off");
            return;
        }
        AWSConfiguration awsConfig = new AWSConfiguration(context, configId);
        CognitoCachingCredentialsProvider credentials = new CognitoCachingCredentialsProvider(context, awsConfig);
        instance = new PushAnalytics(new PinpointManager(new PinpointConfiguration(context, credentials, awsConfig)));
    }

    public static void initialize(Context context) {
        init(context);
    }

    public static PushAnalytics getInstance() {
        return instance;
    }

    public PinpointManager getPinpointManager() {
        return pinpointManager;
    }
}
