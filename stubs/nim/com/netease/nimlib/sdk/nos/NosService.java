// Stand-in for the NetEase NIM SDK, whose cloud cannot be had here: it works in memory on this machine.
package com.netease.nimlib.sdk.nos;

import com.netease.nimlib.sdk.DoneFuture;
import com.netease.nimlib.sdk.InvocationFuture;

/** Files stay on this machine, so a short URL is already the original one. */
public class NosService {
    public InvocationFuture<String> getOriginUrlFromShortUrl(String url) {
        return DoneFuture.ok(url);
    }
}
