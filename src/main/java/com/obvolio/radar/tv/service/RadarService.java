/*
 * Turns action strings sent to this started service into network requests through NetworkManager,
 * and reports each result back inside the app through package-limited broadcasts, preference
 * writes, or activity launches. Results that must start an activity are handed to the Handler as
 * message 1 (push notification) or 2 (banner), so the launch happens on the main thread; the
 * handler then stops the service. IM login is a chain: ensureImLogin fetches and stores a token
 * and calls loginIm, and failed steps post imLoginRetry to the same Handler, which onDestroy
 * clears. An avatar upload goes on to updateUserAvatar and, when a share path is given, to
 * uploadShareImage. State is shared through App.userInfo, App.imLoggedIn and PrefsUtil keys such
 * as uid, token, im_account and im_token.
 */
package com.obvolio.radar.tv.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.analytics.AdjustUtil;
import com.obvolio.radar.tv.bean.UploadFileResponse;
import com.obvolio.radar.tv.config.KeyNames;
import com.obvolio.radar.tv.data.cache.NetworkManager;
import com.obvolio.radar.tv.dao.GiftInfoDao;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.gift.data.GiftListResult;
import com.obvolio.radar.tv.giftcenter.parse.GiftListParser;
import com.obvolio.radar.tv.im.token.ImTokenConverter;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.presenter.session.AccountManager;
import com.obvolio.radar.tv.presenter.session.im.ImConnection;
import com.obvolio.radar.tv.service.parser.CheckEmailParser;
import com.obvolio.radar.tv.service.parser.UserInfoParser;
import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;
import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;
import com.obvolio.radar.tv.service.bean.GetIMRoomInfo;
import com.obvolio.radar.tv.service.bean.SendPwdEmailInfo;
import com.obvolio.radar.tv.service.format.SessionInitializer;
import com.obvolio.radar.tv.service.format.StreamLauncher;
import com.obvolio.radar.tv.service.log.controller.LogController;
import com.obvolio.radar.tv.service.login.data.CheckEmailInfo;
import com.obvolio.radar.tv.service.login.data.ShareContent;
import com.obvolio.radar.tv.service.parser2.CodeResponseParser;
import com.obvolio.radar.tv.service.parser2.FeaturedItemResponseParser;
import com.obvolio.radar.tv.service.parser2.ImRoomInfoParser;
import com.obvolio.radar.tv.service.parser2.SendPwdEmailParser;
import com.obvolio.radar.tv.service.parser4.ApiResultParser;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.service.userinfo.data.UserInfoData;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.util.BackgroundUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.SubscriptionHub;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class RadarService extends Service {
    /**
     * Created while the service is built, which Android does on the main thread, so messages and
     * posted Runnables run on the main looper. Message 1 comes from handlePushIntent and message 2
     * from handleBannerIntent; obj is the parsed FeaturedItemInfo, and a message whose obj is null
     * is ignored without stopping the service.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Push case: a host with live_status 1 is opened in the stream player; any other
                // status opens MainActivity. In both cases the service then stops itself.
                case 1:
                    if (msg.obj != null){
                        FeaturedItemInfo itemInfo = (FeaturedItemInfo) msg.obj;
                        int liveStats = itemInfo.getLive_status();
                        if (itemInfo != null && liveStats == 1){
                            StreamLauncher.pullStream(RadarService.this, itemInfo);
                        }else {
                            Intent intent = new Intent();
                            intent.setClass(RadarService.this, MainActivity.class);
                            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started
                            // from a service context, and throws without it.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                        stopSelf();
                    }
                    break;
                // Banner case: a host with live_status 1 opens the stream; any other status opens
                // that host's profile by uid, with profile_type 1.
                case 2:
                    if (msg.obj != null){
                        FeaturedItemInfo itemInfo = (FeaturedItemInfo) msg.obj;
                        Intent intent = new Intent();
                        if (itemInfo != null){
                            int liveStats = itemInfo.getLive_status();
                            if (liveStats == 1){
                                StreamLauncher.pullStream(RadarService.this, itemInfo);
                                stopSelf();
                                // Returning here skips the shared launch below, so only the stream
                                // opens; stopSelf has already been called.
                                return;
                            }else {
                                intent = ViewProfileActivity.createUidIntent(RadarService.this, itemInfo.getUid());
                                intent.putExtra("profile_type",1);
                            }
                        }else {
                            intent.setClass(RadarService.this, MainActivity.class);
                        }
                        // Applies to both the profile intent and the MainActivity intent, since
                        // both are started from the service context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        stopSelf();
                    }
                    break;
            }
        }
    };

    // 头像上传失败后的重试次数
    private int uploadRetryCount = 0;

    // Asks for the IM token again after a failure, 5 s later (the pause the IM friend requests
    // take), so an offline device or a refusing server is not asked again at once and without end.
    private final Runnable imLoginRetry = new Runnable() {
        @Override
        public void run() {
            // Starts again from the token request rather than reusing the stored im_token, so each
            // retry uses a token freshly issued by the server.
            ensureImLogin(App.getAppContext());
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Only started use is supported; any bindService call gets this exception, so callers must
        // use startService with one of the actions below.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.info("RadarService", "onCreate");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.info("RadarService", "onDestroy");
        // A pending IM token retry does not outlive the service.
        handler.removeCallbacks(imLoginRetry);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Adds nothing to the superclass; all requests are handled in onStartCommand.
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Android delivers a null intent when it restarts a START_STICKY service after killing it.
        // That case and intents with no action do nothing, and the service stays in sticky mode.
        if (intent == null || intent.getAction() == null) {
            return START_STICKY;
        }
        String action = intent.getAction();
        LogUtil.info("debug_log", "RadarService:onStartCommand: action = "+action);
        // Each branch reads its extras and calls a private method that starts a request with a
        // Callback and returns. Results arrive later in that Callback, not in this method.
        if ("com.obvolio.radar.tv.action_get_user_info".equals(action)) {

            fetchUserInfo();
        } else if ("com.obvolio.radar.tv.action_update_im_token".equals(action)) {
            String imAccount = PrefsUtil.getString(getApplicationContext(), "im_account");
            String imToken = PrefsUtil.getString(getApplicationContext(), "im_token");
            String uid = PrefsUtil.getString(RadarService.this, "uid");
                // Fetches a new IM token and logs in, unless NIM already reports LOGINED.
                ensureImLogin(RadarService.this);
        } else if ("com.obvolio.radar.tv.action_user_enter_room".equals(action)) {

            String rid = intent.getStringExtra("rid");
            enterRoom(rid);
        } else if ("com.obvolio.radar.tv.action_get_room_online".equals(action)) {

            String rid = intent.getStringExtra("rid");
            // The type is fixed at 1, and the room id is forwarded as read, even when the extra is
            // missing and the id is null.
            getRoomOnline(rid, 1);
        } else if ("com.obvolio.radar.tv.action_set_room_online".equals(action)) {

            String rid =  intent.getStringExtra("rid");
            // When the sender omits them, type defaults to 2 and time defaults to 0; both go to
            // reportRoomOnline unchanged.
            int type = intent.getIntExtra("type", 2);
            long currentTime = intent.getLongExtra("time", 0L);
            if (TextUtils.isEmpty(rid)) { // 如果rid为空
                return START_STICKY;
            }
            // This session id is not sent to the server. setRoomOnline copies it into its result
            // broadcast under the same key, so a receiver can match a reply to the report it made.
            String SESSION_ID =  intent.getStringExtra("setRoomOnlie_response_SESSION_ID");
            setRoomOnline(rid, type, currentTime, SESSION_ID);
        } else if ("com.obvolio.radar.tv.action_get_user_coin".equals(action)) {

            String uid = intent.getStringExtra(KeyNames.uidKey);
            fetchUserCoins(uid);
        } else if("com.obvolio.radar.tv.action_setlike".equals(action)){

            String rid = intent.getStringExtra("rid");
            // like_num defaults to 1 when the extra is absent.
            int likeNum = intent.getIntExtra("like_num",1);

            likeRoom(rid,likeNum);

        }
        else if("com.obvolio.radar.tv.action_get_imroomid".equals(action)){

            String rid = intent.getStringExtra("rid");

            fetchImRoomId(rid);


        }
        else if("com.obvolio.radar.tv.action_sendgift".equals(action)){

        }
        else if("com.obvolio.radar.tv.action_get_dictgift".equals(action)){

            // fetchDictGift replaces the whole local gift table, while fetchShareGift only adds to
            // it.
            fetchDictGift();

        }else if("com.obvolio.radar.tv.action_get_share_gift".equals(action)){
            fetchShareGift();
        }
        else if ("com.obvolio.radar.tv.action_headportrait".equals(action)) {
            String filePath = intent.getStringExtra("filePath");
            String shareFilePath = intent.getStringExtra("shareFilePath");
            uploadHeadPortrait(filePath, shareFilePath);
            // The chose_head_portrait flag, keyed by the uid or by the bare prefix when no user is
            // loaded, is set to true before the upload finishes. The upload callbacks later
            // overwrite it with false on a transport failure, or with true on any reply.
            PrefsUtil.putBoolean(getApplicationContext(), "chose_head_portrait"+(App.userInfo != null ? App.userInfo.getUid() : ""), true);
        }else if("com.obvolio.radar.tv.action_share_portrait".equals(action)) {
            String filePath = intent.getStringExtra("filePath");
            // Starts the count at 1. Because retries stop once the count reaches 5, this allows
            // five attempts in all.
            uploadShareImage(filePath, 1);
        }else if("com.obvolio.radar.tv.action_checkemail".equals(action)){

            String register_email = intent.getStringExtra("register_email");
            checkEmail(register_email);

        }
        else if ("com.obvolio.radar.tv.action_register".equals(action)) {

            String email = intent.getStringExtra("register_email");
            String password = intent.getStringExtra("register_password");
            String nick = intent.getStringExtra("register_nick_name");
            String birthday = intent.getStringExtra("register_birthday");
            String sex = intent.getStringExtra("register_gender");
            // platformRegister passes these on to NetworkManager in the order email, password,
            // birthday, gender, nick.
            platformRegister(email, password, nick, birthday, sex);

        }
        else if ("com.obvolio.radar.tv.action_login".equals(action)) {

            String email = intent.getStringExtra("register_email");
            String password = intent.getStringExtra("register_password");
            login(email, password);

        }
        else if ("com.obvolio.radar.tv.action_sendpwd".equals(action)) {

            String email = intent.getStringExtra("register_email");
            sendPwdEmail(email);

        }
        else if ("com.obvolio.radar.tv.action_sendpwd".equals(action)) {

            String email = intent.getStringExtra("register_email");
            sendPwdEmail(email);

        }
        else if ("com.obvolio.radar.tv.action_consume_danmu".equals(action)) {

            String uid = intent.getStringExtra("suid");
            // The consume target is taken from the suid extra, not from the stored uid.
            consumeDanmu(uid);

        }
        else if ("com.obvolio.radar.tv.ACTION_PUSH_NOTIFICATION_START_SERVICE".equals(action)) {
            // Records the push-open event through AdjustUtil, with a fixed event token and the
            // stored uid, before the foreground check, so the event is counted even when nothing
            // is opened.
            AdjustUtil.trackEvent("jvb9aw", PrefsUtil.getString(App.getAppContext(), "uid"));
            // When the app is already in the foreground the push opens nothing. Returning here
            // also skips stopSelfResult, so the service keeps running.
            if (App.inForeground){
                return START_STICKY;
            }
            handlePushIntent(intent);
            // The push, banner and push-connection branches return before stopSelfResult. The
            // service stays alive until the Handler calls stopSelf after a successful host lookup.
            return START_STICKY;
        }
        else if ("com.obvolio.radar.tv.ACTION_BANNER_START_SERVICE".equals(action)) {
            handleBannerIntent(intent);
            return START_STICKY;
        }
        else if ("com.obvolio.radar.tv.ACTION_PUSH_CONN_START_SERVICE".equals(action)) {
            // The push-connection action reuses the banner path, so it reads banner_watch_stremer
            // and ends in message 2.
            handleBannerIntent(intent);
            return START_STICKY;
        }
        // Every other action, including unknown and empty ones, asks to stop here. stopSelfResult
        // stops the service only when startId is the latest start request, so a newer request
        // keeps it running while its callbacks are pending.
        stopSelfResult(startId);

        return START_STICKY;
    }

    /**
     * Reads the host uid from notification_custom_message, where -1 means absent and ends the
     * method. It looks the host up and posts message 1 with the parsed result, so the launch runs
     * on the Handler's main thread rather than in the HTTP callback.
     */
    private void handlePushIntent(Intent intent){
        try {
            int streamerId = intent.getIntExtra("notification_custom_message", -1);
            LogUtil.debug("debug_log", "RadarService--> 消息推送 主播 uid = " + streamerId);
            if (streamerId == -1) {
                return;
            }
            NetworkManager.getHostInfoById(RadarService.this, streamerId, new Callback() {
                // A failed lookup does nothing, so neither an activity launch nor stopSelf follows
                // from it.
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Only a reply with a successful HTTP status has its body read; in OkHttp,
                    // string() also closes the body. Any other reply is closed here so its
                    // connection is released.
                    if (response != null && response.isSuccessful()) {
                        String json = response.body().string();
                        LogUtil.debug("debug_log", "RadarService-->获取主播信息  返回结果 =" + json);
                        FeaturedItemInfo itemInfo = FeaturedItemResponseParser.parse(json);
                        handler.obtainMessage(1, itemInfo).sendToTarget();
                    } else if (response != null) {
                        response.close();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Uploads the file as multipart field fileData, named fb_ plus the current uid. It retries on
     * an Rx error or on a reply whose state is false, rebuilding the request from the file each
     * time. Nothing is broadcast, so callers learn nothing of the outcome.
     */
    private void uploadShareImage(final String filePath, final int retryCount){

        File file = new File(filePath);
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part parts = MultipartBody.Part.createFormData("fileData", file.getName(), requestBody);

        // With no loaded user there is no uid for the upload name, so nothing is sent and no retry
        // is scheduled.
        if (App.userInfo == null){
            return;
        }
        // SchedulerTransformer sets the threads for the request and its callbacks before subscribe
        // starts the upload.
        ObvoLioApi.ApiClient.getService()
                .uploadShareImage(NetworkManager.uploadUrl, "jpg", "fb_" + App.userInfo.getUid(), "png", parts)
                .compose(new SchedulerTransformer())
                .subscribe(new rx.Subscriber<UploadFileResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Worked example: a chain started at 1 fails through counts 1, 2, 3, 4 and
                        // 5. The attempt at count 5 fails the check 5 < 5, so it is the last
                        // attempt.
                        if (retryCount < 5) {
                            uploadShareImage(filePath, retryCount + 1);
                        }
                    }

                    @Override
                    public void onNext(UploadFileResponse uploadFileResponse) {
                        // A delivered reply with state false counts as a failure and uses the same
                        // retry budget as onError. A reply with state true ends the chain.
                        if (!uploadFileResponse.isState()) {
                            if (retryCount < 5) {
                                uploadShareImage(filePath, retryCount + 1);
                            }
                        }
                    }
                });

    }

    /**
     * Loads the current user's profile, passing an empty uid and type 1. It stores the profile in
     * App.userInfo, runs SessionInitializer, and caches the avatar URL under user_image_url. A
     * parse error is caught and printed; on a transport failure App.userInfo is left unchanged.
     */
    private void fetchUserInfo() {
        NetworkManager.queryUserInfo(getApplicationContext(), "", 1, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.debug("debug_log", "RadarService--> 获取用户信息 返回结果失败= " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                LogUtil.debug("debug_log", "RadarService--> 获取用户信息 返回结果= " + data);
                try {
                    UserInfoData userInfoData = ApiResultParser.parseResult(data);
                    App.userInfo = userInfoData.getUserInfo();
                    SessionInitializer.init(App.getAppContext());
                    String userImgUrl = userInfoData.getUserInfo().getUserimg();
                    PrefsUtil.putString(RadarService.this, "user_image_url", userImgUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Android O added limits on starting services from the background. From O on, the method
     * returns true only when BackgroundUtil says the app is not in the background; earlier
     * versions always return true.
     */
    public static boolean isAllowedInBackground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            return !BackgroundUtil.getInstance()
                .isInBackground();
        }else {
            return true;
        }
    }

    /**
     * Passes the fixed value 10001 and uid to NetworkManager.consume. Any reply body, success or
     * error, is broadcast under cosume; only a transport failure sends nothing.
     */
    private void consumeDanmu(String uid){

        NetworkManager.consume( this,10001, uid, new Callback() {


            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.debug("debug_log", "RadarService-->consume error:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                final String res = response.body().string();
                LogUtil.debug("debug_log", "RadarService-->consume res:" + res);
                Intent intent = new Intent("com.obvolio.radar.tv.BROADCASTRECEIVER_COMSUME_SUCCESS");
                intent.putExtra("cosume", res);
                // setPackage limits delivery to receivers inside this app. Each broadcast in this
                // class does the same.
                intent.setPackage(getPackageName());
                sendBroadcast(intent);

            }
        });

    }

    /**
     * Sends email and password to the login endpoint. A reply with state true carries the session,
     * which UserInfoParser reads into a ShareContent.
     */
    private void login(String email, String password){

        NetworkManager.platformLogin( this,email, password, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.debug("debug_log", "RadarService-->platformLogin error:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                final String res = response.body().string();
                LogUtil.debug("debug_log", "RadarService-->platformLogin res:" + res);
                if (TextUtils.isEmpty(res)) {
                    return;
                }

                CodeResponseDataInfo codeResponseDataInfo = CodeResponseParser.parse(res);
                if (codeResponseDataInfo != null && codeResponseDataInfo.isState()){
                    // The session is stored under these keys: getLinkUrl goes to token, getTitle
                    // to uid, and getImageUrl to user_name. Code that reads those keys depends on
                    // this mapping.
                    ShareContent shareContent = UserInfoParser.parse(codeResponseDataInfo.getData());
                    PrefsUtil.putString(getApplicationContext(),"token",shareContent.getLinkUrl());
                    PrefsUtil.putString(getApplicationContext(),"uid",shareContent.getTitle());
                    PrefsUtil.putString(getApplicationContext(),"user_name",shareContent.getImageUrl());
                }
                // The result broadcast is sent for both success and failure replies, with no
                // result for a reply that does not parse. Only an empty body suppresses it.
                Intent intent = new Intent("com.obvolio.radar.tv.BROADCASTRECEIVER_GET_LOGIN_SUCCESS");
                intent.putExtra("login", codeResponseDataInfo);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);

            }
        });

    }

    /**
     * Same lookup as handlePushIntent, but it reads the host uid from banner_watch_stremer and
     * posts message 2. Message 2 opens either the stream or the host's profile.
     */
    private void handleBannerIntent(Intent intent) {
        LogUtil.debug("debug_log", "RadarService--> onStartCommand()");
        try {
            int streamerId = intent.getIntExtra("banner_watch_stremer", -1);
            if (streamerId == -1) {
                return;
            }
            NetworkManager.getHostInfoById(RadarService.this, streamerId, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response != null && response.isSuccessful()) {
                        String json = response.body().string();
                        LogUtil.debug("debug_log", "RadarService-->获取主播信息  返回结果 =" + json);
                        FeaturedItemInfo itemInfo = FeaturedItemResponseParser.parse(json);
                        handler.obtainMessage(2, itemInfo).sendToTarget();
                    } else if (response != null) {
                        response.close();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Requests the full gift list ('all') and sends the stored gift_version. On a reply with state
     * true and a successful result, the returned version string, taken from the result's message,
     * replaces gift_version only when it is non-empty. A non-empty gift list then rebuilds the
     * local table, while an empty or missing list leaves the table as it was.
     */
    private void fetchDictGift(){

        NetworkManager.getGiftDictForUser( this, "all", PrefsUtil.getString(getApplication(), "gift_version"), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.debug("debug_log", "RadarService-->dictGift:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                final String res = response.body().string();
                LogUtil.debug("debug_log", "RadarService-->dictGift: res" + res);
                CodeResponseDataInfo codeResponseDataInfo = CodeResponseParser.parse(res);

                if(codeResponseDataInfo != null && codeResponseDataInfo.isState()) {
                    GiftListResult giftListResult = GiftListParser.parseGiftList(codeResponseDataInfo.getData());
                    if (giftListResult != null && giftListResult.isSuccess()) {
                        String gift_version = giftListResult.getMessage();
                        if(!TextUtils.isEmpty(gift_version)) {
                            PrefsUtil.putString(getApplicationContext(), "gift_version", gift_version);
                        }
                        List<GiftItemInfo> giftItemInfos = giftListResult.getGifts();
                        if(giftItemInfos != null && giftItemInfos.size() > 0) {
                            GiftInfoDao giftInfoDao = new GiftInfoDao(getApplicationContext());
                            // clearAll runs before the saves, so gifts missing from this list do
                            // not remain in the table.
                            giftInfoDao.clearAll();
                            for (int i = 0; i < giftItemInfos.size(); i++) {
                                giftInfoDao.save(giftItemInfos.get(i));
                            }

                        }

                    }

                }
            }

        });

    }

    /**
     * Requests the '99' gift list using the stored gift_version. The returned version is written
     * to share_gift_version, not gift_version.
     */
    private void fetchShareGift(){

        NetworkManager.getGiftDictForUser( this, "99", PrefsUtil.getString(getApplication(), "gift_version"), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.debug("debug_log", "RadarService-->dictGift:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                final String res = response.body().string();
                LogUtil.debug("debug_log", "RadarService-->dictGift: res" + res);
                CodeResponseDataInfo codeResponseDataInfo = CodeResponseParser.parse(res);

                if(codeResponseDataInfo != null && codeResponseDataInfo.isState()) {
                    GiftListResult giftListResult = GiftListParser.parseGiftList(codeResponseDataInfo.getData());
                    if (giftListResult != null && giftListResult.isSuccess()) {
                        String gift_version = giftListResult.getMessage();
                        if(!TextUtils.isEmpty(gift_version)) {
                            PrefsUtil.putString(getApplicationContext(), "share_gift_version", gift_version);
                        }
                        List<GiftItemInfo> giftItemInfos = giftListResult.getGifts();
                        if(giftItemInfos != null && giftItemInfos.size() > 0) {
                            GiftInfoDao giftInfoDao = new GiftInfoDao(getApplicationContext());
                            // Saves without clearAll, so these gifts are added to whatever
                            // fetchDictGift stored.
                            for (int i = 0; i < giftItemInfos.size(); i++) {
                                giftInfoDao.save(giftItemInfos.get(i));
                            }

                        }

                    }

                }
            }

        });

    }

    /**
     * Sends likeNum likes for room rid. The reply is only logged and nothing is broadcast.
     */
    private void likeRoom(String rid,int likeNum){
        NetworkManager.likeHost(this, rid, likeNum, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.debug("debug_log", "RadarService--> like失败= " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                LogUtil.debug("debug_log", "RadarService--> like成功= " + data);
                if(TextUtils.isEmpty(data)){
                }
            }
        });
    }

    /**
     * Broadcasts the parsed GetIMRoomInfo under get_imroomid only when the reply has state true. A
     * transport failure or a reply with state false sends nothing, so a listener gets no reply in
     * those cases.
     */
    private void fetchImRoomId(String rid){

        NetworkManager.getRoomId( this, rid, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.debug("debug_log", "RadarService-->getImRoomId:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                final String res = response.body().string();
                LogUtil.debug("debug_log", "RadarService-->getImRoomId:" + res);
                CodeResponseDataInfo codeResponseDataInfo = CodeResponseParser.parse(res);

                if(codeResponseDataInfo != null && codeResponseDataInfo.isState()) {
                    GetIMRoomInfo getIMRoomInfo = ImRoomInfoParser.parse(codeResponseDataInfo.getData());
                    Intent intent = new Intent("com.obvolio.radar.tv.BROADCASTRECEIVER_GET_IMROOMIDE");
                    intent.putExtra("get_imroomid", getIMRoomInfo);
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                }
            }

        });

    }

    /**
     * Follows the login flow. An empty body returns silently. A reply with state true stores token
     * and uid, but not user_name. Any non-empty body then broadcasts the parsed reply, which is
     * null when parsing fails.
     */
    private void platformRegister(String email, String password,String nick,String birthday,String gender){

        // NetworkManager takes nick last, after birthday and gender.
        NetworkManager.platformRegister( getApplicationContext(),email, password,birthday,gender,nick, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.debug("debug_log", "RadarService-->platformRegister error:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                final String res = response.body().string();
                LogUtil.debug("debug_log", "RadarService-->platformRegister success:" + res);
                if (TextUtils.isEmpty(res)) {
                    return;
                }
                CodeResponseDataInfo codeResponseDataInfo = CodeResponseParser.parse(res);
                if (codeResponseDataInfo != null && codeResponseDataInfo.isState()){
                    ShareContent shareContent = UserInfoParser.parse(codeResponseDataInfo.getData());
                    PrefsUtil.putString(getApplicationContext(),"token",shareContent.getLinkUrl());
                    PrefsUtil.putString(getApplicationContext(),"uid",shareContent.getTitle());
                }
                Intent intent = new Intent("com.obvolio.radar.tv.BROADCASTRECEIVER_REGISTER_SUCCESS");
                intent.putExtra("register", codeResponseDataInfo);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);

            }
        });

    }

    /**
     * Broadcasts an 'uploading imgege' result first, then uploads the file as temp.jpg. On a
     * transport failure it broadcasts upload_failue, sets the chose_head_portrait flag to false,
     * and may run the whole method again, which sends the uploading broadcast once more.
     */
    private void uploadHeadPortrait(final String file_path, final String share_file_path) {
        Intent intent = new Intent("com.obvolio.radar.tv.BRAODCASTRECEIVER_UPLOAD_HEAD_RESULT");
        intent.putExtra("type", "uploading imgege");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        LogUtil.debug("debug_log", "RadarService-->上传图片");
        NetworkManager.uploadToUrl(file_path, "jpg", "temp.jpg", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.debug("debug_log", "RadarService图片上传失败=" + e);
                Intent intent = new Intent("com.obvolio.radar.tv.BRAODCASTRECEIVER_UPLOAD_HEAD_RESULT");
                intent.putExtra("type", "upload_failue");
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
                PrefsUtil.putBoolean(getApplicationContext(), "chose_head_portrait"+(App.userInfo != null ? App.userInfo.getUid() : ""), false);
                // uploadRetryCount is never reset in this class. The limit of three retries (while
                // the count is 0, 1 or 2) is therefore shared by every avatar upload for the life
                // of the service.
                if (uploadRetryCount < 3) {
                    uploadHeadPortrait(file_path, share_file_path);
                    uploadRetryCount++;
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resBody = response.body().string();
                LogUtil.debug("debug_log", "RadarService-->头像上传成功  返回结果" + resBody);
                // The flag becomes true on any HTTP reply, before state is checked, so a reply
                // with state false also leaves it true.
                PrefsUtil.putBoolean(getApplicationContext(), "chose_head_portrait"+(App.userInfo != null ? App.userInfo.getUid() : ""), true);
                try {
                    JSONObject jsonObject = new JSONObject(resBody);
                    boolean state = jsonObject.getBoolean("state");
                    // A reply with state false sends no result broadcast. Only a JSON error,
                    // including a missing state field, sends upload_failue.
                    if (state) {
                        String headAddress = jsonObject.getString("data");
                        LogUtil.debug("debug_log", "RadarService-->头像上传地址 = " + headAddress);
                        Intent intent = new Intent("com.obvolio.radar.tv.BRAODCASTRECEIVER_UPLOAD_HEAD_RESULT");
                        intent.putExtra("type", "upload_success");
                        intent.putExtra("headAddress", headAddress);
                        intent.setPackage(getPackageName());
                        sendBroadcast(intent);
                        updateUserAvatar(headAddress);
                        if (!TextUtils.isEmpty(share_file_path)) {
                            // The share image upload starts only after the avatar upload has
                            // succeeded, and it has its own five-attempt budget in
                            // uploadShareImage.
                            uploadShareImage(share_file_path, 1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.info("debug_log", "RadarService--> Exception =" + e);
                    Intent intent = new Intent("com.obvolio.radar.tv.BRAODCASTRECEIVER_UPLOAD_HEAD_RESULT");
                    intent.putExtra("type", "upload_failue");
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * Sends the email through NetworkManager.getDictGift. Any non-empty body is parsed by
     * CheckEmailParser and broadcast, even when the result is null; an empty body or a transport
     * failure sends nothing.
     */
    private void checkEmail(String email){

        NetworkManager.getDictGift( this, email, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.debug("debug_log", "RadarService-->checkEmail:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                final String  res = response.body().string();
                LogUtil.debug("debug_log", "RadarService-->checkEmail:" + res);
                if (TextUtils.isEmpty(res)) {
                    return;
                }
                CheckEmailInfo checkEmailInfo = CheckEmailParser.parse(res);
                Intent intent = new Intent("com.obvolio.radar.tv.BROADCASTRECEIVER_CHECKEMAIL_SUCCESS");
                intent.putExtra("checkemail", checkEmailInfo);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);

            }

        });

    }


    /**
     * Saves headAddress as the profile image, passing empty strings for the other arguments to
     * modifyUserInfo. The outcome is broadcast under BRAODCASTRECEIVER_UPLOAD_HEAD_RESULT, the
     * same action uploadHeadPortrait uses, with type modify_success or modify_failure.
     */
    private void updateUserAvatar(final String headAddress) {
        NetworkManager.modifyUserInfo(this, "", "", "", headAddress, "",  new Callback(){

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.debug("debug_log", "RadarService-->修改用户头像 onFailure=" + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resBody = response.body().string();
                LogUtil.debug("debug_log", "RadarService-->修改用户头像  结果=" + resBody);
                try {
                    JSONObject jsonObject = new JSONObject(resBody);
                    boolean state = jsonObject.getBoolean("state");
                    // optInt returns 0 when code is absent. getBoolean above throws when state is
                    // absent, which falls into the catch and sends no broadcast.
                    int code = jsonObject.optInt("code");
                    Intent intent = new Intent("com.obvolio.radar.tv.BRAODCASTRECEIVER_UPLOAD_HEAD_RESULT");
                    if (state) {
                        intent.putExtra("type", "modify_success");
                        // On success, the method records when the change happened, updates the
                        // in-memory user if one is loaded, notifies subscribers of
                        // event_change_main_user_image, caches the new URL, and clears the stored
                        // instagram share path.
                        long modifyUserImgTimestamp = System.currentTimeMillis();
                        PrefsUtil.putLong(RadarService.this, "modify_userimg_timestamps", modifyUserImgTimestamp);
                        if (App.userInfo != null) {
                            App.userInfo.setUserimg(headAddress);
                        }
                        SubscriptionHub.getInstance()
                                .post("event_change_main_user_image", Boolean.valueOf(true));
                        PrefsUtil.putString(RadarService.this, "user_image_url", headAddress);
                        LogUtil.debug("debug_log", "RadarService -->设置用户头像 = " + (App.userInfo != null ? App.userInfo.getUserimg() : null));
                        PrefsUtil.putString(RadarService.this, "share_user_image_instagram_file_path", "");
                    } else {
                        intent.putExtra("type", "modify_failure");
                        intent.putExtra("error_response_code", code);
                    }
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    /**
     * Broadcasts the parsed SendPwdEmailInfo only when the body is non-empty and parses to
     * non-null. Unlike login, nothing is sent in any other case, including a transport failure.
     */
    private void sendPwdEmail(String email) {

        NetworkManager.sendPwdEmail( RadarService.this, email, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.debug("debug_log", "RadarService-->sendPwdEmail error:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                final String  res = response.body().string();
                LogUtil.debug("debug_log", "RadarService-->sendPwdEmail res:" + res);

                if (TextUtils.isEmpty(res)) {
                    return;
                }

                SendPwdEmailInfo sendPwdEmailInfo = SendPwdEmailParser.parse(res);
                if (sendPwdEmailInfo == null) return;
                Intent intent = new Intent("com.obvolio.radar.tv.BROADCASTRECEIVER_SENDPWD_SUCCESS");
                intent.putExtra("sendpwd", sendPwdEmailInfo);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);

            }
        });
    }

    /**
     * Reports presence in room rid with the given type and client time. Each reply that is read,
     * and each transport failure, ends in one ACTION_BROADCASTRECEIVER_SET_ROOM_ONLINE broadcast.
     */
    private void setRoomOnline(String rid, int type, long currentTime, final String SESSION_ID){
        LogUtil.debug("debug_log", "RadarService--> setRoomOnline房间内上报提交= rid:"+rid+"  type:"+type+"  sessionId:"+SESSION_ID);
        NetworkManager.reportRoomOnline(this, rid, type, currentTime, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.debug("debug_log", "RadarService--> setRoomOnline房间内上报返回结果失败= " + e.getMessage());
                notifyResult(false, null);
                // Timeouts are also sent to Crashlytics Answers as a custom event. Other IO errors
                // are only logged and broadcast.
                if (e instanceof SocketTimeoutException) {
                    Answers.getInstance()
                            .logCustom(new CustomEvent("Fabric Set Room Online")
                                    .putCustomAttribute("state", "Set Room Online Time Out"));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                LogUtil.debug("debug_log", "RadarService--> setRoomOnline房间内上报返回结果= " + data);
                if (data == null) {
                    notifyResult(false, null);
                } else {
                    // A reply counts as delivered whatever its content, so the receiver must read
                    // the body to learn whether the server accepted the report.
                    notifyResult(true, data);
                }
            }

            // Always carries SESSION_ID back unchanged, along with the raw data (null on failure)
            // and the result flag.
            private void notifyResult(boolean result, String data) {
                Intent intent = new Intent("com.obvolio.radar.tv.ACTION_BROADCASTRECEIVER_SET_ROOM_ONLINE");
                intent.putExtra("setRoomOnlie_response_data", data);
                intent.putExtra("setRoomOnlie_response_result", result);
                intent.putExtra("setRoomOnlie_response_SESSION_ID", SESSION_ID);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
            }
        });
    }

    /**
     * Broadcasts the raw online-count body under getRoomOnlie_response_data. A transport failure
     * is only logged, so no broadcast follows.
     */
    private void getRoomOnline(String rid, int type){
        NetworkManager.getRoomOnlineCount(this, rid, type, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.debug("debug_log", "RadarService--> 房间内在线人数返回结果失败= " + e.getMessage());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                LogUtil.debug("debug_log", "RadarService--> 房间内在线人数返回结果= " + data);
                Intent intent = new Intent("com.obvolio.radar.tv.ACTION_BROADCASTRECEIVER_GET_ROOM_ONLINE");
                intent.putExtra("getRoomOnlie_response_data", data);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
            }
        });
    }

    /**
     * NetworkManager.getUserCoins receives only the context. The raw reply is broadcast under
     * get_user_coin_response_data, and a transport failure sends nothing.
     */
    private void fetchUserCoins(String uid) {
        NetworkManager.getUserCoins(this, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.debug("debug_log", "RadarService--> 获取用户coins失败= " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                LogUtil.debug("debug_log", "RadarService--> 获取用户coins 结果= " + data);
                if (data == null) {
                    return;
                }
                Intent intent = new Intent("com.obvolio.radar.tv.ACTION_BROADCASTRECEIVER_GET_USER_COIN");
                intent.putExtra("get_user_coin_response_data", data);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
            }
        });
    }
    /**
     * Uses the Application as the context for the request. The raw reply is broadcast under
     * watch_response_data, and failures are only logged.
     */
    private void enterRoom(String rid) {
        NetworkManager.enterRoom(getApplication(), rid, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.debug("debug_log", "RadarService--> 用户进入房间 返回结果失败= " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                LogUtil.debug("debug_log", "RadarService--> 用户进入房间 返回结果= " + data);
                Intent intent = new Intent("com.obvolio.radar.tv.ACTION_BROADCASTRECEIVER_USER_ENTER_ROOM");
                intent.putExtra("watch_response_data", data);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
            }
        });
    }
    private void ensureImLogin(final Context context) {
        // Nothing happens when NIM already reports LOGINED. A network failure or a non-success
        // reply calls ensureImLogin again 5 s later. An empty token or a JSON error ends the
        // attempt without a retry.
        if (NIMClient.getStatus() != StatusCode.LOGINED) {
            NetworkManager.getImToken(context, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.debug("debug_log", "RadarService--> 获取IM Token 错误=" + e.getMessage());
                    handler.postDelayed(imLoginRetry, 5000);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String data = response.body().string();
                    LogUtil.debug("debug_log", "RadarService--> 获取IM Token 返回结果=" + data);
                    CodeResponseDataInfo codeResponseDataInfo = CodeResponseParser.parse(data);
                    // The reply's data field is itself a JSON string that holds the token and the
                    // IM uid.
                    if (codeResponseDataInfo != null && codeResponseDataInfo.isState()) {
                        String token = codeResponseDataInfo.getData();
                        if (TextUtils.isEmpty(token)) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(token);
                            String first_token = jsonObject.getString("token");
                            String im_account = jsonObject.getString("uid");
                            // The server's token goes through ImTokenConverter, and the converted
                            // value, not the raw one, is stored as im_token and used for login.
                            String im_token = ImTokenConverter.convert(getApplicationContext(), first_token);
                            LogUtil.debug("debug_log",  "RadarService获取IM Token 返回结果 im_account = " + im_account);
                            PrefsUtil.putString(RadarService.this, "im_account", im_account);
                            PrefsUtil.putString(context, "im_token", im_token);
                            loginIm(im_account, im_token);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        handler.postDelayed(imLoginRetry, 5000);
                    }
                }
            });
        }
    }
    /**
     * Logs into NIM with the account and token, and receives the outcome in a RequestCallback. On
     * success it stores the account and token again from the returned LoginInfo, sets
     * App.imLoggedIn, broadcasts BROADCASTRECEIVER_IM_LOGIN_SUCCESS, hands the account to
     * AccountManager and calls ImConnection.connect. The failure and exception paths both log
     * timing to LogController.
     */
    public void loginIm(final String account, String token) {
        LoginInfo info = new LoginInfo(account, token);
        RequestCallback callback = new RequestCallback<LoginInfo>() {
            // Set when the callback object is built, just before login is called, so endTime minus
            // startTime gives the login's duration in milliseconds.
            long startTime = System.currentTimeMillis();

            @Override
            public void onSuccess(LoginInfo param) {
                LogUtil.debug("debug_log", "RadarService-->IM 云信登录成功im_account = " + param.getAccount());
                PrefsUtil.putString(RadarService.this, "im_account", param.getAccount());
                PrefsUtil.putString(RadarService.this, "im_token", param.getToken());
                App.imLoggedIn = true;
                Intent loginIntent = new Intent("com.obvolio.radar.tv.BROADCASTRECEIVER_IM_LOGIN_SUCCESS");
                loginIntent.setPackage(getPackageName());
                sendBroadcast(loginIntent);
                AccountManager.setImAccount(param.getAccount());
                ImConnection.connect();

            }

            @Override
            public void onException(Throwable exception) {
                // An exception does not post imLoginRetry, so no further login attempt follows
                // from this path.
                LogUtil.info("RadarService", "云信异常 onException" + exception.getMessage());
                long endTime = System.currentTimeMillis();
                // Logs fixed tags with the start, end and elapsed times in milliseconds, -1 in the
                // result-code slot, and the account.
                LogController.getInstance().log("4.3.0", "doLogin", startTime + "",
                        endTime + "", (endTime - startTime) + "", "-1", "onException" + account, "YX", "");
            }

            @Override
            public void onFailed(int i) {
                LogUtil.debug("debug_log", "RadarService-->云信登录失败 onFailed i =" + i);
                // A failed login goes back to fetching a fresh token, 5 s later. ensureImLogin
                // skips this if the status is already LOGINED.
                handler.postDelayed(imLoginRetry, 5000);
                long endTime = System.currentTimeMillis();
                // The NIM failure code i goes in the slot where onException writes -1.
                LogController.getInstance().log("4.3.0", "doLogin", startTime + "",
                        endTime + "", (endTime - startTime) + "", i + "", "onFailed" + account, "YX", "");
            }
        };
        // login returns at once with a future. setCallback attaches the callback, which NIM calls
        // when the attempt ends.
        AbortableFuture<LoginInfo> future = NIMClient.getService(AuthService.class).login(info);
        future.setCallback(callback);
    }
}
