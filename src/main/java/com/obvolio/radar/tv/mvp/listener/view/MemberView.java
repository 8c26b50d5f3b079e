package com.obvolio.radar.tv.mvp.listener.view;

import com.obvolio.radar.tv.partner.bean.ExchangeInfo;

/**
 * A BaseView that also shows a member's tag, photo and detail, each from an ExchangeInfo.
 */
public interface MemberView extends BaseView{

  void showMemberTag(ExchangeInfo memberTag);

  void showMemberPhoto(ExchangeInfo memberPhoto);

  void showMemberDetail(ExchangeInfo memberDetail);

  void showWarning(String msg);

  void showToast(String msg);
}
