/*
 * Full-screen prompt that can be opened from anywhere through start, for one of two cases chosen
 * by an int extra. In case 192 the login is cleared and confirm leads to the login screen; in case
 * 193 the network is lost and confirm opens system settings. onCreate reads the type, initViews
 * puts all four texts on screen, setListener wires the two buttons, and updateTexts runs the side
 * effects for the type. Back presses only log, so the user can leave only through a button.
 */
package com.obvolio.radar.tv.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.util.ActivityNavigator;
import com.obvolio.radar.tv.util.LogUtil;

public class TokenAndNetworkActivity extends AppCompatActivity {
    private TextView cancelView, sureView;
    private TextView messageView, titleView;//主题view
    private DialogInterface.OnKeyListener dialogOnKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
            LogUtil.debug("debug_log","TokenAndNetworkActivity--> dialog  back key");
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false; //默认返回 false
        }
    };
    private int type;
    private String titleText, messageText;//主题view content

    /**
     * Skips super, so the back key never closes the prompt; the user has to choose one of the two
     * buttons.
     */
    @Override
    public void onBackPressed() {
        LogUtil.debug("debug_log", "TokenAndNetworkActivity--> onBackPressed");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //去除titleBar
        setContentView(R.layout.activity_token_expired);// 有网无网和token过期都是这个界面
        // The extra key is the class name. A value of -1, or any value other than 192 or 193,
        // leaves title and message unset and both buttons without effect.
        type = getIntent().getIntExtra("TokenAndNetworkActivity", -1);
        LogUtil.debug("debug_log", "TokenAndNetworkActivity--> onCreate() this=" + this);
        initViews();  //初始化view
        setListener();//初始化监听
        updateTexts(); //赋值
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Runs after initViews has already set the texts on the views, so the assignments here change
     * nothing visible. For 192 what matters is that the stored login is cleared and token expiry
     * is passed to ActivityNavigator with the application context.
     */
    private void updateTexts() {
        switch (type) {
            // token 过期
            case 192: {
                ActivityNavigator.clearLogin( this); //clear登录信息
                titleText = "";
                messageText = getString(R.string.relogin);
                ActivityNavigator.handleTokenExpired(App.getAppContext());
                break;
            }
            // 网络
            case 193: {
                titleText = getString(R.string.network_interrupt);
                messageText = getString(R.string.check_network);
                break;
            }
        }
    }

    private void initViews() {
        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.message);
        cancelView = findViewById(R.id.cancel_tv); //取消
        sureView = findViewById(R.id.sure_tv); //去设置
        //根据类型配置控件
        String cancelText = getString(R.string.exit);
        // Sets the texts that are shown. For 192 the title view is hidden and cancel reads as
        // exit. For 193 cancel uses the shared cancel label and a title is shown.
        switch (type) {
            // token 过期
            case 192: {
                cancelText = getString(R.string.exit);
                titleText = "";
                titleView.setVisibility(View.GONE);
                messageText = getString(R.string.relogin);
                break;
            }
            // 网络
            case 193: {
                cancelText = getString(ics.datepicker.R.string.common_button_cancel);
                titleText = getString(R.string.network_interrupt);
                messageText = getString(R.string.check_network);
                break;
            }
        }


        String okText = getResources().getString(R.string.sure);
        titleView.setText(titleText);
        messageView.setText(messageText);
        cancelView.setText(cancelText);
        sureView.setText(okText);
    }

    private void setListener() {  //退出 取消
        // 取消按钮
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each button finishes this prompt after its action, so the prompt does not stay
                // under the next screen. For 192 cancel also exits the whole app.
                if (type == 192) {
                    ActivityNavigator.exitApp(TokenAndNetworkActivity.this);  //退出APP
                    finish();
                    LogUtil.debug("debug_log", "TokenAndNetworkActivity--> 退出");
                } else if (type == 193) {
                    finish();
                }
            }
        });
        //确定按钮
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type == 192) {
                    ActivityNavigator.toLogin(TokenAndNetworkActivity.this);
                    finish();
                } else if (type == 193) {
                    openNetworkSettings();
                    finish();
                }
            }
        });
    }

    private void openNetworkSettings()//跳转到网络设置界面
    {
        Intent wifiSettingsIntent;
        // Above API 10 the general settings screen opens. On older versions the intent targets the
        // wireless settings component of the system settings app directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            wifiSettingsIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
        } else {
            wifiSettingsIntent = new Intent();
            ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
            wifiSettingsIntent.setComponent(comp);
            wifiSettingsIntent.setAction(Intent.ACTION_VIEW);
        }
        startActivity(wifiSettingsIntent);
    }

    /**
     * result becomes the type read in onCreate, so callers pass 192 or 193.
     */
    public static void start(Context context, int result) {
        LogUtil.debug("debug_log", "TokenAndNetworkActivity --> mContext= " + context);
        Intent intent = new Intent(context, TokenAndNetworkActivity.class);
        intent.putExtra("TokenAndNetworkActivity", result);
        // Needed because context may not be an Activity, and Android rejects starting an activity
        // from such a context unless it runs in a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
