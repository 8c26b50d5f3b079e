package com.obvolio.radar.tv.service.callback4;

import com.obvolio.radar.tv.service.base.CancellableCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Ignores the outcome: a failure is dropped and a reply is closed unread.
 */
public class NoOpCallback extends CancellableCallback {

    @Override
    public void onFailure(Call call, IOException e) {
    }

    @Override
    public void onResponse(Call call, Response response) {
        response.close();
    }
}
