package com.obvolio.radar.tv.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.service.m.SocialShare;

/**
 * Shares the partner invite (the user's name, the invite code and the share link) to Facebook,
 * Twitter, SMS, email or a messenger app.
 */
public class ShareUtil {
    private static final String[] APP_PACKAGES = {"com.whatsapp", "com.facebook.orca", "com.skype.raider"};

    private static String shareUrl;

    public static void setShareUrl(String url) {
        shareUrl = url;
    }

    public static String getShareLink() {
        return shareUrl == null ? "" : shareUrl;
    }

    private static String getShareText(Activity activity, String userName, String inviteCode) {
        return activity.getString(R.string.partner_invite_share_text, userName, inviteCode, getShareLink());
    }

    public static void shareToFacebook(Activity activity, String userName, String inviteCode) {
        new SocialShare(activity).shareLink(getShareLink(),
                activity.getString(R.string.partner_invite_share_subject), getShareText(activity, userName, inviteCode));
    }

    public static void shareToTwitter(Activity activity, String userName, String inviteCode) {
        Uri uri = Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(getShareText(activity, userName, inviteCode)));
        start(activity, new Intent(Intent.ACTION_VIEW, uri));
    }

    public static void shareBySms(Activity activity, String userName, String inviteCode) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", getShareText(activity, userName, inviteCode));
        start(activity, intent);
    }

    public static void shareByEmail(Activity activity, String userName, String inviteCode) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.partner_invite_share_subject));
        intent.putExtra(Intent.EXTRA_TEXT, getShareText(activity, userName, inviteCode));
        start(activity, intent);
    }

    /**
     * 1 WhatsApp, 2 Messenger, 3 Skype; without that app installed, the system's share chooser.
     */
    public static void shareToApp(int app, Activity activity, String userName, String inviteCode) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getShareText(activity, userName, inviteCode));
        if (app >= 1 && app <= APP_PACKAGES.length) {
            intent.setPackage(APP_PACKAGES[app - 1]);
            try {
                activity.startActivity(intent);
                return;
            } catch (ActivityNotFoundException e) {
                intent.setPackage(null);
            }
        }
        start(activity, Intent.createChooser(intent, null));
    }

    private static void start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(activity, activity.getString(R.string.partner_invite_no_app));
        }
    }
}
