/*
 * Handles the gift dictionary HTTP reply. It parses the body as a code response, then parses a
 * gift list from its data. It stores any returned version under "gift_version" and replaces the
 * gifts held by GiftInfoDao with the new list. It then notifies the listener and runs the list
 * through a filter chain that starts animation downloads. Each listener call is skipped once the
 * inherited enabled flag is off, so a superseded or destroyed request stays silent. The local
 * store is still rewritten in that case, but the filter chain does not run.
 */
package com.obvolio.radar.tv.service.gift.dictionary.response;

import android.text.TextUtils;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.dao.GiftInfoDao;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.gift.data.GiftListResult;
import com.obvolio.radar.tv.giftcenter.parse.GiftListParser;
import com.obvolio.radar.tv.service.base.CancellableCallback;
import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;
import com.obvolio.radar.tv.service.gift.callback.GiftDictionaryListener;
import com.obvolio.radar.tv.service.gift.filter.AnimationDownloadFilter;
import com.obvolio.radar.tv.service.gift.filter.GiftFilter;
import com.obvolio.radar.tv.service.gift.filter.GiftFilterChain;
import com.obvolio.radar.tv.service.gift.filter.PassThroughFilter;
import com.obvolio.radar.tv.service.parser2.CodeResponseParser;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class GiftDictionaryResponseCallback extends CancellableCallback {

    private GiftDictionaryListener listener;

    public GiftDictionaryResponseCallback(GiftDictionaryListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {

        // Logged before the enabled check, so failures of a disabled callback are still recorded.
        LogUtil.log("debug_log","GiftDictionaryResponseCallback-->dictGift:"+e.getMessage());
        if (!getEnabled()) return;
        if (listener != null) {
            listener.onFailure(e, "");
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {

        // OkHttp's string() reads the whole body and closes it, so the body can be read only this
        // once.
        String res = response.body().string();
        LogUtil.log("debug_log","GiftDictionaryResponseCallback-->dictGift: res"+res);

        CodeResponseDataInfo giftDictionaryResponse = CodeResponseParser.parse(res);
        // An unparseable body and a reply whose state flag is false are both reported as failure,
        // with a null exception and an empty message.
        if (giftDictionaryResponse == null || !giftDictionaryResponse.isState()) {
            if (!getEnabled()) return;
            if (listener != null) {
                listener.onFailure(null, "");
            }
            return;
        }

        // parse the gift list
        GiftListResult result = GiftListParser.parseGiftList(giftDictionaryResponse.getData());
        if(result == null){
            if (!getEnabled()) return;
            if(listener != null){
                listener.onFailure (null, "");
                return;
            }
        }

        // An unsuccessful gift list ends processing without notifying the listener, and the stored
        // version and gifts are left untouched.
        if(!result.isSuccess()){
            return;
        }

        // The result's message is the dictionary version. GiftServiceImpl.loadDictionary reads it
        // back from "gift_version" and sends it with the next request.
        String version = result.getMessage();
        if(!TextUtils.isEmpty(version)){
            PrefsUtil.putString(App.getAppContext().getApplicationContext(), "gift_version",version);
        }

        List<GiftItemInfo> gifts = result.getGifts();
        if (gifts == null) {
            if (!getEnabled()) return;
            if (listener != null) {
                listener.onFailure(null, "");
            }
            return;
        }

        GiftInfoDao dao = new GiftInfoDao(App.getAppContext());
        // The store is cleared and then each gift is saved in list order. This runs before the
        // enabled check at the end, so it happens even for a callback that has been disabled in
        // the meantime.
        dao.clearAll();
        for(int i = 0;i<gifts.size();i++){
            dao.save(gifts.get(i));
        }

        if (!getEnabled()) return;
        if (listener != null) {
            listener.onDictionaryLoaded(gifts);
        }

        List<GiftFilter>
                filters = new ArrayList<>();

        filters.add(new AnimationDownloadFilter());
        filters.add(new PassThroughFilter());

        // The chain starts at index 0 with the same list. AnimationDownloadFilter starts downloads
        // and hands the list on to PassThroughFilter, which ends the chain. The returned list is
        // not used here.
        GiftFilter.FilterChain filterChain = new GiftFilterChain(filters,gifts,0);

        filterChain.proceed(gifts);

    }
}
