/*
 * Ends the chain by returning the chain's gifts without calling proceed, so any filters after it
 * never run.
 */
package com.obvolio.radar.tv.service.gift.filter;

import com.obvolio.radar.tv.gift.data.GiftItemInfo;

import java.util.List;

public class PassThroughFilter implements GiftFilter {
    @Override
    public List<GiftItemInfo> filter(GiftFilter.FilterChain chain) {
        return chain.getGifts();
    }
}
