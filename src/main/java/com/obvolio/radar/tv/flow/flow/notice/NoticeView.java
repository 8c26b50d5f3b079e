/*
 * Callbacks through which NoticePresenter delivers its results, in addition to those
 * AuthErrorListener declares.
 */
package com.obvolio.radar.tv.flow.flow.notice;

import com.obvolio.radar.tv.flow.bean.FlowNotice;
import com.obvolio.radar.tv.presenter.AuthErrorListener;

import java.util.List;

public interface NoticeView extends AuthErrorListener {

    void showUnreadCount(int count);

    void showNotices(List<FlowNotice> notices);
}
