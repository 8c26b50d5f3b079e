package com.obvolio.radar.tv.service.gift.callback;

import com.obvolio.radar.tv.gift.data.GiftItemInfo;

import java.util.List;

/**
 * Receives the gift dictionary once it is loaded and stored, or the failure with its text.
 */
public interface GiftDictionaryListener {
    void onDictionaryLoaded(List<GiftItemInfo> gifts);

    void onFailure(Exception e, String errorMsg);
}
