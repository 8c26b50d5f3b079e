/*
 * Classifies the active connection and reacts when there is none. getNetworkKind reads the active
 * NetworkInfo and, for mobile networks, passes to getMobileNetworkType to bucket the radio
 * technology; getNetworkType only forwards to it. checkNetworkConnected uses isNetworkAvailable
 * and shares the static warningShown flag across calls. The first failure after a success may open
 * NetworkDialogActivity. Later failures show a toast while activities are live, and a success
 * re-arms the dialog.
 */
package com.obvolio.radar.tv.api.network;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.obvolio.radar.tv.config.FeatureFlags;
import com.obvolio.radar.tv.ui.activity.NetworkDialogActivity;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.ProcessUtil;
import com.obvolio.radar.tv.util.ToastUtil;

import rx.Subscriber;

public class NetworkUtils {
    /**
     * Starts true, so the first failure takes the dialog path. It is set false on that path and
     * back to true by every successful check.
     */
    private static boolean warningShown = true;

    // 2G 返回 1，3G/4G 返回 2，未知返回 -1，其他返回 0
    public static int getMobileNetworkType(Context context)
    {
        // Starts at 2 so that the 3G/4G cases only need to break.
        int type = 2;
        switch (((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                type = -1;
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                type = 1;
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                break;
            // Any type not listed above, such as NETWORK_TYPE_GSM or NETWORK_TYPE_NR, gives 0.
            default:
                type = 0;
                break;
        }

        return type;
    }

    /**
     * Returns 3 for Wi-Fi and the getMobileNetworkType result for mobile without a default proxy host.
     * Everything else, including no connection, returns 0.
     */
    public static int getNetworkKind(Context context)
    {
        int type =0;
        NetworkInfo networkInfo = ((ConnectivityManager)context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if ((networkInfo != null) && (networkInfo.isConnected()))
        {
            String typeName = networkInfo.getTypeName();
            // The type name is compared without regard to case; a connected network of any other
            // type, such as ethernet, keeps 0.
            if (typeName.equalsIgnoreCase("WIFI")) {
                type = 3;
            }
            else if (typeName.equalsIgnoreCase("MOBILE") && TextUtils.isEmpty(Proxy.getDefaultHost())) {
                type = getMobileNetworkType(context);
            }
        }
        return type;
    }

    public static boolean isNetworkAvailable(Context context)
    {
        NetworkInfo networkInfo = ((ConnectivityManager)context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean bool;
        // Uses isAvailable rather than isConnected, unlike getNetworkKind, so a network that is
        // available but not yet connected counts as available here.
        if (networkInfo != null)
            bool = networkInfo.isAvailable();
        else {
            bool = false;
        }
        return bool;
    }

    public static boolean checkNetworkConnected(final Context context)
    {
        if (!isNetworkAvailable(context))
        {
            if (warningShown){
                // When enableAds is false, no dialog opens, but warningShown is still cleared
                // below, so later failures go to the toast path.
                if (FeatureFlags.enableAds){
                    Intent intent = new Intent(context, NetworkDialogActivity.class);
                    // NEW_TASK is needed because the given context need not be an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);}
                warningShown = false;
            }else {
                // The toast is skipped when ProcessUtil reports no live activities. Otherwise it
                // is posted to the main thread through an Observable subscribed on the main
                // scheduler, so this method can be called from any thread.
                if (ProcessUtil.getInstance().hasLiveActivities()) {
                    rx.Observable.create(new rx.Observable.OnSubscribe<Object>() {

                        @Override
                        public void call(Subscriber<? super Object> subscriber) {
                            ToastUtil.show(context, "No network");
                        }
                    }).subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe();
                }
            }
            LogUtil.debug("debug_log", "--> \u672a\u8054\u7f51");
            return false;
        }
        // Re-arms the dialog, so the next failure after a success takes the dialog path again.
        warningShown =true;
        LogUtil.debug("debug_log", "-->\u5df2\u8054\u7f51");
        return true;
    }

    public static int getNetworkType(Context context) {
        return getNetworkKind(context);
    }
}
