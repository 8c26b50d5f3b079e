/*
 * Static helpers that route the app between its background service and its screens. The request
 * methods start RadarService with an action string and no extras. The open methods start
 * activities from a given Activity. openHome either shows the splash ad screen, or starts a
 * background ad fetch and goes straight to MainActivity. No state is kept between calls, and each
 * call builds a fresh Intent.
 */
package com.obvolio.radar.tv.service.format;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obvolio.radar.tv.service.RadarService;
import com.obvolio.radar.tv.splash.repository.LocalAdRepository;
import com.obvolio.radar.tv.splash.repository.RemoteAdRepository;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.SplashAdActivity;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.rx.EmptySubscriber;

public class Navigator {


    public static void clearPushAuth(Context context) {
        // A null context is ignored; otherwise only the is_push_auth preference key is removed.
        if (context == null) {
            return;
        }
        PrefsUtil.remove(context, "is_push_auth");
    }

    public static void requestUserInfo(Context context) {
        // Starts the service only when RadarService.isAllowedInBackground() reports true.
        if (RadarService.isAllowedInBackground()) {
            // The intent carries no extras, so the action string alone tells these RadarService
            // requests apart.
            Intent intent = new Intent();
            intent.setClass(context, RadarService.class);
            intent.setAction("com.obvolio.radar.tv.action_get_user_info");
            context.startService(intent);
        }
    }

    public static void updateImToken(Context context) {
        // Unlike the other requests, this starts the service without checking isAllowedInBackground().
        Intent intent = new Intent();
        intent.setClass(context, RadarService.class);
        intent.setAction("com.obvolio.radar.tv.action_update_im_token");
        context.startService(intent);
    }

    /**
     * 获取礼物列表
     */
    public static void requestDictGift(Context context) {
        // Gated by the same background check as requestUserInfo, so it may silently do nothing.
        if (RadarService.isAllowedInBackground()) {
            Intent intent = new Intent(context, RadarService.class);
            intent.setAction("com.obvolio.radar.tv.action_get_dictgift");
            context.startService(intent);
        }
    }

    public static void openActivity(Activity activity, Class cls) {
        // No flags are set, so the new activity stacks on the caller's task. cls must be an
        // Activity declared in the manifest.
        Intent intent = new Intent(activity, cls);
        activity.startActivity(intent);
    }

    public static void openMain(Activity activity) {
        openActivity(activity, MainActivity.class);
    }

    public static void openHome(Activity activity, boolean openSplash) {
        if (openSplash) {
            openActivity(activity, SplashAdActivity.class);
        } else {
            // The fetch runs and delivers on the io scheduler, and the subscription is not kept.
            // MainActivity opens at once without waiting for the ad.
            LocalAdRepository localAdRepository = new LocalAdRepository();
            RemoteAdRepository adRepository = new RemoteAdRepository(localAdRepository);
            adRepository.fetchAd()
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.schedulers.Schedulers.io())
                    .subscribe(new EmptySubscriber<>());

            openActivity(activity, MainActivity.class);
        }
    }

    public static void loadUserInfo(Context context) {
        // Delegates to requestUserInfo, so the same background gate applies.
        requestUserInfo(context);
    }
}
