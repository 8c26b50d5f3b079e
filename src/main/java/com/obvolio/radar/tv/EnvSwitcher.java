/*
 * Keeps a saved environment code in private shared preferences and turns it into the logging and
 * upload switches in FeatureFlags. It also holds a static set of live activities that can be
 * finished all at once. getEnvironment reads the code, saveEnvironment writes it, setEnvironment
 * applies it, and initEnvironment does the read and apply together at startup.
 */
package com.obvolio.radar.tv;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.obvolio.radar.tv.config.FeatureFlags;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class EnvSwitcher {

    // UI栈管理
    private static Set<Activity> activityStack = new HashSet<>();

    /**
     * 1 turns logging on and upload off, 2 the reverse, 3 turns both off; any other code,
     * including the -1 returned when nothing is saved, leaves the flags unchanged.
     */
    public static void setEnvironment(int env) {
        switch (env) {
            case 1:
                FeatureFlags.enableLogging = true;
                FeatureFlags.enableUpload = false;
                break;
            case 2:
                FeatureFlags.enableLogging = false;
                FeatureFlags.enableUpload = true;
                break;
            case 3:
                FeatureFlags.enableLogging = false;
                FeatureFlags.enableUpload = false;
                break;
            default:
                break;
        }
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("_environment", Context.MODE_PRIVATE);
    }

    public static void initEnvironment(Context context) {
        Log.d("envSwitch", "init ");
        setEnvironment(getEnvironment(context));
    }

    public static void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * Finishes every activity in the set, then empties it.
     */
    public static void finishAllActivities() {
        Iterator<Activity> iterator = activityStack.iterator();

        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity != null) {
                activity.finish();
            }
        }

        activityStack.clear();
    }

    /**
     * Returns -1 when no environment has been saved.
     */
    public static int getEnvironment(Context context) {
        return getPrefs(context).getInt("env", -1);
    }

    /**
     * commit writes synchronously; the new code only takes effect when setEnvironment or
     * initEnvironment runs.
     */
    public static void saveEnvironment(Context context, int env) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putInt("env", env);
        editor.commit();
    }

    public static void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public static void clearActivities() {
        activityStack.clear();
    }

    /**
     * Matches the exact class only, so an instance of a subclass does not count.
     */
    public static boolean hasActivityOf(Class<? extends Activity> clazz) {
        Iterator<Activity> iterator = activityStack.iterator();

        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity != null && activity.getClass().equals(clazz)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finishes each activity whose exact class is not in the list and leaves the set itself
     * unchanged.
     */
    public static void finishActivitiesExcept(List<Class<? extends Activity>> clazzList) {
        Iterator<Activity> iterator = activityStack.iterator();

        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity != null && !clazzList.contains(activity.getClass())) {
                activity.finish();
            }
        }

    }
}
