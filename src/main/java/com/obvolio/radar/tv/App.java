/*
 * Application entry point that sets up the app's SDKs and shared services when a process starts.
 * onCreate stores the application context first, then, in every process, applies the saved
 * environment flags, sets up logging, device info, attribution tracking, process helpers and the
 * IM SDK. Only the main process goes on to register IM parsers and observers, activity callbacks,
 * background push analytics and the downloader. Activity callbacks count started activities, so
 * the move from background to foreground can start the IM service and repeat a token login. Static
 * accessors such as getAppContext, getUid and getProxyCache expect onCreate to have run.
 */
package com.obvolio.radar.tv;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.AdjustSessionFailure;
import com.adjust.sdk.AdjustSessionSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnDeeplinkResponseListener;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;
import com.adjust.sdk.OnSessionTrackingFailedListener;
import com.adjust.sdk.OnSessionTrackingSucceededListener;
import com.amazonaws.mobileconnectors.pinpoint.PinpointManager;
import com.aspsine.multithreaddownload.DownloadConfiguration;
import com.aspsine.multithreaddownload.DownloadManager;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.instacart.library.truetime.TrueTime;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.analytics.AdjustEventTokens;
import com.obvolio.radar.tv.analytics.AdjustUtil;
import com.obvolio.radar.tv.common.constant.AppConstants;
import com.obvolio.radar.tv.common.system.SystemUtil;
import com.obvolio.radar.tv.data.cache.NetworkManager;
import com.obvolio.radar.tv.im.parser.CustomAttachParser;
import com.obvolio.radar.tv.presenter.session.AccountManager;
import com.obvolio.radar.tv.module.uikit.cache.ContactCache;
import com.obvolio.radar.tv.presenter.session.im.TeamManager;
import com.obvolio.radar.tv.presenter.session.im.UserInfoCache;
import com.obvolio.radar.tv.module.uikit.contact.ContactHelper;
import com.obvolio.radar.tv.module.uikit.contact.ContactProvider;
import com.obvolio.radar.tv.api.ApiClient;
import com.obvolio.radar.tv.device.DeviceInfoCollector;
import com.obvolio.radar.tv.service.IMService;
import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;
import com.obvolio.radar.tv.service.iab.util.BillingClientLifecycle;
import com.obvolio.radar.tv.service.format.Navigator;
import com.obvolio.radar.tv.service.parser.UserInfoParser;
import com.obvolio.radar.tv.service.parser2.CodeResponseParser;
import com.obvolio.radar.tv.service.login.data.ShareContent;
import com.obvolio.radar.tv.service.pushnotification.aws.PushAnalytics;
import com.obvolio.radar.tv.service.pushnotification.analytics.lifecycle.BackgroundCallback;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.util.AppHelper;
import com.obvolio.radar.tv.util.ContextHolder;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.ProcessUtil;
import com.obvolio.radar.tv.util.RegisterInfoStore;
import com.obvolio.radar.tv.util.im.ImListeners;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import io.agora.openlive.model.WorkerThread;
import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 入口类
 */
public class App extends Application {
  /**
   * Loaded user profile, or null until it is set outside this class; getUid falls back to
   * preferences while it is null.
   */
  public static    UserInfoBean userInfo;
  // 应用上下文
  private static   Context     appContext;
  public  static   boolean     inForeground;

  /**
   * Number of activities started but not yet stopped, only updated by the callbacks registered in
   * the main process; a change from 0 to 1 marks a return to the foreground.
   */
  private int activityCount;

  /**
   * Assigned on the background thread started by initPushInBackground, so it can still be null
   * when onTrimMemory runs.
   */
  private BackgroundCallback   pushHelper;
  /**
   * Built lazily by getProxyCache on first use and then reused for the rest of the process.
   */
  private HttpProxyCacheServer proxyCache;

  /**
   * Stays null until initAgora has run, and only initAgora assigns it.
   */
  private WorkerThread workerThread;
  /**
   * Sets the FCM certificate name that the IM SDK uses for push; buildSdkOptions attaches the
   * result to the SDK options.
   */
  private static MixPushConfig buildMixPushConfig() {
    MixPushConfig config = new MixPushConfig();
    config.fcmCertificateName = "StreamAppAndroid";
    return config;
  }

  /**
   * Watches every activity start and stop in the main process to detect when the app as a whole
   * enters or leaves the foreground.
   */
  private void registerActivityCallbacks() {
    registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
      @Override
      public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

      }

      @Override
      public void onActivityStarted(Activity activity) {
        // The check comes before the increment, so this branch runs only for the first visible
        // activity: with A and B open the count goes 0→1 (branch runs), 1→2 and back down, and
        // runs again only after it has reached 0.
        if (activityCount == 0) {
          Log.v("devuser", ">>>>>>>>>>>>>>>>>>>切到前台  lifecycle");
          // From Android 8.0 the IM service is started here, from the foreground, and only in the
          // main process.
          if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && isMainProcess()) {
            startService(new Intent(App.this, IMService.class));
          }
          // The token login is repeated on each return to the foreground, but only when a token
          // has been saved.
          if (!TextUtils.isEmpty(PrefsUtil.getString(App.this, "token"))) {
            NetworkManager.tokenLogin(App.this, new Callback() {
              @Override
              public void onFailure(Call call, IOException e) {

              }

              @Override
              public void onResponse(Call call, Response response) throws IOException {
                // Each step below returns early on a missing parse result, a code other than 200,
                // a false state, empty data or unparseable data, so the gift is saved and the
                // login counted only after a fully valid answer.
                CodeResponseDataInfo res = CodeResponseParser.parse(response.body().string());
                if (null == res) {
                  return;
                }

                if (res.getCode() == 200 && res.isState()) {
                  String data = res.getData();

                  if (TextUtils.isEmpty(data)) {
                    return;
                  }

                  ShareContent shareContent = UserInfoParser.parse(data);

                  if (null == shareContent) {
                    return;
                  }

                  // Saves the parsed content first, then reports the login to both analytics
                  // services with its title.
                  RegisterInfoStore.saveLoginGift(App.this, shareContent);

                  AdjustUtil.trackEvent(AdjustEventTokens.login, shareContent.getTitle());
                  Answers.getInstance().logLogin(new LoginEvent()
                      .putMethod("Token Login")
                      .putSuccess(true));
                }
              }
            });
          }
        }
        // Incremented after the check above, so the first activity still sees zero.
        activityCount++;
      }

      @Override
      public void onActivityResumed(Activity activity) {
        LogUtil.d("当前运行的类-------------->", activity.getClass().getName());
      }

      @Override
      public void onActivityPaused(Activity activity) {

      }

      @Override
      public void onActivityStopped(Activity activity) {
        // Balances the increment in onActivityStarted; reaching zero here means no activity is
        // visible and the app is in the background.
        activityCount--;
        if (activityCount == 0) {
          Log.v("devuser", ">>>>>>>>>>>>>>>>>>>切到后台  lifecycle");
        }
      }

      @Override
      public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

      }

      @Override
      public void onActivityDestroyed(Activity activity) {

      }
    });
  }

  //获取全局上下文
  public static Context getAppContext() {
    return appContext;
  }

  /** The running application (set in onCreate). */
  public static App getInstance() {
    return (App) appContext;
  }

  /**
   * Public NTP hosts that TrueTimeSyncTask tries in this order until one of them answers.
   */
  private static List<String> getNtpHosts() {
    return Arrays.asList(
        "time1.google.com",
        "time2.google.com",
        "time3.google.com",
        "time4.google.com",

        "time.google.com",
        "time.apple.com",

        "0.us.pool.ntp.org",
        "1.us.pool.ntp.org",
        "2.us.pool.ntp.org",
        "3.us.pool.ntp.org"
    );
  }

  /**
   * Uses the loaded profile's uid when there is one, otherwise the saved uid, and fires a new
   * user-info request on every call while the profile is missing. Example: no profile and an empty
   * saved uid sends a request and returns "0".
   */
  public static String getUid() {
    String myUid = userInfo == null ? PrefsUtil.getUid(getAppContext()) : userInfo.getUid();
    if (userInfo==null) {
      Navigator.requestUserInfo(getAppContext());
    }
    return TextUtils.isEmpty(myUid) ? "0" : myUid;
  }


  /**
   * Push analytics setup runs on its own thread so it does not hold up onCreate; the callback
   * object opens a push-analytics session when the app enters the foreground and, on entering the
   * background, stops it and submits queued events.
   */
  private void initPushInBackground() {
    new Thread(new Runnable() {
      @Override
      public void run() {
        // 进程初始化更耗时的代码
        PushAnalytics.init(getApplicationContext());
        pushHelper = new BackgroundCallback((Application) getAppContext()) {
          @Override
          protected void onEnteredBackground() {
            // Both callbacks check the analytics instance because it may not yet exist, for
            // example if init has not finished.
            if (PushAnalytics.getInstance() != null ) {
              Log.d("debug_log", "App-->  Detected application has entered the background.  应用进入后台");
              PinpointManager pinpointManager = PushAnalytics.getInstance().getPinpointManager();
              pinpointManager.getSessionClient().stopSession();
              pinpointManager.getAnalyticsClient().submitEvents();
            }
          }

          @Override
          protected void onEnteredForeground() {
            if (PushAnalytics.getInstance() != null ) {
              PinpointManager pinpointManager = PushAnalytics.getInstance().getPinpointManager();
              pinpointManager.getSessionClient().startSession();
            }
          }
        };
      }
    }).start();

  }


  private void initTracker() {
    new DeviceInfoCollector().collect(getApplicationContext());
  }

  /**
   * Sets up the shared download manager with one thread and a maximum of ten threads.
   */
  private void initDownloader() {
    DownloadManager downloader = DownloadManager.getInstance();

    DownloadConfiguration configuration = new DownloadConfiguration();
    configuration.setMaxThreadNum(10);
    configuration.setThreadNum(1);

    downloader.init(getApplicationContext(), configuration);
  }

  /**
   * Main-process IM setup: registers the custom attachment parser and message filter, then the
   * online-status and sync observers, then account setup and listeners.
   */
  private void initIm() {
    // im 消息体自定义解析
    NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());


    // 注册消息过滤器
    NIMClient.getService(MsgService.class).registerIMMessageFilter(ImUtil.teamNotificationFilter());

    String account = PrefsUtil.getString(getApplicationContext(), "im_account");
    String token = PrefsUtil.getString(getApplicationContext(), "im_token");

    // Passing true registers the observer; on FORBIDDEN the local IM database for the current
    // account is opened, and on LOGINED imLoggedIn is set.
    NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(new Observer<StatusCode>() {
      @Override
      public void onEvent(StatusCode code) {
        if (code == StatusCode.FORBIDDEN) {
          //被封
          ImUtil.openLocalImDb(AccountManager.getAccount());
        } else if (code == StatusCode.LOGINED) {
          imLoggedIn = true;
          Log.e("im_message_log", AppConstants.IM_LOG_TAG + " 用户登录状态 User status changed to: " + code);
        } else if (code == StatusCode.LOGINED) {
          imLoggedIn = true;
          Log.e("im_message_log", AppConstants.IM_LOG_TAG + " 用户登录状态 User status changed to: " + code);
        }
      }
    }, true);

    // Logs the start and end of the data sync that follows login; when the sync completes outside
    // the main process, a fetch is retried with the argument 3.
    NIMClient.getService(AuthServiceObserver.class).observeLoginSyncDataStatus(new Observer<LoginSyncStatus>() {
      @Override
      public void onEvent(LoginSyncStatus status) {
        if (status == LoginSyncStatus.BEGIN_SYNC) {
          LogUtil.d("dfadfa", "BEGIN_SYNC");
        } else if (status == LoginSyncStatus.SYNC_COMPLETED) {
          LogUtil.d("dfadfa", "SYNC_COMPLETED");
          if (!ProcessUtil.getInstance().isMainProcess()) {
            ImUtil.retryFetchEachOther(3);
          }
        }
      }
    }, true);

    // The account and token read above are empty strings or values saved earlier; loginIm uses
    // them only when both are present.
    loginIm(account, token);

    // Below Android 8.0 (API 26) the IM service is started directly. From 8.0 on, background
    // starts are restricted, so it starts when the app comes to the foreground (onActivityStarted).
    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
      startService(new Intent(this, IMService.class));
    }
    ImListeners.register();
  }

  private void initLogging() {
    ApiClient.init(this);
  }

  /**
   * Starts network time sync on an AsyncTask so that onCreate does not wait on the network.
   */
  private void syncTrueTime() {
    new TrueTimeSyncTask().execute();
  }

  private class TrueTimeSyncTask extends AsyncTask<Void, Void, Void> {

    /**
     * Each host gets a fresh TrueTime build and cleared cache before initialize; an IOException
     * logs the host and moves on to the next one, and the loop ends at the first success. If every
     * host fails, the task ends without a synced time.
     */
    @Override
    protected Void doInBackground(Void... voids) {

      List<String> ntpHosts = getNtpHosts();

      // 依次尝试各个 NTP 主机，成功一个即停止
      for (String host : ntpHosts) {
        try {
          TrueTime trueTime = TrueTime.build()
              .withNtpHost(host)
              .withLoggingEnabled(false)
              .withSharedPreferencesCache(App.this)
              .withConnectionTimeout(31428);
          TrueTime.clearCachedInfo();
          trueTime.initialize();
          break;
        } catch (IOException e) {
          e.printStackTrace();
          Log.e("App", "something went wrong when trying to initialize TrueTime, Host == " + host, e);
        }
      }

      return null;
    }
  }

  /**
   * Returns null until initAgora has created the thread; synchronized together with initAgora so
   * callers see the thread once it is set.
   */
  public synchronized WorkerThread getWorkerThread() {
    return workerThread;
  }

  /**
   * Secondary processes run under a name that differs from the package name, so this is true only
   * in the main process.
   */
  public boolean isMainProcess() {
    String packageName = this.getPackageName();
    String processName = SystemUtil.getProcessName(this);
    return packageName.equals(processName);
  }

  /**
   * Returns null when either the saved IM account or token is empty; otherwise it records the
   * account with AccountManager before building the login info passed to NIMClient.init.
   */
  private LoginInfo buildLoginInfo() {
    String account = PrefsUtil.getString(getApplicationContext(), "im_account");
    String token = PrefsUtil.getString(getApplicationContext(), "im_token");

    if (TextUtils.isEmpty(account) || TextUtils.isEmpty(token)) {
      return null;
    }

    AccountManager.setAccount(account);
    return new LoginInfo(account, token);
  }

  /**
   * Gives AccountManager the two providers below, records the account only when both values are
   * non-empty, then initializes the contact helper.
   */
  private void loginIm(String account, String token) {
    AccountManager.init(App.this, userInfoProvider, teamInfoProvider);

    if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
      AccountManager.setAccount(account);
    }

    ContactHelper.init();
  }



  /**
   * HTTP source for the player, with a user agent built from the app and the fixed name
   * "StreamAppTV"; the listener receives transfer events.
   */
  public HttpDataSource.Factory createDataSourceFactory(TransferListener listener) {
    return new DefaultHttpDataSourceFactory(Util.getUserAgent(this, "StreamAppTV"),
        listener);
  }

  /**
   * Returns the shared proxy cache of whichever context is passed in, building it on the first
   * call; the cast expects the application to be an App.
   */
  public static HttpProxyCacheServer getProxyCache(Context context) {
    App app = (App) context.getApplicationContext();
    HttpProxyCacheServer cache = app.proxyCache;
    return (cache == null) ? (app.proxyCache = app.buildProxyCache()): cache;
  }

  /**
   * Wraps the HTTP factory in a default factory, so the player can also open non-HTTP URIs such as
   * local files while HTTP requests still go through createDataSourceFactory.
   */
  public DataSource.Factory createUpstreamFactory(TransferListener listener) {
    return new DefaultDataSourceFactory(this, listener, createDataSourceFactory(listener));
  }

  private HttpProxyCacheServer buildProxyCache() {
    HttpProxyCacheServer.Builder builder = new HttpProxyCacheServer.Builder(this);
    // Limits the video cache to 1024 × 1024 × 1024 bytes, which is 1 GiB.
    builder.maxCacheSize(1024 * 1024 * 1024);
    return builder.build();
  }

  /**
   * Options passed to NIMClient.init: push config, notification icon and MainActivity as the
   * entrance, a storage folder inside the app cache directory, automatic attachment preload and
   * the notifier's user info provider.
   */
  private SDKOptions buildSdkOptions() {
    SDKOptions options = new SDKOptions();

    options.mixPushConfig = buildMixPushConfig();


    // 配置通知栏小图标
    StatusBarNotificationConfig config = new StatusBarNotificationConfig();
    config.notificationEntrance = MainActivity.class;
    config.notificationSmallIconId = R.drawable.status_bar_small_logo;
    options.statusBarNotificationConfig = config;

    // SDK 配置指定文件存储的根目录
    options.sdkStorageRootPath = getCacheDir().getAbsolutePath() + "/" + getPackageName() + "/nim";

    // 配置是否自动下载缩略图
    options.preloadAttach = true;

    options.userInfoProvider = new NotifierUserInfoProvider(this);

    return options;
  }

  /*
   * 信息提供
   */
  private UserInfoProvider userInfoProvider = new UserInfoProvider() {

    @Override
    public UserInfo getUserInfo(String account) {
      NimUserInfo userInfo = UserInfoCache.getInstance().getUserInfo(account);
      if (userInfo == null) {
        UserInfoCache.getInstance().fetchUserInfo(account, null);
      }
      return userInfo;
    }

    @Override
    public String getDisplayNameForMessageNotifier(String account, String sessionId, SessionTypeEnum sessionType) {
      String nick = null;
      if (sessionType == SessionTypeEnum.P2P) {
        nick = UserInfoCache.getInstance().getUserName(account);
      } else if (sessionType == SessionTypeEnum.Team) {
        nick = TeamManager.getInstance().getMemberDisplayName(sessionId, account);

        if (TextUtils.isEmpty(nick)) {
          nick = UserInfoCache.getInstance().getUserName(account);
        }

      }
      if (TextUtils.isEmpty(nick)) {
        return null;
      }
      return nick;
    }

    @Override
    public Bitmap getAvatarForMessageNotifier(SessionTypeEnum sessionType, String account) {
      return null;
    }
  };

  /**
   * Contact data handed to AccountManager, read from the contact and user-info caches.
   */
  private ContactProvider teamInfoProvider = new ContactProvider() {

    @Override
    public int getContactCount() {
      return ContactCache.getInstance().getContactCount();
    }

    @Override
    public List<UserInfo> getUserInfoList() {
      // 所有缓存的用户
      List<NimUserInfo> list = UserInfoCache.getInstance().getAllUserInfo();
      // Copies the cached users into a new list of the wider UserInfo type; an empty cache yields
      // an empty list.
      List<UserInfo> ll = new ArrayList<>(list.size());
      if (!list.isEmpty()) ll.addAll(list);
      return ll;
    }

    @Override
    public String getDisplayName(String account) {
      return UserInfoCache.getInstance().getDisplayName(account);
    }
  };

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    androidx.multidex.MultiDex.install(this);
  }

  /**
   * Order matters: the context is stored first, environment flags come before the other
   * initializers, and initNim runs in every process before initIm's NIMClient.getService calls.
   * The font interceptor and time sync apply in every process.
   */
  @Override
  public void onCreate() {
    androidx.multidex.MultiDex.install(this);
    super.onCreate();
    appContext = this;

    EnvSwitcher.initEnvironment(this);

    initLogging();

    initTracker();

    initAdjust();

    ProcessUtil.getInstance().init(this);
    // Foreground tracking that the moments feed service and RadarService ask before they start.
    com.obvolio.radar.tv.util.BackgroundUtil.getInstance().register(this);

    initNim();

    if (isMainProcess()) {
      initIm();

      ContextHolder.getInstance().init(this);
      AppHelper.getInstance().init(this);

      registerActivityCallbacks();

      initPushInBackground();

      initDownloader();
    }

    // Installs a default custom font for inflated views; layouts can choose a different font with
    // the bound fontPath attribute.
    ViewPump.Builder builder = ViewPump.builder();
    builder.addInterceptor(new CalligraphyInterceptor(
        new CalligraphyConfig.Builder()
            .setDefaultFontPath(getString(R.string.custom_type_face))
            .setFontAttrId(R.attr.fontPath) // 在布局文件中绑定的字体属性
            .build()));
    ViewPump.init(builder.build());

    syncTrueTime();
  }

  /**
   * Sets up attribution tracking in production mode with verbose logging; each listener only logs
   * its result, and every process registers the resume and pause callbacks.
   */
  public void initAdjust() {
    String appToken = AdjustEventTokens.appToken;
    AdjustConfig config = new AdjustConfig(this, appToken, "production");
    config.setLogLevel(LogLevel.VERBOSE);
    config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
      @Override
      public void onAttributionChanged(AdjustAttribution attribution) {
        Log.d("example", "attribution: " + attribution.toString());
      }
    });
    config.setOnEventTrackingSucceededListener(new OnEventTrackingSucceededListener() {
      @Override
      public void onFinishedEventTrackingSucceeded(AdjustEventSuccess eventSuccess) {
        Log.d("example", "success event tracking: " + eventSuccess.toString());
      }
    });
    config.setOnEventTrackingFailedListener(new OnEventTrackingFailedListener() {
      @Override
      public void onFinishedEventTrackingFailed(AdjustEventFailure eventFailure) {
        Log.d("example", "failed event tracking: " + eventFailure.toString());
      }
    });
    config.setOnSessionTrackingSucceededListener(new OnSessionTrackingSucceededListener() {
      @Override
      public void onFinishedSessionTrackingSucceeded(AdjustSessionSuccess sessionSuccess) {
        Log.d("example", "success session tracking: " + sessionSuccess.toString());
      }
    });
    config.setOnSessionTrackingFailedListener(new OnSessionTrackingFailedListener() {
      @Override
      public void onFinishedSessionTrackingFailed(AdjustSessionFailure sessionFailure) {
        Log.d("example", "failed session tracking: " + sessionFailure.toString());
      }
    });
    config.setOnDeeplinkResponseListener(new OnDeeplinkResponseListener() {
      @Override
      public boolean launchReceivedDeeplink(Uri deeplink) {
        Log.d("example", "deeplink to open: " + deeplink);
        // Returning true lets the tracking SDK go on and open the received deep link.
        return true;
      }
    });
    // Lets tracking packages be sent while the app is in the background.
    config.setSendInBackground(true);
    Adjust.onCreate(config);
    registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
  }

  /**
   * Creates and starts the worker thread once, then blocks the caller until the thread reports it
   * is ready; later calls only log the time, which is close to zero.
   */
  public synchronized void initAgora() {
    long time = System.currentTimeMillis();
    if(workerThread == null) {
      workerThread = new WorkerThread(getApplicationContext());
      workerThread.start();
      workerThread.waitForReady();
    }
    long end = System.currentTimeMillis();
    LogUtil.i("App", "init agora time :"+(end - time)+" mills");
  }

  /**
   * Any exception from SDK init is printed and swallowed, so a failure here does not stop the rest
   * of onCreate.
   */
  public void initNim() {
    LoginInfo info = buildLoginInfo();
    try {
      NIMClient.init(this, info, buildSdkOptions());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    com.bumptech.glide.Glide.get(this).clearMemory();
  }

  @Override
  public void onTerminate() {
    super.onTerminate();
  }

  /**
   * Forwards the trim level to the push helper when it has been created, then lets Glide trim its
   * memory cache for the same level.
   */
  @Override
  public void onTrimMemory(int level) {
    if (pushHelper != null) {
      pushHelper.handleTrimMemory(level);
    }

    super.onTrimMemory(level);
    com.bumptech.glide.Glide.get(this).trimMemory(level);
  }

  /**
   * Set to true by the online-status observer on LOGINED; no code in this class sets it back to
   * false.
   */
  public static boolean imLoggedIn=false;

  /**
   * Tells the tracking SDK when any activity resumes or pauses, so it can follow the session.
   */
  private static final class AdjustLifecycleCallbacks implements ActivityLifecycleCallbacks {
    @Override
    public void onActivityResumed(Activity activity) {
      Adjust.onResume();
    }

    @Override
    public void onActivityPaused(Activity activity) {
      Adjust.onPause();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity,
                                            Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
  }

  public BillingClientLifecycle getBillingLifecycle() {
    return BillingClientLifecycle.getInstance(this);
  }
}
