package com.obvolio.radar.tv.util.rx;

/**
 * A {@link DefaultSubscriber} whose {@link #onNext(Object)} does nothing as well,
 * so every callback is a no-op.
 *
 * @param <T> result type which {@link #onNext(Object)} received
 */
public class EmptySubscriber<T> extends DefaultSubscriber<T> {

    /**
     * Every emitted value is dropped without any effect.
     */
    @Override public void onNext(T t) {

    }
}
