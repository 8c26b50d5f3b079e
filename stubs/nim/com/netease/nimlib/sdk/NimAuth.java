// Stand-in for the NetEase NIM SDK, whose cloud cannot be had here: it works in memory on this machine.
package com.netease.nimlib.sdk;

/** Login on this client: the account and its status, seen from the auth services. */
public final class NimAuth {
    private NimAuth() {
    }

    public static int login(String account, String token) {
        if (account == null || account.isEmpty() || token == null || token.isEmpty()) {
            NimCloud.setStatus(StatusCode.PWD_ERROR);
            return 302;
        }
        if (NimCloud.FORBIDDEN.contains(account)) {
            NimCloud.setStatus(StatusCode.FORBIDDEN);
            return 422;
        }
        NimCloud.account = account;
        NimCloud.setStatus(StatusCode.LOGINING);
        NimCloud.sync();
        return 200;
    }

    public static void logout() {
        NimCloud.account = null;
        NimCloud.setStatus(StatusCode.UNLOGIN);
    }

    public static boolean openLocalCache(String account) {
        if (account == null || account.isEmpty()) {
            return false;
        }
        if (NimCloud.status != StatusCode.LOGINED) {
            NimCloud.account = account;
        }
        return true;
    }
}
