/*
 * A chain-of-responsibility contract. Each filter reads the chain's gifts and may call proceed to
 * pass a list to the next filter, returning the final list.
 */
package com.obvolio.radar.tv.service.gift.filter;

import com.obvolio.radar.tv.gift.data.GiftItemInfo;

import java.util.List;

public interface GiftFilter {

    interface FilterChain {
        List<GiftItemInfo> getGifts();

        List<GiftItemInfo> proceed(List<GiftItemInfo> gifts);
    }


    List<GiftItemInfo> filter(GiftFilter.FilterChain chain);

}
