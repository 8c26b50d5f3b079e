/*
 * Runs the password step of sign-up for the account passed in the email extra. Input is validated
 * locally, then sent with resetPassword through an AccountRequestManager. The outcome arrives
 * either as a code 2 or -2 message on messageHandler or as a register-success broadcast, and both
 * paths end in the same tip or handleRegisterResult logic. A 200 reply with a true state opens
 * SetNickNameActivity for request 102; when that screen returns DefaultValues.invalidId, this one
 * finishes with the same result. Error tips show in tipsView and clear themselves after three
 * seconds.
 */
package com.obvolio.radar.tv.ui.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SignUpEvent;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.analytics.AdjustEventTokens;
import com.obvolio.radar.tv.analytics.AdjustUtil;
import com.obvolio.radar.tv.config.DefaultValues;
import com.obvolio.radar.tv.config.KeyNames;
import com.obvolio.radar.tv.service.account.request.AccountRequestManager;
import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;
import com.obvolio.radar.tv.service.format.Navigator;
import com.obvolio.radar.tv.ui.view.LoginRegisterEditText;
import com.obvolio.radar.tv.ui.view.LoginRegisterSubmitView;
import com.obvolio.radar.tv.ui.view.SignUPIndicator;
import com.obvolio.radar.tv.util.EmailValidator;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

public class SetPasswordActivity extends AgreementBaseActivity implements View.OnClickListener {

    private LoginRegisterEditText passwordEdit;
    private ImageView backButton;
    private View rootView;

    private TextView titleView;
    private LoginRegisterSubmitView submitView;
    private TextView tipsView;
    private SignUPIndicator indicator;

    private AccountRequestManager registerRequest;
    /**
     * Read from the KeyNames.emailKey extra in onCreate and sent as the account on every submit.
     * It stays null if the extra is absent.
     */
    private String account;
    /**
     * The trimmed copy of the field, kept by the text watcher. Validation and the request both use
     * it, so "abcd1234 " is checked and sent as "abcd1234".
     */
    private String password;
    /**
     * Registered in onCreate, then unregistered and cleared in onDestroy.
     */
    private RegisterSuccessReceiver successReceiver;

    private String tag = "SetPasswordActivity";

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
        passwordEdit.clearFocus();
    }

    /**
     * Hides the progress bar for every reply message; the 10000 tip-clearing timer leaves it.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what != 10000) {
                submitView.setProgressBarVisibility(View.GONE);
            }
            // Code 2 carries the parsed reply; any object that is not a CodeResponseDataInfo is
            // passed on as null, which handleRegisterResult reports as a failed registration. Code
            // -2 carries an error string and falls back to the generic failure text when that
            // string is null or empty.
            switch (msg.what) {
                case 2:
                    if (msg.obj instanceof CodeResponseDataInfo) {
                        CodeResponseDataInfo info = (CodeResponseDataInfo) msg.obj;
                        handleRegisterResult(info);
                    } else {
                        handleRegisterResult(null);
                    }
                    break;
                case -2:
                    String errorMessage = (String) msg.obj;
                    if (TextUtils.isEmpty(errorMessage)) {
                        showTip(getString(R.string.registration_failed));
                    } else {
                        showTip(errorMessage);
                    }
                    break;
                case 10000:
                    clearTips();
                    break;
                default:
            }
        }
    };

    /**
     * Target of the delayed 10000 message; it empties and hides the tip, and does nothing if
     * tipsView was never found.
     */
    private void clearTips() {
        if (tipsView != null) {
            tipsView.setText("");
            tipsView.setVisibility(View.GONE);
        }
    }

    /**
     * On API 33 and later, the receiver is registered as not exported, so other apps cannot reach
     * it. Earlier versions instead require senders to hold this package's REGISTER_SUCCESS
     * permission.
     */
    private void listenRegisterSuccess() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.obvolio.radar.tv.BROADCASTRECEIVER_REGISTER_SUCCESS");
        successReceiver = new RegisterSuccessReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(successReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(successReceiver, intentFilter, getPackageName() + ".permission.REGISTER_SUCCESS", null);
        }
    }

    /**
     * Must run after submitView and backButton are looked up in onCreate, because it attaches
     * listeners to both. It also replaces the root listener set in onCreate with this activity's
     * onClick.
     */
    private void setListener() {
        findViewById(R.id.root).setOnClickListener(this);
        submitView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        passwordEdit.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is trimmed on every change, and the button is enabled only when the
                // trimmed text is non-empty, so spaces alone keep it disabled.
                password = s.toString().trim();
                boolean enable = !TextUtils.isEmpty(password);
                submitView.setEnabled(enable);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Cancels any pending clear before scheduling a new one 3000 ms later, so each tip stays for a
     * full three seconds. For example, a tip at 0 s followed by another at 2 s is cleared at 5 s,
     * not at 3 s.
     */
    private void showTip(String errorMessage) {
        if (tipsView != null) {
            messageHandler.removeMessages(10000);
            tipsView.setText(errorMessage);
            tipsView.setVisibility(View.VISIBLE);
            messageHandler.sendEmptyMessageDelayed(10000, 3000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 102, the nickname screen, is handled here. If that screen returns
        // DefaultValues.invalidId, this screen passes the same result up and closes; any other
        // result leaves it open.
        if (requestCode == 102) {
            if (resultCode == DefaultValues.invalidId) {
                setResult(DefaultValues.invalidId);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root:
                hideKeyboard();
                break;
            case R.id.submit_bt:
                // The checks run in order, and the first failure shows its tip and stops. The
                // order is: empty, length outside 8 to 16 per isByteLengthInRange, all digits or
                // all letters, then isValidPassword.
                if (TextUtils.isEmpty(password)) {
                    showTip(getString(R.string.password_cannot_empty));
                    return;
                }

                if (!EmailValidator.isByteLengthInRange(password, 8, 16)) {
                    showTip(getString(R.string.password_len));
                    return ;
                }

                if(EmailValidator.isDigits(password) || EmailValidator.isLetters(password) ){
                    showTip(getString(R.string.password_format_error));
                    return;
                }

                if( !EmailValidator.isValidPassword(password) ){
                    showTip(getString(R.string.password_format_error));
                    return;
                }

                // The progress bar stays visible until a reply message or the broadcast receiver
                // hides it. The three empty strings fill the remaining resetPassword arguments.
                submitView.setProgressBarVisibility(View.VISIBLE);
                this.registerRequest.resetPassword(account, password,"","","");
                break;
            case R.id.back_up:
                finish();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);

        Intent intent= getIntent();
        this.account = intent.getStringExtra(KeyNames.emailKey);

        indicator = (SignUPIndicator) findViewById(R.id.sign_up_indicator);
        indicator.setIndicator(2);

        passwordEdit = (LoginRegisterEditText) findViewById(R.id.edit);
        submitView = (LoginRegisterSubmitView) findViewById(R.id.submit_bt);

        passwordEdit.setEditTextInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        submitView.setText(getString(R.string.do_continue));
        passwordEdit.setEditTextHint(getString(R.string.passwoed_hint));
        passwordEdit.setEditTextLeftIcon(R.drawable.icon_password);
        passwordEdit.setEditTextRightIcon(R.drawable.icon_password_hide);
        submitView.setEnabled(false);

        // agreementText is inherited from AgreementBaseActivity. Its agreement text is built
        // below, but the view is then hidden.
        agreementText = (TextView) findViewById(R.id.register_tip);
        submitView.setText(R.string.do_continue);

        rootView = findViewById(R.id.root);
        // setListener, called below, registers this activity for R.id.root as well and replaces
        // this listener, so root taps end up in onClick's hideKeyboard.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftboard();
            }
        });
        backButton = (ImageView) findViewById(R.id.back_up);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.sign_up);
        tipsView = (TextView) findViewById(R.id.tips);

        // Built with the application context and messageHandler, so replies are delivered to
        // messageHandler. It is released in onDestroy.
        registerRequest = new AccountRequestManager(getApplication(), messageHandler);
        setListener();

        setAgreementText(agreementText, getString(R.string.legal_obligations));
        agreementText.setVisibility(View.GONE);

        listenRegisterSuccess();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks skip cleanup for anything onCreate never set up. The receiver field is
        // cleared after unregistering.
        if (successReceiver != null) {
            unregisterReceiver(successReceiver);
            successReceiver = null;
        }

        if (registerRequest != null) {
            registerRequest.release();
        }
    }

    /**
     * Maps a reply to the UI. null means failure, and code 200 counts as success only when
     * isState() is true. Success starts the nickname step for a result and sends Answers and
     * Adjust events plus an IM token update. Codes 500, 301 and 302 each have their own tip, and
     * any other code gets the generic failure tip. This screen is not finished here; it waits for
     * onActivityResult.
     */
    private void handleRegisterResult(CodeResponseDataInfo info) {
        if (info == null) {
            showTip(getString(R.string.registration_failed));
            LogUtil.print(tag,"注册失败");
            return;
        }
        int code = info.getCode();
        switch (code) {
            case 200:
                if (info.isState()) {
                    startActivityForResult(new Intent(getApplication(), SetNickNameActivity.class), 102);
                    Answers.getInstance().logSignUp(new SignUpEvent()
                            .putMethod("Platform Set Password")
                            .putSuccess(true));
                    AdjustUtil.trackEventWithDefaultUid(AdjustEventTokens.passwordSet, PrefsUtil.getString(getApplicationContext(), "uid"));
                    AdjustUtil.trackEventWithDefaultUid(AdjustEventTokens.platformSignUp, PrefsUtil.getString(getApplicationContext(), "uid"));
                    AdjustUtil.trackLevel(1);
                    Navigator.updateImToken(getApplication());
                } else {
                    showTip(getString(R.string.registration_failed));
                }
                break;
            case 500:
                showTip(getString(R.string.parameter_error));
                break;
            case 301:
                showTip(getString(R.string.email_format_error));
                break;
            case 302:
                showTip(getString(R.string.account_already_exists));
                break;
            default:
                showTip(getString(R.string.registration_failed));

                break;
        }
    }

    /**
     * A second route into handleRegisterResult, used when the result arrives as a broadcast. Like
     * the message handler, it hides the progress bar first. A missing "register" extra yields null
     * and therefore the failure tip.
     */
    private class RegisterSuccessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // Intents without an action are ignored.
            if (TextUtils.isEmpty(action)) {
                return;
            }

            if ("com.obvolio.radar.tv.BROADCASTRECEIVER_REGISTER_SUCCESS".equals(action)) {
                submitView.setProgressBarVisibility(View.GONE);
                CodeResponseDataInfo info = (CodeResponseDataInfo) intent.getSerializableExtra("register");
                handleRegisterResult(info);
            }
        }
    }
}
