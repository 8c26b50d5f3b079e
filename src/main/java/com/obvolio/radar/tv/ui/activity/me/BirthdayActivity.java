/*
 * Lets the user pick a birthday, check it and send it to the profile service. The stored birthday
 * is read from App.userInfo and parsed into birthYear, birthMonth and birthDay, where the month is
 * zero-based as in Calendar. The DatePicker and the BirthdaySelector both overwrite those three
 * fields, so Save sends whichever date was chosen last. Save checks the age and date validity,
 * then sends a compact yyyyMMdd string through RoomManager. Replies come back to messageHandler as
 * message codes 502 or 505.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.service.request.RoomManager;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.handler.BaseHandler;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.util.BirthdaySelector;
import com.obvolio.radar.tv.util.DateValidator;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.LogUtil;

import ics.datepicker.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * A birthday selection activity for users
 */
public class BirthdayActivity extends BaseActivity {

    private NavigationView navigationView;
    private TextView birthdayText;
    private ProgressBar progressBar;
    private BirthdaySelector birthdaySelector;
    /**
     * Birthday text passed in through the "profile_birthday" extra. It is shown unchanged in
     * birthdayText until a new date is picked.
     */
    private String originalBirthday;
    private DatePicker datePicker;
    /**
     * Profile object from the "user_info" extra. Save rewrites its birthday, and message 505
     * copies that birthday into App.userInfo.
     */
    private UserInfoBean userInfo;
    /**
     * Compact form of the date sent in the update request, for example "19900503".
     */
    private String newBirthday;
    private String savedBirthday;
    private RoomManager profileUpdater;
    /**
     * The date Save submits; birthMonth runs 0 to 11 as in Calendar. If all three stay 0, no
     * stored birthday was parsed and setListener substitutes today's date.
     */
    private int birthYear;
    private int birthMonth;
    private int birthDay;

    /**
     * Indexed by zero-based month, so monthNames[4] is "May". indexOf maps a name back to that
     * index, or to -1 if the name is not in the list.
     */
    private String[] monthNames = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};

    /**
     * Parses the stored birthday string, and only the year, month and day taken from the result
     * are used afterwards.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

    /**
     * Handles the results of the profile update request
     */
    private Handler messageHandler = new BaseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 502 hides the progress bar, withdraws the pending result and leaves the screen open.
                case 502:
                    progressBar.setVisibility(View.GONE);
                    setResult(RESULT_CANCELED);
                    break;
                // 505 counts as success: App.userInfo takes the dashed birthday string before the
                // screen closes.
                case 505:
                    // The success tip is shown, and the copy below happens, only when both the
                    // global and the passed-in profile exist.
                    showTips(getString(R.string.modify_success), messageHandler);
                    if (App.userInfo != null && userInfo != null) {
                        App.userInfo.setBirthday(userInfo.getBirthday());
                    }
                    BirthdayActivity.this.finish();
                    break;
            }
        }
    };

    /**
     * Initiates all view components and reads the stored birthday
     */
    private void initViews() {
        // Views are looked up before they are configured, and the stored birthday is parsed last
        // so setListener can seed the picker from it.
        findView();
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setTitle(getString(R.string.birthday_title));
        navigationView.setRightText(getString(R.string.common_button_save));
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        birthdayText.setText(originalBirthday);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        birthdaySelector = (BirthdaySelector) findViewById(R.id.birthday_selector);
        datePicker = (DatePicker) findViewById(R.id.date_picker);
        /*  Latest selectable date is one year from now */
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, 1);
        datePicker.setMaxDate(calendar.getTimeInMillis());
        // Parse the birthday string to get year, month, day
        UserInfoBean userInfoBean = App.userInfo;
        // A missing App.userInfo gives "", which parseBirthday skips, leaving all three fields at
        // 0.
        savedBirthday = userInfoBean != null ? userInfoBean.getBirthday() : "";
        parseBirthday(savedBirthday);
    }

    /**
     * Pads a number below 10 with a leading zero
     * @param num given number
     */
    private String twoDigits(int num) {
        // twoDigits(7) gives "07" and twoDigits(12) gives "12".
        return (num < 10) ? "0" + num : (num + "");
    }

    /**
     * Set listener to navigation save element
     * Re-set view parts with profile parameters (Call from onCreate())
     */
    private void setListener() {

        navigationView.setClickCallback(new NavigationView.NavigationClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightIconTwoClick() {
            }

            @Override
            public void onRightClick() {
                // The label text goes back to the caller in the result Intent as the "birthday"
                // extra.
                String selectedDate = birthdayText.getText().toString();
                if (!TextUtils.isEmpty(selectedDate)) {
                }

                // Check if user age is allowed
                if (isOldEnough(birthYear, birthMonth, birthDay) && DateValidator.isValidBirthDate(birthYear, birthMonth, birthDay)) {
                    // RESULT_OK is set before the request is sent. Message 502 later replaces it
                    // with RESULT_CANCELED if the update fails.
                    Intent result = new Intent();
                    result.putExtra("birthday", selectedDate);
                    result.putExtra("user_info", userInfo);
                    setResult(RESULT_OK, result);
                    progressBar.setVisibility(View.VISIBLE);
                    try {
                        JSONObject propMap = new JSONObject();
                        // The month is shifted to 1-based. For example, year 1990, month 4 and day
                        // 3 give "1990" + "05" + "03" = "19900503".
                        newBirthday = birthYear + twoDigits(birthMonth + 1) + twoDigits(birthDay);
                        LogUtil.log("debug_log", "BirthdayActivity-->修改生日 =" + newBirthday);
                        propMap.put("birthday", newBirthday);
                        profileUpdater.updateUserInfo(propMap);
                        // The dashed form, for example "1990-05-03 00:00:00", is stored on
                        // userInfo so message 505 can copy it into App.userInfo. Any exception in
                        // this block is printed and the progress bar stays visible.
                        userInfo.setBirthday(birthYear + "-" + twoDigits(birthMonth + 1) + "-" + twoDigits(birthDay) + " 00:00:00");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The age message is the default, and the invalid-date message replaces it.
                    // When both checks fail, the user sees the invalid-date text.
                    String msg = getString(R.string.profile_edit_dobAlert);
                    if (!DateValidator.isValidBirthDate(birthYear, birthMonth, birthDay)) {
                        msg = getString(R.string.profile_edit_dobAlert2);
                    }
                    DialogUtil.showConfirmDialog(BirthdayActivity.this, null, msg, getString(R.string.common_button_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

        birthdaySelector.setBirthdaySelectListener(new BirthdaySelector.BirthdaySelectListener() {
            @Override
            public void onBirthdaySelected(String date) {
                birthdayText.setText(date);
                // The selector gives "Month,day,year"; Save sends these fields, so they follow it.
                String[] parts = date.split(",");
                // For example, "May,3,1990" gives birthMonth 4, birthDay 3 and birthYear 1990.
                birthMonth = java.util.Arrays.asList(monthNames).indexOf(parts[0]);
                birthDay = Integer.parseInt(parts[1]);
                birthYear = Integer.parseInt(parts[2]);
            }
        });
        // Re-reads the stored birthday without parsing it again, so the three date fields keep the
        // values set in initViews.
        UserInfoBean userInfoBean = App.userInfo;
        savedBirthday = userInfoBean != null ? userInfoBean.getBirthday() : "";
        LogUtil.log("debug_log", "BirthdayActivity-->从sp中拿到的数据 yearBir=" + birthYear + "  monthOfYearBir =" + birthMonth + " dayOfMonthBir=" + birthDay);

        // A parsed date can never be all zeros, because the day of month is at least 1. So this
        // branch runs only when no stored birthday was parsed, and the picker then opens on today.
        if (birthYear == 0 && birthMonth == 0 && birthDay == 0) {
            Calendar calendar = Calendar.getInstance();
            birthYear = calendar.get(Calendar.YEAR);
            birthMonth = calendar.get(Calendar.MONTH);
            birthDay = calendar.get(Calendar.DAY_OF_MONTH);
        }
        // Seeds the picker with the current fields and installs the listener that keeps them in
        // sync afterwards.
        datePicker.init(birthYear, birthMonth, birthDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Keeps the fields in step with the picker, so Save sends the date last chosen on
                // the picker or on birthdaySelector.
                birthYear = year;
                birthMonth = monthOfYear;
                birthDay = dayOfMonth;
                // Builds label text such as "May 3, 1990", with spaces, unlike the comma-only form
                // the selector delivers.
                String selectedDate = monthNames[monthOfYear] + " " + dayOfMonth + ", " + year;
                birthdayText.setText(selectedDate);
            }
        });
    }

    /**
     * Extract and assign day, month, year as integer from string
     *
     * @param birthday date string in the form yyyy-MM-dd hh:mm:ss
     */
    private void parseBirthday(String birthday) {
        // Empty text and "0" both mean no birthday. A parse failure is printed and leaves the
        // fields unchanged.
        if (!TextUtils.isEmpty(birthday) && !birthday.equals("0")) {
            try {
                Date date = dateFormat.parse(birthday);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                birthYear = calendar.get(Calendar.YEAR);
                birthMonth = calendar.get(Calendar.MONTH);
                birthDay = calendar.get(Calendar.DAY_OF_MONTH);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is printed and swallowed, so the screen can open partly
        // initialised.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_birthday);
            originalBirthday = getIntent().getStringExtra("profile_birthday");
            userInfo = (UserInfoBean) getIntent().getSerializableExtra("user_info");
            LogUtil.log("debug_log", "BirthdayActivity-->ProfileSetActivity 传来的 birthday=" + originalBirthday);
            initViews();
            setListener();
            // Created last. Its replies arrive on messageHandler, and a Save click before this
            // line would find profileUpdater null.
            profileUpdater = new RoomManager(this, messageHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        profileUpdater.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the progress bar each time the screen returns to the foreground, including after
        // the first onCreate.
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Checks whether the given date lies at least 17 years in the past
     */
    private boolean isOldEnough(int birthYear, int birthMonth, int birthDay) {
        // The birth date keeps the current time of day. It is compared with this moment shifted
        // back 17 years, so a birthday exactly 17 years ago today compares equal and passes.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -17);
        long minDate = c.getTimeInMillis();
        c.set(birthYear, birthMonth, birthDay);
        return c.getTimeInMillis() <= minDate;
    }
}
