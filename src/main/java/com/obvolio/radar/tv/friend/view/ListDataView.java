package com.obvolio.radar.tv.friend.view;

import com.obvolio.radar.tv.bean.LastStreamInfo;
import com.obvolio.radar.tv.presenter.AuthErrorListener;
import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;

import java.util.List;

/**
 * Shared list-screen contract for element type E. IMMessageView, FlowPostView and UserInfoView all
 * use it with IMMessageWrap.
 */
public interface ListDataView<E> extends AuthErrorListener {

    void showFeaturedItem(FeaturedItemInfo featuredItemInfo);

    void showPosition(int position);

    void showTotal(int total);

    void showRank(int Rank);

    /**
     * Reports whether the row at position is currently on screen.
     */
    boolean isItemVisible(int position);

    /**
     * showListPage sets the list with its total, and appendListPage adds a later page with an
     * updated total.
     */
    void showListPage(List<E> e, int total);

    void appendListPage(List<E> items, int total);

    void appendList(List<E> items);

    void setLoadingVisible(boolean isLoading);

    void showRefreshDone();

    void showLoadMoreDone();

    void showRefreshList(List<E> items);

    void showErrorCode(int errorCode);

    void showCount(int count);

    void showStreamStatus(String uid, int live_status, int type);

    void showLastStream(String uid, LastStreamInfo lastStreamInfo);

    void showListPageRange(List<E> content, int rand, int i);
}
