/*
 * Runs the first sign-up step. It collects an email and a password, asks the account service
 * whether the email can be registered, and opens the profile step only after a check has set
 * emailChecked. Each edit to the email clears that flag, and a new check starts once
 * EmailValidator accepts the text. Results come back either as a Handler message with what 1 or as
 * a broadcast, and both paths end in handleCheckEmailResult, which sets emailChecked and
 * statusCode. The submit click validates both fields again, then either opens
 * RegisterProfileActivity with request 102 or shows the message for the stored status code.
 */
package com.obvolio.radar.tv.ui.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SignUpEvent;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.analytics.AdjustEventTokens;
import com.obvolio.radar.tv.analytics.AdjustUtil;
import com.obvolio.radar.tv.config.DefaultValues;
import com.obvolio.radar.tv.flow.cache.FlowDbHelper;
import com.obvolio.radar.tv.flow.prefs.FlowTimePrefs;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.service.account.request.AccountRequestManager;
import com.obvolio.radar.tv.service.login.data.CheckEmailInfo;
import com.obvolio.radar.tv.ui.view.LoginRegisterEditText;
import com.obvolio.radar.tv.ui.view.LoginRegisterSubmitView;
import com.obvolio.radar.tv.util.EmailValidator;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.SpanHelper;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;

import java.sql.SQLException;
import java.util.concurrent.Callable;

import rx.Observable;

public class RegisterEmailPwdActivity extends AgreementBaseActivity implements View.OnClickListener {

    private LoginRegisterEditText emailEdit;
    private LoginRegisterEditText passwordEdit;
    private LoginRegisterSubmitView submitButton;
    private ImageView backButton;
    private TextView titleView;
    private TextView tipsView;
    private String email;
    private String password;
    private AccountRequestManager emailService;
    private CheckEmailReceiver checkEmailReceiver;
    /**
     * Set to true by any check that answers 200, even when isState is false. Cleared by every
     * email edit and by every other code.
     */
    private boolean emailChecked = false;
    /**
     * Last code returned by a check, 0 until one arrives. A null result leaves it unchanged. With
     * 0, showRegisterError falls through to the connection-failed message.
     */
    private int statusCode = 0;
    private TextView centerTextView;
    /**
     * Receives messages from AccountRequestManager, which gets this handler in onCreate. Every
     * message hides the progress bar first. what 1 carries a check result, and a payload that is
     * not CheckEmailInfo counts as a failed check. 10000 clears the tips line. -1 carries an
     * optional reason text.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            submitButton.setProgressBarVisibility(View.GONE);
            switch (msg.what) {
                case 1:
                    if (msg.obj instanceof CheckEmailInfo) {
                        CheckEmailInfo result = (CheckEmailInfo) msg.obj;
                        handleCheckEmailResult(result);
                    } else {
                        handleCheckEmailResult(null);
                    }
                    break;
                case 10000:
                    clearTips();
                    break;

                case -1:
                    // The cast requires obj to be a String or null. An empty or null reason falls
                    // back to the generic connection message.
                    String reason = (String) msg.obj;
                    if (TextUtils.isEmpty(reason)) {
                        showToast(getString(R.string.Connection_to_server_failed));
                    } else {
                        showToast(reason);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (checkEmailReceiver != null) {
            unregisterReceiver(checkEmailReceiver);
            checkEmailReceiver = null;
        }
        if (emailService != null) {
            emailService.release();
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The email field's window token stands for the whole window. Clearing its focus also
        // fires the focus listener, so an invalid email shows a format toast here.
        imm.hideSoftInputFromWindow(emailEdit.getWindowToken(), 0);

        emailEdit.clearFocus();
    }

    private void clearTips() {
        if (tipsView != null) {
            tipsView.setText("");
            tipsView.setVisibility(View.GONE);
        }
    }

    private void registerCheckEmailReceiver() {
        IntentFilter filter = new IntentFilter();
        // Must match the action string compared in CheckEmailReceiver, or broadcasts are never
        // handled.
        filter.addAction("com.obvolio.radar.tv.BROADCASTRECEIVER_CHECKEMAIL_SUCCESS");
        checkEmailReceiver = new CheckEmailReceiver();
        registerReceiver(checkEmailReceiver, filter);
    }

    private void initViews() {
        emailEdit = (LoginRegisterEditText) findViewById(R.id.edit_register_email);
        passwordEdit = (LoginRegisterEditText) findViewById(R.id.edit_register_password);
        submitButton = (LoginRegisterSubmitView) findViewById(R.id.submit_bt);
        backButton = (ImageView) findViewById(R.id.back_up);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.sign_up);
        tipsView = (TextView) findViewById(R.id.tips);

        // Stays disabled until updateSubmitEnabled sees both fields non-empty.
        submitButton.setEnabled(false);
        submitButton.setText(getString(R.string.do_continue));

        emailEdit.setEditTextHint(getString(R.string.login_email_address_hint));
        emailEdit.setEditTextLeftIcon(R.drawable.icon_register_email);
        emailEdit.setEditTextRightIcon(R.drawable.icon_clear_gray);
        emailEdit.setRightIconVisibility(View.GONE);

        passwordEdit.setEditTextHint(getString(R.string.login_password_hint));
        passwordEdit.setEditTextLeftIcon(R.drawable.icon_register_pw);
        passwordEdit.setEditTextInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);

        passwordEdit.setEditTextRightIcon(R.drawable.icon_password_hide);
        centerTextView = (TextView) findViewById(R.id.center_textView);
        highlightPasswordHint(centerTextView);
    }

    private void updateSubmitEnabled() {
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    private void goToRegisterProfile() {
        // Tags the tracking event with the uid stored in prefs, then hands the trimmed email and
        // password to the profile step. The request code 102 must match the one checked in
        // onActivityResult.
        AdjustUtil.trackEventWithDefaultUid(AdjustEventTokens.passwordSet, PrefsUtil.getString(getApplicationContext(), "uid"));
        Intent intent = new Intent(getApplication(), RegisterProfileActivity.class);
        intent.putExtra("register_email", email);
        intent.putExtra("register_password", password);
        startActivityForResult(intent, 102);
    }

    /**
     * Uses the same code-to-message mapping as handleCheckEmailResult, so submit can repeat the
     * last check's message.
     */
    private void showRegisterError(int code) {
        if (code == 302) {
            showToast(getString(R.string.Account_already_exists));
        } else if (code == 301) {
            showToast(getString(R.string.email_format_error));
        } else if (code == 500) {
            showToast(getString(R.string.parameter_error));
        } else {
            showToast(getString(R.string.Connection_to_server_failed));
        }
    }

    private void setListener() {

        findViewById(R.id.root).setOnClickListener(this);
        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        emailEdit.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                email = s.toString().trim();
                emailChecked = false;
                if (TextUtils.isEmpty(email)) {
                    emailEdit.setRightIconVisibility(View.GONE);
                    emailEdit.setEditTextLeftIcon(R.drawable.icon_register_email);
                } else {
                    emailEdit.setRightIconVisibility(View.VISIBLE);
                    emailEdit.setEditTextLeftIcon(R.drawable.icon_register_email_typed);
                }
                updateSubmitEnabled();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Partial addresses send nothing. Every edit that leaves a valid address sends
                // another check.
                if (!EmailValidator.isEmail(email)) {
                    return;
                }
                emailService.checkEmail(email);
            }
        });

        emailEdit.setEditTextOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only acts when focus leaves the field. A valid email gives no feedback here.
                if (!hasFocus) {
                    if (!EmailValidator.isEmail(email)) {
                        showToast(getString(R.string.email_format_error));
                    }
                }
            }
        });

        passwordEdit.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed like the email, so leading and trailing spaces are neither validated nor
                // forwarded.
                password = s.toString().trim();
                updateSubmitEnabled();
                if (TextUtils.isEmpty(password)) {
                    passwordEdit.setEditTextLeftIcon(R.drawable.icon_register_pw);
                } else {
                    passwordEdit.setEditTextLeftIcon(R.drawable.icon_register_pw_typed);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_emale_pwd);
        // Must be created before setListener, because the email watcher calls checkEmail on it.
        emailService = new AccountRequestManager(getApplication(), handler);
        registerCheckEmailReceiver();
        initViews();
        setListener();

        // Resets the flow time preference to 0 and clears every flow cache table through an Rx
        // observable. The helper is closed in finally even when clearing fails. A SQLException is
        // logged and swallowed so the stream completes normally, and other exceptions reach
        // onError.
        FlowTimePrefs.setLastDelFlowTime(0L);
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                FlowDbHelper dbHelper = FlowDbHelper.getInstance(RegisterEmailPwdActivity.this);
                try {
                    dbHelper.clearAllTables();
                } catch (SQLException e) {
                    e.printStackTrace();
                    LogUtil.logException("debug_log", "LoginActivity,call: ", e);
                } finally {
                    dbHelper.close();
                }
                return null;
            }
        }).compose(SchedulerTransformer.<Void>create())
                .subscribe(new DefaultSubscriber<Void>() {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(Void aVoid) {

                    }
                });

    }

    /**
     * Second route for check results. Only the success action is handled. A missing "checkemail"
     * extra yields null, which handleCheckEmailResult reports as a failed check.
     */
    private class CheckEmailReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if ("com.obvolio.radar.tv.BROADCASTRECEIVER_CHECKEMAIL_SUCCESS".equals(action)) {
                submitButton.setProgressBarVisibility(View.GONE);
                CheckEmailInfo result = (CheckEmailInfo) intent.getSerializableExtra("checkemail");
                handleCheckEmailResult(result);
            }
        }
    }

    /**
     * 给指定字符串加颜色
     *
     * @param textView textView实例
     */
    private void highlightPasswordHint(TextView textView) {
        String hitStr = getString(R.string.password_introduce);
        // For a hint such as "Use 8-16 characters", start is 4 and end is 8. The 4 is the length
        // of "8-16", so exactly that range is colored.
        int start = hitStr.indexOf("8-16");
        int end = start + 4;
        SpanHelper.setTextColorRange(
                textView,
                start,
                end,
                hitStr
        );
    }

    /**
     * 处理邮箱是否可注册的返回结果
     */
    private void handleCheckEmailResult(CheckEmailInfo result) {
        // A null result is treated as a network failure. statusCode and emailChecked keep their
        // earlier values.
        if (result == null) {
            showToast(getString(R.string.Connection_to_server_failed));
            LogUtil.log("SetEmailActivity", "检测邮箱失败");
        } else {
            // Saved before the switch so that a later submit can repeat this code's message
            // through showRegisterError.
            statusCode = result.getCode();
            int code = result.getCode();
            switch (code) {
                case 200:
                    emailChecked = true;
                    // On 200 with isState false, emailChecked is still true, but the user sees the
                    // connection-failed toast.
                    if (result.isState()) {
                        Answers.getInstance().logSignUp(new SignUpEvent()
                                .putMethod("Platform Check Email")
                                .putSuccess(true));
                    } else {
                        showToast(getString(R.string.Connection_to_server_failed));
                    }
                    break;
                case 302:
                    emailChecked = false;
                    showToast(getString(R.string.Account_already_exists));
                    break;
                case 301:
                    emailChecked = false;
                    showToast(getString(R.string.email_format_error));
                    break;
                case 500:
                    emailChecked = false;
                    showToast(getString(R.string.parameter_error));
                    break;
                default:
                    emailChecked = false;
                    showToast(getString(R.string.Connection_to_server_failed));
                    break;
            }
        }
    }

    private void showToast(String text) {
        ToastUtil2.showToast(this, text);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the profile step's request 102 is handled. An invalidId result is passed up and
        // this screen closes. Any other result checks the current email again, refreshing
        // emailChecked and statusCode.
        if (requestCode == 102) {
            if (resultCode == DefaultValues.invalidId) {
                setResult(DefaultValues.invalidId);
                finish();
            } else if (!TextUtils.isEmpty(email)) {
                emailService.checkEmail(email);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root:
                //空白处设置监听，隐藏键盘
                hideKeyboard();
                break;
            case R.id.submit_bt:
                //注册之前做最后一次验证
                if (!email.matches("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$")) {
                    showToast(getString(R.string.email_format_error));
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    showToast(getString(R.string.password_cannot_empty));
                    return;
                }
                // Counts bytes rather than characters, checked against 8 and 16.
                if (!EmailValidator.isByteLengthInRange(password, 8, 16)) {
                    showToast(getString(R.string.password_len));
                    return;
                }
                //格式校验
                if (EmailValidator.isDigits(password) || EmailValidator.isLetters(password)) {
                    showToast(getString(R.string.password_format_error));
                    return;
                }
                if (!EmailValidator.isValidPassword(password)) {
                    showToast(getString(R.string.password_format_error));
                    return;
                }
                // The fields are valid, but the server has not confirmed the email, so the message
                // for the last stored status code is shown.
                if (emailChecked) {
                    goToRegisterProfile();
                } else {
                    showRegisterError(statusCode);
                }
                break;
            case R.id.back_up:
                finish();
                break;

            default:
                break;
        }
    }
}
