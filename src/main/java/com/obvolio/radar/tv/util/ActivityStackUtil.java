package com.obvolio.radar.tv.util;

import android.app.Activity;

/**
 * Static access to the app's ActivityStack.
 */
public class ActivityStackUtil {

    /** Finishes every open activity but the given one. */
    public static void finishAll(Activity except) {
        ActivityStack.getInstance().finishAll(except);
    }
}
