package com.obvolio.radar.tv.mvp.listener.view;

import com.obvolio.radar.tv.partner.bean.ExchangeInfo;

/**
 * A BaseView that also shows the exchange info and the result of an exchange or a claim, each
 * from an ExchangeInfo.
 */
public interface MemberView extends BaseView{

  void showPartnerInfo(ExchangeInfo info);

  void showExchangeResult(ExchangeInfo info);

  void showClaimResult(ExchangeInfo info);

  void showWarning(String msg);

  void showToast(String msg);
}
