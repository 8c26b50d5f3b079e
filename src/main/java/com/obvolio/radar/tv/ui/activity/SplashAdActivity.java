/*
 * Shows a splash ad image that the presenter loads, then opens MainActivity and finishes after 3
 * seconds or when the skip button is tapped. The presenter calls back through SplashAdCallback:
 * showAd with the ad, or hideSplash. Every path out goes through skipAd, which cancels the pending
 * hide timer first so MainActivity is not started a second time by the timer.
 */
package com.obvolio.radar.tv.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.splash.SplashAd;
import com.obvolio.radar.tv.splash.SplashPresenter;
import com.obvolio.radar.tv.splash.cache.AdFileHelper;
import com.obvolio.radar.tv.m.splash.SplashAdCallback;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.File;

public class SplashAdActivity extends BaseActivity implements SplashAdCallback, View.OnClickListener {
    private SplashPresenter presenter;
    private Handler handler;
    private Runnable hideRunnable;
    protected View skipAdBtn;
    protected ImageView adImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the activity appears with no enter animation.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_ad);
        // Binding must come before bindSkipButton, because skipAdBtn stays null until ButterKnife
        // fills it.
        ButterKnife.bind(this);
        bindSkipButton();
        handler = new Handler();
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                hideSplash();
            }
        };
        presenter = new SplashPresenter(this);
        presenter.loadSplashAd();
    }

    private void bindSkipButton() {
        skipAdBtn.setOnClickListener(this);
    }

    /**
     * Back is ignored, so the ad can only be left by the timer or the skip button.
     */
    @Override
    public void onBackPressed() {
        // Do nothing
    }

    @Override
    protected void onDestroy() {
        // Removing the timer stops a pending hide from starting MainActivity after this activity
        // is gone.
        handler.removeCallbacks(hideRunnable);
        super.onDestroy();
    }

    private void skipAd() {
        handler.removeCallbacks(hideRunnable);
        goToMain();
        finish();
    }

    private void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    @Override
    public void hideSplash() {
        skipAd();
    }

    @Override
    public void showAd(SplashAd splashAd) {
        // Only the first ad in the list is used.
        final SplashAd.Ad item = splashAd.getAds().get(0);

        String adFilePath = null;
        String fileUrl = item.getFileUrl();
        // 先判断目标路径是否为线上路径
        if (fileUrl == null || !(new File(fileUrl).exists())) {
            File picFile = AdFileHelper.findCachedPic(App.getAppContext(), item.getImageUrl());

            if (picFile != null) {
                adFilePath = picFile.getAbsolutePath();
            }
        } else {
            adFilePath = fileUrl;
        }
        if (adFilePath != null) {
            try {
                DrawableTypeRequest<String> request = Glide.with(App.getAppContext()).load(adFilePath);
                request.centerCrop();
                request.into(adImage);
            } catch (Exception e) {
                LogUtil.log("debug_log", "SplashAdActivity,onShowAd: ", e);
            }
            handler.postDelayed(hideRunnable, 3000);
        } else {
            skipAd();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == this.skipAdBtn.getId()) {
            this.skipAd();
        }
    }
}
