package common.recycler.adapter.base;

import common.recycler.adapter.RecyclerViewHolder;

/**
 * One kind of row of an AdapterDataSource: its layout, which items it shows, and how it binds
 * them. A delegate implements one of each pair of names.
 */
public interface ItemViewDelegate<T> {
    default int getLayoutId() {
        return getLayoutResId();
    }

    default int getLayoutResId() {
        return getLayoutId();
    }

    default boolean isForItem(T item, int position) {
        return isForViewType(item, position);
    }

    default boolean isForViewType(T item, int position) {
        return isForItem(item, position);
    }

    default void bindView(RecyclerViewHolder holder, T item, int position) {
        convert(holder, item, position);
    }

    default void convert(RecyclerViewHolder holder, T item, int position) {
        bindView(holder, item, position);
    }
}
