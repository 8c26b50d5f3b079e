// Stand-in for the NetEase NIM SDK, whose cloud cannot be had here: it works in memory on this machine.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.DoneFuture;
import com.netease.nimlib.sdk.NimAuth;

public class AuthService {
    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        int code = NimAuth.login(info.getAccount(), info.getToken());
        return code == 200 ? DoneFuture.ok(info) : DoneFuture.<LoginInfo>fail(code);
    }

    public void logout() {
        NimAuth.logout();
    }

    public boolean openLocalCache(String account) {
        return NimAuth.openLocalCache(account);
    }
}
