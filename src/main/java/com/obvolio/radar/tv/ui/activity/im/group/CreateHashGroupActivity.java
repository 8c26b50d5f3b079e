/*
 * Screen for creating a group tied to the user's current location and limited in time, from a name
 * and a description. Edits to either text field enable the next button through isInputValid, and a
 * LocationService listener started in onStart keeps the latitude and longitude fields current. A
 * click runs onViewClicked, which rejects bad names locally, reads the distance and valid-time
 * radio groups, and calls createHashGroup with the last known coordinates. On a successful
 * response it stores a local system message in the new team's chat and opens that chat. On a
 * listed error code or a failure it shows a message and re-enables the button.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.api.filter.SensitiveWordFilter;
import com.obvolio.radar.tv.bean.im.GroupAboutResponse;
import com.obvolio.radar.tv.im.parser.LocalNotifyAttachment;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.service.bean.LocationInfo;
import com.obvolio.radar.tv.service.location.LocationListener2;
import com.obvolio.radar.tv.service.location.LocationService;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.EmojiInputFilter;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.functions.Action0;

/**
 * Registers itself as the TextWatcher for both text fields, so any edit to either one re-runs the
 * enable check.
 */
public class CreateHashGroupActivity extends BaseNavActivity implements TextWatcher {

    /**
     * These view fields are assigned by CreateHashGroupActivity_ViewBinding when ButterKnife.bind
     * runs in onCreate, so they are null before that call.
     */
    EditText etGroupName;

    EditText etDesc;

    TextView tvNext;

    RadioGroup rgDistance;

    RadioGroup rgValidTime;

    private LocationService locationService;
    /**
     * Last reported coordinates. Both stay 0 until the first fix arrives, and onViewClicked treats
     * the pair 0,0 as "no location yet".
     */
    private double longitude;
    private double latitude;

    /**
     * The result comes only from EmojiInputFilter.EMOJI_PATTERN, found anywhere in source with
     * find().
     */
    public static boolean containsEmoji(String source) {
        Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern
                .UNICODE_CASE | Pattern
                .CASE_INSENSITIVE);
        Matcher matcher = EmojiInputFilter.EMOJI_PATTERN.matcher(source);
        return matcher.find();
    }

    /**
     * Returns true as soon as any character of the bracket class, or a newline, carriage return or
     * tab, appears anywhere in content. The class holds ASCII and full-width punctuation plus a
     * space, so "my_group" and "a b" both match while "mygroup" does not.
     */
    public static boolean containsSpecialChar(String content) {
        String eL = "[ _`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%…… &*（）—— +|{}【】‘；：”“’。，、？]|\n" +
                "|\r" +
                "|\t";
        Pattern p1 = Pattern.compile(eL);
        Matcher m = p1.matcher(content);
        return m.find();
    }

    /**
     * Only checks that both fields are non-empty. Text is not trimmed, so a single space counts as
     * input.
     */
    private boolean isInputValid() {
        return !TextUtils.isEmpty(etGroupName.getText()) && !TextUtils.isEmpty(etDesc
                .getText());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setTitle2(getString(R.string.group_create_title));
        etGroupName.addTextChangedListener(this);
        etDesc.addTextChangedListener(this);

        // Each fix overwrites both coordinates. Errors are ignored, which leaves the previous
        // values in place (0,0 if no fix has come yet).
        locationService = new LocationService(this, new LocationListener2() {
            @Override
            public void onLocation(LocationInfo locationInfo) {
                latitude = locationInfo.getLatitude();
                longitude = locationInfo.getLongitude();
            }

            @Override
            public void onLocationError() {

            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Called again on every onStart; onStop calls initSubscriptions on the same service.
        locationService.start(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any exception from initSubscriptions is caught and dropped, so onStop always completes.
        try {
            if (locationService != null) {
                locationService.initSubscriptions();
            }
        } catch (Exception e) {
        }

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_create_hash_group;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit in either field, so tvNext turns disabled as soon as one of them
        // becomes empty.
        tvNext.setEnabled(isInputValid());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    /**
     * Called by the debounced click listener set up in the view binding. Checks run in a fixed
     * order, and the first failure shows its toast and returns: location fix, spaces, special
     * characters, emoji, then sensitive words.
     */
    public void onViewClicked() {
        if (latitude == 0 && longitude == 0) {
            ToastUtil2.showToast(CreateHashGroupActivity.this, getString(R.string.group_createIssue_locationAlert));
            return;
        }
        String groupName = etGroupName.getText().toString();
        String desc = etDesc.getText().toString();
        // Spaces get their own message here, ahead of containsSpecialChar, which would also match
        // a space but would show the generic toast.
        if (groupName.contains(" ")) {
            ToastUtil2.showToast(CreateHashGroupActivity.this, getString(R.string.group_createHash_nameToast01));
            return;
        }

        if (containsSpecialChar(groupName)) {
            ToastUtil2.showToast(CreateHashGroupActivity.this, getString(R.string.group_createHash_nameToast02));
            return;
        }
        // Emoji reuse the special-character toast.
        if (containsEmoji(groupName)) {
            ToastUtil2.showToast(CreateHashGroupActivity.this, getString(R.string.group_createHash_nameToast02));
            return;
        }

        // A non-empty return means a blocked word was found in the name. The description is not
        // checked.
        String invalidWord = SensitiveWordFilter.detectDefaultMatch(this, groupName);
        if (!TextUtils.isEmpty(invalidWord)) {
            ToastUtil2.showToast(this, getString(R.string.group_nameInvalid_alert));
            return;
        }

        // If no button or an unknown id is checked, distance falls back to 3. For example, rb_5m
        // gives 5.
        int distance = 3;
        if (rgDistance.getCheckedRadioButtonId() == R.id.rb_1m) {
            distance = 1;
        } else if (rgDistance.getCheckedRadioButtonId() == R.id.rb_3m) {
            distance = 3;
        } else if (rgDistance.getCheckedRadioButtonId() == R.id.rb_5m) {
            distance = 5;
        }

        // Falls back to 6 in the same way. For example, rb_12h sends validTime 12.
        int validTime = 6;
        if (rgValidTime.getCheckedRadioButtonId() == R.id.rb_3h) {
            validTime = 3;
        } else if (rgValidTime.getCheckedRadioButtonId() == R.id.rb_6h) {
            validTime = 6;
        } else if (rgValidTime.getCheckedRadioButtonId() == R.id.rb_12h) {
            validTime = 12;
        }
        // Disabled before the request so repeat taps cannot send a second create. The error-code
        // branches and onFail below turn it back on.
        tvNext.setEnabled(false);
        Dialog progressDialog = DialogUtil.showProgressDialog(this, null, "Loading");
        // Effectively final copy of validTime, so the anonymous subscriber can put it into the
        // system message.
        int finalValidTime = validTime;
        // doOnSubscribe shows the progress dialog and doAfterTerminate dismisses it after either
        // completion or error, so the dialog closes on every outcome.
        ObvoLioApi.ApiClient.getService().createHashGroup("createHashGroup", groupName, desc, distance, validTime, latitude, longitude)
                .compose(SchedulerTransformer.create())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        progressDialog.show();
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        progressDialog.dismiss();
                    }
                })
                .subscribe(new ErrorHandlingSubscriber<GroupAboutResponse>(this) {
                    @Override
                    public void onNext(GroupAboutResponse response) {
                        GroupAboutResponse.Data data = response.data;
                        // Each of the listed codes shows a message, re-enables tvNext and stops.
                        // Any other code falls through to the isState check.
                        if (data != null) {
                            int code = data.code;
                            if (code == 605) {
                                ToastUtil2.showToast(CreateHashGroupActivity.this, getString(R.string.team_max_hint));
                                tvNext.setEnabled(true);
                                return;
                            }
                            if (code == 606) {
                                ToastUtil2.showToast(CreateHashGroupActivity.this, getString(R.string.group_createHash_nameToast03));
                                tvNext.setEnabled(true);
                                return;
                            }
                            if (code == 607) {
                                ToastUtil2.showToast(CreateHashGroupActivity.this, getString(R.string.group_createHash_nameToast02));
                                tvNext.setEnabled(true);
                                return;
                            }
                            if (code == 610) {
                                // Code 610 shows the address dialog built by
                                // LocalGroupCoverAndLocationActivity instead of a toast.
                                LocalGroupCoverAndLocationActivity.createAddressDialog(CreateHashGroupActivity.this).show();
                                tvNext.setEnabled(true);
                                return;
                            }

                            if (response.isState()) {
                                // 聊天窗口存系统消息

                                CustomMessageConfig config = new CustomMessageConfig();
                                config.enableUnreadCount = false;
                                config.enablePush = false;

                                IMMessage message = MessageBuilder.createCustomMessage(response.data.tid,
                                        SessionTypeEnum
                                                .Team, "", new LocalNotifyAttachment(String
                                                        .format(getString(R.string
                                                                .group_createHash_systemMsg01), finalValidTime)), config);
                                NIMClient.getService(MsgService.class).saveMessageToLocal(message, true);

                                // The chat opens 500 ms later on the main thread through
                                // navigationView's message queue. This screen then finishes, so it
                                // is removed from the back stack.
                                navigationView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ImUtil.startChat(CreateHashGroupActivity.this, response.data.tid, SessionTypeEnum.Team.getValue(), ImUtil.routeChat, ImUtil.teamHash);
                                        finish();
                                    }
                                }, 500);
                            }
                        }
                    }

                    @Override
                    protected void onFail(Throwable throwable, String errorMsg) {
                        // Any request error re-enables tvNext so the user can try again.
                        tvNext.setEnabled(true);
                    }
                });
    }


}
