/*
 * Each chain node holds the shared filter list, the gifts it was given, and the index of the
 * filter it runs next.
 */
package com.obvolio.radar.tv.service.gift.filter;

import com.obvolio.radar.tv.gift.data.GiftItemInfo;

import java.util.List;

public class GiftFilterChain implements GiftFilter.FilterChain {

    private final List<GiftFilter> filters;
    private List<GiftItemInfo> gifts;

    private int index = 0;

    public GiftFilterChain(List<GiftFilter> filters, List<GiftItemInfo> gifts, int index) {
        this.filters = filters;
        this.index = index;
        this.gifts = gifts;
    }

    @Override
    public List<GiftItemInfo> getGifts() {
        return gifts;
    }

    @Override
    public List<GiftItemInfo> proceed(List<GiftItemInfo> gifts) {
        // Past the last filter the given list is returned, so an empty filter list returns its
        // input unchanged. Otherwise filters[index] runs with a new node at index + 1 that holds
        // this list.
        if (index >= filters.size()) return gifts;
        GiftFilter.FilterChain chain = new GiftFilterChain(filters, gifts, index + 1);
        GiftFilter filter = filters.get(index);
        return filter.filter(chain);
    }
}
