/*
 * View contract for contact search: it receives the sectioned result list, the empty state for a
 * blank keyword, and auth-error callbacks.
 */
package com.obvolio.radar.tv.m.search;

import com.obvolio.radar.tv.presenter.AuthErrorListener;

import java.util.List;

public interface ContactSearchView extends AuthErrorListener {


    /**
     * 显示搜索出来的结果
     *
     * @param list 搜索结果
     */
    void showResults(List<SearchResultItem> list);

    void showEmptyState();
}
