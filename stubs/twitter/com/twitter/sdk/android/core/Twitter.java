// Stand-in for the Twitter Kit start-up (com.twitter.sdk.android:twitter-core), which no registry here serves: it keeps the config; no service is reached.
package com.twitter.sdk.android.core;

public class Twitter {
    private static TwitterConfig config;

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }

    public static boolean isInitialized() {
        return config != null;
    }
}
