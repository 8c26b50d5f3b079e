/*
 * Shows the user's email and sends a verification link to it, then waits for the outcome. A tap on
 * submit checks the address format and asks EmailVerifyPresenter to send the link; the presenter
 * reports back through the LoginView methods here. When showVerifyCode opens the success dialog,
 * its OK button starts the verification check and polling, a 120-second resend countdown, and
 * saves the send time, which onCreate reads to resume a countdown when the screen reopens. The
 * screen closes with RESULT_OK when showVerifyInfo runs or the "event_change_email_success" event
 * arrives.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.VerifyCodeResponse;
import com.obvolio.radar.tv.bean.VerifyInfo;
import com.obvolio.radar.tv.config.KeyNames;
import com.obvolio.radar.tv.presenter.account.EmailVerifyPresenter;
import com.obvolio.radar.tv.verify.view.LoginView;
import com.obvolio.radar.tv.span.ColoredClickableSpan;
import com.obvolio.radar.tv.span.TaggedClickableSpan;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.EmailValidator;
import com.obvolio.radar.tv.util.SubscriptionHub;

import rx.functions.Action1;

public class VerifyEmailActivity extends BaseActivity implements View.OnClickListener, LoginView {
    private EmailVerifyPresenter presenter;
    private TextView emailText;
    private TextView contactText;
    private TextView submitButton;
    private ProgressBar loadingBar;
    private Dialog successDialog;
    /**
     * Drives the resend countdown with message 100 (arg1 = seconds left) and handles message
     * 100000 by hiding the tip; it is also the handler passed to showTips.
     */
    private Handler timerHandler;

    /**
     * Stream of "event_change_email_success" events from SubscriptionHub, kept so onDestroy can
     * unsubscribe the same instance.
     */
    private rx.Observable<Object> changeEmailSubscription;


    /**
     * Only seeds the countdown; the handler then posts itself one message per second, with arg1
     * one lower each time, until it reaches 0.
     */
    private void startCountdown(int startValue) {
        Message msg = Message.obtain();
        msg.what = 100;
        msg.arg1 = startValue;
        timerHandler.sendMessage(msg);
    }

    private static boolean isValidEmail(String target) {
        return EmailValidator.isEmail(target);
    }

    @Override
    public void findView() {
        super.findView();
        NavigationView navigationView = findViewById(R.id.navigation);
        navigationView.setTitle(getResources().getString(R.string.account_settings));
        emailText = (TextView) findViewById(R.id.et_email);
        submitButton = (TextView) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        findViewById(R.id.btn_change).setOnClickListener(this);
        loadingBar = (ProgressBar) findViewById(R.id.pb_loading);
        contactText = findViewById(R.id.tv_contact);
        // Used both as the visible contact text and as the recipient of the send intent.
        String emailAddress = "support@host.example";
        TaggedClickableSpan contactSpan = new TaggedClickableSpan(
                getResources().getColor(R.color.link_text_color),
                new ColoredClickableSpan.ClickListener<TaggedClickableSpan>() {
                    @Override
                    public void onSpanClick(View view, TaggedClickableSpan span) {
                        // ACTION_SEND with text/plain and EXTRA_EMAIL opens a chooser of apps that
                        // can send to this recipient; no subject or body is set.
                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        String[] TO = {emailAddress};
                        emailIntent.setType("text/plain");
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
                        startActivity(Intent.createChooser(emailIntent, "Choose Email Client"));
                    }
                });
        SpannableStringBuilder builder = new SpannableStringBuilder(
                "Any issues, please contact "+emailAddress);
        // highlight the address that follows the 27-character prefix
        builder.setSpan(contactSpan, 27, 47, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contactText.setText(builder);
        // Without LinkMovementMethod the span does not receive taps. A transparent highlight keeps
        // the text from flashing when tapped.
        contactText.setMovementMethod(LinkMovementMethod.getInstance());
        contactText.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public void dismissDialog() {
        // Only disables submit; no dialog is closed here.
        submitButton.setEnabled(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // Format check only; an invalid address shows a tip and leaves the button enabled.
                if (isValidEmail(emailText.getText().toString())) {
                    presenter.sendEmailLink();
                    // Stays disabled until the countdown reaches 0 or showError resets it, so a
                    // second send cannot start while one is in flight.
                    submitButton.setEnabled(false);
                } else {
                    showTips("email format is incorrect.", timerHandler);
                }
                break;
            case R.id.btn_change:
                // Opens the password check that comes before changing the email, with request code
                // 130.
                startActivityForResult(new Intent(VerifyEmailActivity.this, EmailCheckPwdActivity.class), 130);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_email);

        // For message 100 with arg1 n, the button is disabled showing "nS" and n-1 is posted after
        // 1000 ms; at 0 the button is re-enabled, so a start of 3 shows 3S, 2S, 1S, then get_link.
        timerHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 100:
                        int currentSecond = msg.arg1;
                        if (currentSecond == 0) {
                            setResendState(true, 0);
                        } else {
                            setResendState(false, currentSecond);
                            Message timerMessage = Message.obtain();
                            timerMessage.what = 100;
                            timerMessage.arg1 = currentSecond - 1;
                            this.sendMessageDelayed(timerMessage, 1000);
                        }
                        break;
                    case 100000:
                        hideTip();
                        break;
                }
            }
        };
        presenter = new EmailVerifyPresenter(this);
        findView();
        //创建弹窗
        successDialog = DialogUtil.createConfirmDialog(this,
                "Check your email",
                getString(R.string.email_send_success_hint),
                getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        successDialog.dismiss();
                        presenter.checkVerifyInfo();
                        presenter.restartPolling();
                        startCountdown(120);
                        presenter.saveSendTime();
                    }
                });
        // Not cancelable, so the dialog closes only through OK, which always starts the checks and
        // the countdown.
        successDialog.setCancelable(false);

        String email = getIntent().getStringExtra(KeyNames.emailKey);
        emailText.setText(email);

        // Treated as milliseconds since the last send: below 120000 the rest is resumed, e.g.
        // 45500 ms gives (120000 - 45500) / 1000 = 74.5, cut to 74 seconds.
        long elapse = presenter.getRemainingCooldown();
        if (elapse < 120 * 1000) {
            startCountdown((int) ((120 * 1000 - elapse) * 1.0f / 1000));
        }

        // Any event on this key closes the screen with RESULT_OK.
        changeEmailSubscription = SubscriptionHub.getInstance().observe("event_change_email_success");
        changeEmailSubscription.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unsubscribeAll();
        // Drops pending countdown messages so none reaches the views after the activity is gone.
        timerHandler.removeMessages(100);

        SubscriptionHub.getInstance().unsubscribe("event_change_email_success", changeEmailSubscription);
    }

    /**
     * The email goes under KeyNames.emailKey, which onCreate reads into the email field.
     */
    public static Intent newIntent(Context context, String email, int emailAward) {
        return new Intent(context, VerifyEmailActivity.class)
                .putExtra(KeyNames.emailKey, email)
                .putExtra("email_award", emailAward);
    }

    @Override
    public void showVerifyCode(VerifyCodeResponse response) {
        successDialog.show();
        // RESULT_OK is set as soon as the link is sent, so the caller gets it even if the user
        // leaves before verifying.
        setResult(RESULT_OK);
    }

    @Override
    public void setLoading(boolean loading) {
        loadingBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showVerifyInfo(VerifyInfo verifyInfo) {
        // A null verifyInfo skips VerifySuccessActivity, but the screen still closes with
        // RESULT_OK.
        if (verifyInfo != null) {
            startActivity(VerifySuccessActivity.createIntent(this, 1, -1));
        }
        setResult(RESULT_OK);
        finish();
    }

    /**
     * For example, (false, 74) shows "74S" with the button disabled, and (true, any number)
     * restores the get_link text and enables it.
     */
    private void setResendState(boolean canSubmit, int currentSecond) {
        if (canSubmit) {
            submitButton.setEnabled(true);
            submitButton.setText(R.string.get_link);
        } else {
            submitButton.setEnabled(false);
            submitButton.setText(currentSecond + "S");
        }
    }

    @Override
    public void showError(String errorMsg) {
        // The error appears as a tip, and the button is re-enabled so the user can send again.
        showTips(errorMsg, timerHandler);
        setResendState(true, 0);
    }
}
