/*
 * Runs the password step of the change-email flow. The entered password is checked with the
 * checkPwd API under the changeMailPwd action. On success, the returned secret key and
 * verification phone details open ChangeEmailVerifyPhoneActivity, and this screen closes.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.os.Bundle;
import android.widget.TextView;

import com.obvolio.radar.tv.bean.CheckPwdResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;

public class EmailCheckPwdActivity extends BaseCheckPwdActivity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle2("Change Email");
  }

  @Override protected rx.Observable<CheckPwdResponse> checkPassword(String password) {
    return ObvoLioApi.ApiClient.getService().checkPwd("changeMailPwd",
        password);
  }

  @Override protected void onPasswordVerified(CheckPwdResponse.Data data) {
    startActivity(
        ChangeEmailVerifyPhoneActivity.createIntent(this, data.getSecretkey(), data.getVerifyInfo().getPhoneStatus(),data.getVerifyInfo().getPhone(),data.getVerifyInfo().getPhoneState(),data.getVerifyInfo().getPhonecode()));
    finish();
  }

  @Override public void styleLabel(TextView view) {
    view.setText("Please enter your current password");
  }
}
