/*
 * Fetches the splash config from the API and, as a side effect of each emitted config, stores it
 * locally, downloads its pictures and records their local paths. It writes into the
 * LocalAdRepository instance passed in. The downloads are synchronous and run on whatever thread
 * the fetch emits on.
 */
package com.obvolio.radar.tv.splash.repository;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.splash.SplashAd;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.network.upload.HttpUploader;
import com.obvolio.radar.tv.splash.cache.AdFileHelper;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.Response;

/**
 * Fetch and save remote splash data context.
 */
public class RemoteAdRepository implements AdRepository {
    private final LocalAdRepository localRepository;
    private ObvoLioApi api;

    public RemoteAdRepository(LocalAdRepository localRepository) {
        this.localRepository = localRepository;
        api = ObvoLioApi.ApiClient.getService();
    }

    public rx.Observable<SplashAd> fetchAd() {
        return api.getLaunchAd("dictLaunch").doOnNext(new rx.functions.Action1<SplashAd>() {
            @Override
            public void call(SplashAd ad) {
                // saveAd runs first, so the new config inherits stored show times and file paths
                // before downloads replace any paths.
                localRepository.saveAd(ad);
                downloadAdImages(ad);
            }
        });
    }

    private void downloadAdImages(SplashAd ad) {
        for (SplashAd.Ad item : ad.getAds()) {
            File foundFile = AdFileHelper.findCachedPic(App.getAppContext(),item.getImageUrl());
            long lastModify = foundFile == null ? 0 : foundFile.lastModified();
            long currentSecond = System.currentTimeMillis();
            LogUtil.log("debug_log", "downloadAdPic: " + lastModify);
            // Re-downloads when the cached file is missing or older than 86,400,000 ms (24 hours):
            // a file modified 30 hours ago gives 108,000,000 and is fetched again, while one
            // modified 2 hours ago is reused. A missing file gives lastModify 0, so the else
            // branch always has a file.
            if (currentSecond - lastModify > 24 * 3600 * 1000L) {
                try {
                    Response response = HttpUploader.getSync(item.getImageUrl());
                    File file = AdFileHelper.getPicFile(App.getAppContext(),item.getImageUrl());
                    boolean flag = AdFileHelper.saveBody(file, response.body());
                    // If saving fails, the item keeps any path copied from the earlier cache by
                    // saveAd.
                    if (flag) {
                        item.setFileUrl(file.getAbsolutePath());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtil.log("debug_log", "AdNetRepository,downloadAdPic: ", e);
                }
            } else {
                item.setFileUrl(foundFile.getAbsolutePath());
            }

        }
        // Stores the config with the recorded file paths, replacing the one written by saveAd.
        localRepository.updateAdFiles(ad);
    }
}
