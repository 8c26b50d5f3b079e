/*
 * Bridges the gift service callbacks to the holder's Handler. Dictionary results post what 100
 * with the gift list, or -100 with the error message. Item-list results post 101 with the gifts,
 * or -101 with the message. The service comes from the GiftServiceProvider singleton, so every
 * loader shares one service, and destroyService affects requests started through any loader.
 */
package com.obvolio.radar.tv.service.gift.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.service.base.HandlerHolder;
import com.obvolio.radar.tv.service.gift.callback.GiftDictionaryListener;
import com.obvolio.radar.tv.service.gift.callback.GiftLoadCallback;
import com.obvolio.radar.tv.service.gift.provider.GiftService;
import com.obvolio.radar.tv.service.gift.provider.GiftServiceProvider;

import java.util.List;

public class GiftDictionaryLoader extends HandlerHolder {

    private GiftService giftService;

    /**
     * The cast depends on the provider creating a GiftServiceImpl. A null context yields a null
     * service, and then both load methods return false.
     */
    public GiftDictionaryLoader(Context context, Handler handler) {
        super(context, handler);
        // 初始化
        giftService = (GiftService) GiftServiceProvider.getInstance(context);
    }

    /**
     * Messages are sent from whatever thread the service calls back on. The Handler delivers them
     * on its own looper thread.
     */
    private GiftDictionaryListener dictionaryCallback = new GiftDictionaryListener() {
        @Override
        public void onDictionaryLoaded(List<GiftItemInfo> gifts) {
            Message msg = getHandler().obtainMessage(100, gifts);
            getHandler().sendMessage(msg);
        }

        @Override
        public void onFailure(Exception e, String errorMsg) {
            // The exception is dropped and only the message reaches the handler.
            // GiftDictionaryResponseCallback always passes an empty string here.
            Message msg = getHandler().obtainMessage(-100, errorMsg);
            getHandler().sendMessage(msg);
        }
    };

    private GiftLoadCallback itemsCallback = new GiftLoadCallback() {
        @Override
        public void onFailure(Exception e, String errorMsg) {
            Message msg = getHandler().obtainMessage(-101, errorMsg);
            getHandler().sendMessage(msg);
        }

        @Override
        public void onGiftsLoaded(List<GiftItemInfo> gifts) {
            Message msg = getHandler().obtainMessage(101, gifts);
            getHandler().sendMessage(msg);
        }
    };

    public void destroyService() {
        if (giftService != null) {
            giftService.destroy();
        }
    }

    /**
     * Returns false only when no service was obtained. Otherwise it returns the service's result,
     * which GiftServiceImpl always sets to true.
     */
    public boolean loadDictionary() {
        if (giftService != null) {
            return giftService.loadDictionary(dictionaryCallback);
        }
        return false;
    }

    // Load the gift item list
    public boolean loadGiftItems() {
        if (giftService != null) {
            return giftService.loadGiftItems(itemsCallback);
        }
        return false;
    }
}
