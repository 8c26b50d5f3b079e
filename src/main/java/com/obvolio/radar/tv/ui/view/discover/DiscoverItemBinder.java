package com.obvolio.radar.tv.ui.view.discover;

/**
 * Marks a discover card view by the kind of item it shows: a whole DiscoverItem, or one
 * DiscoverType entry of it.
 */
public interface DiscoverItemBinder<T> {
}
