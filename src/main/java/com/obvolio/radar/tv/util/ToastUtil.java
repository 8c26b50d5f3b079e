package com.obvolio.radar.tv.util;

import android.content.Context;

/**
 * Toasts. ChangeTypeMenu calls debugPrint on every click, and that call has no visible effect.
 */
public class ToastUtil {
    /**
     * Does nothing.
     *
     * @param context The environment which will be used.
     * @param message Text string.
     */
    public static void debugPrint(Context context, String message) {
    }

    /** Shows the text as the app's toast (ToastUtil2). */
    public static void show(Context context, String message) {
        ToastUtil2.showToast(context, message);
    }

    public static void showToast(Context context, String message) {
        ToastUtil2.showToast(context, message);
    }
}
