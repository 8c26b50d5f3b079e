package com.obvolio.obvolioTV;

import android.util.Log;

/**
 * Debug log of the video editor widgets: writes the message under the given tag.
 */
public class AppLog {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
