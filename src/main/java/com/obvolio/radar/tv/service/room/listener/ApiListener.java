/*
 * Three-way result callback: network error, int error code, or generic success.
 */
package com.obvolio.radar.tv.service.room.listener;

public interface ApiListener {
    void onNetworkError();

    void onErrorCode(int code);

    <T> void onSuccess(T result);
}
