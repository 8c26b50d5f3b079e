// Stand-in for the NetEase NIM SDK, whose cloud cannot be had here: it works in memory on this machine.
package com.netease.nimlib.sdk;

/** The answer of a call that the in-memory cloud has already carried out, handed on when a callback is set. */
public class DoneFuture<T> implements AbortableFuture<T> {
    private final int code;
    private final T result;

    private DoneFuture(int code, T result) {
        this.code = code;
        this.result = result;
    }

    public static <T> DoneFuture<T> ok(T result) {
        return new DoneFuture<>(ResponseCode.RES_SUCCESS, result);
    }

    public static <T> DoneFuture<T> fail(int code) {
        return new DoneFuture<>(code, null);
    }

    public int getCode() {
        return code;
    }

    @Override
    public void setCallback(RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        if (code == ResponseCode.RES_SUCCESS) {
            callback.onSuccess(result);
        } else {
            callback.onFailed(code);
        }
    }

    @Override
    public boolean abort() {
        return false;
    }
}
