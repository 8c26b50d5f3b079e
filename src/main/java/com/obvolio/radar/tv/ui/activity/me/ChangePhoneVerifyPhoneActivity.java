/*
 * Reuses the shared verify-phone screen to change the account's phone. ChangePhonePresenter checks
 * the code, and on success a confirmation dialog is shown. Only when the user taps OK does the
 * screen return RESULT_OK, close, and post event_change_phone_success through SubscriptionHub.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.CheckVerifyCodeResponse;
import com.obvolio.radar.tv.presenter.account.ChangePhonePresenter;
import com.obvolio.radar.tv.presenter.account.VerifyCodePresenter;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.SubscriptionHub;

public class ChangePhoneVerifyPhoneActivity extends BaseChangeVerifyPhoneActivity {

  /**
   * Only the session id is passed; unlike the change-email variant, no existing phone details
   * prefill the form.
   */
  public static Intent createIntent(Context context, String sessionId) {
    return new Intent(context, ChangePhoneVerifyPhoneActivity.class)
        .putExtra("session_id", sessionId);
  }

  @Override protected VerifyCodePresenter createPresenter() {
    return new ChangePhonePresenter(this);
  }

  @Override public void setupPolicyView(TextView tvLabelPolicy) {
    tvLabelPolicy.setText("SUBMIT");
  }

  @Override public void onCheckVerifyCodeSuccess(CheckVerifyCodeResponse response) {
    super.onCheckVerifyCodeSuccess(response);
    DialogUtil.showConfirmDialog(this, null, "You have successfully changed your mobile phone.",
        getString(R.string.ok), new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            // setResult must run before finish, or the caller would not receive RESULT_OK.
            ChangePhoneVerifyPhoneActivity.this.setResult(Activity.RESULT_OK);
            ChangePhoneVerifyPhoneActivity.this.finish();
            SubscriptionHub.getInstance()
                .post("event_change_phone_success", null);
          }
        });
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle2("Change Mobile");
  }
}
