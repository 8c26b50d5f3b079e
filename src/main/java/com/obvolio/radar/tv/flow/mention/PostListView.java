/*
 * Contract for a paged post list: load more, refresh, report whether more posts exist, and accept
 * a loading listener.
 */
package com.obvolio.radar.tv.flow.mention;

import com.obvolio.radar.tv.flow.listeners.LoadingListener;

public interface PostListView {
    void loadMore();

    void refresh();

    boolean hasMore();

    void setPresenterListener(LoadingListener listener);

}
