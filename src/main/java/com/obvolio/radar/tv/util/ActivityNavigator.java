/*
 * Groups the app's sign-out and navigation entry points. Every sign-out variant runs clearAllData
 * first and then differs only in what follows: logoutToSplash also launches Splash and finishes
 * all activities, logoutQuietly only finishes them, and the remaining clear-style methods leave
 * the screens as they are. toMain and openHome just hand off to Navigator.
 */
package com.obvolio.radar.tv.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obvolio.radar.tv.EnvSwitcher;
import com.obvolio.radar.tv.service.format.Navigator;
import com.obvolio.radar.tv.ui.activity.Splash;
import com.obvolio.radar.tv.util.im.SessionLogout;

public class ActivityNavigator {

    /**
     * Clears the stored login session first, which also signs out of the IM AuthService. It then
     * runs SessionLogout and deletes the crop file, in that order.
     */
    public static void clearAllData(Context context) {
        SessionUtil.clearLoginSession(context);
        SessionLogout.logout(context);
        PhotoUtil.deleteCropFile();
    }

    public static void logoutToSplash(Context context) {
        clearAllData(context);
        // The Splash start is issued before EnvSwitcher.finishAllActivities runs. The intent
        // carries no task flags, so the context passed in should be an Activity.
        Intent intent = new Intent(context, Splash.class);
        context.startActivity(intent);
        EnvSwitcher.finishAllActivities();
    }

    public static void logoutQuietly(Context context) {
        clearAllData(context);
        EnvSwitcher.finishAllActivities();
    }

    /** Ends the session; the caller decides where to go next. */
    public static void logout(Context context) {
        clearAllData(context);
    }

    public static void clearLogin(Context context) {
        clearAllData(context);
    }

    public static void clearLoginState(Context context) {
        clearAllData(context);
    }

    public static void prepareTokenRefresh(Context context) {
        clearAllData(context);
    }

    public static void handleTokenExpired(Context context) {
        clearAllData(context);
    }

    /** Back to the start, where the user logs in again. */
    public static void toLogin(Activity activity) {
        logoutToSplash(activity);
    }

    public static void relogin(Activity activity) {
        logoutToSplash(activity);
    }

    public static void exit(Activity activity) {
        logoutQuietly(activity);
    }

    public static void exitApp(Activity activity) {
        logoutQuietly(activity);
    }

    public static void toMain(Activity activity) {
        Navigator.openMain(activity);
    }

    public static void openHome(Activity activity) {
        Navigator.openHome(activity, false);
    }
}
