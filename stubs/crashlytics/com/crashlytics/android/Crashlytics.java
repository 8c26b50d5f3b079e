// Stand-in for Fabric Crashlytics / Answers (not served by any registry): crash and usage reports.
// Reports are written to the device log only; no reporting service is reached.
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {

    private Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "non-fatal", throwable);
    }
}
