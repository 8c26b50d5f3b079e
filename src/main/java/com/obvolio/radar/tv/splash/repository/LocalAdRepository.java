/*
 * Stores the splash ad configuration as JSON in private SharedPreferences under KEY_AD, with a
 * KEY_AVAILABLE flag, and decides from it whether an ad may be shown. The remote repository calls
 * saveAd and then updateAdFiles after downloading pictures. The presenter calls hasAd, getCachedAd
 * and markAdShown. Per-item lastShowTime and fileUrl carry over refreshes by matching
 * launchScreenId, and every write uses synchronous commit().
 */
package com.obvolio.radar.tv.splash.repository;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.splash.SplashAd;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.splash.cache.AdFileHelper;
import com.obvolio.radar.tv.util.JsonUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.rx.RxHelper;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class LocalAdRepository implements AdRepository {
    private final static String PREFS_NAME = "com.obvolio.radar.tv.m.d.b.a";

    public LocalAdRepository() {
        ObvoLioApi.ApiClient.getService();
    }

    private SharedPreferences getPrefs() {
        return App.getAppContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A config counts as cached only if KEY_AVAILABLE is true and KEY_AD is non-empty; otherwise
     * null is returned. saveAd(null) clears only the flag, so the old JSON stays but is ignored.
     */
    private SplashAd readCachedAd() {
        SplashAd ad;
        SharedPreferences prefs = getPrefs();
        boolean available = prefs.getBoolean("KEY_AVAILABLE", false);
        String fallbackAdJson = prefs.getString("KEY_AD", "");
        if (!available || TextUtils.isEmpty(fallbackAdJson)) {
            ad = null;
        } else {
            ad = JsonUtil.fromJson(fallbackAdJson, SplashAd.class);
        }
        return ad;
    }

    public void saveAd(SplashAd ad) {
        SharedPreferences prefs = getPrefs();
        if (ad == null) {
            prefs.edit().putBoolean("KEY_AVAILABLE", false).commit();
        } else {
            // keep show time and local file of ads that are already cached
            SplashAd murmur = readCachedAd();
            if (murmur != null) {
                List<SplashAd.Ad> murmurAds = murmur.getAds();
                SplashAd.Ad murmurAd;
                for (int i = 0; i < murmurAds.size(); ++i) {
                    murmurAd = murmurAds.get(i);

                    for (int i1 = 0; i1 < ad.getAds().size(); ++i1) {
                        SplashAd.Ad serverAd = ad.getAds().get(i1);
                        // Matching is by launchScreenId: an ad the server sends again keeps its
                        // last show time and local picture path, so showing rules carry over a
                        // refresh, while unmatched items keep what the server sent.
                        if (TextUtils.equals(murmurAd.getLaunchScreenId(), serverAd.getLaunchScreenId())) {
                            copyAdState(serverAd, murmurAd);
                        }
                    }


                }
            }
            // commit writes synchronously, so the merged config is stored before the caller starts
            // downloading pictures.
            prefs.edit().putString("KEY_AD", JsonUtil.toJson(ad))
                    .putBoolean("KEY_AVAILABLE", true).commit();
        }
    }

    /**
     * Same read as readCachedAd, wrapped by RxHelper.fromSupplier into an Observable for the
     * presenter's scheduler chain; a missing config yields null, which the presenter turns into
     * hideSplash.
     */
    public rx.Observable<SplashAd> getCachedAd() {
        return RxHelper.fromSupplier(new RxHelper.Supplier<SplashAd>() {
            @Override
            public SplashAd get() throws Exception {
                SplashAd ad;
                SharedPreferences prefs = getPrefs();
                boolean available = prefs.getBoolean("KEY_AVAILABLE", false);
                String fallbackAdJson = prefs.getString("KEY_AD", "");
                if (!available || TextUtils.isEmpty(fallbackAdJson)) {
                    ad = null;
                } else {
                    ad = JsonUtil.fromJson(fallbackAdJson, SplashAd.class);
                }
                return ad;
            }
        });
    }

    /**
     * Called after pictures are downloaded; writes the given config, whose items now carry local
     * file paths, in place of the one saveAd stored.
     */
    public void updateAdFiles(SplashAd ad) {
        SplashAd murmur = readCachedAd();
        if (murmur != null) {
            List<SplashAd.Ad> murmurAds = murmur.getAds();
            SplashAd.Ad murmurAd;
            SplashAd.Ad serverAd;
            for (int i = 0; i < murmurAds.size(); i++) {
                murmurAd = murmurAds.get(i);
                for (int i1 = 0; i1 < ad.getAds().size(); i1++) {
                    serverAd = ad.getAds().get(i1);
                    if (TextUtils.equals(murmurAd.getLaunchScreenId(), serverAd.getLaunchScreenId())) {
                        murmurAd.setFileUrl(serverAd.getFileUrl());
                    }
                }
            }
        }
        writeAd(ad);

    }

    /**
     * Copies only lastShowTime and fileUrl from the cached item onto the server item; every other
     * field stays as the server sent it.
     */
    private void copyAdState(SplashAd.Ad serverAd, SplashAd.Ad murmurAd) {
        serverAd.setLastShowTime(murmurAd.getLastShowTime());
        serverAd.setFileUrl(murmurAd.getFileUrl());
    }

    /**
     * Marks that ad has been shown.
     */
    public void markAdShown(SplashAd ad) {
        // Every item gets the same timestamp, so after one show type "1" items stop being showable
        // and type "2" items wait until the calendar day changes.
        long time = System.currentTimeMillis();
        for (int i = 0; i < ad.getAds().size(); ++i) {
            ad.getAds().get(i).setLastShowTime(time);
        }
        getPrefs().edit().putString("KEY_AD", JsonUtil.toJson(ad))
                .putBoolean("KEY_AVAILABLE", true).commit();
    }

    private void writeAd(SplashAd ad) {
        SharedPreferences prefs = getPrefs();
        if (ad == null) {
            prefs.edit().putBoolean("KEY_AVAILABLE", false).commit();
        } else {
            prefs.edit().putString("KEY_AD", JsonUtil.toJson(ad))
                    .putBoolean("KEY_AVAILABLE", true).commit();
        }
    }


    /**
     * @return true if local cache has fresh ad configuration that can be shown,
     * false otherwise
     */
    public boolean hasAd() {
        // Any exception, such as unparsable JSON or a null ad list, ends in false, so a broken
        // cache hides the splash instead of crashing.
        try {
            SharedPreferences prefs = getPrefs();
            boolean available = prefs.getBoolean("KEY_AVAILABLE", false);
            String fallbackAdJson = prefs.getString("KEY_AD", "");
            if (!available || TextUtils.isEmpty(fallbackAdJson)) {
                return false;
            }
            SplashAd ad = JsonUtil.fromJson(fallbackAdJson, SplashAd.class);
            for (SplashAd.Ad it : ad.getAds()) {
                LogUtil.log("debug_log", String.format("id : %s , type : %s, lastShowTime : %d, currentTime : %d ",
                        it.getLaunchScreenId(), it.getType(), it.getLastShowTime(), System.currentTimeMillis()));
                // An item counts only if its picture is already on disk under the URL's cached
                // name.
                File found = AdFileHelper.findCachedPic(App.getAppContext(), it.getImageUrl());
                if (found == null) continue;
                // The first type "1" item with a picture decides the result on its own: true only
                // if it was never shown, and later items are not checked.
                if ("1".equals(it.getType())) {
                    return it.getLastShowTime() == 0;
                } else if ("2".equals(it.getType())) {
                    long lastDay = it.getLastShowTime();
                    if (lastDay == 0) {
                        return true;
                    }
                    // Type "2" shows once per day. The year and the day of the year are compared,
                    // in the device's default time zone.
                    Calendar c = Calendar.getInstance(Locale.US);
                    c.setTimeInMillis(lastDay);

                    int d1 = c.get(Calendar.DAY_OF_YEAR);
                    int y1 = c.get(Calendar.YEAR);

                    c.setTimeInMillis(System.currentTimeMillis());

                    int d2 = c.get(Calendar.DAY_OF_YEAR);
                    int y2 = c.get(Calendar.YEAR);

                    // Example: last shown at 23:50 on 31 December, now 00:10 on 1 January; the day
                    // of the year goes from 365 or 366 to 1 and the years differ, so true. If it
                    // was shown earlier the same day, the loop moves on to the next item; items of
                    // other types are skipped.
                    if (d1 != d2 || y1 != y2) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.log("debug_log", "AdLocalRepository,hasAd: ", e);
        }
        return false;
    }


}
