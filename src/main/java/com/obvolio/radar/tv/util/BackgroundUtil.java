/*
 * Tracks whether the app has any started activity by counting lifecycle start and stop callbacks,
 * and tells each ForegroundListener when that count leaves or returns to zero. register must be
 * called on the Application first, since until then the count is zero and isInBackground reports
 * true.
 */
package com.obvolio.radar.tv.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;

public class BackgroundUtil {

    /**
     * Number of activities currently between onStart and onStop, shared by the tracker and
     * isInBackground.
     */
    private int activityCount;
    private List<ForegroundListener> listeners;

    public static BackgroundUtil instance = new BackgroundUtil();

    private BackgroundUtil() {
    }

    public static BackgroundUtil getInstance() {
        return instance;
    }

    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(new ForegroundTracker());
    }

    public boolean isInBackground() {
        return this.activityCount <= 0;
    }

    private void notifyListeners(Activity activity, boolean background) {
        // With no listeners set, a switch is only logged and nobody is notified.
        if (listeners == null) {
            return;
        }
        for (ForegroundListener listener : listeners) {
            if (background) {
                listener.onBackground(activity);
            } else {
                listener.onForeground(activity);
            }
        }
    }

    public interface ForegroundListener {
        void onForeground(Activity _activity);

        void onBackground(Activity _activity);
    }

    private class ForegroundTracker extends ActivityLifecycleAdapter {
        @Override
        public void onActivityCreated(Activity activity, Bundle paramBundle) {
            super.onActivityCreated(activity, paramBundle);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Checked before incrementing, so only the first started activity counts as coming to
            // the foreground.
            if (activityCount == 0) {
                LogUtil.debug("BackgroundUtil", ">>>>>>>>>>>>>>>>>>>切到前台  lifecycle");
                notifyListeners(activity, false);
            }
            activityCount++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Moving from activity A to B starts B (count 1 to 2) before A stops (2 to 1), so no
            // background notice fires between screens.
            activityCount--;
            if (activityCount == 0) {
                LogUtil.debug("BackgroundUtil", ">>>>>>>>>>>>>>>>>>>切到后台  lifecycle");
                notifyListeners(activity, true);
            }
        }
    }

}
