/*
 * Runs the email step of sign-up. Typing enables the submit button once the field holds non-blank
 * text, and submitting checks the address locally with EmailValidator before passing it to
 * AccountRequestManager. The handler, also given to AccountRequestManager, reads message 1 as a
 * CheckEmailInfo result and -1 as an error text. handleCheckResult maps the server code to a
 * three-second tip, or on code 200 with a true state opens SetPasswordActivity for request 102; a
 * DefaultValues.invalidId result from that screen is passed up and closes this one too. onCreate
 * also resets the flow delete time and clears all FlowDbHelper tables through an Rx callable.
 */
package com.obvolio.radar.tv.ui.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SignUpEvent;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.config.DefaultValues;
import com.obvolio.radar.tv.config.KeyNames;
import com.obvolio.radar.tv.flow.cache.FlowDbHelper;
import com.obvolio.radar.tv.flow.prefs.FlowTimePrefs;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.service.account.request.AccountRequestManager;
import com.obvolio.radar.tv.service.login.data.CheckEmailInfo;
import com.obvolio.radar.tv.ui.view.LoginRegisterEditText;
import com.obvolio.radar.tv.ui.view.LoginRegisterSubmitView;
import com.obvolio.radar.tv.ui.view.SignUPIndicator;
import com.obvolio.radar.tv.util.EmailValidator;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;

import java.sql.SQLException;
import java.util.concurrent.Callable;

public class SetEmailActivity extends AgreementBaseActivity implements View.OnClickListener {
    /**
     * Kept apart from the reply codes 1 and -1, so the handler can skip hiding the progress bar
     * for it.
     */
    private static final int MSG_HIDE_TIP = 10000;
    private EmailReceiver receiver;
    /**
     * signUp indicator
     */
    private SignUPIndicator signUpIndicator;
    private LoginRegisterEditText emailEdit;
    /**
     * up text
     */
    private TextView upText;
    private LoginRegisterSubmitView submitButton;
    private AccountRequestManager emailChecker;
    /**
     * Trimmed field text, updated on each change; it stays null until the first edit.
     */
    private String email;
    private View rootView;

    private ImageView backButton;
    private TextView titleText;
    private TextView tipsText;

    /**
     * Closes the soft keyboard attached to the field's window, then clears focus from the field.
     */
    private void hideKeyboard() {
        final InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(emailEdit.getWindowToken(), 0);
        emailEdit.clearFocus();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every reply message hides the progress bar, so no reply path leaves it spinning. The
            // hide-tip timer leaves it as it is.
            if (msg.what != MSG_HIDE_TIP) {
                submitButton.setProgressBarVisibility(View.GONE);
            }
            switch (msg.what) {
                case 1: {
                    Object o = msg.obj;
                    // A missing or wrong-typed payload is treated as a null result, which shows
                    // the connection-failed tip.
                    if (!(o instanceof CheckEmailInfo)) {
                        handleCheckResult(null);
                    } else {
                        handleCheckResult((CheckEmailInfo) msg.obj);
                    }
                    break;
                }
                case -1: {
                    String errorResponse = (String) msg.obj;
                    // An empty error text falls back to the generic connection-failed message.
                    if (TextUtils.isEmpty(errorResponse)) {
                        showTip(getString(R.string.Connection_to_server_failed));
                    } else {
                        showTip(errorResponse);
                    }
                    break;
                }
                case MSG_HIDE_TIP:
                    clearTipsText();
                    break;
            }
        }
    };

    private void clearTipsText() {
        if (tipsText != null) {
            tipsText.setText("");
            tipsText.setVisibility(View.GONE);
        }
    }

    /**
     * Submit starts disabled and the clear icon hidden; the TextWatcher in setListener turns both
     * on once text is entered.
     */
    private void initViews() {
        submitButton.setEnabled(false);
        submitButton.setText(getString(R.string.do_continue));
        emailEdit.setEditTextHint(getString(R.string.login_email_address_hint));
        emailEdit.setRightIconVisibility(View.GONE);
        agreementText.setVisibility(View.GONE);
        emailEdit.setEditTextLeftIcon(R.drawable.icon_username);
        emailEdit.setEditTextRightIcon(R.drawable.icon_clear_gray);
        upText.setText(R.string.sign_up_set_email_up_text);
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
                // Trimming means spaces alone leave the button disabled, because "  " becomes
                // empty.
                email = s.toString().trim();
                boolean enabled = true;
                if (TextUtils.isEmpty(email)) {
                    emailEdit.setRightIconVisibility(View.GONE);
                    enabled = false;
                } else {
                    emailEdit.setRightIconVisibility(View.VISIBLE);
                }
                submitButton.setEnabled(enabled);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void showTip(String tip) {
        if (tipsText != null) {
            // Removing the pending hide first gives each new tip its full 3000 ms; otherwise an
            // older timer could hide a fresh tip early.
            handler.removeMessages(MSG_HIDE_TIP);
            tipsText.setText(tip);
            tipsText.setVisibility(View.VISIBLE);
            handler.sendEmptyMessageDelayed(MSG_HIDE_TIP, 3000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 102 is the request code used when SetPasswordActivity starts in handleCheckResult. An
        // invalidId result from it is forwarded to this screen's caller, and this screen closes as
        // well.
        if (requestCode == 102) {
            if (resultCode == DefaultValues.invalidId) {
                setResult(DefaultValues.invalidId);
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.root:
                hideKeyboard();
                break;
            case R.id.back_up:
                finish();
                break;
            case R.id.submit_bt:
                // The format is checked before any request, so only a valid address shows the
                // spinner and is sent on.
                if (!EmailValidator.isEmail(email)) {
                    showTip(getString(R.string.email_format_error));
                } else {
                    submitButton.setProgressBarVisibility(View.VISIBLE);
                    emailChecker.checkEmail(email);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        signUpIndicator = (SignUPIndicator) findViewById(R.id.sign_up_indicator);
        signUpIndicator.setIndicator(1);
        emailEdit = (LoginRegisterEditText) findViewById(R.id.edit);
        upText = (TextView) findViewById(R.id.up_textView);
        View centerTv = findViewById(R.id.center_textView);
        TextView errorTips = (TextView) findViewById(R.id.register_error_tips);
        centerTv.setVisibility(View.INVISIBLE);
        submitButton = (LoginRegisterSubmitView) findViewById(R.id.submit_bt);
        agreementText = (TextView) findViewById(R.id.register_tip);
        backButton = (ImageView) findViewById(R.id.back_up);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText(R.string.sign_up);
        rootView = findViewById(R.id.root);
        // This listener is replaced when setListener later registers the activity for the same
        // view, so root taps end in onClick and hideKeyboard.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftboard();
            }
        });
        tipsText = (TextView) findViewById(R.id.tips);
        // Built with the same handler whose switch reads messages 1 and -1.
        emailChecker = new AccountRequestManager(getApplication(), handler);
        initViews();
        setListener();

        // Resets the stored flow delete time to 0 before the cache tables are cleared below.
        FlowTimePrefs.setLastDelFlowTime(0L);
        rx.Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                FlowDbHelper flowDbHelper = FlowDbHelper.getInstance(SetEmailActivity.this);
                // An SQLException is logged and swallowed, and the helper is closed in finally on
                // both paths, so a SQL failure still completes the callable with null.
                try {
                    flowDbHelper.clearAllTables();
                } catch (SQLException e) {
                    e.printStackTrace();
                    LogUtil.logException("debug_log", "LoginActivity,call: ", e);
                } finally {
                    flowDbHelper.close();
                }
                return null;
            }
        }).compose(SchedulerTransformer.create())
                .subscribe(new DefaultSubscriber<Void>() {
                    @Override
                    public void onNext(Void aVoid) {

                    }

                    // Errors are left to DefaultSubscriber's own onError.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered only if one was set.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        if (emailChecker != null) {
            // Releases the checker built in onCreate; the null check covers a destroy before it
            // was created.
            emailChecker.release();
        }
    }

    private class EmailReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }

    /**
     * 检测结果
     */
    private void handleCheckResult(CheckEmailInfo result) {
        // A null result comes from the handler when the message payload was not a CheckEmailInfo.
        if (result == null) {
            showTip(getString(R.string.Connection_to_server_failed));
            LogUtil.logError("SetEmailActivity", "检测失败");
            return;
        }
        int code = result.getCode();
        switch (code) {
            case 200:
                //success
                if (result.isState()) {
                    //正常
                    Intent intent = new Intent(getApplication(), SetPasswordActivity.class);
                    // The trimmed email goes to the password step under KeyNames.emailKey, and its
                    // result returns to onActivityResult with code 102.
                    intent.putExtra(KeyNames.emailKey, email);
                    startActivityForResult(intent, 102);
                    // Only this path logs the check-email sign-up event.
                    Answers.getInstance().logSignUp(new SignUpEvent()
                            .putMethod("Platform Check Email")
                            .putSuccess(true));
                } else {
                    //不正常
                    showTip(getString(R.string.Connection_to_server_failed));
                }
                break;
            case 301:
                //301邮箱格式有误
                showTip(getString(R.string.email_format_error));
                break;
            case 302:
                //302邮箱已存在
                showTip(getString(R.string.Account_already_exists));
                break;
            case 500:
                //参数错误
                showTip(getString(R.string.parameter_error));
                break;
            // Any other code shows the connection-failed tip, the same as a 200 with a false
            // state.
            default:
                showTip(getString(R.string.Connection_to_server_failed));
                break;
        }
    }
}
