/*
 * Initialises the Twitter SDK with a consumer key pair, then writes the Base64 SHA digest of each
 * of the app's signing certificates to the debug log.
 */
package com.obvolio.radar.tv.data.cache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.instagram.instagramapi.utils.InstagramKitLoginScope;
import com.obvolio.radar.tv.util.LogUtil;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;

import java.security.MessageDigest;

public class SocialSdkInit {

    static {
        String[] scopeArray = {InstagramKitLoginScope.BASIC,
                InstagramKitLoginScope.COMMENTS,
                InstagramKitLoginScope.LIKES,
                InstagramKitLoginScope.RELATIONSHIP,
                InstagramKitLoginScope.PUBLIC_ACCESS,
                InstagramKitLoginScope.FOLLOWER_LIST};
    }


    /**
     * Failures such as an unknown package name or a missing digest algorithm are caught and
     * printed, so logging the digests never stops start-up.
     */
    private static void printKeyHashes(Context context) {

        try {
            String packageName = context.getPackageName();

            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // A fresh digest per signature keeps each logged hash independent of the previous
                // certificate's bytes.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                LogUtil.debug("debug_log", "LoginManagerfacebook keyHsh:" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void initTwitter(Context context) {

        TwitterAuthConfig authConfig = new TwitterAuthConfig("YOUR_TWITTER_CONSUMER_KEY",
                "YOUR_TWITTER_CONSUMER_SECRET");

        Twitter.initialize(new TwitterConfig.Builder(context)
                .twitterAuthConfig(authConfig)
                .build());

        // Runs after Twitter.initialize, so the digests are logged even though they play no part
        // in the Twitter setup.
        printKeyHashes(context);
    }
}
