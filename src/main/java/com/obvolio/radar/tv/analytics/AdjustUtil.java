/*
 * Sends events to the Adjust SDK and attaches the user's uid as a callback parameter.
 * trackEventWithDefaultUid fills in a missing uid and then delegates to trackEvent. trackPurchase
 * and trackLevel each map their input to a token from their own table and send nothing when the
 * input has no mapping. Purchase and level events take the uid from App.userInfo when it is set.
 * Otherwise a purchase uses the caller's uid and a level uses the uid saved in preferences.
 */
package com.obvolio.radar.tv.analytics;

import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.AdjustEvent;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

public class AdjustUtil {

    /**
     * Builds one event for the given token. The uid parameter is attached only when uid is
     * non-empty, so a null or empty uid sends the event without it.
     */
    public static void trackEvent(String token, String uid) {
        //Adjust 统计
        AdjustEvent adjustEvent = new AdjustEvent(token);
        if (!TextUtils.isEmpty(uid)) {
            adjustEvent.addCallbackParameter("uid", uid);
        }
        LogUtil.d("debug_log","AdjustUtil --> token = " + token);
        com.adjust.sdk.Adjust.trackEvent(adjustEvent);
    }

    /**
     * Resolves an empty uid before delegating, trying App.getUid() first and then the literal "0",
     * so trackEvent always gets a non-empty uid. For example, a null uid with no App uid sends
     * uid=0.
     */
    public static void trackEventWithDefaultUid(String token, String uid) {
        //Adjust 统计
        if (TextUtils.isEmpty(uid)) {
            if (!TextUtils.isEmpty(App.getUid())) {
                uid = App.getUid();
            } else {
                uid = "0";
            }
        }
        trackEvent(token, uid);
    }

    /**
     * Only the eight known product ids map to a token. Any other id leaves the token empty and
     * nothing is sent. Revenue is always reported in USD, e.g. obvolio_coin_5 sends 49.99. Prices
     * must stay in step with TenjinUtil.trackInAppPurchase.
     */
    public static void trackPurchase(String productId, String ilpuid, String uid) {
        // An empty token means no match, and the isEmpty check below depends on that. Because each
        // equals is called on the literal, a null productId simply matches nothing.
        String token = "";
        double userRevenue = 0.0;
        if ("obvolio_coin_1".equals(productId)) {
            token = "oi566z";
            userRevenue = 4.99;
        } else if ("obvolio_coin_2".equals(productId)) {
            token = "1qeb3p";
            userRevenue = 9.99;
        } else if ("obvolio_coin_3".equals(productId)) {
            token = "g1cr5w";
            userRevenue = 19.99;
        } else if ("obvolio_coin_4".equals(productId)) {
            token = "tqa8gy";
            userRevenue = 29.99;
        } else if ("obvolio_coin_5".equals(productId)) {
            token = "jw3lv3";
            userRevenue = 49.99;
        } else if ("obvolio_coin_6".equals(productId)) {
            token = "ap71oh";
            userRevenue = 99.99;
        } else if ("obvolio_coin_7".equals(productId)) {
            token = "dqksy9";
            userRevenue = 0.99;
        } else if ("obvolio_coin_8".equals(productId)) {
            token = "1us2ro";
            userRevenue = 19.99;
        }
        if (!TextUtils.isEmpty(token)) {
            LogUtil.d("debug_log","AdjustUtil--> Iab购买 Adjust统计");
            AdjustEvent revenueEvent = new AdjustEvent(token);
            revenueEvent.setRevenue(userRevenue, "USD");
            // The logged-in user's uid takes priority, and the uid argument is used only when
            // App.userInfo is null.
            if (App.userInfo != null){
                revenueEvent.addCallbackParameter("uid", App.userInfo.getUid());
            } else {
                revenueEvent.addCallbackParameter("uid", uid);
            }
            com.adjust.sdk.Adjust.trackEvent(revenueEvent);
        }
    }

    /**
     * Only levels 1 to 5 and multiples of 5 from 10 to 80 have tokens. For example, level 7 or 85
     * leaves the token empty and nothing is sent.
     */
    public static void trackLevel(int level) {
        String uid = "";
        String token = "";
        if (level == 1) {
            token = "ilpmpu";
        } else if (level == 2) {
            token = "g5vhai";
        } else if (level == 3) {
            token = "ew2n9q";
        } else if (level == 4) {
            token = "x6akzj";
        } else if (level == 5) {
            token = "hqmzu5";
        } else if (level == 10) {
            token = "p9f95t";
        } else if (level == 15) {
            token = "qceqf1";
        } else if (level == 20) {
            token = "hnzorl";
        } else if (level == 25) {
            token = "xvxxo2";
        } else if (level == 30) {
            token = "k4k0wf";
        } else if (level == 35) {
            token = "cjw5ce";
        } else if (level == 40) {
            token = "6p78wn";
        } else if (level == 45) {
            token = "n2dyak";
        } else if (level == 50) {
            token = "ixca6e";
        } else if (level == 55) {
            token = "4ak51x";
        } else if (level == 60) {
            token = "sicdo3";
        } else if (level == 65) {
            token = "qvewmz";
        } else if (level == 70) {
            token = "7kmafj";
        }else if (level == 75) {
            token = "brnfpz";
        }else if (level == 80) {
            token = "94e13o";
        }
        if (!TextUtils.isEmpty(token)) {
            AdjustEvent adjustEvent = new AdjustEvent(token);
            LogUtil.d("debug_log","AdjustUtil-->uid=" + (App.userInfo != null ? App.userInfo.getUid() : uid));
            // Reads App.userInfo once into a local, so the null check and getUid() act on the same
            // object.
            UserInfoBean userInfo = App.userInfo;
            if (userInfo != null){
                adjustEvent.addCallbackParameter("uid", userInfo.getUid());
            } else {
                LogUtil.e("debug_log","AdjustUtil-->App.userInfo 为空");
                // Falls back to the uid saved in preferences under the key "uid".
                adjustEvent.addCallbackParameter("uid", PrefsUtil.getString(App.getAppContext(), "uid"));
            }

            Log.d("debug_log", "AdjustUtil --> level token = " + token);
            com.adjust.sdk.Adjust.trackEvent(adjustEvent);
        }

    }


}
