/*
 * Prompts the signed-in user with a No/Yes dialog. Yes leads to a RatingDialog with three outcomes
 * and No leads to FeedbackActivity. checkAndShow is the entry point: it first lifts per-user
 * suppression after a version upgrade, then reads preference flags to decide whether to show the
 * dialog. The dialog listeners write those same keys back, so each answer decides what the next
 * check does. A PopActivity context is finished by the rating outcomes and by a suppressed check.
 */
package com.obvolio.radar.tv.service.rating;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.ui.activity.guide.PopActivity;
import com.obvolio.radar.tv.ui.activity.me.FeedbackActivity;
import com.obvolio.radar.tv.ui.dialog.NoTitleTwoButtonDialog;
import com.obvolio.radar.tv.ui.dialog.RatingDialog;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.TimeUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

import java.sql.Timestamp;

public class RatingPrompt {

    private Context context;

    /**
     * Kept in a field so the button listeners can dismiss it. It is replaced on each
     * showLikeDialog call.
     */
    private NoTitleTwoButtonDialog likeDialog;

    public RatingPrompt(Context context) {
        this.context = context;
    }

    private void openFeedback() {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    // 打开商店评分
    private void openStoreRating() {
        // The market: URI needs an installed handler. Without one, startActivity throws
        // ActivityNotFoundException and the web store page opens instead.
        final String appPkg = context.getPackageName();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appPkg));
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + appPkg));
            context.startActivity(intent);
        }
    }

    private int getAppVersionCode() {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any lookup failure gives 0, which cannot exceed a stored code of 0 or more, so a failed
        // lookup never counts as an upgrade.
        return 0;
    }

    /**
     * When the installed versionCode is greater than the stored "app_version_code", this sets the
     * user's "should_pop_rating_dialog" key to false so the prompt may show again, and clears
     * "had_send_gift".
     */
    private boolean resetOnVersionUpgrade() {
        int code = getAppVersionCode();
        if (code > PrefsUtil.getInt(context.getApplicationContext(), "app_version_code")) {
            PrefsUtil.putBoolean(context, "should_pop_rating_dialog" + (App.userInfo != null ? App.userInfo.getUid() : ""), false);
            PrefsUtil.putBoolean(context,"had_send_gift",false);
            return true;
        } else {
            return false;
        }
    }

    private void showLikeDialog() {
        String message = context.getString(R.string.like_dialog_message);
        likeDialog = new NoTitleTwoButtonDialog(
                context,
                message,
                "No",
                "Yes",
                new NoTitleTwoButtonDialog.DialogButtonListener() {
                    @Override
                    public void onSecondButtonClick(View v) { //Yes
                        showRatingDialog();
                        likeDialog.dismiss();
                    }

                    @Override
                    public void onFirstButtonClick(View v) { // No
                        openFeedback();
                        likeDialog.dismiss();
                        // Setting true suppresses future prompts for this user. Clearing the
                        // deferral flag stops the next-day branch in checkAndShow from reopening
                        // the dialog.
                        PrefsUtil.putBoolean(context, "should_pop_rating_dialog" + (App.userInfo != null ? App.userInfo.getUid() : ""), true);
                        PrefsUtil.putBoolean(context, "pop_rating_dilog_today", false);
                    }
                });
        // Back and outside touches are ignored, so the user must pick a button.
        likeDialog.setCancelable(false);
        likeDialog.setCanceledOnTouchOutside(false);
        likeDialog.show();

    }

    private void showRatingDialog() {
        final RatingDialog ratingDialog = new RatingDialog(context);
        // The dialog is not cancellable, so one of the three listeners always runs and records the
        // outcome.
        ratingDialog.setCancelable(false);
        ratingDialog.setCanceledOnTouchOutside(false);
        ratingDialog.setRatingListener(new RatingDialog.RatingListener() {
            @Override
            public void onThreeClick() {
                ratingDialog.dismiss();
                // Outcome three suppresses further prompts for this user and drops any deferral.
                PrefsUtil.putBoolean(context, "should_pop_rating_dialog" + (App.userInfo != null ? App.userInfo.getUid() : ""), true);
                PrefsUtil.putBoolean(context, "pop_rating_dilog_today", false);
                if (context instanceof PopActivity) {
                    ((PopActivity)context).finish();
                }
            }

            @Override
            public void onTwoClick() {
                ratingDialog.dismiss();
                // Outcome two defers: suppression is off, the deferral flag is on and the current
                // time is saved. checkAndShow then shows the prompt again only on a later day.
                PrefsUtil.putBoolean(context, "should_pop_rating_dialog" + (App.userInfo != null ? App.userInfo.getUid() : ""), false);
                long timeStamp = System.currentTimeMillis();
                PrefsUtil.putLong(context, "pop_rating_dialog_time", timeStamp);
                PrefsUtil.putBoolean(context, "pop_rating_dilog_today", true);
                if (context instanceof PopActivity) {
                    ((PopActivity)context).finish();
                }
            }

            @Override
            public void onOneClick() {
                // Outcome one opens the store, then suppresses further prompts in the same way as
                // outcome three.
                openStoreRating();
                ratingDialog.dismiss();
                PrefsUtil.putBoolean(context, "should_pop_rating_dialog" + (App.userInfo != null ? App.userInfo.getUid() : ""), true);
                PrefsUtil.putBoolean(context, "pop_rating_dilog_today", false);
                if (context instanceof PopActivity) {
                    ((PopActivity)context).finish();
                }
            }
        });
        ratingDialog.show();
    }

    /**
     * Does nothing without a signed-in user. If the deferral flag is set, the dialog shows only
     * when the saved time is not the same day as now, as TimeUtil.isSameDay judges. Otherwise it
     * shows unless the user's suppression key is true, in which case a PopActivity is finished.
     * For example, after outcome two, a check later the same day shows nothing, while a check on
     * the next day shows the dialog.
     */
    public void checkAndShow() {
        if (App.userInfo == null) {
            return;
        }

        resetOnVersionUpgrade();

        boolean isPop = PrefsUtil.getBoolean(context, "should_pop_rating_dialog" + (App.userInfo != null ? App.userInfo.getUid() : ""));

        LogUtil.log("debug_log", "RatingPrompt-->Pop = " + isPop + "  App.userInfo = " + App.userInfo);

        if (PrefsUtil.getBoolean(context, "pop_rating_dilog_today")) {
            Timestamp current = new Timestamp(System.currentTimeMillis());
            Timestamp old = new Timestamp(PrefsUtil.getLong(context, "pop_rating_dialog_time"));
            if (!TimeUtil.isSameDay(current, old)) {
                showLikeDialog();
                PrefsUtil.putBoolean(context,"had_send_gift",false);
                PrefsUtil.putBoolean(context,"trigger_pop_rating_dialog",false);
            }
        } else {
            if (!isPop) {
                showLikeDialog();
                PrefsUtil.putBoolean(context,"had_send_gift",false);
                PrefsUtil.putBoolean(context,"trigger_pop_rating_dialog",false);
            } else {
                // 从弹框页判断
                if (context instanceof PopActivity) {
                    ((PopActivity)context).finish();
                }
            }
        }
    }
}
