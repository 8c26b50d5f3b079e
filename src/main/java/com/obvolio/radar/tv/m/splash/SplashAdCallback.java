/*
 * View callbacks for the splash screen: hide it or show a given ad, plus AuthErrorListener's
 * callbacks.
 */
package com.obvolio.radar.tv.m.splash;

import com.obvolio.radar.tv.bean.splash.SplashAd;
import com.obvolio.radar.tv.presenter.AuthErrorListener;

public interface SplashAdCallback extends AuthErrorListener {

    void hideSplash();

    void showAd(SplashAd ad);
}
