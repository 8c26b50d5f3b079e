/*
 * Keeps new-user guide state as int and boolean values in one shared-preferences file through
 * PrefsUtil, with one key constant for each value. Only the feature value can be read back through
 * this class; the nearby, chat and flow values are write-only here.
 */
package com.obvolio.radar.tv.ui.activity.guide;

import android.content.Context;

import com.obvolio.radar.tv.util.PrefsUtil;

/**
 * 新手引导的 共享偏好 工具类
 */
public class GuidePrefs {

    /**
     * Every key here lives in this one preferences file, so these keys must stay distinct from one
     * another.
     */
    private static final String FILE_GUIDE = "guide_sp_file";
    private static final String KEY_NEARBY = "nearby_key";
    private static final String KEY_CHAT = "chat_key";
    private static final String KEY_FEATURE = "feature_key";
    private static final String KEY_FLOW = "flow_key";

    // 保存 nearby_key
    public static void saveNearbyKey(Context context, int key) {
        PrefsUtil.putInt(context, FILE_GUIDE, KEY_NEARBY, key);
    }


    // 保存 chat_key
    public static void saveChatKey(Context context, int key) {
        PrefsUtil.putInt(context, FILE_GUIDE, KEY_CHAT, key);
    }


    // 保存 feature_key
    public static void saveFeatureKey(Context context, int key) {
        PrefsUtil.putInt(context, FILE_GUIDE, KEY_FEATURE, key);
    }

    // 读取 feature_key，默认为 2
    public static int getFeatureKey(Context context) {
        return PrefsUtil.getInt(context, FILE_GUIDE, KEY_FEATURE, 2);
    }

    // 保存 flow_key
    public static void saveFlowFlag(Context context, boolean key) {
        PrefsUtil.putBoolean(context, FILE_GUIDE, KEY_FLOW, key);
    }


    //是流启用
    public static boolean isFlowEnabled(Context context) {
        // 默认不开启
        return false;
    }
}
