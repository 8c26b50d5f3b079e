package com.obvolio.radar.tv.friend.view;

import com.obvolio.radar.tv.bean.RecentContactWrap;
import com.obvolio.radar.tv.presenter.AuthErrorListener;

import java.util.List;

/**
 * Paged recent-contact screen. Show and append carry the total, and showRecentEmpty takes an int
 * visibility rather than a boolean.
 */
public interface RecentContactListView extends AuthErrorListener {

    void showRecentPage(List<RecentContactWrap> list, int total);

    void appendRecentPage(List<RecentContactWrap> appendItems, int total);

    void setRecentLoading(boolean isLoading);

    void showRecentError(String errorCode);

    void showRecentList(List<RecentContactWrap> items);

    void showRecentTitle(String title);

    void showRecentEmpty(int emptyVisibility);

    void showRecentDone();

    void showUnreadCount(Integer count);

}
