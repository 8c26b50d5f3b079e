/*
 * A singleton that counts created and started activities through lifecycle callbacks and records
 * whether the current process is the app's main one. init must run once from the Application
 * before activities start. Counts begin at zero, so activities created earlier are never counted,
 * and a second registration would count each event twice. When the started count reaches zero, a
 * stop-location event is posted on SubscriptionHub.
 */
package com.obvolio.radar.tv.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ProcessUtil {
    public static ProcessUtil INSTANCE = new ProcessUtil();

    private int startedActivityCount;
    private int createdActivityCount;
    /**
     * Stays true when the process list is unavailable or does not contain this pid.
     */
    private boolean mainProcess = true;
    private ProcessUtil() {}

    public static ProcessUtil getInstance() {
        return INSTANCE;
    }

    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(new ActivityCallbacks());
    }

    /** Counts the activities from now on and notes whether this is the app's main process. */
    public void init(Application application) {
        register(application);
        int pid = android.os.Process.myPid();
        android.app.ActivityManager manager = (android.app.ActivityManager)
                application.getSystemService(android.content.Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (android.app.ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    // The main process's name equals the package name. Processes declared with a
                    // suffix such as ":remote" have a different name.
                    mainProcess = application.getPackageName().equals(info.processName);
                }
            }
        }
    }

    public boolean isMainProcess() {
        return mainProcess;
    }

    public boolean isInBackground() {
        // An activity counts as started between onStart and onStop, so zero means no activity is
        // visible. Before the first start, this reports true.
        return startedActivityCount <= 0;
    }

    public boolean hasLiveActivities() {
        return createdActivityCount > 0;
    }

    private class ActivityCallbacks implements android.app.Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            LogUtil.log("debug_log", "ProcessUtil  --> onActivityCreated  activity = " + activity);
            createdActivityCount++;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivityCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {}

        @Override
        public void onActivityPaused(Activity activity) {}

        @Override
        public void onActivityStopped(Activity activity) {
             startedActivityCount--;
            if (startedActivityCount <= 0) {
                // Posted every time the count drops to zero or below, not only the first time.
                SubscriptionHub.getInstance().post("event_stop_location", 2);
                LogUtil.log("debug_log", "ProcessUtil  --> visibleActivityCount = " + startedActivityCount);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

        @Override
        public void onActivityDestroyed(Activity activity) {
            LogUtil.log("debug_log", "ProcessUtil  --> onActivityDestroyed  activity = " + activity);
            createdActivityCount--;
        }
    }
}
