package com.obvolio.radar.tv.util.rx;

import rx.Subscriber;

/**
 * Subscriber whose {@link #onCompleted()} and {@link #onError(Throwable)} do nothing,
 * so subclasses only need to implement {@link #onNext(Object)}.
 *
 * Use {@link EmptySubscriber} if the result of {@link #onNext(Object)} is not needed either.
 *
 * @param <T> result type which {@link #onNext(Object)} received
 */
public abstract class DefaultSubscriber<T> extends Subscriber<T> {


    @Override public void onCompleted() {
        // Do nothing
    }

    /**
     * Errors are swallowed here, so subclasses that need failure handling must override onError.
     */
    @Override public void onError(Throwable e) {
        // Do nothing
    }
}
