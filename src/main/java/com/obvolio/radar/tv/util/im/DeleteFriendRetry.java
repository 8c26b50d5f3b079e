/*
 * Runs once when the five-second timer emits. It calls Relationship.deleteFriend for the same user
 * with the retry count reduced by one.
 */
package com.obvolio.radar.tv.util.im;

import com.obvolio.radar.tv.util.rx.DefaultSubscriber;

class DeleteFriendRetry extends DefaultSubscriber<Long> {
    final DeleteFriendCallback callback;

    DeleteFriendRetry(DeleteFriendCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onNext(Long aLong) {
        Relationship.deleteFriend(callback.userId, callback.retries - 1);
    }
}
