/*
 * Email sign-up form. The two custom input fields are mirrored into email and password by text
 * watchers and checked locally when the email field loses focus and when the submit button is
 * tapped. Any problem is shown in a tip line that hides itself after three seconds. The handler
 * parses the OkHttp responses carried by message codes 10001 and 10002 as JSON with code and
 * state, and maps the code to toasts, tips and the email field's error style. A footer built by
 * setupAgreementText links the Terms of Service and Privacy Policy phrases to external URLs.
 */
package com.obvolio.radar.tv.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Browser;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.span.ColoredClickableSpan;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.view.LoginRegisterEditText;
import com.obvolio.radar.tv.ui.view.LoginRegisterSubmitView;
import com.obvolio.radar.tv.util.EmailValidator;
import com.obvolio.radar.tv.util.ToastUtil;

import okhttp3.Response;

import org.json.JSONObject;

public class SignUpActivity extends BaseActivity implements View.OnClickListener {

    protected LoginRegisterEditText emailInput;
    private LoginRegisterEditText passwordInput;
    private LoginRegisterSubmitView submitView;
    private TextView tipView;
    private TextView errorView;
    /**
     * Mirrors the email field on every text change. It is null until the first edit, which the
     * empty checks allow for.
     */
    private String email;
    /**
     * Mirrors the password field and is null until the first edit.
     */
    private String password;

    /**
     * Created during field initialization, so it runs on the main looper. In both cases obj is an
     * okhttp3.Response: 10001 carries a sign-up response and 10002 an email-check response.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10001:
                    handleSignUpResponse(msg);
                    break;
                case 10002:
                    handleEmailCheckResponse(msg);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Marks the email as rejected with the error text color and the non-gray clear icon.
     * setEmailNormalStyle undoes this on the next keystroke.
     */
    private void setEmailErrorStyle() {
        emailInput.setEditTextLeftIcon(R.drawable.icon_username);
        emailInput.setEditTextColor(Color.argb(0xFF, 0xE3, 0x1F, 0x64));
        emailInput.setEditTextRightIcon(R.drawable.icon_clear);
    }

    private void setEmailNormalStyle() {
        emailInput.setEditTextLeftIcon(R.drawable.icon_username);
        emailInput.setEditTextColor(Color.WHITE);
        emailInput.setEditTextRightIcon(R.drawable.icon_clear_gray);
    }

    private void hideErrorTip() {
        errorView.setVisibility(View.GONE);
    }

    private void setupAgreementText() {
        // The listener reads the URL from the span when it is clicked, so one span class serves
        // both links. A span with no URL ignores the tap.
        UrlSpan privacyPolicySpan = new UrlSpan(0xFF1E9EFF, new ColoredClickableSpan.ClickListener<UrlSpan>() {
            @Override
            public void onSpanClick(View widget, UrlSpan span) {
                String url = span.getUrl();
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                Uri uri = Uri.parse(url);
                Context context = widget.getContext();
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // EXTRA_APPLICATION_ID lets a browser reuse the window tied to this app's package
                // instead of opening a new one for each tap.
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
                // Starting the view intent throws when no app can handle the URL. The exception is
                // caught and logged, so the tap has no visible effect.
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    Log.w("URLSpan", "Activity was not found for intent, " + intent.toString());
                }
            }
        });

        UrlSpan termsOfServiceSpan = new UrlSpan(0xFF1E9EFF, new ColoredClickableSpan.ClickListener<UrlSpan>() {
            @Override
            public void onSpanClick(View widget, UrlSpan span) {
                String url = span.getUrl();
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                Uri uri = Uri.parse(url);
                Context context = widget.getContext();
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    Log.w("URLSpan", "Activity was not found for intent, " + intent.toString());
                }
            }
        });

        termsOfServiceSpan.setUrl("https://links.example/");
        SpannableStringBuilder serviceSpan = new SpannableStringBuilder("By clicking 'SIGN UP'you are indicating that you have read and " +
                "agree to Terms of Service and ");
        // The offsets are counted on the literal. "By clicking " is 12 characters, the quoted SIGN
        // UP reaches 21, the words through "agree to " reach 72, and "Terms of Service" is 16
        // long, so 72 to 88 covers exactly that phrase. Any change to the text means the offsets
        // must be recounted.
        serviceSpan.setSpan(termsOfServiceSpan, 72, 88, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        privacyPolicySpan.setUrl("https://links.example/");
        SpannableStringBuilder policySpan = new SpannableStringBuilder("Privacy Policy");
        // 0 to 14 is the full length of "Privacy Policy".
        policySpan.setSpan(privacyPolicySpan, 0, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tipView.setText(serviceSpan);
        tipView.append(policySpan);
        // LinkMovementMethod lets the spans receive taps. The transparent highlight removes the
        // background drawn behind a pressed link.
        tipView.setMovementMethod(LinkMovementMethod.getInstance());
        tipView.setHighlightColor(Color.TRANSPARENT);
    }

    private void initViews() {
        emailInput = (LoginRegisterEditText) findViewById(R.id.user_id);
        passwordInput = (LoginRegisterEditText) findViewById(R.id.password);
        submitView = (LoginRegisterSubmitView) findViewById(R.id.register_submit_bt);

        tipView = (TextView) findViewById(R.id.register_tip);
        errorView = (TextView) findViewById(R.id.register_error_tips);

        // The password variation on a text class masks the typed characters.
        passwordInput.setEditTextInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        submitView.setText("SIGN UP");
        emailInput.setEditTextHint("EMAIL");
        passwordInput.setEditTextHint("Password");

        emailInput.setEditTextLeftIcon(R.drawable.icon_username);
        emailInput.setEditTextRightIcon(R.drawable.icon_clear_gray);
        passwordInput.setEditTextLeftIcon(R.drawable.icon_password);

        // The clear icon stays hidden until the email watcher sees text, and hides again when the
        // field is emptied.
        emailInput.setRightIconVisibility(View.GONE);
        passwordInput.setEditTextRightIcon(R.drawable.icon_password_hide);

        setupAgreementText();

    }

    private void showErrorTip(String tipStr) {
        errorView.setText(tipStr);
        errorView.setVisibility(View.VISIBLE);
        // Each call posts its own hide three seconds later; earlier pending hides are not removed
        // here.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideErrorTip();
            }
        }, 3 * 1000);
    }

    /**
     * 注册网络接口调用
     */
    private void handleSignUpResponse(Message msg) {
        // Hidden first, so the spinner goes away on every outcome, including a parse failure.
        submitView.setProgressBarVisibility(View.GONE);
        Response response = (Response) msg.obj;
        try {
            // The body can be read only once. Both "code" and "state" must be present: a missing
            // key or bad JSON ends in the catch, which shows the failure tip.
            String result = response.body().string();
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.getInt("code");
            Boolean state = jsonObject.getBoolean("state");
            // 200 reports success, 302 reports an existing user and marks the email field, and any
            // other code shows the generic failure text.
            switch (code) {
                case 200:
                    ToastUtil.showToast(SignUpActivity.this, "注册成功");
                    showErrorTip("注册成功");
                    break;
                case 302:
                    ToastUtil.showToast(SignUpActivity.this, "用户已存在");
                    showErrorTip("用户已存在");
                    setEmailErrorStyle();
                    break;
                default:
                    ToastUtil.showToast(SignUpActivity.this, "注册失败");
                    showErrorTip("注册失败");
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(SignUpActivity.this, "注册失败");
            showErrorTip("注册失败");
        }
    }

    /**
     * 邮箱检测接口调用
     */
    private void handleEmailCheckResponse(Message msg) {
        // Unlike the sign-up handler, this one leaves the progress bar alone. On a parse failure
        // it only prints the stack trace and shows no tip.
        Response response = (Response) msg.obj;
        try {
            String result = response.body().string();
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.getInt("code");
            Boolean state = jsonObject.getBoolean("state");
            // 200 swaps the clear icon for icon_right, 301 and 302 show their tips with the error
            // style, and any other code changes nothing.
            switch (code) {
                case 200:
                    ToastUtil.showToast(SignUpActivity.this, "可以注册");
                    showErrorTip("可以注册");
                    emailInput.setEditTextRightIcon(R.drawable.icon_right);
                    break;
                case 301:
                    ToastUtil.showToast(SignUpActivity.this, "邮箱格式错误");
                    showErrorTip("邮箱格式错误");
                    setEmailErrorStyle();
                    break;
                case 302:
                    ToastUtil.showToast(SignUpActivity.this, "用户已存在");
                    showErrorTip("用户已存在");
                    setEmailErrorStyle();
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupListeners(Context mContext) {
        submitView.setOnClickListener(this);

        emailInput.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is never null, so once the field is edited email becomes at least "" rather
                // than null. Every keystroke also resets the error style.
                email = s.toString();
                setEmailNormalStyle();
                if (email != null && email.length() > 0) {
                    emailInput.setRightIconVisibility(View.VISIBLE);
                } else {
                    emailInput.setRightIconVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //password输入框
        passwordInput.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                password = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Runs when the field loses focus. An empty or never-edited email shows the empty tip
        // without the error style, and a non-empty invalid address shows the format tip with the
        // error style.
        emailInput.setEditTextOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    if ("".equals(email) || null == email) {
                        showErrorTip(getString(R.string.useid_cannot_empty));
                    } else if (!EmailValidator.isEmail(email)) {
                        showErrorTip(getString(R.string.email_format_error));
                        setEmailErrorStyle();
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Checks run in order, and the first failure shows its tip and returns. For example, an
        // empty email is reported even when the password is empty too.
        if (v.getId() == R.id.register_submit_bt) {
            if (TextUtils.isEmpty(email)) {
                showErrorTip(getString(R.string.useid_cannot_empty));
                return;
            }
            if (!EmailValidator.isEmail(email)) {
                showErrorTip(getString(R.string.email_format_error));
                return;
            }

            if (TextUtils.isEmpty(password)) {
                showErrorTip(getString(R.string.password_cannot_empty));
                return;
            }

            // The bounds 8 and 16 are passed to EmailValidator.isByteLengthInRange, which decides
            // how the password length is measured.
            if (!EmailValidator.isByteLengthInRange(password, 8, 16)) {
                showErrorTip(getString(R.string.password_len));
                return;
            }

            // A password that EmailValidator judges to be all digits or all letters is rejected.
            if (EmailValidator.isDigits(password) || EmailValidator.isLetters(password)) {
                showErrorTip(getString(R.string.password_format_error));
                return;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up the fields, and initViews must run
        // before setupListeners, which uses them.
        setContentView(R.layout.activity_sign_up);
        initViews();
        setupListeners(this);

    }

    /**
     * Clickable span that also carries a target URL, which the click listeners in
     * setupAgreementText read back. url stays null until setUrl is called.
     */
    private class UrlSpan extends ColoredClickableSpan {

        private String url;

        public UrlSpan(int color, ColoredClickableSpan.ClickListener listener) {
            super(color, listener);
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
