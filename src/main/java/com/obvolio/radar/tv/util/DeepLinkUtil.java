/*
 * Turns a deep-link string into navigation inside the app. The URI host is compared in turn with
 * four host string resources, and the first match starts its screen from the given context. Where
 * the screen needs a user id, that id is taken from the link's path. A host that matches none of
 * the four leaves the app where it is.
 */
package com.obvolio.radar.tv.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.ui.activity.RankActivity;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.ui.activity.me.AccountSettingActivity;
import com.obvolio.radar.tv.ui.activity.me.RechargeStarCoinActivity;

public class DeepLinkUtil {
    public static void handleDeepLink(Context context, String redirectUrl) {
        LogUtil.log("debug_log", "DeepLinkUtil --> banner deep link 跳转方向 redirectUrl = " + redirectUrl);
        // Only case-sensitive "Obvolio…" links are handled. Anything else, or an unknown host
        // below, does nothing. A null redirectUrl throws here.
        if (redirectUrl.startsWith("Obvolio")) {
            Uri bannerH5Uri = Uri.parse(redirectUrl);

            String host = bannerH5Uri.getHost();
            LogUtil.log("debug_log", "DeepLinkUtil --> banner deep link host = " + host);
            // A URI with no host yields null, which equals none of the resource strings, so
            // nothing is started.
            if (context.getString(R.string.url_host_ranking_page).equals(host)) {
                Intent intent = new Intent();
                intent.setClass(context, RankActivity.class);
                context.startActivity(intent);
            } else if (context.getString(R.string.url_host_profile_page).equals(host)) {
                String uid = bannerH5Uri.getPath();
                // Strips the leading slash, so a path of "/12345" becomes "12345". A path of two
                // characters or fewer, such as "/7", is passed on unchanged, slash included.
                if (!TextUtils.isEmpty(uid) && uid.length() > 2) {
                    uid = uid.substring(1, uid.length());
                }
                LogUtil.log("debug_log", "DeepLinkUtil -->toOtherActivity  host = " + host + " path = " + uid);
                ViewProfileActivity.startWithUid(context, 3, uid);
            } else if (context.getString(R.string.url_host_recharge_page).equals(host)) {
                Intent intent = new Intent();
                intent.setClass(context, RechargeStarCoinActivity.class);
                context.startActivity(intent);
            } else if (context.getString(R.string.url_host_security_center).equals(host)) {
                // Opens account settings for the signed-in uid from App, not for an id taken from
                // the link.
                context.startActivity(AccountSettingActivity.createIntent(context, App.getUid()));
            }
        }
    }
}
