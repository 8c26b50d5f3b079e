/*
 * Reuses the shared verify-phone screen for the change-email flow. A ChangeEmailPresenter checks
 * the code, and on success the returned secret key opens ChangeEmailActivity and this screen
 * closes. createIntent packs the session and the account's phone details as extras, and
 * collectDeviceInfo reads them back. When the status extra is 1, collectDeviceInfo fills in and
 * locks the phone and country instead of letting the base class choose the country.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.obvolio.radar.tv.bean.CheckVerifyCodeResponse;
import com.obvolio.radar.tv.bean.Country;
import com.obvolio.radar.tv.presenter.account.ChangeEmailPresenter;
import com.obvolio.radar.tv.presenter.account.VerifyCodePresenter;

public class ChangeEmailVerifyPhoneActivity extends BaseChangeVerifyPhoneActivity {

    /**
     * Set from the intent only when status is 1; otherwise it stays null, which makes
     * collectDeviceInfo fall back to the base class.
     */
    private String phoneState;
    private String phoneCode;

    /**
     * These extra keys must match the ones collectDeviceInfo reads; status is read with a default
     * of 0, so leaving it out keeps the phone fields editable.
     */
    public static Intent createIntent(Context context, String sessionId, int phoneStatus, String phone,String phoneState,String phonecode) {
        return new Intent(context, ChangeEmailVerifyPhoneActivity.class)
                .putExtra("session_id", sessionId)
                .putExtra("status", phoneStatus).putExtra("phone",phone).putExtra("phone_state",phoneState).putExtra("phone_code",phonecode);
    }

    @Override
    protected VerifyCodePresenter createPresenter() {
        return new ChangeEmailPresenter(this);
    }

    @Override
    public void setupPolicyView(TextView tvLabelPolicy) {
        tvLabelPolicy.setText("CONTINUE");
    }

    @Override
    public void onCheckVerifyCodeSuccess(CheckVerifyCodeResponse response) {
        super.onCheckVerifyCodeSuccess(response);
        // finish runs after the next screen starts, so Back does not return to this verification
        // step.
        startActivity(ChangeEmailActivity.createIntent(ChangeEmailVerifyPhoneActivity.this, response.getData().getSecretkey()));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle2("Change Email");
    }


    @Override
    public String collectDeviceInfo() {
        String country = null;
        String phone = null;
        // The phone field is filled and made unfocusable, and the country picker is disabled, so
        // the user can only verify the number already on record.
        if(getIntent().getIntExtra("status",0) == 1){
            phone = getIntent().getStringExtra("phone");
            phoneState = getIntent().getStringExtra("phone_state");
            phoneCode = getIntent().getStringExtra("phone_code");

            etPhone.setText(phone);
            etPhone.setFocusable(false);
            etPhone.setFocusableInTouchMode(false);

            tvCountry.setEnabled(false);
        }
        // A null or empty phone_state, which includes every status other than 1, leaves the
        // country to the base class; otherwise the stored state and code are shown as a Country
        // and the state is returned.
        if(TextUtils.isEmpty(phoneState)){
            country = super.collectDeviceInfo();
        }else{
            country = phoneState;
            Country countrys = new Country();
            countrys.setSname(phoneState);
            countrys.setCode(phoneCode);
            showCountry(countrys );
            showCountry(countrys);
        }
        return country;
    }
}
