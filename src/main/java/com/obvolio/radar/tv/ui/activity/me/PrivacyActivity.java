/*
 * Shows two privacy toggles and keeps them in step with PrivacyPresenter: user changes send
 * requests, and presenter callbacks either confirm them or revert the switch. The distance switch
 * starts from the stored "privacy_distance" value, while the age switch starts from
 * onPrivacyAgeLoaded. Switches set from code use the NoEvent setter, so only user taps send
 * requests.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.PrivacyAgeResponse;
import com.obvolio.radar.tv.bean.PrivacyResponse;
import com.obvolio.radar.tv.region.PrivacyPresenter;
import com.obvolio.radar.tv.upload.callback.PrivacyView;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

/**
 * Two toggles. Distance goes through setPrivacy with int 1 or 0, and age through
 * savePrivacy("age", "1" or "0"). Callbacks report flag 1 for distance and flag 2 for age.
 */
public class PrivacyActivity extends BaseNavActivity implements PrivacyView {

    private PrivacyPresenter presenter;

    private SwitchButton distanceSwitch;
    private SwitchButton ageSwitch;
    private TextView distanceLabel;
    private TextView ageLabel;

    /**
     * The values the presenter sends when a switch is turned on or off.
     */
    private int distanceOnValue = 1, distanceOffValue = 0;
    private String ageOnValue = "1", ageOffValue = "0";

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_privacy;
    }

    private void initViews() {
        distanceLabel = (TextView) findViewById(R.id.tv_label);
        distanceLabel.setText(getString(R.string.me_settingsPrivacy_distance));

        distanceSwitch = (SwitchButton) findViewById(R.id.sb);
        View viewSystem = findViewById(R.id.privacy_set_user_system);
        ageLabel = (TextView) viewSystem.findViewById(R.id.tv_label);
        ageLabel.setText(getString(R.string.me_settingsPrivacy_age));
        ageSwitch = (SwitchButton) viewSystem.findViewById(R.id.sb);
    }

    private void setListener() {
        // This fires only on user taps, because every state set from code uses
        // setCheckedImmediatelyNoEvent.
        distanceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    presenter.setPrivacy(distanceOnValue);
                } else {
                    presenter.setPrivacy(distanceOffValue);
                }
            }
        });

        ageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    presenter.savePrivacy("age", ageOnValue);
                } else {
                    presenter.savePrivacy("age", ageOffValue);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle2("Privacy");
        initViews();
        setListener();

        presenter = new PrivacyPresenter(this);
        // Subscriptions are set up here and released by unsubscribeAll in onDestroy.
        presenter.initSubscriptions();

        int privacySwitch = PrefsUtil.getInt(App.getAppContext(), "privacy_distance");
        // The switch starts on only when the stored value equals 1; any other stored value shows
        // it off.
        distanceSwitch.setCheckedImmediatelyNoEvent(distanceOnValue == privacySwitch);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unsubscribeAll();
    }

    @Override
    public void onPrivacyUpdated(PrivacyResponse privacyResponse, int flag) {
        LogUtil.debug("debug_log", "TAG --> state =" + privacyResponse.isState());
        // 1: 距离隐私设置
        if (flag == 1) {
            if (distanceSwitch.isChecked()) {
                if (App.userInfo != null) {
                    App.userInfo.setLbsPrivacy(distanceOnValue);
                }
                PrefsUtil.putInt(this, "privacy_distance", distanceOnValue);
            } else {
                if (App.userInfo != null) {
                    App.userInfo.setLbsPrivacy(distanceOffValue);
                }
                PrefsUtil.putInt(this, "privacy_distance", distanceOffValue);
            }
        }
    }

    @Override
    public void onPrivacyError(Throwable e, int flag) {
        // 请求失败时恢复开关状态，2: 年龄，1: 距离
        if (flag == 2) {
            // Inverting without an event restores the pre-tap state without sending a new request;
            // for example, if turning age on fails, the switch goes back to off.
            ageSwitch.setCheckedImmediatelyNoEvent(!ageSwitch.isChecked());
        } else if (flag == 1) {
            distanceSwitch.setCheckedImmediatelyNoEvent(!distanceSwitch.isChecked());
        }
    }

    @Override
    public void onPrivacyAgeLoaded(PrivacyAgeResponse privacyAgeResponse) {
        // The age switch is on only for "1". An unsuccessful response or missing data leaves the
        // switch as it is.
        if (privacyAgeResponse.isSuccessful() && privacyAgeResponse.getData() != null) {
            String age = privacyAgeResponse.getData().getAge();
            ageSwitch.setCheckedImmediatelyNoEvent(ageOnValue.equals(age));
        }
    }
}
