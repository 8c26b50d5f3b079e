// Stand-in for the NetEase NIM SDK, whose cloud cannot be had here: it works in memory on this machine.
package com.netease.nimlib.sdk.mixpush;

public class MixPushConfig {
    public String fcmCertificateName;
}
