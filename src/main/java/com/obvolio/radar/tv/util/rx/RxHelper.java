package com.obvolio.radar.tv.util.rx;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.functions.Func2;

public class RxHelper{
    /**
     * Retry function: each error is paired with a retry number from 1 to count,
     * and the retry is delayed by a timer. The error after the last retry is passed on.
     *
     * @param count Retry count number
     * @return function mapping the error stream to the stream that triggers retries
     */
    public static Func1<Observable<? extends Throwable>, Observable<?>> retryWithDelay(final int count) {
        // Passing no provider selects the default delay, which is derived from the retry number.
        return retryWithDelay(count, null);
    }

    public static Func1<Observable<? extends Throwable>, Observable<?>> retryWithDelay(final int count, final DelayProvider delayProvider) {
        return new RetryWithDelay(count, delayProvider);
    }

    /**
     * Wraps the supplier in an observable that emits its result and completes,
     * or emits the thrown error.
     */

    public static <T> Observable<T> fromSupplier(final Supplier<T> supplier) {

        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override public void call(Subscriber<? super T> subscriber) {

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

    static final class RetryWithDelay implements Func1<Observable<? extends Throwable>, Observable<?>> {
        final int retryCount;
        final DelayProvider delayProvider;

        RetryWithDelay(int retryCount, DelayProvider delayProvider) {
            this.retryCount = retryCount;
            this.delayProvider = delayProvider;
        }

        @Override
        public Observable<?> call(Observable<? extends Throwable> inputObservable) {
            return inputObservable
                    .zipWith(Observable.range(1, retryCount + 1), new Func2() {
                        @Override
                        public Object call(Object o, Object o2) {
                            return logRetryAttempt((Throwable)o, (Integer)o2);
                        }

                        // Only the retry number goes on to the timer, unless the retries are used
                        // up: then the error itself goes on.
                        public Object logRetryAttempt(Throwable throwable, Integer integer) {
                            return integer > retryCount ? throwable : integer;
                        }
                    })
                    .flatMap(new RetryTimer(this));
        }

        class RetryTimer implements Func1<Object, Observable<?>>{

            /**
             * Holds the enclosing instance so the timer can read its configuration.
             */
            final RetryWithDelay outer;

            RetryTimer(RetryWithDelay flatten) {
                outer = flatten;
            }

            @Override
            public Observable<?> call(Object retry) {
                if (retry instanceof Throwable) {
                    return Observable.error((Throwable) retry);
                }
                Integer retryCount = (Integer) retry;
                // A null provider uses the retry number for the delay. Otherwise the provider's
                // value is used, in seconds.
                return Observable.timer(delayProvider == null ? (long) retryCount : delayProvider.getDelaySeconds(outer.retryCount), TimeUnit.SECONDS);
            }
        }

    }
}
