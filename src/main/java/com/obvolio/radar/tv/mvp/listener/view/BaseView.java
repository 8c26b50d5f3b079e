package com.obvolio.radar.tv.mvp.listener.view;

import android.content.Context;

/**
 * Common view contract: the context plus loading, network-error and empty states.
 */
public interface BaseView {

  Context getContext();

  void showLoading();

  void hideLoading();

  void showNetworkError();

  void showEmptyState();
}
