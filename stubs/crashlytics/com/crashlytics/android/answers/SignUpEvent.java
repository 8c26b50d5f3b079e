// Stand-in for Fabric Crashlytics / Answers (not served by any registry): crash and usage reports.
// Reports are written to the device log only; no reporting service is reached.
package com.crashlytics.android.answers;

public class SignUpEvent extends AnswersEvent<SignUpEvent> {

    public SignUpEvent() {
        super("SignUpEvent");
    }

    public SignUpEvent putMethod(String method) {
        return put("method", method);
    }

    public SignUpEvent putSuccess(boolean success) {
        return put("success", success);
    }
}
