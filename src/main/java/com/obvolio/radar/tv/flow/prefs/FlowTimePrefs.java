/*
 * Stores timestamps in milliseconds in a private SharedPreferences file of the app context, one
 * key for each list or event. Only the following-list time is read back here, to decide whether
 * that list is older than one hour; writes use apply, so they are saved in the background.
 */
package com.obvolio.radar.tv.flow.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvolio.radar.tv.App;

public class FlowTimePrefs {

    private static final String PREFS_NAME = "com.obvolio.radar.tv.flow.l.a";

    private static final String KEY_GET_FOLLOWING_LIST_TIME = "com.obvolio.radar.tv.flow.preference.GET_FOLLOWING_LIST_TIME";

    private static final String KEY_GET_MUTUAL_CONNECTION_LIST_TIME = "flow.preference.KEY_GET_MUTUAL_CONNECTION_LIST_TIME";

    private static final String LAST_RETURNED_DEL_FLOW_TIME = "com.obvolio.radar.tv.flow.preference.GET_LAST_RETURNED_DEL_FLOW_TIME";

    public static long getFollowingListTime() {
        SharedPreferences prefs = App.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // 0 when never stored, which makes isFollowingListStale true until a time is saved.
        return prefs.getLong(KEY_GET_FOLLOWING_LIST_TIME, 0);
    }

    //判断距上次获取关注列表是否已超过一小时
    public static boolean isFollowingListStale() {
        long lastTime = getFollowingListTime();
        long currentTime = System.currentTimeMillis();

        // Strictly more than 3,600,000 ms; e.g. a time stored 3,600,001 ms ago is stale, one
        // stored exactly 3,600,000 ms ago is not.
        return currentTime - lastTime > 60 * 60 * 1000L;
    }

    /**
     * Only written in this class; no getter here reads this key.
     */
    public static void setLastDelFlowTime(long lastDelFlowTime) {
        SharedPreferences prefs = App.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putLong(LAST_RETURNED_DEL_FLOW_TIME, lastDelFlowTime).apply();
    }

    public static void setFollowingListTime(long followingListTime) {
        SharedPreferences prefs = App.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putLong(KEY_GET_FOLLOWING_LIST_TIME, followingListTime).apply();
    }

    public static void setMutualConnectionListTime(long mutualConnectionListTime) {
        SharedPreferences prefs = App.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putLong(KEY_GET_MUTUAL_CONNECTION_LIST_TIME, mutualConnectionListTime).apply();
    }
}
