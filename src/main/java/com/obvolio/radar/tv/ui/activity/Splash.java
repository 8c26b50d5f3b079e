/*
 * Runs the launch screen: it starts background requests, asks for location and storage
 * permissions, then uses a stored token to pick a path. Any permission outcome (granted, denied or
 * never-ask-again) calls login(). With a token it either verifies it over the network
 * (verifyToken) or, when offline, goes straight to startSplash. Without a token it shows the login
 * and sign-up buttons. startSplash either opens home at once when a local ad exists or plays the
 * logo zoom animation before opening home. Two fields are shared across these steps: destroyed
 * makes late network and handler callbacks do nothing, and splashState blocks Back while the
 * animation runs.
 */
package com.obvolio.radar.tv.ui.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.EnvSwitcher;
import com.obvolio.radar.tv.analytics.AdjustEventTokens;
import com.obvolio.radar.tv.analytics.AdjustUtil;
import com.obvolio.radar.tv.analytics.TenjinUtil;
import com.obvolio.radar.tv.data.cache.NetworkManager;
import com.obvolio.radar.tv.api.filter.FilterWordLoader;
import com.obvolio.radar.tv.api.network.NetworkUtils;
import com.obvolio.radar.tv.config.DefaultValues;
import com.obvolio.radar.tv.config.FeatureFlags;
import com.obvolio.radar.tv.flow.api.FlowApiManager;
import com.obvolio.radar.tv.flow.bean.UidResponse;
import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.activate.ActivatePresenter;
import com.obvolio.radar.tv.splash.repository.LocalAdRepository;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.service.RadarService;
import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;
import com.obvolio.radar.tv.service.format.Navigator;
import com.obvolio.radar.tv.service.format.StreamLauncher;
import com.obvolio.radar.tv.service.login.data.ShareContent;
import com.obvolio.radar.tv.service.parser.UserInfoParser;
import com.obvolio.radar.tv.service.parser2.CodeResponseParser;
import com.obvolio.radar.tv.ui.activity.login.LoginActivity;
import com.obvolio.radar.tv.ui.activity.login.RegisterEmailPwdActivity;
import com.obvolio.radar.tv.util.ActivityNavigator;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.RegisterInfoStore;
import com.obvolio.radar.tv.util.ToastUtil;
import com.obvolio.radar.tv.util.permission.helper.PermissionHelper;
import com.obvolio.radar.tv.util.permission.annotation.OnMPermissionDenied;
import com.obvolio.radar.tv.util.permission.annotation.OnMPermissionGranted;
import com.obvolio.radar.tv.util.permission.annotation.OnMPermissionNeverAskAgain;
import com.obvolio.radar.tv.util.promotion.PromotionManager;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import rx.Subscription;

public class Splash extends Activity implements View.OnClickListener {

    ImageView logoSplash;
    ImageView splashDecoration;
    ImageView logoBackground;
    ImageView logoBackgroundLogo;
    /**
     * Set to the wall-clock time each time a token verification response arrives, even when the
     * parsed response is null.
     */
    private long verifyTime;
    /**
     * Set in onDestroy; checked by the handler and the OkHttp callbacks so they do nothing once
     * the activity is gone.
     */
    private boolean destroyed;
    private FlowApiManager apiManager;

    public Splash() {
        destroyed = false;
    }

    /**
     * Must run after the buttons are looked up in onCreate, because both fields are null until
     * then.
     */
    private void setClickListeners() {
        loginButton.setOnClickListener(this);
        signUpButton.setOnClickListener(this);
    }

    private static final int ANIM_START = 1;
    private static final int ANIM_FINISH = 2;

    /**
     * Starts at 0, which is neither constant, so Back behaves as in the finished state until the
     * animation's onAnimationStart sets ANIM_START.
     */
    private int splashState = 0;

    @Override
    public void onBackPressed() {
        // While the zoom animation runs, Back is swallowed so the splash cannot be left
        // half-animated. Any other state falls through to the default close-and-finish path.
        switch (splashState) {
            case ANIM_START:
                // 动画时不返回
                return;
            case ANIM_FINISH:
            default:
                super.onBackPressed();
                finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Request codes 100 and 101 are checked again in onActivityResult.
            case R.id.login_bt:// 登录按钮点击
                Intent intent = new Intent(this, LoginActivity.class);
                startActivityForResult(intent, 100);
                break;
            case R.id.sign_up_bt:// 注册按钮点击
                Intent registerIntent = new Intent(this, RegisterEmailPwdActivity.class);
                startActivityForResult(registerIntent, 101);
                break;
            default:
                break;
        }
    }

    private TextView loginButton;
    private TextView signUpButton;
    private LinearLayout loginSignLayout;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with ViewPump makes layout inflation in this activity pass
        // through ViewPump's interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the launcher intent only brings an existing task to the front, this second splash
        // instance closes at once. It returns before registering with EnvSwitcher or starting any
        // request.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        EnvSwitcher.addActivity(this);
        trackAppOpen();
        setContentView(R.layout.splash);
        FrameLayout root = (FrameLayout) findViewById(R.id.root);
        logoBackground = (ImageView) findViewById(R.id.logo_background);
        logoBackgroundLogo = (ImageView) findViewById(R.id.logo_background_logo);
        logoSplash = (ImageView) findViewById(R.id.logo_splash);

        loginSignLayout = (LinearLayout) findViewById(R.id.splah_login_sign_layout);
        splashDecoration = (ImageView) findViewById(R.id.splash_decoration);
        loginButton = (TextView) findViewById(R.id.login_bt);
        signUpButton = (TextView) findViewById(R.id.sign_up_bt);

        // Only falls back to getCachedEvent when no promotion event has been stored.
        if (PromotionManager.loadStoredEvent() == null) {
            PromotionManager.getCachedEvent();
        }

        splashDecoration.setVisibility(View.GONE);
        String token = PrefsUtil.getString(this, "token");
        // 已经登录了，不展示登录按钮和注册按钮
        if (!TextUtils.isEmpty(token)) {
            logoSplash.setVisibility(View.VISIBLE);
            loginSignLayout.setVisibility(View.GONE);
            splashDecoration.setVisibility(View.GONE);
        } else {
            logoBackground.setVisibility(View.VISIBLE);
            logoBackgroundLogo.setVisibility(View.VISIBLE);
        }
        setClickListeners();
        long time = System.currentTimeMillis();
        Navigator.requestDictGift(getApplicationContext());
        LogUtil.log("debug_log", "App-->加载敏感词");
        // Filter sensitive words
        new FilterWordLoader(this);
        PromotionManager.fetchEventInfo();
        // Report activate the first time
        if (!PrefsUtil.getBoolean(this, "report_activate_device")) {
            activateDeviceReporter = new ActivatePresenter();
            activateDeviceReporter.activateDevice();
            PrefsUtil.putBoolean(this, "report_activate_device", true);
        }
        apiManager = new FlowApiManager();
        // The response is ignored in onNext, so this call only fires the request.
        apiManager
            .getMutualFollowingList()
            .compose(SchedulerTransformer.<BaseGsonResponse<List<String>>>create())
            .subscribe(new DefaultSubscriber<BaseGsonResponse<List<String>>>() {
                @Override
                public void onNext(BaseGsonResponse<List<String>> listBaseGsonResponse) {

                }
            });
        // Starts the paged following-UID download at page 1; fetchUidPage chains the remaining
        // pages itself.
        fetchUidPage(1);
        //初始化验奖状态
        PrefsUtil.putInt(this, "verify_award", 0);
        // Request code 1000 matches the three annotated callbacks below. Since each of them calls
        // login(), the splash flow continues whatever the user answers.
        PermissionHelper.requestPermissions(
                this,
                1000,
                new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only results from the login (100) or register (101) screens with a resultCode equal to
        // DefaultValues.invalidId close the splash; other results leave it open.
        if ((requestCode == 100 || requestCode == 101) && resultCode == DefaultValues.invalidId) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy so pending handler messages and network callbacks see it and
        // stop.
        destroyed = true;
        EnvSwitcher.removeActivity(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.handlePermissionResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Created on the main thread during field initialization, so messages and posts from the
     * network callbacks run on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after onDestroy are dropped before any case runs.
            if (destroyed) {
                return;
            }
            super.handleMessage(msg);

            switch (msg.what) {
                case 500:
                    // Message 500 is sent by verifyToken with the response code as obj. Only code
                    // 309 produces the log line.
                    if (msg.obj != null && (Integer) msg.obj == 309) {
                        LogUtil.log("debug_log", "Splash --> 清除Token");
                    }
                    break;
                case 502:
                    // The network-error toast appears only when logging or upload is enabled in
                    // FeatureFlags.
                    if (FeatureFlags.enableLogging || FeatureFlags.enableUpload) {
                        ToastUtil.show(Splash.this, "network error");
                    }
                    break;
                default:
            }
        }
    };

    private ActivatePresenter activateDeviceReporter;

    private void startSplash() {

        // With a local ad the animation is skipped and home opens immediately with true as its
        // flag. Without one, the animation is scheduled 350 ms later.
        boolean hasAd = new LocalAdRepository().hasAd();

        if (!hasAd) {
            handler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            // If the logo has already been measured, the animation starts now.
                            // Otherwise it waits for the first global layout, because
                            // startSplashAnimation needs the logo's real width and height.
                            if (androidx.core.view.ViewCompat.isLaidOut(logoSplash)) {
                                // 页面已被展示出来
                                startSplashAnimation();
                            } else {
                                // 页面还没被展示出来
                                final ViewTreeObserver vto = logoSplash.getViewTreeObserver();
                                vto.addOnGlobalLayoutListener(
                                        new ViewTreeObserver.OnGlobalLayoutListener() {
                                            @Override
                                            public void onGlobalLayout() {
                                                // 页面已经被展示出来以后，通过ViewTreeObserver监听并及时拿到对应的宽和高
                                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                                    logoSplash.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                                } else {
                                                    logoSplash.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                                }
                                                startSplashAnimation();
                                            }
                                        });
                            }
                        }
                    },
                    350L);
        } else {
            Navigator.openHome(this, true);
            finish();
        }
    }

    private void startSplashAnimation() {

        // 12 is used when the logo has zero width or height.
        float scale = 12;
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        if (logoSplash.getWidth() != 0 && logoSplash.getHeight() != 0) {
            // The division is between two ints, so each ratio is truncated before it becomes a
            // float. Example: a 1080x1920 screen with a 200x300 logo gives s1 = 5 and s2 = 6, so
            // scale = 6 + 9 = 15.
            float s1 = size.x / logoSplash.getWidth();
            float s2 = size.y / logoSplash.getHeight();

            scale = s1 > s2 ? s1 + 9 : s2 + 9;

            LogUtil.log("debug_log", "startSplashAnimation: " + scale);
        }

        AnimatorSet set = new AnimatorSet();
        // The first stage shrinks the logo from 1 to 0.8 with a bounce over 350 ms. The second
        // grows it from 0.8 to scale linearly over 167 ms, so the whole animation takes 517 ms.
        PropertyValuesHolder frontX1 = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.8f);
        PropertyValuesHolder frontY1 = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.8f);
        PropertyValuesHolder frontX2 = PropertyValuesHolder.ofFloat("scaleX", 0.8f, scale);
        PropertyValuesHolder frontY2 = PropertyValuesHolder.ofFloat("scaleY", 0.8f, scale);
        Animator anim1 = ObjectAnimator.ofPropertyValuesHolder(logoSplash, frontX1, frontY1).setDuration(350);
        anim1.setInterpolator(new BounceInterpolator());
        Animator anim2 = ObjectAnimator.ofPropertyValuesHolder(logoSplash, frontX2, frontY2).setDuration(167);
        anim2.setInterpolator(new LinearInterpolator());

        set.playSequentially(anim1, anim2);

        set.addListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Leaving ANIM_START here re-enables Back. The activity is finished and
                        // home opened with the activity_hold enter animation applied around both
                        // calls.
                        splashState = ANIM_FINISH;
                        finish();
                        overridePendingTransition(R.anim.activity_hold, 0);
                        Navigator.openHome(Splash.this, false);
                        overridePendingTransition(R.anim.activity_hold, 0);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // From here until onAnimationEnd, onBackPressed ignores Back.
                        splashState = ANIM_START;
                    }
                });
        set.start();
    }

    private void verifyToken() {
        // OkHttp delivers these callbacks off the main thread, which is why onFailure hops to the
        // UI thread with runOnUiThread and showLoginViews posts through the handler.
        NetworkManager.tokenLogin(
                this,
                new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A failed request still proceeds to startSplash, so a network error keeps
                        // the stored login rather than showing the login buttons.
                        if (destroyed) {
                            return;
                        }
                        Log.e("debug_log", "Splash-->响应数据 tokenVerification:" + e.getMessage());
                        runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        startSplash();
                                    }
                                });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (destroyed) {
                            return;
                        }
                        // Reading the body as a string consumes it, so it is read once here and
                        // parsed from the string.
                        String content = response.body().string();
                        LogUtil.log("debug_log", "Splash-->Token验证登录成功 响应数据 tokenVerification:" + content);
                        CodeResponseDataInfo responseInfo = CodeResponseParser.parse(content);
                        Splash.this.verifyTime = System.currentTimeMillis();
                        // A null parse result, or below an empty data string, returns with no
                        // further screen change.
                        if (responseInfo == null) {
                            return;
                        }
                        switch (responseInfo.getCode()) {
                            case HttpURLConnection.HTTP_OK:
                                // Code 200 with state true is a valid token. The user fields come
                                // from ShareContent: linkUrl is stored as token, title as uid,
                                // imageUrl as user_name, text as user_email and shareUrl as
                                // user_image_url.
                                if (responseInfo.isState()) {
                                    String data = responseInfo.getData();
                                    if (TextUtils.isEmpty(data)) {
                                        return;
                                    }
                                    ShareContent shareContent = UserInfoParser.parse(data);
                                    PrefsUtil.putString(getApplicationContext(), "token", shareContent.getLinkUrl());
                                    PrefsUtil.putString(getApplicationContext(), "uid", shareContent.getTitle());
                                    PrefsUtil.putString(getApplicationContext(), "user_name", shareContent.getImageUrl());
                                    PrefsUtil.putString(getApplicationContext(), "user_email", shareContent.getText());
                                    PrefsUtil.putString(getApplicationContext(), "user_image_url", shareContent.getShareUrl());

                                    RegisterInfoStore.saveLoginGift(Splash.this, shareContent);

                                    StreamLauncher.startStreamSession();
                                    StreamLauncher.stopStreamSession();
                                    AdjustUtil.trackEvent(AdjustEventTokens.login, shareContent.getTitle());
                                    Answers.getInstance().logLogin(new LoginEvent().putMethod("Token Login").putSuccess(true));
                                    TenjinUtil.trackLogin(Splash.this);
                                    Navigator.requestUserInfo(getApplication());
                                    StatusCode statusCode = NIMClient.getStatus();
                                    String imAccount = PrefsUtil.getString(getApplicationContext(), "im_account");
                                    String imToken = PrefsUtil.getString(getApplicationContext(), "im_token");
                                    // The IM token service is started only when the IM client is
                                    // not logged in and either the stored IM account or the stored
                                    // IM token is empty.
                                    if (statusCode != StatusCode.LOGINED && (TextUtils.isEmpty(imAccount) || TextUtils.isEmpty(imToken))) {
                                        Intent intentService = new Intent();
                                        intentService.setClass(Splash.this, RadarService.class);
                                        intentService.setAction("com.obvolio.radar.tv.action_update_im_token");
                                        startService(intentService);
                                    }
                                    startSplash();

                                } else {
                                    showLoginViews();
                                }
                                break;
                            // Code 309 logs through handler message 500, logs the user out through
                            // ActivityNavigator and shows the login buttons. Any other code only
                            // shows the buttons.
                            case 309:
                                handler.obtainMessage(500, responseInfo.getCode()).sendToTarget();
                                clearToken();
                                showLoginViews();
                                break;
                            default:
                                showLoginViews();
                        }
                    }
                });
    }

    /**
     * Called from each permission callback. The logo stays visible on the token path, which ends
     * in verifyToken or startSplash.
     */
    private void login() {
        LogUtil.log("debug_log", "Splash --> 执行login()");
        String token = PrefsUtil.getString(this, "token");
        if (!TextUtils.isEmpty(token)) {
            loginSignLayout.setVisibility(View.GONE);
            splashDecoration.setVisibility(View.GONE);
            // With no network the token is not checked and the splash proceeds as if logged in.
            if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                startSplash();
                return;
            } else {
                verifyToken();
            }
        } else if (FeatureFlags.enableAutoPlay) {
            logoSplash.setVisibility(View.GONE);
            loginSignLayout.setVisibility(View.VISIBLE);
            logoBackground.setVisibility(View.VISIBLE);
            logoBackgroundLogo.setVisibility(View.VISIBLE);
        }
    }

    private void clearToken() {
        ActivityNavigator.logout(this);
    }

    private void showLoginViews() {
        // Posted through the handler because it is called from the OkHttp callback thread, and
        // view visibility must change on the UI thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                logoSplash.setVisibility(View.GONE);
                loginSignLayout.setVisibility(View.VISIBLE);
                logoBackground.setVisibility(View.VISIBLE);
                logoBackgroundLogo.setVisibility(View.VISIBLE);
            }
        });
    }

    private void trackAppOpen() {
        LogUtil.logInfo("debug_log", "Splash-->" + " Adjust 统计 打开App事件");
        // Sends an empty or missing uid as-is when the user has never logged in.
        String uid = PrefsUtil.getString(getApplicationContext(), "uid");
        AdjustUtil.trackEvent(AdjustEventTokens.appOpen, uid);
    }

    @OnMPermissionGranted(1000)
    public void onLocationPermissionGranted() {
        LogUtil.log("debug_log", "Splash --> 定位权限许可");
        login();
    }

    @OnMPermissionNeverAskAgain(1000)
    public void onLocationPermissionNeverAskAgain() {
        LogUtil.log("debug_log", "Splash --> 定位权限不再询问");
        login();
    }

    @OnMPermissionDenied(1000)
    public void onLocationPermissionDenied() {
        LogUtil.log("debug_log", "Splash --> 定位权限被拒绝");
        login();
    }

    /**
     * Each successful page whose nowPage is below totalPage requests nowPage + 1. Example:
     * totalPage 3 fetches pages 1, 2 and 3, then stops. A failed response stops the chain at that
     * page.
     */
    private void fetchUidPage(final int page) {
        Subscription subscription = apiManager
            .getFollowingUids(String.valueOf(page))
            .compose(SchedulerTransformer.<BaseGsonResponse<UidResponse>>create())
            .subscribe(new DefaultSubscriber<BaseGsonResponse<UidResponse>>() {
                @Override
                public void onNext(BaseGsonResponse<UidResponse> response) {
                    if (response.isSuccess()) {
                        UidResponse data = response.getData();
                        if (data.getNowPage() < data.getTotalPage()) {
                            fetchUidPage(data.getNowPage() + 1);
                        }
                    }
                }
            });
        // Each page's subscription is handed to apiManager, which holds it.
        apiManager.addSubscription(subscription);
    }

}
