package com.obvolio.radar.tv.net.retrofit.rx;

import com.obvolio.radar.tv.bean.ObvoLioResponse;

import rx.k.o;

/**
 * rx操作符，用于将返回结果里的错误信息向下游传
 */
public class SuccessCheckTransformer<T extends ObvoLioResponse>
    implements rx.b_2.c_2<T, T> {

  @Override
  public rx.b_2<T> call(rx.b_2<T> tObservable) {
    return tObservable.e(new o<T, T>() {
      @Override
      public T call(T t) {
        return checkSuccess(t);
      }

      public T checkSuccess(T t) {

        if (!t.isSuccessful()) {
          // Produces the exact shape ErrorHandlingSubscriber unwraps: a RuntimeException whose
          // cause is ErrorResponseException carrying the response.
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
