/*
 * Screen that checks a phone number by SMS code. It has two flows: binding a new number (status 0)
 * and confirming the number already on the account (status 1). onCreate reads the intent extras,
 * builds the presenter with the session id, attaches the text watchers for the chosen flow and
 * resumes any running cooldown. The presenter answers through the LoginView and LoginCodeView
 * callbacks implemented here. A Handler drives a one-second countdown on the get-code button and
 * also hides tips. The flags countingDown and inputLocked are shared by the watchers, the
 * countdown and the lock, so a button is enabled only when every check allows it.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.CheckVerifyCodeResponse;
import com.obvolio.radar.tv.bean.Country;
import com.obvolio.radar.tv.bean.ObvoLioResponse;
import com.obvolio.radar.tv.bean.VerifyCodeResponse;
import com.obvolio.radar.tv.bean.VerifyInfo;
import com.obvolio.radar.tv.config.KeyNames;
import com.obvolio.radar.tv.presenter.account.PhoneVerifyPresenter;
import com.obvolio.radar.tv.verify.view.LoginCodeView;
import com.obvolio.radar.tv.verify.view.LoginView;
import com.obvolio.radar.tv.span.ColoredClickableSpan;
import com.obvolio.radar.tv.span.TaggedClickableSpan;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.util.SubscriptionHub;
import com.obvolio.radar.tv.util.ToastUtil2;

import rx.functions.Action1;

public class VerifyPhoneActivity extends BaseActivity implements View.OnClickListener, LoginView, LoginCodeView {

    private PhoneVerifyPresenter presenter;
    private TextView countryView;
    private EditText phoneInput;
    private EditText codeInput;
    private Button getCodeButton;
    private TextView changeButton;
    private View timeHintView;
    private TextView verifyButton;
    private TextView contactText;
    private TextView policyText;

    private Handler handler;

    private Country selectedCountry;

    /**
     * True while countdown ticks are pending; the phone watchers read it so typing can't re-enable
     * the get-code button in the middle of a countdown.
     */
    private boolean countingDown;

    /**
     * Set only by dismissDialog and never cleared in this class, so once set it blocks every
     * enable path for the rest of the activity's life.
     */
    private boolean inputLocked;

    private String sessionId;

    /**
     * Read from the "status" intent extra; 1 selects the flow for an already bound number, any
     * other value the new-number flow.
     */
    private int status;


    private ProgressBar progressBar;

    /**
     * Kept as a field so onDestroy can hand the same observable back to the hub when
     * unsubscribing.
     */
    private rx.Observable<Object> changeSubscription;

    /**
     * Update the state of the change button.
     * enabled if code and phone are not empty and input is not locked; otherwise, disabled.
     */
    private void updateChangeButton() {
        // Attached to the watchers only in the status 1 flow; the other flow drives verifyButton
        // through updateVerifyButton instead.
        if (!TextUtils.isEmpty(codeInput.getText().toString()) && !TextUtils.isEmpty(
                phoneInput.getText().toString()) && !inputLocked) {
            changeButton.setEnabled(true);
        } else {
            changeButton.setEnabled(false);
        }
    }

    /**
     * Update the state of the verify button.
     * enabled if code and phone are not empty and input is not locked; otherwise, disabled.
     */
    private void updateVerifyButton() {
        if (!TextUtils.isEmpty(codeInput.getText().toString()) && !TextUtils.isEmpty(
                phoneInput.getText().toString()) && !inputLocked) {
            verifyButton.setEnabled(true);
        } else {
            verifyButton.setEnabled(false);
        }
    }

    /**
     * Read the phone information and look up the country from the SIM or network ISO
     */
    private void reportPhoneInfo() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        StringBuilder sb = new StringBuilder();
        // The device-identifier getters run only below API 29; any exception from a getter is
        // printed, and the country lookup after the try block still runs.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                sb.append("\nDeviceId(IMEI) = " + telephonyManager.getDeviceId());
                sb.append("\nDeviceSoftwareVersion = " + telephonyManager.getDeviceSoftwareVersion());
                sb.append("\nLine1Number = " + telephonyManager.getLine1Number());
                sb.append("\nSubscriberId(IMSI) = " + telephonyManager.getSubscriberId());
                sb.append("\nSimSerialNumber = " + telephonyManager.getSimSerialNumber());
                sb.append("\nVoiceMailNumber = " + telephonyManager.getVoiceMailNumber());
            }
            sb.append("\nNetworkCountryIso = " + telephonyManager.getNetworkCountryIso());
            sb.append("\nNetworkOperator = " + telephonyManager.getNetworkOperator());
            sb.append("\nNetworkOperatorName = " + telephonyManager.getNetworkOperatorName());
            sb.append("\nNetworkType = " + telephonyManager.getNetworkType());
            sb.append("\nPhoneType = " + telephonyManager.getPhoneType());
            sb.append("\nSimCountryIso = " + telephonyManager.getSimCountryIso());
            sb.append("\nSimOperator = " + telephonyManager.getSimOperator());
            sb.append("\nSimOperatorName = " + telephonyManager.getSimOperatorName());
            sb.append("\nSimState = " + telephonyManager.getSimState());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The SIM country wins over the network country; for example, SIM "gb" with network "fr"
        // looks up "gb". If both are empty, no lookup happens and the default country set in
        // onCreate stays.
        String simCountry = telephonyManager.getSimCountryIso();
        String networkCountry = telephonyManager.getNetworkCountryIso();
        if (!TextUtils.isEmpty(simCountry)) {
            networkCountry = simCountry;
        }
        if (!TextUtils.isEmpty(networkCountry)) {
            presenter.loadCountries(networkCountry);
        }
    }

    /**
     * Set the click action for the privacy policy link
     */
    private void setupPrivacyLink() {
        Resources resources = getResources();

        ColoredClickableSpan.ClickListener<TaggedClickableSpan> linkListener =
                new ColoredClickableSpan.ClickListener<TaggedClickableSpan>() {
                    @Override
                    public void onSpanClick(View widget, TaggedClickableSpan span) {
                        Intent intent = new Intent(VerifyPhoneActivity.this,
                                PrivacyPolicyActivity.class);
                        startActivity(intent);
                    }
                };
        TaggedClickableSpan linkSpan = new TaggedClickableSpan(
                resources.getColor(R.color.link_text_color), linkListener);

        String prefix = "We won't show your mobile number to other users. Read our ";
        String link = "Privacy Policy";
        SpannableStringBuilder ssb = new SpannableStringBuilder(prefix + link + " to learn more.");
        // The span covers only the link words: it starts at the prefix length and ends 14
        // characters later, so the trailing text is not clickable.
        ssb.setSpan(linkSpan, prefix.length(), prefix.length() + link.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        policyText.setText(ssb);
        // Without LinkMovementMethod the span gets no clicks; the transparent highlight hides the
        // pressed background.
        policyText.setMovementMethod(LinkMovementMethod.getInstance());
        policyText.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Start the countdown for the get code button
     *
     * @param duration <em>seconds</em> for the countdown
     */
    private void startCountdown(int duration) {
        // Posts the first tick at once with arg1 as the seconds left, so the button first shows
        // the full duration; the handler in onCreate then counts down from it.
        Message message = Message.obtain();
        message.what = 1000;
        message.arg1 = duration;
        handler.sendMessage(message);
    }

    /**
     * Validate the phone or not
     *
     * @param phone phone number
     * @return Is it a valid phone?
     */
    private static boolean isValidPhone(String phone) {
        // A number must be longer than five characters; for example, "12345" fails and "123456"
        // passes.
        return !TextUtils.isEmpty(phone) && phone.length() > 5;
    }

    /**
     * Request permission to read phone information, then read it
     */
    public void requestPhonePermission() {
        String[] permissions = {Manifest.permission.READ_PHONE_STATE};
        int ret = ContextCompat.checkSelfPermission(this, permissions[0]);
        if (ret == PackageManager.PERMISSION_GRANTED) {
            reportPhoneInfo();
        } else {
            // Request code 101 is matched in onRequestPermissionsResult; if permission is denied,
            // no lookup happens and the default country stays.
            ActivityCompat.requestPermissions(this, permissions, 101);
        }
    }


    /**
     * Initialize the view
     */
    @Override
    public void findView() {
        super.findView();
        NavigationView navigationView = findViewById(R.id.navigation);
        navigationView.setTitle(getResources().getString(R.string.account_settings));
        countryView = findViewById(R.id.tv_country);
        countryView.setOnClickListener(this);
        phoneInput = findViewById(R.id.et_phone);
        codeInput = findViewById(R.id.et_code);
        changeButton = findViewById(R.id.btn_change);
        // Both buttons start disabled and are turned on later only by the watchers or the end of
        // the countdown.
        changeButton.setEnabled(false);
        getCodeButton = findViewById(R.id.btn_get_code);
        getCodeButton.setEnabled(false);
        timeHintView = findViewById(R.id.tv_time_max_hint);
        changeButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        verifyButton = findViewById(R.id.btn_verify);
        verifyButton.setOnClickListener(this);
        progressBar = findViewById(R.id.pb_loading);
        contactText = findViewById(R.id.tv_contact);

        Resources resources = getResources();
        // The same string is both the visible link text and the recipient put in EXTRA_EMAIL.
        final String email = "support@help.example";

        ColoredClickableSpan.ClickListener<TaggedClickableSpan> linkListener =
                new ColoredClickableSpan.ClickListener<TaggedClickableSpan>() {
                    @Override
                    public void onSpanClick(View widget, TaggedClickableSpan span) {
                        // A plain-text ACTION_SEND with the address in EXTRA_EMAIL is wrapped in a
                        // chooser, so the user picks which app sends it.
                        Intent data = new Intent(Intent.ACTION_SEND);
                        data.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                        data.setType("text/plain");
                        startActivity(Intent.createChooser(data, "Choose Email Client"));
                    }
                };
        TaggedClickableSpan linkSpan = new TaggedClickableSpan(
                resources.getColor(R.color.link_text_color), linkListener);

        String prefix = "Any issues, please contact ";
        SpannableStringBuilder ssb = new SpannableStringBuilder(prefix + email);
        ssb.setSpan(linkSpan, prefix.length(), prefix.length() + email.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        contactText.setText(ssb);
        contactText.setMovementMethod(LinkMovementMethod.getInstance());
        contactText.setHighlightColor(Color.TRANSPARENT);

        // policyText must be assigned before setupPrivacyLink, which sets its text and movement
        // method.
        policyText = findViewById(R.id.tv_policy);
        setupPrivacyLink();
    }

    @Override
    public void dismissDialog() {
        // Locks input: the buttons are disabled and the limit hint is shown.
        getCodeButton.setEnabled(false);
        changeButton.setEnabled(false);
        verifyButton.setEnabled(false);
        timeHintView.setVisibility(View.VISIBLE);
        // Nothing in this class sets inputLocked back to false, so the buttons stay locked until
        // the screen is recreated.
        inputLocked = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100
                && resultCode == Activity.RESULT_OK) {
            // CountrySelectActivity returns the chosen Country as a Serializable extra under
            // "obj"; request 100 is sent from onClick.
            Country country = (Country) data.getSerializableExtra("obj");
            showCountry(country);
        } else if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            // Request 102 is the password check started in onCheckVerifyCode; its success is
            // passed up to this screen's caller.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_country:
                Intent intent = new Intent(this, CountrySelectActivity.class);
                startActivityForResult(intent, 100);
                break;
            case R.id.btn_verify:
                if (!TextUtils.isEmpty(codeInput.getText().toString())) {
                    String code = codeInput.getText().toString();
                    presenter.sendBindSms(code);
                    // Disabled so the code can't be sent twice; showTipMessage re-enables it on
                    // failure, and onLoginResponse finishes the screen on success.
                    verifyButton.setEnabled(false);
                } else {
                    showTips("Please enter code.", handler);
                }
                break;
            case R.id.btn_get_code:
                // The checks run in order and return at the first failure, so the user sees the
                // tip for the first missing item only.
                if (null == selectedCountry) {
                    showTips("Please select country.", handler);
                    return;
                }
                if (!isValidPhone(phoneInput.getText().toString())) {
                    showTips("Please enter the correct mobile number!", handler);
                    return;
                }

                if (TextUtils.isEmpty(phoneInput.getText().toString()) || selectedCountry == null) {
                    return;
                }
                // On the bound-number flow, requestChangePhoneCode is called instead of requesting a
                // code with country and number.
                if (status == 1) {
                    presenter.requestChangePhoneCode();
                } else {
                    presenter.requestSmsCode(selectedCountry.getSname(), phoneInput.getText().toString());
                }
                // Stays disabled while the request is in flight; showVerifyCode then starts the
                // countdown, and showError runs the ready path of updateGetCodeButton.
                getCodeButton.setEnabled(false);
                break;
            case R.id.btn_change:
                // Re-enabled by showNotice, or by onCheckVerifyCode when the code is accepted.
                v.setEnabled(false);
                String code = codeInput.getText().toString();
                presenter.verifyChangePhoneCode(code);
                break;
            default:
                break;
        }
    }

    protected int getLayoutId() {
        return R.layout.activity_verify_phone;
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Created before findView and the cooldown check because startCountdown posts to this
        // handler.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1000:
                        int remain = msg.arg1;
                        // When remain hits 0, the button is restored and the flag cleared.
                        // Otherwise the label is updated and a new tick with one second less is
                        // posted after 1000 ms, so a start of 60 gives 61 ticks and lasts 60
                        // seconds.
                        if (remain == 0) {
                            updateGetCodeButton(true, 0);
                            countingDown = false;
                        } else {
                            countingDown = true;
                            updateGetCodeButton(false, remain);
                            remain -= 1;
                            Message message = Message.obtain();
                            message.what = 1000;
                            message.arg1 = remain;
                            sendMessageDelayed(message, 1000);
                        }
                        break;
                    // Message 100000 hides the tip that is showing.
                    case 100000:
                        hideTip();
                        break;
                }
            }
        };
        sessionId = getIntent().getStringExtra(KeyNames.uidKey);
        presenter = new PhoneVerifyPresenter(this, sessionId);
        findView();

        // A value below 60000 ms is treated as time already gone, and the countdown resumes with
        // the rest. For example, 15000 gives (60000 - 15000) / 1000 = 45 seconds. The int cast
        // truncates, so 59500 gives 0 and the button is restored at once.
        long remainDuration = presenter.getRemainingCooldown();
        if (remainDuration < 60000L) {
            int seconds = (int) ((60000L - remainDuration) * 1f / 1000);
            startCountdown(seconds);
        }

        status = getIntent().getIntExtra("status", 0);
        //status = 1 表示绑定过的手机号用户

        if (status == 1) {
            // In the bound-number flow both watchers drive changeButton, and the code watcher also
            // resets the red error background once the field is cleared.
            codeInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    updateChangeButton();
                    if (TextUtils.isEmpty(s)) {
                        codeInput.setBackgroundResource(R.drawable.phone_tv_bg);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            phoneInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Get-code is enabled only when the field has text and neither the lock nor a
                    // countdown is active.
                    if (!TextUtils.isEmpty(s) && !inputLocked && !countingDown) {
                        getCodeButton.setEnabled(true);
                    } else {
                        getCodeButton.setEnabled(false);
                    }
                    updateChangeButton();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            String phone = getIntent().getStringExtra("phone");
            String phoneState = getIntent().getStringExtra("phone_state");
            String phoneCode = getIntent().getStringExtra("phone_code");
            // The bound number is filled in from the extras and made non-focusable so it can't be
            // edited; the country label is built from the "phone_state" and "phone_code" extras.
            phoneInput.setText(phone);
            phoneInput.setFocusable(false);
            phoneInput.setFocusableInTouchMode(false);
            verifyButton.setText("Verified");
            verifyButton.setTextColor(getResources().getColor(R.color.verified_color));
            verifyButton.setBackgroundResource(R.drawable.selector_button_verify);
            Country country = new Country();
            country.setSname(phoneState);
            country.setCode(phoneCode);
            showCountry(country);
        } else {
            // In the new-number flow the watchers drive verifyButton, and the phone watcher gates
            // get-code by the same rule as the other flow.
            codeInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    updateVerifyButton();
                    if (TextUtils.isEmpty(s)) {
                        codeInput.setBackgroundResource(R.drawable.phone_tv_bg);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            phoneInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!TextUtils.isEmpty(s) && !inputLocked && !countingDown) {
                        getCodeButton.setEnabled(true);
                    } else {
                        getCodeButton.setEnabled(false);
                    }
                    updateVerifyButton();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            verifyButton.setText("Submit");
            verifyButton.setTextColor(getResources().getColor(R.color.white));
            verifyButton.setBackgroundResource(R.drawable.selector_button);
            Country country = new Country();
            // US with code 1 is shown until reportPhoneInfo finds a SIM or network country and
            // asks the presenter to load it.
            country.setSname("US");
            country.setCode("1");
            showCountry(country);
            requestPhonePermission();
        }
        // Any post on the hub under "event_change_phone_success" closes this screen with
        // RESULT_OK, in either flow.
        changeSubscription = SubscriptionHub.getInstance().observe("event_change_phone_success");
        changeSubscription.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unsubscribeAll();
        // Pending countdown ticks are removed so the handler doesn't update views after the
        // activity is destroyed.
        handler.removeMessages(1000);
        SubscriptionHub.getInstance().unsubscribe("event_change_phone_success", changeSubscription);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant for request 101 triggers the lookup; a denial or an empty result array does
        // nothing.
        if (requestCode == 101 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            reportPhoneInfo();
        }
    }

    @Override
    public void showVerifyInfo(VerifyInfo verifyInfo) {
    }

    @Override
    public void showTipMessage(String message) {
        // A rejected code re-enables verify and turns the code field red; the code watcher
        // restores the normal background when the field is emptied.
        verifyButton.setEnabled(true);
        showTips(message, handler);
        codeInput.setBackgroundResource(R.drawable.phone_tv_bg_red);
    }

    @Override
    public void showNotice(String message) {
        // Re-enables the change button that onClick disabled, then shows the message as a toast.
        changeButton.setEnabled(true);
        ToastUtil2.showToast(this, message);
    }


    public static Intent createIntent(Context context, String uid, int status, String phone, String state, String code) {
        Intent intent = new Intent(context, VerifyPhoneActivity.class);
        // The extra keys here are the ones onCreate reads: the session key, "status", "phone",
        // "phone_state" and "phone_code".
        intent.putExtra(KeyNames.uidKey, uid).putExtra("status", status).putExtra("phone", phone).
                putExtra("phone_state", state).putExtra("phone_code", code);
        return intent;
    }

    public static Intent createSimpleIntent(Context context, String uid) {

        // Status 0 with null phone, state and code selects the new-number flow, where those extras
        // are not read.
        return createIntent(context, uid, 0,null,null,null);
    }

    private void updateGetCodeButton(boolean ready, int remain) {
        if (ready) {
            // When the countdown ends, the button is enabled only if the current number passes
            // isValidPhone and input is not locked.
            boolean b = isValidPhone(phoneInput.getText().toString()) && !inputLocked;
            // When the countdown ends, the button is enabled only if the current number is valid
            // and input is not locked.
            getCodeButton.setEnabled(b);
            getCodeButton.setText("Get Code");
        } else {
            getCodeButton.setEnabled(false);
            // While counting, the label shows the seconds left; for example, remain 42 gives
            // "42S".
            getCodeButton.setText(remain + "S");
        }
    }

    @Override
    public void showVerifyCode(VerifyCodeResponse response) {
        showTips("Verify code has been sent", handler);
        // A 60-second countdown starts as soon as the code is reported sent, and the send time is
        // recorded through the presenter.
        startCountdown(60);
        presenter.saveSendTime();
    }

    @Override
    public void showError(String error) {
        showTips(error, handler);
        // On error, the ready path re-checks the phone and the lock; countingDown is not changed
        // here.
        updateGetCodeButton(true, 0);
    }

    @Override
    public void setLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoginResponse(ObvoLioResponse response) {
        // A successful response is taken as a verified phone. The screen sets RESULT_OK, opens the
        // success screen with type 2 (mobile message) and award 0, then finishes.
        verifyButton.setEnabled(false);
        setResult(Activity.RESULT_OK);
        startActivity(VerifySuccessActivity.createIntent(this, 2, 0));
        finish();
    }

    @Override
    public void showCountry(Country country) {
        selectedCountry = country;
        // The label is "+" plus the dialing code, then the short name; for example, code "1" and
        // sname "US" give "+1 US".
        countryView.setText("+" + country.getCode() + " " + country.getSname());
    }

    @Override
    public void onCheckVerifyCode(CheckVerifyCodeResponse response) {
        changeButton.setEnabled(true);
        // The secret key from the response goes to the password-check screen; its result comes
        // back as request 102 in onActivityResult.
        Intent intent = PhoneCheckPwdActivity.createIntent(this, response.getData().getSecretkey());
        startActivityForResult(intent, 102);
    }
}
