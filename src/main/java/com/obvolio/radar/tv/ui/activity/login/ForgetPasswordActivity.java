/*
 * Lets a user ask the server to send a password-reset email to an address they type. onCreate
 * binds the views, creates an AccountRequestManager that is handed this activity's handler, then
 * setupViews and setListener prepare the form. The text watcher keeps the trimmed address in email
 * and enables Send only while it is non-empty. A Send click validates the address and calls
 * sendPasswordEmail. handler hides the progress bar for every message it receives and routes each
 * message either to handleSendResult or to a toast. onDestroy releases the request manager.
 */
package com.obvolio.radar.tv.ui.activity.login;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.service.account.request.AccountRequestManager;
import com.obvolio.radar.tv.service.bean.SendPwdEmailInfo;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.view.LoginRegisterEditText;
import com.obvolio.radar.tv.ui.view.LoginRegisterSubmitView;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.EmailValidator;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.ToastUtil2;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private TextView upText;
    private TextView registerTip;
    private PasswordResetReceiver receiver;
    private TextView centerText;
    private View rootView;
    private TextView titleView;
    private ImageView backIcon;
    private LoginRegisterEditText emailField;
    private LoginRegisterSubmitView submitView;
    private AccountRequestManager passwordService;
    private TextView tipsView;
    private String email;

    /**
     * The no-argument Handler binds to the Looper of the thread that creates it, and field
     * initialisers run during activity construction on the main thread, so handleMessage runs
     * there. Every message first hides the submit spinner, so the spinner never stays up after a
     * reply of any kind.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            submitView.setProgressBarVisibility(View.GONE);
            switch (msg.what) {
                case 4: {
                    // A what of 4 whose obj is not a SendPwdEmailInfo is handled as a missing
                    // reply, so handleSendResult(null) shows the connection-failure toast.
                    if (msg.obj instanceof SendPwdEmailInfo) {
                        SendPwdEmailInfo info = (SendPwdEmailInfo) msg.obj;
                        handleSendResult(info);
                    } else {
                        handleSendResult(null);
                    }
                    break;
                }
                case -4:
                    // For -4 the obj is cast to String. A null or empty text falls back to the
                    // generic connection-failure message.
                    String msgStr = (String) msg.obj;
                    if (TextUtils.isEmpty(msgStr)) {
                        showToast(getString(R.string.Connection_to_server_failed));
                    } else {
                        showToast(msgStr);
                    }
                    break;
                case 10000:
                    clearTips();
                    break;
            }
        }
    };

    /**
     * findViewById returns null when the layout has no R.id.tips, so the check avoids a crash in
     * that case.
     */
    private void clearTips() {
        if (tipsView != null) {
            tipsView.setText("");
            tipsView.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the shared login/register widgets into reset mode. Send starts disabled until the
     * watcher sees text, and the clear icon starts hidden. The register tip and center text use
     * INVISIBLE, so they keep their layout space.
     */
    private void setupViews() {
        submitView.setEnabled(false);
        submitView.setText(getString(R.string.send));
        emailField.setEditTextHint(getString(R.string.login_email_hint));
        emailField.setEditTextLeftIcon(R.drawable.icon_register_email);
        emailField.setEditTextRightIcon(R.drawable.icon_clear_gray);
        emailField.setRightIconVisibility(View.GONE);
        registerTip.setVisibility(View.INVISIBLE);
        centerText.setVisibility(View.INVISIBLE);
        upText.setText(R.string.sign_up_set_forget_password_up_text);
    }

    private void setListener() {
        submitView.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        emailField.addTextWatcher(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is trimmed before it is stored, so an entry of only spaces counts as
                // empty. In that case the clear icon stays hidden and Send stays disabled.
                email = s.toString().trim();
                boolean enable = true;
                if (TextUtils.isEmpty(email)) {
                    emailField.setRightIconVisibility(View.GONE);
                    enable = false;
                } else {
                    emailField.setRightIconVisibility(View.VISIBLE);
                }
                submitView.setEnabled(enable);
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
            case R.id.back_up:
                finish();
                break;
            case R.id.submit_bt:
                // Even when Send is enabled, the trimmed address must also pass EmailValidator. On
                // failure only a toast appears: no spinner is shown and no request is sent.
                if (!EmailValidator.isEmail(email)) {
                    showToast(getString(R.string.email_format_error));
                    break;
                }
                // The spinner is shown before the request is sent. handler hides it again on
                // whatever message comes back.
                submitView.setProgressBarVisibility(View.VISIBLE);
                if (passwordService != null) {
                    passwordService.sendPasswordEmail(email);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        emailField = (LoginRegisterEditText) findViewById(R.id.edit);
        upText = (TextView) findViewById(R.id.up_textView);
        centerText = (TextView) findViewById(R.id.center_textView);
        TextView errorTipsView = (TextView) findViewById(R.id.register_error_tips);
        submitView = (LoginRegisterSubmitView) findViewById(R.id.submit_bt);
        registerTip = (TextView) findViewById(R.id.register_tip);
        backIcon = (ImageView) findViewById(R.id.back_up);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.forget_pwd);
        rootView = findViewById(R.id.root);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftboard();
            }
        });
        tipsView = (TextView) findViewById(R.id.tips);
        // The manager gets the application context and this activity's handler. It is created
        // before setListener runs, so a Send click finds passwordService set. onDestroy releases
        // it.
        passwordService = new AccountRequestManager(getApplication(), handler);
        setupViews();
        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        if (passwordService != null) {
            passwordService.release();
        }
    }

    /**
     * Maps a server reply to user feedback. Code 200 with a true state opens a dismiss-only dialog
     * asking the user to check their email. Code 200 with a false state shows the login-failed
     * toast. Any other code shows a toast: for example 306 shows the account-does-not-exist text,
     * and an unlisted code such as 404 falls through to the connection-failure toast.
     */
    private void handleSendResult(SendPwdEmailInfo info) {
        if (info == null) {
            showToast(getString(R.string.Connection_to_server_failed));
            LogUtil.error("ForgetPasswordActivity", "检测失败");
            return;
        }
        int resultCode = info.getCode();
        switch (resultCode) {
            case 200:
                if (info.isState()) {
                    DialogUtil.showConfirmDialog(this, getString(R.string.check_your_email),
                            getString(R.string.send_success), getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                } else {
                    showToast(getString(R.string.login_failed));
                }
                break;
            case 301:
                showToast(getString(R.string.email_format_error));
                break;
            case 306:
                showToast(getString(R.string.account_does_not_exist));
                break;
            case 500:
                showToast(getString(R.string.parameter_error));
                break;
            default:
                showToast(getString(R.string.Connection_to_server_failed));
                break;
        }
    }

    private abstract class PasswordResetReceiver extends BroadcastReceiver {

    }
}
