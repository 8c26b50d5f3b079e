/*
 * Shows one on/off switch for a server-side notification setting and keeps it in step with the
 * server and a local cache. On open, the switch shows the cached preference, which defaults to
 * off. The server value then replaces it and is written back to the cache. When the user toggles
 * the switch, "1" or "0" is sent to the server, and the switch flips back if the call fails. Every
 * change made by code uses setCheckedImmediatelyNoEvent, so it does not fire the listener and
 * trigger another save.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.im.SwitchOperationResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SuccessCheckTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;
import com.obvolio.radar.tv.util.PrefsUtil;

public class NotificationsActivity extends BaseNavActivity {

    private SwitchButton switchButton;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_notification;
    }

    /**
     * Only the exact string "1" means on; null, "0" or any other value shows off.
     */
    private void updateSwitch(String status) {
        if ("1".equals(status)) {
            switchButton.setCheckedImmediatelyNoEvent(true);
        } else {
            switchButton.setCheckedImmediatelyNoEvent(false);
        }
    }

    /**
     * A failed load is ignored, so the switch keeps the cached value shown in onCreate.
     */
    private void loadSwitchState() {
        ObvoLioApi.ApiClient.getService()
                .getSwitchOperation("getSwitchOperation",
                        "",
                        "me_blindmessage_notification")
                .compose(SuccessCheckTransformer.create())
                .compose(SchedulerTransformer.create())
                .subscribe(new ErrorHandlingSubscriber<SwitchOperationResponse>(this) {
                    @Override
                    protected void onFail(Throwable e, String errorMsg) {

                    }

                    @Override
                    public void onNext(SwitchOperationResponse switchOperationResponse) {
                        // Updates the switch without firing an event, then caches the server value
                        // for the next launch.
                        updateSwitch(switchOperationResponse.getData());
                        PrefsUtil.putString(NotificationsActivity.this,
                                "me_blindmessage_notification",
                                switchOperationResponse.getData());
                    }
                });
    }

    /**
     * enabled is final so that the failure callback can restore the opposite state.
     */
    private void saveSwitchState(final boolean enabled) {
        String state = enabled ? "1" : "0";
        ObvoLioApi.ApiClient.getService()
                .setSwitchOperation("setSwitchOperation",
                        "me_blindmessage_notification",
                        state)
                .compose(SuccessCheckTransformer.create())
                .compose(SchedulerTransformer.create())
                .subscribe(new ErrorHandlingSubscriber<SwitchOperationResponse>(this) {
                    @Override
                    protected void onFail(Throwable e, String errorMsg) {
                        // Reverts the user's toggle. For example, if the user turns the switch on
                        // and the call fails, it is set back to off.
                        switchButton.setCheckedImmediatelyNoEvent(!enabled);
                    }

                    @Override
                    public void onNext(SwitchOperationResponse switchOperationResponse) {

                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle2("Notifications");
        View notification = findViewById(R.id.ll_notification);
        setItemLabel("Mute Blind Message Notifications", notification);
        switchButton = (SwitchButton) notification.findViewById(R.id.sb);
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                saveSwitchState(isChecked);
            }
        });

        // Shows the cached value at once. The no-event setter keeps this from triggering a save
        // through the listener registered above.
        updateSwitch(PrefsUtil.getString(this, "me_blindmessage_notification", "0"));
        loadSwitchState();
    }

    private void setItemLabel(String label, View view) {
        ((TextView) view.findViewById(R.id.tv_label)).setText(label);
    }
}
