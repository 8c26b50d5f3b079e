/*
 * Changes the account password in two steps, both using the same changePwd endpoint. First the
 * user enters the current password, which is format-checked and sent with type "1". A successful
 * reply hides that section and shows the new-password section. Next, the new and confirm fields
 * must match and pass the same format check before type "2" sends the current and new passwords
 * together. Text watchers copy the trimmed field contents into currentPassword, newPassword and
 * confirmPassword and enable each step's button. changePassword routes each reply to
 * handleVerifyResult or handleChangeResult according to the type it was sent with.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.ChangePasswordResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;
import com.obvolio.radar.tv.ui.view.PasswordEditText;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.EmailValidator;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.SpanHelper;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;

import rx.Subscription;

public class PasswordActivity extends BaseNavActivity implements View.OnClickListener {
    private View currentPasswordRoot;
    private View rootView;
    private PasswordEditText passwordInput;
    private TextView changePasswordButton;
    private View confirmPasswordRoot;
    private PasswordEditText newPasswordInput;
    private PasswordEditText confirmPasswordInput;
    private TextView submitButton;
    private TextView introduceText;
    /**
     * Trimmed text of the current-password field. It is kept after step one because step two sends
     * it again.
     */
    private String currentPassword;
    /**
     * Most recent toast shown. It is cancelled in onDestroy so it does not stay on screen after
     * the activity closes.
     */
    private Toast toast;
    /**
     * Holds only the latest request. onDestroy unsubscribes it so its reply does not reach
     * destroyed views.
     */
    private Subscription subscription;
    private String newPassword;
    private String confirmPassword;

    /**
     * Returns true when the password is rejected, after showing the format toast. It must be 8 to
     * 16 long, not blank, not all digits, and pass EmailValidator.isValidPassword.
     */
    private boolean validatePassword(String password) {
        if (!EmailValidator.isByteLengthInRange(password, 8, 16) || password.trim().isEmpty()
                || EmailValidator.isDigits(password) || !EmailValidator.isValidPassword(password)) {
            toast = ToastUtil2.show(this, getString(R.string.password_format_error));
            return true;
        }
        return false;
    }

    private void verifyCurrentPassword(String password){
        // Type "1" only checks the current password, so the new password is sent as an empty
        // string.
        changePassword("1", password, "");
    }

    private void submitNewPassword(){
        // Checks again that both values are non-empty and equal, as onClick did, before sending
        // type "2".
        if (!TextUtils.isEmpty(newPassword) && !TextUtils.isEmpty(confirmPassword)) {
            if (newPassword.equals(confirmPassword)) {
                changePassword("2", currentPassword, newPassword);
            }
        }
    }

    /**
     * 如果密码输入框为空，点击提交按钮是不可用状态，用户输入密码后，按钮变为可点击状态
     */
    private void updateSubmitState() {
        // Called from both new-password watchers, so the button reflects the latest edit to either
        // field. If either field is empty, the button is disabled.
        if (!TextUtils.isEmpty(newPassword) && !TextUtils.isEmpty(confirmPassword)) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_password;
    }

    private void initViews() {
        rootView = findViewById(R.id.change_password_root);
        currentPasswordRoot = findViewById(R.id.input_current_password_root);
        passwordInput = (PasswordEditText) findViewById(R.id.et_password_input);
        changePasswordButton = (TextView) findViewById(R.id.change_password_btn);
        confirmPasswordRoot = findViewById(R.id.confirm_password_input);
        newPasswordInput = (PasswordEditText) findViewById(R.id.et_password_confirm);
        confirmPasswordInput = (PasswordEditText) findViewById(R.id.et_password_confirm_again);
        submitButton = (TextView) findViewById(R.id.submit_password_btn);
        introduceText = (TextView) findViewById(R.id.tv_password_introduce);

        highlightIntroduce(introduceText);
        // Each of the three fields gets the same password input type, hide icon, hidden left icon
        // and colors; only the hint differs.
        passwordInput.setEditTextHint(getString(R.string.et_hint_password));
        passwordInput.setEditTextInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setEditTextRightIcon(R.drawable.icon_password_hide);
        passwordInput.setLeftIconVisibility(View.GONE);
        passwordInput.setEditTextHintColor(ContextCompat.getColor(this, R.color.et_password_hint_color));
        passwordInput.setEditTextColor(ContextCompat.getColor(this, R.color.et_password_color));

        newPasswordInput.setEditTextHint(getString(R.string.et_new_password));
        newPasswordInput.setEditTextInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newPasswordInput.setEditTextRightIcon(R.drawable.icon_password_hide);
        newPasswordInput.setLeftIconVisibility(View.GONE);
        newPasswordInput.setEditTextHintColor(ContextCompat.getColor(this, R.color.et_password_hint_color));
        newPasswordInput.setEditTextColor(ContextCompat.getColor(this, R.color.et_password_color));

        confirmPasswordInput.setEditTextHint(getString(R.string.et_confirm_new_password));
        confirmPasswordInput.setEditTextInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmPasswordInput.setEditTextRightIcon(R.drawable.icon_password_hide);
        confirmPasswordInput.setLeftIconVisibility(View.GONE);
        confirmPasswordInput.setEditTextHintColor(ContextCompat.getColor(this, R.color.et_password_hint_color));
        confirmPasswordInput.setEditTextColor(ContextCompat.getColor(this, R.color.et_password_color));
    }

    private void onVerifyClick(){
        // A rejected format stops here; validatePassword has already shown its toast.
        if (validatePassword(currentPassword)) {
            return;
        }
        if (!TextUtils.isEmpty(currentPassword)) {
            verifyCurrentPassword(currentPassword);
        }
    }

    private void setListener() {
        rootView.setOnClickListener(this);
        changePasswordButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        passwordInput.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The stored value is trimmed, but the button is enabled from the raw text. So
                // spaces alone enable the button, and validatePassword then rejects the blank
                // value.
                currentPassword = s.toString().trim();
                if (TextUtils.isEmpty(s)) {
                    changePasswordButton.setEnabled(false);
                } else {
                    changePasswordButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        newPasswordInput.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                newPassword = s.toString().trim();
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        confirmPasswordInput.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                confirmPassword = s.toString().trim();
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_password_root:
                // A tap on the background closes the keyboard.
                hideSoftboard();
                break;
            case R.id.change_password_btn:
                onVerifyClick();
                break;
            case R.id.submit_password_btn:
                // A mismatch is reported before the format check, so each tap shows at most one
                // toast.
                if (!newPassword.equals(confirmPassword)) {
                    toast = ToastUtil2.show(this, getString(R.string.password_not_match));
                    return;
                }
                // Only the confirm value is format-checked; after the equality check above, it
                // equals the new password.
                if (validatePassword(confirmPassword)) {
                    return;
                }
                submitNewPassword();
                break;
            default:

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle2(getString(R.string.change_password_title));
        findView();
        initViews();
        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (toast != null) toast.cancel();
    }

    /**
     * Colors the four characters of the first "8-16" in the help string. For example, with the
     * text "Use 8-16 characters" the index is 4, so characters 4 to 8 are colored.
     */
    private void highlightIntroduce(TextView tv) {
        String text = getString(R.string.password_introduce);
        int index = text.indexOf("8-16");
        SpanHelper.setTextColorRange(tv, index, index + 4, text);
    }

    private void handleVerifyResult(ChangePasswordResponse response) {
        if (response.isState()) {
            // Swapping the sections here is the only way the user reaches step two.
            currentPasswordRoot.setVisibility(View.GONE);
            confirmPasswordRoot.setVisibility(View.VISIBLE);
            // Moves focus to the new-password field so the user can start typing straight away.
            newPasswordInput.getEditText().requestFocus();
        } else {
            toast = ToastUtil2.show(this, getString(R.string.password_error));
        }
    }

    private void changePassword(final String type, String userCurrentPwd, String userNewPwd){
        // type is final so that onNext can tell a verify reply from a change reply.
        subscription = ObvoLioApi.ApiClient.getService()
                .changePassword("changePwd", type, userCurrentPwd, userNewPwd)
                .compose(SchedulerTransformer.create())
                .subscribe(new DefaultSubscriber<ChangePasswordResponse>() {
                    @Override
                    public void onNext(ChangePasswordResponse changePasswordResponse) {
                        if (type.equals("1")) {
                            handleVerifyResult(changePasswordResponse);
                        } else if (type.equals("2")) {
                            handleChangeResult(changePasswordResponse);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    private void handleChangeResult(ChangePasswordResponse response) {
        if (response.isState()) {
            LogUtil.d("debug_log", "PasswordActivity --> 重置密码 code = " + response.getCode());
            // Back and outside touches cannot dismiss the dialog. The only way out is its button,
            // which also closes the activity.
            Dialog dialog = DialogUtil.showConfirmDialog(this,
                    null,
                    getString(R.string.password_modify_success),
                    getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                            finish();
                        }
                    });
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        } else {
            // ret gives the failure reason. Only 1004 shows a toast; every other code fails
            // without a message.
            int ret = response.getData().getRet();
            switch (ret) {
                case 1001:
                    break;
                case 1002:
                    break;
                case 1003:
                    break;
                case 1004: // 不能与历史密码相同
                    toast = ToastUtil2.show(this, getString(R.string.history_password));
                    break;
                default:
                    break;
            }
        }
    }
}
