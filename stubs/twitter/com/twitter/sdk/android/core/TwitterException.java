// Stand-in for the Twitter Kit sign-in (com.twitter.sdk.android:twitter-core), which no registry here serves; a sign-in service is not rebuilt: a failed sign-in.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}
