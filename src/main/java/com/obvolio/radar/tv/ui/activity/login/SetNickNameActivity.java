/*
 * Runs the nickname step of sign-up. The typed name, capped at 18 characters, is checked with
 * SensitiveWordFilter and then sent with a fixed signature through a RoomManager profile update.
 * Replies reach messageHandler: 505 refreshes user info, sets DefaultValues.invalidId as the
 * result and moves on to SetGenderActivity; 502 also moves on, and 509 shows a username tip. A
 * text watcher keeps nickName current and keeps the continue button enabled only while the field
 * holds text.
 */
package com.obvolio.radar.tv.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SignUpEvent;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.config.DefaultValues;
import com.obvolio.radar.tv.api.filter.SensitiveWordFilter;
import com.obvolio.radar.tv.service.format.Navigator;
import com.obvolio.radar.tv.service.request.RoomManager;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.dialog.OneButtonDialog;
import com.obvolio.radar.tv.ui.handler.BaseHandler;
import com.obvolio.radar.tv.ui.view.LoginRegisterEditText;
import com.obvolio.radar.tv.ui.view.LoginRegisterSubmitView;
import com.obvolio.radar.tv.ui.view.SignUPIndicator;

import org.json.JSONException;
import org.json.JSONObject;

public class SetNickNameActivity extends BaseActivity implements View.OnClickListener {

    private Handler messageHandler = new BaseHandler(this) {
        public void handleMessage(Message msg) {
            // BaseHandler's own handling runs first for every message, then the codes below.
            super.handleMessage(msg);
            switch (msg.what) {
                case 505:
                    Navigator.requestUserInfo(getApplication());
                    // SetPasswordActivity starts this screen for request 102 and finishes with the
                    // same result when it receives DefaultValues.invalidId. Once this screen
                    // finishes, that result closes the password step as well.
                    setResult(DefaultValues.invalidId);
                    Answers.getInstance().logSignUp(new SignUpEvent()
                            .putMethod("Platform Set Nickname")
                            .putSuccess(true));
                    goToGenderActivity();
                    break;
                // A 502 reply moves on to the gender step without the user-info refresh, the
                // result or the sign-up event.
                case 502:
                    goToGenderActivity();
                    break;
                case 509:
                    // A 509 reply keeps the user on this screen with the username tip, so another
                    // name can be tried.
                    showTips(getString(R.string.profile_edit_usernameToast), messageHandler);
                    break;
                default:
                    break;
            }
        }

    };

    private TextView upTextView;
    private TextView centerTextView;
    private LoginRegisterEditText nickNameEdit;
    private LoginRegisterSubmitView submitView;
    private SignUPIndicator indicator;
    private TextView tipView;

    /**
     * Created in onCreate before the views are set up, and destroyed in onDestroy.
     */
    private RoomManager profileRequest;
    /**
     * Updated in afterTextChanged, and this is the value that gets submitted. currentText, set in
     * onTextChanged, only drives the button state.
     */
    private String nickName;
    private String currentText;

    private void updateProfile(String name) {
        JSONObject json = new JSONObject();
        try {
            json.put("signature", "Hello! I'm a Obvolio member.");
            json.put("name", name);

            profileRequest.updateUserInfo(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when the root layout is tapped, so tapping outside the field dismisses the keyboard
     * and drops the field's focus.
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(nickNameEdit.getWindowToken(), 0);
        nickNameEdit.clearFocus();
    }

    private void initViews() {
        findView();
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.sign_up);

        indicator = (SignUPIndicator) findViewById(R.id.sign_up_indicator);
        indicator.setIndicator(3);

        nickNameEdit = (LoginRegisterEditText) findViewById(R.id.edit);
        upTextView = (TextView) findViewById(R.id.up_textView);
        centerTextView = (TextView) findViewById(R.id.center_textView);
        TextView errorTipsView = (TextView) findViewById(R.id.register_error_tips);
        submitView = (LoginRegisterSubmitView) findViewById(R.id.submit_bt);
        tipView = (TextView) findViewById(R.id.register_tip);
        tipView.setVisibility(View.GONE);

        // Disabled until the text watcher sees a non-empty value.
        submitView.setEnabled(false);
        submitView.setText(getString(R.string.do_continue));

        nickNameEdit.setEditTextInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        nickNameEdit.setEditTextHint(getString(R.string.nike_name_hint));
        nickNameEdit.setEditTextLeftIcon(R.drawable.icon_username);
        nickNameEdit.setEditTextRightIcon(R.drawable.icon_clear_gray);
        nickNameEdit.setRightIconVisibility(View.GONE);

        // LengthFilter limits the name to 18 characters as it is entered, so longer pasted text is
        // cut to 18 before the watcher reads it.
        nickNameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        centerTextView.setVisibility(View.INVISIBLE);
        upTextView.setText(R.string.sign_up_set_nike_up_text);

    }

    /**
     * Finishing after starting the gender screen is what delivers the result set in the 505 branch
     * back to the caller.
     */
    private void goToGenderActivity() {
        startActivity(new Intent(this, SetGenderActivity.class));
        finish();
    }

    private void submitNickName() {
        // A null or empty name does nothing. A name made only of spaces is not empty, so it is
        // passed on unchanged.
        if (TextUtils.isEmpty(nickName)) {
            return;
        }

        // Any non-empty return from the filter counts as a match; it blocks the request and shows
        // the sensitive-word dialog instead.
        String text = SensitiveWordFilter.detectDefaultMatch(getApplicationContext(), nickName);
        if (!TextUtils.isEmpty(text)) {
            showErrorDialog("sensitive");
        } else {
            updateProfile(nickName);
        }
    }

    private void setListener() {
        findViewById(R.id.root).setOnClickListener(this);
        submitView.setOnClickListener(this);
        nickNameEdit.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                currentText = s.toString();
                if (TextUtils.isEmpty(currentText)) {
                    submitView.setEnabled(false);
                } else {
                    submitView.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                nickName = s.toString();
                // The clear icon becomes visible once text exists; this watcher does not hide it
                // again.
                if ((nickName != null) && (nickName.length() > 0)) {
                    nickNameEdit.setRightIconVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Only the "sensitive" code builds a dialog, and it swaps in the sensitive-word message. Every
     * other code returns without showing anything.
     */
    private void showErrorDialog(String resultCode) {

        String dialogTitle = getString(R.string.username_invalid);
        String dialogMessage = getString(R.string.username_error_alert_message);
        String dialogButtonText = getString(R.string.username_btn_sure);
        if (resultCode.equals("sensitive")) {
            dialogMessage = getString(R.string.username_contains_sensitive_word);
        } else {
            return;
        }
        final OneButtonDialog dialog = new OneButtonDialog(this);
        dialog.setTexts(dialogTitle, dialogMessage, dialogButtonText);
        dialog.setTitleSize(18.0F);
        dialog.setButtonTextColor(Color.parseColor("#077DFD"));
        dialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Root taps hide the keyboard and submit taps validate and send the name; clicks from
        // other views do nothing.
        switch (v.getId()) {
            case R.id.root:
                hideKeyboard();
                break;
            case R.id.submit_bt:
                submitNickName();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_nickname);
        profileRequest = new RoomManager(this, messageHandler);
        initViews();
        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        profileRequest.destroy();
    }
}
