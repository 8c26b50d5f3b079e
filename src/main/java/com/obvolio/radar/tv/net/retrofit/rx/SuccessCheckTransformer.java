/*
 * Passes each response through unchanged when isSuccessful is true. Otherwise it throws a
 * RuntimeException wrapping ErrorResponseException, which map turns into onError for
 * ErrorHandlingSubscriber to read.
 */
package com.obvolio.radar.tv.net.retrofit.rx;

import com.obvolio.radar.tv.bean.ObvoLioResponse;

import rx.functions.Func1;

/**
 * rx操作符，用于将返回结果里的错误信息向下游传
 */
public class SuccessCheckTransformer<T extends ObvoLioResponse>
    implements rx.Observable.Transformer<T, T> {

  @Override
  public rx.Observable<T> call(rx.Observable<T> tObservable) {
    return tObservable.map(new Func1<T, T>() {
      @Override
      public T call(T t) {
        return checkSuccess(t);
      }

      public T checkSuccess(T t) {

        if (!t.isSuccessful()) {
          // The wrapper is a RuntimeException because Func1 cannot throw checked exceptions.
          throw new RuntimeException(new ErrorResponseException(t));
        }

        return t;
      }
    });
  }

  public static <T extends ObvoLioResponse> SuccessCheckTransformer<T> create() {
    return new SuccessCheckTransformer<>();
  }

}
