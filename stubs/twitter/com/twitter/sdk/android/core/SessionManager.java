// Stand-in for the Twitter Kit sign-in (com.twitter.sdk.android:twitter-core), which no registry here serves; a sign-in service is not rebuilt: the signed-in account, if any.
package com.twitter.sdk.android.core;

public class SessionManager<T> {
    private T activeSession;

    public T getActiveSession() {
        return activeSession;
    }

    void setActiveSession(T session) {
        activeSession = session;
    }
}
