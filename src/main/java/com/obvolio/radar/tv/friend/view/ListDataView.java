/*
 * Generic list-screen contract for row type E, shared by the chat and profile views. Presenters
 * push data to it as whole lists, appended pages, single-row changes or removals, and inserted
 * ranges. They also drive scrolling, loading state, counts, upload progress and last-stream info
 * through it.
 */
package com.obvolio.radar.tv.friend.view;

import com.obvolio.radar.tv.bean.LastStreamInfo;
import com.obvolio.radar.tv.presenter.AuthErrorListener;
import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;

import java.util.List;

public interface ListDataView<E> extends AuthErrorListener {

    void showFeaturedItem(FeaturedItemInfo featuredItemInfo);

    void showPosition(int position);

    void showTotal(int total);

    void scrollToItem(int position);

    /**
     * The only method that returns a value: the view answers whether the row at position is
     * currently on screen.
     */
    boolean isItemVisible(int position);

    /**
     * showItemChanged and showItemRemoved set the list, then notify the one row at position as
     * changed or removed.
     */
    void showItemChanged(List<E> items, int position);

    void showItemRemoved(List<E> items, int position);

    void appendList(List<E> items);

    void setLoadingVisible(boolean isLoading);

    void smoothScrollToLast();

    void closeChat();

    void showRefreshList(List<E> items);

    void smoothScrollToItem(int position);

    void showCount(int count);

    void showUploadProgress(String uuid, int percent, int position);

    void showLastStream(String uid, LastStreamInfo lastStreamInfo);

    void showItemsInserted(List<E> items, int start, int count);
}
