/*
 * Decides at startup whether a cached splash ad is shown, then refreshes the ad configuration.
 * loadSplashAd asks LocalAdRepository.hasAd for a showable ad and reads the cached config through
 * an Observable. It then either shows the ad and records the show time, or hides the splash. Only
 * after that read emits does preloadAd fetch a new config through RemoteAdRepository, which saves
 * it and downloads pictures into the same local repository instance, so the next launch sees the
 * result.
 */
package com.obvolio.radar.tv.splash;

import com.obvolio.radar.tv.bean.splash.SplashAd;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.splash.repository.LocalAdRepository;
import com.obvolio.radar.tv.splash.repository.RemoteAdRepository;
import com.obvolio.radar.tv.m.splash.SplashAdCallback;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;

public class SplashPresenter {
    private final SplashAdCallback view;
    private final LocalAdRepository localRepository;
    private final RemoteAdRepository remoteRepository;

    public SplashPresenter(SplashAdCallback view) {
        this.view = view;
        localRepository = new LocalAdRepository();
        // The remote repository writes into this same local instance, so the presenter and the
        // remote repository read and write the same preferences.
        remoteRepository = new RemoteAdRepository(localRepository);
    }

    private void preloadAd() {
        // Subscribed on the io scheduler so the fetch, and the saving and downloading in fetchAd's
        // doOnNext, start off the calling thread; the emitted value itself is not used.
        remoteRepository.fetchAd()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new DefaultSubscriber<SplashAd>() {
                    @Override
                    public void onNext(SplashAd ad) {
                    }
                });

    }

    public void loadSplashAd() {
        // show a cached ad if there is one, then refresh it in the background
        if (localRepository.hasAd()) {
            // read cache
            localRepository.getCachedAd()
                    .compose(SchedulerTransformer.<SplashAd>create())
                    .subscribe(new DefaultSubscriber<SplashAd>() {
                        @Override
                        public void onNext(SplashAd ad) {
                            if (ad == null) {
                                // hide
                                view.hideSplash();
                            } else {
                                // show
                                showAd(ad);
                            }
                            // go on fetching
                            preloadAd();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            LogUtil.log("debug_log", "AdPresenter,onError: ", e);
                            // Hiding the splash lets startup continue when the cached config
                            // cannot be read.
                            view.hideSplash();
                        }
                    });
        } else {
            // No showable ad: the splash is hidden at once, and no background refresh is started
            // on this path.
            view.hideSplash();
        }
    }


    private void showAd(SplashAd ad) {
        // The view shows the ad before markAdShown stamps it, so a failing write does not stop the
        // ad from appearing.
        view.showAd(ad);
        localRepository.markAdShown(ad);
    }


}
