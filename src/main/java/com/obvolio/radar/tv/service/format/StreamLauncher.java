/*
 * Entry points for live streaming. Starting and stopping a session each go through a fresh
 * SdkSwitchController built on the application context. The stored SDK choice is read back from
 * preferences as JSON. Pulling a stream opens PullAgoraStreamActivity with the featured item, and
 * also increments a verify_award counter in preferences unless that counter holds -2.
 */
package com.obvolio.radar.tv.service.format;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.config.DefaultCount;
import com.obvolio.radar.tv.config.PreferenceKeys;
import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;
import com.obvolio.radar.tv.service.guest.data.ChooseSdkData;
import com.obvolio.radar.tv.service.sdk.controller.SdkSwitchController;
import com.obvolio.radar.tv.util.ToastUtil;
import com.obvolio.radar.tv.ui.activity.PullAgoraStreamActivity;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

public class StreamLauncher {


    public static void startStreamSession() {
        // Each call builds a new controller with a null second argument, so no controller state
        // carries from start to stop.
        new SdkSwitchController(App.getAppContext(), null).chooseSdk();
    }

    public static ChooseSdkData getChooseSdkData(){
        String json = PrefsUtil.getString(App.getAppContext(), PreferenceKeys.choosesdkInfoKey);
        // When the stored string is null, Gson returns null instead of throwing, so callers must
        // handle a null result.
        return new Gson().fromJson(json,ChooseSdkData.class);
    }


    public static int getSdkType(){
        // Returns the fixed DefaultCount value, not the stored choice.
        return DefaultCount.defaultSdkType;
    }

    public static void stopStreamSession() {
        new SdkSwitchController(App.getAppContext(), null).getSwitch();

    }

    /**
     * Tells the user that going live is limited for now (goLive answer 314).
     */
    public static void showLimitNotice() {
        Context context = App.getAppContext();
        ToastUtil.show(context, context.getString(R.string.live_agora_limit_notice));
    }

    public static String buildStreamJson(String streamName, boolean owner) {
        // Example: ("abc", true) gives {"streamName":"abc", "owner":true}, with streamName
        // inserted as is.
        return "{\"streamName\":\"" + streamName + "\", \"owner\":" + owner + "}";
    }

    public static void pullStream(Context context, FeaturedItemInfo itemInfo) {
        pullStreamChecked(context, itemInfo, true);
    }

    /**
     * Opens the pull stream activity for the given item.
     */
    public static void pullStreamChecked(Context context, FeaturedItemInfo itemInfo, boolean reportRid) {
        LogUtil.info("goPullStream", "App.isPushOrPullStreaming = " + App.inForeground);
        // Nothing opens when the app is in the foreground and reportRid is true. Every other case
        // launches the activity.
        if (App.inForeground && reportRid) {
        } else {
            itemInfo.getSdk();
            Intent intent = new Intent(context, PullAgoraStreamActivity.class);
            intent.putExtra("featured_item", itemInfo);
            // A Service has no task of its own, so it needs FLAG_ACTIVITY_NEW_TASK. From an
            // activity with reportRid set, CLEAR_TOP plus SINGLE_TOP reuses an existing instance
            // instead of stacking another one.
            if (context instanceof Service) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                if (reportRid) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
            }
            int verifyAward = PrefsUtil.getInt(context, "verify_award");
            // The value -2 freezes the counter; otherwise, for example, a stored 3 becomes 4
            // before the launch.
            if (verifyAward != -2) {
                PrefsUtil.putInt(context, "verify_award", ++verifyAward);
            }
            context.startActivity(intent);
        }
    }

    public static String buildOptionalInfo(String streamName, boolean owner) {
        return buildStreamJson(streamName, owner);
    }
}
