/*
 * Collects the profile step of sign-up (a username, an optional gender and a birthday) and sends
 * it with the email and password taken from the launching Intent. Field listeners keep the submit
 * button enabled only while a name is typed and a date has been picked. submit() then checks for
 * repeat taps, an in-flight request, sensitive words, username format and age before calling the
 * account manager. Replies reach messageHandler, which clears the in-flight flag, and a broadcast
 * receiver; both route to handleRegisterResult. On success it records analytics, stores the
 * account details, opens the picture step and finishes.
 */
package com.obvolio.radar.tv.ui.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SignUpEvent;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.analytics.AdjustEventTokens;
import com.obvolio.radar.tv.analytics.AdjustUtil;
import com.obvolio.radar.tv.analytics.TenjinUtil;
import com.obvolio.radar.tv.api.filter.SensitiveWordFilter;
import com.obvolio.radar.tv.config.DefaultValues;
import com.obvolio.radar.tv.service.account.request.AccountRequestManager;
import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;
import com.obvolio.radar.tv.service.format.Navigator;
import com.obvolio.radar.tv.service.login.data.ShareContent;
import com.obvolio.radar.tv.span.ColoredClickableSpan;
import com.obvolio.radar.tv.span.TaggedClickableSpan;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.activity.guide.GuidePrefs;
import com.obvolio.radar.tv.ui.activity.me.PrivacyPolicyActivity;
import com.obvolio.radar.tv.ui.activity.me.TermsOfServiceActivity;
import com.obvolio.radar.tv.ui.handler.BaseHandler;
import com.obvolio.radar.tv.ui.view.LoginRegisterEditText;
import com.obvolio.radar.tv.ui.view.LoginRegisterSubmitView;
import com.obvolio.radar.tv.util.DateValidator;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.EmailValidator;
import com.obvolio.radar.tv.util.EmojiInputFilter;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

import ics.datepicker.DatePicker;

import java.util.Calendar;

/**
 * 注册activity—填写个人信息
 */
public class RegisterProfileActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Gender code sent with the request: 0 when neither button is toggled on, 1 for male, 2 for
     * female. Only the gender listener's toggle logic sets it.
     */
    private int gender = 0;
    private String username;
    /**
     * Becomes true on the first picker change and is never reset. Together with a non-empty
     * username, it is all that updateSubmitState checks.
     */
    private boolean birthdayChanged = false;
    /**
     * 1 while the hint text is shown and 2 once a date has been picked, so the date listener
     * switches the text color only on the first pick.
     */
    private int birthdayState;

    private LoginRegisterEditText userNameEdit;
    private RadioGroup genderGroup;
    private RadioButton maleButton;
    /**
     * These flags, with femaleSelected below, track which gender button is toggled on. The
     * RadioGroup is cleared after every tap and holds no checked state of its own.
     */
    private boolean maleSelected;
    private RadioButton femaleButton;
    private View genderSplitLine;
    private boolean femaleSelected;
    private TextView registerTip;

    private LoginRegisterSubmitView submitButton;
    private AccountRequestManager accountManager;
    private RegisterResultReceiver registerReceiver;
    private String email;
    private String password;
    private DatePicker datePicker;
    private TextView birthdayText;
    private ImageView birthdayIcon;
    /**
     * Indexed by the picker's zero-based month to build the displayed birthday, for example "7
     * March" followed by the year.
     */
    private String[] monthNames = new String[]{"January", "February", "March", "April", "May", "June", "July", "August"
            , "September", "October", "November", "December"};
    /**
     * Birthday currently held by the picker. The month is zero-based as in Calendar, so submit
     * passes month + 1 to formatDate.
     */
    private int year;
    private int month;
    private int day;
    // 防抖标志
    private boolean submitting = false;
    // 双击防抖标志
    private long lastClickTime = 0;

    /**
     * Receives the account manager's replies. Every message clears submitting before dispatch, so
     * a later tap can submit again. what 2 carries a CodeResponseDataInfo, and any other payload
     * is handled as a null (failed) result. what -2 carries error text, and a generic failure tip
     * replaces it when the text is empty.
     */
    private Handler messageHandler = new BaseHandler(this) {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            submitting = false;
            switch (msg.what) {
                case 2:
                    if (msg.obj instanceof CodeResponseDataInfo) {
                        handleRegisterResult((CodeResponseDataInfo) msg.obj);
                    } else {
                        handleRegisterResult(null);
                    }
                    break;
                case -2:
                    String data = (String) msg.obj;
                    if (TextUtils.isEmpty(data)) {
                        showTips(getString(R.string.registration_failed), messageHandler);
                    } else {
                        showTips(data, messageHandler);
                    }
                    break;
            }

        }
    };

    // 处理注册请求返回结果
    private void handleRegisterResult(CodeResponseDataInfo responseDataInfo) {

        // A null result comes from a payload of the wrong type or a missing broadcast extra, and
        // counts as a generic failure.
        if (responseDataInfo == null) {
            showTips(getString(R.string.registration_failed), messageHandler);
            return;
        }
        // 返回码（200：成功，302：账号已注册，311：用户名错误，500：参数错误）
        int code = responseDataInfo.getCode();
        switch (code) {
            case 200:
                // A 200 code alone is not enough; the state flag must also be true, otherwise the
                // generic failure tip is shown.
                if (responseDataInfo.isState()) {
                    // goToSetPicture already calls finish, so the analytics and storage calls
                    // below run while this activity is finishing.
                    goToSetPicture();
                    // 统计注册成功
                    Answers.getInstance().logSignUp(new SignUpEvent()
                            .putMethod("Platform Set Password")
                            .putSuccess(true));
                    AdjustUtil.trackEventWithDefaultUid(AdjustEventTokens.emailSignUp, PrefsUtil.getString(
                            getApplicationContext(), "uid"));
                    TenjinUtil.trackSignUp(this);
                    // 统计用户等级
                    AdjustUtil.trackLevel(1);
                    Navigator.updateImToken(getApplication());
                    // Writes uid, name and email on a background thread, so those preferences may
                    // not be written yet when the following lines run.
                    saveUserInfo(responseDataInfo);
                    finish();
                    GuidePrefs.saveNearbyKey(getApplicationContext(), 0);
                    GuidePrefs.saveFeatureKey(getApplicationContext(), 0);
                    GuidePrefs.saveFlowFlag(getApplicationContext(), true);
                } else {
                    showTips(getString(R.string.registration_failed), messageHandler);
                }
                break;
            case 302:
                showTips(getString(R.string.account_already_exists), messageHandler);
                break;
            case 500:
                showTips(getString(R.string.parameter_error), messageHandler);
                break;
            case 311:
                showTips(getString(R.string.profile_edit_usernameToast), messageHandler);
                break;
            // Any code not listed above, including unknown server codes, falls back to the generic
            // failure tip.
            default:
                showTips(getString(R.string.registration_failed), messageHandler);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_profile);
        // The manager is given messageHandler, which is how request results reach this activity.
        accountManager = new AccountRequestManager(getApplication(), messageHandler);
        // Email and password are only forwarded to the request; if the extras are absent, null is
        // passed along.
        email = getIntent().getStringExtra("register_email");
        password = getIntent().getStringExtra("register_password");
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        registerCheckEmailReceiver();
        // initViews must run before setListener, because setListener attaches listeners to the
        // views that initViews looks up.
        initViews();
        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is nulled after unregistering so the receiver is unregistered at most once.
        if (registerReceiver != null) {
            unregisterReceiver(registerReceiver);
            registerReceiver = null;
        }
        if (accountManager != null) {
            accountManager.release();
        }
        // Drops any pending replies so none is handled after the activity is destroyed.
        messageHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 初始化控件
     */
    private void initViews() {

        findView();
        ((TextView) findViewById(R.id.title)).setText(R.string.sign_up_profile);
        userNameEdit = (LoginRegisterEditText) findViewById(R.id.edit_register_user_name);
        genderGroup = (RadioGroup) findViewById(R.id.radio_group);
        maleButton = (RadioButton) findViewById(R.id.radio_button_male);
        femaleButton = (RadioButton) findViewById(R.id.radio_button_female);
        genderSplitLine = findViewById(R.id.gender_split_line);
        TextView registerErrorTips = (TextView) findViewById(R.id.register_error_tips);
        submitButton = (LoginRegisterSubmitView) findViewById(R.id.register_submit_bt);
        registerTip = (TextView) findViewById(R.id.register_tip);
        // Makes the terms-of-service and privacy phrases in the tip clickable.
        setAgreementText(registerTip, getString(R.string.register_service_alert));

        // Starts disabled; updateSubmitState enables it once a name is typed and a birthday
        // picked.
        submitButton.setEnabled(false);
        submitButton.setText(getString(R.string.sign_up));
        userNameEdit.setEditTextInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        userNameEdit.setEditTextHint(getString(R.string.profile_edit_username));
        userNameEdit.setEditTextLeftIcon(R.drawable.icon_register_name);
        userNameEdit.setRightIconVisibility(View.GONE);
        // Caps the username at 15 characters and blocks emoji while typing. The format and
        // sensitive-word checks run again in submit.
        userNameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15),
                new EmojiInputFilter()});

        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        datePicker = (DatePicker) findViewById(R.id.date_picker);
        datePicker.setVisibility(View.GONE);
        // cal is moved one year ahead and year subtracts that year back, so the picker starts on
        // today's date. The advanced cal also supplies the maximum selectable date, one year after
        // now.
        Calendar cal = Calendar.getInstance();//Calendar.getInstance()返回当前的日历
        cal.add(Calendar.YEAR, 1);
        year = cal.get(Calendar.YEAR) - 1;
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);
        // The hint text stays until the first date change; birthdayState 1 marks this.
        birthdayText.setText(R.string.birthday_input_hint);
        birthdayState = 1;
        datePicker.setMaxDate(cal.getTimeInMillis());
        // The listener dereferences birthdayIcon, which is assigned only after this call, so the
        // icon must be set before any change is delivered.
        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                birthdayChanged = true;
                updateSubmitState();
                birthdayIcon.setImageResource(R.drawable.icon_register_birthday_typed);
                RegisterProfileActivity.this.year = year;
                RegisterProfileActivity.this.month = monthOfYear;
                RegisterProfileActivity.this.day = dayOfMonth;
                // Example: dayOfMonth 7 and monthOfYear 2 give "7 March " followed by the year.
                String birthday = dayOfMonth + " " + monthNames[monthOfYear] + " " + year;
                birthdayText.setText(birthday);
                // The color changes only on the first pick, when the state moves from hint (1) to
                // date (2).
                if (birthdayState != 2) {
                    birthdayState = 2;
                    birthdayText.setTextColor(getResources().getColor(R.color.black));
                }
            }
        });
        birthdayIcon = (ImageView) findViewById(R.id.iv_icon_birthday);
    }

    //快速点击判断，不能在500毫秒以内连续操作
    private boolean isDoubleClick() {

        // Only an accepted click moves lastClickTime, so rejected taps do not extend the window.
        // Taps at 0, 300 and 600 ms give accept, reject, accept, because 600 - 0 >= 500. The first
        // tap always passes, since lastClickTime starts at 0.
        long time = System.currentTimeMillis();
        if (time - lastClickTime >= 500) {
            lastClickTime = time;
            return false;
        }
        return true;
    }

    /**
     * The four select and unselect helpers only restyle a button (background, text color, left
     * icon). The toggle state itself lives in maleSelected and femaleSelected.
     */
    private void selectFemale() {

        femaleButton.setBackgroundResource(R.drawable.radio_button_selected_right);
        femaleButton.setTextColor(ContextCompat.getColor(this, R.color.register_female_selected));
        femaleButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this,
                R.drawable.icon_female_typed), null, null, null);
    }

    private void unselectFemale() {

        femaleButton.setBackgroundResource(R.drawable.radio_button_unselected_right);
        femaleButton.setTextColor(ContextCompat.getColor(this,
                R.color.register_gender_normal_color));
        femaleButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this,
                R.drawable.icon_female), null, null, null);
    }

    private void selectMale() {

        maleButton.setBackgroundResource(R.drawable.radio_button_selected_left);
        maleButton.setTextColor(ContextCompat.getColor(this, R.color.register_male_selected));
        maleButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this,
                R.drawable.icon_man_typed), null, null, null);
    }

    private void unselectMale() {

        maleButton.setBackgroundResource(R.drawable.radio_button_unselected_left);
        maleButton.setTextColor(ContextCompat.getColor(this,
                R.color.register_gender_normal_color));
        maleButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this,
                R.drawable.icon_male), null, null, null);
    }

    /**
     * 更新确定按钮的状态，用户名不为空且已选择生日时，按钮状态为enable
     */
    private void updateSubmitState() {

        // Gender is not part of this check, so calls from the gender listener only re-evaluate the
        // name and the birthday.
        if (!TextUtils.isEmpty(username)
                && birthdayChanged) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    /**
     * 显示生日提醒
     */
    private void showDobAlert() {

        String title = null;
        String content = getString(R.string.profile_edit_dobAlert);
        // The second message is used when DateValidator rejects the date. A date that is valid but
        // under 17 years old gets the first message.
        if (!DateValidator.isValidBirthDate(year, month, day)) {
            content = getString(R.string.profile_edit_dobAlert2);
        }

        DialogUtil.showConfirmDialog(this, title, content, getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
    }

    /**
     * 跳转到设置头像页面
     */
    private void goToSetPicture() {

        // invalidId is set as the result before the picture step starts. onActivityResult passes
        // the same code back up when the picture step returns it.
        setResult(DefaultValues.invalidId);
        Intent intent = new Intent(getApplication(), SetPictureActivity.class);
        // Request code 102 is the one onActivityResult checks for.
        startActivityForResult(intent, 102);
        finish();
    }

    private void submit() {

        // Checks run in a fixed order: empty name, rapid repeat tap, in-flight request, sensitive
        // word, username format, then age and date. Only the repeat-tap check has a side effect.
        // An empty name therefore never uses up the 500 ms window, but the later failures do.
        if (TextUtils.isEmpty(username)) {
            showUsernameAlert("");
            return;
        }
        // 若重复点击，则判断无效
        if (isDoubleClick()) {
            LogUtil.log("debug_log", "RegisterProfileActivity--> register " + "重复点击 无效");
            return;
        }
        // 若防抖标志已标志请求中，则无效
        if (submitting) {
            return;
        }

        // 敏感词检测
        String sensitiveWord = SensitiveWordFilter.detectDefaultMatch(
                getApplicationContext(), username);
        // Any non-empty match rejects the name; the matched word itself is not shown to the user.
        if (!TextUtils.isEmpty(sensitiveWord)) {
            // 用户名中含有敏感词
            showUsernameAlert("sensitive");
            return;
        }

        if (!EmailValidator.isValidUsername(username)) { // 用户名不合法
            showUsernameAlert("");
            return;
        }
        // 年龄小于17岁，展示提示信息
        if (!isAgeValid(year, month, day)
                || !DateValidator.isValidBirthDate(year, month, day)) {
            // The dialog is all that happens here. submitting stays false, so the user can correct
            // the date and tap again.
            showDobAlert();
        } else {
            // The picker month is zero-based, so it is shifted to 1..12 before formatting.
            String birthday = formatDate(year, month + 1, day);
            registerUser(email, password, username, birthday, gender);
            // Set after the request is issued; messageHandler clears it on any reply.
            submitting = true;
        }
    }

    private String formatDate(int year, int month, int day) {

        // Produces yyyyMMdd with a zero-padded month and day, so month 3 and day 7 become 03 and
        // 07 after the year. The capacity of 8 fits a four-digit year.
        StringBuilder builder = new StringBuilder(8);
        builder.append(year);
        if (month < 10) {
            builder.append("0");
        }
        builder.append(month);
        if (day < 10) {
            builder.append("0");
        }
        builder.append(day);
        return builder.toString();
    }

    /**
     * 判断birthday与现在相比是否已满17岁
     *
     * @return true 若已满17岁
     */
    private boolean isAgeValid(int year, int month, int day) {

        // min is the current time minus 17 years. set() replaces only year, month and day, so
        // target keeps the same time of day. A birthday exactly 17 years ago therefore gives
        // target == min and passes.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.YEAR, -17);
        long min = cal.getTimeInMillis();
        cal.set(year, month, day);
        long target = cal.getTimeInMillis();
        return (target <= min);
    }

    private void setListener() {

        findViewById(R.id.root).setOnClickListener(this);
        findViewById(R.id.birthday_layout).setOnClickListener(this);
        submitButton.setOnClickListener(this);

        userNameEdit.addTextWatcher(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // username is refreshed on every keystroke so that updateSubmitState and submit
                // see the current text.
                username = s.toString();
                updateSubmitState();
                if (TextUtils.isEmpty(username)) {
                    userNameEdit.setEditTextLeftIcon(R.drawable.icon_register_name);
                } else {
                    userNameEdit.setEditTextLeftIcon(R.drawable.icon_register_name_typed);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // Any edit of the name hides the date picker.
                datePicker.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

                username = s.toString();
            }
        });

        userNameEdit.setEditTextOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Gaining focus on the name field hides the picker, just as a tap on the root view
                // does.
                if (hasFocus) {
                    datePicker.setVisibility(View.GONE);
                }
            }
        });

        // Tapping the selected button toggles it off (gender 0, split line shown). Tapping the
        // other button selects it (gender 1 or 2, split line hidden) and restyles its partner as
        // unselected. clearCheck empties the group so the same button fires this listener again on
        // the next tap. The call it causes with checkedId -1 matches neither branch and only hides
        // the picker and keyboard.
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                datePicker.setVisibility(View.GONE);
                hideKeyboard();
                if (checkedId == R.id.radio_button_male) {
                    // Choosing male always clears the female toggle flag; the female branch
                    // mirrors this.
                    femaleSelected = false;
                    if (maleSelected) {
                        maleSelected = false;
                        gender = 0;
                        unselectMale();
                        genderSplitLine.setVisibility(View.VISIBLE);
                    } else {
                        maleSelected = true;
                        gender = 1;
                        selectMale();
                        genderSplitLine.setVisibility(View.GONE);
                    }
                    genderGroup.clearCheck();
                    unselectFemale();
                } else if (checkedId == R.id.radio_button_female) {
                    maleSelected = false;
                    if (femaleSelected) {
                        femaleSelected = false;
                        gender = 0;
                        unselectFemale();
                        genderSplitLine.setVisibility(View.VISIBLE);
                    } else {
                        femaleSelected = true;
                        gender = 2;
                        selectFemale();
                        genderGroup.clearCheck();
                        genderSplitLine.setVisibility(View.GONE);
                    }
                    genderGroup.clearCheck();
                    unselectMale();
                }
                updateSubmitState();
            }
        });
    }

    private void showUsernameAlert(String type) {

        String title = getString(R.string.profile_edit_usernameTitle);
        String content = getString(R.string.profile_edit_usernameAlert);
        String btn = getString(R.string.common_button_ok);
        // equals is called on type, so callers must pass a non-null value ("" for the default
        // text). "sensitive" switches to the sensitive-word message.
        if (type.equals("sensitive")) {
            // 用户名中含有敏感词
            content = getString(
                    R.string.profile_alert_userameContent);
        }

        DialogUtil.showConfirmDialog(this, title, content, btn, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 102:
                // Only request 102 returning invalidId is acted on: the same result is passed to
                // this activity's caller and this screen closes.
                if (resultCode == DefaultValues.invalidId) {
                    setResult(DefaultValues.invalidId);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the background hides both the keyboard and the picker. Tapping the birthday row
        // hides the keyboard and shows the picker.
        switch (v.getId()) {
            case R.id.root:
                hideKeyboard();
                datePicker.setVisibility(View.GONE);
                break;
            case R.id.birthday_layout:
                hideKeyboard();
                datePicker.setVisibility(View.VISIBLE);
                break;
            case R.id.register_submit_bt:
                submit();
                break;
        }
    }

    /**
     * 注册
     *
     * @param email    邮箱
     * @param password 登录密码
     * @param username 用户名
     * @param birthday 生日
     * @param gender   性别
     */
    private void registerUser(String email, String password, String username, String birthday, int gender) {

        // Sends the data through AccountRequestManager.resetPassword, with gender as a decimal
        // string ("0", "1" or "2"). The reply comes back through messageHandler.
        accountManager.resetPassword(email, password, birthday, gender + "", username);
    }

    private void hideKeyboard() {

        //从键盘中隐藏
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the name field's window token, the only text input on this screen. Clearing focus
        // lets the field's focus listener fire again on its next tap.
        inputMethodManager.hideSoftInputFromWindow(userNameEdit.getWindowToken(), 0);
        userNameEdit.clearFocus();
    }

    private void registerCheckEmailReceiver() {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.obvolio.radar.tv.BROADCASTRECEIVER_CHECKEMAIL_SUCCESS");
        registerReceiver = new RegisterResultReceiver();
        registerReceiver(registerReceiver, intentFilter);
    }

    /**
     * Handles a registration result delivered by broadcast. Empty actions are ignored. On the
     * register-success action it hides the submit progress bar and passes the serialized
     * "register" extra to handleRegisterResult, which treats a missing extra as a failure.
     */
    private class RegisterResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if ("com.obvolio.radar.tv.BROADCASTRECEIVER_REGISTER_SUCCESS".equals(action)) {
                submitButton.setProgressBarVisibility(View.GONE);
                CodeResponseDataInfo responseDataInfo = (CodeResponseDataInfo) intent.getSerializableExtra("register");
                handleRegisterResult(responseDataInfo);
            }
        }
    }

    /**
     * 设置登录协议txt
     *
     * @param textView
     * @param policyStr
     */
    protected void setAgreementText(final TextView textView, String policyStr) {

        // Both listeners open a local activity. The catch stops a missing activity from crashing
        // the screen and logs the intent instead.
        ColoredClickableSpan.ClickListener teamsListener = new ColoredClickableSpan.ClickListener<TaggedClickableSpan>() {
            @Override
            public void onSpanClick(View view, TaggedClickableSpan clickedSpan) {

                final Intent aboutIntent = new Intent(getApplication(),
                        TermsOfServiceActivity.class);
                try {
                    startActivity(aboutIntent);
                } catch (Exception ex) {// Android ActivityNotFoundException
                    Log.w("URLSpan", "Activity was not found for intent, " + aboutIntent.toString());
                }
            }
        };


        ColoredClickableSpan.ClickListener privacyClick = new ColoredClickableSpan.ClickListener<TaggedClickableSpan>() {
            @Override
            public void onSpanClick(View view, TaggedClickableSpan clickedSpan) {

                final Intent aboutIntent = new Intent(getApplication(),
                        PrivacyPolicyActivity.class);
                try {
                    startActivity(aboutIntent);
                } catch (Exception ex) {// Android ActivityNotFoundException
                    Log.w("URLSpan", "Activity was not found for intent, " + aboutIntent.toString());
                }
            }
        };

        // Both spans share the login color, so the two phrases look alike.
        TaggedClickableSpan teamsSpan = new TaggedClickableSpan(getResources().getColor(R.color.colorLoginNormal), teamsListener);
        TaggedClickableSpan privacySpan = new TaggedClickableSpan(getResources().getColor(R.color.colorLoginNormal), privacyClick);


        //这里set Link只是加上了可以点击的样式，这里不会加上监听事件。
        teamsSpan.setTag("https://profile.example/");
        SpannableStringBuilder sp = new SpannableStringBuilder(policyStr);
        String teamStr = getString(R.string.service);
        // The service phrase is located inside the full tip and spanned in place. The privacy
        // phrase is built as its own span and appended after a space.
        int i = policyStr.indexOf(teamStr);
        sp.setSpan(teamsSpan, i, i+teamStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacySpan.setTag("https://profile.example/");
        String privacyStr = getString(R.string.privacy_policy);
        SpannableStringBuilder privacySP = new SpannableStringBuilder(privacyStr);
        privacySP.setSpan(privacySpan, 0, privacyStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Calling setText and then append keeps the spans of both builders in the view's text.
        textView.setText(sp);
        textView.append(" ");
        textView.append(privacySP);
        //这张方式点击生效And addLinks those text view
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Without LinkMovementMethod the spans would be styled but would not receive clicks.
        textView.setHighlightColor(Color.TRANSPARENT);   //设置点击后的颜色为透明
    }

    private void saveUserInfo(CodeResponseDataInfo responseDataInfo) {
        // Does nothing when the response has no register info. The ShareContent getters map title
        // to uid, imageUrl to user_name and text to user_email, and the values are written to
        // preferences off the main thread.
        if (responseDataInfo.getRegisterInfo() != null) {
            final ShareContent shareContent = responseDataInfo.getRegisterInfo();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String uid = shareContent.getTitle();
                    String userName = shareContent.getImageUrl();
                    String userEmail = shareContent.getText();
                    PrefsUtil.putString(App.getAppContext(), "uid", uid);
                    PrefsUtil.putString(App.getAppContext(), "user_name", userName);
                    PrefsUtil.putString(getApplicationContext(), "user_email", userEmail);
                }
            }).start();
        }
    }
}
