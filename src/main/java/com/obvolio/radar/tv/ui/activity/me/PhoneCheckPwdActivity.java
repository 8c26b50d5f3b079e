/*
 * Password check screen for changing the mobile number, built on BaseCheckPwdActivity.
 * createIntent passes in a session id, and checkPassword sends that id with the password to the
 * changePhoneVerifyPwd call. Once the password is accepted, onPasswordVerified opens the phone
 * verification screen with the returned secret key and closes this one.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.obvolio.radar.tv.bean.CheckPwdResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;

public class PhoneCheckPwdActivity extends BaseCheckPwdActivity {
    private String sessionId;

    public static Intent createIntent(Context context, String sessionId) {
        return new Intent(context, PhoneCheckPwdActivity.class)
                .putExtra("session_id", sessionId);
    }

    @Override
    protected rx.Observable<CheckPwdResponse> checkPassword(String password) {
        return ObvoLioApi.ApiClient.getService()
                .checkPwdForChangePhone(
                        "changePhoneVerifyPwd",
                        password,
                        sessionId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle2("Change Mobile");

        // Read from the extra set by createIntent; checkPassword sends this field with every
        // request.
        sessionId = getIntent().getStringExtra("session_id");
    }

    @Override
    protected void onPasswordVerified(CheckPwdResponse.Data data) {
        startActivity(ChangePhoneVerifyPhoneActivity.createIntent(PhoneCheckPwdActivity.this,
                data.getSecretkey()));
        // Finishing removes this screen, so pressing back from the next step does not return here.
        finish();
    }

    @Override
    public void styleLabel(TextView textView) {
        textView.setText("Enter your password to confirm.");
    }
}
