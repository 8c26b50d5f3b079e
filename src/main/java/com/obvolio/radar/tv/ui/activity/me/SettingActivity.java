/*
 * Settings screen that sends row taps to social invites, cache clearing, account screens, logout
 * and an app-store link, and can restart the app against a different server environment. Callback
 * results, such as the cache size from CacheSizeTask or a Twitter login, are posted as numbered
 * messages to handler, which updates views or starts sharing on the thread that created the
 * activity. Environment switching goes from EnvDialog into switchEnvironment. That method saves
 * the choice, rebuilds the shown URL sets and API clients, wipes the flow database, logs out and
 * restarts at Splash. envSwitched tells onDestroy whether to leave EnvSwitcher's activity list
 * alone.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.EnvSwitcher;
import com.obvolio.radar.tv.api.ApiClient;
import com.obvolio.radar.tv.data.cache.NetworkManager;
import com.obvolio.radar.tv.config.FeatureFlags;
import com.obvolio.radar.tv.config.NumericConfig;
import com.obvolio.radar.tv.flow.api.FlowApiManager;
import com.obvolio.radar.tv.flow.cache.FlowDbHelper;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.partner.api.PartnerApiService;
import com.obvolio.radar.tv.service.purchase.url.ApiUrls;
import com.obvolio.radar.tv.service.m.SocialShare;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.activity.Splash;
import com.obvolio.radar.tv.ui.activity.location.CountryActivity;
import com.obvolio.radar.tv.ui.dialog.NoTitleTwoButtonDialog;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.util.ActivityNavigator;
import com.obvolio.radar.tv.util.CacheSizeTask;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import java.sql.SQLException;

public class SettingActivity extends BaseActivity implements View.OnClickListener  {
    private TextView cacheSizeText;
    private View inviteFacebookView;
    private View inviteTwitterView;
    private View clearCacheView;
    private View blockUserView;
    private View mutedUserView;
    private View regionView;
    private View aboutView;
    private NoTitleTwoButtonDialog loadingDialog;
    private View changePasswordView;
    private View privacyView;
    private TextView logoutText;
    private NavigationView navigationView;
    /**
     * Created once by initCacheSize from onCreate; clearCache relies on it being non-null.
     */
    private CacheSizeTask cacheSizeTask = null;
    /**
     * Recreated on each Twitter invite. onActivityResult forwards results to whichever button was
     * made last.
     */
    TwitterLoginButton twitterLoginButton = null;
    private SocialShare twitterShareHelper;

    // 181: cache size result, 115: dismiss loading dialog, 182: Twitter login succeeded
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler is bound to the looper of the thread that built the
            // activity, so the view changes below happen on that thread.
            switch (msg.what) {
                case 181:
                    String cacheSize = (String) msg.obj;
                    // An empty or null size string shows "(0M)" rather than "()".
                    if (!TextUtils.isEmpty(cacheSize)) {
                        cacheSizeText.setText("(" + cacheSize + ")");
                    } else {
                        cacheSizeText.setText("(0M)");
                    }
                    break;
                case 115:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    break;
                case 182:
                    shareTwitter();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Set only by switchEnvironment. When true, onDestroy skips EnvSwitcher.clearActivities.
     */
    private boolean envSwitched = false;
    EnvDialog envDialog;

    private void openRegionPicker() {
        Intent intent = new Intent(this, CountryActivity.class);
        startActivity(intent);
    }

    /**
     * Three-row picker whose green row reflects FeatureFlags: enableLogging marks test, otherwise
     * enableUpload marks pre-publish, otherwise publish is marked.
     */
    private class EnvDialog extends Dialog implements View.OnClickListener {

        private TextView testView;
        private TextView prepublishView;
        private TextView publishView;

        protected EnvDialog(Context context,int themeResId) {
            super(context,themeResId);
        }

        private void initView(Context context) {
            View view = View.inflate(context, R.layout.dialog_pick_env, null);

            testView = (TextView) view.findViewById(R.id.env_test);
            prepublishView = (TextView) view.findViewById(R.id.env_pre_publish);
            publishView = (TextView) view.findViewById(R.id.env_publish);

            if(FeatureFlags.enableLogging) {
                 testView.setTextColor(context.getResources().getColor(R.color.green));
            } else if (FeatureFlags.enableUpload) {
                prepublishView.setTextColor(context.getResources().getColor(R.color.green));
            } else {
                publishView.setTextColor(context.getResources().getColor(R.color.green));
            }

            testView.setOnClickListener(this);
            prepublishView.setOnClickListener(this);
            publishView.setOnClickListener(this);
            setContentView(view);

        }

        @Override
        public void onClick(View v) {
            // The dialog is dismissed first, then the clicked row maps to environment 1, 2 or 3.
            dismiss();
            if(v.getId() == testView.getId()) {
                switchEnvironment(1);
            } else if (v.getId() == prepublishView.getId()) {
                switchEnvironment(2);
            } else if (v.getId() == publishView.getId()) {
                switchEnvironment(3);
            }

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Views are built here rather than in the constructor, so they are created when the
            // dialog is first shown.
            initView(getContext());
        }
    }

    /**
     * Shows "(0M)" right away without asking CacheSizeTask for a new size.
     */
    private void clearCache() {
        cacheSizeTask.clearCache();
        cacheSizeText.setText("(0M)");
    }

    private void initCacheSize() {
        // The null check keeps a single task across calls. Its callback turns the size string into
        // message 181 for handler.
        if (null == cacheSizeTask) {
            cacheSizeTask = new CacheSizeTask(getApplicationContext(), new CacheSizeTask.SizeCallback() {
                @Override
                public void onCacheSize(String size) {
                    android.os.Message msg = handler.obtainMessage(181, size);
                    msg.sendToTarget();
                }
            });
        }
    }

    private void inviteFacebook() {

        // If NumericConfig is not initialized, only a feature-unavailable toast is shown. If
        // AppInviteDialog.canShow() is false, the method ends without any feedback.
        if (NumericConfig.isInitialized == false) {
            ToastUtil2.show(this, getString(R.string.common_toast_featureUnavail));
            return;
        }

        if (AppInviteDialog.canShow() == true) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl("https://fb.me/APP_LINK_ID")
                    .setPreviewImageUrl("https://cdn.media.example/uploads/FB.png")
                    .build();
            AppInviteDialog.show(this, content);
        }
    }

    /**
     * Called directly, or through message 182 after a login. It needs twitterShareHelper, which
     * inviteTwitter creates first.
     */
    private void shareTwitter() {
        Uri uri = Uri.parse("https://cdn.media.example/uploads/Twitter.png");
        twitterShareHelper.shareToTwitterComposer(uri);

    }
    /**
     * Splash is started first. Then every activity tracked by EnvSwitcher is finished, the account
     * is logged out through ActivityNavigator, and this screen closes.
     */
    private void logout() {
        startActivity(new Intent(this, Splash.class));
        EnvSwitcher.finishAllActivities();
        ActivityNavigator.logout(this);
        finish();
    }


    private void initTitle() {
        navigationView.setTitle(getResources().getString(R.string.me_settings));
    }

    private void initViews() {
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setTitle(getResources().getString(R.string.me_settings));
        cacheSizeText = (TextView) findViewById(R.id.setting_cache_size);
        inviteFacebookView = findViewById(R.id.invite_facebook);
        inviteTwitterView = findViewById(R.id.invite_twitter);
        clearCacheView = findViewById(R.id.clear_cache);
        blockUserView = findViewById(R.id.block_user);
        mutedUserView = findViewById(R.id.muted_user);
        regionView = findViewById(R.id.region);
        logoutText = (TextView) findViewById(R.id.tv_logout);
        aboutView = findViewById(R.id.settings_about);
        changePasswordView = findViewById(R.id.settings_change_password);
        privacyView = findViewById(R.id.ll_privacy);

        inviteFacebookView.setOnClickListener(this);
        inviteTwitterView.setOnClickListener(this);
        clearCacheView.setOnClickListener(this);
        blockUserView.setOnClickListener(this);
        mutedUserView.setOnClickListener(this);
        regionView.setOnClickListener(this);
        logoutText.setOnClickListener(this);
        aboutView.setOnClickListener(this);
        changePasswordView.setOnClickListener(this);
        privacyView.setOnClickListener(this);
        findViewById(R.id.ll_notification).setOnClickListener(this);

        // The environment row is hidden; switchClick still opens EnvDialog whenever it is invoked.
        findViewById(R.id.ll_switch_environment).setVisibility(View.GONE);

        initTitle();
    }

    /**
     * OK logs out and then dismisses; Cancel only dismisses.
     */
    private void showLogoutDialog() {
        DialogUtil.showTwoButtonDialog(this, getString(R.string.logout_dialog_message), null, getString(R.string
                .ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logout();
                dialog.dismiss();
            }
        }, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    private void inviteTwitter() {

        // The share helper is kept across invites, while the login button is new on every call.
        if(null == twitterShareHelper){
            twitterShareHelper = new SocialShare(this);
        }

        twitterLoginButton = new TwitterLoginButton(this);
        twitterLoginButton.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                android.os.Message msg = handler.obtainMessage(182);
                msg.sendToTarget();
            }

            @Override
            public void failure(TwitterException exception) {
            }
        });

        // With no active Twitter session the button is clicked in code to start login, and a
        // successful login posts 182 so sharing follows. A failed login does nothing. With a
        // session already active, sharing starts at once.
        TwitterSession twitterSession = TwitterCore.getInstance().getSessionManager().getActiveSession();
        if (twitterSession == null) {
            twitterLoginButton.performClick();
        } else {
            shareTwitter();
        }
    }

    /**
     * Sets envSwitched first, so onDestroy, reached after finish, does not call
     * EnvSwitcher.clearActivities. The environment is saved and set before the URL sets and API
     * clients are rebuilt.
     */
    private void switchEnvironment(int env) {
        envSwitched = true;
        Log.d("env", "env switcher : " + env);

        // 1: test, 2: pre-publish, 3: publish; anything else falls back to test
        if (env != 1
                && env != 2
                && env != 3) {
            env = 1;
        }

        EnvSwitcher.saveEnvironment(SettingActivity.this, env);
        EnvSwitcher.setEnvironment(env);

        NetworkManager.initUrls();

        ApiUrls.refreshUrls();

        ObvoLioApi.ApiClient.reset();

        //Flow Api Client
        FlowApiManager.recreateApi();

        //Api Sign client
        ApiClient.renewRetrofit();

        //Partner Api client
        PartnerApiService.refreshApi();

        //purge cache
        FlowDbHelper dbHelper = FlowDbHelper.getInstance(SettingActivity.this);
        // A failure in clearAllTables is only printed. The helper is closed in finally either way,
        // and the switch carries on.
        try {
            dbHelper.clearAllTables();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            dbHelper.close();
        }

        //logout
        ActivityNavigator.logout(this);

        startActivity(new Intent(this, Splash.class));
        finish();
        EnvSwitcher.finishAllActivities();
    }

    /**
     * 打开 app store
     */
    public void openAppStore(){
        // The market: scheme needs an app that handles it. If none does, ActivityNotFoundException
        // falls back to the web store page for the same package name.
        String pkgName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+ pkgName)));
        }catch (ActivityNotFoundException e){
            startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=" + pkgName)));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null until inviteTwitter runs. Once set, the result goes to the login button so a login
        // started by performClick can complete.
        if (twitterLoginButton != null) {
            // Pass the activity result to the login button.
            twitterLoginButton.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here fall through with no action.
        switch (v.getId()) {
            case R.id.invite_facebook:
                inviteFacebook();
                break;
            case R.id.invite_twitter:
                inviteTwitter();
                break;
            case R.id.clear_cache:
                clearCache();
                break;
            case R.id.block_user:
                Intent blockedIntent = new Intent(this, BlockUserActivity.class);
                startActivity(blockedIntent);
                break;
            case R.id.muted_user:
                Intent mutedintent = new Intent(this, MutedUserActivity.class);
                startActivity(mutedintent);
                break;
            case R.id.region:
                openRegionPicker();
                break;
            case R.id.tv_logout:
                showLogoutDialog();
                break;
            case R.id.settings_about:
                Intent aboutintent = new Intent(this, AboutActivity.class);
                startActivity(aboutintent);
                break;
            case R.id.settings_change_password:
                Intent changePasswordintent = new Intent(this, PasswordActivity.class);
                startActivity(changePasswordintent);
                break;
            case R.id.ll_privacy:
                Intent privacyintent = new Intent(this, PrivacyActivity.class);
                startActivity(privacyintent);
                break;
            case R.id.ll_notification:
                Intent notificationIntent = new Intent(this, NotificationsActivity.class);
                startActivity(notificationIntent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initViews();
        // The task is created after initViews because its result is written into cacheSizeText.
        initCacheSize();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!envSwitched) {
            EnvSwitcher.clearActivities();
        }
        // Drops pending 181, 115 and 182 messages so none of them touches views after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    public void switchClick(View v) {
        // The call is ignored while a picker is already showing, so only one EnvDialog is open at
        // a time.
        if (envDialog != null && envDialog.isShowing()) {
            return;
        }
        envDialog = new EnvDialog(SettingActivity.this, R.style.dialog);
        envDialog.show();
    }

    /**
     * Clears both flags, so the next EnvDialog highlights publish. No switch or restart happens
     * here.
     */
    public void switchOfficialClick(View v) {
        FeatureFlags.enableLogging = false;
        FeatureFlags.enableUpload = false;
    }


    public void updateClick(View v) {
        openAppStore();
    }

}
