package com.obvolio.radar.tv.util;

import android.content.Context;
import android.content.Intent;

import com.obvolio.radar.tv.EnvSwitcher;
import com.obvolio.radar.tv.ui.activity.Splash;
import com.obvolio.radar.tv.util.im.SessionLogout;

public class ActivityNavigator {

    /**
     * Clears the stored session first, then logs out the IM session, then deletes the crop file.
     */
    public static void clearAllData(Context context) {
        SessionUtil.clearLoginSession(context);
        SessionLogout.logout(context);
        PhotoUtil.deleteCropFile();
    }

    /**
     * Splash is started before the existing activities are finished. logoutQuietly does the same
     * clearing but starts no activity.
     */
    public static void logoutToSplash(Context context) {
        clearAllData(context);
        Intent intent = new Intent(context, Splash.class);
        context.startActivity(intent);
        EnvSwitcher.finishAllActivities();
    }

    public static void logoutQuietly(Context context) {
        clearAllData(context);
        EnvSwitcher.finishAllActivities();
    }
}
