package com.obvolio.radar.tv.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether an activity can still show things, and whether the device is online. The several
 * names are the ones the callers use.
 */
public class ActivityUtil {

    public static boolean isFinishing(Activity activity) {
        return activity.isFinishing();
    }

    /** True for a destroyed activity, and for a context that is no activity's or is null. */
    public static boolean isDestroyed(Context context) {
        return !(context instanceof Activity) || ((Activity) context).isDestroyed();
    }

    public static boolean isActivityDestroyed(Activity activity) {
        return isDestroyed(activity);
    }

    public static boolean isActivityFinished(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isActivityDead(Activity activity) {
        return isActivityFinished(activity);
    }

    public static boolean isActivityValid(Activity activity) {
        return !isActivityFinished(activity);
    }

    public static boolean isActivityAvailable(Activity activity) {
        return !isActivityFinished(activity);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
