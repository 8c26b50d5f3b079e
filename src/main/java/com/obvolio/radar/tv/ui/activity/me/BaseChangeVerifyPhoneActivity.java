/*
 * Shared base for screens that send an SMS code to a phone number and then check the code the user
 * types. Subclasses supply the presenter and set up the submit button; onCreate binds the views,
 * builds the presenter, wires the text watchers, presets the US (+1) and asks for READ_PHONE_STATE
 * so the SIM or network country can be looked up. A successful resend starts a 60-second countdown
 * on the Get Code button and stores the secret key that the later code check sends along with the
 * typed code. A Handler drives the countdown with one message per second and is cleared in
 * onDestroy.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.CheckVerifyCodeResponse;
import com.obvolio.radar.tv.bean.Country;
import com.obvolio.radar.tv.bean.VerifyCodeResponse;
import com.obvolio.radar.tv.presenter.account.VerifyCodePresenter;
import com.obvolio.radar.tv.verify.view.VerifyCodeView;
import com.obvolio.radar.tv.span.ColoredClickableSpan;
import com.obvolio.radar.tv.span.TaggedClickableSpan;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.ToastUtil2;

public abstract class BaseChangeVerifyPhoneActivity extends BaseNavActivity implements VerifyCodeView {
    /**
     * Package-private so the ButterKnife binding can assign these; they are null until
     * ButterKnife.bind runs in onCreate.
     */
    TextView tvCountry;
    EditText etPhone;
    Button btnGetCode;
    EditText etCode;
    TextView btnSubmit;
    ProgressBar pbLoading;
    /**
     * Country whose sname is sent with the phone number; requestPhonePermission presets it to US,
     * and showCountry replaces it.
     */
    private Country selectedCountry;
    private VerifyCodePresenter presenter;
    private String sessionId;
    private Handler handler;
    /**
     * True while countdown ticks are pending; while it is set, the phone text watcher keeps Get
     * Code disabled.
     */
    private boolean isCounting;
    /**
     * Set from the resend response and passed to checkVerifyCode; it stays null until a resend has
     * succeeded.
     */
    private String secretKey;
    private TextView policyText;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_change_and_verify_phone;
    }

    @Override
    public void setLoading(boolean isLoading) {
        pbLoading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showCountry(Country country) {
        selectedCountry = country;
        // The label format is "+code sname", e.g. code "1" and sname "US" give "+1 US".
        tvCountry.setText(String.format("+%s %s", country.getCode(), country.getSname()));
    }

    @Override
    public void onSendCodeSuccess(VerifyCodeResponse response) {

    }

    @Override
    public void onResendCodeSuccess(VerifyCodeResponse response) {
        // Starts the 60-second lockout, tells the presenter a code was sent, and keeps the
        // response's secret key for checkVerifyCode.
        startCountdown(60);
        presenter.markCodeSent();
        secretKey = response.getData().getSecretkey();
        ToastUtil2.show(this, "Verify code has been sent");
    }

    private void startCountdown(int second) {
        // What 1000 is the only message code the handler acts on; arg1 carries the seconds left.
        Message msg = Message.obtain();
        msg.what = 1000;
        msg.arg1 = second;
        handler.sendMessage(msg);
    }

    @Override
    public void onCheckVerifyCodeSuccess(CheckVerifyCodeResponse response) {
        // Re-enables submit, which onViewClicked disabled while the check was pending.
        btnSubmit.setEnabled(true);
    }

    @Override
    public void showMessage(String msg) {
        ToastUtil2.show(this, msg);
        // A message also re-enables submit, so the user can retry after a failed check.
        btnSubmit.setEnabled(true);
    }

    @Override
    public void showPhoneNumber(String phoneNumber) {
        ToastUtil2.show(this, phoneNumber);
        // Resets the Get Code button to its idle text, enabled only when the typed number is
        // valid.
        updateCountdownButton(true, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the country picker started from the country label; the chosen
        // Country comes back as the serializable "obj" extra.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            Country country = (Country) data.getSerializableExtra("obj");
            showCountry(country);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come first: btnSubmit, etPhone and the other bound fields are null until it
        // runs, and setupPolicyView receives btnSubmit.
        ButterKnife.bind(this);
        setupPolicyView(btnSubmit);
        policyText = findViewById(R.id.tv_policy);
        setupPolicyText();

        sessionId = getIntent().getStringExtra("session_id");
        // The presenter must exist before requestPhonePermission, because an already-granted
        // permission immediately calls collectDeviceInfo, which uses it; the handler below must
        // also exist before the resumed countdown starts.
        presenter = createPresenter();
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1000) {
                    int seconds = msg.arg1;
                    // Zero ends the countdown: the button returns to "Get Code" and isCounting
                    // clears. Any other value shows e.g. "60S", then reposts itself with one less
                    // after 1000 ms, so a start of 60 counts down from 60S to 1S and re-enables
                    // the button about 60 seconds later.
                    if (seconds == 0) {
                        updateCountdownButton(true, seconds);
                        isCounting = false;
                    } else {
                        isCounting = true;
                        updateCountdownButton(false, seconds);
                        seconds = seconds - 1;
                        Message message = Message.obtain();
                        message.what = 1000;
                        message.arg1 = seconds;
                        sendMessageDelayed(message, 1000);
                    }
                }
            }
        };
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Get Code follows the phone field: it is enabled for any non-empty text unless a
                // countdown is running; the length check in isValidPhone is applied only on click.
                if (!TextUtils.isEmpty(s) && !isCounting) {
                    btnGetCode.setEnabled(true);
                } else {
                    btnGetCode.setEnabled(false);
                }
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Here submit needs only a non-empty code, while updateSubmitState, run from the
                // phone watcher, also requires a non-empty phone.
                if (TextUtils.isEmpty(s)) {
                    btnSubmit.setEnabled(false);
                } else {
                    btnSubmit.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Presets US (+1) before the permission request, so a country is selected even if
        // permission is denied.
        requestPhonePermission();
        // resume the countdown if a code was sent less than a minute ago
        long countdownTime = presenter.getElapsedSinceCodeSent();
        // Resumes the lockout when the screen is created again: with 15,500 ms elapsed, (60,000 −
        // 15,500) / 1000 = 44.5, which the int cast truncates to 44 seconds. Less than a second
        // left gives 0, which only resets the button.
        if (countdownTime < 60 * 1000) {
            startCountdown((int) ((60 * 1000 - countdownTime) * 1.0F / 1000.0F));
        }
    }

    /**
     * true is the idle state, where the button is enabled only for a valid number; false shows the
     * seconds left, e.g. 12 gives "12S".
     */
    private void updateCountdownButton(boolean enabled, int seconds) {
        if (enabled) {
            btnGetCode.setEnabled(isValidPhone(etPhone.getText().toString()));
            btnGetCode.setText("Get Code");
        } else {
            btnGetCode.setEnabled(false);
            btnGetCode.setText(seconds + "S");
        }
    }

    /**
     * Any number longer than five characters counts as valid; its digits and format are not
     * checked.
     */
    private static boolean isValidPhone(String phone) {
        return !TextUtils.isEmpty(phone) && phone.length() > 5;
    }

    /**
     * Subclasses receive the submit button to set its text or look.
     */
    public abstract void setupPolicyView(TextView textView);

    /**
     * Called once in onCreate; the returned presenter serves every request this screen makes.
     */
    protected abstract VerifyCodePresenter createPresenter();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending countdown messages so the ticks stop once the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Click target for the country label, Get Code and submit, wired up by the ButterKnife
     * binding.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_country:
                Intent intent = new Intent(this, CountrySelectActivity.class);
                startActivityForResult(intent, 100);
                break;
            case R.id.btn_get_code:
                // A code is sent only when a country is selected and the number is valid; the
                // button then stays disabled until the countdown ends or showPhoneNumber resets
                // it.
                if (selectedCountry == null) {
                    ToastUtil2.show(this, "Please select country.");
                } else {
                    String phone = etPhone.getText().toString();
                    if (!isValidPhone(phone)) {
                        ToastUtil2.show(this, "Please enter the correct mobile number!");
                    } else {
                        if (!TextUtils.isEmpty(etPhone.getText().toString()) && selectedCountry != null) {
                            presenter.sendVerifyCode(selectedCountry.getSname(), etPhone.getText().toString(), sessionId);
                            view.setEnabled(false);
                        }
                    }
                }
                break;
            case R.id.btn_submit:
                // Sends the typed code with the secret key from the last resend; submit stays
                // disabled until onCheckVerifyCodeSuccess or showMessage re-enables it.
                presenter.checkVerifyCode(etCode.getText().toString(), secretKey);
                view.setEnabled(false);
                break;
            default:
                break;
        }
    }

    private void updateSubmitState() {
        if (TextUtils.isEmpty(etCode.getText().toString()) || TextUtils.isEmpty(etPhone.getText().toString())) {
            btnSubmit.setEnabled(false);
        } else {
            btnSubmit.setEnabled(true);
        }
    }

    private void setupPolicyText() {
        TaggedClickableSpan span = new TaggedClickableSpan(getResources()
                .getColor(R.color.link_text_color), new ColoredClickableSpan.ClickListener<TaggedClickableSpan>() {
            @Override
            public void onSpanClick(View widget, TaggedClickableSpan clickedSpan) {
                // Tapping the address opens a chooser of email apps with the address filled in as
                // recipient.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                emailIntent.setType("text/plain");
                startActivity(Intent.createChooser(emailIntent, "Choose Email Client"));
            }
        });
        String s = "Any issues, please contact " + "support@mail.example";
        SpannableStringBuilder styleSpan = new SpannableStringBuilder(s);
        // 27 is the length of "Any issues, please contact " and the address is 20 characters long,
        // so 27 to 47 covers exactly the address; changing either text needs new indices.
        styleSpan.setSpan(span, 27, 47, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        policyText.setText(styleSpan);
        // LinkMovementMethod is what lets the span receive taps.
        policyText.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight, so a tapped link leaves no highlight.
        policyText.setHighlightColor(Color.TRANSPARENT);
    }

    public void requestPhonePermission() {
        Country usa = new Country();
        usa.setSname("US");
        usa.setCode("1");
        showCountry(usa);
        String[] permissions = {Manifest.permission.READ_PHONE_STATE};
        // If the permission is already granted, device info is read at once; otherwise reading
        // waits for onRequestPermissionsResult with code 100.
        if (ContextCompat.checkSelfPermission(this, permissions[0])
                == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted();
        } else {
            ActivityCompat.requestPermissions(this, permissions, 100);
        }
    }

    public String collectDeviceInfo() {
        TelephonyManager tm;
        tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        StringBuilder sbTest = new StringBuilder();
        try {
            // Below Android 10 the device identifiers and line number are included; from Android
            // 10 on, these calls are restricted for ordinary apps, so only operator and SIM state
            // is read.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                sbTest.append("\nDeviceId(IMEI) = " + tm.getDeviceId());
                sbTest.append("\nDeviceSoftwareVersion = " + tm.getDeviceSoftwareVersion());
                sbTest.append("\nLine1Number = " + tm.getLine1Number());
                sbTest.append("\nSubscriberId(IMSI) = " + tm.getSubscriberId());
                sbTest.append("\nSimSerialNumber = " + tm.getSimSerialNumber());
                sbTest.append("\nVoiceMailNumber = " + tm.getVoiceMailNumber());
            }
            sbTest.append("\nNetworkCountryIso = " + tm.getNetworkCountryIso());
            sbTest.append("\nNetworkOperator = " + tm.getNetworkOperator());
            sbTest.append("\nNetworkOperatorName = " + tm.getNetworkOperatorName());
            sbTest.append("\nNetworkType = " + tm.getNetworkType());
            sbTest.append("\nPhoneType = " + tm.getPhoneType());
            sbTest.append("\nSimCountryIso = " + tm.getSimCountryIso());
            sbTest.append("\nSimOperator = " + tm.getSimOperator());
            sbTest.append("\nSimOperatorName = " + tm.getSimOperatorName());
            sbTest.append("\nSimState = " + tm.getSimState());
            // prefer the SIM country, fall back to the network country
            String simCountryIso = tm.getSimCountryIso();
            String networkCountry = tm.getNetworkCountryIso();
            String iso = TextUtils.isEmpty(simCountryIso) ? networkCountry : simCountryIso;
            // The country list is requested only when at least one ISO code is non-empty.
            if (!TextUtils.isEmpty(iso)) {
                presenter.loadCountries(iso);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception is printed, and the text gathered up to that point is still returned.
        return sbTest.toString();
    }

    public void onPermissionGranted() {
        // The collected text is only logged; the effect that matters is the country lookup inside
        // collectDeviceInfo.
        LogUtil.log("onLinkMicPermissionGranted", collectDeviceInfo());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked; a denial leaves the preset US selection in place.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted();
        }
    }
}
