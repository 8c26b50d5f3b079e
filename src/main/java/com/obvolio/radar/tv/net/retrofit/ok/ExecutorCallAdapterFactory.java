/*
 * A Retrofit CallAdapter factory that wraps each Call so that enqueue runs the blocking execute on
 * backgroundExecutor and delivers the result on callbackExecutor. Non-2xx responses are reported
 * as HttpException failures. Cancelling only sets a flag, which is checked before enqueue, before
 * the background execute and before each callback dispatch.
 */
package com.obvolio.radar.tv.net.retrofit.ok;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import okhttp3.Request;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

public final class ExecutorCallAdapterFactory extends CallAdapter.Factory {

  final Executor callbackExecutor;
  final Executor backgroundExecutor;

  public ExecutorCallAdapterFactory(Executor callbackExecutor, Executor backgroundExecutor) {
    this.callbackExecutor = callbackExecutor;
    this.backgroundExecutor = backgroundExecutor;
  }

  @Override
  public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
    // Returning null for any other return type lets Retrofit try the next adapter factory.
    if (getRawType(returnType) != Call.class) {
      return null;
    }
    // For example, Call<User> gives the response type User.
    final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);

    return new CallAdapter<Object, Call<?>>() {
      @Override
      public Type responseType() {
        return responseType;
      }

      @Override
      public Call<Object> adapt(Call<Object> call) {
        return new ExecutorCallbackCall<>(callbackExecutor, backgroundExecutor, call);
      }
    };
  }

  static final class ExecutorCallbackCall<T> implements Call<T> {
    final Executor callbackExecutor;
    final Executor backgroundExecutor;
    final Call<T> delegate;
    /**
     * The flag is volatile because cancel and the background runnable read and write it on
     * different threads.
     */
    private volatile boolean canceled;

    ExecutorCallbackCall(Executor callbackExecutor, Executor backgroundExecutor, Call<T> delegate) {
      this.callbackExecutor = callbackExecutor;
      this.backgroundExecutor = backgroundExecutor;
      this.delegate = delegate;
    }

    @Override
    public synchronized void cancel() {
      // Only the flag is set; the delegate is not cancelled. A request already running completes,
      // and the notify checks drop its result.
      canceled = true;
    }

    @Override
    public void enqueue(final Callback<T> callback) {
      if (callback == null) {
        throw new NullPointerException("callback == null");
      } else if (canceled) {
        return;
      }

      backgroundExecutor.execute(new Runnable() {
        @Override
        public void run() {
          try {
            // This is checked again because cancel may happen between enqueue and the moment the
            // runnable starts.
            if (canceled) {
              return;
            }
            Response<T> response = delegate.execute();
            // isSuccessful means a 2xx status. Any other status becomes an HttpException failure.
            if (response.isSuccessful()) {
              notifySuccess(ExecutorCallbackCall.this, response, callback);
            } else {
              HttpException exception = new HttpException(response);
              notifyFailure(ExecutorCallbackCall.this, exception, callback);
            }
          } catch (Exception e) {
            // This covers IOExceptions from execute and any runtime exception it throws.
            notifyFailure(ExecutorCallbackCall.this, e, callback);
          }
        }
      });
    }

    @Override
    public Response<T> execute() throws IOException {
      if (canceled) {
        // A cancelled call returns null rather than throwing, so callers of execute must handle
        // null.
        return null;
      }
      return delegate.execute();
    }

    @Override
    public boolean isCanceled() {
      return canceled;
    }

    @Override
    public boolean isExecuted() {
      return delegate.isExecuted();
    }

    @Override
    public Request request() {
      return delegate.request();
    }

    @Override
    public okio.Timeout timeout() {
      return delegate.timeout();
    }

    @Override
    public Call<T> clone() {
      // The clone wraps a fresh clone of the delegate and starts out not cancelled.
      return new ExecutorCallbackCall<>(callbackExecutor, backgroundExecutor, delegate.clone());
    }

    private void notifySuccess(final Call<T> call, final Response<T> response, final Callback<T> callback) {
      // The flag is checked on the background thread before the hand-off, so a cancel that lands
      // after this check still gets the callback.
      if (call.isCanceled()) {
        return;
      }


      callbackExecutor.execute(new Runnable() {
        @Override
        public void run() {
          callback.onResponse(call, response);
        }
      });
    }

    private void notifyFailure(final Call<T> call, final Throwable throwable, final Callback<T> callback) {
      if (call.isCanceled()) {
        return;
      }

      callbackExecutor.execute(new Runnable() {
        @Override
        public void run() {
          callback.onFailure(call, throwable);
        }
      });
    }
  }
}
