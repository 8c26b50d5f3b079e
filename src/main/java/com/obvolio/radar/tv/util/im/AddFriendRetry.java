/*
 * Fires when the retry timer emits and sends the add-friend request again, using the callback's
 * retry count minus one.
 */
package com.obvolio.radar.tv.util.im;

import com.obvolio.radar.tv.util.rx.DefaultSubscriber;

class AddFriendRetry extends DefaultSubscriber<Long> {
    final AddFriendCallback callback;

    AddFriendRetry(AddFriendCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onNext(Long aLong) {
        Relationship.addFriend(callback.userId, callback.retries - 1);
    }
}
