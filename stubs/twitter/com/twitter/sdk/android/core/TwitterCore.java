// Stand-in for the Twitter Kit sign-in (com.twitter.sdk.android:twitter-core), which no registry here serves; a sign-in service is not rebuilt: the kit's entry point. No account is ever signed in here.
package com.twitter.sdk.android.core;

public class TwitterCore {
    private static final TwitterCore instance = new TwitterCore();
    private final SessionManager<TwitterSession> sessionManager = new SessionManager<>();

    public static TwitterCore getInstance() {
        return instance;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }
}
