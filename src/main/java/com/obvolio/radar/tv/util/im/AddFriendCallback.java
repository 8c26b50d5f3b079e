/*
 * Receives the IM SDK's result for an add-friend request. Success sends an accept hint through
 * ImUtil. A 408 failure with retries left waits five seconds, then AddFriendRetry sends the
 * request again with one fewer retry.
 */
package com.obvolio.radar.tv.util.im;

import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.netease.nimlib.sdk.RequestCallback;

import java.util.concurrent.TimeUnit;

import rx.Observable;

final class AddFriendCallback implements RequestCallback<Void> {
    final String userId;
    final int retries;

    AddFriendCallback(String userId, int retries) {
        this.userId = userId;
        this.retries = retries;
    }

    @Override
    public void onSuccess(Void param) {
        ImUtil.sendAcceptFriendHint(userId);
    }

    @Override
    public void onFailed(int code) {
        // 408: request timed out, retry after a delay
        if (code == 408 && retries > 0) {
            // Observable.timer emits one value after five seconds. A chain started with 5 retries
            // therefore makes at most six attempts.
            Observable.timer(5, TimeUnit.SECONDS).compose(SchedulerTransformer.<Long>create()).subscribe(new AddFriendRetry(this));
        }
    }

    @Override
    public void onException(Throwable exception) {

    }
}
