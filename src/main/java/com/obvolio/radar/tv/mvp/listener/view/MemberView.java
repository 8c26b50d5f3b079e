package com.obvolio.radar.tv.mvp.listener.view;

import com.obvolio.radar.tv.partner.bean.ExchangeInfo;

/**
 * A BaseView that also shows a member's tag, photo and detail, each from an ExchangeInfo.
 */
public interface MemberView extends BaseView{

  void showPartnerInfo(ExchangeInfo memberTag);

  void showExchangeResult(ExchangeInfo memberPhoto);

  void showClaimResult(ExchangeInfo memberDetail);

  void showWarning(String msg);

  void showToast(String msg);
}
