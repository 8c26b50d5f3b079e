// Stand-in for the NetEase NIM SDK, whose cloud cannot be had here: it works in memory on this machine.
package com.netease.nimlib.sdk.auth.constant;

public enum LoginSyncStatus {
    NO_BEGIN, BEGIN_SYNC, SYNC_COMPLETED
}
