/*
 * Shows whether the account's email and phone are verified and lets the user start verifying them.
 * onCreate hides the content, reads the session id from the uidKey extra and asks
 * VerifyInfoPresenter for the data; the presenter answers through VerifyInfoView with setLoading,
 * showVerifyInfo or onError. showVerifyData fills both rows and an overall red or green status,
 * and keeps the data in verifyData, which the row click handlers need. Tapping a row opens the
 * email or phone screen for a result, and an OK result triggers another request so the rows
 * refresh.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.VerifyInfo;
import com.obvolio.radar.tv.config.KeyNames;
import com.obvolio.radar.tv.presenter.account.VerifyInfoPresenter;
import com.obvolio.radar.tv.verify.view.VerifyInfoView;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.view.NavigationView;

public class AccountSettingActivity extends BaseActivity implements View.OnClickListener, VerifyInfoView {
    /**
     * Value of the uidKey extra; it is passed to the presenter and on to the phone verification
     * screen.
     */
    private String sessionId;
    private TextView emailValueText;
    private TextView phoneValueText;
    private TextView emailStatusText;
    private TextView phoneStatusText;
    private ImageView emailArrow;
    private ImageView phoneArrow;
    private View statusIcon;
    /**
     * Last data shown. It stays null until the first successful load, and the row clicks do
     * nothing while it is null.
     */
    private VerifyInfo.Data verifyData;
    VerifyInfoPresenter presenter;
    private View loadingView;
    private View contentView;
    private ImageView verifyStatusBg;
    private TextView verifyAwardText;

    private void initViews() {
        NavigationView navigationView = findViewById(R.id.navigation);
        navigationView.setTitle(getResources().getString(R.string.account_settings));
        contentView = findViewById(R.id.rl_content);
        statusIcon = findViewById(R.id.iv_status);
        emailValueText = findViewById(R.id.tv_email_value);
        phoneValueText = findViewById(R.id.tv_phone_value);
        emailStatusText = findViewById(R.id.tv_email_status);
        phoneStatusText = findViewById(R.id.tv_phone_status);
        View emailLayout = findViewById(R.id.rl_email);
        emailLayout.setOnClickListener(this);
        View phoneLayout = findViewById(R.id.rl_phone);
        phoneLayout.setOnClickListener(this);
        emailArrow = findViewById(R.id.iv_em_arrow);
        phoneArrow = findViewById(R.id.iv_ph_arrow);
        loadingView = findViewById(R.id.pb_loading);
        verifyStatusBg = findViewById(R.id.iv_verify_status_bg);
        verifyAwardText = findViewById(R.id.tv_verify_award);
    }

    /**
     * Builds the launch intent; the uid goes under KeyNames.uidKey, the same key onCreate reads
     * back into sessionId.
     */
    public static Intent createIntent(Context context, String uid) {
        Intent intent = new Intent(context, AccountSettingActivity.class);
        intent.putExtra(KeyNames.uidKey, uid);
        return intent;
    }

    private void showVerifyData(VerifyInfo.Data data) {
        // A null result leaves the screen as it was, so on the first load the content stays
        // hidden.
        if (data == null) {
            return;
        }
        contentView.setVisibility(View.VISIBLE);
        boolean unverified = false;
        this.verifyData = data;
        emailValueText.setText(data.getEmail());
        // show email status
        if (data.getEmailStatus() == 1) {
            // A status of 1 counts as verified; any other value is treated as unverified.
            updateVerifyStatus(emailStatusText, emailArrow, true);
            verifyAwardText.setVisibility(View.GONE);
        } else {
            unverified = true;
            updateVerifyStatus(emailStatusText, emailArrow, false);
            // The award badge shows only for an unverified email with a positive award, e.g. an
            // award of 5 shows "+5"; zero or a negative award hides it.
            if (data.getEmailAward() > 0) {
                verifyAwardText.setVisibility(View.VISIBLE);
                verifyAwardText.setText("+" + data.getEmailAward());
            } else {
                verifyAwardText.setVisibility(View.GONE);
            }
        }
        // show phone status
        if (data.getPhoneStatus() == 1) {
            // A verified phone is shown as "+", code, space, number, e.g. code "1" and phone
            // "5550100" give "+1 5550100"; an unverified phone shows an empty value.
            String phoneNumber = "+" + data.getPhonecode() + " " + data.getPhone();
            phoneValueText.setText(phoneNumber);
            updateVerifyStatus(phoneStatusText, phoneArrow, true);
        } else {
            unverified = true;
            phoneValueText.setText("");
            updateVerifyStatus(phoneStatusText, phoneArrow, false);
        }
        // One unverified item is enough for the red risk look; only when both are verified does
        // the screen get the green security look.
        if (unverified) {
            statusIcon.setBackgroundResource(R.drawable.icon_risk);
            verifyStatusBg.setBackgroundResource(R.drawable.bg_verify_circle_red);
        } else {
            statusIcon.setBackgroundResource(R.drawable.icon_security);
            verifyStatusBg.setBackgroundResource(R.drawable.bg_verify_circle_green);
        }
    }

    /**
     * Null data counts as not verified.
     */
    public static boolean isEmailVerified(VerifyInfo.Data data) {
        if (data == null) {
            return false;
        }
        return data.getEmailStatus() == 1;
    }

    @Override
    public void showVerifyInfo(VerifyInfo.Data data) {
        showVerifyData(data);
        // Marks the result as OK for whoever started this screen for a result, once data has been
        // shown.
        setResult(Activity.RESULT_OK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the phone screen and 1001 the email screen. Either one coming back OK reloads the
        // verify info.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            // Both request codes reload the same verify info; false is passed here, while
            // onCreate's first load passes true.
            presenter.requestVerifyInfo(false);
        } else if (requestCode == 1001 && resultCode == RESULT_OK) {
            presenter.requestVerifyInfo(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_email:
                // The email screen opens only while the email is still unverified; a verified
                // email row ignores taps.
                if (verifyData != null && !isEmailVerified(verifyData)) {
                    Intent intent = VerifyEmailActivity.newIntent(this, verifyData.getEmail(),
                            verifyData.getEmailAward());
                    startActivityForResult(intent, 1001);
                }
                break;
            case R.id.rl_phone:
                // The phone screen opens whatever the phone status is, and receives the status,
                // number, phone state and code so it can show the current values.
                if (verifyData != null) {
                    Intent intent = VerifyPhoneActivity.createIntent(this, sessionId,
                            verifyData.getPhoneStatus(), verifyData.getPhone(), verifyData.getPhoneState(), verifyData.getPhonecode());
                    startActivityForResult(intent, 1000);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_setting);
        initViews();
        // Hidden until showVerifyData has data, so an empty form is not shown while loading.
        contentView.setVisibility(View.GONE);
        Intent intent = getIntent();
        sessionId = intent.getStringExtra(KeyNames.uidKey);
        presenter = new VerifyInfoPresenter(this, sessionId);
        // Passes true on the first load; reloads from onActivityResult pass false.
        presenter.requestVerifyInfo(true);
        intent.getIntExtra("type", 0);
    }

    @Override
    public void onError(String msg) {
        // Any load error closes the screen rather than leaving it open without content.
        this.finish();
    }

    /**
     * Verified rows show the verified text and color and hide the arrow; unverified rows show the
     * verify-now text and color and show the arrow as a prompt to tap.
     */
    private void updateVerifyStatus(TextView textView, ImageView imageView, boolean isVerified) {
        if (isVerified) {
            textView.setText(R.string.verified);
            textView.setTextColor(getResources().getColor(R.color.verified_text));
            imageView.setVisibility(View.GONE);
        } else {
            textView.setText(R.string.verify_now);
            textView.setTextColor(getResources().getColor(R.color.not_verify_text));
            imageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setLoading(boolean isLoading) {
        loadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }
}
