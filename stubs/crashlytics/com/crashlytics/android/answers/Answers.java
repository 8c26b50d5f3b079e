// Stand-in for Fabric Crashlytics / Answers (not served by any registry): crash and usage reports.
// Reports are written to the device log only; no reporting service is reached.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    private void log(AnswersEvent<?> event) {
        Log.d("Answers", event.toString());
    }

    public void logCustom(CustomEvent event) {
        log(event);
    }

    public void logLogin(LoginEvent event) {
        log(event);
    }

    public void logSignUp(SignUpEvent event) {
        log(event);
    }

    public void logPurchase(PurchaseEvent event) {
        log(event);
    }
}
