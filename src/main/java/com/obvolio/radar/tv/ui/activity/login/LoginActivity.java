/*
 * Signs a user in with an email address and password; on success it opens the main screen and
 * closes itself. onCreate binds and styles the fields, creates an AccountRequestManager that is
 * handed this activity's handler, and wires the listeners. It then resets the stored flow-delete
 * time and clears the cached flow tables through an Rx chain. The text watchers keep the trimmed
 * userId and password in fields and enable submit only while both are non-empty. A submit click
 * validates both values and calls requestRegisterCode. handler hides the spinner and passes
 * replies to handleLoginResult, which finishes the activity on success and otherwise shows a toast
 * chosen by the result code.
 */
package com.obvolio.radar.tv.ui.activity.login;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.analytics.AdjustEventTokens;
import com.obvolio.radar.tv.analytics.AdjustUtil;
import com.obvolio.radar.tv.analytics.TenjinUtil;
import com.obvolio.radar.tv.config.DefaultValues;
import com.obvolio.radar.tv.flow.cache.FlowDbHelper;
import com.obvolio.radar.tv.flow.prefs.FlowTimePrefs;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.presenter.session.AccountManager;
import com.obvolio.radar.tv.service.account.request.AccountRequestManager;
import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;
import com.obvolio.radar.tv.service.format.Navigator;
import com.obvolio.radar.tv.ui.view.LoginRegisterEditText;
import com.obvolio.radar.tv.ui.view.LoginRegisterSubmitView;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.RegisterInfoStore;
import com.obvolio.radar.tv.util.EmailValidator;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;

import java.sql.SQLException;
import java.util.concurrent.Callable;

public class LoginActivity extends AgreementBaseActivity implements View.OnClickListener {
    protected LoginRegisterEditText userIdField;
    private LoginRegisterEditText passwordField;
    private LoginRegisterSubmitView submitView;
    private TextView forgetPasswordView;
    private ImageView backIcon;
    private TextView titleView;
    private TextView tipsView;

    private LoginStatusReceiver receiver;
    private View rootView;
    private AccountRequestManager loginService;
    private String userId;
    private String password;

    /**
     * Created during field initialisation on the main thread, so messages are handled there. Each
     * message is logged and the submit spinner is hidden before the switch on what.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.debug("debug_log", "LoginActivity--> 登录 msg.wht = " + msg.what + " --> msg.obj = " + msg.obj);
            submitView.setProgressBarVisibility(View.GONE);
            switch (msg.what) {
                case 3: {
                    // A what of 3 without a CodeResponseDataInfo payload is treated as a missing
                    // reply and ends in the login-failed toast.
                    if (msg.obj instanceof CodeResponseDataInfo) {
                        CodeResponseDataInfo info = (CodeResponseDataInfo) msg.obj;
                        handleLoginResult(info);
                    } else {
                        handleLoginResult(null);
                    }
                    break;
                }
                // For -3 the obj is ignored and the login-failed toast is always shown.
                case -3:
                    showToast(getString(R.string.login_failed));
                    break;
                case 100000:
                    clearTips();
                    break;
            }
        }
    };

    private void updateSubmitState() {
        boolean enable = !(TextUtils.isEmpty(userId) || TextUtils.isEmpty(password));
        submitView.setEnabled(enable);
    }

    private void openForgetPassword() {
        Intent intent = new Intent(this, ForgetPasswordActivity.class);
        startActivity(intent);
    }

    private void clearTips() {
        if (tipsView != null) {
            tipsView.setText("");
            tipsView.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        submitView.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);
        backIcon.setOnClickListener(this);

        // onTextChanged and afterTextChanged look at different text. The submit state and the left
        // icon follow the trimmed userId, while the clear icon follows the raw text. So a field
        // holding only spaces shows the clear icon but keeps submit disabled.
        userIdField.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                userId = s.toString().trim();
                updateSubmitState();
                if (TextUtils.isEmpty(userId)) {
                    userIdField.setEditTextLeftIcon(R.drawable.icon_register_email);
                } else {
                    userIdField.setEditTextLeftIcon(R.drawable.icon_register_email_typed);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String txt = s.toString();
                if (txt != null && txt.length() > 0) {
                    userIdField.setRightIconVisibility(View.VISIBLE);
                } else {
                    userIdField.setRightIconVisibility(View.GONE);
                }
            }
        });
        // The password watcher does nothing in afterTextChanged, so the right icon keeps the
        // hide-password drawable set in onCreate.
        passwordField.addTextWatcher(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                password = s.toString().trim();
                updateSubmitState();
                if (TextUtils.isEmpty(password)) {
                    passwordField.setEditTextLeftIcon(R.drawable.icon_register_pw);
                } else {
                    passwordField.setEditTextLeftIcon(R.drawable.icon_register_pw_typed);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void showToast(String msg) {
        ToastUtil2.show(this, msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_submit_bt:
                // The checks run in order and stop at the first failure. With both fields empty
                // only the userId message appears, and the email format is checked last, after
                // both values are known to be non-empty.
                if (TextUtils.isEmpty(userId)) {
                    showToast(getString(R.string.useid_cannot_empty));
                    break;
                }
                if (TextUtils.isEmpty(password)) {
                    showToast(getString(R.string.password_cannot_empty));
                    break;
                }
                if (!EmailValidator.isEmail(userId)) {
                    showToast(getString(R.string.email_format_error));
                    break;
                }
                // Old tips are cleared and the spinner is shown before the request; handler hides
                // the spinner on the next message it gets.
                clearTips();
                submitView.setProgressBarVisibility(View.VISIBLE);
                // loginService is always set here, because onCreate creates it before setListener
                // attaches this click listener.
                loginService.requestRegisterCode(userId, password);
                break;
            case R.id.forget_password:
                openForgetPassword();
                break;
            case R.id.back_up:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_layout);
        userIdField = (LoginRegisterEditText) findViewById(R.id.user_id);
        passwordField = (LoginRegisterEditText) findViewById(R.id.password);
        forgetPasswordView = (TextView) findViewById(R.id.forget_password);
        // Combining TYPE_CLASS_TEXT with the password variation is what masks the typed
        // characters.
        passwordField.setEditTextInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        userIdField.setEditTextHint(R.string.login_email_address_hint);
        passwordField.setEditTextHint(R.string.login_password_hint);
        userIdField.setEditTextLeftIcon(R.drawable.icon_register_email);
        userIdField.setEditTextRightIcon(R.drawable.icon_clear_gray);
        passwordField.setEditTextLeftIcon(R.drawable.icon_register_pw);
        userIdField.setRightIconVisibility(View.GONE);
        passwordField.setEditTextRightIcon(R.drawable.icon_password_hide);
        submitView = (LoginRegisterSubmitView) findViewById(R.id.login_submit_bt);
        backIcon = (ImageView) findViewById(R.id.back_up);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.login);
        agreementText = (TextView) findViewById(R.id.register_tip);
        tipsView = (TextView) findViewById(R.id.tips);

        rootView = findViewById(R.id.root);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftboard();
            }
        });

        // Submit starts disabled, and only the text watchers registered in setListener can enable
        // it.
        submitView.setEnabled(false);
        loginService = new AccountRequestManager(getApplication(), handler);

        setListener();
        // agreementText is inherited from AgreementBaseActivity and is assigned above, before
        // setAgreementText uses it.
        setAgreementText(agreementText, getString(R.string.login_legal_obligations));

        // The stored last flow-delete time is reset to 0 before the cached flow tables are cleared
        // below.
        FlowTimePrefs.setLastDelFlowTime(0L);
        // Clear the cached flow tables in the background
        rx.Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // A SQLException from clearing is only logged. finally closes the helper whether
                // or not clearing succeeded, and the callable returns null because Void has no
                // value.
                FlowDbHelper dbHelper = FlowDbHelper.getInstance(LoginActivity.this);
                try {
                    dbHelper.clearAllTables();
                } catch (SQLException e) {
                    e.printStackTrace();
                    LogUtil.debug("debug_log", "LoginActivity,call: ", e);
                } finally {
                    dbHelper.close();
                }
                return null;
            }
        }).compose(SchedulerTransformer.<Void>create()).subscribe(new DefaultSubscriber<Void>() {
            @Override
            public void onNext(Void aVoid) {

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        if (loginService != null) {
            loginService.release();
        }
    }

    /**
     * Turns a login reply into navigation or feedback. Code 200 always logs an Answers login event
     * carrying the reply's state, and only a true state counts as signed in; 200 with a false
     * state shows login failed. Other codes map to specific toasts: for example 400 shows the
     * wrong-password text, and an unlisted code such as 404 falls through to login failed.
     */
    private void handleLoginResult(CodeResponseDataInfo info) {
        if (info == null) {
            showToast(getString(R.string.login_failed));
            LogUtil.error("LoginActivity", "登陆失败");
            return;
        }
        int resultCode = info.getCode();
        switch (resultCode) {
            case 200:
                // 统计登录事件
                Answers.getInstance().logLogin(new LoginEvent()
                        .putMethod("Platform Login")
                        .putSuccess(info.isState()));

                // On success the steps run in this order: Adjust and Tenjin tracking with the
                // stored uid, saving any login gift, opening main, requesting the IM token and
                // user info, setting the result, notifying AccountManager, then finishing.
                if (info.isState()) {
                    AdjustUtil.trackEvent(AdjustEventTokens.login,
                            PrefsUtil.getString(getApplicationContext(), "uid"));
                    TenjinUtil.trackLogin(this);

                    // getRegisterInfo can return null, so it is checked again at each place it is
                    // used.
                    if (info.getRegisterInfo() != null) {
                        RegisterInfoStore.saveLoginGift(this, info.getRegisterInfo());
                    }
                    Navigator.openMain(this);

                    Navigator.updateImToken(getApplication());
                    Navigator.requestUserInfo(getApplication());
                    // setResult has to come before finish for the caller to receive
                    // DefaultValues.invalidId as the result code.
                    setResult(DefaultValues.invalidId);

                    if (info.getRegisterInfo() != null) {
                        AccountManager.onLogin(info.getRegisterInfo().getTitle());
                    }
                    finish();
                } else {
                    showToast(getString(R.string.login_failed));
                }
                break;
            case 301:
                showToast(getString(R.string.email_format_error));
                break;
            case 303:
                showToast(getString(R.string.password_format_error));
                break;
            case 306:
                showToast(getString(R.string.account_does_not_exist));
                break;
            case 400:
                showToast(getString(R.string.password_error));
                break;
            case 500:
                showToast(getString(R.string.parameter_error));
                break;
            default:
                showToast(getString(R.string.login_failed));
                break;
        }

    }

    private abstract class LoginStatusReceiver extends BroadcastReceiver {

    }
}
