// Stand-in for the Twitter Kit sign-in (com.twitter.sdk.android:twitter-core), which no registry here serves; a sign-in service is not rebuilt: the answer of a sign-in.
package com.twitter.sdk.android.core;

public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
