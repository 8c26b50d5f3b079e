/*
 * This activity is the viewer's screen for a live room. It joins the anchor's real-time channel
 * through the link-mic base activity and draws the anchor in a grid container, or the anchor and
 * opponent during a battle. Chat, gift, profile and viewer fragments sit on top. Many server
 * replies arrive as Messages on uiHandler or as broadcasts to ActionReceiver; both update shared
 * fields such as giftList, watchGiftList, giftIdMap, coinBalance and pendingGifts, then push the
 * results into PullStreamFragment and PullStreamGiftFragment. Gifts the viewer picks wait in
 * pendingGifts until a scheduled executor sends them as a batch, and room presence is reported
 * through a background service tagged with sessionId. onCreate must read the featured-item extra
 * first, because the rest of setup takes its ids, names and URL from it.
 */
package com.obvolio.radar.tv.ui.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.analytics.AdjustUtil;
import com.obvolio.radar.tv.bean.LastStreamInfo;
import com.obvolio.radar.tv.bean.LianMaiInfo;
import com.obvolio.radar.tv.bean.RelationResponse;
import com.obvolio.radar.tv.bean.ReportResponseInfo;
import com.obvolio.radar.tv.bean.guest.GuestResponse;
import com.obvolio.radar.tv.config.NumericConfig;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.gift.data.MysendGiftinfos;
import com.obvolio.radar.tv.giftcenter.EmptyGiftListener;
import com.obvolio.radar.tv.giftcenter.GiftManager;
import com.obvolio.radar.tv.giftcenter.parse.SentGiftInfoParser;
import com.obvolio.radar.tv.giftcenter.request.GiftRequestBuilder;
import com.obvolio.radar.tv.data.cache.NetworkManager;
import com.obvolio.radar.tv.api.network.NetworkUtils;
import com.obvolio.radar.tv.im.data.CustomMessageInfo;
import com.obvolio.radar.tv.im.data.UpgradeNotice;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.SuccessCheckTransformer;
import com.obvolio.radar.tv.present.live.anchor.LastStreamPresenter;
import com.obvolio.radar.tv.present.live.anchor.LastStreamView;
import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.purchase.presenter.PurchasePresenter;
import com.obvolio.radar.tv.purchase.view.PurchaseView;
import com.obvolio.radar.tv.m.share.SharePresenter;
import com.obvolio.radar.tv.m.share.ShareView;
import com.obvolio.radar.tv.service.RadarService;
import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;
import com.obvolio.radar.tv.service.bean.ContributionSummary;
import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;
import com.obvolio.radar.tv.service.bean.GetIMRoomInfo;
import com.obvolio.radar.tv.service.bean.LikeReportResponseDatainfo;
import com.obvolio.radar.tv.service.bean.OnlineMember;
import com.obvolio.radar.tv.service.bean.StarCoinPealBean;
import com.obvolio.radar.tv.service.bean.WatchDatainfo;
import com.obvolio.radar.tv.service.bean.WatchResponseInfo;
import com.obvolio.radar.tv.service.format.Navigator;
import com.obvolio.radar.tv.service.gift.loader.GiftDictionaryLoader;
import com.obvolio.radar.tv.service.presenter2.PushStreamService;
import com.obvolio.radar.tv.service.parser2.CodeResponseParser;
import com.obvolio.radar.tv.service.parser2.RoomStatusParser;
import com.obvolio.radar.tv.service.relation.impl.RelationshipService;
import com.obvolio.radar.tv.service.request.RoomManager;
import com.obvolio.radar.tv.service.m.ShareCallback;
import com.obvolio.radar.tv.service.m.ShareWayDialog;
import com.obvolio.radar.tv.service.m.ShareWayListener;
import com.obvolio.radar.tv.service.stream.model.StreamRoomInfo;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.service.userinfo.data.StateFlagsData;
import com.obvolio.radar.tv.service.userinfo.data.UserInfoData;
import com.obvolio.radar.tv.ui.activity.me.RechargeStarCoinActivity;
import com.obvolio.radar.tv.ui.activity.me.RecordsActivity;
import com.obvolio.radar.tv.ui.activity.room.RoomControlView;
import com.obvolio.radar.tv.ui.animation.BoxAnimation;
import com.obvolio.radar.tv.ui.animation.GiftUtil;
import com.obvolio.radar.tv.ui.animation.ae.AELottieView;
import com.obvolio.radar.tv.ui.animation.bean.AnimationTarget;
import com.obvolio.radar.tv.ui.animation.bean.GiftAnimation;
import com.obvolio.radar.tv.ui.animation.factory.GiftAnimationFactory;
import com.obvolio.radar.tv.ui.animation.plane.Aeroplane;
import com.obvolio.radar.tv.ui.animation.plane.UAVplane;
import com.obvolio.radar.tv.ui.animation.plane.listener.AnimationListener;
import com.obvolio.radar.tv.ui.animation.turnplate.TurntableView;
import com.obvolio.radar.tv.ui.animation.valentine.ValentineHeart;
import com.obvolio.radar.tv.ui.dialog.BlockedDialog;
import com.obvolio.radar.tv.ui.dialog.DiscountDialog;
import com.obvolio.radar.tv.ui.dialog.NoTitleTwoButtonDialog;
import com.obvolio.radar.tv.ui.dialog.SendFreeGiftDialog;
import com.obvolio.radar.tv.ui.dialog.TwoButtonDialog;
import com.obvolio.radar.tv.ui.fragment.audio.AudioLiveFragment;
import com.obvolio.radar.tv.ui.fragment.battle.BattleStreamFragment;
import com.obvolio.radar.tv.ui.fragment.marker.Flagged;
import com.obvolio.radar.tv.ui.fragment.miniprofile.MiniCardDialogFragment;
import com.obvolio.radar.tv.ui.fragment.pullstream.MiniCardFragment;
import com.obvolio.radar.tv.ui.fragment.pullstream.PullStreamFragment;
import com.obvolio.radar.tv.ui.fragment.pullstream.PullStreamGiftFragment;
import com.obvolio.radar.tv.ui.fragment.viewergift.ViewerAndGiftFragment;
import com.obvolio.radar.tv.ui.handler.BaseHandler;
import com.obvolio.radar.tv.ui.image.BlurTransformation;
import com.obvolio.radar.tv.ui.view.ContinuousGiftsView;
import com.obvolio.radar.tv.ui.view.PullStreamLoadingLayout;
import com.obvolio.radar.tv.ui.view.UserUpgradeView;
import com.obvolio.radar.tv.ui.view.gift.GiftNoticeView;
import com.obvolio.radar.tv.util.ActivityNavigator;
import com.obvolio.radar.tv.util.ActivityStackUtil;
import com.obvolio.radar.tv.util.ActivityUtil;
import com.obvolio.radar.tv.util.ClickUtil;
import com.obvolio.radar.tv.util.DensityUtils;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.JsonUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.SubscriptionHub;
import com.obvolio.radar.tv.util.ToastUtil;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.obvolio.radar.tv.util.im.Relationship;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import io.agora.openlive.model.VideoViewInfo;
import io.agora.openlive.ui.GridVideoViewContainer;
import io.agora.openlive.ui.LianmaiBaseActivity;
import io.agora.openlive.ui.VideoViewEventListener;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Besides being the screen, the activity is the callback target for several collaborators: the
 * stream, gift and mini-card fragments, the share and purchase presenters, the share-way dialog,
 * the room-control contract and the last-stream presenter. Many of the interface methods below are
 * entry points called from those objects rather than from this class.
 */
public class PullAgoraStreamActivity extends LianmaiBaseActivity implements
        PullStreamFragment.ActionListener, PullStreamGiftFragment.GiftActionListener,
        MiniCardFragment.OnActionListener, Flagged, ShareView, PurchaseView, ShareWayListener,
        MiniCardDialogFragment.MiniCardListener, RoomControlView,
        PullStreamFragment.ActivityCallback,
        PullStreamFragment.GestureProvider, LastStreamView {

    /**
     * Passed as the room type when message 5001 asks for the online room state. showSeatCount
     * passes its own count instead.
     */
    private static int defaultRoomType = 1;
    /**
     * Full gift catalogue after merging in the room's watch gifts. It is replaced each time
     * message 101 runs, and it is read by the type-98 and type-99 lookups, the gift-notice text
     * lookup, the halloween check and the animation factory.
     */
    private List<GiftItemInfo> giftList;
    private View watermarkView;
    /**
     * Gift list carried by the watch reply (message 515). Its entries are merged into giftList so
     * room-specific gifts can appear even when the catalogue lacks them.
     */
    private List<GiftItemInfo> watchGiftList;
    private TextView watermarkLid;
    /**
     * Set of gift ids taken from watchGiftList. Message 101 uses it to decide which type 3 gifts
     * reach the gift panel.
     */
    private SparseBooleanArray giftIdMap;
    private TextView watermarkDate;
    /**
     * Stamped in initViews. watchSeconds measures from here to the moment the user leaves.
     */
    private long startTime;
    private ImageView hideStop;
    private long endTime;
    private LastStreamPresenter lastStreamPresenter;
    /**
     * Window rectangle of the hideStop button, refreshed by measureHideStop on every touch while
     * the overlays are hidden. dispatchTouchEvent uses it to let taps on that button through.
     */
    int hideStopLeft;
    int hideStopTop;
    int hideStopRight;
    int hideStopBottom;
    private PushStreamService pushStreamService;
    /**
     * Top offset currently used for the gift notice banner. It is copied from one of the two
     * cached points below, depending on the gift.
     */
    private Point noticePoint;
    /**
     * Cached banner position just below the anchor avatar row, relative to the gift container. It
     * is computed on first use.
     */
    private Point localNoticePoint;
    /**
     * Cached banner position for special gift ids, taken from the adjusted screen size.
     */
    private Point giftNoticePoint;
    private UserUpgradeView userUpgradeView;
    private GiftNoticeView giftNoticeView;
    /**
     * Share way from the last free-gift check. When the free gift is sent, it goes to the server
     * as a string, so way 1 is sent as "1".
     */
    private int shareType;
    /**
     * Most recent gift message passed to showGiftAnimation. It is shown as a banner when the
     * matching animation starts.
     */
    private CustomMessageInfo lastMessage;
    private SharePresenter sharePresenter;
    private GiftNoticeRunnable giftNoticeRunnable;
    private ShareWayDialog shareWayDialog;
    /**
     * The combined fade-in/fade-out set built by prepareFadeAnimators. The two fields below are
     * its parts.
     */
    private Animator pulseAnimator;
    private ViewerAndGiftFragment viewerAndGiftFragment;
    private Animator fadeInAnimator;
    private View viewerAndGiftContainer;
    private Animator fadeOutAnimator;
    /**
     * Event stream for profile-card requests posted through SubscriptionHub. It is kept so
     * onDestroy can unsubscribe the same observable.
     */
    private rx.Observable<String> showMiniCardSubject;
    private FeaturedItemInfo featuredItem;
    private rx.Observable<Boolean> hideSubject;
    /**
     * Live status from the featured item. A value of 2 makes onCreate load the anchor's last
     * stream summary.
     */
    private int liveStatus;
    private BattleStreamFragment battleStreamFragment;
    private rx.Observable<UserInfoBean> battleUserSubject;
    /**
     * Runs the periodic room-online report once the first successful reply arrives. It is replaced
     * on each restart and shut down on destroy, on relogin and when the status reply returns code
     * 309.
     */
    private ScheduledExecutorService onlineReportExecutor;
    /**
     * Flushes pendingGifts on a fixed period, started once from initViews.
     */
    private ScheduledExecutorService giftReportExecutor;
    private NetworkChangeReceiver networkReceiver;
    private GiftDictionaryLoader giftDictionaryLoader;
    private PullStreamFragment pullStreamFragment;
    private RoomManager roomManager;
    private PullStreamGiftFragment giftFragment;
    private RelationshipService relationshipService;
    private PullStreamLoadingLayout loadingLayout;
    private NoTitleTwoButtonDialog insufficientDialog;
    private MiniCardDialogFragment miniProfileFragment;
    /**
     * Cleared by the gift listener when a gift is removed.
     */
    private boolean giftPending;
    private FrameLayout battleContainer;
    private TwoButtonDialog networkDialog;
    private View battleStreamView;
    private TwoButtonDialog reloginDialog;
    private View audioViewContainer;
    private FrameLayout pausedLayout;
    private GiftManager.GiftListener giftListener;
    private FrameLayout miniInfoLayout;
    private ImageView anchorAvatarIcon;
    /**
     * Time of the last accepted showNotice call, used to drop repeated taps.
     */
    private long lastUserClickTime;
    private String imRoomId;
    private TextView anchorAvatarText;
    /**
     * Set once in onCreate from the clock and sent with every room-online request. ActionReceiver
     * ignores replies whose session id differs, so replies meant for an earlier instance of this
     * screen are not handled here.
     */
    private String sessionId;
    private String liveId;
    /**
     * Numeric channel id from the featured item, turned into a string when the channel is joined.
     */
    private int channelName;
    private FrameLayout giftContainer;
    private String screenShotPath;
    private ActionReceiver actionReceiver;
    private Aeroplane aeroplane;
    private String anchorId;
    private boolean hadSendGift;
    private String anchorName;
    private AnimationTarget currentAnimation;
    private String anchorAvatar;
    /**
     * The item's is_real value. The share presenter receives it as a boolean (equal to 1), and the
     * end-of-stream card receives it as its status.
     */
    private int realFlag;
    /**
     * Last follow state known for the anchor, handed to the end-of-stream fragment.
     */
    private boolean followState;
    private String broadcastText;
    private int onlineNum;
    private DiscountDialog discountDialog;
    private boolean tipsShowing;
    private PurchasePresenter purchasePresenter;
    private TextView mainWatermarkLid;
    private TextView testText;
    private TextView mainWatermarkDate;
    /**
     * Latest star coin balance from coin, gift and consume replies.
     */
    private long coinBalance;
    private SendFreeGiftDialog freeGiftDialog;
    /**
     * Default play address, replaced in parseFeaturedItem only when the item carries a non-empty
     * pull URL.
     */
    private String playUrl = "rtmp://play.example/mytv/test";
    /**
     * True until startRoomOnlineReport first runs. After that, later successful replies update the
     * fragment but do not restart the timer.
     */
    private boolean firstRoomOnlineReport = true;
    /**
     * Pending tip strings. showTips pushes at the head and playNextTip polls the head, so the
     * newest waiting tip is shown next.
     */
    private LinkedBlockingDeque<String> tipQueue = new LinkedBlockingDeque<>();
    /**
     * Set in onDestroy before super.onDestroy. The handler, loadImRoom, mini card display, network
     * check and the online report task all check it, so late replies do not touch released views.
     */
    private boolean destroyed = false;
    /**
     * Ensures the gift guide is shown at most once per screen.
     */
    private boolean firstGiftFlag = true;
    /**
     * True until the dictionary reply (message 100) arrives. While it stays true, every usable
     * gift list asks the loader for the dictionary again.
     */
    private boolean dictionaryPending = true;
    /**
     * Central dispatcher for service replies. Negative codes are failure paths, with retries or
     * toasts; positive codes carry parsed results in obj. Every result that touches views is
     * funnelled through the main thread here.
     */
    private Handler uiHandler = new BaseHandler(this) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Once the screen is destroyed every message is dropped, even those already queued or
            // delayed.
            if (destroyed) {
                return;
            }
            switch (message.what) {
                // Posted by a left fling that brings the overlays back, so the floating close
                // button is hidden again.
                case -5000:
                    hideStop.setVisibility(View.GONE);
                    break;
                // Ends the session as a user exit, so no normal-end screen opens.
                case -1000:
                    finishLive(true);
                    finish();
                    break;
                case -517:
                    LogUtil.info("PullAgoraStreamActivity", "送礼失败");
                    break;
                // The online members fetch failed. Any queued retry is removed first, so at most
                // one retry is pending and it runs 5 seconds later.
                case -516:
                    uiHandler.removeMessages(5001);
                    uiHandler.sendEmptyMessageDelayed(5001, 5000L);
                    break;
                // The watch request failed. It is asked again only when the service exists and a
                // live id is known, which can repeat for as long as it keeps failing.
                case -515:
                    if (relationshipService != null && !TextUtils.isEmpty(liveId)) {
                        relationshipService.queryWatchStatus(liveId);
                    }
                    LogUtil.info("PullAgoraStreamActivity", "-->watch: 观看失败");
                    break;
                // The free gift was not granted. The share is still announced in the room, with
                // final argument 1; the granted path (512) uses 2.
                case -512:
                    pullStreamFragment.sendRoomMessage("shared the live", imRoomId, null, 12, 1);
                    break;
                // Posted by initViews one second after setup so the IM room join runs after the
                // fragments are in place.
                case -500:
                    loadImRoom();
                    break;
                case -350:
                    ToastUtil.show(getApplication(), "举报失败");
                    break;
                // These codes are received but need no action on this screen.
                case -348:
                case -347:
                case -342:
                case 348:
                case 349:
                case 1222:
                    break;
                // Coin loading failed. Same single-pending retry pattern as -516, re-asking
                // through message 5002 after 5 seconds.
                case -343:
                    removeMessages(5002);
                    sendEmptyMessageDelayed(5002, 5000L);
                    break;
                // A gift list request failed, so the dictionary is requested again.
                case -101:
                case -100:
                    if (giftDictionaryLoader != null) {
                        giftDictionaryLoader.loadDictionary();
                    }
                    break;
                // Dictionary reply. It clears the pending flag even when empty. A non-empty list
                // is forwarded as message 101 with arg1 left at 0, so 101 runs its merge.
                case 100: {
                    dictionaryPending = false;
                    List data = (List) message.obj;
                    if (data == null || data.size() == 0) {
                        return;
                    }
                    Message.obtain(this, 101, message.obj).sendToTarget();
                    break;
                }
                // Gift list handler. arg1 101 marks a list that case 515 has already merged, so
                // the merge below runs only for lists from the loader.
                case 101: {
                    giftList = (List<GiftItemInfo>) message.obj;
                    if (message.arg1 != 101 && giftList != null && watchGiftList != null) {
                        // The id set is rebuilt from scratch so gifts dropped from the watch list
                        // stop counting.
                        if (giftIdMap != null) {
                            giftIdMap.clear();
                        } else {
                            giftIdMap = new SparseBooleanArray();
                        }
                        for (GiftItemInfo watchGiftItem : watchGiftList) {
                            giftIdMap.put(watchGiftItem.getId(), true);
                        }
                        // A sorted copy serves as the lookup table for binarySearch. newGifts
                        // keeps the catalogue's own order.
                        ArrayList<GiftItemInfo> sortGifts = new ArrayList<>(giftList);
                        ArrayList<GiftItemInfo> newGifts = new ArrayList<>(giftList);
                        // binarySearch needs the same comparator the list was sorted with. Gifts
                        // compare equal when their ids match.
                        Comparator<GiftItemInfo> giftItemInfoComparator = new Comparator<GiftItemInfo>() {
                            @Override
                            public int compare(GiftItemInfo o1, GiftItemInfo o2) {
                                return o1.getId() < o2.getId() ? -1 : o1.getId() == o2.getId() ? 0 : 1;
                            }
                        };
                        Collections.sort(sortGifts, giftItemInfoComparator);
                        // The watch list is walked from its end, and each gift missing from the
                        // catalogue is inserted at index 0, so missing gifts end up at the head in
                        // watch-list order. Example: catalogue ids [5, 2, 9] and watch ids [7, 2,
                        // 8] give 8 inserted, 2 skipped, 7 inserted, which results in [7, 8, 5, 2,
                        // 9].
                        for (int i = watchGiftList.size() - 1; i >= 0; i--) {
                            GiftItemInfo watchGift = watchGiftList.get(i);
                            if (Collections.binarySearch(sortGifts, watchGift, giftItemInfoComparator) < 0) {
                                newGifts.add(0, watchGift);
                            }
                        }
                        giftList = newGifts;
                    }
                    // An empty result blanks both stored version keys and asks the loader again,
                    // so an empty catalogue is never shown.
                    if (giftList == null || giftList.size() <= 0) {
                        PrefsUtil.put(getApplication(), "gift_version", "");
                        PrefsUtil.put(getApplication(), "share_gift_version", "");
                        if (giftDictionaryLoader != null) {
                            giftDictionaryLoader.loadDictionary();
                        }
                        return;
                    }
                    // The panel list keeps every type 1 and type 2 gift and the type 3 gifts found
                    // in giftIdMap. Other types are left out of the panel, but the full giftList
                    // still goes to PullStreamFragment below.
                    List<GiftItemInfo> barrageGiftList = new ArrayList<>();
                    for (GiftItemInfo giftItemInfo : giftList) {
                        LogUtil.info("PullAgoraStreamActivity", "GiftItemInfo_s: " + giftItemInfo.getDynamic_image()
                                + ", adfafa : " + giftItemInfo.isRandom());
                        LogUtil.info("PullAgoraStreamActivity", "GiftItemInfo_s: " + giftItemInfo.getId()
                                + ", type : " + giftItemInfo.getType());
                        if (giftItemInfo.getType() != 1 && giftItemInfo.getType() != 2) {
                            // type 3 gifts are only shown when they belong to the anchor's watch gift list
                            if (giftItemInfo.getType() == 3 && giftIdMap != null
                                    && giftIdMap.get(giftItemInfo.getId())) {
                                barrageGiftList.add(giftItemInfo);
                            }
                            continue;
                        }
                        barrageGiftList.add(giftItemInfo);
                    }
                    // If nothing passes the filter, the stored gift version is blanked and the
                    // dictionary requested, and the panel keeps its previous items.
                    if (barrageGiftList.size() <= 0) {
                        PrefsUtil.put(getApplication(), "gift_version", "");
                        if (giftDictionaryLoader != null) {
                            giftDictionaryLoader.loadDictionary();
                        }
                    } else {
                        if (giftFragment != null) {
                            giftFragment.setGiftItems(barrageGiftList);
                        }
                        // Both flags feed shouldShowFreshmanGift, which also needs the watch reply
                        // and the loading screen to have finished.
                        freshmanGiftLoaded = true;
                        giftListReady = true;
                        Log.d("PullAgoraStreamActivity", "freshmanGiftTip: checkedShowFreshmanGiftTip : "
                                + freshmanTipChecked + ", sentFreshmanGift() : " + isFreshmanGiftShown()
                                + ", hasFreshmanGift():" + isNewUser());
                        if (shouldShowFreshmanGift()) {
                            tryShowFreshmanGift();
                        }
                        if (pullStreamFragment != null) {
                            pullStreamFragment.setGiftItemList(giftList);
                            pullStreamFragment.updateGiftAdapter(giftList);
                        }
                        // While no dictionary reply has arrived, each usable list also triggers a
                        // dictionary request.
                        if (dictionaryPending && giftDictionaryLoader != null) {
                            giftDictionaryLoader.loadDictionary();
                        }
                    }
                    break;
                }
                // User info reply for a profile tap. The card opens with type 1 and the anchor id
                // as its uid argument.
                case 342:
                    if (!destroyed) {
                        Object obj = message.obj;
                        if (obj != null && obj instanceof UserInfoData) {
                            UserInfoBean bean = ((UserInfoData) obj).getUserInfo();
                            showMiniCard(bean, anchorId, 1);
                        }
                    }
                    break;
                // Coin balance reply, used to keep the gift panel's balance current.
                case 343: {
                    Object obj = message.obj;
                    if (obj != null && obj instanceof StarCoinPealBean) {
                        StarCoinPealBean coinBean = (StarCoinPealBean) obj;
                        coinBalance = coinBean.getStarCoin();
                        giftFragment.setStarCoin(coinBalance);
                    }
                    break;
                }
                // Follow-state reply. updateFollowState ignores it when the query was for a user
                // other than the anchor.
                case 347: {
                    Object obj = message.obj;
                    if (obj != null && obj instanceof StateFlagsData) {
                        if (((StateFlagsData) obj).getActive()) {
                            updateFollowState(true);
                        } else {
                            updateFollowState(false);
                        }
                    }
                    break;
                }
                // Report result. The success tip is queued through showTips; any other outcome,
                // including a missing or wrong payload, gives the failure toast.
                case 350: {
                    Object obj = message.obj;
                    if (obj != null && obj instanceof ReportResponseInfo) {
                        if (((ReportResponseInfo) obj).isState()) {
                            showTips(getString(R.string.report_successful), uiHandler);
                            break;
                        }
                        ToastUtil.show(getApplication(), "举报失败");
                        break;
                    }
                    ToastUtil.show(getApplication(), "举报失败");
                    break;
                }
                // The free gift was granted. The send dialog opens and the share is announced with
                // final argument 2.
                case 512:
                    showFreeGiftDialog();
                    pullStreamFragment.sendRoomMessage("shared the live", imRoomId, null, 12, 2);
                    break;
                // Watch reply. Only code 200 is acted on. allow_watch 1 unlocks the room, 0 closes
                // it and opens the blocked screen, and status 2 shows the paused overlay.
                case 515: {
                    LogUtil.info("PullAgoraStreamActivity", "-->watch: 观看成功");
                    Object obj = message.obj;
                    if (obj != null && obj instanceof WatchResponseInfo) {
                        WatchResponseInfo watchResponseInfo = (WatchResponseInfo) obj;
                        if (watchResponseInfo == null) {
                            return;
                        }
                        if (watchResponseInfo.getCode() == 200) {
                            WatchDatainfo watchDatainfo = watchResponseInfo.getWatchDatainfo();
                            pullStreamFragment.setLikeBase(watchDatainfo.getSpotLikeCount());
                            // The watch reply is the only place that sets watchAllowed and the
                            // new-user flag, so the freshman gift cannot play before this branch
                            // runs.
                            if (watchDatainfo.getAllow_watch() == 1) {
                                pullStreamFragment.updateWatchData(watchDatainfo);
                                watchAllowed = true;
                                setNewUser(watchDatainfo.isNew());
                                Log.d("PullAgoraStreamActivity", "freshmanGiftTip: isNew : " + watchDatainfo.isNew());
                                if (shouldShowFreshmanGift()) {
                                    tryShowFreshmanGift();
                                }
                                int linkMicMax = watchDatainfo.getLinkMicMax();
                                // The link-mic limit is stored at app level for code that reads
                                // the "link_mic_max" preference.
                                PrefsUtil.put(App.getAppContext(), "link_mic_max", linkMicMax);
                            } else if (watchDatainfo.getAllow_watch() == 0) {
                                finishLive(true);
                                finish();
                                Intent intent = new Intent(PullAgoraStreamActivity.this, BlockedDialog.class);
                                startActivity(intent);
                            }
                            if (watchDatainfo.getStatus() == 2) {
                                showPausedState(true);
                            }
                            // This merge repeats case 101's, but giftIdMap is only added to, never
                            // cleared. The result is posted with arg1 101 so case 101 skips a
                            // second merge. If giftList has not loaded yet, the later loader reply
                            // performs the merge instead.
                            watchGiftList = watchDatainfo.getGiftItemList();
                            if (giftList != null && watchGiftList != null) {
                                if (giftIdMap == null) {
                                    giftIdMap = new SparseBooleanArray();
                                }
                                for (GiftItemInfo watchGiftItem : watchGiftList) {
                                    if (!giftIdMap.get(watchGiftItem.getId(), false)) {
                                        giftIdMap.put(watchGiftItem.getId(), true);
                                    }
                                }
                                ArrayList<GiftItemInfo> sortGifts = new ArrayList<>(giftList);
                                ArrayList<GiftItemInfo> newGifts = new ArrayList<>(giftList);
                                Comparator<GiftItemInfo> giftItemInfoComparator = new Comparator<GiftItemInfo>() {
                                    @Override
                                    public int compare(GiftItemInfo o1, GiftItemInfo o2) {
                                        return o1.getId() < o2.getId() ? -1 : o1.getId() == o2.getId() ? 0 : 1;
                                    }
                                };
                                Collections.sort(sortGifts, giftItemInfoComparator);
                                for (int i = watchGiftList.size() - 1; i >= 0; i--) {
                                    GiftItemInfo watchGift = watchGiftList.get(i);
                                    if (Collections.binarySearch(sortGifts, watchGift, giftItemInfoComparator) < 0) {
                                        newGifts.add(0, watchGift);
                                    }
                                }
                                Message.obtain(this, 101, 101, 101, newGifts).sendToTarget();
                            }
                            // Uptime 0 is already in the past, so the online-state request is
                            // queued ahead of any delayed messages.
                            uiHandler.sendEmptyMessageAtTime(5001, 0L);
                        }
                    }
                    break;
                }
                // Online members reply, passed straight to the stream fragment.
                case 516: {
                    Object obj = message.obj;
                    if (obj != null && obj instanceof CodeResponseDataInfo) {
                        CodeResponseDataInfo info = (CodeResponseDataInfo) obj;
                        pullStreamFragment.updateOnlineMembers(info);
                    }
                    break;
                }
                // Gift send result delivered through the handler. A payload with zero successes
                // changes nothing; otherwise the fragment shows the sent gifts and the balance
                // from the reply replaces coinBalance.
                case 517: {
                    Object obj = message.obj;
                    if (obj != null && obj instanceof MysendGiftinfos) {
                        MysendGiftinfos mysendGiftinfos = (MysendGiftinfos) obj;
                        if (mysendGiftinfos == null) {
                            return;
                        }
                        if (mysendGiftinfos.getSuccess_cnt() == 0) {
                            return;
                        }
                        pullStreamFragment.onGiftSent(mysendGiftinfos);
                        coinBalance = mysendGiftinfos.getMy_coin();
                        giftFragment.setStarCoin(mysendGiftinfos.getMy_coin());
                        LogUtil.info("PullAgoraStreamActivity", "送礼成功");
                        break;
                    }
                    LogUtil.info("PullAgoraStreamActivity", "送礼失败");
                    break;
                }
                // Bare balance reply. Below NumericConfig.defaultMode the low-balance tip and
                // dialog variant 1 appear; otherwise the tip is dismissed and the panel balance
                // updated.
                case 518: {
                    Object obj = message.obj;
                    if (obj != null && obj instanceof Long) {
                        long coinCount = (Long) obj;
                        coinBalance = coinCount;
                        if (coinCount < NumericConfig.defaultMode) {
                            pullStreamFragment.showInsufficientTip();
                            showInsufficientCoinDialog(1);
                        } else {
                            pullStreamFragment.dismissInsufficientTip();
                            giftFragment.setStarCoin(coinCount);
                        }
                    }
                    break;
                }
                // Level-up notice. While gifts are still queued it is pushed back by 3 seconds. A
                // fresh Message is built because the handler recycles the one being handled once
                // this method returns.
                case 1235: {
                    ArrayList<GiftItemInfo> pending = pendingGifts;
                    if (pending != null && pending.size() > 0) {
                        Message delayed = new Message();
                        delayed.what = message.what;
                        delayed.obj = message.obj;
                        delayed.setData(message.getData());
                        uiHandler.sendMessageDelayed(delayed, 3000L);
                    } else {
                        Object obj = message.obj;
                        if (obj != null && obj instanceof Integer) {
                            int level = (Integer) obj;
                            // Any other queued level-up message is removed so only this notice is
                            // shown. The bundle's "user_level_bean" entry supplies the notice
                            // details.
                            uiHandler.removeMessages(1235);
                            Bundle data = message.getData();
                            UpgradeNotice notice = data == null ? null
                                    : (UpgradeNotice) data.getParcelable("user_level_bean");
                            userUpgradeView.showNotice(level, notice);
                        }
                    }
                    break;
                }
                // Posted 600 ms after the overlays are hidden by a right fling, so the close
                // button appears once the hide transition has run.
                case 5000:
                    hideStop.setVisibility(View.VISIBLE);
                    break;
                // The service is created lazily with this handler as its reply target, so its
                // result comes back as message 516 or -516.
                case 5001:
                    if (pushStreamService == null) {
                        pushStreamService = new PushStreamService(App.getAppContext(), uiHandler);
                    }
                    pushStreamService.getRoomOnline(liveId, defaultRoomType);
                    break;
                // Inside this anonymous Handler, this is the handler itself, so coin replies come
                // back here as 343 or -343.
                case 5002:
                    if (roomManager == null) {
                        roomManager = new RoomManager(App.getAppContext(), this);
                    }
                    roomManager.loadCoins();
                    break;
                // First presence report, posted 500 ms after setup. Later reports come from the
                // timer that its reply starts.
                case 5003:
                    startRoomOnlineReportTask(liveId, 1, 0L);
                    break;
                // End of a displayed tip. The next queued tip is played if one waits; otherwise
                // the flag is cleared so the next showTips starts playback itself.
                case 100000:
                    if (!hasPendingTips()) {
                        tipsShowing = false;
                    } else {
                        playNextTip();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Set when the stream is over. onBackPressed then skips the guest-session confirmation and
     * leaves at once.
     */
    private boolean endedFlag = false;
    private boolean battleEnabled = false;
    /**
     * Touched by the UI thread in queueGift and by the gift report thread. Every add and drain
     * synchronizes on the list itself.
     */
    ArrayList<GiftItemInfo> pendingGifts = new ArrayList<>();
    /**
     * True when the current follow action or follow query concerns the anchor. While false, follow
     * replies are treated as belonging to another user's card and do not change the anchor's
     * follow button.
     */
    private boolean followFromFragment = true;
    /**
     * Start of presence time. The leave report sends the whole seconds elapsed since this moment.
     */
    private long joinTime = System.currentTimeMillis();
    /**
     * False while a gift animation runs. Reported through isAnimationIdle so the fragment can pace
     * its gift queue.
     */
    private boolean animationIdle = true;
    private GestureDetector gestureDetector = null;
    private GestureDetector.OnGestureListener gestureListener = null;
    /**
     * False after a right fling hides the overlays. Touches then go to the gesture detector,
     * except those over the close button.
     */
    boolean mainViewVisible = true;
    private TelephonyManager telephonyManager = null;
    private CallStateListener phoneStateListener = null;
    /**
     * -1 before any report, 1 while reporting presence, 2 after a leave report, and -2 once the
     * screen is destroyed. -2 is never overwritten, and the failure retry in ActionReceiver
     * requires 1.
     */
    private int roomOnlineType = -1;
    /**
     * Cleared by the first successful presence reply. From then on failed replies are not retried.
     */
    private boolean roomOnlineRetry = true;
    /**
     * Set the first time the loading spinner is hidden, so the freshman gift check waits until
     * video or audio has started.
     */
    private boolean freshmanTipChecked = false;
    private boolean freshmanGiftLoaded = false;
    private boolean watchAllowed = false;
    private boolean giftListReady = false;
    private boolean freshmanGiftShown = false;
    private boolean freshmanGiftPlaying = false;
    private boolean newUser = false;
    /**
     * Cleared when this screen starts another for a result or opens records. onPause then skips
     * the "went to background" room message, because the user is still in the session.
     */
    private boolean resumed = true;

    public PullAgoraStreamActivity() {
        new ShareCallback() {
            @Override
            public void onSuccess() {
                LogUtil.debug("debug_log", "PullAgoraStreamActivity-->Facebook 分享成功回调");
                shareFreeGift(1);
            }

            @Override
            public void onFailure() {
                LogUtil.debug("debug_log", "PullAgoraStreamActivity-->Facebook 分享回调  取消分享");
            }
        };
    }

    /**
     * Called when a battle ends. Only the anchor's surface survives and the grid is rebuilt from
     * it.
     */
    private void resetVideoContainer() {
        removeNonAnchorSurfaces();
        mGridVideoViewContainer.initViewContainer(getApplicationContext(), anchorUid, slice);
    }

    private void removeNonAnchorSurfaces() {
        // The iterator's own remove is used because removing through the map while iterating it
        // would throw ConcurrentModificationException.
        Iterator<Map.Entry<Integer, SurfaceView>> iterator = slice.entrySet().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getKey().intValue() != anchorUid) {
                iterator.remove();
            }
        }
    }

    /**
     * Stops a banner update that is still waiting, so it cannot run after the views are torn down.
     */
    private void removeNoticeCallbacks() {
        LinearLayout layout = giftNoticeView;
        if (layout != null) {
            GiftNoticeRunnable runnable = giftNoticeRunnable;
            if (runnable != null) {
                layout.removeCallbacks(runnable);
            }
        }
    }

    /**
     * The opponent's surface is added only when fewer than two are shown and the opponent is not
     * already present. A non-numeric opponent uid makes Integer.valueOf throw.
     */
    private void addBattleSurface() {
        String opponentUid = battleViewModel.getOpponentUid();
        if (slice.size() < 2 && !TextUtils.isEmpty(opponentUid) && !slice.containsKey(Integer.valueOf(opponentUid))) {
            SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
            rtcEngine().setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, Integer.parseInt(opponentUid)));
            slice.put(Integer.valueOf(opponentUid), surface);
            mGridVideoViewContainer.initViewContainer(getApplicationContext(), anchorUid, slice);
        }
    }

    /**
     * Called when a phone call ends. It does nothing while playUrl is null.
     */
    private void restartPlayback() {
        String url = playUrl;
        if (url != null) {
            playStream(url);
        }
    }

    private boolean isFreshmanGiftShown() {
        return freshmanGiftShown;
    }

    /**
     * The dialog is built once and reused. The limited flag is reset on every showing.
     */
    private void showScreenShotDialog() {
        if (shareWayDialog == null) {
            UserInfoBean bean = new UserInfoBean();
            bean.setUid(anchorId);
            bean.setName(anchorName);
            bean.setUserimg(anchorAvatar);
            shareWayDialog = new ShareWayDialog(this, 124, this);
        }
        shareWayDialog.setLimited(false);
        shareWayDialog.show();
    }

    private void toggleDiscountDialog() {
        Dialog dialog = this.discountDialog;
        if (dialog != null) {
            if (dialog.isShowing()) {
                this.discountDialog.dismiss();
            } else {
                this.discountDialog.show();
            }
        }
    }

    /**
     * The guide flag is flipped to false after the first showing, so later calls do nothing.
     */
    private void markGiftFlag() {
        if (firstGiftFlag) {
            pullStreamFragment.showGiftGuide();
            firstGiftFlag ^= true;
        }
    }

    /**
     * Shows the dialog for sending the free gift (type 99) after a successful share.
     */
    private void showFreeGiftDialog() {
        // The dialog is built once and keeps the first type 99 gift found. Without one, an empty
        // GiftItemInfo is used.
        if (freeGiftDialog == null) {
            GiftItemInfo giftItemInfo = new GiftItemInfo();
            if (giftList != null && giftList.size() > 0) {
                for (GiftItemInfo giftItem : giftList) {
                    if (giftItem.getType() == 99) {
                        giftItemInfo = giftItem;
                        break;
                    }
                }
            }
            freeGiftDialog = new SendFreeGiftDialog(this, giftItemInfo);
            final GiftItemInfo freeGift = giftItemInfo;
            freeGiftDialog.setSendClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    freeGiftDialog.dismiss();
                    List<GiftItemInfo> sendGiftList = new ArrayList<>();
                    sendGiftList.add(freeGift);
                    // The JSON here is built only for the log line below; sendGifts builds its own
                    // request body.
                    String gifts = GiftRequestBuilder.build(sendGiftList);
                    sendGifts(sendGiftList, "" + shareType);
                    LogUtil.debug("debug_log",
                            "PullAgoraStreamActivitysent gift-->showFreeGiftDialog发送免费礼物  gifts = " + gifts);
                }
            });
        }
        // The dialog can only be closed through its send button.
        freeGiftDialog.setCanceledOnTouchOutside(false);
        freeGiftDialog.setCancelable(false);
        freeGiftDialog.show();
    }

    /**
     * Runs at most once per screen because the shown flag is set before anything else. With a type
     * 98 gift, it becomes GiftManager's current gift and listeners are told; without one, the
     * playing flag is cleared, all GiftManager listeners are dropped and the gift guide is shown
     * instead.
     */
    private void tryShowFreshmanGift() {
        if (freshmanGiftShown) {
            return;
        }
        freshmanGiftShown = true;
        freshmanGiftPlaying = true;
        GiftItemInfo giftInfo = findType98Gift();
        if (giftInfo != null) {
            GiftManager.getInstance().setCurrentGift(giftInfo);
            GiftManager.getInstance().notifyGiftAdded(1);
        } else {
            freshmanGiftPlaying = false;
            GiftManager.getInstance().clearListeners();
            onGiftFlagReset();
        }
    }

    /**
     * Both enqueue flags are false here, so the polled tip is displayed without being put back
     * into the queue.
     */
    private void playNextTip() {
        String tip = tipQueue.poll();
        if (tip != null) {
            enqueueTip(tip, uiHandler, false, false);
        }
    }

    private void removeGiftListener() {
        GiftManager.getInstance().removeListener(giftListener);
    }

    /**
     * LISTEN_NONE detaches the call listener from the telephony service.
     */
    private void unregisterPhoneListener() {
        TelephonyManager manager = telephonyManager;
        if (manager != null) {
            CallStateListener listener = phoneStateListener;
            if (listener != null) {
                manager.listen(listener, PhoneStateListener.LISTEN_NONE);
            }
        }
    }

    /**
     * true switches the engine to role 1, then one second later draws the local view and enables
     * the pre-processor. false disables the pre-processor, reverts to role 2 and hides the mask.
     * The log prints the uid as an unsigned 32-bit value.
     */
    private void doSwitchToBroadcaster(boolean broadcaster) {
        int size = mUidsList.size();
        final int uid = config().mUid;
        Log.e("PullAgoraStreamActivity", "doSwitchToBroadcaster " + size + " " + (uid & 0xffffffffL) + " " + broadcaster);
        if (broadcaster) {
            doConfigEngine(1, false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doRenderRemoteUi(uid);
                    worker().enablePreProcessor();
                }
            }, 1000L);
        } else {
            worker().disablePreProcessor();
            stopInteraction(size, uid);
            SubscriptionHub.getInstance().post("event_mask_visible", Boolean.valueOf(false));
        }
    }

    /**
     * Registered as not exported, so only broadcasts from within the app are delivered. Each
     * action listed here has a branch in ActionReceiver.
     */
    private void registerGiftReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.obvolio.radar.tv.BROADCASTRECEIVER_USER_LEVEL_UP");
        intentFilter.addAction("com.obvolio.radar.tv.ACTION_BROADCASTRECEIVER_SET_ROOM_ONLINE");
        intentFilter.addAction("com.obvolio.radar.tv.BROADCASTRECEIVER_GET_IMROOMIDE");
        intentFilter.addAction("com.obvolio.radar.tv.BROADCASTRECEIVER_SEND_GIFT_SUCCESS");
        intentFilter.addAction("com.obvolio.radar.tv.BROADCASTRECEIVER_COMSUME_SUCCESS");
        intentFilter.addAction("com.obvolio.radar.tv.BROADCASTRECEIVER_IM_LOGIN_SUCCESS");
        intentFilter.addAction("com.obvolio.radar.tv.ACTION_PUSH_UPDATE_GIFT");
        actionReceiver = new ActionReceiver();
        registerReceiver(actionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Setup order matters here. Receivers and the gift listener are registered before any request
     * is sent, both fragments are looked up before their setters run, and the requests issued here
     * reply later as handler messages: watch status as 515, follow state as 347, the gift lists as
     * 100 and 101. It runs after setContentView and after parseFeaturedItem has filled the anchor
     * fields.
     */
    private void initViews() {
        IntentFilter filterReceiver = new IntentFilter();
        filterReceiver.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetworkChangeReceiver();
        registerReceiver(networkReceiver, filterReceiver);
        initGiftListener();
        registerGiftReceiver();
        pausedLayout = (FrameLayout) findViewById(R.id.anchor_paused_layout);
        // The paused overlay swallows taps so the stream controls underneath cannot be used while
        // it shows.
        blockClicks(pausedLayout);
        anchorAvatarIcon = (ImageView) findViewById(R.id.anchor_avatar_icon);
        anchorAvatarText = (TextView) findViewById(R.id.anchor_avatar_text);
        showPausedState(false);
        giftContainer = (FrameLayout) findViewById(R.id.dynamic_gift_container);
        findView();
        loadingLayout = (PullStreamLoadingLayout) findViewById(R.id.pull_stream_loading);
        testText = (TextView) findViewById(R.id.test_tv);
        testText.setVisibility(View.GONE);
        miniProfileFragment = MiniCardDialogFragment.newInstance();
        miniProfileFragment.setActionListener(this);
        miniInfoLayout = (FrameLayout) findViewById(R.id.pull_stream_mini_info_frgment_layout);
        pullStreamFragment = (PullStreamFragment) getSupportFragmentManager().findFragmentById(R.id.pull_stream_frgment);
        pullStreamFragment.setAnchorInfo(anchorName, anchorAvatar, anchorId);
        uiHandler.sendEmptyMessageDelayed(-500, 1000L);
        pullStreamFragment.setAnchorStats(anchorName, anchorAvatar, onlineNum);
        giftFragment = (PullStreamGiftFragment) getSupportFragmentManager().findFragmentById(R.id.pull_stream_gift_frgment);
        giftFragment.setActionListener(this);
        pullStreamFragment.setActivityCallback(this);
        pullStreamFragment.setAnchorId(anchorId);
        pullStreamFragment.setBroadcastText(broadcastText);
        userUpgradeView = (UserUpgradeView) findViewById(R.id.user_level_up);
        // Gifts queued by the viewer are flushed once per second.
        startGiftReport(1000);
        relationshipService = new RelationshipService(getApplication(), uiHandler);
        relationshipService.queryWatchStatus(liveId);
        uiHandler.sendEmptyMessageDelayed(5003, 500L);
        giftDictionaryLoader = new GiftDictionaryLoader(getApplication(), uiHandler);
        giftDictionaryLoader.loadGiftItems();
        roomManager = new RoomManager(getApplication(), uiHandler);
        roomManager.checkFollowing(anchorId);
        Answers instance = Answers.getInstance();
        CustomEvent event = new CustomEvent("Obvolio Watch Steam");
        UserInfoBean userInfo = App.userInfo;
        // The analytics event carries the user's uid, or an empty string before user info is
        // loaded.
        instance.logCustom(event.putCustomAttribute("uid", userInfo != null ? userInfo.getUid() : ""));
        startTime = System.currentTimeMillis();
        hadSendGift = PrefsUtil.getBoolean(this, "had_send_gift");
        sharePresenter = new SharePresenter(this, this);
        purchasePresenter = new PurchasePresenter(this, this);
        gestureListener = new GestureListener();
        gestureDetector = new GestureDetector(this, gestureListener);
        // Every touch on the stream fragment also feeds the gesture detector, which drives the
        // fling that hides or shows the overlays.
        pullStreamFragment.setTouchListener((view, touchEvent) -> gestureDetector.onTouchEvent(touchEvent));
        watermarkView = findViewById(R.id.pullstream_watermark);
        hideStop = (ImageView) findViewById(R.id.hide_stop);
        // Close button shown while the overlays are hidden. Tapping it takes the normal back path.
        hideStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.show(PullAgoraStreamActivity.this, "close");
                onBackPressed();
            }
        });
        mainWatermarkLid = (TextView) findViewById(R.id.watermark_lid);
        mainWatermarkDate = (TextView) findViewById(R.id.watermark_date);
        watermarkLid = (TextView) watermarkView.findViewById(R.id.watermark_lid);
        watermarkDate = (TextView) watermarkView.findViewById(R.id.watermark_date);
        setWatermarkText();
        initPhoneListener();
        viewerAndGiftFragment = ViewerAndGiftFragment.newInstance(liveId, anchorId);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.live_stream_viewer_and_gift_container, viewerAndGiftFragment);
        transaction.commit();
        viewerAndGiftContainer = findViewById(R.id.live_stream_viewer_and_gift_container);
        // Tapping the dimmed area around the viewer-and-gift panel hides it.
        viewerAndGiftContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewerAndGiftFragment.hide(view);
            }
        });
        // Profile requests from other components arrive as uids and take the same debounced path
        // as taps on this screen.
        showMiniCardSubject = SubscriptionHub.getInstance().observe("event_live_stream_show_mini_card");
        showMiniCardSubject.subscribe(new rx.functions.Action1<String>() {
            @Override
            public void call(String uid) {
                showNotice(uid);
            }
        });
        battleContainer = (FrameLayout) findViewById(R.id.fragment_battle);
        battleStreamFragment = new BattleStreamFragment();
        // The anchor's id is given to the view model as its own uid.
        liveStreamViewModel.setSelfUid(anchorId);
    }

    /**
     * Both watermark copies, on the main layout and inside the watermark view, show "LID:" plus
     * the anchor id and today's date in year.month.day form.
     */
    private void setWatermarkText() {
        mainWatermarkLid.setText("LID:" + anchorId);
        long currentTimeMillis = System.currentTimeMillis();
        String date = new SimpleDateFormat("yyyy.MM.dd").format(Long.valueOf(currentTimeMillis));
        mainWatermarkDate.setText(date);
        watermarkLid.setText("LID:" + anchorId);
        watermarkDate.setText(date);
    }

    private void hideNoticeView() {
        LinearLayout layout = giftNoticeView;
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * The engine goes back to role 2 at once, and the local view is removed one second later.
     */
    private void stopInteraction(int size, final int localUid) {
        doConfigEngine(2, false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doRemoveRemoteUi(localUid);
            }
        }, 1000L);
    }

    private void showLastGiftNotice() {
        showGiftNotice(lastMessage);
    }

    private void onGiftFlagCleared() {
        markGiftFlag();
    }

    private void onGiftFlagReset() {
        markGiftFlag();
    }

    /**
     * The listener object is created once, but it is added each time this runs. Reason 3 also
     * clears GiftManager's current gift; reason -1 comes from onBackPressed while the freshman
     * gift plays. In both cases the listener removes itself, so later gift events no longer reach
     * it.
     */
    private void initGiftListener() {
        if (giftListener == null) {
            giftListener = new EmptyGiftListener() {
                @Override
                public void onGiftRemoved(int reason) {
                    super.onGiftRemoved(reason);
                    if (reason == 3) {
                        giftPending = false;
                        freshmanGiftPlaying = false;
                        GiftManager.getInstance().setCurrentGift((GiftItemInfo) null);
                        GiftManager.getInstance().removeListener(this);
                        onGiftFlagCleared();
                    } else if (reason == -1) {
                        giftPending = false;
                        freshmanGiftPlaying = false;
                        GiftManager.getInstance().removeListener(this);
                        onGiftFlagCleared();
                    }
                }
            };
        }
        GiftManager.getInstance().addListener(giftListener);
    }

    /**
     * Call states are reported to CallStateListener from now until onDestroy detaches it.
     */
    private void initPhoneListener() {
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        phoneStateListener = new CallStateListener();
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * A hide event from another component closes the viewer-and-gift panel.
     */
    private void registerHideListener() {
        hideSubject = SubscriptionHub.getInstance().observe("event_hide_streamer_and_gift_list");
        hideSubject.subscribe(new DefaultSubscriber<Boolean>() {
            @Override
            public void onNext(Boolean hide) {
                if (viewerAndGiftFragment != null) {
                    viewerAndGiftFragment.hide(viewerAndGiftContainer);
                }
            }
        });
    }

    /**
     * A guest request is sent only when user info is loaded.
     */
    @Override
    public void addGuest() {
        PullStreamFragment fragment = pullStreamFragment;
        if (fragment != null && App.userInfo != null) {
            fragment.requestGuest();
        }
    }

    /**
     * While the overlays are hidden, a touch outside the close button goes only to the gesture
     * detector, so the hidden fragments get nothing, and a touch inside it is dispatched normally
     * so the button still works. The bounds are measured on every event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!mainViewVisible) {
            measureHideStop();
            if (!(event.getRawX() >= hideStopLeft) || !(event.getRawX() <= hideStopRight)
                    || !(event.getRawY() >= hideStopTop) || !(event.getRawY() <= hideStopBottom)) {
                return gestureDetector.onTouchEvent(event);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * A viewer on a guest seat posts the link-mic end event and stays in the room; anyone else
     * leaves the room with RESULT_OK. userId must parse as an int.
     */
    @Override
    public void endStreamInProfile() {
        super.endStreamInProfile();
        if (mUidsList.containsKey(Integer.parseInt(userId))) {
            SubscriptionHub.getInstance().post("event_push_stream_live", Integer.valueOf(END_LIVE_LIANMAI));
        } else {
            setResult(RESULT_OK);
            finishLive(true);
        }
    }

    /**
     * Looks up the guest's name, uid and level (from the member's weight) in the fragment's online
     * member list. Returns null when the fragment, the list or a matching uid is missing.
     */
    @Override
    protected LianMaiInfo getLianMaiUserName(int uid) {
        PullStreamFragment fragment = pullStreamFragment;
        if (fragment != null) {
            List<OnlineMember> members = fragment.getOnlineMembers();
            if (members != null) {
                for (OnlineMember member : members) {
                    if (member.getUid().equals(String.valueOf(uid))) {
                        LianMaiInfo lianMaiInfo = new LianMaiInfo();
                        lianMaiInfo.setUserName(member.getName());
                        lianMaiInfo.setUid(member.getUid());
                        lianMaiInfo.setLevel(member.getWeight());
                        return lianMaiInfo;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void hideFuPage() {
        if (pullStreamFragment.getFaceUnityPager() != null && pullStreamFragment.isFaceUnityShown()) {
            pullStreamFragment.hideFaceUnityPanel();
        }
    }

    /**
     * Order matters: the engine and event handler are set up before the observers configure it,
     * and initViewModelObservers finds the grid container that later view code uses.
     */
    @Override
    protected void initUIandEvent() {
        ((App) getApplication()).initAgora();
        event().addEventHandler(this);
        initViewModelObservers("" + channelName, App.getUid(), anchorId);
        initViews();
    }

    /**
     * While the overlays are hidden, every fragment action is ignored.
     */
    @Override
    public void onAction(View view) {
        if (!mainViewVisible) {
            return;
        }
        switch (view.getId()) {
            case R.id.anchor_level_percent_view:
                openRecords();
                // Records are opened as a child screen, so the coming onPause must not announce a
                // background state.
                resumed = false;
                break;
            case R.id.anchoravatarandonlineusers: {
                OnlineMember onlineMember = new OnlineMember();
                onlineMember.setUid(anchorId);
                showNotice(onlineMember.getUid());
                break;
            }
            case R.id.btn_gift_send:
                // The button's tag carries the chosen GiftItemInfo.
                queueGift(view.getTag());
                break;
            case R.id.continuousgiftsview_1:
            case R.id.continuousgiftsview_2:
                if (view instanceof ContinuousGiftsView) {
                    CustomMessageInfo customMessageInfo = ((ContinuousGiftsView) view).getCustomMessageInfo();
                    if (customMessageInfo != null) {
                        showNotice(customMessageInfo.getSenderId());
                    }
                }
                break;
            case R.id.follow: {
                if (!ClickUtil.canClick()) {
                    return;
                }
                // The tag holds the current follow state. setUserMuted acts only when it is false,
                // that is, not yet followed.
                boolean followed = (Boolean) view.getTag();
                followFromFragment = true;
                setUserMuted(followed, anchorId);
                break;
            }
            case R.id.fragment_gift_zhanwei:
                pullStreamFragment.showActionLayout();
                break;
            case R.id.fragment_mini_info_card_report_layout_report: {
                if (relationshipService == null) {
                    relationshipService = new RelationshipService(getApplication(), uiHandler);
                }
                String uid = (String) view.getTag();
                relationshipService.reportUser(uid, "", "");
                break;
            }
            // Opening the gift panel hides the action bar and refreshes the coin balance so the
            // panel shows a current figure.
            case R.id.gift:
                giftFragment.showGiftList();
                pullStreamFragment.hideActionLayout();
                roomManager.loadCoins();
                uiHandler.sendEmptyMessage(5002);
                break;
            case R.id.pull_stream_messageeditview:
                if (roomManager == null) {
                    roomManager = new RoomManager(App.getAppContext(), uiHandler);
                }
                roomManager.checkChatPermission(anchorId);
                break;
            case R.id.share:
                checkStoragePermission();
                break;
            case R.id.stop:
                onBackPressed();
                break;
            case R.id.tv_user_joined_message:
                showNotice((String) view.getTag());
                break;
            case R.id.viewer_and_gift_root:
                ToastUtil.show(this, "show viewer and gift");
                viewerAndGiftFragment.show(viewerAndGiftContainer);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The share presenter sees every result first. Result code 10 is then treated as a
        // successful report.
        FeaturedItemInfo info = featuredItem;
        String broadcast = info == null ? null : info.getBroadcast();
        sharePresenter.onActivityResult(anchorId, anchorName, anchorAvatar, broadcast, realFlag == 1, requestCode,
                resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 10) {
            LogUtil.debug("debug_log", "PullAgoraStreamActivity--> 举报成功");
            showTips(getString(R.string.report_successful), uiHandler);
        }
    }

    @Override
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
        super.onAudioVolumeIndication(speakers, totalVolume);
        liveStreamViewModel.onAudioVolume(speakers, totalVolume);
    }

    /**
     * Back is handled in layers, and each open layer consumes one press: the viewer panel, the
     * freshman gift, fragment panels, the mini info card, the gift list and the chat input. Only
     * after those comes the exit path.
     */
    @Override
    public void onBackPressed() {
        ViewerAndGiftFragment fragment = viewerAndGiftFragment;
        if (fragment != null && fragment.isShowing()) {
            viewerAndGiftFragment.hide(viewerAndGiftContainer);
            return;
        }
        if (freshmanGiftPlaying) {
            // Removal with reason -1 lets the gift listener clear the freshman state and fall back
            // to the gift guide.
            GiftManager.getInstance().notifyGiftRemoved(-1);
            return;
        }
        PullStreamFragment streamFragment = pullStreamFragment;
        if (streamFragment != null && streamFragment.handleBackPressed()) {
            return;
        }
        FrameLayout miniInfoLayout = this.miniInfoLayout;
        if (miniInfoLayout != null && miniInfoLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        PullStreamGiftFragment giftPanel = giftFragment;
        if (giftPanel != null) {
            if (giftPanel.hideGiftListIfVisible()) {
                pullStreamFragment.showActionLayout();
                return;
            }
            if (pullStreamFragment.isInputVisible()) {
                return;
            }
        }
        LogUtil.debug("PullAgoraStreamActivity", "onBackPressed");
        // A logged-in viewer who is not the anchor, holds a guest seat and whose stream has not
        // ended must confirm before leaving. Confirming cancels the seat first. App.getUid must
        // parse as an int.
        if (App.userInfo != null && !anchorId.equals(App.getUid())
                && mUidsList.containsKey(Integer.parseInt(App.getUid())) && !endedFlag) {
            DialogUtil.showTwoButtonDialog(this, null, "Are you sure you want to end your guest session?",
                    getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cancelLinkMic();
                    setResult(RESULT_OK);
                    finishLive(true);
                }
            }, "Cancel", null);
        } else {
            setResult(RESULT_OK);
            finishLive(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The session id is the creation time in milliseconds. Presence replies are matched
        // against it.
        sessionId = String.valueOf(System.currentTimeMillis());
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        App.inForeground = true;
        // Without a featured item the method returns before any layout or setup. None of the later
        // steps run.
        if (parseFeaturedItem()) {
            return;
        }
        if (liveStatus == 2) {
            // A finished stream loads its summary. The presenter answers through showLastStream or
            // showLastStreamError.
            lastStreamPresenter = new LastStreamPresenter(this);
            lastStreamPresenter.loadLastStream(anchorId);
        }
        // Without the user's info it is requested again, but setup still continues.
        if (App.userInfo == null) {
            Navigator.requestUserInfo(getApplication());
        }
        setContentView(R.layout.activity_pull_agora_stream);
        initUIandEvent();
        registerHideListener();
    }

    @Override
    protected void onDestroy() {
        // destroyed is set before super.onDestroy so any handler message or background callback
        // still in flight is dropped.
        App.inForeground = false;
        NetworkChangeReceiver receiver = networkReceiver;
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        PushStreamService service = pushStreamService;
        if (service != null) {
            service.release();
        }
        destroyed = true;
        super.onDestroy();
        removeNoticeCallbacks();
        cancelAnimator();
        removeGiftListener();
        ActionReceiver giftReceiver = actionReceiver;
        if (giftReceiver != null) {
            unregisterReceiver(giftReceiver);
        }
        ScheduledExecutorService onlineExecutor = onlineReportExecutor;
        if (onlineExecutor != null) {
            onlineExecutor.shutdownNow();
            onlineReportExecutor = null;
        }
        ScheduledExecutorService giftExecutor = giftReportExecutor;
        if (giftExecutor != null) {
            giftExecutor.shutdownNow();
            giftReportExecutor = null;
        }
        GiftDictionaryLoader loader = giftDictionaryLoader;
        if (loader != null) {
            loader.destroyService();
        }
        RoomManager manager = roomManager;
        if (manager != null) {
            manager.destroy();
        }
        RelationshipService relation = relationshipService;
        if (relation != null) {
            relation.release();
        }
        Aeroplane plane = aeroplane;
        if (plane != null) {
            plane.release();
        }
        // -2 is set before the leave report so the sticky value stops failed presence replies from
        // being retried. The report carries whole seconds in the room; 95,400 ms gives 95.
        roomOnlineType = -2;
        startRoomOnlineReportTask(liveId, 2, (System.currentTimeMillis() - joinTime) / 1000L);
        // Clears every pending message and runnable, including delayed retries and queued level-up
        // notices.
        uiHandler.removeCallbacksAndMessages(null);
        BasePresenter presenter = sharePresenter;
        if (presenter != null) {
            presenter.unsubscribeAll();
        }
        PurchasePresenter purchasePresenter = this.purchasePresenter;
        if (purchasePresenter != null) {
            purchasePresenter.unsubscribeAll();
        }
        unregisterPhoneListener();
        SubscriptionHub.getInstance().post("WATCH_LIVE_ACTIVITY_FINISH", null);
        SubscriptionHub.getInstance().unsubscribe("event_live_stream_show_mini_card", showMiniCardSubject);
        SubscriptionHub.getInstance().unsubscribe("event_hide_streamer_and_gift_list", hideSubject);
        // Only the battle user subscription is removed here. The two subjects above are
        // unsubscribed directly.
        registerBattleListeners(false);
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        super.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
        LogUtil.info("PullAgoraStreamActivity",
                "onFirstRemoteVideoDecoded ---->uid = " + uid + ",anchorUid = " + anchorId
                + ",(uid).equals(anchorUid) = " + ("" + uid).equals(anchorId));
        // Only the anchor's first decoded frame ends the loading state; guests' frames do not.
        if (("" + uid).equals(anchorId)) {
            scheduleLoadingHide();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While paused, no IM conversation is marked as the one being viewed.
        ImUtil.setChattingTarget(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
        // Audio rooms (liveType 2) and viewers on a guest seat tell the room they went to the
        // background, with final argument 2. This is skipped when the screen is only covered by
        // its own child activity.
        if (!TextUtils.isEmpty(userId) && pullStreamFragment != null && resumed
                && (liveType == 2 || mUidsList.containsKey(Integer.parseInt(userId)))) {
            LogUtil.debug("debug_log", "PullAgoraStreamActivity--> 发送退到后台消息");
            pullStreamFragment.sendCustomMessage("", imRoomId, null, 19, 2);
        }
    }

    @Override
    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
        super.onRemoteAudioStateChanged(uid, state, reason, elapsed);
        // Audio state 2 also ends loading, so rooms without video still drop the spinner.
        if (state == 2) {
            scheduleLoadingHide();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1203 is the request code used by checkStoragePermission. A denied request does nothing.
        if (requestCode == 1203 && grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showScreenShotDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ImUtil.setChattingTarget("all", SessionTypeEnum.None);
        // Mirror of onPause: the same room message with final argument 1 marks the return to
        // foreground.
        if (!TextUtils.isEmpty(userId) && pullStreamFragment != null
                && (liveType == 2 || mUidsList.containsKey(Integer.parseInt(userId)))) {
            pullStreamFragment.sendCustomMessage("", imRoomId, null, 19, 1);
        }
        resumed = true;
        pullStreamFragment.updateAnchorAvatar(anchorAvatar);
    }

    /**
     * The screenshot path is stored for onWaySelected. A new dialog in screenshot mode is built
     * for each shot.
     */
    @Override
    public void onScreenShotClicked(String screenShotPath) {
        super.onScreenShotClicked(screenShotPath);
        this.screenShotPath = screenShotPath;
        shareWayDialog = new ShareWayDialog(this, 124, true, this);
        shareWayDialog.show();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Audio rooms ignore joins here. During a battle the opponent's join either refreshes its
     * existing grid item or replaces every non-anchor surface with a new one for the opponent, and
     * the only other uid accepted is the anchor if missing. Outside a battle any uid not yet shown
     * goes to the base handling.
     */
    @Override
    public void onUserJoined(final int uid, int elapsed) {
        if (liveType == 2) {
            return;
        }
        String opponentUid = battleViewModel.getOpponentUid();
        if (!TextUtils.isEmpty(opponentUid)) {
            if (TextUtils.equals(opponentUid, "" + uid)) {
                LogUtil.debug("debug_log", "PullAgoraStreamActivity --> onUserJoined() uid = PK" + uid);
                // The grid is changed on the UI thread because this callback can arrive from the
                // engine's thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int index = mGridVideoViewContainer.getItemPositionByUserId(uid);
                        if (index != -1) {
                            mGridVideoViewContainer.notifyItemChanged(index);
                        } else {
                            removeNonAnchorSurfaces();
                            SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
                            rtcEngine().setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid));
                            slice.put(uid, surface);
                            mGridVideoViewContainer.initViewContainer(getApplicationContext(), anchorUid, slice);
                        }
                    }
                });
            } else if (anchorUid == uid && !slice.containsKey(uid)) {
                super.onUserJoined(uid, elapsed);
            }
        } else if (!slice.containsKey(uid)) {
            super.onUserJoined(uid, elapsed);
        }
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        // Audio rooms remove the leaving uid from the view model only.
        if (liveType == 2) {
            liveStreamViewModel.onUidRemoved("" + uid);
            return;
        }
        // While an opponent is set, the base offline handling is skipped and battle surfaces are
        // left to the battle-end path.
        String opponentUid = battleViewModel.getOpponentUid();
        if (!TextUtils.isEmpty(opponentUid)) {
            TextUtils.equals(opponentUid, "" + uid);
        } else {
            super.onUserOffline(uid, reason);
        }
    }

    @Override
    public void setGuestBtnState(int visibility) {
        super.setGuestBtnState(visibility);
        PullStreamFragment fragment = pullStreamFragment;
        if (fragment != null) {
            fragment.updateGuestButton(1);
        }
    }

    @Override
    protected void showLianMaiMiniCard(UserInfoBean user, String uid, int type) {
        if (!destroyed) {
            showMiniCard(user, uid, type);
        }
    }

    /**
     * A new tip goes to the head of the queue. It plays at once only when no tip is showing;
     * otherwise message 100000 picks it up later. Example: while A shows, B then C arrive, and C
     * is shown next.
     */
    @Override
    public void showTips(String content, Handler handler) {
        tipQueue.offerFirst(content);
        if (!tipsShowing) {
            playNextTip();
        }
    }

    /**
     * Covers every child screen started for a result, so onPause knows the session continues.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        resumed = false;
    }

    /**
     * The service is started only when background starts are allowed. Its answer arrives as the
     * GET_IMROOMIDE broadcast, which calls loadImRoom again.
     */
    private void requestImRoomId(String roomId) {
        if (RadarService.isAllowedInBackground()) {
            Intent intent = new Intent(this, RadarService.class);
            intent.setAction("com.obvolio.radar.tv.action_get_imroomid");
            intent.putExtra("rid", roomId);
            startService(intent);
        }
    }

    /**
     * Whole seconds since startTime, truncated; 725,300 ms gives 725.
     */
    private int watchSeconds() {
        endTime = System.currentTimeMillis();
        LogUtil.debug("debug_log", "PullAgoraStreamActivity --> starTime =" + startTime + " --> endTime= " + endTime);
        return (int) ((endTime - startTime) / 1000L);
    }

    /**
     * Returns true only for a new user once loading is done, the panel list is ready and the gift
     * has not been shown. If loading is done, watching is allowed and gifts are loaded, a false
     * result also shows the gift guide as a side effect.
     */
    private boolean shouldShowFreshmanGift() {
        if (isNewUser() && freshmanTipChecked && giftListReady && !isFreshmanGiftShown()) {
            return true;
        }
        if (freshmanTipChecked && watchAllowed && freshmanGiftLoaded) {
            onGiftFlagReset();
        }
        return false;
    }

    private void cancelLinkMic() {
        // The server reply and any failure are both ignored; leaving the room does not wait for
        // them.
        if (App.userInfo != null) {
            // 2 = leave the guest seat
            ObvoLioApi.ApiClient.getService().linkMicCancel("linkMicCancel", String.valueOf(anchorId),
                    App.userInfo.getUid(), 2)
                    .compose(SuccessCheckTransformer.create()).compose(SchedulerTransformer.create())
                    .subscribe(new ErrorHandlingSubscriber<GuestResponse>(this) {
                        @Override
                        protected void onFail(Throwable throwable, String msg) {}

                        @Override
                        public void onNext(GuestResponse response) {}
                    });
        }
    }

    /**
     * Without storage permission, the request result comes back in onRequestPermissionsResult with
     * code 1203.
     */
    private void checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1203);
        } else {
            showScreenShotDialog();
        }
    }

    private void cancelAnimator() {
        Animator animator = pulseAnimator;
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * Returns the first type 98 gift, which is used as the freshman gift, or null when the
     * catalogue is not loaded or has none.
     */
    private GiftItemInfo findType98Gift() {
        List<GiftItemInfo> list = giftList;
        if (list != null) {
            for (GiftItemInfo item : list) {
                if (item.getType() == 98) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Turns the close button's window position and size into bounds. Example: location (900, 60)
     * and size 80 by 80 give left 900, top 60, right 980, bottom 140.
     */
    private void measureHideStop() {
        int[] location = new int[2];
        hideStop.getLocationInWindow(location);
        LogUtil.debug("debug_log", "PullAgoraStreamActivity  rect[0] = " + location[0] + "  rect[1] =" + location[1]);
        int width = hideStop.getWidth();
        int height = hideStop.getHeight();
        LogUtil.debug("debug_log", "PullAgoraStreamActivity  width = " + width + "  height =" + height);
        hideStopLeft = location[0];
        hideStopTop = location[1];
        hideStopRight = hideStopLeft + width;
        hideStopBottom = hideStopTop + height;
        LogUtil.debug("debug_log",
                "PullAgoraStreamActivity --> hideStopLeft =" + hideStopLeft + "  hideStopTop =" + hideStopTop
                + " hideStopRight =" + hideStopRight + "  hideStopBottom = " + hideStopBottom);
    }

    /**
     * Returns true when the intent lacks a FeaturedItemInfo, which stops onCreate. On success it
     * fills every anchor and room field that later setup reads.
     */
    private boolean parseFeaturedItem() {
        Serializable itemSerializable = getIntent().getSerializableExtra("featured_item");
        if (itemSerializable instanceof FeaturedItemInfo) {
            featuredItem = (FeaturedItemInfo) itemSerializable;
            imRoomId = featuredItem.getImRoomid();
            liveId = featuredItem.getId();
            channelName = featuredItem.getChannelName();
            anchorId = featuredItem.getUid();
            anchorName = featuredItem.getUname();
            anchorAvatar = featuredItem.getUserimg();
            onlineNum = featuredItem.getOnline_num();
            String pullUrl = featuredItem.getPull_url();
            realFlag = featuredItem.getIs_real();
            broadcastText = featuredItem.getBroadcast();
            liveStatus = featuredItem.getLive_status();
            if (!TextUtils.isEmpty(pullUrl)) {
                playUrl = pullUrl;
            }
            return false;
        }
        return true;
    }

    /**
     * Opened when the stream ends on its own rather than by the user.
     */
    private void openNormalEnd() {
        Intent intent = new Intent(this, PullStreamNormalEndActivity.class);
        intent.putExtra("end_pull_anchor_uid", anchorId);
        startActivity(intent);
    }

    /**
     * Three outcomes. Without an IM login and with a stored account or token missing, the token is
     * refreshed and the IM login broadcast calls back here. A known room id other than "0" is
     * joined. Otherwise the id is requested from the service, whose broadcast calls back here.
     */
    private void loadImRoom() {
        if (destroyed) {
            return;
        }
        String imAccount = PrefsUtil.getString(getApplicationContext(), "im_account");
        String imToken = PrefsUtil.getString(getApplicationContext(), "im_token");
        if (!App.imLoggedIn && (TextUtils.isEmpty(imAccount) || TextUtils.isEmpty(imToken))) {
            Navigator.updateImToken(getApplication());
        } else if (!TextUtils.isEmpty(imRoomId) && !"0".equals(imRoomId)) {
            PullStreamFragment fragment = pullStreamFragment;
            if (fragment != null) {
                fragment.joinChatRoom(imRoomId, liveId);
            }
        } else {
            requestImRoomId(liveId);
        }
    }

    private boolean isNewUser() {
        return newUser;
    }

    private boolean hasPendingTips() {
        return !tipQueue.isEmpty();
    }

    /**
     * true subscribes to battle-user events, which open the card in live mode; false removes that
     * subscription, if one was made.
     */
    private void registerBattleListeners(boolean register) {
        if (register) {
            battleUserSubject = SubscriptionHub.getInstance().observe("event_show_battle_user");
            battleUserSubject.subscribe(bean -> {
                showMiniCard(bean, anchorId, 1, true);
            });
            return;
        }
        if (battleUserSubject != null) {
            SubscriptionHub.getInstance().unsubscribe("event_show_battle_user", battleUserSubject);
        }
    }

    private void dismissNetworkDialog() {
        Dialog dialog = this.networkDialog;
        if (dialog != null && dialog.isShowing()) {
            this.networkDialog.dismiss();
        }
    }

    private void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    /**
     * Loading is hidden 300 ms later. This can run from the decoded video, the audio state and
     * audio mode, but the freshman check inside runs only on the first call.
     */
    private void scheduleLoadingHide() {
        uiHandler.postDelayed(() -> {
            PullStreamLoadingLayout layout = loadingLayout;
            if (layout != null) {
                layout.setProgressBarVisibility(View.GONE);
                hidePausedState();
                if (!freshmanTipChecked) {
                    freshmanTipChecked = true;
                    if (shouldShowFreshmanGift()) {
                        tryShowFreshmanGift();
                    }
                }
            }
        }, 300L);
    }

    /**
     * Period in seconds comes from the status reply, so a value of 30 reports every 30 seconds.
     * Any earlier timer is shut down first, the first run starts at once, and a period of zero or
     * less makes scheduleAtFixedRate throw IllegalArgumentException.
     */
    private void startRoomOnlineReport(int periodSeconds) {
        Runnable reportTask = new Runnable() {
            @Override
            public void run() {
                LogUtil.info("PullAgoraStreamActivity", "setRoomOnline---regularlySetRoomOnlineReport");
                // The task stops its own executor once the screen is destroyed.
                if (destroyed) {
                    if (onlineReportExecutor != null) {
                        onlineReportExecutor.shutdownNow();
                        onlineReportExecutor = null;
                    }
                    return;
                }
                startRoomOnlineReportTask(liveId, 1, 0L);
            }
        };
        ScheduledExecutorService service = onlineReportExecutor;
        if (service != null) {
            service.shutdownNow();
            onlineReportExecutor = null;
        }
        onlineReportExecutor = Executors.newSingleThreadScheduledExecutor();
        onlineReportExecutor.scheduleAtFixedRate(reportTask, 0L, periodSeconds, TimeUnit.SECONDS);
        firstRoomOnlineReport = false;
    }

    /**
     * Default period is one minute when the argument is zero or less; initViews passes 1000, one
     * second. Every gift picked within one period goes out in a single request.
     */
    private void startGiftReport(int periodMillis) {
        Runnable reportTask = new Runnable() {
            @Override
            public void run() {
                LogUtil.info("PullAgoraStreamActivity", "regularlysendGiftReport");
                ArrayList<GiftItemInfo> pending = pendingGifts;
                if (pending != null && pending.size() > 0) {
                    List<GiftItemInfo> gifts = new ArrayList<>();
                    // The queue is copied and cleared under its lock, and the network call runs
                    // outside it, so queueGift is never blocked by a send.
                    synchronized (pending) {
                        gifts.addAll(pending);
                        pending.clear();
                    }
                    sendGifts(gifts, "");
                }
            }
        };
        int period = periodMillis <= 0 ? 60000 : periodMillis;
        giftReportExecutor = Executors.newSingleThreadScheduledExecutor();
        giftReportExecutor.scheduleAtFixedRate(reportTask, 0L, period, TimeUnit.MILLISECONDS);
    }

    /**
     * The server's boolean "state" decides the outcome. The callback runs on the HTTP client's
     * thread, so results reach the UI as messages 512 or -512. A failed request is ignored and no
     * message is sent.
     */
    private void shareFreeGift(final int shareWay) {
        shareType = shareWay;
        if (App.userInfo != null) {
            NetworkManager.isFreeGiftCheck(this, anchorId, shareWay, new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result = response.body().string();
                    LogUtil.debug("debug_log", "PullAgoraStreamActivity-->判断免费礼物  返回结果=" + result);
                    try {
                        if (new JSONObject(result).optBoolean("state")) {
                            LogUtil.debug("debug_log", "PullAgoraStreamActivitysent gift-->发送免费礼物");
                            uiHandler.obtainMessage(512).sendToTarget();
                            dismissScreenShotDialog();
                        } else {
                            uiHandler.obtainMessage(-512).sendToTarget();
                        }
                        Answers.getInstance()
                                .logCustom(new CustomEvent("Obvolio Share Free Gift ")
                                .putCustomAttribute("uid", App.userInfo != null ? App.userInfo.getUid() : "")
                                .putCustomAttribute("sharePlateForm", shareWay));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {}
            });
        }
    }

    /**
     * Read by the fragment to decide whether the next gift animation can start.
     */
    @Override
    public boolean isAnimationIdle() {
        return animationIdle;
    }

    /**
     * Created on demand because the fragment may ask before initViews builds it.
     */
    @Override
    public GestureDetector.OnGestureListener getGestureListener() {
        if (gestureListener == null) {
            gestureListener = new GestureListener();
        }
        return gestureListener;
    }

    /**
     * The chat room is left before the media channel.
     */
    @Override
    public void leaveRoom() {
        PullStreamFragment fragment = pullStreamFragment;
        if (fragment != null) {
            fragment.leaveChatRoom();
        }
        leaveRoomChannel();
    }

    @Override
    public void onReportSucceeded() {
        showTips(getString(R.string.report_successful), uiHandler);
    }

    /**
     * A null uid sends onAnchorResumed down its anchor path, unless a battle is on.
     */
    public void hidePausedState() {
        onAnchorResumed(null);
    }

    /**
     * A ViewStub is replaced by its layout once inflated, so the inflated view is cached and the
     * stub is looked up only once. A fresh audio fragment replaces any previous one on each call.
     */
    public void showAudioOnlyMode() {
        if (audioViewContainer == null) {
            audioViewContainer = ((ViewStub) findViewById(R.id.grid_audio_view_container)).inflate();
        }
        mGridVideoViewContainer.setVisibility(View.GONE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.grid_audio_view_container, AudioLiveFragment.newInstance(2));
        transaction.commit();
        scheduleLoadingHide();
    }

    /**
     * Called on every connectivity-restored broadcast, and the status text is updated each time.
     */
    public void onWifiReconnected() {
        LogUtil.info("PullAgoraStreamActivity", "wifi连接成功");
        testText.setText("网络恢复重新拉流");
        playStream(playUrl);
    }

    public void openRecords() {
        RecordsActivity.launch(this, anchorId, true, 3);
    }

    public void leaveRoomChannel() {
        LogUtil.debug("PullAgoraStreamActivity", "这个activity已经onDestroy");
        doLeaveChannel();
    }

    /**
     * Each time battle mode is enabled, a new battle fragment replaces the old one. The battle
     * view stub is inflated once and then only shown or hidden.
     */
    public void toggleBattleMode(boolean enabled) {
        battleEnabled = enabled;
        battleContainer.setVisibility(enabled ? View.VISIBLE : View.GONE);
        if (enabled) {
            battleStreamFragment = new BattleStreamFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_battle, battleStreamFragment);
            transaction.commit();
        }
        if (!enabled) {
            if (battleStreamView != null) {
                battleStreamView.setVisibility(View.GONE);
            }
        } else {
            if (battleStreamView == null) {
                battleStreamView = ((ViewStub) findViewById(R.id.battle_stream_view)).inflate();
            }
            battleStreamView.setVisibility(View.VISIBLE);
        }
        PullStreamFragment fragment = pullStreamFragment;
        if (fragment != null) {
            fragment.setBattleMode(enabled);
        }
    }

    public void showPausedState(boolean showText) {
        onAnchorPaused(showText, null);
    }

    /**
     * Results for users other than the anchor are dropped, so a profile card's follow state never
     * overwrites the anchor's follow button.
     */
    public void updateFollowState(boolean followed) {
        if (followFromFragment) {
            followState = followed;
            PullStreamFragment fragment = pullStreamFragment;
            if (fragment != null) {
                fragment.setFollowed(followed);
            }
        }
    }

    /**
     * Type 14 removes the local view, stops the countdown and cancels the seat. Type 13 acts only
     * while this viewer broadcasts: it switches back to audience, updates the view or shows the
     * end state, and cancels the seat. Type 4 gives an audio room a slot at once and starts the
     * countdown in a video room. The local uid comes from the "uid" preference and must parse as
     * an int.
     */
    @Override
    public void onLinkMicMessage(int messageType) {
        LogUtil.debug("debug_log", "PullAgoraStreamActivity--> messageType = " + messageType);
        if (messageType == 14) {
            LogUtil.debug("debug_log", "PullAgoraStreamActivity  --> 倒计时时 观众收到主播结束连麦的消息");
            int localUid = Integer.parseInt(PrefsUtil.getString(getApplicationContext(), "uid"));
            doRemoveRemoteUi(localUid);
            stopCountDown(localUid);
            cancelLinkMic();
        } else if (isBroadcaster() && messageType == 13) {
            LogUtil.debug("debug_log", "PullAgoraStreamActivity  --> 连麦过程中  观众收到主播结束连麦的消息  结束连麦");
            doSwitchToBroadcaster(!isBroadcaster());
            if (liveType == 2) {
                liveStreamViewModel.onUidRemoved(userId);
            } else {
                showEndState(0);
            }
            cancelLinkMic();
        } else if (messageType == 4) {
            LogUtil.debug("debug_log",
                    "PullAgoraStreamActivity  -->主播同意观众连麦请求  开始连麦 先显示倒计时 倒计时结束 调连麦接口");
            String localUid = PrefsUtil.getString(getApplicationContext(), "uid");
            if (liveType == 2) {
                liveStreamViewModel.assignSlot(localUid);
                return;
            }
            showCountDown(Integer.parseInt(localUid));
        }
    }

    /**
     * The count is sent where message 5001 sends defaultRoomType.
     */
    @Override
    public void showSeatCount(int count) {
        if (pushStreamService == null) {
            pushStreamService = new PushStreamService(App.getAppContext(), uiHandler);
        }
        pushStreamService.getRoomOnline(liveId, count);
    }

    /**
     * A failed last-stream load still shows the end card, built from the anchor fields alone.
     */
    @Override
    public void showLastStreamError() {
        showEndStreamInfo((StreamRoomInfo) null);
    }

    /**
     * Type 0 uses the gift wording, type 1 the other wording, and any other type keeps the gift
     * wording. The dialog is built once; later calls only swap its message and button labels
     * before showing it.
     */
    private void showInsufficientCoinDialog(int type) {
        getResources().getString(R.string.recharge);
        String content = getResources().getString(R.string.star_coin_balance_is_insufficient_gift);
        if (type != 0) {
            if (type == 1) {
                content = getResources().getString(R.string.star_coin_balance_is_insufficient_danmu);
            }
        } else {
            content = getResources().getString(R.string.star_coin_balance_is_insufficient_gift);
        }
        String cancel = getResources().getString(ics.datepicker.R.string.common_button_cancel);
        String recharge = getResources().getString(R.string.recharge);
        NoTitleTwoButtonDialog dialog = insufficientDialog;
        if (dialog == null) {
            insufficientDialog = new NoTitleTwoButtonDialog(this, content, cancel, recharge,
                    new NoTitleTwoButtonDialog.DialogButtonListener() {
                @Override
                public void onSecondButtonClick(View view) {
                    Intent intent = new Intent(PullAgoraStreamActivity.this, RechargeStarCoinActivity.class);
                    startActivity(intent);
                    insufficientDialog.dismiss();
                }

                @Override
                public void onFirstButtonClick(View view) {
                    if (insufficientDialog != null && insufficientDialog.isShowing()) {
                        insufficientDialog.dismiss();
                    }
                }
            });
        } else {
            dialog.setMessage(content);
            insufficientDialog.setButton1Label(cancel);
            insufficientDialog.setButton2Label(recharge);
        }
        insufficientDialog.show();
    }

    /**
     * The chat room and channel are left and the screen finishes. A system-ended stream then opens
     * the normal end screen. A user exit instead sets the rating prompt flag when the visit lasted
     * more than 600 seconds or the user has ever sent a gift; 601 seconds is enough even with no
     * gift.
     */
    public void finishLive(boolean fromUser) {
        PullStreamFragment fragment = pullStreamFragment;
        if (fragment != null) {
            fragment.leaveChatRoom();
        }
        leaveRoomChannel();
        finish();
        if (!fromUser) {
            openNormalEnd();
        }
        if (fromUser) {
            int seconds = watchSeconds();
            if (seconds > 600 || hadSendGift) {
                PrefsUtil.put(this, "trigger_pop_rating_dialog", true);
                LogUtil.debug("debug_log",
                        "   EndStreamActivity -->3 满足弹窗  hasSendGift = " + hadSendGift + "  watchTime= " + seconds);
            }
        }
    }

    /**
     * The gift id travels in the message's room id field. Without a matching catalogue entry the
     * generic text is used.
     */
    private String getGiftMessage(CustomMessageInfo customMessageInfo) {
        List<GiftItemInfo> list = giftList;
        if (list != null) {
            for (GiftItemInfo item : list) {
                if (customMessageInfo.getRoomId().equals(String.valueOf(item.getId()))) {
                    return item.getMessage();
                }
            }
        }
        return "sent a gift!";
    }

    /**
     * Special gift ids place the banner from the adjusted screen size; others place it just below
     * the anchor avatar row, measured relative to the gift container. Both points are cached. The
     * banner is made invisible and its runnable re-posted 32 ms later, so a burst of gifts shows
     * only the latest.
     */
    private void showGiftNotice(CustomMessageInfo customMessageInfo) {
        if (customMessageInfo == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (isDestroyed()) {
                return;
            }
        } else if (destroyed) {
            return;
        }
        if (GiftUtil.isSpecialGiftId(customMessageInfo.getRoomId())) {
            if (giftNoticePoint == null) {
                giftNoticePoint = GiftUtil.getAdjustedScreenSize(this);
            }
            noticePoint = giftNoticePoint;
        } else {
            if (localNoticePoint == null) {
                try {
                    View anchorView = findViewById(R.id.anchoravatarandonlineusers);
                    int[] location = new int[2];
                    anchorView.getLocationInWindow(location);
                    int[] containerLocation = new int[2];
                    giftContainer.getLocationInWindow(containerLocation);
                    // Example: avatar row at window y 100 with height 60 and container at y 40
                    // gives a banner top margin of 120.
                    localNoticePoint = new Point(location[0],
                            location[1] - containerLocation[1] + anchorView.getHeight());
                    Log.d("PullAgoraStreamActivity", "sendLocalGiftNotice: 0");
                } catch (Exception e) {
                    Log.d("PullAgoraStreamActivity", "sendLocalGiftNotice: ");
                    e.printStackTrace();
                    // If measuring fails, the banner falls back to 150 dp from the top and 12 px
                    // from the left.
                    localNoticePoint = new Point();
                    localNoticePoint.y = DensityUtils.dp2px(this, 150.0F);
                    localNoticePoint.x = 12;
                }
            }
            noticePoint = localNoticePoint;
        }
        // The top margin is applied only when the banner is added to the container. An already
        // attached banner keeps the margin from when it was added.
        LinearLayout layout = giftNoticeView;
        if (layout == null) {
            Log.d("PullAgoraStreamActivity", "sendLocalGiftNotice: 3");
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = noticePoint.y;
            giftNoticeView = new GiftNoticeView(this);
            giftContainer.addView(giftNoticeView, 0, layoutParams);
        } else if (layout.getParent() == null) {
            Log.d("PullAgoraStreamActivity", "sendLocalGiftNotice: 4");
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = noticePoint.y;
            giftNoticeView.setVisibility(View.INVISIBLE);
            giftContainer.addView(giftNoticeView, 0, layoutParams);
        } else {
            Log.d("PullAgoraStreamActivity", "sendLocalGiftNotice: 5");
            giftNoticeView.setVisibility(View.INVISIBLE);
        }
        if (giftNoticeView.getPortraitClickListener() == null) {
            giftNoticeView.setPortraitClickListener(new GiftNoticeView.PortraitClickListener() {
                @Override
                public void onPortraitClick(View view, CustomMessageInfo customMessage) {
                    showNotice(customMessage.getSenderId());
                }
            });
        }
        if (giftNoticeRunnable == null) {
            giftNoticeRunnable = new GiftNoticeRunnable();
        }
        giftNoticeRunnable.setMessage(customMessageInfo);
        giftNoticeView.removeCallbacks(giftNoticeRunnable);
        giftNoticeView.postDelayed(giftNoticeRunnable, 32L);
    }

    /**
     * A gift counts as halloween when its catalogue entry uses the image key "helloween_15"; such
     * gifts are passed to the animation factory as type 2.
     */
    private boolean isHalloweenGift(CustomMessageInfo gift) {
        String giftId = gift.getRoomId();
        List<GiftItemInfo> list = giftList;
        if (list != null) {
            for (GiftItemInfo item : list) {
                if (giftId.equals(String.valueOf(item.getId())) && "helloween_15".equals(item.getImage())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The replies arrive as message 342 (profile card) and 347 (follow state). The anchor flag is
     * set first so 347 knows whether to touch the anchor's follow button.
     */
    @Override
    public void showNotice(String uid) {
        long currentTimeMillis = System.currentTimeMillis();
        // ignore repeated clicks within 300 ms
        if (currentTimeMillis - lastUserClickTime < 300L) {
            return;
        }
        lastUserClickTime = currentTimeMillis;
        if (roomManager == null) {
            roomManager = new RoomManager(getApplication(), uiHandler);
        }
        if (anchorId.equals(uid)) {
            followFromFragment = true;
        } else {
            followFromFragment = false;
        }
        roomManager.queryUserInfo(uid, 1);
        roomManager.checkFollowing(uid);
    }

    /**
     * During a battle the uid's grid item returns to its default state; in audio rooms the anchor
     * is unmuted in the view model; otherwise the anchor's grid item is reset. The paused overlay
     * is hidden in every case.
     */
    @Override
    public void onAnchorResumed(String uid) {
        if (battleEnabled && !TextUtils.isEmpty(uid)) {
            VideoViewInfo info = mGridVideoViewContainer.getVideoViewInfoByUid(Integer.parseInt(uid));
            if (info != null) {
                info.setmStatus(VideoViewInfo.DEFAULT_STATUS);
                mGridVideoViewContainer.notifyDataSetChanged();
            }
        } else if (liveType == 2) {
            liveStreamViewModel.setMuted(anchorId, false);
        } else {
            VideoViewInfo info = mGridVideoViewContainer.getVideoViewInfoByUid(Integer.parseInt(anchorId));
            if (info != null) {
                info.setmStatus(VideoViewInfo.DEFAULT_STATUS);
                mGridVideoViewContainer.notifyDataSetChanged();
            }
        }
        FrameLayout pausedLayout = this.pausedLayout;
        if (pausedLayout != null) {
            pausedLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPayComplete() {
        toggleDiscountDialog();
    }

    /**
     * Built once and bound to the first view passed. fadeOut waits for both fadeIn and an 8300 ms
     * delay, which run at the same time, so the banner fades in over 0 to 300 ms, stays, and fades
     * out from 8300 to 8600 ms.
     */
    private void prepareFadeAnimators(View view) {
        if (pulseAnimator == null) {
            fadeInAnimator = ObjectAnimator.ofFloat(view, "alpha", new float[]{0.5F, 1.0F});
            fadeInAnimator.setDuration(300L);
            fadeOutAnimator = ObjectAnimator.ofFloat(view, "alpha", new float[]{1.0F, 0.0F});
            fadeOutAnimator.setDuration(300L);
            AnimatorSet set = new AnimatorSet();
            set.play(fadeOutAnimator).after(8300L).after(fadeInAnimator);
            pulseAnimator = set;
        }
    }

    @Override
    public void onShareResult(int shareWay) {
        shareFreeGift(shareWay);
    }

    /**
     * Only the not-followed case sends a request. On success the anchor's fragment is told when
     * the action concerned the anchor, a tip is shown and the open profile card is updated. Errors
     * are ignored.
     */
    @Override
    public void setUserMuted(boolean followed, String uid) {
        if (!followed) {
            Relationship.follow(uid, new Relationship.RelationCallback<RelationResponse>() {
                @Override
                public void onSuccess(RelationResponse response) {
                    if (followFromFragment) {
                        pullStreamFragment.onFollowed();
                    }
                    showTips(getString(R.string.following_anchor), uiHandler);
                    updateFollowState(true);
                    if (miniProfileFragment != null) {
                        miniProfileFragment.onFollowAdded();
                    }
                }

                @Override
                public void onError(Throwable e) {}
            });
        }
    }

    /**
     * A gift priced above the panel's balance opens the low-balance dialog variant 0 and is not
     * queued. Queued gifts go out with the next report tick.
     */
    private void queueGift(Object tag) {
        if (tag != null && tag instanceof GiftItemInfo) {
            GiftItemInfo giftItemInfo = (GiftItemInfo) tag;
            if (giftItemInfo.getPrice() > giftFragment.getStarCoin()) {
                showInsufficientCoinDialog(0);
                return;
            }
            synchronized (pendingGifts) {
                pendingGifts.add(giftItemInfo);
            }
            LogUtil.debug("debug_log", "PullAgoraStreamActivity -->  发送礼物");
            // The first gift other than id 1001 persists the had-sent flag, which finishLive reads
            // to decide on the rating prompt.
            if (!hadSendGift && giftItemInfo.getId() != 1001) {
                LogUtil.debug("debug_log", "PullAgoraStreamActivity -->  发送礼物  + id = " + giftItemInfo.getId());
                hadSendGift = true;
                PrefsUtil.put(this, "had_send_gift", true);
            }
            if (giftItemInfo.getType() == 98) {
                AdjustUtil.trackEvent("vd2zsi", userId);
            }
        }
    }

    /**
     * Only the feature-unavailable message is shown as is; every other error shows a generic share
     * error.
     */
    @Override
    public void showError(Throwable throwable) {
        if (throwable != null
                && getString(R.string.common_toast_featureUnavail).equals(throwable.getMessage())) {
            ToastUtil2.show(this, getString(R.string.common_toast_featureUnavail));
        } else {
            ToastUtil.show(this, "share error");
        }
    }

    @Override
    public void showToast2(String message) {
        ToastUtil.show(this, message);
    }

    /**
     * A forced logout stops the presence timer, reports the leave with its duration and finishes
     * every activity before showing a dialog that cannot be cancelled. Button 1 goes to login and
     * button 2 to the main screen.
     */
    private void showReloginDialog(Context context) {
        ScheduledExecutorService service = onlineReportExecutor;
        if (service != null) {
            service.shutdownNow();
        }
        startRoomOnlineReportTask(liveId, 2, (System.currentTimeMillis() - joinTime) / 1000L);
        ActivityStackUtil.finishAll(this);
        if (reloginDialog == null) {
            String title = getString(R.string.relogin);
            String exit = getString(R.string.exit);
            String sure = getResources().getString(R.string.sure);
            reloginDialog = new TwoButtonDialog(context, "", title, exit, sure);
            reloginDialog.setCancelable(false);
            reloginDialog.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.customdialog_2_button_1:
                            reloginDialog.dismiss();
                            ActivityNavigator.toLogin(PullAgoraStreamActivity.this);
                            break;
                        case R.id.customdialog_2_button_2:
                            reloginDialog.dismiss();
                            ActivityNavigator.toMain(PullAgoraStreamActivity.this);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        reloginDialog.setTitleVisibility(View.GONE);
        if (!reloginDialog.isShowing()) {
            reloginDialog.show();
        }
    }

    /**
     * Last-stream stats are copied into StreamRoomInfo fields as the end card reads them; a follow
     * value of 1 becomes the hidden flag.
     */
    @Override
    public void showLastStream(LastStreamInfo lastStream) {
        LastStreamInfo.Data data = lastStream.getData();
        StreamRoomInfo roomInfo = new StreamRoomInfo();
        roomInfo.setRank(data.getConsume_lvl());
        roomInfo.setSortOrder(data.getStreamer_lvl());
        roomInfo.setHidden(data.getFollow() == 1);
        roomInfo.setCategory(data.getLive_time());
        roomInfo.setRegion(data.getCoins());
        roomInfo.setUrl(data.getLikes());
        roomInfo.setRoomName(data.getViews());
        showEndStreamInfo(roomInfo);
    }

    /**
     * The anchor uid must parse as an int, and the engine starts in role 2. The view model
     * observers below drive battle changes, channel joins, opponent muting, role changes, guest
     * and profile events and the live-type switch.
     */
    private void initViewModelObservers(final String channel, final String uid, String peerUid) {
        anchorUid = Integer.parseInt(peerUid);
        doConfigEngine(2, false);
        mGridVideoViewContainer = (GridVideoViewContainer) findViewById(R.id.grid_video_view_container);
        mGridVideoViewContainer.setItemEventHandler(new VideoViewEventListener() {
            @Override
            public void onItemDoubleClick(View view, Object item) {}
        });
        battleViewModel.setAnchorUid(peerUid);
        // A battle end drops the opponent's surface; a battle start shows the battle views and
        // adds it.
        battleViewModel.getBattleEventLiveData().observe(this, battleState -> {
            switch (battleState) {
                case "event_battle_end":
                    toggleBattleMode(false);
                    resetVideoContainer();
                    break;
                case "event_battle_playing":
                    toggleBattleMode(true);
                    addBattleSurface();
                    break;
                default:
                    break;
            }
        });
        battleViewModel.getNotifyLiveData().observe(this, channelEvent -> {
            switch (channelEvent) {
                case "event_battle_disable":
                    break;
                // The video channel is joined only when the view model asks for it. Audio rooms
                // join from the live-type observer below.
                case "event_will_join_channel":
                    worker().joinChannel(channel, "", Integer.parseInt(uid));
                    break;
                default:
                    break;
            }
        });
        battleViewModel.getMuteTypeLiveData().observe(this, muted -> {
            String opponentUid = battleViewModel.getOpponentUid();
            if (!TextUtils.isEmpty(opponentUid)) {
                muteRemoteAudioStream(Integer.parseInt(opponentUid), muted.intValue() == 1);
            }
        });
        // The engine is reconfigured only when the requested role differs from the current one.
        liveStreamViewModel.getLinkMicState().observe(this, role -> {
            if (config().mClientRole != role.intValue()) {
                doConfigEngine(role, false);
            }
        });
        liveStreamViewModel.getEvents().observe(this, actionEvent -> {
            switch (actionEvent.getEventName()) {
                case "REQUEST_AUDIO_GUEST":
                    if (mainViewVisible && pullStreamFragment.isGuestPanelShown()) {
                        pullStreamFragment.hideGuestPanel();
                        return;
                    }
                    addGuest();
                    break;
                case "OPEN_USER_PROFILE":
                    showNotice("" + actionEvent.getPayload());
                    break;
                default:
                    break;
            }
        });
        registerBattleListeners(true);
        // Type 1 is a video room, which loads battle info for the anchor. Type 2 is an audio room,
        // which switches the layout and joins the channel. Other values only update liveType.
        liveStreamViewModel.getCount().observe(this, type -> {
            liveType = type;
            int value = type;
            if (value != 1) {
                if (value == 2) {
                    showAudioOnlyMode();
                    worker().switchLiveType(2, 2);
                    worker().joinChannel(channel, "", Integer.parseInt(uid));
                }
            } else {
                worker().switchLiveType(1, 2);
                battleViewModel.loadPkInfo(anchorId);
            }
        });
    }

    /**
     * A gift in the same category as the running animation is fed into that animation instead of
     * starting a new one. When no animation can be made, the screen goes idle and sending is
     * re-enabled so the panel does not stay locked.
     */
    @Override
    public void showGiftAnimation(CustomMessageInfo customMessageInfo) {
        animationIdle = false;
        lastMessage = customMessageInfo;
        int type = isHalloweenGift(customMessageInfo) ? 2 : 1;
        String giftId = customMessageInfo.getRoomId();
        AnimationTarget animation = this.currentAnimation;
        if (animation != null && GiftUtil.isInSameCategory(animation, giftId)) {
            AnimationTarget current = this.currentAnimation;
            // Each animation type receives the message through its own setter.
            if (current != null && current instanceof ValentineHeart) {
                ((ValentineHeart) current).setGiftAppearance(customMessageInfo);
            } else {
                AnimationTarget target = this.currentAnimation;
                if (target instanceof GiftAnimation) {
                    ((GiftAnimation) target).setGiftAppearance(customMessageInfo);
                } else if (target instanceof BoxAnimation) {
                    ((BoxAnimation) target).setCustomMessageInfo(customMessageInfo);
                } else if (target instanceof UAVplane) {
                    ((UAVplane) target).setCustomMessageInfo(customMessageInfo);
                } else if (target instanceof TurntableView) {
                    ((TurntableView) target).setCustomMessageInfo(customMessageInfo);
                } else if (target instanceof AELottieView) {
                    ((AELottieView) target).setCustomMessageInfo(customMessageInfo);
                }
            }
        } else {
            this.currentAnimation = createGiftAnimation(giftId, type, customMessageInfo);
        }
        if (this.currentAnimation == null) {
            animationIdle = true;
            PullStreamGiftFragment fragment = giftFragment;
            if (fragment != null) {
                fragment.setSendEnabled(true);
            }
        }
        showAnimation(this.currentAnimation);
    }

    /**
     * Audio rooms mute the anchor in the view model; video rooms show the paused overlay.
     */
    @Override
    public void onAnchorPaused(boolean showText, String uid) {
        if (liveType == 2) {
            liveStreamViewModel.setMuted(anchorId, true);
        } else {
            showAnchorPaused(showText, null, "");
        }
    }

    /**
     * Whatever the flag, the mini info layout is hidden.
     */
    @Override
    public void setMicEnabled(boolean hidden) {
        miniInfoLayout.setVisibility(View.GONE);
    }

    /**
     * A reply that does not parse is ignored. Code 309 stops presence, logs out and shows the
     * relogin dialog, and other non-200 codes are ignored. Code 200 starts the periodic report if
     * it has not started yet and updates the fragment's likes, counts and ranks.
     */
    private void handleRoomStatus(String action, String responseData) {
        CodeResponseDataInfo info = CodeResponseParser.parse(responseData);
        if (info == null) {
            return;
        }
        int code = info.getCode();
        if (code != 200) {
            if (code == 309) {
                ScheduledExecutorService service = onlineReportExecutor;
                if (service != null) {
                    service.shutdownNow();
                    onlineReportExecutor = null;
                }
                ActivityNavigator.logout(App.getAppContext());
                showReloginDialog(this);
            }
        } else {
            ContributionSummary summary = RoomStatusParser.parse(info.getData());
            if (firstRoomOnlineReport) {
                LogUtil.info("debug_log", "PullStreamDataReceiver:onReceive: action = " + action + " updateTime = "
                        + summary.getRank());
                // The summary's rank field supplies the report period in seconds.
                startRoomOnlineReport(summary.getRank());
            }
            PullStreamFragment fragment = pullStreamFragment;
            if (fragment != null) {
                fragment.setLikeCeiling(summary.getTotalCount());
                pullStreamFragment.setAnchorStats(anchorName, anchorAvatar, summary.getDayCount());
                pullStreamFragment.setAuthorizedVisibility(realFlag);
                pullStreamFragment.updateContributionRanks(summary.getContributions());
            }
        }
    }

    /**
     * Returns null when the factory has no animation for the gift. The listener marks the screen
     * busy and shows the banner on start; on end it re-enables sending, hides the banner and lets
     * the fragment play its next queued gift.
     */
    private AnimationTarget createGiftAnimation(String giftId, int type, CustomMessageInfo customMessageInfo) {
        AnimationTarget target = GiftAnimationFactory.getInstance()
                .createGiftAnimation(this, giftId, type, customMessageInfo, giftList);
        if (target != null) {
            target.addListener(new AnimationListener() {
                @Override
                public void onStart() {
                    animationIdle = false;
                    showLastGiftNotice();
                }

                @Override
                public void onEnd() {
                    animationIdle = true;
                    if (giftFragment != null) {
                        giftFragment.setSendEnabled(true);
                    }
                    hideNoticeView();
                    if (pullStreamFragment != null) {
                        pullStreamFragment.playNextGift();
                    }
                }
            });
        }
        return target;
    }

    /**
     * A view not yet attached replaces everything in the gift container. A reused view stays where
     * it is, and the animation is left to make it visible.
     */
    private void showAnimation(AnimationTarget target) {
        if (target == null) {
            return;
        }
        View view = (View) target;
        if (view.getParent() == null) {
            giftContainer.removeAllViews();
            giftContainer.addView(view);
        }
        view.setVisibility(View.INVISIBLE);
        target.start();
    }

    /**
     * Marks a tip as showing before handing it to the base display. toFirst or toLast also stores
     * the tip in the queue.
     */
    private void enqueueTip(String tip, Handler handler, boolean toFirst, boolean toLast) {
        tipsShowing = true;
        if (toFirst) {
            tipQueue.offerFirst(tip);
        } else if (toLast) {
            tipQueue.offer(tip);
        }
        super.showTips(tip, handler);
    }

    private void startRoomOnlineReportTask(String rid, int type, long time) {
        // -2 marks that the room has been left; keep it once set
        if (roomOnlineType != -2) {
            roomOnlineType = type;
        }
        LogUtil.info("PullAgoraStreamActivity", "setRoomOnline---startServiceSetRoomOnline");
        // The service is started only when background starts are allowed. Its reply comes back as
        // the SET_ROOM_ONLINE broadcast carrying the same session id.
        if (RadarService.isAllowedInBackground()) {
            Intent intent = new Intent(this, RadarService.class);
            intent.setAction("com.obvolio.radar.tv.action_set_room_online");
            intent.putExtra("rid", rid);
            intent.putExtra("type", type);
            intent.putExtra("time", time);
            intent.putExtra("setRoomOnlie_response_SESSION_ID", sessionId);
            startService(intent);
        }
    }

    /**
     * The reply is handled on the HTTP client's thread and passed on as a broadcast that
     * ActionReceiver handles on the main thread. Only a reply with a true state and non-empty data
     * is broadcast.
     */
    private void sendGifts(final List<GiftItemInfo> gifts, String shareType) {
        String giftJson = GiftRequestBuilder.build(gifts);
        NetworkManager.sendGift(getApplicationContext(), anchorId, giftJson, shareType, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.info("PullAgoraStreamActivity", "sent gift fail :" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                LogUtil.info("PullAgoraStreamActivity", "sent gift success :" + result);
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                CodeResponseDataInfo info = CodeResponseParser.parse(result);
                if (info != null && info.isState()) {
                    String data = info.getData();
                    if (TextUtils.isEmpty(data)) {
                        return;
                    }
                    MysendGiftinfos sentGiftInfo = SentGiftInfoParser.parseSentGiftInfo(data);
                    if (sentGiftInfo != null) {
                        // Each sent gift's dynamic images are attached by gift id; with duplicate
                        // ids the last gift's list is kept.
                        Map<Integer, List<String>> map = new HashMap<>();
                        for (GiftItemInfo giftItemInfo : gifts) {
                            map.put(giftItemInfo.getId(), giftItemInfo.getDynamic_image());
                        }
                        sentGiftInfo.setGiftBeanJson(JsonUtil.toJson(map));
                    }
                    Intent intent = new Intent("com.obvolio.radar.tv.BROADCASTRECEIVER_SEND_GIFT_SUCCESS");
                    intent.putExtra("send_gift_success", sentGiftInfo);
                    sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * An empty click listener makes the view consume taps.
     */
    private void blockClicks(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {}
        });
    }

    /**
     * During a battle only the given uid's grid item is marked paused, with its image. Otherwise
     * the overlay shows the featured item's avatar, blurred with radius 20, cached on disk, and
     * without a fade.
     */
    public void showAnchorPaused(boolean showText, String uid, String userImg) {
        if (battleEnabled) {
            if (!TextUtils.isEmpty(uid)) {
                VideoViewInfo info = mGridVideoViewContainer.getVideoViewInfoByUid(Integer.parseInt(uid));
                if (info != null) {
                    info.setmStatus(VideoViewInfo.VIDEO_PAUSED);
                    info.setUserImg(userImg);
                    mGridVideoViewContainer.notifyDataSetChanged();
                }
            }
        } else {
            pausedLayout.setVisibility(View.VISIBLE);
            if (showText) {
                anchorAvatarText.setVisibility(View.VISIBLE);
            } else {
                anchorAvatarText.setVisibility(View.GONE);
            }
            com.bumptech.glide.DrawableRequestBuilder<String> requestBuilder = com.bumptech.glide.Glide.with(this).load(featuredItem.getUserimg());
            requestBuilder.placeholder(R.drawable.status_bar_small_logo);
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
            requestBuilder.transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new BlurTransformation(this, 20.0F)});
            requestBuilder.dontAnimate();
            requestBuilder.into(anchorAvatarIcon);
        }
    }

    /**
     * Whether finished or not, the room is left. Only an unfinished state shows the end card here.
     * endedFlag then skips the guest-exit prompt.
     */
    @Override
    public void updateStreamState(boolean finished, StreamRoomInfo roomInfo) {
        PullStreamFragment fragment = pullStreamFragment;
        if (fragment != null) {
            fragment.leaveChatRoom();
        }
        leaveRoomChannel();
        if (!finished) {
            showEndStreamInfo(roomInfo);
        }
        endedFlag = true;
    }

    /**
     * One fragment instance is reused. Its arguments are overwritten on each call, and when it is
     * already added no new transaction is made.
     */
    private void showMiniCard(UserInfoBean userInfoBean, String uid, int type, boolean isLive) {
        Bundle args = miniProfileFragment.getArguments();
        if (args == null) {
            args = new Bundle();
            miniProfileFragment.setArguments(args);
        }
        args.putSerializable("userinfo", userInfoBean);
        args.putString("uid", uid);
        args.putInt("type", type);
        args.putBoolean("isLive", isLive);
        if (miniProfileFragment.isAdded()) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(miniProfileFragment, MiniCardDialogFragment.class.getSimpleName());
        transaction.commit();
    }

    private void showMiniCard(UserInfoBean userInfoBean, String uid, int type) {
        showMiniCard(userInfoBean, uid, type, false);
    }

    /**
     * Without stats, an empty info still carries the anchor's id, name, avatar and real flag so
     * the end card can show who streamed. Any profile card is removed.
     */
    private void showEndStreamInfo(StreamRoomInfo roomInfo) {
        if (roomInfo != null) {
            roomInfo.setTitle(anchorId);
            roomInfo.setCover(anchorName);
            roomInfo.setThumbnail(anchorAvatar);
            roomInfo.setStatus(realFlag);
            EndStreamFragment.show(this, roomInfo, false, followState);
        } else {
            StreamRoomInfo emptyRoomInfo = new StreamRoomInfo();
            emptyRoomInfo.setTitle(anchorId);
            emptyRoomInfo.setCover(anchorName);
            emptyRoomInfo.setThumbnail(anchorAvatar);
            emptyRoomInfo.setStatus(realFlag);
            EndStreamFragment.show(this, emptyRoomInfo, false, followState);
        }
        if (miniProfileFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(miniProfileFragment);
            transaction.commit();
        }
    }

    /**
     * The network screen opens only while the screen is alive and offline.
     */
    private void checkNetwork(Context context) {
        if (!destroyed && !ActivityUtil.isNetworkConnected(this)) {
            NetworkDialogActivity.start(this);
        }
    }

    /**
     * A screenshot share sends only the image path; otherwise the anchor's id, name and avatar are
     * shared.
     */
    @Override
    public void onWaySelected(int shareWay, boolean screenShot) {
        UserInfoBean bean = new UserInfoBean();
        if (screenShot) {
            bean.setUserimg(screenShotPath);
        } else {
            bean.setUid(anchorId);
            bean.setName(anchorName);
            bean.setUserimg(anchorAvatar);
        }
        FeaturedItemInfo info = featuredItem;
        String broadcast = info == null ? null : info.getBroadcast();
        sharePresenter.share(this, bean, broadcast, shareWay, screenShot);
    }

    /**
     * The dialog keeps the type from its first creation; later calls only update the end time. The
     * toggle is posted, so a call while the dialog is open closes it.
     */
    @Override
    public void onPayProgress(final int type, long endTime) {
        if (discountDialog == null) {
            discountDialog = new DiscountDialog(this, type, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    purchasePresenter.purchase(type);
                }
            });
        }
        discountDialog.setEndTime(endTime);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                toggleDiscountDialog();
            }
        });
    }

    private void playStream(String url) {}

    private void pauseForCall() {}

    @Override
    public void hideChatInput() {}

    @Override
    public void onMiniCardClick(String type) {}

    /**
     * Handles the app's internal broadcasts on the main thread by action name. Several branches
     * repeat handler cases for results that come from services.
     */
    class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if ("com.obvolio.radar.tv.ACTION_BROADCASTRECEIVER_SET_ROOM_ONLINE".equals(action)) {
                String responseData = intent.getStringExtra("setRoomOnlie_response_data");
                boolean result = intent.getBooleanExtra("setRoomOnlie_response_result", false);
                // Replies for any other session id are ignored.
                if (TextUtils.equals(intent.getStringExtra("setRoomOnlie_response_SESSION_ID"), sessionId)) {
                    // A success disables further retries. A failure retries only while retries are
                    // allowed and the last report was a presence report, never after a leave.
                    if (result && responseData != null) {
                        roomOnlineRetry = false;
                        handleRoomStatus(action, responseData);
                        LogUtil.debug("PullAgoraStreamActivity", "onReceive: startServiceSetRoomOnline success");
                    } else {
                        LogUtil.debug("PullAgoraStreamActivity", "onReceive: startServiceSetRoomOnline failure");
                        if (roomOnlineRetry && roomOnlineType == 1) {
                            startRoomOnlineReportTask(liveId, 1, 0L);
                        }
                    }
                }
            } else if ("com.obvolio.radar.tv.BROADCASTRECEIVER_SETLIKE".equals(action)) {
                LikeReportResponseDatainfo likeInfo = (LikeReportResponseDatainfo) intent.getSerializableExtra("like");
                LogUtil.info("debug_log", "PullAgoraStreamActivityPullStreamDataReceiver:onReceive: setLike = ");
            } else if ("com.obvolio.radar.tv.BROADCASTRECEIVER_GET_IMROOMIDE".equals(action)) {
                GetIMRoomInfo imRoomInfo = (GetIMRoomInfo) intent.getSerializableExtra("get_imroomid");
                if (imRoomInfo != null) {
                    imRoomId = imRoomInfo.getIMRoomId();
                }
                loadImRoom();
            } else if ("com.obvolio.radar.tv.BROADCASTRECEIVER_SEND_GIFT_SUCCESS".equals(action)) {
                MysendGiftinfos mysendGiftinfos = (MysendGiftinfos) intent.getSerializableExtra("send_gift_success");
                if (mysendGiftinfos == null) {
                    return;
                }
                // With no gift sent, the server's error text is shown as a tip when present.
                if (mysendGiftinfos.getSuccess_cnt() == 0) {
                    if (mysendGiftinfos.getError_cnt() > 0 && mysendGiftinfos.getGiftError() != null
                            && mysendGiftinfos.getGiftError().getMsg() != null) {
                        showTips(mysendGiftinfos.getGiftError().getMsg(), uiHandler);
                    }
                    return;
                }
                pullStreamFragment.onGiftSent(mysendGiftinfos);
                coinBalance = mysendGiftinfos.getMy_coin();
                giftFragment.setStarCoin(mysendGiftinfos.getMy_coin());
            } else if ("com.obvolio.radar.tv.BROADCASTRECEIVER_COMSUME_SUCCESS".equals(action)) {
                CodeResponseDataInfo info = CodeResponseParser.parse(intent.getStringExtra("cosume"));
                if (info != null && info.getCode() == 200) {
                    String data = info.getData();
                    try {
                        long coin = new JSONObject(data).optLong("coin");
                        coinBalance = coin;
                        if (coin < NumericConfig.defaultMode) {
                            pullStreamFragment.showInsufficientTip();
                            showInsufficientCoinDialog(1);
                        } else {
                            pullStreamFragment.dismissInsufficientTip();
                            giftFragment.setStarCoin(coin);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if ("com.obvolio.radar.tv.BROADCASTRECEIVER_IM_LOGIN_SUCCESS".equals(action)) {
                loadImRoom();
            } else if ("com.obvolio.radar.tv.BROADCASTRECEIVER_USER_LEVEL_UP".equals(action)) {
                int level = intent.getIntExtra("user_level_up", 0);
                int type = intent.getIntExtra("user_level_type", -1);
                if (level == 0 || type != 2) {
                    return;
                }
                uiHandler.removeMessages(1235);
                Message message = new Message();
                message.what = 1235;
                message.obj = level;
                message.setData(intent.getExtras());
                ArrayList<GiftItemInfo> pending = pendingGifts;
                if (pending != null && pending.size() > 0) {
                    uiHandler.sendMessageDelayed(message, 3000L);
                } else {
                    uiHandler.sendMessage(message);
                }
            } else if ("com.obvolio.radar.tv.ACTION_PUSH_UPDATE_GIFT".equals(action)) {
                LogUtil.debug("debug_log", "Push Update gift onReceive: ");
                try {
                    if (giftDictionaryLoader != null) {
                        giftDictionaryLoader.loadDictionary();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Any connectivity change toasts the new state. Losing the network opens the network screen;
     * regaining it closes the dialog and re-runs reconnect handling.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                if (!NetworkUtils.isNetworkAvailable(getApplication())) {
                    ToastUtil.show(getApplication(), "网络不可用了");
                    checkNetwork(PullAgoraStreamActivity.this);
                } else {
                    ToastUtil.show(getApplication(), "网络可用了");
                    dismissNetworkDialog();
                    onWifiReconnected();
                }
            }
        }
    }

    /**
     * One instance is reused for every banner, and its message is set before each posting. It
     * shows the banner with the catalogue's text and runs the fade set.
     */
    public class GiftNoticeRunnable implements Runnable {
        private CustomMessageInfo message;

        public void setMessage(CustomMessageInfo message) {
            this.message = message;
        }

        @Override
        public void run() {
            giftNoticeView.setVisibility(View.VISIBLE);
            GiftNoticeView view = giftNoticeView;
            CustomMessageInfo customMessageInfo = message;
            view.bindData(customMessageInfo, getGiftMessage(customMessageInfo));
            prepareFadeAnimators(giftNoticeView);
            pulseAnimator.start();
        }
    }

    /**
     * State 0 is idle, 1 ringing and 2 off-hook, as in TelephonyManager. inCall records an
     * off-hook call, so playback restarts only when a call that was answered or placed ends.
     */
    private class CallStateListener extends PhoneStateListener {
        public boolean inCall = false;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            if (state != 0) {
                if (state != 1) {
                    if (state != 2) {
                        LogUtil.info("PullAgoraStreamActivity",
                                "Call state changed : state=" + state + " incomming number is " + incomingNumber);
                    } else {
                        pauseForCall();
                        LogUtil.info("PullAgoraStreamActivity", "Call state offHook, incoming number is " + incomingNumber);
                        inCall = true;
                    }
                } else {
                    LogUtil.info("PullAgoraStreamActivity", "Call state ringing, incoming number is " + incomingNumber);
                }
            } else {
                LogUtil.info("PullAgoraStreamActivity", "Call state idle, incoming number is " + incomingNumber);
                if (inCall) {
                    restartPlayback();
                }
                inCall = false;
            }
        }
    }

    /**
     * Drives overlay hiding and forwards taps to the audio or battle container underneath the
     * fragments.
     */
    private class GestureListener implements GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(MotionEvent event) {
            LogUtil.debug("debug_log",
                    new StringBuilder()
                    .append("PullAgoraStreamActivity --> e.getRawX() >= hideStopLeft && e.getRawX() <= hideStopRight && e.getRawY() >= hideStopTop && e.getRawY() <= hideStopBottom) = ")
                    .append(event.getRawX() >= hideStopLeft && event.getRawX() <= hideStopRight
                    && event.getRawY() >= hideStopTop && event.getRawY() <= hideStopBottom)
                    .append(" e.getRawX() =").append(event.getRawX()).toString());
            // While the overlays are hidden every down event is consumed, so the detector keeps
            // tracking and can see the fling that restores them.
            if (!mainViewVisible) {
                return true;
            }
            // The audio container gets the touch once inflated; otherwise the battle container
            // does.
            if (audioViewContainer != null) {
                return audioViewContainer.dispatchTouchEvent(event);
            }
            return battleContainer.dispatchTouchEvent(event);
        }

        @Override
        public boolean onFling(MotionEvent event, MotionEvent event1, float velocityX, float velocityY) {
            Log.d("GestureLog",
                    new StringBuilder().append("Fling ").append(velocityX).append(",").append(velocityY).append(" ")
                    .append(Math.abs(velocityY) > Math.abs(velocityX) ? velocityY > 0.0F ? "向下" : "向上"
                    : velocityX > 0.0F ? "向右" : "向左").toString());
            // Before any swipe acts, a fling closes the open panel (beauty, guest, then side
            // panel), one per fling. Audio rooms do not swipe overlays away.
            if (pullStreamFragment == null) {
                return false;
            }
            if (pullStreamFragment.getFaceUnityPager() != null && pullStreamFragment.isFaceUnityShown()) {
                pullStreamFragment.hideFaceUnityPanel();
                return false;
            }
            if (mainViewVisible && pullStreamFragment.isGuestPanelShown()) {
                pullStreamFragment.hideGuestPanel();
                return false;
            }
            if (mainViewVisible && pullStreamFragment.isSidePanelShown()) {
                pullStreamFragment.handleBackPressed();
                return false;
            }
            if (liveType == 2) {
                return false;
            }
            // Only horizontal flings count. Example: velocityX 1200 and velocityY -300 is a right
            // fling, which hides the fragments when shown. A left fling shows them again when
            // hidden.
            if (Math.abs(velocityY) < Math.abs(velocityX)) {
                if (velocityX > 0.0F) {
                    showOrHideAddGuestBtn(View.GONE);
                    if (mainViewVisible) {
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        transaction.hide(pullStreamFragment);
                        transaction.commit();
                        FragmentTransaction battleTransaction = getSupportFragmentManager().beginTransaction();
                        battleTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        battleTransaction.hide(battleStreamFragment);
                        battleTransaction.commit();
                        // The flag flips only after both fragments are hidden, and the close
                        // button appears 600 ms later.
                        mainViewVisible ^= true;
                        uiHandler.sendEmptyMessageDelayed(5000, 600L);
                        return true;
                    }
                }
                if (velocityX < 0.0F) {
                    showOrHideAddGuestBtn(View.VISIBLE);
                    if (!mainViewVisible) {
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        transaction.show(pullStreamFragment);
                        transaction.commit();
                        FragmentTransaction battleTransaction = getSupportFragmentManager().beginTransaction();
                        battleTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        battleTransaction.show(battleStreamFragment);
                        battleTransaction.commit();
                        mainViewVisible ^= true;
                        // Showing the overlays hides the close button right away.
                        uiHandler.sendEmptyMessage(-5000);
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            Log.d("GestureLog", "Long Press........");
        }

        /**
         * Taps go to the same underlying container as down events.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            if (audioViewContainer != null) {
                return audioViewContainer.dispatchTouchEvent(event);
            }
            return battleContainer.dispatchTouchEvent(event);
        }

        @Override
        public boolean onScroll(MotionEvent event, MotionEvent event1, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent event) {}
    }
}
