/*
 * Lets the user submit a new email address so that a verification link is sent to it. The submit
 * button is enabled only while the field holds text, and a click checks the address with
 * EmailValidator before calling changeEmail with the session id from the intent. The response's
 * ret code is mapped to a toast or to a confirmation dialog. The dialog's OK starts a countdown,
 * posts a success event, sets RESULT_OK and finishes. onDestroy cancels both the pending request
 * and the countdown ticks.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.VerifyCodeResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.EmailValidator;
import com.obvolio.radar.tv.util.SubscriptionHub;
import com.obvolio.radar.tv.util.ToastUtil2;

import rx.Subscription;

public class ChangeEmailActivity extends BaseNavActivity {

    /**
     * Assigned by ButterKnife.bind in onCreate and null before that.
     */
    EditText etEmail;
    TextView btnSubmit;

    /**
     * Created in onCreate. It handles only what 100 messages, each of which is one second of the
     * countdown.
     */
    private Handler countdownHandler;
    /**
     * Read from the "session_id" extra that createIntent sets, and sent with each change request.
     */
    private String sessionId;
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    private static boolean isValidEmail(String text) {
        return EmailValidator.isEmail(text);
    }

    /**
     * Posts one message carrying the starting seconds in arg1, and the handler re-posts itself
     * from there. For example, 3 shows "3S", "2S" and "1S" one second apart, then restores the
     * get_link text and enables the button.
     */
    private void startCountdown(int durationSeconds) {
        Message message = Message.obtain();
        message.what = 100;
        message.arg1 = durationSeconds;
        countdownHandler.sendMessage(message);
    }

    /**
     * Shows email verification dialog with confirmation
     *
     * @param response verification code response including status code
     */
    public void showCheckEmailDialog(final VerifyCodeResponse response) {
        DialogUtil.showConfirmDialog(ChangeEmailActivity.this,
                "Check your email",
                "A verification link has been sent to your email address. " +
                        "Please verify your email address within the next 24 hours. " +
                        "Once verified you can log in with your new email. Your email cannot be changed again.",
                getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startCountdown(120);
                        // Subscribers to "event_change_email_success" on SubscriptionHub are told
                        // before this screen finishes.
                        SubscriptionHub.getInstance().post("event_change_email_success", null);
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
        // The result is OK as soon as the dialog appears, so leaving without pressing OK still
        // returns RESULT_OK.
        setResult(Activity.RESULT_OK);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_change_email;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        sessionId = getIntent().getStringExtra("session_id");
        setTitle2("Change Email");
        countdownHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // When arg1 reaches 0 the countdown ends. Any other value updates the button,
                // decrements the count and re-posts itself after 1000 ms.
                if (msg.what == 100) {
                    int countdownInt = msg.arg1;
                    if (countdownInt == 0) {
                        updateCountdownButton(true, 0);
                    } else {
                        updateCountdownButton(false, countdownInt);
                        countdownInt--;
                        Message msg2 = Message.obtain();
                        msg2.what = 100;
                        msg2.arg1 = countdownInt;
                        sendMessageDelayed(msg2, 1000);
                    }
                }
            }
        };
        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the password screen: any text enables the button and empty text
                // disables it.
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
    }

    /**
     * Unsubscribes all submitted requests, preventing leakage
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the request and any pending countdown ticks, so neither touches the views after
        // destruction.
        subscriptions.unsubscribe();
        countdownHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Submits the entered email address so that a verification link is sent to it
     */
    public void requestVerifyCode() {
        // The email is read from the field when the request is built, together with the session id
        // from the intent.
        Subscription subscription = ObvoLioApi.ApiClient.getService()
                .changeEmail("changeMailSetMail", etEmail.getText().toString(), sessionId)
                .compose(SchedulerTransformer.create())
                .subscribe(new ErrorHandlingSubscriber<VerifyCodeResponse>(this) {
                    @Override
                    public void onNext(VerifyCodeResponse response) {
                        // 1006 and 1007 share the "already used" message. 1005 asks the user to
                        // wait, 1002 reports the daily limit, and any unknown code gets the
                        // generic failure text.
                        if (response.getData().getRet() == 1000) {
                            // Show dialog after succeed
                            showCheckEmailDialog(response);
                        } else if (response.getData().getRet() == 1007) {
                            ToastUtil2.show(ChangeEmailActivity.this, "This email has been used, please try another email.");
                        } else if (response.getData().getRet() == 1005) {
                            ToastUtil2.show(ChangeEmailActivity.this, "Please try again in 120s.");
                        } else if (response.getData().getRet() == 1002) {
                            ToastUtil2.show(ChangeEmailActivity.this, "Sorry, you have reached the verification limit. Please try again tomorrow.");
                        } else if (response.getData().getRet() == 1006) {
                            ToastUtil2.show(ChangeEmailActivity.this, "This email has been used, please try another email.");
                        } else {
                            ToastUtil2.show(ChangeEmailActivity.this, "Failed to send the link. Please try again.");
                        }
                        // Re-enabled after every response, including success, because
                        // onViewClicked disabled it while the request was in flight.
                        btnSubmit.setEnabled(true);
                    }

                    @Override
                    protected void onFail(Throwable throwable, String message) {
                        ToastUtil2.show(ChangeEmailActivity.this, message);
                        btnSubmit.setEnabled(true);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Click handler of the submit button
     * Processes only if email address is correct
     */
    public void onViewClicked() {
        // An invalid address only shows a toast. Nothing is sent, and the button stays enabled.
        if (isValidEmail(etEmail.getText().toString())) {
            requestVerifyCode();
            // Disabled once the request is under way, so repeated taps cannot send duplicates
            // before a response arrives.
            btnSubmit.setEnabled(false);
        } else {
            ToastUtil2.show(this, "Please enter a valid email address.");
        }
    }

    /**
     * Set state of countdown button to  given state
     *
     * @param nextState true when the countdown has finished
     * @param remaining Seconds remaining to make use of
     */
    private void updateCountdownButton(boolean nextState, int remaining) {
        // True restores the normal clickable button. False locks it and shows the remaining
        // seconds.
        if (nextState) {
            btnSubmit.setEnabled(true);
            btnSubmit.setText(R.string.get_link);
        } else {
            // Disable the clickable property and inject seconds remaining
            // into the button text.
            btnSubmit.setEnabled(false);
            // For example, 45 remaining seconds shows "45S".
            btnSubmit.setText(remaining + "S");
        }
    }

    /**
     * generates an intent to be used for activity starting, setting up required values
     *
     * @param context   Initiator context to start from
     * @param sessionId Session Id of the current user
     * @return Intent containing default input
     */
    public static Intent createIntent(Context context, String sessionId) {
        // Supplies the "session_id" extra that onCreate reads and that requestVerifyCode sends.
        return new Intent(context, ChangeEmailActivity.class).putExtra("session_id", sessionId);
    }
}
