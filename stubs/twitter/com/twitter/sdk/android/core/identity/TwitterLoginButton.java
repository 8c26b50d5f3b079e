// Stand-in for the Twitter Kit sign-in (com.twitter.sdk.android:twitter-core), which no registry here serves; a sign-in service is not rebuilt: the sign-in button. With no Twitter service on this device, a press reports a failed sign-in.
package com.twitter.sdk.android.core.identity;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterLoginButton extends Button {
    private Callback<TwitterSession> callback;

    public TwitterLoginButton(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (callback != null) {
                callback.failure(new TwitterException("Twitter sign-in is not available"));
            }
        });
    }

    public void setCallback(Callback<TwitterSession> callback) {
        this.callback = callback;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
