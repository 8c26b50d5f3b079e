package com.obvolio.radar.tv.mvp.listener.view;

import android.content.Context;

/**
 * Common view contract: the context plus a progress indicator and a retry view to show or hide.
 */
public interface BaseView {

  Context getContext();

  void showRetry();

  void hideRetry();

  void hideProgress();

  void showProgress();
}
