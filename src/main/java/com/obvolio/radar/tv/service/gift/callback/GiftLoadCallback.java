/*
 * Receives the outcome of loading the gift item list: either the gifts or a failure with an
 * exception and a message.
 */
package com.obvolio.radar.tv.service.gift.callback;

import com.obvolio.radar.tv.gift.data.GiftItemInfo;

import java.util.List;

public interface GiftLoadCallback {

    void onGiftsLoaded(List<GiftItemInfo> gifts);

    void onFailure(Exception e, String errorMsg);

}
