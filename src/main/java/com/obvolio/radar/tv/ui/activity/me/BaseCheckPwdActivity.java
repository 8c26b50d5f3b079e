/*
 * Abstract password-confirmation screen that a subclass turns into a concrete check by supplying
 * the request, the label styling and the success action. onCreate binds the views first, because
 * both the label styling and the text watcher need them. The continue button is enabled only while
 * the password field holds text. A click sends the typed text through checkPassword, runs it
 * through SchedulerTransformer and acts on the response's ret code. Each request joins a
 * CompositeSubscription that onDestroy cancels, so no response callback runs after the screen is
 * gone.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.CheckPwdResponse;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;
import com.obvolio.radar.tv.util.ToastUtil2;

import rx.Subscription;

public abstract class BaseCheckPwdActivity extends BaseNavActivity {

    /**
     * Package-private so the generated BaseCheckPwdActivity_ViewBinding can assign them. These
     * view fields are null until ButterKnife.bind runs in onCreate.
     */
    EditText etPwd;
    TextView btnContinue;
    TextView tvLabel;

    /**
     * Holds every check request started by onViewClicked so they can all be cancelled together in
     * onDestroy.
     */
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_check_pwd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before styleLabel and the listener below, since both use the bound views and
        // would otherwise hit null fields.
        ButterKnife.bind(this);

        styleLabel(tvLabel);

        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text disables the button and any text enables it. For example, typing "a"
                // enables it and deleting that character disables it again.
                if (TextUtils.isEmpty(s)) {
                    btnContinue.setEnabled(false);
                } else {
                    btnContinue.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending check so onNext and onFail never run against a destroyed activity.
        subscriptions.unsubscribe();
    }

    /**
     * Reached through the binding's debounced click listener on the continue button. It sends the
     * field's current text as the password.
     */
    public void onViewClicked() {
        Subscription subscription = checkPassword(etPwd.getText().toString())
                .compose(SchedulerTransformer.create())
                .subscribe(new ErrorHandlingSubscriber<CheckPwdResponse>(this) {
                    @Override
                    public void onNext(CheckPwdResponse response) {
                        // Only 1000 reaches the subclass, through onPasswordVerified. 1001 and
                        // 1002 show a toast, and any other ret value gives the user no feedback.
                        if (response.getData().getRet() == 1000) {
                            onPasswordVerified(response.getData());
                        } else if (response.getData().getRet() == 1001) {
                            ToastUtil2.show(BaseCheckPwdActivity.this, "Password is incorrect.");
                        } else if (response.getData().getRet() == 1002) {
                            ToastUtil2.show(BaseCheckPwdActivity.this, " This email has been verified and can't not be changed.");
                        }
                    }

                    @Override
                    protected void onFail(Throwable throwable, String message) {
                        // Shows the failure text that ErrorHandlingSubscriber passes in for
                        // request or transport errors.
                        ToastUtil2.show(BaseCheckPwdActivity.this, message);
                    }
                });
        // Registered so onDestroy can cancel the request if the screen closes before the reply
        // arrives.
        subscriptions.add(subscription);
    }

    /**
     * Called once per click with the raw field text. The returned Observable is subscribed right
     * away with the scheduler transform applied.
     */
    protected abstract rx.Observable<CheckPwdResponse> checkPassword(String password);

    /**
     * Called from onCreate, after binding, with the bound label view.
     */
    public abstract void styleLabel(TextView tv);

    /**
     * Called only when the response's ret is 1000, and receives that response's data object.
     */
    protected abstract void onPasswordVerified(CheckPwdResponse.Data data);
}
