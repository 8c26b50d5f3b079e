// Stand-in for Fabric Crashlytics / Answers (not served by any registry): crash and usage reports.
// Reports are written to the device log only; no reporting service is reached.
package com.crashlytics.android.answers;

public class LoginEvent extends AnswersEvent<LoginEvent> {

    public LoginEvent() {
        super("LoginEvent");
    }

    public LoginEvent putMethod(String method) {
        return put("method", method);
    }

    public LoginEvent putSuccess(boolean success) {
        return put("success", success);
    }
}
