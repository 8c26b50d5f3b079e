package com.obvolio.radar.tv.friend.view;

import com.obvolio.radar.tv.bean.RecentContactWrap;
import com.obvolio.radar.tv.presenter.AuthErrorListener;

import java.util.List;

/**
 * Recent-contact screen. showRecentRemoved and showRecentChanged set the list, then notify the
 * row at position as removed or changed.
 */
public interface RecentContactListView extends AuthErrorListener {

    void showRecentRemoved(List<RecentContactWrap> list, int position);

    void showRecentChanged(List<RecentContactWrap> list, int position);

    void setRecentLoading(boolean isLoading);

    void showRecentError(String errorCode);

    void showRecentList(List<RecentContactWrap> items);

    void showRecentTitle(String title);

    void updateUnreadIcon(int unread);

    void scrollToNextUnread();

    void showUnreadCount(Integer count);

}
