/*
 * Runs the birthday step of sign-up. A date picker fills year, month and day, and the submit
 * button, enabled after the first pick, sends the date as an eight-digit year-month-day string
 * through RoomManager when the date is at least 17 years back; otherwise it shows an alert. In
 * parallel, onCreate asks RoomListLoader for a list of users, retrying up to two more times on
 * failure, and the handler stores any list it receives. Each of the handler's three update
 * outcomes (failure, error response, success) ends in goToNextPage, which passes the stored list
 * to SetPictureActivity as JSON and finishes this screen.
 */
package com.obvolio.radar.tv.ui.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SignUpEvent;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.analytics.AdjustEventTokens;
import com.obvolio.radar.tv.analytics.AdjustUtil;
import com.obvolio.radar.tv.service.bean.UserSummary;
import com.obvolio.radar.tv.service.request.RoomListLoader;
import com.obvolio.radar.tv.service.request.RoomManager;
import com.obvolio.radar.tv.span.ColoredClickableSpan;
import com.obvolio.radar.tv.span.TaggedClickableSpan;
import com.obvolio.radar.tv.ui.activity.me.PrivacyPolicyActivity;
import com.obvolio.radar.tv.ui.activity.me.TermsOfServiceActivity;
import com.obvolio.radar.tv.ui.dialog.SingleButtonDialog;
import com.obvolio.radar.tv.ui.view.LoginRegisterSubmitView;
import com.obvolio.radar.tv.ui.view.SignUPIndicator;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

import ics.datepicker.DatePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SetBirthdayActivity extends AgreementBaseActivity implements View.OnClickListener {
    private static final String TAG = SetBirthdayActivity.class.getSimpleName();
    private TextView registerTip;
    private TextView centerText;
    private TextView birthdayText;
    private DatePicker datePicker;
    private LoginRegisterSubmitView submitButton;
    /**
     * Picker's current date. The month is zero-based as in Calendar, so it gets +1 before any
     * string is built from it.
     */
    private int year;
    private int month;
    private int day;
    private RoomManager userInfoService;
    private SingleButtonDialog alertDialog;
    /**
     * Handler codes for the birthday update outcomes; all three lead to the next page.
     */
    private static final int MSG_CODE_FAILURE = 500;
    private static final int MSG_RESPONSE_ERROR = 502;
    private static final int MSG_MODIFY_USER_INFO_SUCCESS = 505;
    private RoomListLoader streamerService;
    /**
     * Starts empty, so goToNextPage can run before any list has arrived.
     */
    private List<UserSummary> streamers = new ArrayList<>();
    /**
     * Counts failed list loads; reaching 3 stops further requests.
     */
    private int retryCount;
    /**
     * 1 while the hint is shown and 2 once the user has picked a date, so the text colour switches
     * only on the first change.
     */
    private int pickerState;

    /**
     * Both codes are handed to the loader; the handler below treats 100368 as a delivered list and
     * 100369 as a failed load.
     */
    private void requestStreamers() {
        streamerService.loadRooms(this, 100369, 100368);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive once the activity is finishing are dropped, so a late reply
            // cannot navigate again after goToNextPage has already called finish.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case MSG_CODE_FAILURE:
                    Log.d("handler", "handleMessage: MSG_CODE_FAILURE");
                    goToNextPage();
                    break;
                case MSG_RESPONSE_ERROR:
                    Log.d("handler", "handleMessage: MSG_RESPONSE_ERROR");
                    goToNextPage();
                    break;
                case MSG_MODIFY_USER_INFO_SUCCESS:
                    Log.d("handler", "handleMessage: MSG_MODIFY_USER_INFO_SUCCESS");
                    // Only the success path records the birthday-set event, tagged with the uid
                    // stored in prefs.
                    AdjustUtil.trackEventWithDefaultUid(AdjustEventTokens.birthdaySet, PrefsUtil.getString(getApplicationContext(), "uid"));
                    goToNextPage();
                    break;
                case 100000:
                    hideTip();
                    break;
                case 100368:
                    // Replaces the whole list with the payload, which is cast to List<UserSummary>
                    // unchecked.
                    streamers = (List<UserSummary>) msg.obj;
                    break;
                case 100369:
                    // retryCount goes 1, 2, 3: the first two failures start a new request and the
                    // third stops, giving at most three loads.
                    retryCount++;
                    if (retryCount < 3) {
                        requestStreamers();
                    }
                    break;
            }
        }
    };

    private void readIntentExtras() {
        getIntent().getIntExtra("gender", 0);
    }

    private void initViews() {
        findView();
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.birthday_title);
        SignUPIndicator signUPIndicator = (SignUPIndicator) findViewById(R.id.sign_up_indicator);
        signUPIndicator.setIndicator(5);
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        centerText = (TextView) findViewById(R.id.center_textView);
        centerText.setText(R.string.legal_obligations);
        setAgreementText(centerText, getString(R.string.legal_obligations));
        centerText.setVisibility(View.VISIBLE);
        registerTip = (TextView) findViewById(R.id.register_tip);
        registerTip.setText(R.string.legal_obligations);
        registerTip.setVisibility(View.GONE);
        submitButton = (LoginRegisterSubmitView) findViewById(R.id.submit_bt);
        submitButton.setEnabled(false);
        submitButton.setText(getString(R.string.sign_up));
        datePicker = (DatePicker) findViewById(R.id.date_picker);
        // The Calendar is moved one year ahead, so after subtracting 1 the year field is still
        // this year, while c itself marks the picker's upper bound one year from today.
        final Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, +1);
        year = c.get(Calendar.YEAR) - 1;
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DATE);
        // Grey hint colour until the first pick turns the text white.
        birthdayText.setTextColor(Color.parseColor("#6e6e84"));
        birthdayText.setText(R.string.birthday_input_hint);
        pickerState = 1;
        datePicker.setMaxDate(c.getTimeInMillis());
        // init starts the picker on today's date. The listener mirrors each change into the fields
        // and shows it as yyyy-MM-dd.
        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                SetBirthdayActivity.this.year = year;
                SetBirthdayActivity.this.month = monthOfYear;
                SetBirthdayActivity.this.day = dayOfMonth;
                birthdayText.setText(formatDate(year, monthOfYear + 1, dayOfMonth));
                if (pickerState != 2) {
                    pickerState = 2;
                    birthdayText.setTextColor(getResources().getColor(R.color.white));
                }
                // Submit stays disabled until the first date change, so an untouched picker cannot
                // submit today's date.
                submitButton.setEnabled(true);
            }
        });
    }

    private void setClickListeners() {
        // Tapping the background hides the picker and tapping the birthday row shows it again; see
        // onClick.
        findViewById(R.id.root).setOnClickListener(this);
        findViewById(R.id.birthday_layout).setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    private void submitBirthday() {
        // The month stays zero-based for the age check, which passes it to Calendar.set, and is
        // shifted only for the string.
        if (isAtLeast17(year, month, day)) {
            // For example, 1990 with month 2 (March) and day 7 becomes 19900307.
            String birthdayStr = formatBirthdayCode(year, month + 1, day);
            try {
                JSONObject json = new JSONObject();
                LogUtil.log("debug_log", TAG + "-->修改生日 =" + birthdayStr);
                json.put("birthday", birthdayStr);
                // RoomManager was built with this activity's handler in onCreate.
                userInfoService.updateUserInfo(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The dialog is built once and reused. It cannot be cancelled by back or an outside
            // tap, so only its button closes it.
            if (alertDialog == null) {
                alertDialog = new SingleButtonDialog(this, null, getString(R.string.profile_edit_dobAlert), getString(R.string.common_button_ok));
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setCancelable(false);
                alertDialog.setClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
            }
            alertDialog.show();
        }
    }

    /**
     * Called on every update outcome, so sign-up moves on whether or not the birthday was saved,
     * and the Answers event is logged as a success each time.
     */
    private void goToNextPage() {
        Answers.getInstance().logSignUp(new SignUpEvent()
                .putMethod("Platform Set Birthday")
                .putSuccess(true));
        Intent intent = new Intent(this, SetPictureActivity.class);
        // The boolean tells the next screen whether streamerJson is present; the JSON array is
        // added only for a non-empty list.
        intent.putExtra("streamers", !streamers.isEmpty());
        if (!streamers.isEmpty()) {
            JSONArray array = new JSONArray();
            for (UserSummary userSummary : streamers) {
                array.put(userSummary.toJson());
            }
            intent.putExtra("streamerJson", array.toString());
        }
        startActivity(intent);
        // finish removes this step from the back stack.
        finish();
    }

    /**
     * Time of the last swallowed back press; 0 means none yet.
     */
    long lastBackPressTime = 0;

    @Override
    public void onBackPressed() {
        long now = System.currentTimeMillis();
        // The first press in a 2500 ms window is only recorded. For example, with presses at 10000
        // and 12000 ms, the first stores 10000 and the second comes 2000 ms later, so it goes to
        // super.
        if (now - lastBackPressTime > 2500) {
            // back press is swallowed on this step
            lastBackPressTime = now;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.submit_bt) {
            submitBirthday();
        } else if (view.getId() == R.id.root) {
            // INVISIBLE keeps the picker's space in the layout, so the screen does not reflow.
            datePicker.setVisibility(View.INVISIBLE);
        } else if (view.getId() == R.id.birthday_layout) {
            datePicker.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup errors are printed and not rethrown.
        try {
            setContentView(R.layout.activity_set_birthday);
            readIntentExtras();
            initViews();
            setClickListeners();
            // Both services report through the same handler, whose switch tells their messages
            // apart by code.
            userInfoService = new RoomManager(this, handler);
            streamerService = new RoomListLoader(this, handler);
            // The list load starts at once so it can finish before the user submits; goToNextPage
            // uses whatever has arrived by then.
            requestStreamers();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving its window.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        userInfoService.destroy();
        // Pending messages are cleared so no queued retry or reply runs against the destroyed
        // screen.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Subtracts 17 years from now, then moves the same Calendar to the given zero-based date while
     * keeping the current time of day, so both instants share one clock time. A birthday exactly
     * 17 years ago today gives equal millis and passes; one day later is a later instant and
     * fails.
     */
    private boolean isAtLeast17(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -17);
        long current = c.getTimeInMillis();
        c.set(year, month, day);
        return current >= c.getTimeInMillis();
    }

    private String formatBirthdayCode(int year, int month, int day) {
        // Month and day are zero-padded to two digits, so a four-digit year always gives 8
        // characters: 2001, 12, 5 becomes 20011205.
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
     * Same padding with dashes for the on-screen label, taking a 1-based month: 2001, 1, 9 becomes
     * 2001-01-09.
     */
    private String formatDate(int year, int month, int day) {
        Log.d(TAG, "formatDate: " + year + ", " + month + ", " + day);
        StringBuilder builder = new StringBuilder(10);
        builder.append(year);
        builder.append("-");
        if (month < 10) {
            builder.append("0");
        }
        builder.append(month);
        builder.append("-");
        if (day < 10) {
            builder.append("0");
        }
        builder.append(day);
        return builder.toString();
    }

    @Override
    protected void setAgreementText(TextView text, String agreementText) {
        TaggedClickableSpan span1 = new TaggedClickableSpan(getResources().getColor(R.color.colorLoginNormal), new ColoredClickableSpan.ClickListener<TaggedClickableSpan>() {
            @Override
            public void onSpanClick(View widget, TaggedClickableSpan span) {
                Intent intent = new Intent(getApplication(), TermsOfServiceActivity.class);
                try {
                    SetBirthdayActivity.this.startActivity(intent);
                } catch (Exception ex) {
                    String URL = "URLSpan";
                    Log.w(URL, "Activity was not found for intent, " + intent.toString());
                }
            }
        });
        TaggedClickableSpan span2 = new TaggedClickableSpan(getResources().getColor(R.color.colorLoginNormal), new ColoredClickableSpan.ClickListener<TaggedClickableSpan>() {
            @Override
            public void onSpanClick(View widget, TaggedClickableSpan span) {
                Intent intent = new Intent(getApplication(), PrivacyPolicyActivity.class);
                try {
                    SetBirthdayActivity.this.startActivity(intent);
                } catch (Exception ex) {
                    String URL = "URLSpan";
                    Log.w(URL, "Activity was not found for intent, " + intent.toString());
                }
            }
        });
        span1.setTag("https://links.example/span");
        SpannableStringBuilder builder = new SpannableStringBuilder(agreementText);
        String service = getString(R.string.service);
        // agreementText must contain the service string; otherwise indexOf gives -1 and setSpan
        // rejects the negative start.
        int startIndex = agreementText.indexOf(service);
        builder.setSpan(span1, startIndex, startIndex + service.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span2.setTag("https://links.example/span");
        String privateLabel = getString(R.string.privacy_policy);
        SpannableStringBuilder builder2 = new SpannableStringBuilder(privateLabel);
        builder2.setSpan(span2, 0, privateLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setText(builder);
        text.append(" ");
        text.append(builder2);
        // LinkMovementMethod routes taps to the spans, and the transparent highlight stops a
        // tapped span from being tinted.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        text.setHighlightColor(Color.TRANSPARENT);
    }
}
