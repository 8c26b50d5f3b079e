/*
 * A base subscriber that turns an error into a message and passes both to onFail. IOException gets
 * a localized no-network string, HttpException gets its code and message, and a RuntimeException
 * wrapping ErrorResponseException gets the server's message. Anything else uses its own message.
 */
package com.obvolio.radar.tv.net.retrofit.rx;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.presenter.AuthErrorListener;

import java.io.IOException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

/**
 * 统一处理http请求的错误
 */
public abstract class ErrorHandlingSubscriber<T> extends Subscriber<T> {

  private AuthErrorListener mBaseView;

  public ErrorHandlingSubscriber(AuthErrorListener mBaseView) {
    this.mBaseView = mBaseView;
  }

  @Override
  public void onCompleted() {
    // do nothing
  }

  @Override
  public void onError(Throwable e) {
    String msg;
    if (e instanceof IOException) {
      msg = App.getAppContext().getString(R.string.no_netwrok_hint);
    } else if (e instanceof HttpException) {     // HTTP ERROR
      HttpException httpException = (HttpException) e;
      msg = "Http Exception" + httpException.code() + " " + httpException.message();
    } else if (e instanceof RuntimeException && e.getCause() instanceof ErrorResponseException) {
      ErrorResponseException responseException = (ErrorResponseException) e.getCause();
      // Code 309 calls onAuthError and skips onFail, so subclasses never see it. The listener must
      // be non-null for this path.
      if (responseException.getResponse().getCode() == 309) {
        mBaseView.onAuthError();
        return;
      }
      msg = responseException.getResponse().getMessage();
    } else {
      msg = e.getMessage();
    }

    onFail(e, msg);
  }

  protected abstract void onFail(Throwable e, String msg);
}
