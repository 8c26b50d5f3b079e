// Stand-in for the NetEase NIM SDK, whose cloud cannot be had here: it works in memory on this machine.
package com.netease.nimlib.sdk.mixpush;

import android.content.Intent;

/** No push service reaches this machine: an intent is an FCM one when it carries the "nim" payload. */
public class MixPushService {
    public boolean isFCMIntent(Intent intent) {
        return intent != null && intent.hasExtra("nim");
    }

    public String parseFCMPayload(Intent intent) {
        return intent.getStringExtra("nim");
    }
}
