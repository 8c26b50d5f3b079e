package com.obvolio.radar.tv.util;

import android.content.Context;

/**
 * ChangeTypeMenu calls debugPrint on every click, and that call has no visible effect.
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
}
