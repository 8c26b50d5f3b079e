/*
 * Lets the user edit their display name and save it. initViews prefills the field from the
 * launching intent and wires the navigation bar: the left button closes the screen, the right
 * (Save) button validates the text and, if it passes, sends it through RoomManager.updateUserInfo.
 * RoomManager is built with this activity's handler. Each handler message re-enables Save, and
 * message 505 returns the new name to the caller with RESULT_OK and closes the screen. While a
 * request is pending, canSubmit and the unclickable Save text stop a second submit.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.api.filter.SensitiveWordFilter;
import com.obvolio.radar.tv.service.request.RoomManager;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.handler.BaseHandler;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.EmailValidator;
import com.obvolio.radar.tv.util.EmojiInputFilter;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.SpanHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class UserNameActivity extends BaseActivity {

    private final static String TAG = UserNameActivity.class.getSimpleName();

    private EditText usernameInput;
    private TextView saveText;
    private ProgressBar progressBar;
    private TextView tipText;
    /**
     * Created in onCreate with this activity's handler and released in onDestroy; Save uses it to
     * send the name.
     */
    private RoomManager profileUpdater;
    private NavigationView navigationView;

    //防止连续点击保存
    private boolean canSubmit = true;
    /**
     * Set on each Save tap while canSubmit is true; since a started request keeps canSubmit false,
     * it still holds the sent name when 505 arrives.
     */
    private String newUserName;


    /**
     * Every message first sets canSubmit back to true, so any code, including unknown ones that
     * reach default, allows another Save.
     */
    private Handler handler = new BaseHandler(this) {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            canSubmit = true;
            switch (message.what) {
                case 505:
                    // The saved name goes back to the caller under "edit_profile_user_name" with
                    // RESULT_OK, and the screen closes.
                    Intent intent = new Intent();
                    intent.putExtra("edit_profile_user_name", newUserName);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                // 502 hides the progress bar and makes the Save text clickable again.
                case 502:
                    saveText.setClickable(true);
                    progressBar.setVisibility(View.GONE);
                    break;
                case 509:
                    saveText.setClickable(true);
                    progressBar.setVisibility(View.GONE);
                    // Does what 502 does and also shows the profile_edit_usernameToast tip through
                    // showTips.
                    showTips(getString(R.string.profile_edit_usernameToast), handler);
                    break;

                default:
                    LogUtil.debug("debug_log", TAG + "--> default");
                    saveText.setClickable(true);
                    progressBar.setVisibility(View.GONE);
                    break;
            }
        }
    };


    /**
     * Any value other than "sensitive" gets the default title and message. reason must not be
     * null, since equals is called on it.
     */
    private void showErrorDialog(String reason) {
        String title = getString(R.string.profile_edit_usernameTitle);
        String msg = getString(R.string.profile_toast_username);
        String okLabel = getString(R.string.common_button_ok);
        if (reason.equals("sensitive")) {
            title = getString(R.string.profile_alert_usernameTitle);
            msg = getString(R.string.profile_alert_userameContent);
        }

        DialogUtil.showConfirmDialog(this, title, msg, okLabel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Wraps the name as {"name": userName} and hands it to profileUpdater; nothing is returned
     * here, and the Save path only unlocks itself when a handler message arrives.
     */
    private void submitUserName(String userName) {
        JSONObject json = new JSONObject();
        try {
            json.put("name", userName);
            profileUpdater.updateUserInfo(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after setContentView, since every view is looked up by id; a null or empty userName
     * leaves the field blank.
     */
    private void initViews(String userName) {
        findView();

        usernameInput = (EditText) findViewById(R.id.et_username);
        // Plain text with no suggestion strip, so the keyboard does not offer completions for the
        // name.
        usernameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        tipText = (TextView) findViewById(R.id.edit_user_name_tip);
        String msg = getString(R.string.profile_edit_usernameHint);
        String highlightedText = "2-15";
        // SpanHelper.colorMatches gets a fixed color, the hint string and the text "2-15", and its
        // result becomes the tip text.
        tipText.setText(SpanHelper.colorMatches(Color.parseColor("#ee266b"), msg, highlightedText));
        if (!TextUtils.isEmpty(userName)) {
            usernameInput.setText(userName);
            // Puts the cursor after the last character, so a 5-character name gets selection index
            // 5.
            usernameInput.setSelection(userName.length());
        }

        // setFilters replaces any filters from the layout and caps typing at 15 characters; the
        // prefilled text above was set before these filters existed, so it was not run through
        // them.
        usernameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15), new EmojiInputFilter()});
        navigationView = findViewById(R.id.navigation);
        navigationView.setTitle(getResources().getString(R.string.profile_edit_username));
        navigationView.setRightText(getResources().getString(R.string.common_button_save));

        // The bar's right-hand text; the handler toggles its clickability, so it is assigned here
        // before any request can be sent.
        saveText = navigationView.getTextView();

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        navigationView.setClickCallback(new NavigationView.NavigationClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                // From a started request until the handler's next message, canSubmit stays false
                // and further taps do nothing.
                if (canSubmit) {
                    newUserName = usernameInput.getText().toString();
                    // Checks run in this order: empty, then sensitive words (own dialog), then
                    // EmailValidator.isValidUsername. Only the first failure is reported.
                    if (TextUtils.isEmpty(newUserName)) {
                        showErrorDialog("");
                    } else if (!TextUtils.isEmpty(SensitiveWordFilter.detectDefaultMatch(getApplicationContext(), newUserName))) {
                        showErrorDialog("sensitive");
                    } else if (!EmailValidator.isValidUsername(newUserName)) {
                        showErrorDialog("");
                    } else {
                        // The spinner shows and the request goes out before the lock is set; the
                        // handler later hides the spinner and makes Save clickable again.
                        progressBar.setVisibility(View.VISIBLE);
                        submitUserName(newUserName);
                        canSubmit = false;
                        saveText.setClickable(false);
                    }
                }
            }

            @Override
            public void onRightIconTwoClick() {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_name);
        // The current name arrives under the key "ProfileSetActivity"; a missing extra gives null,
        // which initViews treats as no prefill.
        String userName = getIntent().getStringExtra("ProfileSetActivity");
        initViews(userName);
        // Built after initViews; the view code only uses it once Save is tapped.
        profileUpdater = new RoomManager(this, handler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        profileUpdater.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground hides the spinner, even with a request pending; Save stays
        // locked until the handler runs.
        progressBar.setVisibility(View.GONE);
    }


}
