/*
 * Receives the IM SDK's result for a delete-friend request. Success and exceptions are ignored.
 * Only a 408 failure with retries left schedules DeleteFriendRetry after five seconds.
 */
package com.obvolio.radar.tv.util.im;

import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.netease.nimlib.sdk.RequestCallback;

import java.util.concurrent.TimeUnit;

import rx.Observable;

final class DeleteFriendCallback implements RequestCallback<Void> {
    /**
     * Counts down by one on each retry. At 0, a further 408 ends the chain with nothing more sent.
     */
    final int retries;
    final String userId;

    DeleteFriendCallback(int retries, String userId) {
        this.retries = retries;
        this.userId = userId;
    }

    @Override
    public void onSuccess(Void param) {
    }

    @Override
    public void onFailed(int code) {
        // 408: request timed out, retry after a delay
        if (code == 408 && retries  > 0) {
            Observable.timer(5, TimeUnit.SECONDS).compose(SchedulerTransformer.<Long>create()).subscribe(new DeleteFriendRetry(this));
        }
    }

    @Override
    public void onException(Throwable exception) {

    }
}
