/*
 * Shows a dialog-styled screen while the network is down, with a title, a message and Cancel and
 * Sure buttons. onCreate registers a receiver for connectivity changes and onDestroy unregisters
 * it, so it listens only while the screen exists. Cancel closes the screen, and Sure opens the
 * system settings and closes it. When a change reports the network available again, the screen
 * shows a toast and closes itself.
 */
package com.obvolio.radar.tv.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.api.network.NetworkUtils;
import com.obvolio.radar.tv.util.ToastUtil;

public class NetworkDialogActivity extends Activity {
    private TextView titleView;
    private TextView messageView, cancelView, sureView;
    /**
     * Set in onCreate; onDestroy unregisters it only when it is non-null.
     */
    private ConnectivityReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_dialog);
        initViews();
        bindListeners();
        //注册网络状态变化广播
        IntentFilter filter = new IntentFilter();
        // CONNECTIVITY_ACTION is a sticky broadcast, so the receiver can fire right after
        // registration with the current state. If the network is already up, the screen closes at
        // once.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        receiver = new ConnectivityReceiver();
        registerReceiver(receiver, filter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销网络状态变化广播
        if (receiver != null) {
            this.unregisterReceiver(receiver);
        }
    }

    private void bindListeners() {
        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sureView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Settings is started before finish, so this screen is gone when the user comes
                // back.
                openNetworkSettings();
                finish();
            }
        });
    }

    /**
     * 跳转网络设置
     */
    private void openNetworkSettings() {
        Intent intent = null;
        //判断手机系统的版本  即API大于10 就是3.0或以上版本
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            intent = new Intent(Settings.ACTION_SETTINGS);
        } else {
            intent = new Intent();
            ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
            intent.setComponent(component);
            intent.setAction(Intent.ACTION_VIEW);
        }
        startActivity(intent);
    }

    /**
     * An inner class so it can call finish and getApplication of this activity.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // While the network stays down, the toast repeats on each change and the screen
                // stays open. The first change that finds the network available closes the screen.
                if (!NetworkUtils.isNetworkAvailable(getApplication())) {
                    ToastUtil.show(getApplication(), "网络不可用了");
                } else {
                    ToastUtil.show(getApplication(), "网络可用了");
                    finish();
                }
            }
        }
    }

    private void initViews() {
        titleView = findViewById(R.id.title);
        messageView = (TextView) findViewById(R.id.message);
        cancelView = (TextView) findViewById(R.id.cancel_tv);
        sureView = (TextView) findViewById(R.id.sure_tv);
        // The cancel label comes from the datepicker module's resources; the other texts come from
        // this app's resources.
        String cancel = getString(ics.datepicker.R.string.common_button_cancel);
        String networkDown = getString(R.string.network_interrupt);
        String checkNetwork = getString(R.string.check_network);
        String sure = getResources().getString(R.string.sure);
        titleView.setText(networkDown);
        messageView.setText(checkNetwork);
        cancelView.setText(cancel);
        sureView.setText(sure);
    }

    /**
     * Starts the screen from the given activity with no extras.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, NetworkDialogActivity.class));
    }
}
