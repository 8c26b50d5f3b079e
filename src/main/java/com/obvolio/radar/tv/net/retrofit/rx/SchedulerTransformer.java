package com.obvolio.radar.tv.net.retrofit.rx;

public class SchedulerTransformer<T> implements rx.b_2.c_2<T, T> {

  @Override public rx.b_2<T> call(rx.b_2<T> source) {
    return source.b(rx.o.a_2.c())
            .a(rx.j.b.a_2.a());
  }

  /**
   * Stateless, so a new instance per chain costs little and keeps T inferred.
   */
  public static <T> SchedulerTransformer<T> create() {
    return new SchedulerTransformer<>();
  }

}
