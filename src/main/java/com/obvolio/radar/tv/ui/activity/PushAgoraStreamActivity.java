/*
 * Runs the broadcaster's side of a live stream: a topic form starts the stream through a
 * push-stream service, then the streaming overlay replaces it, the RTC channel is joined and the
 * video is published to an RTMP address. Service results arrive on one Handler, keyed by
 * message.what, and replies from a background service arrive as broadcasts through
 * PushStreamReceiver. Both paths write the same fields: roomId, imRoomId, channelId, the fragments
 * and the report executor. The executor repeats room-online reports, and each reply drives guest
 * syncing, ban and end handling. Battle and link-mic modes add remote video views and a
 * cross-channel relay, gift messages start animations and a notice banner, and onDestroy releases
 * receivers, services, subscriptions and the executor.
 */
package com.obvolio.radar.tv.ui.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.common.ConnectionResult;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.api.filter.SensitiveWordFilter;
import com.obvolio.radar.tv.api.network.NetworkUtils;
import com.obvolio.radar.tv.bean.LianMaiInfo;
import com.obvolio.radar.tv.bean.RelationResponse;
import com.obvolio.radar.tv.bean.guest.GuestResponse;
import com.obvolio.radar.tv.config.NumericConfig;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.im.data.CustomMessageInfo;
import com.obvolio.radar.tv.im.data.UpgradeNotice;
import com.obvolio.radar.tv.battle.model.UserInfo2;
import com.obvolio.radar.tv.m.share.SharePresenter;
import com.obvolio.radar.tv.m.share.ShareView;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.SuccessCheckTransformer;
import com.obvolio.radar.tv.service.RadarService;
import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;
import com.obvolio.radar.tv.service.bean.TimeStamp;
import com.obvolio.radar.tv.service.bean.ContributionSummary;
import com.obvolio.radar.tv.service.bean.GetIMRoomInfo;
import com.obvolio.radar.tv.service.bean.OnlineMember;
import com.obvolio.radar.tv.service.format.Navigator;
import com.obvolio.radar.tv.service.format.StreamLauncher;
import com.obvolio.radar.tv.service.format.UserInfoViews;
import com.obvolio.radar.tv.service.location.client.LocationTracker;
import com.obvolio.radar.tv.service.geo.listener.ConnectionFailureListener;
import com.obvolio.radar.tv.service.geo.listener.LocationUpdateListener;
import com.obvolio.radar.tv.service.gift.loader.GiftDictionaryLoader;
import com.obvolio.radar.tv.service.location.googlelocate.beam.LocationInfo;
import com.obvolio.radar.tv.service.parser2.CodeResponseParser;
import com.obvolio.radar.tv.service.parser2.CoinResponseParser;
import com.obvolio.radar.tv.service.parser2.RoomStatusParser;
import com.obvolio.radar.tv.service.presenter2.PushStreamService;
import com.obvolio.radar.tv.service.model.EndPushStreamResult;
import com.obvolio.radar.tv.service.model.StartPushStreamResult;
import com.obvolio.radar.tv.service.relation.impl.RelationshipService;
import com.obvolio.radar.tv.service.relation.model.RelationInfo;
import com.obvolio.radar.tv.service.request.RoomManager;
import com.obvolio.radar.tv.service.m.ShareHelper;
import com.obvolio.radar.tv.service.m.ShareWayDialog;
import com.obvolio.radar.tv.service.m.ShareWayListener;
import com.obvolio.radar.tv.service.stream.model.EndPushStreamInfo;
import com.obvolio.radar.tv.service.stream.model.StartPushStreamInfo;
import com.obvolio.radar.tv.service.stream.model.StreamRoomInfo;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.service.userinfo.data.ChangeFollowStateData;
import com.obvolio.radar.tv.service.userinfo.data.StateFlagsData;
import com.obvolio.radar.tv.service.userinfo.data.UserInfoData;
import com.obvolio.radar.tv.ui.activity.me.RechargeStarCoinActivity;
import com.obvolio.radar.tv.ui.activity.me.RecordsActivity;
import com.obvolio.radar.tv.ui.animation.BoxAnimation;
import com.obvolio.radar.tv.ui.animation.GiftUtil;
import com.obvolio.radar.tv.ui.animation.ae.AELottieView;
import com.obvolio.radar.tv.ui.animation.bean.AnimationTarget;
import com.obvolio.radar.tv.ui.animation.bean.GiftAnimation;
import com.obvolio.radar.tv.ui.animation.factory.GiftAnimationFactory;
import com.obvolio.radar.tv.ui.animation.plane.UAVplane;
import com.obvolio.radar.tv.ui.animation.plane.listener.AnimationListener;
import com.obvolio.radar.tv.ui.animation.turnplate.TurntableView;
import com.obvolio.radar.tv.ui.animation.valentine.ValentineHeart;
import com.obvolio.radar.tv.ui.dialog.NoTitleTwoButtonDialog;
import com.obvolio.radar.tv.ui.dialog.OneButtonDialog;
import com.obvolio.radar.tv.ui.dialog.TwoButtonDialog;
import com.obvolio.radar.tv.ui.fragment.BannedActivity;
import com.obvolio.radar.tv.ui.fragment.audio.AudioLiveFragment;
import com.obvolio.radar.tv.ui.fragment.battle.BattleStreamFragment;
import com.obvolio.radar.tv.ui.fragment.miniprofile.MiniCardDialogFragment;
import com.obvolio.radar.tv.ui.fragment.pushstream.EditLiveTopicFragment;
import com.obvolio.radar.tv.ui.fragment.pushstream.MiniCardFragment;
import com.obvolio.radar.tv.ui.fragment.pushstream.PushStreamFragment;
import com.obvolio.radar.tv.ui.fragment.viewergift.ViewerAndGiftFragment;
import com.obvolio.radar.tv.ui.handler.BaseHandler;
import com.obvolio.radar.tv.ui.view.ContinuousGiftsView;
import com.obvolio.radar.tv.ui.view.UserUpgradeView;
import com.obvolio.radar.tv.ui.view.gesture.SwipeGestureListener;
import com.obvolio.radar.tv.ui.view.gift.GiftNoticeView;
import com.obvolio.radar.tv.util.ActivityNavigator;
import com.obvolio.radar.tv.util.DensityUtils;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.KeyboardUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.SessionUtil;
import com.obvolio.radar.tv.util.StringUtility;
import com.obvolio.radar.tv.util.SubscriptionHub;
import com.obvolio.radar.tv.util.ToastUtil;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.obvolio.radar.tv.util.im.Relationship;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import io.agora.openlive.model.UserInfo;
import io.agora.openlive.model.VideoViewInfo;
import io.agora.openlive.ui.GridVideoViewContainer;
import io.agora.openlive.ui.LianmaiBaseActivity;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.ChannelMediaRelayConfiguration;
import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * The class implements many listener interfaces so that the fragments, dialogs and share presenter
 * all call back into this one object. Fields this class uses without declaring them (worker(),
 * rtcEngine(), slice, mUidsList, anchorUid, liveType, battleViewModel, liveStreamViewModel,
 * mGridVideoViewContainer) are inherited from its base class.
 */
public class PushAgoraStreamActivity extends LianmaiBaseActivity implements PushStreamFragment.PushActionListener,
        EditLiveTopicFragment.LiveTopicActionListener, MiniCardFragment.MiniCardActionListener, ShareView,
        SharedPreferences.OnSharedPreferenceChangeListener,
        com.obvolio.radar.tv.ui.fragment.pullstream.MiniCardFragment.OnActionListener, ShareWayListener,
        MiniCardDialogFragment.MiniCardListener, RoomContract.RoomStateView {
    /**
     * Static, so every instance shares it; a successful start response overwrites it with the push
     * URL the server returns.
     */
    public static String currentPushUrl = "rtmp://live.stream-origin.example/mytv/test";
    private SharePresenter sharePresenter;
    private ShareWayDialog shareWayDialog;
    private String topic;
    private ViewerAndGiftFragment viewerGiftFragment;
    private View viewerGiftContainer;
    /**
     * Each rx observable field is registered with SubscriptionHub under an event name, and
     * onDestroy unsubscribes it under that same name.
     */
    private rx.Observable<String> miniCardSubscription;
    private RoomManager loadRoomInfo;
    private RelationshipService relationshipService;
    private PushStreamReceiver streamReceiver;
    /**
     * Room id taken from the start response; it goes into every online report and into the IM room
     * id request.
     */
    private String roomId;
    /**
     * Filled from the IM-room broadcast; connectIm treats null, empty or "0" as unknown and asks
     * the service again.
     */
    private String imRoomId;
    private LocationTracker locationTracker;
    private PushStreamService mPushStreamService;
    private TwoButtonDialog reloginDialog;
    private NoTitleTwoButtonDialog mTwoButtonDialog;
    private FrameLayout liveStreamView;
    private PushStreamFragment pushstreamFragment;
    private rx.Observable<String> guestCountDownSubscription;
    private EditLiveTopicFragment liveTopicFragment;
    private FrameLayout battleContainer;
    private Point noticePoint;
    private GiftDictionaryLoader mGiftListUtil;
    private Point normalPoint;
    /**
     * Set by either location-success path, the Handler or the broadcast, and only while the topic
     * fragment is attached; startLiveRequest sends empty country, area and city when it is null.
     */
    private LocationInfo cachedLocation;
    private Point specialPoint;
    private MiniCardDialogFragment notieCardDialogFragment;
    private GiftNoticeView giftNoticeView;
    private GestureDetector gestureDetector;
    private CustomMessageInfo giftMessage;
    private List<GiftItemInfo> itemInfos;
    private GiftNoticeRunnable giftNoticeRunnable;
    private AnimationTarget giftAnimation;
    private Animator noticeAnimator;
    private SharedPreferences sharedPreferences;
    private Animator fadeInAnimator;
    private Animator fadeOutAnimator;
    private UserUpgradeView userUpgradeView;
    /**
     * Single-thread scheduler for the periodic online report. startRegularReport recreates it;
     * stop, end, ban, relogin and destroy shut it down, and most of those also null it.
     */
    private ScheduledExecutorService executorService;
    StubReceiver stubReceiver;
    private String pushUrl;
    /**
     * Time of the last accepted showUserCard call, used for its 300 ms debounce.
     */
    private long lastClickBtnTime;
    /**
     * Milliseconds at onCreate, used as a string. Each report intent carries it, and the receiver
     * drops replies whose session id differs.
     */
    private String sessionId;
    private rx.Observable<Boolean> hideViewerGiftSubscription;
    private View battleView;
    /**
     * 11 means the share was triggered by a successful start, and then sharing goes ahead only if
     * a share way was already chosen; -1 means the share button was pressed, which opens the
     * share-way dialog.
     */
    private int shareMode;
    private View audioView;
    private rx.Observable<UserInfoBean> battleUserSubscription;
    private String screenshotPath;
    private rx.Observable<String> profileSubscription;
    /**
     * Time the start request was sent; the start response logs the elapsed time from it.
     */
    private long requestTime;
    /**
     * Report interval in seconds. It starts at 3, and the first successful room-online reply
     * replaces it with the server's value.
     */
    private int reportTime = 3;
    /**
     * Set in onDestroy; the Handler and the report task check it so late messages do nothing after
     * teardown.
     */
    private boolean destroyed = false;
    private boolean isFirstLoadGift = true;
    /**
     * Link-mic guests keyed by RTC uid; each change is followed by updateTranscoding so the
     * published mix matches this map.
     */
    private Map<Integer, UserInfo> linkMicUsers = new HashMap<>();
    /**
     * Channel number from the start response; it is both the RTC channel name and the last part of
     * the RTMP publish path.
     */
    private int channelId = 0;
    /**
     * Set by showBattleView; setVideoUserImg and resetVideoStatus act only while it is true.
     */
    private boolean battle = false;
    /**
     * Every service built with this handler posts its results here, so all of them run on the main
     * thread and in arrival order.
     */
    private Handler handler = new BaseHandler(this) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Messages that arrive after onDestroy are dropped before any fragment is touched.
            if (PushAgoraStreamActivity.this.destroyed) {
                return;
            }
            // A transaction is begun for every message, but only the start-success path commits
            // it.
            FragmentTransaction transaction = PushAgoraStreamActivity.this.getSupportFragmentManager().beginTransaction();
            switch (message.what) {
                // Location lookup failed: the location row of the topic form is hidden, but only
                // if that fragment still exists and is attached.
                case -351: {
                    LogUtil.d("debug_log", "PushAgoraStreamActivity-->\u5b9a\u4f4d\u5931\u8d25");
                    String error = (String) message.obj;
                    if (PushAgoraStreamActivity.this.liveTopicFragment != null
                            && !PushAgoraStreamActivity.this.liveTopicFragment.isDetached()) {
                        PushAgoraStreamActivity.this.liveTopicFragment.hideLocation();
                    }
                    break;
                }
                // User info from a RoomManager query; it fills the mini card dialog with type 2
                // for the current uid.
                case 342: {
                    if (!PushAgoraStreamActivity.this.destroyed) {
                        Object obj = message.obj;
                        if (obj instanceof UserInfoData) {
                            UserInfoBean bean = ((UserInfoData) obj).getUserInfo();
                            PushAgoraStreamActivity.this.showMyInformation(bean, App.getUid(), 2);
                        }
                    }
                    break;
                }
                // Both codes reload the gift dictionary, but only once the gift loader exists,
                // which happens after a successful start.
                case -101:
                case -100:
                    if (PushAgoraStreamActivity.this.mGiftListUtil != null) {
                        PushAgoraStreamActivity.this.mGiftListUtil.loadDictionary();
                    }
                    break;
                // Start request failed. setStartButtonLoading(true) is the reverse of the false
                // passed when the request was sent. This case does not check liveTopicFragment for
                // null, unlike the location cases.
                case -6:
                    ToastUtil.show(PushAgoraStreamActivity.this.getApplicationContext(), "\u5f00\u64ad\u5931\u8d25");
                    ToastUtil.show(App.getAppContext(), "\u5f00\u64ad\u957f\u8fde\u63a5\u8bf7\u6c42\u5931\u8d25");
                    if (!PushAgoraStreamActivity.this.liveTopicFragment.isDetached()) {
                        PushAgoraStreamActivity.this.liveTopicFragment.setStartButtonLoading(true);
                    }
                    break;
                // Stream ended, whether from the end request or a forced end. Teardown runs before
                // the summary is shown: channel left, receiver removed, reports stopped.
                case -5:
                case 5: {
                    PushAgoraStreamActivity.this.resetState();
                    PushAgoraStreamActivity.this.leaveRoomChannel();
                    PushAgoraStreamActivity.this.unregisterStreamReceiver();
                    if (PushAgoraStreamActivity.this.executorService != null) {
                        PushAgoraStreamActivity.this.executorService.shutdownNow();
                        PushAgoraStreamActivity.this.executorService = null;
                    }
                    // Set before the final report because setRoomOnline keeps lastType at -2. The
                    // receiver retries a failed reply only while lastType is 1, so the closing
                    // type-2 report is never retried as a type-1 one.
                    PushAgoraStreamActivity.this.lastType = -2;
                    PushAgoraStreamActivity.this.setRoomOnline(PushAgoraStreamActivity.this.roomId, 2, 0L);
                    Object obj = message.obj;
                    // When the server sent end statistics, the summary uses them. Otherwise the
                    // else branch fills them with empty strings so the summary can still be shown.
                    if (obj instanceof EndPushStreamResult) {
                        EndPushStreamResult endPushStreamResult = (EndPushStreamResult) obj;
                        if (endPushStreamResult.isState() && endPushStreamResult.getEndPushStreamInfo() != null) {
                            EndPushStreamInfo endPushStreamInfo = endPushStreamResult.getEndPushStreamInfo();
                            // StreamRoomInfo's fields are used as plain carriers here: title holds
                            // the uid, cover the name, roomName the view count, url the likes,
                            // category the stream time and region the coins.
                            StreamRoomInfo streamRoomInfo = new StreamRoomInfo();
                            UserInfoBean userInfo = App.userInfo;
                            if (userInfo != null) {
                                streamRoomInfo.setTitle(userInfo.getUid());
                                streamRoomInfo.setCover(userInfo.getName());
                                streamRoomInfo.setThumbnail(userInfo.getUserimg());
                                streamRoomInfo.setRank(userInfo.getGrade());
                                streamRoomInfo.setRoomName(endPushStreamInfo.getViews());
                                streamRoomInfo.setUrl(endPushStreamInfo.getLike());
                                streamRoomInfo.setCategory(endPushStreamInfo.getStream_time());
                                streamRoomInfo.setRegion(endPushStreamInfo.getCoins());
                                streamRoomInfo.setCount(1);
                                streamRoomInfo.setStatus(userInfo.getIs_real());
                                streamRoomInfo.setSortOrder(userInfo.getStreamerLvl());
                                EndStreamFragment.show(PushAgoraStreamActivity.this, streamRoomInfo, true, false);
                            }
                            // On this branch the fragment hears of the end only when the server
                            // reported success with end info, even if App.userInfo is null.
                            if (PushAgoraStreamActivity.this.pushstreamFragment != null) {
                                PushAgoraStreamActivity.this.pushstreamFragment.onStreamEnd(endPushStreamInfo);
                            }
                        }
                    } else {
                        // Fallback for a failed or missing end result. On this branch the fragment
                        // is told only when App.userInfo is non-null.
                        EndPushStreamInfo endPushStreamInfo = new EndPushStreamInfo();
                        endPushStreamInfo.setCoins("");
                        endPushStreamInfo.setLike("");
                        endPushStreamInfo.setStream_time("");
                        endPushStreamInfo.setViews("");
                        StreamRoomInfo streamRoomInfo = new StreamRoomInfo();
                        UserInfoBean userInfo = App.userInfo;
                        if (userInfo != null) {
                            streamRoomInfo.setTitle(userInfo.getUid());
                            streamRoomInfo.setCover(userInfo.getName());
                            streamRoomInfo.setThumbnail(userInfo.getUserimg());
                            streamRoomInfo.setRank(userInfo.getGrade());
                            streamRoomInfo.setRoomName(endPushStreamInfo.getViews());
                            streamRoomInfo.setUrl(endPushStreamInfo.getLike());
                            streamRoomInfo.setCategory(endPushStreamInfo.getStream_time());
                            streamRoomInfo.setRegion(endPushStreamInfo.getCoins());
                            streamRoomInfo.setCount(1);
                            streamRoomInfo.setStatus(userInfo.getIs_real());
                            streamRoomInfo.setSortOrder(userInfo.getStreamerLvl());
                            EndStreamFragment.show(PushAgoraStreamActivity.this, streamRoomInfo, true, false);
                            if (PushAgoraStreamActivity.this.pushstreamFragment != null) {
                                PushAgoraStreamActivity.this.pushstreamFragment.onStreamEnd(endPushStreamInfo);
                            }
                        }
                    }
                    break;
                }
                // Reply to the start request. It logs the round trip and resets the start button
                // whatever the outcome.
                case 6: {
                    ToastUtil.show(App.getAppContext(), "\u5f00\u64ad\u957f\u8fde\u63a5\u8bf7\u6c42\u6210\u529f");
                    long currentTimeMillis = System.currentTimeMillis();
                    LogUtil.i("PushAgoraStreamActivity", "\u5f00\u64ad\u63a5\u53e3\u8fd4\u56de\u65f6\u95f4\uff1a"
                            + (currentTimeMillis - PushAgoraStreamActivity.this.requestTime));
                    if (!PushAgoraStreamActivity.this.liveTopicFragment.isDetached()) {
                        PushAgoraStreamActivity.this.liveTopicFragment.setStartButtonLoading(true);
                    }
                    Object obj = message.obj;
                    if (obj instanceof StartPushStreamResult) {
                        StartPushStreamResult startPushStreamResult = (StartPushStreamResult) obj;
                        // The order matters. roomId, channelId and pushUrl are stored before
                        // joinChannel, which reads them. The overlay fragment is committed
                        // synchronously before setStartInfo, and the first type-1 report goes out
                        // here, so its reply can start the regular reports.
                        if (startPushStreamResult.isState()) {
                            PushAgoraStreamActivity.this.shareMode = 11;
                            PushAgoraStreamActivity.this.startShare();
                            StartPushStreamInfo info = startPushStreamResult.getStartPushStreamInfo();
                            // The server's push URL replaces the static default, and the same URL
                            // is kept in pushUrl for joinChannel.
                            PushAgoraStreamActivity.currentPushUrl = info.getPushUrl();
                            PushAgoraStreamActivity.this.roomId = info.getRid();
                            // An existing overlay fragment is reused, so a second start in the
                            // same activity does not build a new one.
                            if (PushAgoraStreamActivity.this.pushstreamFragment == null) {
                                PushAgoraStreamActivity.this.pushstreamFragment = new PushStreamFragment();
                                PushAgoraStreamActivity.this.pushstreamFragment.setActionListener(PushAgoraStreamActivity.this);
                            }
                            transaction.replace(R.id.fragment_layout, PushAgoraStreamActivity.this.pushstreamFragment);
                            // The overlay's views must exist before the start info goes into them.
                            transaction.commitNow();
                            PushAgoraStreamActivity.this.pushstreamFragment.setStartInfo(info);
                            if (App.userInfo != null) {
                                PushAgoraStreamActivity.this.pushstreamFragment.setAvatarText(App.userInfo.getUserimg());
                            }
                            // A new gift loader per start; it posts gift item and dictionary
                            // results back to this handler as messages 100, 101, -100 and -101.
                            PushAgoraStreamActivity.this.mGiftListUtil = new GiftDictionaryLoader(
                                    PushAgoraStreamActivity.this.getApplication(), PushAgoraStreamActivity.this.handler);
                            PushAgoraStreamActivity.this.mGiftListUtil.loadGiftItems();
                            PushAgoraStreamActivity.this.setRoomOnline(PushAgoraStreamActivity.this.roomId, 1, 0L);
                            // Link mode 1 sends later onUserJoined calls down the link-mic branch
                            // instead of the idle one.
                            if (info.isLinkMic()) {
                                PushAgoraStreamActivity.this.battleViewModel.setLinkMode(1);
                            }
                            PushAgoraStreamActivity.this.channelId = info.getChannelName();
                            PushAgoraStreamActivity.this.pushUrl = info.getPushUrl();
                            PushAgoraStreamActivity.this.connectIm();
                            // liveType 2 is the audio-only room, shown with the seat fragment
                            // instead of the video grid.
                            if (PushAgoraStreamActivity.this.liveType == 2) {
                                PushAgoraStreamActivity.this.showAudioLive();
                            }
                            PushAgoraStreamActivity.this.joinChannel();
                            PushAgoraStreamActivity.this.initViewerGiftFragment();
                        } else {
                            // Failure codes: 309 forces relogin, 603/604 finish with result code
                            // -10, 312 shows the inappropriate-topic tip, 313 the ban dialog and
                            // 314 the limit notice. Any other code leaves the topic form as it is.
                            switch (startPushStreamResult.getCode()) {
                                case 309:
                                    PushAgoraStreamActivity.this.showRelogin(PushAgoraStreamActivity.this);
                                    break;
                                case 603:
                                case 604:
                                    PushAgoraStreamActivity.this.setResult(-10);
                                    PushAgoraStreamActivity.this.finishActivity();
                                    break;
                                case 312:
                                    PushAgoraStreamActivity.this.showTips(
                                            PushAgoraStreamActivity.this.getString(R.string.top_inappropriate_tips),
                                            PushAgoraStreamActivity.this.handler);
                                    break;
                                case 313:
                                    PushAgoraStreamActivity.this.showBanDialog();
                                    break;
                                case 314:
                                    StreamLauncher.showLimitNotice();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    // Logs how long handling this reply took on the main thread.
                    LogUtil.i("PushAgoraStreamActivity",
                            "\u5f00\u64ad\u65f6\u95f4" + (System.currentTimeMillis() - currentTimeMillis));
                    break;
                }
                // A non-empty list loads the gift items. An empty or null list returns at once,
                // which ends handling just as break would.
                case 100: {
                    List list = (List) message.obj;
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    if (PushAgoraStreamActivity.this.mGiftListUtil != null) {
                        PushAgoraStreamActivity.this.mGiftListUtil.loadGiftItems();
                    }
                    break;
                }
                // Gift items loaded. An empty result clears both stored gift version strings and
                // reloads the dictionary, and the empty list is not passed to the overlay.
                case 101:
                    PushAgoraStreamActivity.this.itemInfos = (List<GiftItemInfo>) message.obj;
                    if (PushAgoraStreamActivity.this.itemInfos == null || PushAgoraStreamActivity.this.itemInfos.size() <= 0) {
                        PrefsUtil.putString(PushAgoraStreamActivity.this.getApplication(), "gift_version", "");
                        PrefsUtil.putString(PushAgoraStreamActivity.this.getApplication(), "share_gift_version", "");
                        if (PushAgoraStreamActivity.this.mGiftListUtil != null) {
                            PushAgoraStreamActivity.this.mGiftListUtil.loadDictionary();
                        }
                        return;
                    }
                    // The dictionary is reloaded once, after the first non-empty item list. Later
                    // lists only refresh the overlay.
                    if (PushAgoraStreamActivity.this.isFirstLoadGift) {
                        PushAgoraStreamActivity.this.isFirstLoadGift = false;
                        if (PushAgoraStreamActivity.this.mGiftListUtil != null) {
                            PushAgoraStreamActivity.this.mGiftListUtil.loadDictionary();
                        }
                    }
                    if (PushAgoraStreamActivity.this.pushstreamFragment != null) {
                        PushAgoraStreamActivity.this.pushstreamFragment.setGiftList(PushAgoraStreamActivity.this.itemInfos);
                    }
                    break;
                // Follow state for the user shown in the mini card. notieCardDialogFragment is
                // created in setupViews, so it exists here.
                case 347: {
                    Object obj = message.obj;
                    if (obj instanceof ChangeFollowStateData) {
                        ChangeFollowStateData data = (ChangeFollowStateData) obj;
                        PushAgoraStreamActivity.this.notieCardDialogFragment.setFollowIcon(data.getState());
                    }
                    break;
                }
                // Shows the following tip whether or not the payload is StateFlagsData.
                case 348: {
                    Object obj = message.obj;
                    if (obj instanceof StateFlagsData) {
                        StateFlagsData data = (StateFlagsData) obj;
                    }
                    PushAgoraStreamActivity.this.showTips(
                            PushAgoraStreamActivity.this.getString(R.string.following_anchor),
                            PushAgoraStreamActivity.this.handler);
                    break;
                }
                case 349: {
                    Object obj = message.obj;
                    if (obj instanceof StateFlagsData) {
                        StateFlagsData data = (StateFlagsData) obj;
                        PushAgoraStreamActivity.this.notieCardDialogFragment.setFollowIcon(data.getActive());
                    }
                    break;
                }
                // Location found. It is shown and cached only when the topic form is attached, so
                // a location that arrives after the stream starts is not cached.
                case 351: {
                    LogUtil.d("debug_log", "PushAgoraStreamActivity-->\u5b9a\u4f4d\u6210\u529f");
                    Object obj = message.obj;
                    if (obj instanceof LocationInfo) {
                        LocationInfo locationInfo = (LocationInfo) obj;
                        if (PushAgoraStreamActivity.this.liveTopicFragment != null && locationInfo != null
                                && !PushAgoraStreamActivity.this.liveTopicFragment.isDetached()) {
                            PushAgoraStreamActivity.this.liveTopicFragment.showLocation(locationInfo);
                            PushAgoraStreamActivity.this.cachedLocation = locationInfo;
                        }
                    }
                    break;
                }
                // Block result: a toast plus a tip. this here is the Handler itself, passed to
                // showTips.
                case 352: {
                    Object obj = message.obj;
                    if (obj instanceof RelationInfo && ((RelationInfo) obj).isEnabled()) {
                        ToastUtil.show(PushAgoraStreamActivity.this.getApplicationContext(), "\u62c9\u9ed1\u6210\u529f");
                        PushAgoraStreamActivity.this.showTips(
                                PushAgoraStreamActivity.this.getString(R.string.you_have_blocked_this_user), this);
                    }
                    break;
                }
                // Mute result, handled the same way as the block result.
                case 353: {
                    Object obj = message.obj;
                    if (obj instanceof RelationInfo && ((RelationInfo) obj).isEnabled()) {
                        ToastUtil.show(PushAgoraStreamActivity.this.getApplicationContext(), "\u7981\u8a00\u6210\u529f");
                        PushAgoraStreamActivity.this.showTips(
                                PushAgoraStreamActivity.this.getString(R.string.you_have_muted_this_user), this);
                    }
                    break;
                }
                // Ends the stream; the reply comes back as message 5 or -5.
                case 60000:
                    PushAgoraStreamActivity.this.mPushStreamService.endPushStream();
                    break;
                // Posted 200 ms after the activity stops; the overlay gets stream state 10. 60002,
                // sent on resume, gets state 11.
                case 60001:
                    if (PushAgoraStreamActivity.this.pushstreamFragment != null && !PushAgoraStreamActivity.this.destroyed) {
                        PushAgoraStreamActivity.this.pushstreamFragment.notifyStreamState(10);
                    }
                    break;
                case 60002:
                    if (PushAgoraStreamActivity.this.pushstreamFragment != null && !PushAgoraStreamActivity.this.destroyed) {
                        PushAgoraStreamActivity.this.pushstreamFragment.notifyStreamState(11);
                    }
                    break;
                // Posted by the go-live buttons, which remove any pending copy first, so a quick
                // double tap sends one start request.
                case 600003:
                    PushAgoraStreamActivity.this.startLiveRequest();
                    break;
                // Level-up notice from the broadcast. Older queued copies are removed, and the
                // broadcast extras carry the parcelable notice under user_level_bean.
                case 600004: {
                    int level = message.arg1;
                    PushAgoraStreamActivity.this.handler.removeMessages(600004);
                    Bundle data = message.getData();
                    UpgradeNotice notice = data != null ? (UpgradeNotice) data.getParcelable("user_level_bean") : null;
                    PushAgoraStreamActivity.this.userUpgradeView.showNotice(level, notice);
                    break;
                }
                // Camera switch on the main thread through the worker's engine.
                case 600005:
                    PushAgoraStreamActivity.this.worker().getRtcEngine().switchCamera();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Set by startActivityForResult. handleStop and onResume then treat the trip to another screen
     * as navigation, not a pause of the broadcast, and onResume clears the flag.
     */
    private boolean isStartingActivity = false;
    /**
     * Set by handleStop and cleared by resumeReport; 0 means not stopped.
     */
    private long stopTime = 0L;
    /**
     * True until startRegularReport first runs, so the server's interval is adopted from the first
     * successful report only.
     */
    private boolean firstReport = true;
    /**
     * Becomes true when the RTC channel join succeeds. The report task and the RTMP re-publish
     * both wait for it.
     */
    private boolean isPushStream = false;
    /**
     * How many times reporting has started; resumeReport restarts the schedule only if this is
     * above 0.
     */
    private int reportCount = 0;
    /**
     * True means no gift animation is running; isGiftAnimationIdle returns it as it is.
     */
    private boolean animationPlaying = true;
    private TelephonyManager telephonyManager = null;
    private CallStateListener callStateListener = null;
    /**
     * Uids that joined while neither battle nor link mode was active; syncGuests uses them when
     * mUidsList is empty.
     */
    private Set<Integer> pushUserInfoSet = new HashSet<>();
    /**
     * Type of the last online report: 1 live, 3 stopped, 2 ended. Once set to -2 it stays there,
     * which marks the stream as over.
     */
    private int lastType = -1;
    /**
     * Stays true until the first successful online-report reply. Until then, a failed reply
     * re-sends the type-1 report.
     */
    private boolean firstRequest = true;
    /**
     * Makes the ban page for room state 2 or 3 show only once.
     */
    private boolean firstBan = true;
    /**
     * Share way picked in the share-way dialog, -1 until showWaitCount stores one; the automatic
     * share after start waits for it.
     */
    private int shareWay = -1;
    /**
     * When the location client fails to connect, the form's location row is hidden, as for message
     * -351.
     */
    private ConnectionFailureListener connectionFailureListener = new ConnectionFailureListener() {
        @Override
        public void onConnectionFailure(ConnectionResult result) {
            if (PushAgoraStreamActivity.this.liveTopicFragment != null
                    && !PushAgoraStreamActivity.this.liveTopicFragment.isDetached()) {
                PushAgoraStreamActivity.this.liveTopicFragment.hideLocation();
            }
        }
    };

    /**
     * The listener is detached by passing LISTEN_NONE; it is skipped if initPhoneListener never
     * ran.
     */
    private void unregisterPhoneListener() {
        if (telephonyManager != null && callStateListener != null) {
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * Request code 1203 ties this to onRequestPermissionsResult, which calls back here after a
     * grant so the same branch runs again. With shareMode 11 and no way chosen, nothing happens.
     */
    private void requestShareAccess() {
        if (shareMode == 11) {
            if (shareWay != -1) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1203);
                } else {
                    shareRoom();
                }
            }
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1203);
        } else {
            showShareWayDialog();
        }
    }

    /**
     * Confirm ends the battle and the stream when the network is up, and the end reply (message 5
     * or -5) shows the summary. With no network it just finishes, since the end request could not
     * be sent.
     */
    private void showExitDialog() {
        DialogUtil.showTwoButtonDialog(this, getString(R.string.exit_confirm_message), null, "Yes",
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (NetworkUtils.isNetworkAvailable(PushAgoraStreamActivity.this.getApplication())) {
                    PushAgoraStreamActivity.this.battleViewModel.finishBattle();
                    PushAgoraStreamActivity.this.mPushStreamService.endPushStream();
                } else {
                    PushAgoraStreamActivity.this.finishActivity();
                }
                dialog.dismiss();
            }
        }, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Joining the IM room takes up to three rounds. Missing credentials first refresh the token,
     * and the IM login broadcast calls back here. An unknown room id is then requested, and its
     * broadcast calls back here. A known id finally joins through the overlay.
     */
    private void connectIm() {
        if (destroyed) {
            return;
        }
        String imAccount = PrefsUtil.getString(getApplicationContext(), "im_account");
        String imToken = PrefsUtil.getString(getApplicationContext(), "im_token");
        // Refreshes the token only when not logged in and either stored credential is empty.
        if (!App.imLoggedIn && (TextUtils.isEmpty(imAccount) || TextUtils.isEmpty(imToken))) {
            Navigator.updateImToken(getApplication());
        } else if (!TextUtils.isEmpty(imRoomId) && !"0".equals(imRoomId)) {
            if (pushstreamFragment != null) {
                pushstreamFragment.onRoomJoined(imRoomId, roomId);
            }
        } else {
            requestImRoomId(roomId);
        }
    }

    /**
     * Called from onCreate only when the launching intent says the user agreed to location. The
     * tracker posts its results to the handler as messages 351 and -351.
     */
    private void initLocation() {
        locationTracker = new LocationTracker(this, handler);
        locationTracker.setConnectionFailureListener(connectionFailureListener);
        locationTracker.connect();
        locationTracker.setLocationListener(new LocationUpdateListener() {
            @Override
            public void onLocationUpdate(Location location) {
                LogUtil.d("debug_log",
                        "PushAgoraStreamActivity --> \u67e5\u8be2\u5730\u7406\u4f4d\u7f6e  latitude ="
                        + location.getLatitude());
                PushAgoraStreamActivity.this.locationTracker.reportLocation(location);
                PushAgoraStreamActivity.this.locationTracker.stopUpdates();
            }
        });
    }

    /**
     * App.getUid() must parse as an int because it becomes the anchor's RTC uid. The preview
     * surface goes into both mUidsList and slice, and slice is the map the grid renders.
     */
    private void initLocalVideo() {
        anchorUid = Integer.parseInt(App.getUid());
        doConfigEngine(1, true);
        SurfaceView view = RtcEngine.CreateRendererView(getApplicationContext());
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        rtcEngine().setupLocalVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, anchorUid));
        worker().preview(true, view, anchorUid);
        mUidsList.put(anchorUid, view);
        mGridVideoViewContainer = (GridVideoViewContainer) findViewById(R.id.grid_video_view_container);
        slice.put(anchorUid, view);
        mGridVideoViewContainer.initViewContainer(getApplicationContext(), anchorUid, slice);
    }

    /**
     * Cancels the fade animator and hides the banner; a pending GiftNoticeRunnable is not removed
     * here.
     */
    private void hideGiftNotice() {
        if (noticeAnimator != null) {
            noticeAnimator.cancel();
        }
        if (giftNoticeView != null) {
            giftNoticeView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the banner for the gift most recently passed to showGiftAnimation; nothing happens if
     * none was.
     */
    private void showLastGift() {
        sendLocalGiftNotice(giftMessage);
    }

    /**
     * The dialog is created once and reused; nothing is shown while App.userInfo is still null.
     */
    private void showShareWayDialog() {
        if (App.userInfo != null) {
            if (shareWayDialog == null) {
                shareWayDialog = new ShareWayDialog(this, -1, this);
            }
            shareWayDialog.setLimited(false);
            shareWayDialog.show();
        }
    }

    /**
     * Runs from onStop and when a call goes off-hook. The time is recorded for resumeReport, the
     * paused state is posted 200 ms later, reporting stops and a type-3 report goes out. A trip to
     * another activity started through startActivityForResult skips all of this.
     */
    private void handleStop() {
        try {
            LogUtil.i("PushAgoraStreamActivity", "onStop()");
            if (!isStartingActivity) {
                stopTime = System.currentTimeMillis();
                handler.sendEmptyMessageDelayed(60001, 200L);
                if (executorService != null) {
                    // The executor is shut down but not nulled. resumeReport checks isShutdown, so
                    // it can restart reporting.
                    executorService.shutdownNow();
                }
                setRoomOnline(roomId, 3, 0L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each action below is a reply the background service sends for a request this activity made
     * through it. From Android 13 (API 33) on, the receiver is registered as not exported.
     */
    private void initBrocastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.obvolio.radar.tv.ACTION_BROADCASTRECEIVER_USER_ENTER_ROOM");
        intentFilter.addAction("com.obvolio.radar.tv.ACTION_BROADCASTRECEIVER_GET_ROOM_ONLINE");
        intentFilter.addAction("com.obvolio.radar.tv.ACTION_BROADCASTRECEIVER_SET_ROOM_ONLINE");
        intentFilter.addAction("com.obvolio.radar.tv.ACTION_BROADCASTRECEIVER_GET_USER_COIN");
        intentFilter.addAction("com.obvolio.radar.tv.BROADCASTRECEIVER_GET_IMROOMIDE");
        intentFilter.addAction("com.obvolio.radar.tv.BROADCASTRECEIVER_LOCALTION_SUCCESS");
        intentFilter.addAction("com.obvolio.radar.tv.BROADCASTRECEIVER_COMSUME_SUCCESS");
        intentFilter.addAction("com.obvolio.radar.tv.BROADCASTRECEIVER_IM_LOGIN_SUCCESS");
        intentFilter.addAction("com.obvolio.radar.tv.BROADCASTRECEIVER_USER_LEVEL_UP");
        intentFilter.addAction("com.obvolio.radar.tv.ACTION_PUSH_UPDATE_GIFT");
        this.streamReceiver = new PushStreamReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(this.streamReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(this.streamReceiver, intentFilter);
        }
    }

    /**
     * Watches call state. An off-hook call pauses reporting as onStop does, and the return to idle
     * resumes it.
     */
    private void initPhoneListener() {
        this.telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        this.callStateListener = new CallStateListener();
        this.telephonyManager.listen(this.callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * The hide event closes the viewer and gift panel if it was created.
     */
    private void subscribeHideViewerGift() {
        hideViewerGiftSubscription = SubscriptionHub.getInstance().register("event_hide_streamer_and_gift_list");
        hideViewerGiftSubscription.subscribe(new DefaultSubscriber<Boolean>() {
            @Override
            public void onNext(Boolean hidden) {
                if (PushAgoraStreamActivity.this.viewerGiftFragment != null) {
                    PushAgoraStreamActivity.this.viewerGiftFragment.hide(PushAgoraStreamActivity.this.viewerGiftContainer);
                }
            }
        });
    }

    /**
     * Removes every grid entry except the anchor's own view, then rebuilds the grid.
     * Iterator.remove avoids a ConcurrentModificationException while the map is walked.
     */
    private void removeRemoteVideos() {
        Iterator<Map.Entry<Integer, SurfaceView>> iterator = slice.entrySet().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getKey().intValue() != anchorUid) {
                iterator.remove();
            }
        }
        mGridVideoViewContainer.initViewContainer(getApplicationContext(), anchorUid, slice);
    }

    private void removeNoticeCallbacks() {
        if (giftNoticeView != null && giftNoticeRunnable != null) {
            giftNoticeView.removeCallbacks(giftNoticeRunnable);
        }
    }

    /**
     * Adds the opponent's view only when the grid holds fewer than two views, the opponent uid is
     * known and it is not already shown. Integer.valueOf throws if that uid is not numeric.
     */
    private void addBattleRemoteVideo() {
        String pkUid = battleViewModel.getOpponentUid();
        if (slice.size() < 2 && !TextUtils.isEmpty(pkUid) && !slice.containsKey(Integer.valueOf(pkUid))) {
            SurfaceView view = RtcEngine.CreateRendererView(getApplicationContext());
            rtcEngine().setupRemoteVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, Integer.parseInt(pkUid)));
            slice.put(Integer.valueOf(pkUid), view);
            mGridVideoViewContainer.initViewContainer(getApplicationContext(), anchorUid, slice);
        }
    }

    // Ends the stream if it stayed stopped for more than a minute, otherwise resumes reporting
    private boolean resumeReport() {
        // stopTime is non-zero only after handleStop, so a resume without an earlier stop does
        // nothing here.
        if (stopTime != 0L) {
            long elapsed = System.currentTimeMillis() - stopTime;
            stopTime = 0L;
            LogUtil.i("PushAgoraStreamActivity", "\u623f\u95f4\u5185\u4e0a\u62a5\u8fd4\u56de\u7ed3\u679ctime =" + elapsed);
            // Example: stopped at t and resumed at t + 61000 ms gives 61000 > 60000, so the stream
            // is ended and true makes onResume return early. Resumed at t + 30000, reporting
            // restarts and the overlay gets state 11.
            if (elapsed > 60000L) {
                mPushStreamService.endPushStream();
                return true;
            }
            // Reporting restarts only if it had begun before and the executor is gone or shut
            // down.
            if (reportCount > 0 && (executorService == null || executorService.isShutdown())) {
                startRegularReport(reportTime);
            }
            handler.sendEmptyMessage(60002);
        }
        return false;
    }

    /**
     * Created on every successful start and added to the container. A tap on the container hides
     * the panel; the viewer_and_gift_root action shows it.
     */
    private void initViewerGiftFragment() {
        viewerGiftFragment = ViewerAndGiftFragment.newInstance(roomId, String.valueOf(anchorUid));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.live_stream_viewer_and_gift_container, viewerGiftFragment);
        transaction.commit();
        viewerGiftContainer = findViewById(R.id.live_stream_viewer_and_gift_container);
        viewerGiftContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PushAgoraStreamActivity.this.viewerGiftFragment.hide(view);
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so its only way out is the button, which closes the
     * activity.
     */
    private void showBanDialog() {
        String title = getString(R.string.warning);
        String message = getString(R.string.ban_message);
        String buttonText = getString(R.string.ok);
        OneButtonDialog dialog = new OneButtonDialog(this);
        dialog.setTexts(title, message, buttonText);
        dialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PushAgoraStreamActivity.this.finishActivity();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Builds the start request. Country, area and city come from cachedLocation or are empty;
     * longitude and latitude come from the location UserInfoViews stores, also empty when missing.
     * The reply comes back to the handler as message 6 or -6.
     */
    private void startLiveRequest() {
        this.requestTime = System.currentTimeMillis();
        String country;
        String area;
        String locality;
        if (this.cachedLocation != null) {
            country = this.cachedLocation.getCountryName();
            area = this.cachedLocation.getArea();
            locality = this.cachedLocation.getCity();
        } else {
            country = "";
            area = "";
            locality = "";
        }
        // The trimmed topic is kept because sharing uses it later.
        this.topic = this.liveTopicFragment.getTopic().trim();
        // A non-empty match from the sensitive word filter aborts with a tip before the button is
        // changed, so the form stays usable.
        if (!TextUtils.isEmpty(SensitiveWordFilter.detectDefaultMatch(getApplication(), this.topic))) {
            showTips(getString(R.string.top_inappropriate_tips), this.handler);
            return;
        }
        com.obvolio.radar.tv.service.bean.LocationInfo locationInfo = UserInfoViews.getLocationInfo(getApplicationContext());
        String lng = locationInfo != null ? String.valueOf(locationInfo.getLongitude()) : "";
        String lat = locationInfo != null ? String.valueOf(locationInfo.getLatitude()) : "";
        if (!this.liveTopicFragment.isDetached()) {
            this.liveTopicFragment.setStartButtonLoading(false);
        }
        // The last argument is "2" for an audio room and "1" otherwise.
        this.mPushStreamService.startPushStream(this.topic, country, area, locality, lng, lat, this.liveType == 2 ? "2" : "1");
        KeyboardUtil.hideKeyboard(this);
    }

    /**
     * Nulls the field after unregistering, so a second call does nothing. The end path and
     * onDestroy can both run it.
     */
    private void unregisterStreamReceiver() {
        if (this.streamReceiver != null) {
            unregisterReceiver(this.streamReceiver);
        }
        this.streamReceiver = null;
    }

    /**
     * The ViewStub is inflated once and then reused. The video grid is hidden, the audio fragment
     * is put in place, the seats start with the signed-in user, and overlay touches are passed on
     * to the audio view.
     */
    public void showAudioLive() {
        if (this.audioView == null) {
            this.audioView = ((ViewStub) findViewById(R.id.grid_audio_view_container)).inflate();
        }
        this.mGridVideoViewContainer.setVisibility(View.GONE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.grid_audio_view_container, AudioLiveFragment.newInstance(1));
        transaction.commit();
        UserInfoBean userInfo = App.userInfo;
        if (userInfo != null) {
            this.liveStreamViewModel.initSlots(new UserInfo2(userInfo.getUid(), App.userInfo.getName(), App.userInfo.getUserimg()));
        }
        setTouchTarget(true, this.audioView);
    }

    /**
     * Order matters. The engine is set up and this activity registered for its events before the
     * layout is set, and initLocalVideo needs the inflated layout to find the grid container. The
     * topic form goes in first; the streaming overlay replaces it once the start succeeds.
     */
    protected void setupViews() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ((App) getApplication()).initAgora();
        event().addEventHandler(this);
        setContentView(R.layout.activity_push_agora_stream);
        initLocalVideo();
        FrameLayout layout = (FrameLayout) findViewById(R.id.fragment_layout);
        battleContainer = (FrameLayout) findViewById(R.id.fragment_battle);
        liveStreamView = (FrameLayout) findViewById(R.id.dynamic_gift_container);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        liveTopicFragment = new EditLiveTopicFragment();
        transaction.add(R.id.fragment_layout, liveTopicFragment);
        transaction.commit();
        findView();
        liveTopicFragment.setActionListener(this);
        notieCardDialogFragment = MiniCardDialogFragment.newInstance();
        notieCardDialogFragment.setActionListener(this);
        userUpgradeView = (UserUpgradeView) findViewById(R.id.user_level_up);
        initBrocastReceiver();
        // The push-stream service posts start and end results to the handler; onDestroy releases
        // it.
        mPushStreamService = new PushStreamService(getApplication(), handler);
        if (App.userInfo == null) {
            // When the user profile is not loaded yet, a load is started; the share and summary
            // paths check App.userInfo again later.
            Navigator.loadUserInfo(getApplication());
        }
        initPhoneListener();
        // Other screens post a uid under this event name to open that user's mini card here.
        miniCardSubscription = SubscriptionHub.getInstance().register("event_live_stream_show_mini_card");
        miniCardSubscription.subscribe(new rx.functions.Action1<String>() {
            @Override
            public void call(String uid) {
                PushAgoraStreamActivity.this.showUserCard(uid);
            }
        });
    }

    /**
     * True once any remote view has joined the anchor's own view in mUidsList.
     */
    public boolean hasMultipleUsers() {
        return mUidsList.size() > 1;
    }

    public void openRecords() {
        RecordsActivity.launch(this, App.getUid(), true, 3);
    }

    public void startShare() {
        requestShareAccess();
    }

    /**
     * Copies the link-mic guests into a list and passes it with the anchor uid to the worker. It
     * runs on join success and after each guest joins or leaves.
     */
    public void updateTranscoding() {
        ArrayList<UserInfo> list = new ArrayList<>();
        for (Map.Entry<Integer, UserInfo> entry : linkMicUsers.entrySet()) {
            list.add(entry.getValue());
        }
        worker().setTranscoding(anchorUid, list);
    }

    /**
     * Shares only when user info is loaded, using the stored topic and the way picked earlier.
     */
    public void shareRoom() {
        UserInfoBean userInfo = App.userInfo;
        if (userInfo != null) {
            if (userInfo == null) {
                Navigator.loadUserInfo(this);
            }
            this.sharePresenter.share(this, App.userInfo, this.topic, this.shareWay, false);
        }
    }

    /**
     * The relay starts only for a non-null, all-digit opponent uid;
     * onChannelMediaRelayStateChanged calls this again after a failed relay.
     */
    public void startCrossChannelRelay() {
        String pkUid = battleViewModel.getOpponentUid();
        if (pkUid != null && TextUtils.isDigitsOnly(pkUid)) {
            relayToChannel(Integer.parseInt(pkUid));
        }
    }

    /**
     * After the base class binds the small views, overlay touches go to a swipe detector on the
     * small-video dock. It is built on first touch, and touches are not consumed while the chat
     * input is visible. This replaces any touch forwarding set by setTouchTarget.
     */
    @Override
    protected void bindToSmallVideoView(int bigBgUid, int targetUid, Map<Integer, Integer> uidMap) {
        super.bindToSmallVideoView(bigBgUid, targetUid, uidMap);
        pushstreamFragment.setOverlayTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (PushAgoraStreamActivity.this.pushstreamFragment.isChatInputVisible()) {
                    return false;
                }
                if (PushAgoraStreamActivity.this.gestureDetector == null) {
                    SwipeGestureListener listener = new SwipeGestureListener(PushAgoraStreamActivity.this.mSmallVideoViewDock);
                    PushAgoraStreamActivity.this.gestureDetector = new GestureDetector(PushAgoraStreamActivity.this, listener);
                }
                return PushAgoraStreamActivity.this.gestureDetector.onTouchEvent(event);
            }
        });
    }

    /**
     * The channel name is channelId as a string. channelId and pushUrl must already hold the start
     * response's values.
     */
    protected void joinChannel() {
        String optionalInfo = StreamLauncher.buildOptionalInfo(pushUrl, true);
        LogUtil.i("PushAgoraStreamActivity", roomId + "----anchorUid = " + anchorUid + ",anchorUid=" + pushUrl + ",optionlInfo = " + optionalInfo);
        worker().joinChannel("" + channelId, optionalInfo, anchorUid);
    }

    public void stopCrossChannelRelay() {
        worker().stopChannelMediaRelay();
    }

    /**
     * Leaves the channel, then removes the publish URL built from channelId, the same URL
     * onJoinChannelSuccess added.
     */
    protected void leaveRoomChannel() {
        doLeaveChannel();
        worker().removeStreamUrl("rtmp://rtmp-push.relay.example/live/" + channelId);
    }

    /**
     * Finds a guest's name and level in the overlay's contribution list by comparing uids as
     * strings; the member's weight is used as the level. Returns null when the overlay or list is
     * missing or the uid is absent.
     */
    @Override
    protected LianMaiInfo getLianMaiUserName(int uid) {
        if (this.pushstreamFragment != null) {
            List<OnlineMember> contributions = this.pushstreamFragment.getContributionList();
            if (contributions != null) {
                for (OnlineMember user : contributions) {
                    if (user.getUid().equals(String.valueOf(uid))) {
                        LianMaiInfo info = new LianMaiInfo();
                        info.setUserName(user.getName());
                        info.setUid(user.getUid());
                        info.setLevel(user.getWeight());
                        return info;
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected void initUIandEvent() {
        setupViews();
    }

    /**
     * Click dispatch for the fragments' views, routed here through the listener interfaces.
     */
    @Override
    public void onAction(View view) {
        switch (view.getId()) {
            case R.id.anchor_level_percent_view:
            case R.id.push_stream_frgment_anchorpearnumberview:
                openRecords();
                // falls through
            case R.id.continuousgiftsview_1:
            case R.id.continuousgiftsview_2:
                // Opens the gift sender's card only for ContinuousGiftsView instances that carry a
                // message.
                if (view instanceof ContinuousGiftsView) {
                    CustomMessageInfo customMessageInfo = ((ContinuousGiftsView) view).getCustomMessageInfo();
                    if (customMessageInfo != null) {
                        showUserCard(customMessageInfo.getSenderId());
                    }
                }
                break;
            // Opens the anchor's own card; with no uid signed in, nothing happens.
            case R.id.anchoravatarandonlineusers: {
                if (TextUtils.isEmpty(App.getUid())) {
                    return;
                }
                OnlineMember member = new OnlineMember();
                member.setUid(App.getUid());
                showUserCard(member.getUid());
                break;
            }
            case R.id.back:
                finishActivity();
                break;
            case R.id.enable_audio: {
                // The tag holds the last mute state. Example: the first tap finds no tag, mutes
                // and stores true; the next tap finds true, unmutes and stores false.
                Object tag = view.getTag();
                boolean mute = true;
                if (tag != null && (Boolean) tag) {
                    mute = false;
                }
                worker().getRtcEngine().muteLocalAudioStream(mute);
                view.setTag(Boolean.valueOf(mute));
                break;
            }
            case R.id.fragment_mini_info_card_report_layout_block: {
                // The relationship service is created on first use. Block and report results come
                // back to the handler; a successful block arrives as message 352.
                if (relationshipService == null) {
                    relationshipService = new RelationshipService(getApplication(), handler);
                }
                String uid = (String) view.getTag();
                relationshipService.setBlackList(uid, imRoomId);
                break;
            }
            case R.id.fragment_mini_info_card_report_layout_report: {
                if (relationshipService == null) {
                    relationshipService = new RelationshipService(getApplication(), handler);
                }
                String uid = (String) view.getTag();
                relationshipService.reportUser(uid, imRoomId, "");
                break;
            }
            case R.id.iv_go_live:
            // Logs an analytics event with the uid, or an empty string, then posts message 600003
            // once, with any pending copy removed first.
            case R.id.stream_begin: {
                Answers answers = Answers.getInstance();
                CustomEvent event = new CustomEvent("Obvolio Begin Stream");
                UserInfoBean userInfo = App.userInfo;
                answers.logCustom(event.putCustomAttribute("uid", userInfo != null ? userInfo.getUid() : ""));
                handler.removeMessages(600003);
                handler.sendEmptyMessage(600003);
                break;
            }
            // Sends a request to the background service to spend coins on a bullet comment; its
            // reply is the BROADCASTRECEIVER_COMSUME_SUCCESS broadcast.
            case R.id.push_stream_messageeditview: {
                UserInfoBean userInfo = App.userInfo;
                if (userInfo != null) {
                    consumeDanmu(userInfo.getUid());
                }
                break;
            }
            case R.id.share:
                // Manual share: shareMode -1 makes requestShareAccess open the share-way dialog
                // instead of sharing at once.
                shareMode = -1;
                startShare();
                break;
            case R.id.stop:
                showExitDialog();
                break;
            case R.id.switch_camera:
                handler.sendEmptyMessage(600005);
                break;
            case R.id.tv_user_joined_message:
                showUserCard((String) view.getTag());
                break;
            case R.id.viewer_and_gift_root:
                ToastUtil.show(this, "show viewer and gift");
                viewerGiftFragment.show(viewerGiftContainer);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes share results to the presenter only when user info is loaded; the result still
        // goes on to the base class.
        if (App.userInfo != null) {
            sharePresenter.onActivityResult(App.getUid(), App.userInfo.getName(), App.userInfo.getUserimg(), topic,
                    App.userInfo.getIs_real() == 1, requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 1203 is the storage permission asked for in requestShareAccess; on a grant the
        // share flow runs again from the start.
        if (requestCode == 1203 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            requestShareAccess();
        }
    }

    @Override
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
        super.onAudioVolumeIndication(speakers, totalVolume);
        // Audio volume data goes on to the seat view model after the base class has handled it.
        liveStreamViewModel.onAudioVolume(speakers, totalVolume);
    }

    /**
     * Back closes the viewer and gift panel first, then leaves once the end summary is showing,
     * then lets the streaming overlay handle it. Only when none of these apply does the activity
     * close. The summary lookup tag starts with a space and must match exactly.
     */
    @Override
    public void onBackPressed() {
        if (this.viewerGiftFragment != null && this.viewerGiftFragment.isShowing()) {
            this.viewerGiftFragment.hide(this.viewerGiftContainer);
            return;
        }
        if (getSupportFragmentManager().findFragmentByTag(" EndStreamActivity") != null) {
            super.onBackPressed();
            overridePendingTransition(R.anim.push_out_no_alpha, R.anim.push_right_out_no_alpha);
            return;
        }
        if (this.pushstreamFragment != null) {
            this.pushstreamFragment.onBackPressed();
            return;
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.push_out_no_alpha, R.anim.push_right_out_no_alpha);
    }

    @Override
    public void onChannelMediaRelayStateChanged(int state, int code) {
        super.onChannelMediaRelayStateChanged(state, code);
        // Any non-zero code restarts the relay to the current opponent.
        if (code != 0) {
            LogUtil.d("PushAgoraStreamActivity", "restart startCrossChannel:" + code);
            startCrossChannelRelay();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A new session id per activity instance, so report replies meant for an older instance
        // are ignored.
        sessionId = String.valueOf(System.currentTimeMillis());
        setTAG("PushAgoraStreamActivity");
        // Location starts before the UI is built. The tracker posts to the handler, which exists
        // already because fields are initialised before onCreate runs.
        if (getIntent().getBooleanExtra("userAgreeToLocate", false)) {
            initLocation();
        }
        initUIandEvent();
        new ShareHelper(this);
        sharePresenter = new SharePresenter(this, this);
        sharedPreferences = App.getAppContext().getSharedPreferences("params", Context.MODE_PRIVATE);
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
        guestCountDownSubscription = SubscriptionHub.getInstance().register("event_count_down_stop_guest");
        guestCountDownSubscription.subscribe(new DefaultSubscriber<String>() {
            @Override
            public void onNext(String uid) {
                // The countdown event carries a numeric uid. That guest's remote view is removed
                // and its countdown stopped.
                int parseInt = Integer.parseInt(uid);
                LogUtil.d("debug_log",
                        "PushAgoraStreamActivity--> \u53d6\u6d88\u8fde\u9ea6\u7684\u89c2\u4f17 uid =" + parseInt);
                PushAgoraStreamActivity.this.doRemoveRemoteUi(parseInt);
                PushAgoraStreamActivity.this.stopCountDown(parseInt);
            }
        });
        subscribeHideViewerGift();
        subscribeBattleEvents(true);
        // A battle authentication error goes to onAuthError.
        battleViewModel.getAuthErrorLiveData().observe(this, authError -> {
            if (authError) {
                onAuthError();
            }
        });
        battleViewModel.getBattleEventLiveData().observe(this, battleEvent -> {
            // When a battle starts, the relay begins, the battle view appears and the opponent's
            // video is added. When it ends or is won, each of these is undone in reverse and the
            // opponent join check is cancelled.
            switch (battleEvent) {
                case "event_battle_playing":
                    startCrossChannelRelay();
                    showBattleView(true);
                    addBattleRemoteVideo();
                    break;
                case "event_battle_end":
                case "event_battle_victory":
                    stopCrossChannelRelay();
                    showBattleView(false);
                    removeRemoteVideos();
                    battleViewModel.cancelUserJoinCheck();
                    break;
                default:
                    break;
            }
        });
        battleViewModel.getToastLiveData().observe(this, resId -> showTips(getString(resId.intValue()), handler));
        // The anchor's seats act for the logged-in user and mark guests ending their seat.
        liveStreamViewModel.observeEndingState();
        // A change of live type is stored and passed to the worker, so later join, leave and sync
        // calls take the audio or video branch.
        liveStreamViewModel.getCount().observe(this, type -> {
            liveType = type;
            worker().switchLiveType(type, 1);
        });
        // Seat taps with OPEN_USER_PROFILE open that user's card; other events are ignored.
        liveStreamViewModel.getEvents().observe(this, clickEvent -> {
            switch (clickEvent.getEventName()) {
                case "OPEN_USER_PROFILE":
                    showUserCard("" + clickEvent.getPayload());
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeNoticeCallbacks();
        // Set before the rest of teardown so that Handler messages and the report task that run
        // later do nothing.
        destroyed = true;
        if (stubReceiver != null) {
            unregisterReceiver(stubReceiver);
        }
        unregisterStreamReceiver();
        if (executorService != null) {
            executorService.shutdownNow();
            executorService = null;
        }
        if (mGiftListUtil != null) {
            mGiftListUtil.destroyService();
        }
        if (loadRoomInfo != null) {
            loadRoomInfo.release();
        }
        if (mPushStreamService != null) {
            mPushStreamService.release();
        }
        // Freezes lastType so no later reply triggers a type-1 retry.
        lastType = -2;
        resetState();
        sharePresenter.unsubscribeAll();
        unregisterPhoneListener();
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        SubscriptionHub.getInstance().unsubscribe("event_count_down_stop_guest", guestCountDownSubscription);
        SubscriptionHub.getInstance().unsubscribe("event_live_stream_show_mini_card", miniCardSubscription);
        SubscriptionHub.getInstance().unsubscribe("event_hide_streamer_and_gift_list", hideViewerGiftSubscription);
        // Removes both battle subscriptions registered in onCreate.
        subscribeBattleEvents(false);
        if (locationTracker != null) {
            locationTracker.disconnect();
        }
        handler.removeCallbacks(null);
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        super.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
    }

    @Override
    protected void onGuestLisChange(int count) {
        // Other components listening on event_count_update receive the new guest count.
        SubscriptionHub.getInstance().post("event_count_update", Integer.valueOf(count));
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        super.onJoinChannelSuccess(channel, uid, elapsed);
        // Marks the stream as publishing, which lets the report task and the RTMP re-publish run.
        // The mix is set before the publish URL is added.
        isPushStream = true;
        updateTranscoding();
        worker().addPublishStreamUrl("rtmp://rtmp-push.relay.example/live/" + channelId, anchorUid);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.i("PushAgoraStreamActivity", "onPause()");
        // Clears the IM chatting target while in the background; onResume sets it back to "all".
        ImUtil.setChattingTarget(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (!isStartingActivity) {
                // When resumeReport ended the stream, the chat target is left cleared.
                if (resumeReport()) {
                    return;
                }
            } else {
                isStartingActivity = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ImUtil.setChattingTarget("all", SessionTypeEnum.None);
    }

    @Override
    public void onRtmpStreamingStateChanged(int state, int errorCode) {
        super.onRtmpStreamingStateChanged(state, errorCode);
        // On state 4 or error code 3, the publish URL is added again, but only after a successful
        // join.
        if ((4 == state || errorCode == 3) && isPushStream) {
            worker().addPublishStreamUrl("rtmp://rtmp-push.relay.example/live/" + channelId, anchorUid);
        }
    }

    @Override
    public void onScreenShotClicked(String path) {
        super.onScreenShotClicked(path);
        // A new dialog in screenshot mode each time. The path is kept for onWaySelected, which
        // shares the image.
        this.screenshotPath = path;
        this.shareWayDialog = new ShareWayDialog(this, -1, true, this);
        this.shareWayDialog.show();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        "location_changed".equals(key);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        handleStop();
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        // Audio rooms ignore joins here; their seats are handled elsewhere.
        if (liveType == 2) {
            return;
        }
        battleViewModel.logJoinedId(uid);
        String pkUid = battleViewModel.getOpponentUid();
        if (!TextUtils.isEmpty(pkUid)) {
            // The battle opponent gets a view. The RTC callback may run off the main thread, so
            // the view work is posted with runOnUiThread. An existing grid item is refreshed, and
            // a missing one is created and the grid rebuilt.
            if (TextUtils.equals(pkUid, "" + uid)) {
                LogUtil.d("debug_log", "PushAgoraStreamActivity --> onUserJoined() uid = PK" + uid);
                runOnUiThread(() -> {
                    battleViewModel.cancelUserJoinCheck();
                    int itemPositionByUserId = mGridVideoViewContainer.getItemPositionByUserId(uid);
                    if (itemPositionByUserId != -1) {
                        mGridVideoViewContainer.notifyItemChanged(itemPositionByUserId);
                    } else {
                        SurfaceView view = RtcEngine.CreateRendererView(getApplicationContext());
                        rtcEngine().setupRemoteVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid));
                        slice.put(uid, view);
                        mGridVideoViewContainer.initViewContainer(getApplicationContext(), anchorUid, slice);
                    }
                });
            }
        } else if (1 == battleViewModel.getLinkMode()) {
            LogUtil.d("debug_log", "PushAgoraStreamActivityLink Mic --> onUserJoined() uid = " + uid);
            super.onUserJoined(uid, elapsed);
            runOnUiThread(() -> {
                UserInfo info = new UserInfo();
                info.view = RtcEngine.CreateRendererView(getApplicationContext());
                info.uid = uid;
                info.view.setZOrderOnTop(true);
                linkMicUsers.put(uid, info);
                updateTranscoding();
            });
        } else {
            LogUtil.d("debug_log", "PushAgoraStreamActivity Idle --> onUserJoined() uid = " + uid);
            // With no battle and no link mode, the uid is only recorded for syncGuests.
            pushUserInfoSet.add(uid);
        }
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        // In an audio room a leaving user is removed from the seats.
        if (liveType == 2) {
            liveStreamViewModel.onUidRemoved("" + uid);
            return;
        }
        String pkUid = battleViewModel.getOpponentUid();
        if (!TextUtils.isEmpty(pkUid)) {
            TextUtils.equals(pkUid, "" + uid);
        } else if (1 == battleViewModel.getLinkMode()) {
            super.onUserOffline(uid, reason);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PushAgoraStreamActivity.this.linkMicUsers.remove(Integer.valueOf(uid));
                    PushAgoraStreamActivity.this.updateTranscoding();
                }
            });
        } else {
            pushUserInfoSet.remove(uid);
        }
    }

    @Override
    protected void showLianMaiMiniCard(UserInfoBean userInfo, String uid, int type) {
        showMyInformation(userInfo, uid, type);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // The flag is set after the call, so the onStop that follows sees it and skips the pause
        // handling.
        super.startActivityForResult(intent, requestCode, options);
        isStartingActivity = true;
    }

    private void handleCoinResponse(String data) {
        // Two-stage parse: the outer code response must report success with non-empty data, then
        // the inner data is parsed for the value passed to the overlay.
        CodeResponseDataInfo codeResponseDataInfo = CodeResponseParser.parse(data);
        if (codeResponseDataInfo != null && codeResponseDataInfo.isState()) {
            String coinData = codeResponseDataInfo.getData();
            if (TextUtils.isEmpty(coinData)) {
                return;
            }
            TimeStamp coinInfo = CoinResponseParser.parse(coinData);
            if (this.pushstreamFragment != null) {
                this.pushstreamFragment.setEventValue(coinInfo.getTimeMillis());
            }
        }
    }

    private void consumeDanmu(String uid) {
        // Every service request here goes through RadarService as an intent and is skipped when
        // starting the service is not allowed.
        if (RadarService.isAllowedInBackground()) {
            Intent intent = new Intent(this, RadarService.class);
            intent.setAction("com.obvolio.radar.tv.action_consume_danmu");
            intent.putExtra("suid", uid);
            startService(intent);
        }
    }

    // Closes guests the server no longer lists and cancels listed guests missing from the room
    private void syncGuests(List<Integer> guests) {
        if (guests == null) {
            return;
        }
        // Example for an audio room: seats {anchor, 101, 102} and server list [102, 103]. Guest
        // 101 is told to close because the server no longer lists them, and 103 is cancelled
        // because they hold no seat.
        if (liveType == 2) {
            List<String> seatUids = new ArrayList<>();
            Map<String, Boolean> map = liveStreamViewModel.getMuteStates().getValue();
            if (map != null) {
                for (Map.Entry<String, Boolean> entry : map.entrySet()) {
                    seatUids.add(entry.getKey());
                    int uid = Integer.parseInt(entry.getKey());
                    if (uid != Integer.parseInt(App.getUid()) && !guests.contains(uid)) {
                        notifyWatcherCloseGuest(uid);
                    }
                }
                for (Integer uid : guests) {
                    if (!seatUids.contains("" + uid)) {
                        cancelLinkMic(uid);
                    }
                }
            }
            return;
        }
        Set<Integer> uids;
        // In a video room the shown views are used when there are any, otherwise the uids recorded
        // while idle. The anchor's own uid is never closed.
        if (mUidsList.size() > 0) {
            uids = mUidsList.keySet();
        } else {
            uids = pushUserInfoSet;
        }
        for (Integer uid : uids) {
            if (uid.intValue() != Integer.parseInt(App.getUid()) && !guests.contains(uid)) {
                notifyWatcherCloseGuest(uid);
            }
        }
        for (Integer uid : guests) {
            if (!uids.contains(uid)) {
                cancelLinkMic(uid);
            }
        }
    }

    private void subscribeBattleEvents(boolean subscribe) {
        // true registers both battle subscriptions and false removes them. The null checks allow
        // removal when registration never ran.
        if (subscribe) {
            battleUserSubscription = SubscriptionHub.getInstance().register("event_show_battle_user");
            battleUserSubscription.subscribe(bean -> {
                showMyInformation(bean, App.getUid(), 2);
            });
            profileSubscription = SubscriptionHub.getInstance().register("event_battle_user_profile");
            profileSubscription.subscribe(this::showUserCard);
            return;
        }
        if (battleUserSubscription != null) {
            SubscriptionHub.getInstance().unsubscribe("event_show_battle_user", battleUserSubscription);
        }
        if (profileSubscription != null) {
            SubscriptionHub.getInstance().unsubscribe("event_battle_user_profile", profileSubscription);
        }
    }

    /**
     * The ban screen is launched and this activity closed only when user info is loaded. The
     * overlay is told the stream ended with no statistics either way.
     */
    private void showBanPage(int type) {
        resetState();
        StreamRoomInfo streamInfo = new StreamRoomInfo();
        UserInfoBean userInfo = App.userInfo;
        if (userInfo != null) {
            streamInfo.setTitle(userInfo.getUid());
            streamInfo.setCover(userInfo.getName());
            streamInfo.setThumbnail(StringUtility.toSmallIcon(userInfo.getUserimg()));
            streamInfo.setRank(userInfo.getGrade());
            streamInfo.setStatus(userInfo.getIs_real());
            streamInfo.setSortOrder(userInfo.getStreamerLvl());
            BannedActivity.launch(this, streamInfo, true, type);
            finishActivity();
            if (this.executorService != null) {
                this.executorService.shutdownNow();
                this.executorService = null;
            }
        }
        if (this.pushstreamFragment != null) {
            this.pushstreamFragment.onStreamEnd((EndPushStreamInfo) null);
        }
    }

    // Tells the server to cancel a guest's link mic; the response is ignored
    private void cancelLinkMic(int uid) {
        // Arguments: the action name, the anchor uid, the guest uid and 2.
        ObvoLioApi.ApiClient.getService().linkMicCancel("linkMicCancel", String.valueOf(anchorUid), String.valueOf(uid), 2)
                .compose(SchedulerTransformer.create()).compose(SuccessCheckTransformer.create())
                .subscribe(new ErrorHandlingSubscriber<GuestResponse>(this) {
            @Override
            protected void onFail(Throwable e, String message) {}

            @Override
            public void onNext(GuestResponse response) {}
        });
    }

    /**
     * Any running schedule is replaced. Example: seconds = 3 gives reports at 0 s, 3 s, 6 s and so
     * on. Each tick shuts the executor down once the activity is destroyed, and skips the report
     * until the channel join has succeeded.
     */
    private void startRegularReport(int seconds) {
        LogUtil.d("PushAgoraStreamActivity",
                " regularlyReport(int time) \u88ab\u8c03\u7528\u4e86 time = " + System.currentTimeMillis());
        Runnable reportTask = new Runnable() {
            @Override
            public void run() {
                LogUtil.d("PushAgoraStreamActivity",
                        "\u623f\u95f4\u5185\u4e0a\u62a5\u8fd4\u56de\u7ed3\u679c regularlyReport isPushStream = "
                        + PushAgoraStreamActivity.this.isPushStream);
                if (PushAgoraStreamActivity.this.destroyed) {
                    if (PushAgoraStreamActivity.this.executorService != null) {
                        PushAgoraStreamActivity.this.executorService.shutdownNow();
                        PushAgoraStreamActivity.this.executorService = null;
                    }
                    return;
                }
                if (!PushAgoraStreamActivity.this.isPushStream) {
                    return;
                }
                PushAgoraStreamActivity.this.setRoomOnline(PushAgoraStreamActivity.this.roomId, 1, 0L);
            }
        };
        if (this.executorService != null) {
            this.executorService.shutdownNow();
            this.executorService = null;
        }
        this.executorService = Executors.newSingleThreadScheduledExecutor();
        this.executorService.scheduleAtFixedRate(reportTask, 0L, seconds, TimeUnit.SECONDS);
        this.firstReport = false;
        this.reportCount++;
    }

    /**
     * receiver 1 selects the bullet-comment message; 0 and any other value use the gift message.
     * The dialog is built once and later calls only change its texts; the second button opens the
     * recharge screen.
     */
    private void showCoinDialog(int receiver) {
        getResources().getString(R.string.recharge);
        String message = getResources().getString(R.string.star_coin_balance_is_insufficient_gift);
        if (receiver != 0) {
            if (receiver == 1) {
                message = getResources().getString(R.string.star_coin_balance_is_insufficient_danmu);
            }
        } else {
            message = getResources().getString(R.string.star_coin_balance_is_insufficient_gift);
        }
        String cancelStr = getResources().getString(ics.datepicker.R.string.common_button_cancel);
        String rechargeStr = getResources().getString(R.string.recharge);
        if (this.mTwoButtonDialog == null) {
            this.mTwoButtonDialog = new NoTitleTwoButtonDialog(this, message, cancelStr, rechargeStr, new NoTitleTwoButtonDialog.DialogButtonListener() {
                @Override
                public void onSecondButtonClick(View button) {
                    Intent intent = new Intent(PushAgoraStreamActivity.this, RechargeStarCoinActivity.class);
                    PushAgoraStreamActivity.this.startActivity(intent);
                    PushAgoraStreamActivity.this.mTwoButtonDialog.dismiss();
                }

                @Override
                public void onFirstButtonClick(View button) {
                    if (PushAgoraStreamActivity.this.mTwoButtonDialog != null) {
                        PushAgoraStreamActivity.this.mTwoButtonDialog.dismiss();
                    }
                }
            });
        } else {
            this.mTwoButtonDialog.setMessage(message);
            this.mTwoButtonDialog.setButton1Label(cancelStr);
            this.mTwoButtonDialog.setButton2Label(rechargeStr);
        }
        this.mTwoButtonDialog.show();
    }

    public void startGuestCountDown(String uid) {
        // The uid is parsed before the branch, so a non-numeric uid throws even in an audio room.
        // Audio rooms assign a seat; video rooms show the countdown.
        int parseInt = Integer.parseInt(uid);
        if (liveType == 2) {
            liveStreamViewModel.assignSlot(uid);
            return;
        }
        showCountDown(parseInt);
    }

    @Override
    public boolean isGiftAnimationIdle() {
        // The value is true while no gift animation plays.
        return animationPlaying;
    }

    @Override
    public void finishActivity() {
        // Every exit path uses the same slide-out transition as back.
        finish();
        overridePendingTransition(R.anim.push_out_no_alpha, R.anim.push_right_out_no_alpha);
    }

    @Override
    public void onUserMuted() {
        showTips(getString(R.string.you_have_muted_this_user), this.handler);
    }

    /**
     * The PK opponent paused their stream (battle message type 10): the broadcaster is told.
     */
    public void showOpponentPaused(String uid, String avatar) {
        showTips(getString(R.string.live_agora_opponent_paused), this.handler);
    }

    /**
     * The PK opponent is back (battle message type 11).
     */
    public void showOpponentResumed(String uid) {
        showTips(getString(R.string.live_agora_opponent_resumed), this.handler);
    }

    public void showBattleView(boolean battle) {
        // Each time the battle is shown, a new BattleStreamFragment replaces the old one. The view
        // stub is inflated on first show and later only toggled, and overlay touches go to the
        // battle container while it is visible.
        this.battle = battle;
        battleContainer.setVisibility(battle ? View.VISIBLE : View.GONE);
        if (battle) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_battle, new BattleStreamFragment());
            transaction.commit();
        }
        if (!battle) {
            if (battleView != null) {
                battleView.setVisibility(View.GONE);
            }
        } else {
            if (battleView == null) {
                battleView = ((ViewStub) findViewById(R.id.battle_stream_view)).inflate();
            }
            battleView.setVisibility(View.VISIBLE);
        }
        setTouchTarget(battle, battleContainer);
    }

    @Override
    public void showWaitCount(int shareWay) {
        // Stores the share way the dialog reports; the automatic share after start needs it.
        this.shareWay = shareWay;
    }

    @Override
    public void showUserCard(String userId) {
        // Example: calls at 1000 ms and 1200 ms are only 200 ms apart, so the second is ignored.
        // One at 1400 ms is accepted, since only accepted calls move lastClickBtnTime.
        long currentClickTime = System.currentTimeMillis();
        if (currentClickTime - this.lastClickBtnTime < 300L) {
            return;
        }
        this.lastClickBtnTime = currentClickTime;
        if (this.loadRoomInfo == null) {
            this.loadRoomInfo = new RoomManager(getApplication(), this.handler);
        }
        // Both queries answer through the handler: user info as message 342 and follow state as a
        // follow-state message.
        this.loadRoomInfo.queryUserInfo(userId, 1);
        this.loadRoomInfo.checkFollowing(userId);
    }

    public void relayToChannel(int uid) {
        // The relay config comes from the worker for this channel and the opponent uid.
        ChannelMediaRelayConfiguration crossChannelConfig = worker().getCrossChannelConfig(channelId, uid);
        worker().startChannelMediaRelay(crossChannelConfig);
    }

    private void requestImRoomId(String roomId) {
        if (RadarService.isAllowedInBackground()) {
            Intent intent = new Intent(this, RadarService.class);
            // The reply is the BROADCASTRECEIVER_GET_IMROOMIDE broadcast, which sets imRoomId and
            // calls connectIm again.
            intent.setAction("com.obvolio.radar.tv.action_get_imroomid");
            intent.putExtra("rid", roomId);
            startService(intent);
        }
    }

    private void handleRoomInfo(String action, String data) {
        CodeResponseDataInfo codedataInfo = CodeResponseParser.parse(data);
        if (codedataInfo == null) {
            return;
        }
        // Code 310 shows the ban page with type 2, code 309 forces relogin, and only 200 carries
        // room data.
        if (codedataInfo.getCode() == 310) {
            showBanPage(2);
            return;
        }
        if (codedataInfo.getCode() == 200) {
            ContributionSummary rankInfo = RoomStatusParser.parse(codedataInfo.getData());
            if (rankInfo == null) {
                return;
            }
            // The first reply sets the interval from getRank, which starts the schedule and clears
            // firstReport, so later values are ignored.
            if (this.firstReport) {
                LogUtil.i("debug_log", "PullStreamDataReceiver:onReceive: action = " + action + " updateTime = " + rankInfo.getRank());
                this.reportTime = rankInfo.getRank();
                startRegularReport(this.reportTime);
            }
            syncGuests(rankInfo.getIds());
            // getWeekCount is read as the room state. 0 ends the stream, or just finishes offline,
            // and stops reporting. 2 or 3 stops reporting and shows the ban page once.
            int roomState = rankInfo.getWeekCount();
            if (roomState == 0) {
                if (this.executorService != null) {
                    this.executorService.shutdownNow();
                    this.executorService = null;
                }
                if (NetworkUtils.isNetworkAvailable(getApplication())) {
                    if (this.mPushStreamService == null) {
                        this.mPushStreamService = new PushStreamService(getApplication(), this.handler);
                    }
                    this.mPushStreamService.endPushStream();
                } else {
                    finishActivity();
                }
            } else if (roomState == 2 || roomState == 3) {
                if (this.executorService != null) {
                    this.executorService.shutdownNow();
                    this.executorService = null;
                }
                // After the first ban page, later replies with state 2 or 3 fall through to the
                // overlay updates.
                if (this.firstBan) {
                    showBanPage(1);
                    this.firstBan = false;
                    return;
                }
            }
            if (this.pushstreamFragment != null) {
                if (App.userInfo == null) {
                    Navigator.loadUserInfo(App.getAppContext());
                }
                OnlineMember mMyself = new OnlineMember();
                mMyself.setUid(App.getUid());
                UserInfoBean userInfo = App.userInfo;
                // The rank message uses "live" as the name and a null avatar when user info is
                // missing.
                this.pushstreamFragment.sendRankMessage(userInfo == null ? "live" : userInfo.getName(), userInfo == null ? null : userInfo.getUserimg(), rankInfo.getDayCount());
                this.pushstreamFragment.updateContributions(rankInfo.getContributions());
                this.pushstreamFragment.setLikeBase(rankInfo.getTotalCount());
            }
        } else if (codedataInfo.getCode() == 309) {
            showRelogin(this);
        }
    }

    private boolean isHalloweenAeroplane(CustomMessageInfo giftMessage) {
        // The gift id comes from getRoomId. A match is a gift in the loaded list with that id and
        // the image key helloween_15, and it makes showGiftAnimation pick animation type 2.
        String giftId = giftMessage.getRoomId();
        if (this.itemInfos != null) {
            for (GiftItemInfo info : this.itemInfos) {
                if (giftId.equals(String.valueOf(info.getId())) && "helloween_15".equals(info.getImage())) {
                    LogUtil.d("debug_log", "isHalloweenAeroplane: gift Image " + info.getImage());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the matching gift's own text, or "sent a gift!" when the list is missing or has no
     * entry for that id.
     */
    private String getGiftMessage(CustomMessageInfo giftMessage) {
        if (this.itemInfos != null) {
            for (GiftItemInfo item : this.itemInfos) {
                if (giftMessage.getRoomId().equals(String.valueOf(item.getId()))) {
                    return item.getMessage();
                }
            }
        }
        return "sent a gift!";
    }

    public void setVideoUserImg(String uid, String url) {
        // Acts only during a battle, on a numeric uid other than the anchor's: the tile is marked
        // paused and given the avatar.
        if (!TextUtils.isEmpty(uid) && !TextUtils.equals(uid, String.valueOf(anchorUid)) && this.battle
                && TextUtils.isDigitsOnly(uid)) {
            VideoViewInfo info = this.mGridVideoViewContainer.getVideoViewInfoByUid(Integer.parseInt(uid));
            if (info != null) {
                info.setmStatus(VideoViewInfo.VIDEO_PAUSED);
                info.setUserImg(url);
                this.mGridVideoViewContainer.notifyDataSetChanged();
            }
        }
    }

    public void resetVideoStatus(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        // Clears the paused mark set by setVideoUserImg, again only during a battle.
        if (this.battle && TextUtils.isDigitsOnly(uid)) {
            VideoViewInfo info = this.mGridVideoViewContainer.getVideoViewInfoByUid(Integer.parseInt(uid));
            if (info != null) {
                info.setmStatus(VideoViewInfo.DEFAULT_STATUS);
                this.mGridVideoViewContainer.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void setUserMuted(boolean muted, String userId) {
        // Only muted == false does anything: it follows the user, then shows a tip and updates the
        // mini card on success. Errors are ignored.
        if (!muted) {
            Relationship.follow(userId, new Relationship.RelationCallback<RelationResponse>() {
                @Override
                public void onSuccess(RelationResponse response) {
                    PushAgoraStreamActivity.this.showTips(
                            PushAgoraStreamActivity.this.getString(R.string.following_anchor),
                            PushAgoraStreamActivity.this.handler);
                    if (PushAgoraStreamActivity.this.notieCardDialogFragment != null) {
                        PushAgoraStreamActivity.this.notieCardDialogFragment.onFollowAdded();
                    }
                }

                @Override
                public void onError(Throwable e) {}
            });
        }
    }

    @Override
    public void showError(Throwable e) {
        // The error is matched by comparing its message with the feature-unavailable string.
        if (e != null && getString(R.string.common_toast_featureUnavail).equals(e.getMessage())) {
            ToastUtil2.show(this, getString(R.string.common_toast_featureUnavail));
        } else {
            ToastUtil.show(this, "share error");
        }
    }

    private void sendLocalGiftNotice(CustomMessageInfo giftMessage) {
        // On API 17 and above the platform's isDestroyed is used; below that, the activity's own
        // destroyed flag.
        if (giftMessage == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (isDestroyed()) {
                return;
            }
        } else if (destroyed) {
            return;
        }
        // Special gifts use the adjusted screen size as their position. Normal gifts use a point
        // under the anchor level view, measured once and cached.
        if (GiftUtil.isSpecialGiftId(giftMessage.getRoomId())) {
            if (this.specialPoint == null) {
                this.specialPoint = GiftUtil.getAdjustedScreenSize(this);
            }
            this.noticePoint = this.specialPoint;
        } else {
            if (this.normalPoint == null) {
                try {
                    View anchorView = findViewById(R.id.push_stream_fragment_anchor_level_percent_view);
                    int[] location = new int[2];
                    anchorView.getLocationInWindow(location);
                    int[] containerLocation = new int[2];
                    this.liveStreamView.getLocationInWindow(containerLocation);
                    // Example: the level view at window y 300 with height 40, and the container at
                    // window y 100, gives y = 300 - 100 + 40 = 240.
                    this.normalPoint = new Point(location[0], location[1] - containerLocation[1] + anchorView.getHeight());
                    Log.d("PushAgoraStreamActivity", "sendLocalGiftNotice: 0");
                } catch (Exception e) {
                    Log.d("PushAgoraStreamActivity", "sendLocalGiftNotice: ");
                    e.printStackTrace();
                    // If measuring throws, for instance because the view is missing, the fallback
                    // is 150 dp down and 12 px in.
                    this.normalPoint = new Point();
                    this.normalPoint.y = DensityUtils.dp2px(this, 150.0F);
                    this.normalPoint.x = 12;
                }
            }
            this.noticePoint = this.normalPoint;
        }
        // The banner is created on first use, added back if it was detached, or otherwise reused.
        // The top margin is set only when it is added, and it is added at index 0, below the
        // container's other children.
        if (this.giftNoticeView == null) {
            Log.d("PushAgoraStreamActivity", "sendLocalGiftNotice: 3");
            FrameLayout.LayoutParams noticeLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            noticeLayoutParams.topMargin = this.noticePoint.y;
            this.giftNoticeView = new GiftNoticeView(this);
            this.giftNoticeView.setPortraitClickListener(new GiftNoticeView.PortraitClickListener() {
                @Override
                public void onPortraitClick(View v, CustomMessageInfo giftMessageInfo) {
                    PushAgoraStreamActivity.this.showUserCard(giftMessageInfo.getSenderId());
                }
            });
            this.liveStreamView.addView(this.giftNoticeView, 0, noticeLayoutParams);
        } else if (this.giftNoticeView.getParent() == null) {
            Log.d("PushAgoraStreamActivity", "sendLocalGiftNotice: 4");
            FrameLayout.LayoutParams noticeLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            noticeLayoutParams.topMargin = this.noticePoint.y;
            this.giftNoticeView.setVisibility(View.INVISIBLE);
            this.liveStreamView.addView(this.giftNoticeView, 0, noticeLayoutParams);
        } else {
            Log.d("PushAgoraStreamActivity", "sendLocalGiftNotice: 5");
            this.giftNoticeView.setVisibility(View.INVISIBLE);
        }
        if (this.giftNoticeRunnable == null) {
            this.giftNoticeRunnable = new GiftNoticeRunnable();
        }
        // The shared runnable takes the newest message, and any pending run is removed first, so
        // of several quick gifts only the last one shows, 32 ms later.
        this.giftNoticeRunnable.setMessage(giftMessage);
        this.giftNoticeView.removeCallbacks(this.giftNoticeRunnable);
        this.giftNoticeView.postDelayed(this.giftNoticeRunnable, 32L);
    }

    @Override
    public void showToast2(String msg) {
        ToastUtil.show(this, msg);
    }

    @Override
    public void onUserBlocked(String uid) {
        showTips(getString(R.string.you_have_blocked_this_user), this.handler);
        if (this.pushstreamFragment != null) {
            this.pushstreamFragment.sendUidMessage(uid);
            this.pushstreamFragment.removeRankEntry(uid);
        }
    }

    private void setTouchTarget(boolean forward, View targetView) {
        if (forward) {
            this.pushstreamFragment.setOverlayTouchListener((view, event) -> targetView.dispatchTouchEvent(event));
        } else {
            this.pushstreamFragment.setOverlayTouchListener((view, event) -> false);
        }
    }

    @Override
    public void showGiftAnimation(CustomMessageInfo giftMessage) {
        // Marked busy and stored before the animation is chosen, so showLastGift uses this
        // message.
        this.animationPlaying = false;
        this.giftMessage = giftMessage;
        int type = isHalloweenAeroplane(giftMessage) ? 2 : 1;
        String giftId = giftMessage.getRoomId();
        // An animation of the same category is reused and just given the new message. Otherwise
        // the factory builds one; if it builds none, the idle flag is set back.
        if (this.giftAnimation != null && GiftUtil.isInSameCategory(this.giftAnimation, giftId)) {
            if (this.giftAnimation instanceof ValentineHeart) {
                ((ValentineHeart) this.giftAnimation).setGiftAppearance(giftMessage);
            } else if (this.giftAnimation instanceof GiftAnimation) {
                ((GiftAnimation) this.giftAnimation).setGiftAppearance(giftMessage);
            } else if (this.giftAnimation instanceof BoxAnimation) {
                ((BoxAnimation) this.giftAnimation).setCustomMessageInfo(giftMessage);
            } else if (this.giftAnimation instanceof UAVplane) {
                ((UAVplane) this.giftAnimation).setCustomMessageInfo(giftMessage);
            } else if (this.giftAnimation instanceof TurntableView) {
                ((TurntableView) this.giftAnimation).setCustomMessageInfo(giftMessage);
            } else if (this.giftAnimation instanceof AELottieView) {
                ((AELottieView) this.giftAnimation).setCustomMessageInfo(giftMessage);
            }
        } else {
            this.giftAnimation = createGiftAnimation(giftId, type, giftMessage);
        }
        if (this.giftAnimation == null) {
            this.animationPlaying = true;
        }
        playAnimation(this.giftAnimation);
    }

    private AnimationTarget createGiftAnimation(String giftId, int type, CustomMessageInfo giftMessage) {
        AnimationTarget animation = GiftAnimationFactory.getInstance().createGiftAnimation(this, giftId, type, giftMessage, this.itemInfos);
        if (animation != null) {
            // Start and end of an animation keep the idle flag and the banner in step: the banner
            // shows at the start and hides at the end.
            animation.addListener(new AnimationListener() {
                @Override
                public void onStart() {
                    PushAgoraStreamActivity.this.animationPlaying = false;
                    PushAgoraStreamActivity.this.showLastGift();
                }

                @Override
                public void onEnd() {
                    PushAgoraStreamActivity.this.animationPlaying = true;
                    PushAgoraStreamActivity.this.hideGiftNotice();
                }
            });
        }
        return animation;
    }

    private void playAnimation(AnimationTarget gift) {
        if (gift == null) {
            return;
        }
        View giftView = (View) gift;
        // The container is cleared only when the gift view is not attached yet, so it holds one
        // gift view at a time. The view starts invisible, and start() runs the animation.
        if (giftView.getParent() == null) {
            this.liveStreamView.removeAllViews();
            this.liveStreamView.addView(giftView);
        }
        giftView.setVisibility(View.INVISIBLE);
        gift.start();
    }

    private void initNoticeAnimators(View noticeView) {
        // Built once and bound to the first view passed in. It fades in over 300 ms from 0.5 to 1.
        // The fade-out waits for both the fade-in and an 8300 ms delay, so it runs from 8300 to
        // 8600 ms.
        if (this.noticeAnimator == null) {
            this.fadeInAnimator = ObjectAnimator.ofFloat(noticeView, "alpha", new float[]{0.5F, 1.0F});
            this.fadeInAnimator.setDuration(300L);
            this.fadeOutAnimator = ObjectAnimator.ofFloat(noticeView, "alpha", new float[]{1.0F, 0.0F});
            this.fadeOutAnimator.setDuration(300L);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(this.fadeOutAnimator).after(8300L).after(this.fadeInAnimator);
            this.noticeAnimator = animatorSet;
        }
    }

    private void setRoomOnline(String roomId, int type, long time) {
        // Records the report type unless the stream is marked ended (-2). The receiver uses this
        // for its type-1 retry.
        if (this.lastType != -2) {
            this.lastType = type;
        }
        if (RadarService.isAllowedInBackground()) {
            Intent intent = new Intent(this, RadarService.class);
            intent.setAction("com.obvolio.radar.tv.action_set_room_online");
            intent.putExtra("rid", roomId);
            intent.putExtra("type", type);
            intent.putExtra("time", time);
            // The session id under this key lets the receiver match the reply to this activity
            // instance.
            intent.putExtra("setRoomOnlie_response_SESSION_ID", this.sessionId);
            startService(intent);
        }
    }

    private void showMyInformation(UserInfoBean userInfo, String uid, int type) {
        // The existing arguments bundle is changed in place rather than replaced with
        // setArguments. When the dialog is already added, only its arguments change and nothing
        // new is shown.
        Bundle arguments = this.notieCardDialogFragment.getArguments();
        if (arguments == null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("userinfo", userInfo);
            bundle.putString("uid", uid);
            bundle.putInt("type", type);
            bundle.putString("roomId", this.imRoomId);
            this.notieCardDialogFragment.setArguments(bundle);
        } else {
            arguments.putSerializable("userinfo", userInfo);
            arguments.putString("uid", uid);
            arguments.putInt("type", type);
            arguments.putString("roomId", this.imRoomId);
        }
        if (this.notieCardDialogFragment.isAdded()) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(this.notieCardDialogFragment, MiniCardDialogFragment.class.getSimpleName());
        transaction.commit();
    }

    private void showRelogin(Context context) {
        // Stops reporting, clears the login and session, sends the closing type-2 report and
        // leaves the channel before asking. The dialog is built once and cannot be cancelled.
        if (this.executorService != null) {
            this.executorService.shutdownNow();
        }
        ActivityNavigator.clearLoginState(App.getAppContext());
        setRoomOnline(this.roomId, 2, 0L);
        SessionUtil.clearSession(this);
        leaveRoomChannel();
        if (this.reloginDialog == null) {
            String reLoginTitle = getString(R.string.relogin);
            String exitTitle = getString(R.string.exit);
            String sureTitle = getResources().getString(R.string.sure);
            this.reloginDialog = new TwoButtonDialog(context, "", reLoginTitle, exitTitle, sureTitle);
            this.reloginDialog.setTitleVisibility(View.GONE);
            this.reloginDialog.setCancelable(false);
            this.reloginDialog.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first button starts a new login and the second exits.
                    switch (v.getId()) {
                        case R.id.customdialog_2_button_1:
                            PushAgoraStreamActivity.this.reloginDialog.dismiss();
                            ActivityNavigator.relogin(PushAgoraStreamActivity.this);
                            break;
                        case R.id.customdialog_2_button_2:
                            PushAgoraStreamActivity.this.reloginDialog.dismiss();
                            ActivityNavigator.exit(PushAgoraStreamActivity.this);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        if (!this.reloginDialog.isShowing()) {
            this.reloginDialog.show();
        }
    }

    @Override
    public void onWaySelected(int shareWay, boolean isScreenShot) {
        if (App.userInfo == null) {
            Navigator.loadUserInfo(this);
        }
        // For a screenshot share, a fresh bean carries the screenshot path in its image field in
        // place of the avatar.
        if (isScreenShot) {
            UserInfoBean userInfo = new UserInfoBean();
            userInfo.setUserimg(this.screenshotPath);
            this.sharePresenter.share(this, userInfo, this.topic, shareWay, isScreenShot);
        } else {
            this.sharePresenter.share(this, App.userInfo, this.topic, shareWay, isScreenShot);
        }
    }

    private void resetState() {}

    @Override
    public void onClickRestore() {}

    @Override
    public void setMicEnabled(boolean is) {}

    @Override
    public void onShareResult(int index) {}

    /**
     * Dispatches the background service's replies by action; an intent with no action is ignored.
     */
    class PushStreamReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            LogUtil.i("debug_log", "PullStreamDataReceiver:onReceive: action = " + action);
            if ("com.obvolio.radar.tv.ACTION_BROADCASTRECEIVER_GET_ROOM_ONLINE".equals(action)) {
                String data = intent.getStringExtra("getRoomOnlie_response_data");
                if (PushAgoraStreamActivity.this.pushstreamFragment != null) {
                    PushAgoraStreamActivity.this.pushstreamFragment.parseRankResponse(data);
                }
            } else if ("com.obvolio.radar.tv.ACTION_BROADCASTRECEIVER_SET_ROOM_ONLINE".equals(action)) {
                String roomOnLineData = intent.getStringExtra("setRoomOnlie_response_data");
                boolean roomOnLineResult = intent.getBooleanExtra("setRoomOnlie_response_result", false);
                // Only replies with this instance's session id are used. A success is handled
                // fully; a failure re-sends the type-1 report, but only before the first success
                // and while the last report was type 1.
                if (TextUtils.equals(intent.getStringExtra("setRoomOnlie_response_SESSION_ID"),
                        PushAgoraStreamActivity.this.sessionId)) {
                    if (roomOnLineResult && roomOnLineData != null) {
                        PushAgoraStreamActivity.this.firstRequest = false;
                        PushAgoraStreamActivity.this.handleRoomInfo(action, roomOnLineData);
                    } else if (PushAgoraStreamActivity.this.firstRequest && PushAgoraStreamActivity.this.lastType == 1) {
                        PushAgoraStreamActivity.this.setRoomOnline(PushAgoraStreamActivity.this.roomId, 1, 0L);
                    }
                }
            } else if ("com.obvolio.radar.tv.ACTION_BROADCASTRECEIVER_GET_USER_COIN".equals(action)) {
                String coinData = intent.getStringExtra("get_user_coin_response_data");
                if (coinData == null) {
                    return;
                }
                PushAgoraStreamActivity.this.handleCoinResponse(coinData);
            } else if ("com.obvolio.radar.tv.BROADCASTRECEIVER_SETLIKE".equals(action)) {
                LogUtil.i("debug_log", "PushStreamDataReceiver:onReceive: setLike = " + intent.getStringExtra("like"));
            } else if ("com.obvolio.radar.tv.BROADCASTRECEIVER_GET_IMROOMIDE".equals(action)) {
                // A missing room info leaves imRoomId as it was, yet connectIm still runs, so it
                // asks again.
                GetIMRoomInfo roomInfo = (GetIMRoomInfo) intent.getSerializableExtra("get_imroomid");
                if (roomInfo != null) {
                    PushAgoraStreamActivity.this.imRoomId = roomInfo.getIMRoomId();
                }
                PushAgoraStreamActivity.this.connectIm();
            } else if ("com.obvolio.radar.tv.BROADCASTRECEIVER_LOCALTION_SUCCESS".equals(action)) {
                LocationInfo location = (LocationInfo) intent.getSerializableExtra("localtion");
                if (PushAgoraStreamActivity.this.liveTopicFragment != null && location != null
                        && !PushAgoraStreamActivity.this.liveTopicFragment.isDetached()) {
                    LogUtil.d("debug_log", "PushAgoraStreamActivity pushStreamDataReceiver -->\u5b9a\u4f4d\u6210\u529f");
                    PushAgoraStreamActivity.this.liveTopicFragment.showLocation(location);
                    PushAgoraStreamActivity.this.cachedLocation = location;
                }
            } else if ("com.obvolio.radar.tv.BROADCASTRECEIVER_COMSUME_SUCCESS".equals(action)) {
                CodeResponseDataInfo response = CodeResponseParser.parse(intent.getStringExtra("cosume"));
                if (response != null && response.getCode() == 200) {
                    String data = response.getData();
                    try {
                        // The coin balance left after a bullet comment is compared with
                        // NumericConfig.defaultMode: below it, the overlay is told and the
                        // recharge dialog opens; otherwise the comment counts as sent. JSON errors
                        // are caught and printed.
                        if (new JSONObject(data).getLong("coin") < NumericConfig.defaultMode) {
                            PushAgoraStreamActivity.this.pushstreamFragment.onCoinInsufficient();
                            PushAgoraStreamActivity.this.showCoinDialog(1);
                        } else {
                            PushAgoraStreamActivity.this.pushstreamFragment.onDanmuSent();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if ("com.obvolio.radar.tv.BROADCASTRECEIVER_IM_LOGIN_SUCCESS".equals(action)) {
                PushAgoraStreamActivity.this.connectIm();
            } else if ("com.obvolio.radar.tv.BROADCASTRECEIVER_USER_LEVEL_UP".equals(action)) {
                int currentLevel = intent.getIntExtra("user_level_up", 0);
                int userType = intent.getIntExtra("user_level_type", -1);
                // Only a non-zero level with user type 6 is shown. It goes through the handler as
                // message 600004 with the broadcast's extras attached.
                if (currentLevel == 0 || userType != 6) {
                    return;
                }
                PushAgoraStreamActivity.this.handler.removeMessages(600004);
                Message msg = Message.obtain();
                msg.what = 600004;
                msg.arg1 = currentLevel;
                msg.setData(intent.getExtras());
                PushAgoraStreamActivity.this.handler.sendMessage(msg);
            } else if ("com.obvolio.radar.tv.ACTION_PUSH_UPDATE_GIFT".equals(action)) {
                LogUtil.d("debug_log", "Push Update gift onReceive: ");
                // A gift update reloads the dictionary once the gift loader exists.
                if (PushAgoraStreamActivity.this.mGiftListUtil != null) {
                    PushAgoraStreamActivity.this.mGiftListUtil.loadDictionary();
                }
            }
        }
    }

    /**
     * Has no behaviour; onDestroy unregisters it only if it was ever assigned.
     */
    public class StubReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * One instance is reused for all banners. setMessage must run before it is posted, and each
     * run shows the banner, binds the text and restarts the shared fade animator.
     */
    public class GiftNoticeRunnable implements Runnable {
        private CustomMessageInfo mGiftUserInfo;

        public void setMessage(CustomMessageInfo giftMessage) {
            mGiftUserInfo = giftMessage;
        }

        @Override
        public void run() {
            PushAgoraStreamActivity.this.giftNoticeView.setVisibility(View.VISIBLE);
            GiftNoticeView noticeView = PushAgoraStreamActivity.this.giftNoticeView;
            CustomMessageInfo message = mGiftUserInfo;
            noticeView.bindData(message, PushAgoraStreamActivity.this.getGiftMessage(message));
            PushAgoraStreamActivity.this.initNoticeAnimators(PushAgoraStreamActivity.this.giftNoticeView);
            PushAgoraStreamActivity.this.noticeAnimator.start();
        }
    }

    // Stops reporting while a call is off-hook and resumes once the call ends
    private class CallStateListener extends PhoneStateListener {
        /**
         * Remembers an off-hook call, so only a return to idle after a call resumes reporting.
         */
        public boolean offHook = false;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // The values match TelephonyManager's call states: 0 idle, 1 ringing, 2 off-hook. Idle
            // after off-hook resumes, and off-hook pauses as onStop does.
            if (state == 0) {
                LogUtil.i("PushAgoraStreamActivity", "Call state idle, incoming number is " + incomingNumber);
                if (this.offHook) {
                    PushAgoraStreamActivity.this.resumeReport();
                }
                this.offHook = false;
            } else if (state == 1) {
                LogUtil.i("PushAgoraStreamActivity", "Call state ringing, incoming number is " + incomingNumber);
            } else if (state == 2) {
                PushAgoraStreamActivity.this.handleStop();
                LogUtil.i("PushAgoraStreamActivity", "Call state offHook, incoming number is " + incomingNumber);
                this.offHook = true;
            } else {
                LogUtil.i("PushAgoraStreamActivity",
                        "Call state changed : state=" + state + " incomming number is " + incomingNumber);
            }
        }
    }
}
