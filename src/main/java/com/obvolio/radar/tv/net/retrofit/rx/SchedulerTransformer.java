/*
 * Makes a chain subscribe on the io scheduler and deliver its onNext, onError and onCompleted on
 * the Android main thread.
 */
package com.obvolio.radar.tv.net.retrofit.rx;

public class SchedulerTransformer<T> implements rx.Observable.Transformer<T, T> {

  @Override public rx.Observable<T> call(rx.Observable<T> source) {
    return source.subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
  }

  public static <T> SchedulerTransformer<T> create() {
    return new SchedulerTransformer<>();
  }

}
