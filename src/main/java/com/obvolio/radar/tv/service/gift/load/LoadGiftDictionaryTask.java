/*
 * Reads every stored gift through GiftInfoDao on its own thread, hands the list to the callback,
 * then runs it through a filter chain of AnimationDownloadFilter followed by PassThroughFilter. A
 * missing context, a null or empty result and any exception end in callback.onFailure; a stop
 * request made before the read ends the thread silently.
 */
package com.obvolio.radar.tv.service.gift.load;

import android.content.Context;

import com.obvolio.radar.tv.dao.GiftInfoDao;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.service.base.StoppableThread;
import com.obvolio.radar.tv.service.gift.callback.GiftLoadCallback;
import com.obvolio.radar.tv.service.gift.filter.AnimationDownloadFilter;
import com.obvolio.radar.tv.service.gift.filter.GiftFilter;
import com.obvolio.radar.tv.service.gift.filter.GiftFilterChain;
import com.obvolio.radar.tv.service.gift.filter.PassThroughFilter;
import com.obvolio.radar.tv.util.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

public class LoadGiftDictionaryTask extends StoppableThread {

    private GiftLoadCallback callback;

    private Context context;

    public LoadGiftDictionaryTask(GiftLoadCallback clb, Context ctx) {
        this.callback = clb;
        this.context = ctx;
        this.setName("LoadGiftDictionaryTask");
    }

    @Override
    public void run() {

        // Without a context nothing can be read, and the failure can be reported only if a
        // callback exists.
        if (context == null || callback == null) {
            if (callback != null) {
                callback.onFailure(null, "");
            }
            return;
        }

        if (!getRunning()) {
            return;
        }

        try {
            List<GiftItemInfo> topGiftList = new GiftInfoDao(context).findAll();
            if (topGiftList != null && topGiftList.size() != 0) {
                // The callback gets the list before filtering starts, so if a filter later throws,
                // the same callback receives onGiftsLoaded and then onFailure.
                callback.onGiftsLoaded(topGiftList);
                List<GiftFilter> topGiftFilters = new ArrayList<>();
                topGiftFilters.add(new AnimationDownloadFilter());
                topGiftFilters.add(new PassThroughFilter());
                GiftFilterChain chain = new GiftFilterChain(topGiftFilters, topGiftList, 0);
                chain.proceed(topGiftList);
            } else {
                callback.onFailure(null, "");
                // No stored gifts: reset the saved version so the dictionary is fetched again
                PrefsUtil.putString(context, "gift_version", "");

            }
        } catch (Exception e) {
            e.printStackTrace();
            // This path passes the exception with a null message, while the other failure paths
            // pass null and an empty string.
            callback.onFailure(e, null);
        }
    }

}
