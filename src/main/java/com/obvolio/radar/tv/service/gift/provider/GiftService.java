package com.obvolio.radar.tv.service.gift.provider;

import com.obvolio.radar.tv.service.base.Destroyable;
import com.obvolio.radar.tv.service.gift.callback.GiftDictionaryListener;
import com.obvolio.radar.tv.service.gift.callback.GiftLoadCallback;

/**
 * Both loads hand results to the given listener or callback. destroy releases pending work.
 */
public interface GiftService extends Destroyable {

    // Load the gift dictionary over the network
    boolean loadDictionary(GiftDictionaryListener listener);

    // Load the gift item list
    boolean loadGiftItems(GiftLoadCallback callback);

}
