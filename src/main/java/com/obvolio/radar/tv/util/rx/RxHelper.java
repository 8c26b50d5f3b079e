package com.obvolio.radar.tv.util.rx;

import java.util.concurrent.TimeUnit;

import rx.b_2;
import rx.h;
import rx.k.o;
import rx.k.p;

public class RxHelper{
    /**
     * Retry function: each error is paired with a retry number from 1 to count,
     * and the retry is delayed by a timer.
     *
     * @param count Retry count number
     * @return function mapping the error stream to the stream that triggers retries
     */
    public static o<b_2<? extends Throwable>, b_2<?>> retryWithDelay(final int count) {
        // Passing no provider selects the default delay, which is derived from the retry number.
        return retryWithDelay(count, null);
    }

    public static o<b_2<? extends Throwable>, b_2<?>> retryWithDelay(final int count, final DelayProvider delayProvider) {
        return new RetryWithDelay(count, delayProvider);
    }

    /**
     * Wraps the supplier in an observable that emits its result and completes,
     * or emits the thrown error.
     */

    public static <T> b_2<T> fromSupplier(final Supplier<T> supplier) {

        return b_2.a(new b_2.a_2<T>() {
            @Override public void call(h<? super T> subscriber) {

                try {
                    // The catch also covers the subscriber's own onNext and onCompleted. An
                    // exception thrown from either of them is delivered to onError.
                    subscriber.onNext(supplier.get());
                    subscriber.onCompleted();
                } catch (Throwable throwable) {
                    subscriber.onError(throwable);
                }
            }
        });
    }

    /**
     * Task that need to be wrapped in the Observable object
     * @param <T> return type
     */

    public interface Supplier<T> {
        /**
         * May throw checked exceptions, and these are routed to the subscriber's onError.
         */
        T get() throws Exception;
    }

    static final class RetryWithDelay implements o<b_2<? extends Throwable>, b_2<?>> {
        final int retryCount;
        final DelayProvider delayProvider;

        RetryWithDelay(int retryCount, DelayProvider delayProvider) {
            this.retryCount = retryCount;
            this.delayProvider = delayProvider;
        }

        @Override
        public b_2<?> call(b_2<? extends Throwable> inputObservable) {
            return inputObservable
                    .a(b_2.b(1, retryCount), new p() {
                        @Override
                        public Object a(Object o, Object o2) {
                            return logRetryAttempt((Throwable)o, (Integer)o2);
                        }

                        // The error itself is dropped, and only the retry number goes on to the
                        // timer.
                        public Integer logRetryAttempt(Throwable throwable, Integer integer) {
                            return integer;
                        }
                    })
                    .d(new RetryTimer(this));
        }

        class RetryTimer implements o<Integer, b_2<?>>{

            /**
             * Holds the enclosing instance so the timer can read its configuration.
             */
            final RetryWithDelay outer;

            RetryTimer(RetryWithDelay flatten) {
                outer = flatten;
            }

            @Override
            public b_2<?> call(Integer retryCount) {
                // A null provider uses the retry number for the delay. Otherwise the provider's
                // value is used, in seconds.
                return b_2.b(delayProvider == null ? retryCount * 1000L : delayProvider.getDelaySeconds(outer.retryCount), TimeUnit.SECONDS);
            }
        }

    }
}
