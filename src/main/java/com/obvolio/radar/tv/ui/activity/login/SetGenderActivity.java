/*
 * Runs the gender step of sign-up. Tapping male or female marks that image as selected and sends
 * the code 1 or 2 as "sex" through a RoomManager profile update. Tapping the skip layout jumps
 * straight to SetBirthdayActivity with gender 0. RoomManager replies go to messageHandler, which
 * logs a sign-up event for every code and opens the birthday screen with gender -1, finishing this
 * one. onCreate builds the views and listeners before creating the RoomManager, and onDestroy
 * releases the RoomManager and drops queued messages.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SignUpEvent;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.analytics.AdjustEventTokens;
import com.obvolio.radar.tv.analytics.AdjustUtil;
import com.obvolio.radar.tv.span.ColoredClickableSpan;
import com.obvolio.radar.tv.span.TaggedClickableSpan;
import com.obvolio.radar.tv.service.request.RoomManager;
import com.obvolio.radar.tv.ui.activity.me.PrivacyPolicyActivity;
import com.obvolio.radar.tv.ui.activity.me.TermsOfServiceActivity;
import com.obvolio.radar.tv.ui.view.LoginRegisterSubmitView;
import com.obvolio.radar.tv.ui.view.SignUPIndicator;
import com.obvolio.radar.tv.util.PrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SetGenderActivity extends AgreementBaseActivity implements View.OnClickListener {

    /**
     * Reply handler for profileRequest. Codes 505, 500 and 502 differ only in what they log, and
     * only 505 also tracks the gender-set Adjust event with the uid read from prefs.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Replies that arrive once the activity is finishing return here, before goToBirthday,
            // so a late reply cannot start a second birthday screen.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 505:
                    Log.d("handler", "handleMessage: MSG_MODIFY_USER_INFO_SUCCESS");
                    AdjustUtil.trackEventWithDefaultUid(AdjustEventTokens.genderSet, PrefsUtil.getString(getApplicationContext(), "uid"));
                    break;
                case 500:
                    Log.d("handler", "handleMessage: MSG_CODE_FAILURE");
                    break;
                case 502:
                    Log.d("handler", "handleMessage: MSG_RESPONSE_ERROR");
                    break;
                default:
                    break;
            }

            // Runs for every code, including failure and unknown codes, so the step is logged as
            // successful and the flow moves on either way. The gender forwarded is -1, not the 1
            // or 2 that was chosen.
            Answers.getInstance().logSignUp(new SignUpEvent()
                    .putMethod("Platform Set Gender")
                    .putSuccess(true));
            goToBirthday(-1);
        }

    };

    /**
     * Sends profile updates and reports their outcome to messageHandler. It is created in onCreate
     * and destroyed in onDestroy.
     */
    private RoomManager profileRequest;

    private TextView tipView;
    private LoginRegisterSubmitView submitView;
    private ImageView maleView;
    private ImageView femaleView;


    private void initViews() {
        findView();
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.profile_edit_gender);
        SignUPIndicator indicator = (SignUPIndicator) findViewById(R.id.sign_up_indicator);
        // Step 4 on the sign-up indicator; the password step shows 2 and the nickname step 3.
        indicator.setIndicator(4);

        maleView = (ImageView) findViewById(R.id.gender_male);
        femaleView = (ImageView) findViewById(R.id.gender_female);

        tipView = (TextView) findViewById(R.id.register_tip);
        // The tip view is hidden here, yet the agreement text is still built into it on the next
        // line.
        tipView.setVisibility(View.GONE);
        setAgreementText(tipView, getString(R.string.legal_obligations));

        submitView = (LoginRegisterSubmitView) findViewById(R.id.submit_bt);
        // The continue button starts enabled here, unlike the password and nickname steps, which
        // enable it only once text is typed.
        submitView.setEnabled(true);
        submitView.setText(R.string.do_continue);
        submitView.setOnClickListener(this);
    }

    private void bindClickListeners() {
        findViewById(R.id.gender_male).setOnClickListener(this);
        findViewById(R.id.gender_female).setOnClickListener(this);
        findViewById(R.id.skip_set_info_layout).setOnClickListener(this);
    }

    private void selectGender(int sex) {
        this.postGender(sex);
    }

    /**
     * Wraps the code in a one-key JSON body, for example {"sex":2} for female. If put throws a
     * JSONException, the stack trace is printed and no update request is sent.
     */
    private void postGender(int sex) {
        JSONObject json = new JSONObject();
        try {
            json.put("sex", sex);

            profileRequest.updateUserInfo(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the gender as the "gender" extra: 0 after skip and -1 after any reply. It then
     * finishes this screen so it is removed from the back stack.
     */
    private void goToBirthday(int gender) {
        Intent intent = new Intent(this, SetBirthdayActivity.class);
        intent.putExtra("gender", gender);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Male and female taps set the two images' selected states opposite to each other and post
        // the choice at once. Every tap sends a new request, so tapping twice sends two.
        if (v.getId() == R.id.gender_male) {
            //select male
            maleView.setSelected(true);
            femaleView.setSelected(false);
            this.selectGender(1);
        } else if (v.getId() == R.id.gender_female) {
            //select female
            femaleView.setSelected(true);
            maleView.setSelected(false);
            this.selectGender(2);
        } else if (v.getId() != R.id.submit_bt && v.getId() == R.id.skip_set_info_layout) {
            goToBirthday(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_gender);
        this.initViews();
        this.bindClickListeners();

        profileRequest = new RoomManager(this, messageHandler);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        profileRequest.destroy();

        // Clears every queued message so that no reply is handled after destruction.
        messageHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void setAgreementText(TextView agreementText, String wholeString) {
        final TaggedClickableSpan termsSpan = new TaggedClickableSpan(getResources().getColor(R.color.colorLoginNormal),
                new ColoredClickableSpan.ClickListener<TaggedClickableSpan>() {
                    @Override
                    public void onSpanClick(View widget, TaggedClickableSpan span) {
                        Intent openTermsIntent = new Intent(getApplication(), TermsOfServiceActivity.class);

                        try {
                            // A failed launch is caught and only logged, so tapping a link does
                            // not end the screen with an exception.
                            startActivity(openTermsIntent);
                        } catch (Exception ex) {
                            Log.w("URLSpan", "Activity was not found for intent, " + openTermsIntent.toString());
                        }
                    }
                });

        // 隐私政策Span
        final TaggedClickableSpan privacySpan = new TaggedClickableSpan(getResources().getColor(R.color.colorLoginNormal),
                new ColoredClickableSpan.ClickListener<TaggedClickableSpan>() {
                    @Override
                    public void onSpanClick(View widget, TaggedClickableSpan span) {
                        Intent openPrivacyIntent = new Intent(getApplication(), PrivacyPolicyActivity.class);

                        try {
                            startActivity(openPrivacyIntent);
                        } catch (Exception ex) {
                            Log.w("URLSpan", "Activity was not found for intent, " + openPrivacyIntent.toString());
                        }
                    }
                });
        // 为SPAN设置标签
        final String tag1 = "https://span-tag.example";
        termsSpan.setTag(tag1);
        // 找到部分文字，设置颜色
        SpannableStringBuilder spannableStringBuilder1 = new SpannableStringBuilder(wholeString);
        String part1 = getString(R.string.service);
        // part1 must occur inside wholeString. Otherwise indexOf returns -1, setSpan receives a
        // negative start and throws an IndexOutOfBoundsException.
        int index1 = wholeString.indexOf(part1);
        spannableStringBuilder1.setSpan(termsSpan, index1, index1 + part1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 为SPAN设置标签
        final String tag2 = "https://span-tag.example";
        privacySpan.setTag(tag2);
        // 找到部分文字，设置颜色
        wholeString = getString(R.string.privacy_policy);
        SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder(wholeString);
        spannableStringBuilder2.setSpan(privacySpan, 0, wholeString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 设置TextView显示
        agreementText.setText(spannableStringBuilder1);
        agreementText.append(" ");
        agreementText.append(spannableStringBuilder2);

        // 添加点击事件
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        // 取消背景
        agreementText.setHighlightColor(Color.TRANSPARENT);
    }

}
