/*
 * Runs gift loads while keeping only the newest request of each kind live. Starting a dictionary
 * load disables the previous response callback, and starting an item load flags the previous task
 * as not running. The dictionary request sends the stored "gift_version" to the server, and the
 * response callback updates that value later. destroy disables the current callback and task and
 * drops both references.
 */
package com.obvolio.radar.tv.service.gift.provider;

import android.content.Context;

import com.obvolio.radar.tv.data.cache.NetworkManager;
import com.obvolio.radar.tv.service.gift.callback.GiftDictionaryListener;
import com.obvolio.radar.tv.service.gift.callback.GiftLoadCallback;
import com.obvolio.radar.tv.service.gift.dictionary.response.GiftDictionaryResponseCallback;
import com.obvolio.radar.tv.service.gift.load.LoadGiftDictionaryTask;
import com.obvolio.radar.tv.util.PrefsUtil;

import java.util.concurrent.ExecutorService;

public class GiftServiceImpl implements GiftService {

    // thread pool
    private ExecutorService executor = null;
    // task that loads the gift items
    private LoadGiftDictionaryTask itemsTask = null;
    // response callback for network request
    private GiftDictionaryResponseCallback dictionaryResponseCallback;

    private Context context;

    public GiftServiceImpl(Context mContext) {
        this.context = mContext;
    }

    @Override
    public boolean loadDictionary(GiftDictionaryListener listener) {
        if (dictionaryResponseCallback != null) {
            // The old request is not cancelled and may still complete. Its callback, however, no
            // longer notifies its listener or runs the filter chain.
            dictionaryResponseCallback.setEnabled(false);
            dictionaryResponseCallback = null;
        }
        dictionaryResponseCallback = new GiftDictionaryResponseCallback(listener);
        // Read on every call, so the version saved by the previous successful response is sent
        // with this request.
        String version = PrefsUtil.getString(context, "gift_version");
        NetworkManager.getGiftDictForUser(context, "all", version, dictionaryResponseCallback);
        return true;
    }

    @Override
    public void destroy() {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
        executor = null;
        // The task is flagged as not running and released, so a later loadGiftItems call creates a
        // fresh one.
        if (itemsTask != null) {
            itemsTask.setRunning(false);
            itemsTask = null;
        }
        if (dictionaryResponseCallback != null) {
            dictionaryResponseCallback.setEnabled(false);
            dictionaryResponseCallback = null;
        }
    }

    @Override
    public boolean loadGiftItems(GiftLoadCallback callback) {
        if (itemsTask != null) {
            itemsTask.setRunning(false);
            itemsTask = null;
        }
        // A new task is created for each call and bound to this call's callback. It is started
        // right away, after any previous task has been flagged as not running.
        itemsTask = new LoadGiftDictionaryTask(callback, context);
        itemsTask.start();
        return true;
    }

}
