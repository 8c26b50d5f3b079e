/*
 * Drives the broadcaster's on-screen overlay during a live push stream: the chat list and input,
 * the ranked row of online viewers, gift and like animations, danmaku, the battle, guest and
 * face-effect panels, and the event entrances with their purchase offers. After onRoomJoined sets
 * the chat room id, it enters the room and registers the IM observers, and each incoming chat room
 * message is dispatched by its type into chatMessages, rankList, the two gift queues or the shared
 * BattleViewModel. Adapters are redrawn through uiHandler messages, and a scheduled executor posts
 * GiftDisplayTask runs to the main thread to drain the gift queues. Button taps are handled
 * locally first and then passed to the PushActionListener set by setActionListener, and onClick
 * ignores every tap until one is set. onStreamEnd sends the leave message and removes the IM
 * observers, while the lifecycle callbacks release receivers, bus subscriptions, timers and the
 * gift executor.
 */
package com.obvolio.radar.tv.ui.fragment.pushstream;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.fenranix.library.guide.ToolTip;

import com.anbetter.danmuku.DanMuParentView;
import com.anbetter.danmuku.DanMuView;
import com.anbetter.danmuku.model.DanMuModel;
import com.anbetter.danmuku.view.OnDanMuTouchCallBackListener;
import com.aspsine.multithreaddownload.DownloadInfo;
import com.aspsine.multithreaddownload.DownloadManager;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.AudioInfoResponse;
import com.obvolio.radar.tv.bean.EventResponse;
import com.obvolio.radar.tv.battle.BattleViewModel;
import com.obvolio.radar.tv.battle.LiveStreamViewModel;
import com.obvolio.radar.tv.bean.battle.BattleAccpetMsg;
import com.obvolio.radar.tv.bean.battle.BattleAnchorPauseResumeMsg;
import com.obvolio.radar.tv.bean.battle.BattleCustomNotificationMessage;
import com.obvolio.radar.tv.bean.battle.BattleForfeitMsg;
import com.obvolio.radar.tv.bean.battle.BattleMuteMsg;
import com.obvolio.radar.tv.bean.battle.BattleRankMsg;
import com.obvolio.radar.tv.bean.battle.BattleRejectMsg;
import com.obvolio.radar.tv.bean.battle.BattleResultMsg;
import com.obvolio.radar.tv.bean.battle.BattleStartMsg;
import com.obvolio.radar.tv.chatroom.callback.EnterChatRoomCallback;
import com.obvolio.radar.tv.chatroom.callback.SendMessageCallback;
import com.obvolio.radar.tv.constants.ImKeys;
import com.obvolio.radar.tv.datamap.StreamInfoMapper;
import com.obvolio.radar.tv.datamap.UserInfoMapper;
import com.obvolio.radar.tv.danmaku.DanmakuHelper;
import com.obvolio.radar.tv.danmu.model.DanmakuEntity;
import com.obvolio.radar.tv.faceunity.FuItemBean;
import com.obvolio.radar.tv.faceunity.FuPage;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.giftcenter.display.ContinuousGiftAnimator;
import com.obvolio.radar.tv.guest.GuestDialogs;
import com.obvolio.radar.tv.guest.fragment.GuestListFragment;
import com.obvolio.radar.tv.im.data.AlertStreamerAttachment;
import com.obvolio.radar.tv.im.data.CustomMessageInfo;
import com.obvolio.radar.tv.im.data.MessageBatch;
import com.obvolio.radar.tv.im.data.MessageInfo;
import com.obvolio.radar.tv.im.data.PlainMessageInfo;
import com.obvolio.radar.tv.im.data.UpgradeNotice;
import com.obvolio.radar.tv.im.parser.CustomMessageInfoParser;
import com.obvolio.radar.tv.im.parser.GiftMessageParser;
import com.obvolio.radar.tv.purchase.presenter.PurchasePresenter;
import com.obvolio.radar.tv.purchase.view.PurchaseCallback;
import com.obvolio.radar.tv.purchase.view.PurchaseView;
import com.obvolio.radar.tv.room.overlay.ContributionRankPresenter;
import com.obvolio.radar.tv.room.overlay.TopicAndOnlineBean;
import com.obvolio.radar.tv.room.overlay.TopicOnlineAnimation;
import com.obvolio.radar.tv.mvp.room.callback.ContributionCallback;
import com.obvolio.radar.tv.present.faceunity.FaceUnityDataResponse;
import com.obvolio.radar.tv.present.faceunity.FaceUnityPresent;
import com.obvolio.radar.tv.present.faceunity.view.FaceUnityView;
import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;
import com.obvolio.radar.tv.service.bean.ContributionBean;
import com.obvolio.radar.tv.service.bean.OnlineMember;
import com.obvolio.radar.tv.service.bean.OnlineMemberComparator;
import com.obvolio.radar.tv.service.format.Navigator;
import com.obvolio.radar.tv.service.format.StreamLauncher;
import com.obvolio.radar.tv.service.guest.data.ChooseSdkData;
import com.obvolio.radar.tv.service.parser2.CodeResponseParser;
import com.obvolio.radar.tv.service.parser2.RoomOnlineMemberParser;
import com.obvolio.radar.tv.service.request.RoomManager;
import com.obvolio.radar.tv.service.stream.model.EndPushStreamInfo;
import com.obvolio.radar.tv.service.stream.model.StartPushStreamInfo;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.ui.activity.H5Activity;
import com.obvolio.radar.tv.ui.activity.PushAgoraStreamActivity;
import com.obvolio.radar.tv.ui.activity.room.RoomStateView;
import com.obvolio.radar.tv.ui.adapter.ChatMessageAdapter;
import com.obvolio.radar.tv.ui.adapter.ContributionAdapter;
import com.obvolio.radar.tv.ui.dialog.DiscountDialog;
import com.obvolio.radar.tv.ui.fragment.BaseLiveFragment;
import com.obvolio.radar.tv.ui.fragment.FragmentMarker;
import com.obvolio.radar.tv.ui.fragment.battle.BattleSetupFragment;
import com.obvolio.radar.tv.ui.image.CircleCropTransform;
import com.obvolio.radar.tv.ui.view.AnchorAvatarAndOnlineUsersView;
import com.obvolio.radar.tv.ui.view.AnchorLevelPercentView;
import com.obvolio.radar.tv.ui.view.AnchorPearNumberView;
import com.obvolio.radar.tv.ui.view.BattleActionImageView;
import com.obvolio.radar.tv.ui.view.CirclePageIndicator;
import com.obvolio.radar.tv.ui.view.ContinuousGiftsView;
import com.obvolio.radar.tv.ui.view.MessageEditView;
import com.obvolio.radar.tv.ui.view.PushAndplayerActionItem;
import com.obvolio.radar.tv.ui.view.light.PeriscopeLayout;
import com.obvolio.radar.tv.util.AnimationUtil;
import com.obvolio.radar.tv.util.ClickUtil;
import com.obvolio.radar.tv.util.CoinFormatter;
import com.obvolio.radar.tv.util.DataObserver;
import com.obvolio.radar.tv.util.DensityUtils;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.JsonUtil;
import com.obvolio.radar.tv.util.KeyboardUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.ScreenUtil;
import com.obvolio.radar.tv.util.SubscriptionHub;
import com.obvolio.radar.tv.util.TextFormatter;
import com.obvolio.radar.tv.util.UiUtil;
import com.obvolio.radar.tv.util.ToastUtil;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.obvolio.radar.tv.util.im.MessageTypes;
import com.obvolio.radar.tv.util.PermissionUtil;
import com.obvolio.radar.tv.util.promotion.PromotionManager;
import com.obvolio.radar.tv.widget.IsolateTouchViewGroup;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import io.agora.openlive.ui.GridVideoViewContainerAdapter;
import io.agora.openlive.ui.LianmaiBaseActivity;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscription;

public class PushStreamFragment extends BaseLiveFragment
        implements View.OnClickListener, FragmentMarker, OnDanMuTouchCallBackListener, GuestListFragment.GuestFragmentHost, DataObserver,
        ContributionCallback, FaceUnityView, PermissionUtil.PermissionCallbacks {

    /**
     * Message codes for uiHandler: 500 clears chatScrolling, 1000 redraws the chat list and
     * scrolls it to the end, and 1001 rebuilds the displayed online list from rankList. The bare
     * codes 1002 and 1003 close the two guide tips three seconds after they appear.
     */
    private static final int SCROLL_SYNCHRONIZE_MESSAGE = 500;
    private static final int REFRESH_MESSAGE = 1000;
    private static final int REFRESH_CONTRIBUTION_LIST = 1001;
    private static final String TAG = "PushStreamFragment";

    static {
        new DecimalFormat("0.00");
    }

    /**
     * Animator for the first continuous-gift slot. GiftDisplayTask reads its view's alpha (1 while
     * a combo is showing, 0 while free) and its tag to decide whether a queued gift extends the
     * combo already shown or starts in a free slot.
     */
    private ContinuousGiftAnimator giftManager1;
    /** The activity's battle state, shared with the battle fragments. */
    private BattleViewModel battleViewModel;
    /** The activity's guest/seat view model; its count is the live type (2 = audio room). */
    private LiveStreamViewModel pushHelper;
    private TextView streamTopicView;
    /**
     * Animator for the second continuous-gift slot, used the same way as giftManager1, so two
     * different effect gifts can run side by side.
     */
    private ContinuousGiftAnimator giftManager2;
    /**
     * Created in onCreate with this fragment as its ContributionCallback; updateContributions
     * hands it the top contributors and onContribution receives its rank changes.
     */
    private ContributionRankPresenter contributionRankPresenter;
    /**
     * Created lazily in onContribution to queue rank notices over streamTopicView; onDestroy stops
     * it.
     */
    private TopicOnlineAnimation rankNoticePresenter;
    /**
     * Stays null until setupFuPager succeeds, so the fu_mask tap uses it to choose between
     * building the face-effect pager and only showing the panel again.
     */
    private ViewPager fuPager;
    private FragmentPagerAdapter fuPagerAdapter;
    /**
     * Gift catalogue set by setGiftList. sendGiftsByTimer looks up each incoming gift id here to
     * pick a queue, so until it is set no gift reaches either queue.
     */
    private List<GiftItemInfo> giftList;
    private CirclePageIndicator fuIndicator;
    private FaceUnityPresent faceUnityPresenter;
    /**
     * Last response passed to showPasterData; setupFuPager returns early while it, its data or its
     * item list is null.
     */
    private FaceUnityDataResponse faceUnityData;
    /**
     * Face-effect panel inflated from a ViewStub by setupFuPager; it is null before that, which
     * showFuPanel, hideFuPanel, hideActionItems and onBackPressed all check.
     */
    private View fuPanel;
    private View streamBottomLayer;
    /**
     * Start-of-stream data set by setStartStreamInfo; updateEventLabel reads its active score for
     * show type "2" and shows "0" while it is null.
     */
    private StartPushStreamInfo startStreamInfo;
    private DanMuParentView danmuParentView;
    /**
     * Set by onStreamEnd; sendChatMessage attaches it as the endLiveInfo extension on type 3
     * messages.
     */
    private EndPushStreamInfo endStreamInfo;
    /**
     * Created once by setCustomNotificationListener(true); the same instance must be passed back
     * to unregister it.
     */
    private Observer<CustomNotification> customNotificationObserver;
    private BattleActionImageView battleButton;
    private TextView lidWatermark;
    private TextView dateWatermark;
    /**
     * First act of the fetched event, or null when there is none; hasEvent and isSpecialEvent
     * depend on it, and the entrance, its label and the countdown all read it.
     */
    private EventResponse.Act currentEventAct;
    /**
     * Whether the star bucks guide has been shown for this user; loaded from preferences in
     * onActivityCreated and checked on every accepted gift batch before showStarBucksGuide is
     * tried.
     */
    private boolean guideShown;
    /**
     * Active acts of the fetched event; only the entry at index 1 is read, by showEventEntrance,
     * to decide on the second entrance.
     */
    private List<EventResponse.Act> eventActList;
    private BroadcastReceiver userMentionReceiver;
    private Subscription eventSubscription;
    private View actionLayout;
    private Subscription eventSubscriptionTwo;
    private View rootView;
    /**
     * Seconds left until the act ends, computed in updateEventLabel and lowered by CountdownTask;
     * while it is above one day (86400 s) it is counted down in minute steps.
     */
    private long eventCountdownSeconds;
    /**
     * Wrapped touch listener built by setOverlayTouchListener; bindListeners installs it on
     * rootView if it was set before the views were bound.
     */
    private View.OnTouchListener overlayTouchListener;
    /**
     * Created once by startCountdownTimer and reused for each CountdownTask it schedules;
     * cancelCountdown cancels it from onDestroy.
     */
    private Timer countdownTimer;
    /**
     * This and the other two bus observables are kept so onDestroyView can unsubscribe the same
     * objects under the same keys used to register them.
     */
    rx.Observable<Object> focusClickSubscription;
    private TimerTask countdownTask;
    rx.Observable<Boolean> battleVisibleSubscription;
    private TextView likeCountText;
    /**
     * Purchase presenter behind the discount offer; showEventEntrance creates it and may replace
     * it, and onDetach unsubscribes whichever instance is held last.
     */
    private PurchasePresenter purchasePresenter;
    private FrameLayout likeCountLayout;
    /**
     * Discount dialog currently in use; each entrance tap dismisses a showing one before building
     * a new one, and releaseSubscriptions and onPayComplete dismiss it.
     */
    private DiscountDialog discountDialog;
    private RoomManager roomManager;
    /**
     * Lowest like count ever shown; setLikeCount raises any smaller value to it.
     */
    private int likeBaseCount;
    /**
     * Base that the locally counted likes are added to in playLikeAnimation.
     */
    private int likeOffsetCount;
    private UserLevelUpReceiver levelUpReceiver;
    /**
     * Number of like animations played here; setLikeCount may reset it so later likes continue
     * above likeBaseCount.
     */
    private int likeTickCount;
    /**
     * Single-thread executor running both GiftDisplayTask instances; shut down in onDetach.
     */
    private ScheduledExecutorService giftScheduler;
    private AnchorAvatarAndOnlineUsersView avatarAndOnlineView;
    /**
     * Time the latest chat room entry attempt started; passed to the EnterChatRoomCallback of that
     * attempt.
     */
    private long chatRoomEnterTime;
    /**
     * Created on first use by setEventScore with the default locale's grouping.
     */
    private NumberFormat numberFormat;
    private RecyclerView recyclerOnline;
    private ImageView halloweenEntrance;
    private PushActionListener presenter;
    private TextView halloweenScore;
    /**
     * Set while the guest panel or the action items slide out. hideGuestPanel and hideActionItems
     * both return false without acting while it is true, so a second tap during a slide-out is
     * ignored.
     */
    private boolean actionAnimating;
    private ContributionAdapter onlineUsersAdapter;
    private RelativeLayout festiveActivitiesLayout;
    private LinearLayoutManager onlineLayoutManager;
    private ImageView actEntrance;
    private LinearLayout chatLayout;
    private TextView actScore;
    private PushAndplayerActionItem chatItem;
    private ChatMessageAdapter chatAdapter;
    private PushAndplayerActionItem linkMicItem;
    /**
     * True while the user drags or flings the chat list; the scroll listener and handler message
     * 500 clear it.
     */
    private boolean chatScrolling;
    /**
     * Chat room id set by onRoomJoined. Outgoing messages are sent to it, and an incoming message
     * from any other session ends handling of its batch.
     */
    private String chatRoomId;
    private PushAndplayerActionItem switchCameraItem;
    private AnchorLevelPercentView levelPercentView;
    /**
     * Future of the current enter request; each retry in enterChatRoom replaces it.
     */
    private AbortableFuture<EnterChatRoomResultData> enterChatRoomFuture;
    private PushAndplayerActionItem filterItem;
    private DanMuView danmuView;
    Observer<List<ChatRoomMessage>> chatRoomObserver;
    private PushAndplayerActionItem shareItem;
    /**
     * Shows danmaku; created in initDanmu and released and set to null in onDestroyView, after
     * which showDanmu does nothing.
     */
    private DanmakuHelper danmuPresenter;
    private PushAndplayerActionItem enableAudioItem;
    /**
     * Bitmap loaded once by showDanmu and reused for every later danmaku.
     */
    private Bitmap avatarBitmap;
    private Observer<List<IMMessage>> imMessageObserver;
    private PushAndplayerActionItem stopItem;
    private View guestPanel;
    /**
     * Last streamer alert dialog, made non-cancellable in showStreamerAlert.
     */
    private Dialog alertDialog;
    private PushAndplayerActionItem fuMaskItem;
    private View battlePanel;
    /**
     * Tip anchored on the first online viewer by showGuideTipOne; dismissed by handler message
     * 1002.
     */
    private cn.fenranix.library.guide.Guide guideTipOne;
    private AnchorPearNumberView anchorPearView;
    private TextView linkMicGuestText;
    private cn.fenranix.library.guide.Guide guideTipTwo;
    private TextView joinedMessageText;
    private View actionItemsPanel;
    private ListView chatListView;
    private rx.Observable<Integer> countSubscription;
    private MessageEditView messageEditView;
    /**
     * Set in onCreateView; removeRankEntry and sendUidMessage act only once it is true and the
     * fragment is still attached.
     */
    private boolean viewCreated;
    private PeriscopeLayout periscopeLayout;
    private TextView unreadMessageText;
    private ContinuousGiftsView giftViewOne;
    private View unreadTipsLayout;
    private ContinuousGiftsView giftViewTwo;
    /**
     * Messages that arrived while the chat list was away from the end; shown on the unread tip and
     * reset to 0 by scrollChatToBottom and onMessageRead.
     */
    private int unreadCount;
    private View viewerGiftRoot;
    View streamBottomView;

    /**
     * Effect gifts waiting for one of the two continuous-gift slots. Both gift queues are
     * LinkedBlockingQueue instances, whose offer and poll may be called from different threads;
     * sendGiftsByTimer fills them and GiftDisplayTask drains them on the main thread.
     */
    private Queue<CustomMessageInfo> giftQueueOne = new LinkedBlockingQueue<>();
    /**
     * Other gifts, each handed to the host activity's gift animation once it reports itself idle.
     */
    private Queue<CustomMessageInfo> giftQueueTwo = new LinkedBlockingQueue<>();
    private int giftTaskCount = 0;
    /**
     * Danmaku texts typed while danmuMode is on. onDanmuSent sends the head as type 8, one per
     * call, and onCoinInsufficient drops them all.
     */
    private Queue<String> sendQueue = new LinkedBlockingQueue<>();
    /**
     * Toggled by the MessageEditView danmaku switch; decides whether a typed message is queued as
     * danmaku or sent at once as chat type 1, and sets the input limit to 40 or 75 characters.
     */
    private boolean danmuMode = false;
    private boolean eventEntranceEnabled = true;
    /**
     * Top contributors in rank order, so a viewer's rank is its index plus one. Starts empty and
     * is replaced by updateContributions.
     */
    private List<ContributionBean> contributionList = new ArrayList<>();
    ArrayList<FuPage> faceUnityPages = new ArrayList<>();
    private boolean eventFlagOne = false;
    /**
     * Makes updateEventLabel run its body only once per fragment.
     */
    private boolean eventLabelShown = false;
    /**
     * Last product id reported through onPayProgress, -1 before any; together with
     * duplicateProductCount it limits the re-queries made when the same id is reported again.
     */
    private int lastProductId = -1;
    private int duplicateProductCount = 0;
    /**
     * Storage permissions checked before the face-effect panel is opened; they are requested with
     * request code 100.
     */
    String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Working list of online viewers, changed by join, leave, rank and contribution updates and
     * kept sorted with OnlineMemberComparator. The adapter shows rankListDisplay, which
     * REFRESH_CONTRIBUTION_LIST rebuilds from this list.
     */
    private ArrayList<OnlineMember> rankList = new ArrayList<>();
    /**
     * List backing onlineUsersAdapter; rebuilt from rankList on the handler's thread and sorted in
     * place by updateRankPosition.
     */
    private ArrayList<OnlineMember> rankListDisplay = new ArrayList<>();
    /**
     * List backing chatAdapter; live messages are appended and the history from setStartInfo is
     * inserted at the front.
     */
    private ArrayList<MessageInfo> chatMessages = new ArrayList<>();

    /**
     * Handler bound to the looper of the thread that creates the fragment; adapter refreshes,
     * delayed panel hides, chat retries and guide dismissals all run through it, and onDestroy
     * removes everything still pending.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SCROLL_SYNCHRONIZE_MESSAGE:
                    chatScrolling = false;
                    break;
                case REFRESH_MESSAGE:
                    try {
                        // Any exception from the adapter or the scroll is printed and swallowed,
                        // leaving the list as it was.
                        chatAdapter.notifyDataSetChanged();
                        scrollChatToBottom();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case REFRESH_CONTRIBUTION_LIST:
                    try {
                        if (onlineUsersAdapter != null) {
                            // The TreeSet orders members by OnlineMember's natural ordering and
                            // drops any that compare equal, so rankListDisplay receives each such
                            // member once before the adapter is notified.
                            TreeSet<OnlineMember> treeSet = new TreeSet<OnlineMember>(rankList);
                            rankListDisplay.clear();
                            rankListDisplay.addAll(treeSet);
                            onlineUsersAdapter.notifyDataSetChanged();
                            treeSet.clear();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Sent three seconds after the first-user tip appears, by initGuideOnResume.
                case 1002:
                    dismissGuideOne();
                    break;
                case 1003:
                    dismissGuideTwo();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Slides the action items panel up from below. Making it INVISIBLE instead of GONE keeps it in
     * layout, and posting the start lets a layout pass give getHeight a real value, so the slide
     * begins exactly one panel height down. When it starts the ll_action bar is hidden, and
     * hideActionItems brings that bar back.
     */
    private void animateActionItemsIn() {
        actionItemsPanel.setVisibility(View.INVISIBLE);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Animator old_click_to_show_the_window = ObjectAnimator.ofFloat(actionItemsPanel, "translationY", actionItemsPanel.getHeight(), 0);
                old_click_to_show_the_window.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        actionItemsPanel.requestLayout();
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        rootView.findViewById(R.id.ll_action).setVisibility(View.INVISIBLE);
                        actionItemsPanel.setVisibility(View.VISIBLE);
                    }
                });
                old_click_to_show_the_window.start();
            }
        });
    }

    /**
     * Runs initSubscriptions again on whichever purchase presenter is held now; called after a
     * purchase and when the same product id is reported twice.
     */
    private void requeryProducts() {
        purchasePresenter.initSubscriptions();
    }

    /**
     * Shows or hides the event entrance from currentEventAct while eventEntranceEnabled is true;
     * used by both fetch callbacks in loadEventInfo.
     */
    private void refreshEventEntrance() {
        if (eventEntranceEnabled) {
            showEventEntrance(hasEvent());
        }
    }

    /**
     * Starts the countdown to the act's end. More than a day left (over 86400 s) schedules a type
     * 1 task every 60 s, otherwise a type 2 task every second; both run with no initial delay, so
     * the label updates at once. Example: 90000 s left picks minute steps, 3600 s picks second
     * steps.
     */
    private void startCountdownTimer() {
        if (isDetached()) {
            return;
        }
        if (countdownTimer == null) {
            countdownTimer = new Timer();
        }
        if (eventCountdownSeconds > 3600 * 24) {
            countdownTask = new CountdownTask(1);
            countdownTimer.scheduleAtFixedRate(countdownTask, 0, 60 * 1000);
        } else {
            countdownTask = new CountdownTask(2);
            countdownTimer.scheduleAtFixedRate(countdownTask, 0, 1000);
        }
    }

    /**
     * Raises the unread count only while the user has scrolled away from the end of the chat; at
     * the end new messages are seen directly. A negative count is first reset to 0, so the first
     * unread message shows 1.
     */
    private void incrementUnreadCount() {
        if (UiUtil.isListAtBottom(chatListView)) {
            return;
        }
        if (unreadCount <= 0) {
            unreadCount = 0;
        }
        unreadCount += 1;
        if (unreadMessageText != null) {
            unreadMessageText.setText(ImUtil.formatUnreadCount(unreadCount));
        }
    }

    private void logEventState() {
        boolean skinOn = eventFlagOne;
    }

    /**
     * Binds every overlay view and its listeners once the activity exists. It relies on
     * onViewCreated having run first, as Android guarantees, because bindListeners uses
     * linkMicItem set there. The face-effect presenter is started here and reports back through
     * showPasterData.
     */
    @Override
    public void onActivityCreated(Bundle param1Bundle) {
        super.onActivityCreated(param1Bundle);
        faceUnityPresenter = new FaceUnityPresent(this);
        faceUnityPresenter.initSubscriptions();
        avatarAndOnlineView = (AnchorAvatarAndOnlineUsersView) getView().findViewById(R.id.anchoravatarandonlineusers);
        avatarAndOnlineView.setFollowIvVisibility(View.GONE);

        levelPercentView = (AnchorLevelPercentView) getView().findViewById(R.id.push_stream_fragment_anchor_level_percent_view);
        // The level view inside the avatar widget replaces the one just looked up by id, so all
        // later level and star bucks updates go to the widget's child.
        levelPercentView = avatarAndOnlineView.getAnchorLevelPercentView();
        festiveActivitiesLayout = (RelativeLayout) getView().findViewById(R.id.rl_festive_activities);
        halloweenEntrance = (ImageView) getView().findViewById(R.id.halloween_entrance);
        halloweenScore = (TextView) getView().findViewById(R.id.halloween_score);
        actEntrance = (ImageView) getView().findViewById(R.id.act_entrance_2);
        actScore = (TextView) getView().findViewById(R.id.act_score_2);
        streamTopicView = (TextView) getView().findViewById(R.id.stream_topic_caption);
        // Shows the entrance if loadEventInfo's callback has already set currentEventAct; if the
        // callback comes later, refreshEventEntrance shows it then.
        showEventEntrance(hasEvent());
        recyclerOnline = (RecyclerView) getView().findViewById(R.id.recyclerView_online);
        viewerGiftRoot = avatarAndOnlineView.getViewerAndGiftRoot();
        actionLayout = getView().findViewById(R.id.push_Stream_action_layout);
        chatLayout = (LinearLayout) getView().findViewById(R.id.chat_layout);

        chatItem = (PushAndplayerActionItem) getView().findViewById(R.id.chat);
        switchCameraItem = (PushAndplayerActionItem) getView().findViewById(R.id.switch_camera);
        filterItem = (PushAndplayerActionItem) getView().findViewById(R.id.filter);
        shareItem = (PushAndplayerActionItem) getView().findViewById(R.id.share);
        enableAudioItem = (PushAndplayerActionItem) getView().findViewById(R.id.enable_audio);
        fuMaskItem = (PushAndplayerActionItem) getView().findViewById(R.id.fu_mask);
        stopItem = (PushAndplayerActionItem) getView().findViewById(R.id.stop);

        anchorPearView = (AnchorPearNumberView) getView().findViewById(R.id.push_stream_frgment_anchorpearnumberview);
        periscopeLayout = (PeriscopeLayout) getView().findViewById(R.id.light);
        likeCountText = (TextView) getView().findViewById(R.id.like_count_text);
        likeCountLayout = (FrameLayout) getView().findViewById(R.id.like_count_layout);
        ImageView likeLabel = (ImageView) getView().findViewById(R.id.like_count_label);
        // Aligns the floating like icons with the like counter now, or after the first layout pass
        // if the counter has not been measured yet.
        waitForLikeCountLayout();

        joinedMessageText = (TextView) getView().findViewById(R.id.tv_user_joined_message);
        chatListView = (ListView) getView().findViewById(R.id.chatlist);
        messageEditView = (MessageEditView) getView().findViewById(R.id.push_stream_messageeditview);
        // Plain chat input is limited to 75 characters; the danmaku switch lowers this to 40 and
        // restores 75 when closed.
        messageEditView.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(75)});
        chatAdapter = new ChatMessageAdapter(getContext(), chatMessages);
        chatListView.setAdapter(chatAdapter);
        unreadTipsLayout = getView().findViewById(R.id.not_read_message_tips_layout);
        unreadMessageText = (TextView) getView().findViewById(R.id.not_read_message);
        // The adapter calls back into onMessageRead; onDestroy clears this callback.
        chatAdapter.setCallback(this);

        // Each action item takes an open icon, a close icon and the icon shown first; toggleRes
        // switches between the first two, which differ only for the filter and microphone items.
        setActionItemIcons(chatItem, R.drawable.icon_chat, R.drawable.icon_chat, R.drawable.icon_chat);
        setActionItemIcons(switchCameraItem, R.drawable.icon_camera, R.drawable.icon_camera, R.drawable.icon_camera);
        setActionItemIcons(filterItem, R.drawable.icon_filter_open, R.drawable.icon_filter_close, R.drawable.icon_filter_open);
        setActionItemIcons(shareItem, R.drawable.icon_share, R.drawable.icon_share, R.drawable.icon_share);
        setActionItemIcons(enableAudioItem, R.drawable.icon_mic_on, R.drawable.icon_mic_off, R.drawable.icon_mic_on);
        setActionItemIcons(stopItem, R.drawable.icon_close_stream_room, R.drawable.icon_close_stream_room, R.drawable.icon_close_stream_room);
        // Order matters here: initGiftViews binds giftViewOne and giftViewTwo, which bindListeners
        // then uses, and initDanmu binds danmuParentView, which adjustBattleLayout later moves.
        initAvatarAndRecycler();
        initDanmu();
        initGiftViews();
        // Without user info the authorization flag is passed as 0.
        setAuthorizedViewVisibility(App.userInfo != null ? App.userInfo.getIs_real() : 0);
        bindListeners();
        lidWatermark = (TextView) getView().findViewById(R.id.watermark_lid);
        dateWatermark = (TextView) getView().findViewById(R.id.watermark_date);
        // Fills the user id and date watermark texts bound just above.
        updateWatermark();
        if (getActivity() != null) {
            // The flag is stored per user id, so each account sees the star bucks guide at most
            // once.
            guideShown = PrefsUtil.getBoolean(getActivity(), "user_guide_first_star_bucks" + (App.userInfo != null ? App.userInfo.getUid() : ""));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Handles taps on the overlay's buttons, then passes the same view to the presenter. Nothing
     * happens before setActionListener, and a blocked battle tap or a debounced camera tap returns
     * before reaching the presenter; every other id, listed or not, ends at presenter.onAction.
     */
    @Override
    public void onClick(View v) {
        if (presenter == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.action_more:
                animateActionItemsIn();
                break;
            case R.id.battle:
                //连麦中无法pk点击PK toast语句提示
                if (getActivity() instanceof PushAgoraStreamActivity && battleViewModel.getLinkMode() == 1) {
                    ToastUtil2.showToast(getActivity(), getString(R.string.battle_not_allowed));
                    return;
                }
                battleViewModel.prepareBattle();
                showBattlePanel();
                break;
            case R.id.btn_link_mic:
                // Guests cannot be opened while the shared battle event is start, invited, playing
                // or dare; the toast is shown instead, and the tap still reaches the presenter.
                if (TextUtils.equals(battleViewModel.getBattleEventLiveData().getValue(), "event_battle_start") ||
                        TextUtils.equals(battleViewModel.getBattleEventLiveData().getValue(), "event_battle_invited") ||
                        TextUtils.equals(battleViewModel.getBattleEventLiveData().getValue(), "event_battle_playing") ||
                        TextUtils.equals(battleViewModel.getBattleEventLiveData().getValue(), "event_battle_dare")) {
                    ToastUtil2.showToast(getActivity(), getString(R.string.guesting_unavail));
                } else {
                    onLinkMicClick();
                }
                break;
            case R.id.chat_layout:
                showChatInput();
                break;
            // Only the microphone icon is toggled here; what the toggle does is left to the
            // presenter.
            case R.id.enable_audio:
                enableAudioItem.toggleRes();
                hideGuestPanel();
                break;
            case R.id.filter:
                filterItem.toggleRes();
                break;
            case R.id.fu_mask:
                // With storage permissions, the first tap builds the pager and panel and later
                // taps slide it in again. Without them the request is made with code 100 and the
                // panel is not opened on this tap.
                if (PermissionUtil.checkPermissions(getContext(), storagePermissions)) {
                    if (fuPager == null) {
                        setupFuPager();
                    } else {
                        showFuPanel();
                    }
                } else {
                    PermissionUtil.requestPermissions(this, 100, storagePermissions);
                }
                break;
            case R.id.halloween_entrance:
                onEventEntranceClick();
                break;
            case R.id.not_read_message_tips_layout:
                // Tapping the unread tip redraws and scrolls to the end, which also hides the tip
                // and clears the count.
                uiHandler.sendEmptyMessage(REFRESH_MESSAGE);
                break;
            case R.id.share:
                hideGuestPanel();
                break;
            case R.id.switch_camera:
                // ClickUtil.canClick debounces camera switching; a rejected tap returns before
                // reaching the presenter.
                if (!ClickUtil.canClick()) {
                    return;
                }
                break;
            default:
                break;
        }
        presenter.onAction(v);
    }

    /**
     * Takes the battle and stream view models from the activity scope, so this fragment and the
     * battle fragments share the same state. The event fetch starts here before any view exists,
     * so its callbacks may arrive before or after onActivityCreated binds the entrance views.
     */
    @Override
    public void onCreate(Bundle param1Bundle) {
        super.onCreate(param1Bundle);
        ViewModelProvider viewModelProvider = new ViewModelProvider(requireActivity());
        battleViewModel = viewModelProvider.get(BattleViewModel.class);
        pushHelper = viewModelProvider.get(LiveStreamViewModel.class);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
        loadEventInfo();
        contributionRankPresenter = new ContributionRankPresenter(this);
    }

    /**
     * rootView is the inner root inside the inflated layout; overlay touch handling and the
     * ll_action lookups go through it.
     */
    @Override
    public View onCreateView(LayoutInflater param1LayoutInflater, ViewGroup param1ViewGroup, Bundle param1Bundle) {
        View view = param1LayoutInflater.inflate(R.layout.fragment_push_stream, param1ViewGroup, false);
        rootView = view.findViewById(R.id.push_stream_fragment_root_view);
        viewCreated = true;
        return view;
    }

    /**
     * Clears the adapter callback, cancels the event fetches, dismisses the discount dialog and
     * stops the countdown timer, then removes every pending uiHandler message and runnable, so no
     * refresh, guide dismissal or chat room retry runs after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (chatAdapter != null) {
            chatAdapter.clearCallback(this);
        }
        releaseSubscriptions();
        if (rankNoticePresenter != null) {
            rankNoticePresenter.stop();
        }
        uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Undoes what onViewCreated and initDanmu registered: the mention receiver, the danmaku
     * helper, the three bus subscriptions with the same keys and objects, and the level-up
     * receiver.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (userMentionReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(userMentionReceiver);
            userMentionReceiver = null;
        }
        if (danmuPresenter != null) {
            danmuPresenter.release();
            danmuPresenter = null;
        }
        SubscriptionHub.getInstance().unsubscribe("event_fouse_click", focusClickSubscription);
        SubscriptionHub.getInstance().unsubscribe("event_battle_view_visible", battleVisibleSubscription);
        SubscriptionHub.getInstance().unsubscribe("event_count_update", countSubscription);
        registerLevelUpReceiver(false);
    }

    /**
     * shutdownNow stops both gift tasks; the room manager and purchase presenter are released when
     * present.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (giftScheduler != null) {
            giftScheduler.shutdownNow();
        }
        if (roomManager != null) {
            roomManager.release();
        }
        if (purchasePresenter != null) {
            purchasePresenter.unsubscribeAll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Passes the results to PermissionUtil with this fragment as its PermissionCallbacks.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Every resume tries the first-user guide, which its per-user preference limits to one
     * showing.
     */
    @Override
    public void onResume() {
        super.onResume();
        initGuideOnResume();
    }

    /**
     * Registers the mention receiver, binds the guest, battle and action panels, subscribes to bus
     * events and observes the shared battle and stream view models. Passing this as owner ties the
     * LiveData observers to the fragment's lifecycle.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obvolio.radar.tv.action_mention_user");
        userMentionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A mention sent elsewhere in the app opens the chat input with "@name " filled in
                // and raises the keyboard.
                if (intent.getAction().equals("com.obvolio.radar.tv.action_mention_user")) {
                    UserInfoBean userInfo = (UserInfoBean) intent.getSerializableExtra("user_info");
                    if (userInfo != null) {
                        showChatInput();
                        messageEditView.setText(String.format("@%s ", userInfo.getName()));
                        KeyboardUtil.showKeyboard(messageEditView);
                    }
                }
            }
        };
        // Registered with LocalBroadcastManager, so only broadcasts sent through that manager
        // within this app reach it; onDestroyView unregisters it.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(userMentionReceiver, filter);
        guestPanel = view.findViewById(R.id.fl_guest);
        battlePanel = view.findViewById(R.id.fl_battle);
        guestPanel.setOnClickListener(this);
        view.findViewById(R.id.btn_link_mic).setOnClickListener(this);
        actionItemsPanel = view.findViewById(R.id.ll_action_item);
        actionItemsPanel.setOnClickListener(this);
        linkMicGuestText = (TextView) view.findViewById(R.id.link_mic_guest_text);
        linkMicGuestText.setVisibility(View.GONE);
        view.findViewById(R.id.action_more).setOnClickListener(this);
        battleButton = (BattleActionImageView) view.findViewById(R.id.battle);
        battleButton.setOnClickListener(this);
        view.findViewById(R.id.ll_stream_top);
        streamBottomView = view.findViewById(R.id.ll_stream_bottom);
        view.findViewById(R.id.ll_battle_detail);
        streamBottomLayer = view.findViewById(R.id.fl_stream_bottom);
        registerLevelUpReceiver(true);
        // Other components show or hide the battle panel by posting a Boolean on this key.
        battleVisibleSubscription = SubscriptionHub.getInstance().register("event_battle_view_visible");
        battleVisibleSubscription.subscribe(visible -> {
            if (visible) {
                showBattlePanel();
            } else {
                hideBattlePanel();
            }
        });
        // Any post on this key closes the guest panel, the action items and the face-effect panel;
        // the key string has to match the one the poster uses.
        focusClickSubscription = SubscriptionHub.getInstance().register("event_fouse_click");
        focusClickSubscription.subscribe(new rx.functions.Action1<Object>() {
            @Override
            public void call(Object o) {
                hideGuestPanel();
                hideActionItems();
                hideFuPanel();
            }
        });
        linkMicItem = (PushAndplayerActionItem) view.findViewById(R.id.btn_link_mic);
        // A positive guest count switches the link-mic icon to its active image; zero or less
        // restores the normal one.
        countSubscription = SubscriptionHub.getInstance().register("event_count_update");
        countSubscription.subscribe(new rx.functions.Action1<Integer>() {
            @Override
            public void call(Integer count) {
                if (count.intValue() > 0) {
                    linkMicItem.setImageResource(R.drawable.ic_link_mic);
                } else {
                    linkMicItem.setImageResource(R.drawable.ic_link_mic_normal);
                }
            }
        });
        linkMicItem.setImageResource(R.drawable.ic_link_mic_normal);
        battleViewModel.getCurrentPkId().observe(this, this::onPkIdChanged);
        // Countdown values arrive in milliseconds and are shown as whole seconds, so 12500 shows
        // "12".
        battleViewModel.getPlayCountdownLiveData().observe(this, time -> setTimerBattleText("" + time.longValue() / 1000L));
        battleViewModel.getRestCountdownLiveData().observe(this, time -> setTimerBattleText("" + time.longValue() / 1000L));
        // Maps each battle event to the battle button state (1 while matched or playing, 0 on the
        // ending events) and to the panel's visibility.
        battleViewModel.getBattleEventLiveData().observe(this, state -> {
            switch (state) {
                case "event_battle_restart":
                case "event_battle_reject":
                    setBattleState(0);
                    hideBattlePanel();
                    break;
                case "event_battle_cancel":
                case "event_battle_over_time":
                    setBattleState(0);
                    break;
                case "event_battle_invited":
                    showBattlePanel();
                    break;
                // After a match the panel stays up for 1 s before sliding away.
                case "event_battle_matched":
                    setBattleState(1);
                    uiHandler.postDelayed(() -> hideBattlePanel(), 1000L);
                    break;
                case "event_battle_be_reject":
                    setBattleState(0);
                    ToastUtil2.showToast(getActivity(), getString(R.string.battle_unavail));
                    break;
                // Entering play moves the danmaku area, the bottom layer and the chat list around
                // the battle video.
                case "event_battle_playing":
                    adjustBattleLayout(true);
                    setBattleState(1);
                    hideBattlePanel();
                    break;
                case "event_battle_end":
                    setBattleState(0);
                    hideBattlePanel();
                    adjustBattleLayout(false);
                    break;
                case "event_battle_victory":
                    setBattleState(0);
                    showBattlePanel();
                    // The victory banner stays on screen for 1 s before the panel slides away.
                    uiHandler.postDelayed(() -> hideBattlePanel(), 1000L);
                    adjustBattleLayout(false);
                    break;
                case "event_battle_dare":
                    hideBattlePanel();
                    break;
                default:
                    break;
            }
        });
        // While a battle is playing, the chat list height follows the gap between the bottom bar's
        // top and the battle view's bottom edge. Example at density 3: 180 dp is 540 px, and a bar
        // top of 1500 with a bottom of 1400 gives 540 + 100 = 640 px.
        battleViewModel.getBattleViewBottom().observe(this, bottom -> {
            if (bottom.intValue() != 0) {
                int[] location = new int[2];
                streamBottomView.getLocationInWindow(location);
                int maxHeight = ScreenUtil.dp2px(getContext(), 180.0f);
                if ("event_battle_playing".equals(battleViewModel.getBattleEventLiveData().getValue())) {
                    ViewGroup.LayoutParams lpList = chatListView.getLayoutParams();
                    int delta = location[1] - bottom.intValue();
                    if (delta != 0) {
                        lpList.height = maxHeight + delta;
                        chatListView.setLayoutParams(lpList);
                    }
                }
            }
        });
        // In live type 2 the battle button, the festive layout and the microphone and camera items
        // are hidden, and a layout watcher is added to the bottom bar.
        pushHelper.getCount().observe(this, type -> {
            if (type.intValue() == 2) {
                hideBattleButton();
                hideBattleViews();
                streamBottomView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutWatcher(this));
            }
        });
    }

    /**
     * Selects the last message 300 ms later so the adapter has laid out new rows, and tries again
     * after the same delay while the list is still not at the end. The unread tip is hidden and
     * the count reset to 0 on each run.
     */
    private void scrollChatToBottom() {
        chatListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (chatAdapter.getCount() > 0) {
                    chatListView.setSelection(chatAdapter.getCount() - 1);
                    if (!UiUtil.isListAtBottom(chatListView)) {
                        scrollChatToBottom();
                    }
                }

                unreadTipsLayout.setVisibility(View.GONE);
                unreadCount = 0;
            }
        }, 300);
    }

    /**
     * One thread runs two display tasks with the same period, the second starting 200 ms later, so
     * the queues are checked twice per period; each run posts its work to uiHandler because views
     * may only be changed on the main thread. With the 300 ms period from initGiftViews, checks
     * happen at 0, 200, 300, 500, 600 ms and so on.
     */
    private void startGiftScheduler(int giftDisplayTime) {
        GiftDisplayTask task0 = new GiftDisplayTask();
        GiftDisplayTask task1 = new GiftDisplayTask();
        new GiftDisplayTask();
        giftScheduler = Executors.newSingleThreadScheduledExecutor();
        giftScheduler.scheduleAtFixedRate(task0, 0, giftDisplayTime, TimeUnit.MILLISECONDS);
        giftScheduler.scheduleAtFixedRate(task1, 200, giftDisplayTime, TimeUnit.MILLISECONDS);
    }

    /**
     * Centres the floating like icons over the like counter: offset = periscope width / 2 −
     * (counter width / 2 + 10 dp). Example at density 3 with a 300 px periscope and a 120 px
     * counter: 150 − (60 + 30) = 60 px. If either view has no width yet, the offset is just 10 dp.
     */
    private void alignLikeCountView() {
        if (isDetached()) {
            return;
        }
        if (periscopeLayout.getWidth() != 0 && likeCountLayout.getWidth() != 0) {
            final int marginDp = 10;
            final int margin = DensityUtils.dp2px(getContext(), marginDp);
            final int offset = (periscopeLayout.getWidth() / 2) - (likeCountLayout.getWidth() / 2 + margin);
            periscopeLayout.setHorizontalOffset(offset);
            Log.d(TAG, "setupLikeCountView: rightMargin " + margin);
            Log.d(TAG, "setupLikeCountView: offset " + offset);
        } else {
            final int marginDp = 10;
            final int margin = DensityUtils.dp2px(likeCountText.getContext(), marginDp);
            periscopeLayout.setHorizontalOffset(margin);
        }
    }

    /**
     * Wires the click, touch, send, danmaku and scroll listeners; onActivityCreated calls it after
     * the gift views, danmaku and online row are bound because it touches all of them.
     */
    private void bindListeners() {
        chatLayout.setOnClickListener(this);
        linkMicItem.setOnClickListener(this);
        fuMaskItem.setOnClickListener(this);
        // If setOverlayTouchListener ran before the views existed, its listener is installed now;
        // otherwise setOverlayTouchListener installs it itself.
        if (overlayTouchListener != null) {
            rootView.setOnTouchListener(overlayTouchListener);
        }
        switchCameraItem.setOnClickListener(this);
        filterItem.setOnClickListener(this);
        shareItem.setOnClickListener(this);
        enableAudioItem.setOnClickListener(this);
        stopItem.setOnClickListener(this);

        avatarAndOnlineView.setOnClickListener(this);
        anchorPearView.setOnClickListener(this);
        levelPercentView.setOnClickListener(this);
        joinedMessageText.setOnClickListener(this);

        messageEditView.setOnSendMessageListener(new MessageEditView.SendMessageListener() {
            @Override
            public void onSend(String content) {
                if (danmuMode) {
                    // In danmaku mode the text is queued and the presenter decides when to send.
                    // onDanmuSent later sends it as type 8.
                    sendQueue.offer(content);
                    if (presenter != null) {
                        presenter.onAction(messageEditView);
                    }
                } else {
                    // Plain chat is sent at once as type 1, and sendChatMessage echoes it into the
                    // local list.
                    PushStreamFragment.this.sendChatMessage(content, chatRoomId, null, 1);
                }
            }
        });

        // The danmaku switch sets danmuMode and swaps the input's length filter between 40 and 75
        // characters.
        messageEditView.setDanmuCallBack(new MessageEditView.DanmuListener() {
            @Override
            public void onOpen() {
                ToastUtil.show(getContext(), "打开弹幕");
                PushStreamFragment.this.danmuMode = true;
                messageEditView.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
            }

            @Override
            public void close() {
                ToastUtil.show(getContext(), "关闭弹幕");
                PushStreamFragment.this.danmuMode = false;
                messageEditView.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(75)});
            }
        });

        // A tap on an empty part of the fragment closes the chat input, the guest panel and the
        // action items.
        getView().setOnClickListener(view -> dismissOverlays());

        ((IsolateTouchViewGroup) getView().findViewById(R.id.fl_chat_list)).setOnInterceptTouchEventListener(event -> dismissOverlays());

        // A row tap first closes the guest panel and action items. If the chat input was open the
        // tap only closes it; otherwise a custom message opens its sender's user card in the host
        // activity, which is cast to RoomStateView.
        chatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideGuestPanel();
                hideActionItems();
                if (messageEditView.getVisibility() == View.VISIBLE) {
                    hideChatInput();
                    return;
                }
                MessageInfo info = chatMessages.get(position);
                if (info instanceof CustomMessageInfo) {
                    CustomMessageInfo cInfo = (CustomMessageInfo) info;
                    ((RoomStateView) getActivity()).showUserCard(cInfo.getSenderId());
                }
            }
        });

        // Tracks whether the user is scrolling the chat. When scrolling stops at the end, a
        // refresh is sent so messages that arrived meanwhile appear and the unread state clears.
        chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                LogUtil.d(TAG, "chatList --->onScroll \u6ed1\u52a8\u65f6");
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    //当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        LogUtil.d(TAG, "chatList --->onScrollStateChanged \u6ed1\u52a8\u505c\u6b62\u65f6\u8c03\u7528");
                        chatScrolling = false;
                        if (UiUtil.isListAtBottom(view)) {
                            uiHandler.sendEmptyMessage(REFRESH_MESSAGE);
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        chatScrolling = true;
                        LogUtil.d(TAG, "chatList --->onScrollStateChanged \u6b63\u5728\u6eda\u52a8\u65f6\u8c03\u7528");
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        chatScrolling = true;
                        LogUtil.d(TAG, "chatList --->onScrollStateChanged \u624b\u6307\u5feb\u901f\u6ed1\u52a8\u65f6,\u5728\u79bb\u5f00ListView\u7531\u4e8e\u60ef\u6027\u6ed1\u52a8");
                        break;
                }
            }
        });
        unreadTipsLayout.setOnClickListener(this);
        halloweenEntrance.setOnClickListener(this);

        // Gift image taps reach the presenter only while that slot is more than half opaque, so a
        // faded slot ignores taps.
        giftViewOne.setOnImageClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (giftViewOne.getAlpha() > 0.5f) {
                    presenter.onAction(giftViewOne);
                }
            }
        });

        giftViewTwo.setOnImageClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (giftViewTwo.getAlpha() > 0.5f) {
                    presenter.onAction(giftViewTwo);
                }
            }
        });

        viewerGiftRoot.setOnClickListener(this);
    }

    /**
     * The value goes straight to BattleActionImageView.setState; the battle event observer uses 0
     * and 1.
     */
    private void setBattleState(int battleState) {
        battleButton.setState(battleState);
    }

    /**
     * Sets up the label beside the event entrance once. Show type "1" turns it into a countdown to
     * the act's end, "2" shows the active score, and any other type or a null act hides it.
     */
    private void updateEventLabel() {
        if (eventLabelShown) {
            return;
        }
        eventLabelShown = true;
        if (currentEventAct == null || currentEventAct.getShowType() == null) {
            halloweenScore.setVisibility(View.GONE);
            return;
        }
        if (TextUtils.equals(currentEventAct.getShowType(), "0")) {
            halloweenScore.setVisibility(View.GONE);
        } else if (TextUtils.equals(currentEventAct.getShowType(), "1")) {
            halloweenScore.setVisibility(View.VISIBLE);
            // The act end time is compared with the current time in epoch seconds. Example: end
            // 1,000,000 and now 913,600 leave 86,400 s, which is not above one day, so second
            // steps are used.
            eventCountdownSeconds = currentEventAct.getActEndTime() - System.currentTimeMillis() / 1000;
            startCountdownTimer();
        } else if (TextUtils.equals(currentEventAct.getShowType(), "2")) {
            halloweenScore.setVisibility(View.VISIBLE);
            if (startStreamInfo != null) {
                setEventScore(startStreamInfo.getActive_score());
            } else {
                halloweenScore.setText("0");
            }
        } else if (TextUtils.equals(currentEventAct.getShowType(), "3")) {
            halloweenScore.setVisibility(View.GONE);
        } else {
            halloweenScore.setVisibility(View.GONE);
        }
    }

    /**
     * If the like counter is already laid out, alignment runs at once; otherwise the first global
     * layout pass triggers it and the listener removes itself, so alignment runs once.
     */
    private void waitForLikeCountLayout() {
        if (ViewCompat.isLaidOut(likeCountLayout)) {
            Log.d(TAG, "setupLikeCountView: isLaidOut");
            alignLikeCountView();
        } else {
            Log.d(TAG, "setupLikeCountView: viewTreeObserver");
            likeCountLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Before API 16 only the older removeGlobalOnLayoutListener exists.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        likeCountLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        likeCountLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    alignLikeCountView();
                }
            });
        }
    }

    /**
     * Slides the battle panel up from one panel height below with the same INVISIBLE-then-post
     * pattern as animateActionItemsIn, marks the panel visible in the shared view model when the
     * slide starts, and hides the host activity's link-mic top bar and add-guest button.
     */
    private void showBattlePanel() {
        battlePanel.setVisibility(View.INVISIBLE);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Animator animator = ObjectAnimator.ofFloat(battlePanel, "translationY", battlePanel.getHeight(), 0);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        battlePanel.requestLayout();
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        battlePanel.setVisibility(View.VISIBLE);
                        battleViewModel.setPanelVisible(true);
                    }
                });
                animator.start();
            }
        });
        hideLianmaiTopUi();
    }

    /**
     * Shows the input in place of the chat and action bars and closes the battle panel;
     * hideChatInput swaps the bars back.
     */
    private void showChatInput() {
        if (messageEditView.getVisibility() == View.GONE) {
            messageEditView.setVisibility(View.VISIBLE);
        }
        if (chatLayout != null) {
            chatLayout.setVisibility(View.GONE);
        }
        if (actionLayout != null) {
            actionLayout.setVisibility(View.GONE);
        }
        hideBattlePanel();
    }

    /**
     * On the next layout pass where the per-user flag is still false, shows the star bucks tip
     * under the level view, closes it after 3 s through message 1003 and stores the flag so it is
     * not shown to that user again.
     */
    private void showStarBucksGuide() {
        if (levelPercentView == null) {
            return;
        }
        levelPercentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                if (!PrefsUtil.getBoolean(getActivity(), "user_guide_first_star_bucks" + (App.userInfo != null ? App.userInfo.getUid() : ""))) {
                    showGuideTipTwo(getString(R.string.push_user_guide_first_star_bucks), levelPercentView);
                    uiHandler.sendEmptyMessageDelayed(1003, 3000);
                    guideShown = true;
                    PrefsUtil.putBoolean(getActivity(), "user_guide_first_star_bucks" + (App.userInfo != null ? App.userInfo.getUid() : ""), true);
                    levelPercentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * For each gift message the value returned by getRoomId is parsed as the gift id and matched
     * against giftList, and isEffectGift picks the queue; a gift of type 3 goes to giftQueueOne,
     * one of type 2 to giftQueueTwo. A non-numeric id or a null giftList throws, and the catch
     * drops the rest of the batch.
     */
    private void sendGiftsByTimer(List<CustomMessageInfo> messageInfos) {
        try {
            for (CustomMessageInfo messageInfo : messageInfos) {
                int giftId = Integer.parseInt(messageInfo.getRoomId());
                for (GiftItemInfo item : giftList) {
                    if (giftId == item.getId()) {
                        if (isEffectGift(item.getType())) {
                            giftQueueOne.offer(messageInfo);
                        } else {
                            giftQueueTwo.offer(messageInfo);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the first-user tip on the first child of the online row, once per user id. It waits
     * for a layout pass in which the row has a height, then stores the flag, schedules message
     * 1002 to close the tip after 3 s and removes the listener.
     */
    private void initGuideOnResume() {
        if (getActivity() == null) {
            return;
        }
        if (PrefsUtil.getBoolean(getActivity(), "user_guide_first_user" + (App.userInfo != null ? App.userInfo.getUid() : ""))) {
            return;
        }
        recyclerOnline.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                recyclerOnline.getWidth();
                int height = recyclerOnline.getHeight();
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                if (!PrefsUtil.getBoolean(getActivity(), "user_guide_first_user" + (App.userInfo != null ? App.userInfo.getUid() : "")) && height > 0) {
                    View firstView = recyclerOnline.getChildAt(0);
                    showGuideTipOne(getString(R.string.push_user_guide_first_user), firstView);
                    uiHandler.sendEmptyMessageDelayed(1002, 3000);
                    PrefsUtil.putBoolean(getActivity(), "user_guide_first_user" + (App.userInfo != null ? App.userInfo.getUid() : ""), true);
                    recyclerOnline.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * Copies download progress into each face-effect item and splits the items into pages of ten,
     * appended to faceUnityPages. Items without a download record keep their current state.
     */
    private void buildFuPages(List<FuItemBean> items) {
        for (FuItemBean fuItemBean : items) {
            DownloadInfo info = DownloadManager.getInstance().getDownloadInfo(fuItemBean.getBundle());
            if (info == null) {
                continue;
            }
            fuItemBean.setProgress(info.getProgress());
            fuItemBean.setDownloadPerSize(buildPlaceholderText(info.getFinished(), info.getLength()));
            // An item counts as downloaded when its finished bytes equal its total length.
            fuItemBean.setDownload(info.getFinished() == info.getLength());
        }
        // Example: 23 items give 2 full pages plus one for the remainder of 3, so 3 pages; 20
        // items give mod 0 and exactly 2 pages.
        int size = items.size();
        int pageCount = size / 10;
        int mod = size % 10;
        if (mod != 0) {
            pageCount += 1;
        }
        boolean partial = mod != 0;
        // ten items per page, the last page may be shorter
        for (int i = 0; i < pageCount; i++) {
            int from = i * 10;
            int to = (i + 1) * 10;
            // A page that would run past the end is cut to from + mod, so for 23 items the last
            // page covers indexes 20 to 23.
            if (to >= items.size() && partial) {
                to = from + mod;
            }
            // Each page receives a subList view of items, which shares its elements with the full
            // list.
            faceUnityPages.add(FuPage.of(items.subList(from, to), i));
        }
    }

    /**
     * Slides the face-effect panel in like the other panels; does nothing before setupFuPager has
     * inflated it.
     */
    private void showFuPanel() {
        if (fuPanel == null) {
            return;
        }
        fuPanel.setVisibility(View.INVISIBLE);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Animator animator = ObjectAnimator.ofFloat(fuPanel, "translationY", fuPanel.getHeight(), 0);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        fuPanel.requestLayout();
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        fuPanel.setVisibility(View.VISIBLE);
                    }
                });
                animator.start();
            }
        });
        hideLianmaiTopUi();
    }

    /**
     * Slides the guest panel in from one panel height below, as onLinkMicClick requests for a
     * LianmaiBaseActivity host.
     */
    private void showGuestPanel() {
        guestPanel.setVisibility(View.INVISIBLE);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Animator old_show = ObjectAnimator.ofFloat(guestPanel, "translationY", guestPanel.getHeight(), 0);
                old_show.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        guestPanel.requestLayout();
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        guestPanel.setVisibility(View.VISIBLE);
                    }
                });
                old_show.start();
            }
        });
        hideLianmaiTopUi();
    }

    /**
     * Shows the host activity's link-mic top bar and add-guest button again; each panel's hide
     * calls this and each show calls hideLianmaiTopUi.
     */
    private void showLianmaiTopUi() {
        if (getActivity() != null && getActivity() instanceof LianmaiBaseActivity) {
            ((LianmaiBaseActivity) getActivity()).showOrHideLianMainTopUi(View.VISIBLE);
            ((LianmaiBaseActivity) getActivity()).showOrHideAddGuestBtn(View.VISIBLE);
        }
    }

    /**
     * Opens the discount offer for the first product the purchase presenter holds, dismissing any
     * dialog already showing; the dialog's button buys that product. With no presenter or no
     * products the event entrance is hidden instead.
     */
    private void showDiscountDialog() {
        if (purchasePresenter != null && purchasePresenter.hasProducts()) {
            if (isDetached()) {
                return;
            }
            if (discountDialog != null && discountDialog.isShowing()) {
                discountDialog.dismiss();
            }
            String sku = purchasePresenter.getFirstProductId();
            final int productId = purchasePresenter.getProductType(sku);
            long endTime = purchasePresenter.getEndTime2();
            discountDialog = new DiscountDialog(getContext(), productId, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    purchasePresenter.purchase(productId);
                }
            });
            discountDialog.setEndTime(endTime);
            discountDialog.show();
        } else {
            showEventEntrance(false);
        }
    }

    /**
     * Decides what a link-mic tap opens. With no guest places allowed (max of 0 or less) outside
     * live type 2, a dialog gives the required streamer and viewer levels; in a
     * LianmaiBaseActivity the guest panel slides in; any other host shows a restart notice.
     */
    private void onLinkMicClick() {
        ChooseSdkData data = StreamLauncher.getChooseSdkData();
        if (data.getMax() <= 0 && pushHelper.getCount().getValue() != 2) {
            GuestDialogs.showStreamerLevelError(getActivity(), data.getMinAnchorLevel(), data.getMinViewLevel());
            StreamLauncher.getChooseSdkData();
        } else if (getActivity() instanceof LianmaiBaseActivity) {
            showGuestPanel();
        } else {
            GuestDialogs.showRestartNotice(getActivity());
        }
    }

    private void dismissDiscountDialog() {
        if (discountDialog != null) {
            discountDialog.dismiss();
        }
    }

    /**
     * Cancels both event subscriptions, dismisses the discount dialog and stops the countdown;
     * called from onDestroy.
     */
    private void releaseSubscriptions() {
        if (eventSubscription != null) {
            eventSubscription.unsubscribe();
        }
        if (eventSubscriptionTwo != null) {
            eventSubscriptionTwo.unsubscribe();
        }
        dismissDiscountDialog();
        cancelCountdown();
    }

    private void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * Fetches the current event. On success the first act and the active acts come from the
     * response; on error the cached event is tried first and the stored one when the cached has no
     * first act, and the act list is taken from the same source. Either way the entrance is
     * refreshed only when an act was found.
     */
    private void loadEventInfo() {
        eventSubscription = PromotionManager.fetchEventInfo(new PromotionManager.FetchCallback() {
            @Override
            public void onFetchSuccess(EventResponse event) {
                if (event != null && event.isSuccessful()) {
                    eventFlagOne = PromotionManager.isCachedSkinOn() || PromotionManager.isStoredSkinOn();
                    currentEventAct = PromotionManager.getFirstAct(event);
                    eventActList = PromotionManager.getActiveActs(event);
                    if (currentEventAct != null) {
                        refreshEventEntrance();
                        logEventState();
                    }
                }
            }

            @Override
            public void onFetchError() {
                LogUtil.e("debug_log", "getEventInfo onError: ");
                EventResponse cachedEvent = PromotionManager.getCachedEvent();
                EventResponse storedEvent = PromotionManager.loadStoredEvent();
                currentEventAct = PromotionManager.getFirstAct(cachedEvent);
                if (currentEventAct == null) {
                    currentEventAct = PromotionManager.getFirstAct(storedEvent);
                    eventActList = PromotionManager.getActiveActs(storedEvent);
                } else {
                    eventActList = PromotionManager.getActiveActs(cachedEvent);
                }
                eventFlagOne = PromotionManager.isCachedSkinOn() || PromotionManager.isStoredSkinOn();
                if (currentEventAct != null) {
                    try {
                        refreshEventEntrance();
                        logEventState();
                    } catch (Exception e) {
                        LogUtil.e(TAG, "PushStreamFragment,getEventInfo,onError: ", e);
                    }
                }
            }
        });
    }

    /**
     * Entrance tap: a special event opens the discount dialog; otherwise the act's detail page
     * opens in H5Activity with the stored token appended, started through the activity with
     * request code 1029 so the result goes to the activity. An act without a detail URL does
     * nothing.
     */
    private void onEventEntranceClick() {
        if (currentEventAct == null) {
            return;
        }
        if (isSpecialEvent()) {
            showDiscountDialog();
        } else {
            if (currentEventAct.getActDetailUrl() == null) {
                return;
            }
            Intent intent = new Intent(getActivity(), H5Activity.class);
            intent.putExtra("h5_key", buildH5Url(currentEventAct.getActDetailUrl()));
            LogUtil.d("debug_log", "PushStreamFragment --> \u6d3b\u52a8\u94fe\u63a5 actJumpurl = " + currentEventAct.getActDetailUrl());
            getActivity().startActivityForResult(intent, 1029);
        }
    }

    /**
     * Slides the battle panel down by its height and, when the slide ends, sets it GONE and not
     * visible in the view model; a panel already GONE is left alone. The top bar is restored at
     * once, not at the end of the slide.
     */
    private void hideBattlePanel() {
        if (battlePanel.getVisibility() == View.GONE) {
            return;
        }
        Animator animator = ObjectAnimator.ofFloat(battlePanel, "translationY", 0, battlePanel.getHeight());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                battlePanel.setVisibility(View.GONE);
                battleViewModel.setPanelVisible(false);
            }
        });
        animator.start();
        showLianmaiTopUi();
    }

    private void dismissGuideTwo() {
        if (guideTipTwo != null) {
            guideTipTwo.dismiss();
        }
    }

    private void dismissGuideOne() {
        if (guideTipOne != null) {
            guideTipOne.dismiss();
        }
    }

    /**
     * Slides the face-effect panel out like hideBattlePanel; returns early if it was never
     * inflated or is already hidden.
     */
    private void hideFuPanel() {
        if (fuPanel == null) {
            return;
        }
        if (fuPanel.getVisibility() == View.GONE) {
            return;
        }
        Animator animator = ObjectAnimator.ofFloat(fuPanel, "translationY", 0, fuPanel.getHeight());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                fuPanel.setVisibility(View.GONE);
            }
        });
        animator.start();
        showLianmaiTopUi();
    }

    /**
     * Registers or removes one observer with MsgServiceObserve, separate from the chat room
     * observer. Non-text messages carrying an AlertStreamerAttachment open the streamer alert
     * dialog. The instance is kept so removal passes the same object.
     */
    private void setMessageObserver(boolean set) {
        if (set) {
            if (imMessageObserver == null) {
                imMessageObserver = new Observer<List<IMMessage>>() {
                    @Override
                    public void onEvent(List<IMMessage> imMessages) {
                        for (IMMessage im : imMessages) {
                            if (!MessageTypes.isTextMessage(im)) {
                                MsgAttachment attachment = im.getAttachment();
                                if (attachment instanceof AlertStreamerAttachment) {
                                    showStreamerAlert((AlertStreamerAttachment) attachment);
                                    LogUtil.e("debug_log", "attachment onEvent: " + ((AlertStreamerAttachment) attachment).getMessage());
                                }
                            }
                        }
                    }
                };
            }
            NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(imMessageObserver, true);
        } else {
            if (imMessageObserver != null) {
                NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(imMessageObserver, false);
            }
        }
    }

    /**
     * Slides the guest panel out and returns true when it started to; returns false while the
     * panel is hidden or another slide-out is running. The top bar comes back at once.
     */
    private boolean hideGuestPanel() {
        if (guestPanel.getVisibility() == View.GONE || actionAnimating) {
            return false;
        }
        actionAnimating = true;
        Animator old_click_to_show_the_window = ObjectAnimator.ofFloat(guestPanel, "translationY", 0, guestPanel.getHeight());
        old_click_to_show_the_window.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                guestPanel.setVisibility(View.GONE);
                actionAnimating = false;
            }
        });
        old_click_to_show_the_window.start();
        showLianmaiTopUi();
        return true;
    }

    /**
     * Watches custom notifications, whose content is JSON with a numeric type. Type 121 passes its
     * start message to the battle view model and 122 passes the reject's pkId to onInviteReceived;
     * other types are ignored and parse errors are printed. The observer is registered only when
     * it is first created.
     */
    private void setCustomNotificationListener(boolean enable) {
        if (enable) {
            if (customNotificationObserver == null) {
                customNotificationObserver = new Observer<CustomNotification>() {
                    @Override
                    public void onEvent(CustomNotification customNotification) {
                        String content = customNotification.getContent();
                        LogUtil.d(TAG, "\u6536\u5230\u6d88\u606f\u4e86 \u81ea\u5b9a\u4e49\u901a\u77e5= " + content);
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            int msgType = jsonObject.optInt("type");
                            if (msgType == 121 || msgType == 123 || msgType == 122) {
                                if (msgType == 121) {
                                    // The TypeToken keeps the generic argument, so Gson builds
                                    // BattleCustomNotificationMessage with a BattleStartMsg inside
                                    // instead of a raw map.
                                    BattleCustomNotificationMessage<BattleStartMsg> battleRankObjInfo = (BattleCustomNotificationMessage<BattleStartMsg>) JsonUtil.fromJson(content, new TypeToken<BattleCustomNotificationMessage<BattleStartMsg>>() {
                                    }.getType());
                                    battleViewModel.setBattleMessage(battleRankObjInfo.msg);
                                    LogUtil.e("debug_log", "PushStreamFragment--> \u6536\u5230\u4e3b\u64adPK ");
                                    return;
                                }
                                if (msgType == 122) {
                                    LogUtil.e("debug_log", "PushStreamFragment--> \u5bf9\u65b9\u62d2\u7eddPK ");
                                    BattleCustomNotificationMessage<BattleRejectMsg> battleRankObjInfo = (BattleCustomNotificationMessage<BattleRejectMsg>) JsonUtil.fromJson(content, new TypeToken<BattleCustomNotificationMessage<BattleRejectMsg>>() {
                                    }.getType());
                                    battleViewModel.onInviteReceived(battleRankObjInfo.msg.pkId);
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, true);
            }
        } else {
            if (customNotificationObserver != null) {
                NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, false);
            }
        }
    }

    /**
     * Hides the host activity's link-mic top bar and add-guest button; each panel's show calls it.
     */
    private void hideLianmaiTopUi() {
        if (getActivity() != null && getActivity() instanceof LianmaiBaseActivity) {
            ((LianmaiBaseActivity) getActivity()).showOrHideLianMainTopUi(View.GONE);
            ((LianmaiBaseActivity) getActivity()).showOrHideAddGuestBtn(View.GONE);
        }
    }

    /**
     * Registers the level-up receiver on the context for the level-up action at most once, and
     * unregisters it on false; onViewCreated and onDestroyView call it in pairs.
     */
    private void registerLevelUpReceiver(boolean register) {
        if (register) {
            if (levelUpReceiver == null) {
                levelUpReceiver = new UserLevelUpReceiver();
                IntentFilter filter = new IntentFilter("com.obvolio.radar.tv.BROADCASTRECEIVER_USER_LEVEL_UP");
                getContext().registerReceiver(levelUpReceiver, filter);
            }
        } else if (levelUpReceiver != null) {
            getContext().unregisterReceiver(levelUpReceiver);
            levelUpReceiver = null;
        }
    }

    /**
     * Closes the face-effect panel first if it is open and returns false in that case. Otherwise
     * the action items slide out, ll_action comes back when they finish, and true is returned;
     * hidden items or a running slide-out give false.
     */
    private boolean hideActionItems() {
        if (fuPanel != null && fuPanel.getVisibility() == View.VISIBLE) {
            hideFuPanel();
            return false;
        }
        if (actionItemsPanel.getVisibility() == View.GONE) {
            return false;
        }
        if (actionAnimating) {
            return false;
        }
        actionAnimating = true;
        Animator old_click_to_show_the_window = ObjectAnimator.ofFloat(actionItemsPanel, "translationY", 0, actionItemsPanel.getHeight());
        old_click_to_show_the_window.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                rootView.findViewById(R.id.ll_action).setVisibility(View.VISIBLE);
                actionItemsPanel.setVisibility(View.GONE);
                actionAnimating = false;
            }
        });
        old_click_to_show_the_window.start();
        return true;
    }

    /**
     * Shows or hides the entrance for currentEventAct, then separately sets up the second entrance
     * from eventActList. For a special event the first entrance appears through a purchase
     * presenter; otherwise its icon is loaded with Glide straight away. The second part runs even
     * when the entrance views are not yet bound and the first part is skipped.
     */
    private void showEventEntrance(boolean show) {
        if (halloweenEntrance != null && halloweenScore != null) {
            if (show) {
                if (isSpecialEvent()) {
                    // For the special event the entrance is not shown here. It appears only when
                    // the purchase presenter reports a product through onPayProgress.
                    purchasePresenter = new PurchasePresenter(new PurchaseView() {
                        @Override
                        public void onPayProgress(int productId, long endTime) {
                            // A repeated product id re-queries products instead of redrawing.
                            // Example: id 5 reported five times in a row shows the entrance once,
                            // re-queries three times and ignores the fifth report.
                            if (duplicateProductCount <= 3 && lastProductId == productId) {
                                duplicateProductCount++;
                                if (duplicateProductCount > 3) {
                                    return;
                                }
                                LogUtil.e("debug_log", "showDialogType: duplicate product");
                                requeryProducts();
                                return;
                            }
                            lastProductId = productId;
                            duplicateProductCount = 0;
                            // A new id resets the repeat counter and shows the entrance with this
                            // fragment as its click handler.
                            halloweenEntrance.setVisibility(View.VISIBLE);
                            halloweenEntrance.setOnClickListener(PushStreamFragment.this);
                            if (isDetached()) {
                                return;
                            }
                            try {
                                // The icon is cached on disk in all forms; a failure such as
                                // missing icon data is only logged.
                                DrawableRequestBuilder<String> requestBuilder = Glide.with(getContext())
                                        .load(currentEventAct.getActIconBean().getSmallIcon());
                                requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
                                requestBuilder.into(halloweenEntrance);
                                updateEventLabel();
                            } catch (Exception e) {
                                LogUtil.e("debug_log", "PullStreamFragment,showDialogType: ", e);
                            }
                        }

                        @Override
                        public void onPayComplete() {
                            // When no products remain, the entrance is hidden and the discount
                            // dialog closed.
                            if (!purchasePresenter.hasProducts()) {
                                showEventEntrance(false);
                                dismissDiscountDialog();
                            }
                        }

                        @Override
                        public void onAuthError() {
                        }
                    }, getActivity());
                    purchasePresenter.setListener(new PurchaseCallback() {
                        @Override
                        public void onPurchaseDone() {
                            requeryProducts();
                        }
                    });
                    // The entrance appears only after this presenter reports a product through
                    // onPayProgress.
                    purchasePresenter.initSubscriptions();
                } else {
                    halloweenEntrance.setVisibility(View.VISIBLE);
                    halloweenEntrance.setOnClickListener(this);
                    try {
                        DrawableRequestBuilder<String> requestBuilder = Glide.with(getContext())
                                .load(currentEventAct.getActIconBean().getSmallIcon());
                        requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
                        requestBuilder.into(halloweenEntrance);
                        updateEventLabel();
                    } catch (Exception e) {
                        LogUtil.e("debug_log", "PullStreamFragment,showDialogType: ", e);
                    }
                }
            } else {
                halloweenEntrance.setVisibility(View.GONE);
                halloweenScore.setVisibility(View.GONE);
            }
        }
        // The second entrance depends on the act at index 1; fewer than two acts means there is
        // none.
        EventResponse.Act act;
        if ((eventActList == null ? 0 : eventActList.size()) > 1) {
            act = eventActList.get(1);
        } else {
            act = null;
        }
        // Only one fixed act name gets its own purchase presenter. Assigning purchasePresenter
        // here replaces any presenter created above, so requeryProducts, showDiscountDialog,
        // onDetach and both entrances' handlers then use this one, and both entrances share
        // lastProductId and duplicateProductCount.
        if (act != null && TextUtils.equals("christmas_pay_2017", act.getActName())) {
            final EventResponse.Act christmasAct = act;
            purchasePresenter = new PurchasePresenter(new PurchaseView() {
                @Override
                public void onPayProgress(int productId, long endTime) {
                    LogUtil.e("debug_log", "purchase showDialogType: product" + lastProductId + ", " + productId);
                    // Here the repeat check has no count limit, so after three re-queries every
                    // further report of the same id is ignored; example: 5 shows, then 5, 5, 5
                    // re-query, and any later 5 returns at once.
                    if (lastProductId == productId) {
                        duplicateProductCount++;
                        if (duplicateProductCount > 3) {
                            return;
                        }
                        LogUtil.e("debug_log", "showDialogType: duplicate product" + duplicateProductCount);
                        requeryProducts();
                        return;
                    }
                    lastProductId = productId;
                    duplicateProductCount = 0;
                    actEntrance.setVisibility(View.VISIBLE);
                    // A tap opens a fresh discount dialog for the presenter's first product,
                    // dismissing one already showing; with no products the entrance and actScore
                    // simply stay visible.
                    actEntrance.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (purchasePresenter != null && purchasePresenter.hasProducts()) {
                                if (isDetached()) {
                                    return;
                                }
                                if (discountDialog != null && discountDialog.isShowing()) {
                                    discountDialog.dismiss();
                                }
                                String sku = purchasePresenter.getFirstProductId();
                                final int discountProductId = purchasePresenter.getProductType(sku);
                                long discountEndTime = purchasePresenter.getEndTime2();
                                LogUtil.e("debug_log", "blackFridayBuyClick: Purchase" + discountProductId);
                                discountDialog = new DiscountDialog(getContext(), discountProductId, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        purchasePresenter.purchase(discountProductId);
                                    }
                                });
                                discountDialog.setEndTime(discountEndTime);
                                discountDialog.show();
                            } else {
                                actEntrance.setVisibility(View.VISIBLE);
                                actScore.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    if (isDetached()) {
                        return;
                    }
                    try {
                        DrawableRequestBuilder<String> requestBuilder = Glide.with(getContext())
                                .load(christmasAct.getActIconBean().getSmallIcon());
                        requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
                        requestBuilder.into(actEntrance);
                        updateEventLabel();
                    } catch (Exception e) {
                        LogUtil.e(TAG, "PushStreamFragment,showDialogType: ", e);
                    }
                }

                @Override
                public void onPayComplete() {
                    // When no products remain, the second entrance, its score and the discount
                    // dialog are hidden.
                    LogUtil.e(TAG, "purchase updateView: " + purchasePresenter.hasProducts());
                    if (!purchasePresenter.hasProducts()) {
                        actEntrance.setVisibility(View.GONE);
                        actScore.setVisibility(View.GONE);
                        dismissDiscountDialog();
                    }
                }

                @Override
                public void onAuthError() {
                }
            }, getActivity());
            purchasePresenter.setListener(new PurchaseCallback() {
                @Override
                public void onPurchaseDone() {
                    requeryProducts();
                }
            });
            purchasePresenter.initSubscriptions();
        } else {
            // Without that act the second entrance is made visible as it is.
            actEntrance.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the danmaku container, prepares it and hands it to a new DanmakuHelper, which
     * onDestroyView releases.
     */
    private void initDanmu() {
        danmuParentView = (DanMuParentView) getView().findViewById(R.id.dpv_broadcast);
        danmuView = (DanMuView) getView().findViewById(R.id.danmaku_container_broadcast);
        danmuView.prepare();
        danmuPresenter = new DanmakuHelper(getActivity());
        danmuPresenter.addView(danmuView);
    }

    /**
     * Builds the face-effect pager the first time it can. It returns until face-effect data with
     * an item list has arrived, then pages the items, inflates the panel from its ViewStub,
     * attaches the pager and indicator, re-requests layout 500 ms later and hides the top bar.
     */
    private void setupFuPager() {
        if (faceUnityData == null) {
            return;
        }
        if (faceUnityData.getData() == null) {
            return;
        }
        if (faceUnityData.getData().getInfo() == null) {
            return;
        }

        buildFuPages(faceUnityData.getData().getInfo());
        fuPanel = ((ViewStub) getView().findViewById(R.id.act_test_viewstub_tv_show)).inflate();
        fuPager = (ViewPager) fuPanel.findViewById(R.id.fu_list_pager);
        fuIndicator = (CirclePageIndicator) fuPanel.findViewById(R.id.fu_inidcator);
        // Uses the child fragment manager, so the page fragments belong to this fragment; getItem
        // returns the prebuilt FuPage for each position.
        fuPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                return super.instantiateItem(container, position);
            }

            @Override
            public Fragment getItem(int position) {
                return faceUnityPages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
            }

            @Override
            public int getCount() {
                return faceUnityPages == null ? 0 : faceUnityPages.size();
            }
        };
        fuPager.setAdapter(fuPagerAdapter);
        fuIndicator.setViewPager(fuPager);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fuPager.requestLayout();
            }
        }, 500);
        hideLianmaiTopUi();
    }

    /**
     * Binds both continuous-gift views, gives each its animator and starts the display scheduler
     * with a 300 ms period.
     */
    private void initGiftViews() {
        giftViewOne = (ContinuousGiftsView) getView().findViewById(R.id.continuousgiftsview_1);
        giftViewTwo = (ContinuousGiftsView) getView().findViewById(R.id.continuousgiftsview_2);
        giftManager1 = new ContinuousGiftAnimator(getContext(), giftViewOne);
        giftManager2 = new ContinuousGiftAnimator(getContext(), giftViewTwo);
        startGiftScheduler(300);
    }

    /**
     * Shows "LID:" plus the user id and today's date as yyyy.MM.dd; without user info the
     * exception is printed and both texts stay as they were.
     */
    private void updateWatermark() {
        try {
            String lid = "LID:" + App.userInfo.getUid();
            lidWatermark.setText(lid);
            long timeMillis = System.currentTimeMillis();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            String dateTime = sdf.format(timeMillis);
            dateWatermark.setText(dateTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * PromotionManager decides; true sends the entrance through the purchase flow instead of the
     * detail page.
     */
    private boolean isSpecialEvent() {
        return PromotionManager.isChristmasPayAct(currentEventAct);
    }

    private boolean hasEvent() {
        return currentEventAct != null;
    }

    /**
     * Plays one floating like and shows likeOffsetCount plus the local like count, which
     * setLikeCount raises to likeBaseCount if lower.
     */
    private void playLikeAnimation() {
        if (periscopeLayout == null) {
            return;
        }
        periscopeLayout.addLikeIcon();
        likeTickCount++;
        setLikeCount(likeOffsetCount + likeTickCount);
    }

    /**
     * Sends the stop action to the presenter. If the stop item was never bound, a new View given
     * the stop id is passed instead, so the presenter still sees R.id.stop.
     */
    private void clickStopStream() {
        if (presenter == null) {
            return;
        }
        if (stopItem == null) {
            if (getContext() == null) {
                return;
            }
            View view = new View(getContext());
            view.setId(R.id.stop);
            presenter.onAction(view);
        } else {
            presenter.onAction(stopItem);
        }
    }

    /**
     * At the end of the list new rows are drawn and scrolled into view; elsewhere the unread tip
     * appears if anything is unread.
     */
    private void refreshChatList() {
        if (UiUtil.isListAtBottom(chatListView)) {
            chatAdapter.notifyDataSetChanged();
            uiHandler.sendEmptyMessage(REFRESH_MESSAGE);
        } else if (unreadCount > 0) {
            unreadTipsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates the chat room observer once and registers it together with the IM message and custom
     * notification observers; onStreamEnd removes all three. Each batch is handled message by
     * message: battle, guest and system types update the view models or the list and continue,
     * while a gift batch, type 17 or 19, a message without sender or one from another room ends
     * the batch without refreshChatList.
     */
    private void registerChatObserver() {
        try {
            if (chatRoomObserver == null) {
                chatRoomObserver = new Observer<List<ChatRoomMessage>>() {
                    @Override
                    public void onEvent(List<ChatRoomMessage> chatRoomMessages) {
                        LogUtil.d(TAG, "\u6536\u5230\u6d88\u606f\u4e86----------->");
                        if (isDetached()) {
                            return;
                        }
                        for (ChatRoomMessage message : chatRoomMessages) {
                            LogUtil.d(TAG, "\u6536\u5230\u6d88\u606f\u4e86-----------> message.getSessionId().equals(roomId) = " + message.getSessionId().equals(chatRoomId) + ",message.getSessionId() = " + message.getSessionId() + "roomId," + chatRoomId);
                            LogUtil.d(TAG, "\u6536\u5230\u6d88\u606f\u4e86 = " + message.getContent());
                            LogUtil.e("im_message_log", "PushStreamFragment --> \u6536\u5230\u4e91\u4fe1\u6d88\u606f =" + message.getContent());
                            // A message for another room ends handling of the whole batch.
                            if (!message.getSessionId().equals(chatRoomId)) {
                                return;
                            }

                            // The parsed info gives the type; raw payloads come from the remote
                            // extension, where battle messages keep theirs under "data".
                            CustomMessageInfo customMessageInfo = CustomMessageInfoParser.parseChatMessage(message);
                            Map<String, Object> map = message.getRemoteExtension();
                            // Type 125 is a rank update: a pkId in "data" that is not the current
                            // battle skips the message, and the "list" entry is serialised again
                            // and parsed as BattleRankMsg items for the view model.
                            if (customMessageInfo.getType() == 125) {
                                Object dataObj = map.get("data");
                                if (dataObj instanceof Map) {
                                    String pkId = (String) ((Map) dataObj).get("pkId");
                                    if (!battleViewModel.isCurrentPk(pkId)) {
                                        continue;
                                    }
                                }
                                Object listObj = map.get("list");
                                if (listObj != null) {
                                    String listJson = JsonUtil.toJson(listObj);
                                    List<BattleRankMsg> list = (List<BattleRankMsg>) JsonUtil.fromJson(listJson, new TypeToken<List<BattleRankMsg>>() {
                                    }.getType());
                                    LogUtil.e("debug_log", "PushStreamFragment--> \u6536\u5230PK\u4e3b\u64ad\u793c\u7269\u66f4\u65b0\u6d88\u606f = " + listJson);
                                    battleViewModel.updateRankData(list);
                                    continue;
                                }
                            } else if (customMessageInfo.getType() == 126) {
                                // Type 126 carries a result; for the current battle it sets the
                                // winning and losing uids.
                                Object dataObj = map.get("data");
                                if (dataObj != null) {
                                    String json = JsonUtil.toJson(dataObj);
                                    BattleResultMsg battleResultMsg = JsonUtil.fromJson(json, BattleResultMsg.class);
                                    LogUtil.e("debug_log", "PushStreamFragment--> \u6536\u5230PK\u4e3b\u64adpk\u7ed3\u679c\u6d88\u606f = " + json);
                                    if (battleViewModel.isCurrentPk(battleResultMsg.pkId)) {
                                        battleViewModel.updateWinState(battleResultMsg.uidWin, battleResultMsg.uidLoss);
                                    }
                                    continue;
                                }
                            } else if (customMessageInfo.getType() == 128) {
                                // Type 128 passes its uid and pkId to onOpponentResult when the
                                // pkId is the current battle.
                                Object dataObj = map.get("data");
                                if (dataObj != null) {
                                    String json = JsonUtil.toJson(dataObj);
                                    BattleForfeitMsg battleForfeitMsg = JsonUtil.fromJson(json, BattleForfeitMsg.class);
                                    LogUtil.e("debug_log", "PushStreamFragment--> \u6536\u5230PK\u4e3b\u64adpk\u6295\u964d\u6d88\u606f = " + json);
                                    if (battleViewModel.isCurrentPk(battleForfeitMsg.pkId)) {
                                        battleViewModel.onOpponentResult(battleForfeitMsg.uid, battleForfeitMsg.pkId);
                                    }
                                    continue;
                                }
                            } else if (customMessageInfo.getType() == 130) {
                                // Type 130 ends the current battle through finishBattle when its
                                // pkId matches.
                                Object dataObj = map.get("data");
                                if (dataObj != null) {
                                    String json = JsonUtil.toJson(dataObj);
                                    BattleForfeitMsg battleForfeitMsg = JsonUtil.fromJson(json, BattleForfeitMsg.class);
                                    LogUtil.e("debug_log", "PushStreamFragment--> \u6536\u5230PK\u4e3b\u64adpk\u5f02\u5e38\u79bb\u5f00 = " + json);
                                    if (battleViewModel.isCurrentPk(battleForfeitMsg.pkId)) {
                                        battleViewModel.finishBattle();
                                    }
                                    continue;
                                }
                            } else if (customMessageInfo.getType() == 123) {
                                // Type 123 is an accept: for the current battle, unless the battle
                                // state is already 2, it starts the matched countdown and the play
                                // timer from the message's start, end and punishment times.
                                Object dataObj = map.get("data");
                                if (dataObj != null) {
                                    String json = JsonUtil.toJson(dataObj);
                                    BattleAccpetMsg accpetMsg = JsonUtil.fromJson(json, BattleAccpetMsg.class);
                                    LogUtil.e("debug_log", "PushStreamFragment--> \u6536\u5230PK\u4e3b\u64adpk\u540c\u610f = " + json);
                                    if (battleViewModel.getBattleState() != 2 && battleViewModel.isCurrentPk(accpetMsg.pkId)) {
                                        battleViewModel.startMatchedCountdown();
                                        battleViewModel.startPlayingTimer(accpetMsg.pkStartTime, accpetMsg.pkEndTime, accpetMsg.punishmentTime);
                                    }
                                    continue;
                                }
                            } else if (customMessageInfo.getType() == 131) {
                                // Type 131 needs opponent info and pk type 2 and is skipped in
                                // battle state 2; the battle id and opponent are taken from the
                                // message without a pkId match, then the countdown and timers
                                // start and resume.
                                Object dataObj = map.get("data");
                                if (dataObj != null) {
                                    String json = JsonUtil.toJson(dataObj);
                                    BattleAccpetMsg accpetMsg = JsonUtil.fromJson(json, BattleAccpetMsg.class);
                                    LogUtil.e("debug_log", "PushStreamFragment--> \u6536\u5230PK\u4e3b\u64ad\u968f\u673apk\u540c\u610f = " + json);
                                    if (accpetMsg.pkUserInfo != null && Integer.valueOf(2).equals(battleViewModel.getPkTypeLiveData().getValue()) && battleViewModel.getBattleState() != 2) {
                                        battleViewModel.setPkIdAndInfo(accpetMsg.pkId, accpetMsg.pkUserInfo.uid,
                                                accpetMsg.pkUserInfo.name, accpetMsg.pkUserInfo.userimg);
                                        battleViewModel.startMatchedCountdown();
                                        battleViewModel.startPlayingTimer(accpetMsg.pkStartTime, accpetMsg.pkEndTime, accpetMsg.punishmentTime);
                                        battleViewModel.resumeTimer();
                                    }
                                    continue;
                                }
                            } else if (customMessageInfo.getType() == 127) {
                                // Type 127 ends the current battle through finishBattle when its
                                // pkId matches.
                                Object dataObj = map.get("data");
                                if (dataObj != null) {
                                    String json = JsonUtil.toJson(dataObj);
                                    BattleAccpetMsg accpetMsg = JsonUtil.fromJson(json, BattleAccpetMsg.class);
                                    LogUtil.e("debug_log", "PushStreamFragment--> \u6536\u5230PK\u4e3b\u64adpk\u7ed3\u675f = " + json);
                                    if (battleViewModel.isCurrentPk(accpetMsg.pkId)) {
                                        battleViewModel.finishBattle();
                                    }
                                    continue;
                                }
                            } else if (customMessageInfo.getType() == 132) {
                                // Type 132 stores the mute flag for the current battle and, in
                                // PushAgoraStreamActivity, mutes the opponent's remote audio when
                                // isMute is 1.
                                Object dataObj = map.get("data");
                                if (dataObj != null) {
                                    String json = JsonUtil.toJson(dataObj);
                                    BattleMuteMsg muteMsg = JsonUtil.fromJson(json, BattleMuteMsg.class);
                                    LogUtil.e("debug_log", "PushStreamFragment--> \u6536\u5230PK\u4e3b\u64adpk\u9759\u97f3 = " + json);
                                    if (battleViewModel.isCurrentPk(muteMsg.pkId)) {
                                        battleViewModel.setMuteType(muteMsg.isMute);
                                        if (getActivity() instanceof PushAgoraStreamActivity) {
                                            ((PushAgoraStreamActivity) getActivity()).muteRemoteAudioStream(muteMsg.uidPk, muteMsg.isMute == 1);
                                        }
                                    }
                                    continue;
                                }
                            } else {
                                // Types 201 to 207 are appended to the chat without the sender
                                // check below.
                                if (customMessageInfo.getType() == 201 || customMessageInfo.getType() == 202
                                        || customMessageInfo.getType() == 203 || customMessageInfo.getType() == 204
                                        || customMessageInfo.getType() == 205 || customMessageInfo.getType() == 206
                                        || customMessageInfo.getType() == 207) {
                                    chatMessages.add(customMessageInfo);
                                    LogUtil.e("debug_log", "PushStreamFragment--> \u6536\u5230PK\u7cfb\u7edf\u6d88\u606f = " + customMessageInfo.getIconUrl());
                                    continue;
                                }
                                // Type 129 holds a JSON string under "msg" in "data". Type 10
                                // shows the opponent as paused with their avatar and 11 as
                                // resumed, both only in PushAgoraStreamActivity; a parse error
                                // skips the message.
                                if (customMessageInfo.getType() == 129) {
                                    Object dataObj = map.get("data");
                                    if (dataObj != null && dataObj instanceof Map) {
                                        try {
                                            String data = "" + ((Map) dataObj).get("msg");
                                            LogUtil.e("debug_log", "PushStreamFragment--> \u6536\u5230PK\u81ea\u5b9a\u4e49\u6d88\u606f = " + data);
                                            BattleAnchorPauseResumeMsg pauseResumeMsg = JsonUtil.fromJson(data, BattleAnchorPauseResumeMsg.class);
                                            if (pauseResumeMsg.type == 10) {
                                                if (getActivity() instanceof PushAgoraStreamActivity) {
                                                    ((PushAgoraStreamActivity) getActivity()).showOpponentPaused(pauseResumeMsg.pkUserInfo.uid, pauseResumeMsg.pkUserInfo.userimg);
                                                }
                                                continue;
                                            }
                                            if (pauseResumeMsg.type == 11 && getActivity() instanceof PushAgoraStreamActivity) {
                                                ((PushAgoraStreamActivity) getActivity()).showOpponentResumed(pauseResumeMsg.pkUserInfo.uid);
                                            }
                                            continue;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            continue;
                                        }
                                    }
                                } else if (customMessageInfo.getType() == 300) {
                                    // Type 300 carries the guest seat data, handed to the stream
                                    // view model.
                                    Object dataObj = map.get("data");
                                    if (dataObj != null) {
                                        String json = JsonUtil.toJson(dataObj);
                                        LogUtil.e("debug_log", "PushStreamFragment--> \u6536\u5230\u97f3\u9891\u76f4\u64ad\u95f4\u8fde\u9ea6\u6d88\u606f = " + json);
                                        AudioInfoResponse.Data infoData = JsonUtil.fromJson(json, AudioInfoResponse.Data.class);
                                        pushHelper.updateGuestList(infoData);
                                        continue;
                                    }
                                }
                            }

                            // Any remaining message without a sender id ends the batch.
                            if (TextUtils.isEmpty(customMessageInfo.getSenderId())) {
                                LogUtil.d(TAG, "\u6536\u5230\u6d88\u606f\u4e86-----------> customMessageInfo.getSenderId() = " + customMessageInfo.getSenderId() + message);
                                return;
                            }

                            switch (customMessageInfo.getType()) {
                                // Chat text is appended and counts as unread while the list is
                                // away from the end.
                                case 1:
                                    chatMessages.add(customMessageInfo);
                                    incrementUnreadCount();
                                    continue;
                                // These types change the online list through handleChatMessage and
                                // are not added to the chat.
                                case 2:
                                case 3:
                                case 6:
                                case 7:
                                    handleChatMessage(customMessageInfo);
                                    continue;
                                case 4:
                                    int msgFromClientType = message.getFromClientType();
                                    LogUtil.d(TAG, "LogUtil.e(TAG,\u6536\u5230\u6d88\u606f\u4e86----------->FromClientType" + msgFromClientType);
                                    //0 - 未知    4 - PC    8 - Web     16 - RESTful API
                                    if (msgFromClientType != 0 && msgFromClientType != 4
                                            && msgFromClientType != 8 && msgFromClientType != 16) {
                                        // Gifts are accepted only from client types other than
                                        // those listed. The batch is applied, queued and appended,
                                        // then the method returns, so the list is redrawn here
                                        // only when nothing is unread and the list is at the end.
                                        LogUtil.d(TAG, "\u6536\u5230\u793c\u7269");
                                        MessageBatch messageBatch = GiftMessageParser.parseMessage(message);
                                        // A gift batch updates the star bucks text and the event
                                        // score, which never goes down. A sender's level-up is
                                        // also reflected in the online list (every message of a
                                        // batch carries the same sender tag; updateRankPosition
                                        // acts only when the level changed).
                                        setEventValue(messageBatch.getStartTime());
                                        setEventScore(messageBatch.getEndTime());
                                        List<CustomMessageInfo> messageInfoList = messageBatch.getMessages();
                                        if (messageInfoList != null && !messageInfoList.isEmpty()) {
                                            updateRankPosition(messageInfoList.get(0).getSenderId(), messageInfoList.get(0).getUserLevel());
                                        }
                                        // Gifts are sorted into the two display queues before the
                                        // messages are appended to the chat.
                                        sendGiftsByTimer(messageInfoList);
                                        if (!guideShown) {
                                            showStarBucksGuide();
                                        }
                                        chatMessages.addAll(messageInfoList);
                                        if (unreadCount == 0 && UiUtil.isListAtBottom(chatListView)) {
                                            uiHandler.sendEmptyMessage(REFRESH_MESSAGE);
                                        }
                                        return;
                                    }
                                    // A gift from one of the listed client types is dropped and
                                    // ends the batch.
                                    LogUtil.d(TAG, "\u6536\u5230\u793c\u7269 -- \u975e\u6cd5\u5ba2\u6237\u7aef\u53d1\u9001");
                                    return;
                                // Likes only play an animation and raise the counter.
                                case 5:
                                    playLikeAnimation();
                                    continue;
                                // Type 8 goes both into the chat and onto the danmaku layer.
                                case 8:
                                    chatMessages.add(customMessageInfo);
                                    showDanmu(customMessageInfo);
                                    continue;
                                case 9:
                                    chatMessages.add(customMessageInfo);
                                    continue;
                                case 12:
                                    chatMessages.add(customMessageInfo);
                                    continue;
                                case 14:
                                    chatMessages.add(customMessageInfo);
                                    continue;
                                // Type 17 ends the batch.
                                case 17:
                                    return;
                                case 18:
                                    // Type 18 updates the sender's level in the online row when it
                                    // changed.
                                    if (customMessageInfo.getSenderId() != null && customMessageInfo.getSenderId().length() != 0) {
                                        updateRankPosition(customMessageInfo.getSenderId(), customMessageInfo.getUserLevel());
                                    }
                                    continue;
                                // Type 19 posts the message's whole extension map on the
                                // "event_pause_lian_mai" bus key and ends the batch.
                                case 19:
                                    LogUtil.e("debug_log", "PushStreamFragment--> \u6536\u5230\u8fde\u9ea6\u89c2\u4f17\u79bb\u5f00\u7684\u6d88\u606f ");
                                    Map<String, Object> remoteExtension = message.getRemoteExtension();
                                    SubscriptionHub.getInstance().post("event_pause_lian_mai", remoteExtension);
                                    return;
                                // Type 20 removes the sender from the online row; sendUidMessage
                                // sends this type.
                                case 20:
                                    removeRankEntry(customMessageInfo.getSenderId());
                                    continue;
                                default:
                                    continue;
                            }
                        }
                        // Reached only when the loop ran through the whole batch.
                        refreshChatList();
                    }
                };
                // All three observers are registered only when the chat room observer is first
                // created, so a later call does nothing.
                subscribeChatMessages(chatRoomObserver, true);
                setMessageObserver(true);
                setCustomNotificationListener(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Server like count that setLikeCount never shows less than.
     */
    public void setLikeBase(int base) {
        likeBaseCount = base;
    }

    /**
     * Passes the gift catalogue to the chat adapter; ignored before the adapter exists.
     */
    public void setGiftItems(List<GiftItemInfo> giftList) {
        if (chatAdapter != null) {
            chatAdapter.setGifts(giftList);
        }
    }

    /**
     * Stores the catalogue for sendGiftsByTimer and hands it to both gift views and the chat
     * adapter; the gift views have to be bound by onActivityCreated first.
     */
    public void setGiftList(List<GiftItemInfo> giftList) {
        this.giftList = giftList;
        giftViewOne.setGiftItemInfoList(giftList);
        giftViewTwo.setGiftItemInfoList(giftList);
        setGiftItems(giftList);
    }

    /**
     * Applies a new contribution ranking. A null list only re-sends the previous one to the
     * top-three presenter. Otherwise each online viewer found in the list gets rank index + 1 and
     * is put back, rankList is resorted, the list is kept here and on App.userInfo (announced on
     * "event_contribution_update"), and the online row is redrawn. Example: with contributors [A,
     * B], viewer B gets rank 2.
     */
    public void updateContributions(List<ContributionBean> list) {
        if (list == null) {
            contributionRankPresenter.setTopThreeContribution(contributionList);
        } else {
            contributionRankPresenter.setTopThreeContribution(list);
        }
        if (list == null) {
            return;
        }
        // Iterating a copy lets removeFromRank and add change rankList without a
        // ConcurrentModificationException.
        List<OnlineMember> rankListCopy = new ArrayList<>(rankList);
        for (OnlineMember rankMember : rankListCopy) {
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    ContributionBean bean = list.get(i);
                    if (rankMember.getUid().equals("" + bean.getUid())) {
                        removeFromRank(rankMember);
                        rankMember.setRank(i + 1);
                        rankList.add(rankMember);
                    }
                }
            }
        }
        Collections.sort(rankList, new OnlineMemberComparator());
        contributionList = list;
        if (App.userInfo != null) {
            App.userInfo.setContribution(list);
            SubscriptionHub.getInstance().post("event_contribution_update", null);
        } else {
            // Without user info nothing is stored on it and a user info request is made instead.
            Navigator.requestUserInfo(getContext());
        }
        if (onlineUsersAdapter != null) {
            onlineUsersAdapter.setContributions(list);
        }
        uiHandler.sendEmptyMessage(REFRESH_CONTRIBUTION_LIST);
    }

    /**
     * Back closes one thing per press, in order: chat input, guest panel, battle panel,
     * face-effect panel, action items. With all closed it stops the stream, unless the battle is
     * playing or in the dare state, where the battle panel is shown instead.
     */
    public void onBackPressed() {
        if (hideChatInput()) {
            return;
        }
        if (guestPanel != null && guestPanel.getVisibility() == View.VISIBLE) {
            hideGuestPanel();
            return;
        }
        if (battlePanel != null && battlePanel.getVisibility() == View.VISIBLE) {
            hideBattlePanel();
            return;
        }
        if (fuPanel != null && fuPanel.getVisibility() == View.VISIBLE) {
            hideFuPanel();
            return;
        }
        if (actionItemsPanel.getVisibility() == View.VISIBLE) {
            hideActionItems();
            return;
        }
        if (!"event_battle_playing".equals(battleViewModel.getBattleEventLiveData().getValue())
                && !"event_battle_dare".equals(battleViewModel.getBattleEventLiveData().getValue())) {
            clickStopStream();
            return;
        }
        showBattlePanel();
    }

    /**
     * Chat adapter callback for a read message. Away from the end it lowers the unread count; at 0
     * or below the count is set to 0 and the tip hidden. Example: 3 unread and one read leaves the
     * tip showing 2.
     */
    @Override
    public void onMessageRead() {
        if (!UiUtil.isListAtBottom(chatListView)) {
            unreadCount--;
            int count = unreadCount;
            if (count <= 0) {
                unreadCount = 0;
                unreadTipsLayout.setVisibility(View.GONE);
                return;
            }
            if (unreadMessageText != null) {
                unreadMessageText.setText(ImUtil.formatUnreadCount(count));
            }
        }
    }

    /**
     * Sends the oldest queued danmaku as type 8, one per call; an empty queue sends nothing.
     */
    public void onDanmuSent() {
        if (sendQueue != null && sendQueue.size() > 0) {
            String msg = sendQueue.poll();
            if (msg == null) {
                return;
            }
            sendChatMessage(msg, chatRoomId, null, 8);
        }
    }

    /**
     * Applies any start info already held, loads the default circular avatar and sets up the
     * horizontal online row backed by rankListDisplay. A viewer tap follows the same close-first
     * rule as chat rows and ignores positions past the list's end.
     */
    public void initAvatarAndRecycler() {
        setStartInfo(startStreamInfo);
        DrawableRequestBuilder<Integer> requestBuilder = Glide.with(getContext())
                .load(Integer.valueOf(R.drawable.anchor_defualt));
        requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
        requestBuilder.transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransform(getActivity())});
        requestBuilder.into(avatarAndOnlineView.getAnchorAvatar());

        recyclerOnline.setHasFixedSize(true);

        onlineLayoutManager = new LinearLayoutManager(getActivity());
        onlineLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerOnline.setLayoutManager(onlineLayoutManager);
        onlineUsersAdapter = new ContributionAdapter(getActivity(), rankListDisplay, new ContributionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                hideGuestPanel();
                hideActionItems();
                if (messageEditView.getVisibility() == View.VISIBLE) {
                    hideChatInput();
                    return;
                }
                if (position >= rankListDisplay.size()) {
                    return;
                }
                ((RoomStateView) getActivity()).showUserCard(rankListDisplay.get(position).getUid());
            }
        });
        recyclerOnline.setAdapter(onlineUsersAdapter);
    }

    /**
     * Clears every queued danmaku, so none of them is sent later.
     */
    public void onCoinInsufficient() {
        if (sendQueue != null && sendQueue.size() > 0) {
            sendQueue.clear();
        }
    }

    /**
     * Returns the live rankList, not a copy, so callers see later changes.
     */
    public List<OnlineMember> getContributionList() {
        return rankList;
    }

    /**
     * The non-short-circuit | makes all three closers run even when an earlier one already closed
     * something; the result is true if any did.
     */
    public boolean dismissOverlays() {
        boolean resultChatInput = hideChatInput();
        boolean resultGuest = hideGuestPanel();
        boolean resultAction = hideActionItems();
        return resultChatInput | resultGuest | resultAction;
    }

    /**
     * Hides the festive layout and the microphone and camera items.
     */
    public void hideBattleViews() {
        festiveActivitiesLayout.setVisibility(View.GONE);
        enableAudioItem.setVisibility(View.GONE);
        switchCameraItem.setVisibility(View.GONE);
    }

    public void hideBattleButton() {
        battleButton.setVisibility(View.GONE);
    }

    /**
     * Restores the chat and action bars every time and returns true only if the input was open,
     * which lets back presses and taps stop there.
     */
    public boolean hideChatInput() {
        if (chatLayout != null) {
            chatLayout.setVisibility(View.VISIBLE);
        }
        if (chatLayout != null) {
            actionLayout.setVisibility(View.VISIBLE);
        }
        if (messageEditView != null && messageEditView.getVisibility() == View.VISIBLE) {
            messageEditView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    public boolean isChatInputVisible() {
        return messageEditView != null && messageEditView.getVisibility() == View.VISIBLE;
    }

    /**
     * Shrinks the chat list by 80 dp + status bar + screen width − bottom bar top, when that is
     * positive. Example at density 3 with a 72 px status bar, 1080 px width and a bar top at 1300
     * px: 240 + 72 + 1080 − 1300 = 92, so the list becomes 540 − 92 = 448 px.
     */
    public void adjustChatHeight() {
        int[] location = new int[2];
        streamBottomView.getLocationInWindow(location);
        int maxHeight = ScreenUtil.dp2px(getContext(), 180.0f);
        int height = ScreenUtil.dp2px(getContext(), 80.0f) + ScreenUtil.getStatusBarHeight(getContext()) + ScreenUtil.getScreenWidth(getContext()) - location[1];
        if (height > 0) {
            ViewGroup.LayoutParams lpList = chatListView.getLayoutParams();
            lpList.height = maxHeight - height;
            chatListView.setLayoutParams(lpList);
        }
    }

    /**
     * Places a new BattleSetupFragment in fl_battle; onRoomJoined calls it.
     */
    public void showBattleFragment() {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.fl_battle, new BattleSetupFragment());
        ft.commit();
    }

    /**
     * Hides the guest panel and, when guests are enabled, sets link mode 1, which makes onClick
     * refuse battle taps in PushAgoraStreamActivity.
     */
    @Override
    public void setGuestEnabled(boolean enabled) {
        hideGuestPanel();
        if (enabled) {
            battleViewModel.setLinkMode(1);
        }
    }

    /**
     * Moves the danmaku area, the bottom layer and the chat list for battle play and back. The
     * danmaku area sits 5 dp from the top with a countdown and 175 dp without.
     */
    public void adjustBattleLayout(boolean hasCountdown) {
        ScreenUtil.dp2px(getContext(), 255.0f);
        if (hasCountdown) {
            streamBottomLayer.getTop();
            ScreenUtil.getScreenWidth(getContext());
            float ratio = GridVideoViewContainerAdapter.BATTLE_VIDEO_RATIO;
            ScreenUtil.dp2px(getContext(), 79.0f);
            ScreenUtil.dp2px(getContext(), 187.0f);
            ScreenUtil.dp2px(getContext(), 79.0f);
            ScreenUtil.getScreenWidth(getContext());
            ScreenUtil.dp2px(getContext(), 309.0f);
        }

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) danmuParentView.getLayoutParams();
        int danmuMarginTop = ScreenUtil.dp2px(getContext(), hasCountdown ? 5.0f : 175.0f);
        lp.setMargins(0, danmuMarginTop, 0, 0);
        danmuParentView.setLayoutParams(lp);

        // Bottom layer top margin = screen width × BATTLE_VIDEO_RATIO + 79 dp − 187 dp. Example at
        // density 3 with width 1080 px and a ratio of 0.75: 810 + 237 − 561 = 486 px.
        int videoBottom = (int) (ScreenUtil.getScreenWidth(getContext()) * GridVideoViewContainerAdapter.BATTLE_VIDEO_RATIO)
                + ScreenUtil.dp2px(getContext(), 79.0f);
        int verMargin = ScreenUtil.dp2px(getContext(), 187.0f);
        FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) streamBottomLayer.getLayoutParams();
        lp2.gravity = Gravity.TOP;
        lp2.setMargins(0, videoBottom - verMargin, 0, 0);
        streamBottomLayer.setLayoutParams(lp2);

        int[] location = new int[2];
        streamBottomView.getLocationInWindow(location);
        int maxHeight = ScreenUtil.dp2px(getContext(), 180.0f);
        ViewGroup.LayoutParams lpList = chatListView.getLayoutParams();
        // During play the chat list height follows the battle view bottom as in the observer in
        // onViewCreated; after play it returns to 180 dp.
        if (hasCountdown) {
            int h = 0;
            if (battleViewModel.getBattleViewBottom().getValue() != null) {
                h = battleViewModel.getBattleViewBottom().getValue();
            }
            int height = location[1] - h;
            if (h != 0 && height != 0) {
                lpList.height = maxHeight + height;
                chatListView.setLayoutParams(lpList);
            }
        } else {
            lpList.height = maxHeight;
            chatListView.setLayoutParams(lpList);
        }
    }

    /**
     * Closes the guest panel and, in PushAgoraStreamActivity, starts the guest countdown for uid.
     */
    @Override
    public void onGuestAccepted(String uid) {
        hideGuestPanel();
        if (getActivity() != null && getActivity() instanceof PushAgoraStreamActivity) {
            ((PushAgoraStreamActivity) getActivity()).startGuestCountDown(uid);
        }
    }

    /**
     * The page index must be below faceUnityPages' size.
     */
    @Override
    public List<FuItemBean> getFuItems(int page) {
        return faceUnityPages.get(page).getItems();
    }

    @Override
    public void notifyFuPage(int page) {
        faceUnityPages.get(page).getAdapter().notifyDataSetChanged();
    }

    /**
     * Removes the first entry with this uid from rankList and the matching row from the adapter,
     * notifying the position the adapter reports.
     */
    public void removeRankEntry(String uid) {
        if (viewCreated && !isDetached()) {
            if (rankList != null) {
                int size = rankList.size();
                for (int i = 0; i < size; i++) {
                    if (TextUtils.equals(rankList.get(i).getUid(), uid)) {
                        rankList.remove(i);
                        break;
                    }
                }
            }
            if (onlineUsersAdapter != null) {
                int[] position = new int[1];
                if (onlineUsersAdapter.removeUser(uid, position) != null) {
                    onlineUsersAdapter.notifyItemRemoved(position[0]);
                }
            }
        }
    }

    /**
     * Sends a type 20 chat room message whose user tag carries only uid; receivers handling type
     * 20, like the observer here, remove that viewer from their online row. It is not echoed
     * locally.
     */
    public void sendUidMessage(String uid) {
        if (viewCreated && !isDetached()) {
            ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage(chatRoomId, "");
            UserInfoBean info = new UserInfoBean();
            info.setUid(uid);
            Map<String, Object> extension = new HashMap<>();
            extension.put("imMessageType", 20);
            extension.put(ImKeys.userTagInfoKey, UserInfoMapper.toMap(info));
            message.setRemoteExtension(extension);
            NIMClient.getService(ChatRoomService.class).sendMessage(message, false)
                    .setCallback(new SendMessageCallback(System.currentTimeMillis(), chatRoomId, 20));
        }
    }

    public void setAvatarText(String text) {
        if (avatarAndOnlineView != null) {
            avatarAndOnlineView.loadAvatar(text);
        }
    }

    /**
     * Never shows less than likeBaseCount. Example: base 100, offset 30, count 40 shows 100 and
     * sets the like count to 70, so the next like shows 30 + 71 = 101.
     */
    public void setLikeCount(int count) {
        if (count < likeBaseCount) {
            if (likeOffsetCount != 0) {
                likeTickCount = likeBaseCount - likeOffsetCount;
            }
            count = likeBaseCount;
        }
        likeCountText.setText(TextFormatter.formatCount(count));
    }

    /**
     * Appends the token stored in preferences with "&" when the URL already has a query, otherwise
     * with "?".
     */
    private String buildH5Url(String url) {
        if (url.contains("?")) {
            return url + "&token=" + PrefsUtil.getString(getContext(), "token");
        }
        return url + "?token=" + PrefsUtil.getString(getContext(), "token");
    }

    /**
     * Reads the online members under "list" in the response data, gives each the rank of its index
     * in contributionList plus one, replaces any equal entry in rankList, resorts and redraws. A
     * failed response, no data or an empty list changes nothing.
     */
    public void parseRankResponse(String json) {
        CodeResponseDataInfo info = CodeResponseParser.parse(json);
        if (info != null && info.isState()) {
            String data = info.getData();
            if (data == null) {
                return;
            }
            try {
                JSONArray jsonArray = new JSONObject(data).getJSONArray("list");
                if (jsonArray == null || jsonArray.length() <= 0) {
                    return;
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    OnlineMember member = RoomOnlineMemberParser.parse(jsonArray.getJSONObject(i));
                    if (member != null) {
                        if (contributionList == null && App.userInfo != null) {
                            contributionList = App.userInfo.getContribution();
                        }
                        if (contributionList != null && contributionList.size() > 0) {
                            for (int j = 0; j < contributionList.size(); j++) {
                                ContributionBean bean = contributionList.get(j);
                                if (member.getUid().equals("" + bean.getUid())) {
                                    member.setRank(j + 1);
                                }
                            }
                        }
                        removeFromRank(member);
                        rankList.add(member);
                    }
                }
                Collections.sort(rankList, new OnlineMemberComparator());
                uiHandler.sendEmptyMessage(REFRESH_CONTRIBUTION_LIST);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setAuthorizedViewVisibility(int isAuthorized) {
        avatarAndOnlineView.setAuthorizedViewVisibility(isAuthorized);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        PermissionUtil.checkPermissions(getContext(), storagePermissions);
    }

    /**
     * Enters the chat room and records the start time for the callback; on success stream state 11
     * is sent through notifyStreamState.
     */
    private void enterChatRoom(String roomId) {
        try {
            EnterChatRoomData data = new EnterChatRoomData(roomId);
            enterChatRoomFuture = NIMClient.getService(ChatRoomService.class).enterChatRoom(data);
            chatRoomEnterTime = System.currentTimeMillis();
            enterChatRoomFuture.setCallback(new EnterChatRoomCallback(chatRoomEnterTime, roomId) {
                @Override
                public void onSuccess(EnterChatRoomResultData enterChatRoomResultData) {
                    super.onSuccess(enterChatRoomResultData);
                    notifyStreamState(11);
                }

                @Override
                public void onException(Throwable throwable) {
                    super.onException(throwable);
                    if (!isAdded()) {
                        return;
                    }
                    // An exception re-enters with the same room id after a short delay, only while
                    // attached.
                    uiHandler.postDelayed(() -> {
                        if (isAdded()) {
                            enterChatRoom(roomId);
                        }
                    }, 1000L);
                }

                @Override
                public void onFailed(int code) {
                    if (isDetached()) {
                        return;
                    }
                    super.onFailed(code);
                    // Only failure codes 408 and 415 are retried, after a short delay and only
                    // while attached. Any other code ends the attempts.
                    if (code == 408 || code == 415) {
                        uiHandler.postDelayed(() -> {
                            if (isAdded()) {
                                enterChatRoom(roomId);
                            }
                        }, 1000L);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTimerBattleText(String value) {
        battleButton.setTimerText(value);
    }

    private String formatTime(long intTime) {
        return PromotionManager.formatCountdown(intTime);
    }

    /**
     * Announces a contributor's new rank as a type 22 message whose user tag holds the
     * contributor's id, name, icon, levels and is_real flag; it is not added to the local chat.
     */
    public void sendRankingMessage(ContributionBean listBean, int rank) {
        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage(chatRoomId, "");
        Map<String, Object> extension = new HashMap<>();
        extension.put("imMessageType", 22);
        extension.put("rankValue", rank);
        Map<String, Object> map = new HashMap<>();
        map.put("uid", String.valueOf(listBean.getUid()));
        map.put("uname", listBean.getName());
        map.put(ImKeys.userIconKey, listBean.getUserimg());
        map.put("ulevel", listBean.getConsume_level());
        map.put("streamerLevel", listBean.getAnchor_level());
        map.put(ImKeys.isRealKey, listBean.getIs_real());
        extension.put(ImKeys.userTagInfoKey, map);
        message.setRemoteExtension(extension);
        NIMClient.getService(ChatRoomService.class).sendMessage(message, false)
                .setCallback(new SendMessageCallback(System.currentTimeMillis(), chatRoomId, 22));
    }

    /**
     * Sends a stream state of the given type. During a battle (a current pk id is set) it goes to
     * the battle view model's broadcastChat as BattleAnchorPauseResumeMsg JSON; otherwise it is a
     * chat message of that type. Without user info nothing is sent.
     */
    public void notifyStreamState(int type) {
        if (App.userInfo != null) {
            if (!TextUtils.isEmpty(battleViewModel.getCurrentPkId().getValue())) {
                BattleAnchorPauseResumeMsg pauseResumeMsg = new BattleAnchorPauseResumeMsg(type, App.userInfo.getUid(), App.userInfo.getName(), App.userInfo.getUserimg());
                battleViewModel.broadcastChat(JsonUtil.toJson(pauseResumeMsg));
            } else {
                sendChatMessage("anchor paused", chatRoomId, App.userInfo, type);
            }
        }
    }

    /**
     * A danmaku tap opens the user card for its tag when the host is a RoomStateView and the
     * fragment is added.
     */
    @Override
    public void callBack(DanMuModel danmuEntity) {
        LogUtil.e("debug_log", "PushStreamFragment--> \u5f39\u5e55 Id = " + danmuEntity.tag);
        if (getActivity() != null && isAdded() && getActivity() instanceof RoomStateView) {
            ((RoomStateView) getActivity()).showUserCard(danmuEntity.tag);
        }
    }

    /**
     * Places the guest list fragment for the given room ids in fl_guest; onRoomJoined calls it
     * with the current user id.
     */
    public void showLianmaiFragment(String roomId, String imRoomId) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.fl_guest, GuestListFragment.newInstance(roomId, imRoomId));
        ft.commit();
    }

    /**
     * Acts only for show type "2". The highest score shown is kept as the label's Long tag, and a
     * lower score never replaces it. Example: tag 500 with a new 480 still shows 500; a new 520
     * shows and stores 520.
     */
    private void setEventScore(long score) {
        if (currentEventAct != null && TextUtils.equals(currentEventAct.getShowType(), "2") && halloweenScore != null) {
            if (numberFormat == null) {
                numberFormat = NumberFormat.getNumberInstance();
            }
            Object tag = halloweenScore.getTag();
            if (tag != null && tag instanceof Long) {
                long curScore = (Long) tag;
                if (score <= curScore) {
                    score = curScore;
                }
            }
            halloweenScore.setText(numberFormat.format(score));
            halloweenScore.setTag(Long.valueOf(score));
        }
    }

    /**
     * Shows the guest count badge and pulses it to 1.4× when the count grows: one 300 ms run plus
     * five reversed repeats, 1.8 s in all. A count of 0 hides it.
     */
    @Override
    public void onGuestCountChanged(int total, int prev) {
        if (total > 0) {
            linkMicGuestText.setText(ImUtil.formatUnreadCount(total));
            linkMicGuestText.setVisibility(View.VISIBLE);
            if (total > prev) {
                ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(linkMicGuestText, "scaleX", 1, 1.4f).setDuration(300);
                ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(linkMicGuestText, "scaleY", 1, 1.4f).setDuration(300);
                animatorScaleX.setRepeatMode(ValueAnimator.REVERSE);
                animatorScaleX.setRepeatCount(5);
                animatorScaleY.setRepeatMode(ValueAnimator.REVERSE);
                animatorScaleY.setRepeatCount(5);
                AnimatorSet scaleAnimatorSet = new AnimatorSet();
                scaleAnimatorSet.playTogether(animatorScaleX, animatorScaleY);
                scaleAnimatorSet.start();
            }
        } else {
            linkMicGuestText.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the start info and shows its active score.
     */
    public void setStartStreamInfo(StartPushStreamInfo streamInfo) {
        startStreamInfo = streamInfo;
        if (streamInfo != null) {
            setEventScore(streamInfo.getActive_score());
        }
    }

    /**
     * The chat room id is set before the observers are registered because they compare each
     * message's session with it; the guest and battle fragments are placed after.
     */
    public void onRoomJoined(String roomId, String groupId) {
        this.chatRoomId = roomId;
        enterChatRoom(this.chatRoomId);
        registerChatObserver();
        showLianmaiFragment(App.getUid(), this.chatRoomId);
        showBattleFragment();
    }

    /**
     * Stores the face-effect data for setupFuPager, which reads it on the next fu_mask tap.
     */
    @Override
    public void showPasterData(FaceUnityDataResponse data) {
        faceUnityData = data;
        if (data != null) {
            FaceUnityDataResponse.FaceUnityData value = data.getData();
            if (value != null && value.isShow() && value.getInfo() != null) {
                value.getInfo().size();
            }
        }
    }

    /**
     * Builds an OnlineMember from the sender, with its level as weight and getRawText as image
     * URL. Types 2 and 6 take its rank from contributionList, insert it in place of an equal entry
     * and play the join banner tagged with the sender id; types 3 and 7 remove it. The list is
     * resorted and redrawn either way.
     */
    private void handleChatMessage(CustomMessageInfo cInfo) {
        if (cInfo == null) {
            return;
        }
        OnlineMember rankMember = new OnlineMember();
        rankMember.setUid(cInfo.getSenderId());
        rankMember.setName(cInfo.getSenderName());
        rankMember.setWeight(cInfo.getUserLevel());
        rankMember.setImgUrl(cInfo.getRawText());
        switch (cInfo.getType()) {
            case 2:
            case 6:
                if (contributionList == null) {
                    if (App.userInfo != null) {
                        contributionList = App.userInfo.getContribution();
                    }
                }
                if (contributionList != null && contributionList.size() > 0) {
                    for (int i = 0; i < contributionList.size(); i++) {
                        ContributionBean bean = contributionList.get(i);
                        if (rankMember.getUid().equals("" + bean.getUid())) {
                            rankMember.setRank(i + 1);
                        }
                    }
                }
                if (rankList.contains(rankMember)) {
                    removeFromRank(rankMember);
                }
                rankList.add(rankMember);
                AnimationUtil.showJoinAnimation(joinedMessageText, cInfo.getSenderName());
                joinedMessageText.setTag(cInfo.getSenderId());
                joinedMessageText.setVisibility(View.VISIBLE);
                break;
            case 3:
            case 7:
                removeFromRank(rankMember);
                break;
            default:
                break;
        }
        Collections.sort(rankList, new OnlineMemberComparator());
        uiHandler.sendEmptyMessage(REFRESH_CONTRIBUTION_LIST);
    }

    /**
     * Wraps the given listener: a touch first closes the overlays, and when any was closed the
     * touch is consumed and the given listener is not called.
     */
    public void setOverlayTouchListener(View.OnTouchListener overlayTouchListener) {
        this.overlayTouchListener = (v, event) -> dismissOverlays() || overlayTouchListener.onTouch(v, event);
        if (rootView != null) {
            rootView.setOnTouchListener(this.overlayTouchListener);
        }
    }

    /**
     * Contribution presenter callback: sends the rank message to the room and queues a type 2
     * notice with the contributor's name and rank over the topic caption.
     */
    @Override
    public void onContribution(ContributionBean bean, int rank) {
        LogUtil.e("debug_log", "PushStreamFragment -->\u76f4\u64ad\u6392\u884c\u53d8\u5316  streamOnlineChanged  uid = " + bean.getUid());
        sendRankingMessage(bean, rank);
        if (rankNoticePresenter == null) {
            rankNoticePresenter = new TopicOnlineAnimation(getActivity(), streamTopicView);
        }
        TopicAndOnlineBean onlineBean = new TopicAndOnlineBean();
        onlineBean.setType(2);
        onlineBean.setContent(bean.getName());
        onlineBean.setRankValue(rank);
        rankNoticePresenter.enqueueTopic(onlineBean);
    }

    /**
     * Acts only when the displayed viewer's level changed; rankListDisplay is resorted in place
     * and redrawn, rankList is not resorted here.
     */
    private void updateRankPosition(String uid, int level) {
        if (onlineUsersAdapter != null) {
            OnlineMember member = onlineUsersAdapter.findUser(uid, new int[1]);
            if (member != null && member.getWeight() != level) {
                member.setWeight(level);
                Collections.sort(rankListDisplay, new OnlineMemberComparator());
                onlineUsersAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sets the open and close icons and the one shown first.
     */
    private void setActionItemIcons(PushAndplayerActionItem iconView, int resOpen, int resClose, int currentRes) {
        iconView.setResOpen(resOpen);
        iconView.setResClose(resClose);
        iconView.setCurrentRes(currentRes);
    }

    /**
     * Shows the tip text at the bottom-left of targetView inside pull_show_tips; handler message
     * 1002 dismisses it.
     */
    private void showGuideTipOne(String tip, View targetView) {
        View tipView = getActivity().getLayoutInflater()
                .inflate(R.layout.guide_mainactivity_1, null);
        TextView description = (TextView) tipView.findViewById(R.id.description);
        tipView.findViewById(R.id.title).setVisibility(View.GONE);
        description.setText(tip);
        description.setVisibility(View.VISIBLE);
        guideTipOne = cn.fenranix.library.guide.Guide.init(getActivity());
        guideTipOne.setContainerId(R.id.pull_show_tips);
        ToolTip toolTip = new ToolTip();
        toolTip.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        toolTip.setPointerGravity(2);
        toolTip.setCustomView(tipView);
        toolTip.setShadow(false);
        guideTipOne.setToolTip(toolTip);
        // 安装到指定view上
        guideTipOne.show(targetView);
    }

    /**
     * Sets the anchor's name, avatar and count on the avatar widget and loads the avatar image.
     */
    public void sendRankMessage(String anchorName, String avatarUrl, int count) {
        avatarAndOnlineView.setLiveInfo(anchorName, avatarUrl, count);
        avatarAndOnlineView.loadAvatar(avatarUrl);
    }

    /**
     * Until this is set, onClick ignores taps; the gift images and the danmaku send also use this
     * presenter.
     */
    public void setActionListener(PushActionListener presenter) {
        this.presenter = presenter;
    }

    /**
     * Applies start-of-stream data: star bucks value, event score, level icon and progress, and
     * chat history. History is inserted at index 0, ahead of any messages already received.
     */
    public void setStartInfo(StartPushStreamInfo startInfo) {
        if (startInfo == null) {
            return;
        }
        setEventValue(startInfo.getBuck());
        setEventScore(startInfo.getActive_score());
        levelPercentView.setProgress(startInfo.getStreamerLevelBean().getPercent());
        setLevelProgress(startInfo.getStreamerLevelBean().getLvl(), startInfo.getStreamerLevelBean().getPercent());
        ArrayList<PlainMessageInfo> historyMessages = startInfo.getBroadcastMessageInfos();
        if (historyMessages != null && historyMessages.size() > 0) {
            chatMessages.addAll(0, historyMessages);
            refreshChatList();
        }
    }

    /**
     * The value is narrowed to int before CoinFormatter formats it.
     */
    public void setEventValue(long value) {
        levelPercentView.setText(CoinFormatter.format((int) value));
    }

    private void setLevelProgress(int level, float progress) {
        levelPercentView.setLevelIcon(level);
        levelPercentView.setProgress(progress);
    }

    /**
     * Sends a chat room message of the given type with the current user's tag, or an empty
     * UserInfoBean's tag when there is no user. Type 3 also carries the streamer id and any end
     * info. The sent message is parsed back and echoed into the local chat, except types 2, 3, 5,
     * 10 and 11, and type 8 is also shown as danmaku.
     */
    public void sendChatMessage(String chatMessageDialogContent, String roomId, UserInfoBean userInfoBean, int imMessageType) {
        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage(roomId, chatMessageDialogContent);
        UserInfoBean info = App.userInfo;
        if (info == null) {
            info = new UserInfoBean();
        }
        Map<String, Object> extension = new HashMap<>();
        extension.put("imMessageType", imMessageType);
        if (3 == imMessageType) {
            extension.put("streamerId", info.getUid());
            if (endStreamInfo != null) {
                extension.put("endLiveInfo", StreamInfoMapper.toMap(endStreamInfo));
            }
        }
        extension.put(ImKeys.userTagInfoKey, UserInfoMapper.toMap(info));
        message.setRemoteExtension(extension);

        NIMClient.getService(ChatRoomService.class).sendMessage(message, false)
                .setCallback(new SendMessageCallback(System.currentTimeMillis(), roomId, imMessageType));
        CustomMessageInfo customMessageInfo = CustomMessageInfoParser.parseChatMessage(message);
        customMessageInfo.setSelfId(customMessageInfo.getSenderId());
        if (customMessageInfo.getType() != 5 && customMessageInfo.getType() != 3
                && customMessageInfo.getType() != 11 && customMessageInfo.getType() != 10
                && customMessageInfo.getType() != 2) {
            if (customMessageInfo.getType() == 8) {
                showDanmu(customMessageInfo);
            }
            chatMessages.add(customMessageInfo);
            refreshChatList();
        }
    }

    /**
     * Builds a danmaku entity from the message and shows it with this fragment as touch callback;
     * the shared avatar bitmap is loaded on first use. Nothing happens after onDestroyView.
     */
    private void showDanmu(CustomMessageInfo messageInfo) {
        if (danmuPresenter != null) {
            DanmakuEntity d = new DanmakuEntity();
            d.setTime(1);
            d.setNickname(messageInfo.getSenderName());
            d.setContent(danmuPresenter.resolveText(messageInfo.getSenderId()));
            d.setExtra(messageInfo.getIconUrl());
            d.setAvatarUrl(messageInfo.getSenderId());
            if (avatarBitmap == null) {
                avatarBitmap = DanmakuHelper.loadBarrageBitmap(getActivity());
            }
            d.setAvatar(avatarBitmap);
            danmuPresenter.showDanmaku(d, this);
        }
    }

    /**
     * true registers the observer with the chat room service and false removes the same observer.
     */
    private void subscribeChatMessages(Observer<List<ChatRoomMessage>> observer, boolean setObserver) {
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(observer, setObserver);
    }

    /**
     * The alert can be closed only with its button; outside taps and back are disabled.
     */
    private void showStreamerAlert(AlertStreamerAttachment attachment) {
        alertDialog = DialogUtil.showConfirmDialog(getContext(), getString(R.string.streamer_alert_title),
                attachment.getMessage(), getString(R.string.streamer_alert_ok_btn),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
    }

    /**
     * Removes up to two entries equal to rankMember under OnlineMember.equals.
     */
    private void removeFromRank(OnlineMember rankMember) {
        rankList.remove(rankMember);
        if (rankList.contains(rankMember)) {
            rankList.remove(rankMember);
        }
    }

    /**
     * Sends the leave message, type 3 with end info or 15 without, before removing all three
     * observers; after this no incoming message updates the screen.
     */
    public void onStreamEnd(EndPushStreamInfo info) {
        int type;
        if (info != null) {
            endStreamInfo = info;
            type = 3;
        } else {
            type = 15;
        }
        sendChatMessage(getString(R.string.leave_room), chatRoomId, null, type);
        subscribeChatMessages(chatRoomObserver, false);
        setMessageObserver(false);
        setCustomNotificationListener(false);
    }

    /**
     * Same as showGuideTipOne for the star bucks tip; handler message 1003 dismisses it.
     */
    private void showGuideTipTwo(String tip, View targetView) {
        View tipView = getActivity().getLayoutInflater()
                .inflate(R.layout.guide_mainactivity_1, null);
        TextView description = (TextView) tipView.findViewById(R.id.description);
        tipView.findViewById(R.id.title).setVisibility(View.GONE);
        description.setText(tip);
        description.setVisibility(View.VISIBLE);
        guideTipTwo = cn.fenranix.library.guide.Guide.init(getActivity());
        guideTipTwo.setContainerId(R.id.pull_show_tips);
        ToolTip toolTip = new ToolTip();
        toolTip.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        toolTip.setPointerGravity(2);
        toolTip.setCustomView(tipView);
        toolTip.setShadow(false);
        guideTipTwo.setToolTip(toolTip);
        // 安装到指定view上
        guideTipTwo.show(targetView);
    }

    /**
     * True for gift types 1, 3, 98 and 99, which use the two continuous-gift slots; other types
     * use the activity's gift animation.
     */
    private boolean isEffectGift(int type) {
        return type == 1 || type != 2 && (type == 3 || type == 98 || type == 99);
    }

    private String buildPlaceholderText(long finished, long length) {
        return "";
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    public void onPermissionsShowRationale(int requestCode, List<String> perms) {
    }

    @Override
    public void onAuthError() {
    }

    public void onPkIdChanged(String pkId) {
    }

    /**
     * Receives each handled click with its view; the action is identified by view id, R.id.stop
     * included.
     */
    public interface PushActionListener {
        void onAction(View view);
    }

    /**
     * Runs on the gift executor and posts its work to uiHandler. Each run hands at most one other
     * gift to the activity when its animation is idle, then tries the head effect gift: a slot
     * whose view has alpha 1 is showing a combo and 0 is free, the same gift as a slot's tag
     * extends that slot, and otherwise a free slot starts it. When no slot fits, the head stays
     * queued for the next run.
     */
    class GiftDisplayTask implements Runnable {
        @Override
        public void run() {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }
                    // The host is cast to RoomStateView; waiting for its idle check keeps its gift
                    // animations one at a time.
                    if (giftQueueTwo.size() > 0 && ((RoomStateView) getActivity()).isGiftAnimationIdle()) {
                        CustomMessageInfo info = giftQueueTwo.poll();
                        onGiftDisplayed(info);
                        ((RoomStateView) getActivity()).showGiftAnimation(info);
                    }
                    if (giftQueueOne.size() > 0) {
                        // element() peeks without removing, so the gift leaves the queue only when
                        // a slot takes it.
                        CustomMessageInfo sendGiftInfo = giftQueueOne.element();
                        boolean display1 = giftManager1.getView().getAlpha() == 1.0F;
                        boolean display2 = giftManager2.getView().getAlpha() == 1.0F;
                        CustomMessageInfo shownInfo = null;
                        // Slot 1 showing: extend it for the same gift, else extend slot 2 if it
                        // shows the same gift, else start in slot 2 if it is free.
                        if (display1) {
                            if (sendGiftInfo.equals(giftManager1.getView().getTag())) {
                                giftManager1.showGift(sendGiftInfo);
                                shownInfo = giftQueueOne.poll();
                                LogUtil.d(TAG, "GetGiftTask 1\u6b63\u5728\u663e\u793a \u76ee\u524d\u793c\u7269 \u4e0e1\u663e\u793a\u7684\u76f8\u540c\uff0c\u5219 ++ sendGiftInfo = " + sendGiftInfo.getRoomId() + "giftAnimatorManager_1.getView().getAlpha() = " + giftManager1.getView().getAlpha());
                            } else if (giftManager2.getView().getAlpha() == 1.0F) {
                                if (sendGiftInfo.equals(giftManager2.getView().getTag())) {
                                    giftManager2.showGift(sendGiftInfo);
                                    shownInfo = giftQueueOne.poll();
                                    LogUtil.d(TAG, "GetGiftTask 1\u6b63\u5728\u663e\u793a \u76ee\u524d\u793c\u7269 \u4e0e1\u663e\u793a\u7684\u4e0d\u76f8\u540c\uff0c2\u6b63\u5728\u663e\u793a \u5e76\u4e14\u5f53\u524d\u793c\u7269\u4e0e2\u4e00\u6837\uff0c\u52192\u7684\u793c\u7269\u6570++ sendGiftInfo = " + sendGiftInfo.getRoomId() + "giftAnimatorManager_2.getView().getAlpha() = " + giftManager2.getView().getAlpha());
                                }
                            } else if (giftManager2.getView().getAlpha() == 0.0F) {
                                giftManager2.showGift(sendGiftInfo);
                                shownInfo = giftQueueOne.poll();
                                LogUtil.d(TAG, "GetGiftTask 1\u6b63\u5728\u663e\u793a \u76ee\u524d\u793c\u7269 \u4e0e1\u663e\u793a\u7684\u4e0d\u76f8\u540c\uff0c2\u73b0\u5728\u6ca1\u6709\u663e\u793a\u52192\u76f4\u63a5\u663e\u793a\u5f53\u524d\u793c\u7269 sendGiftInfo = " + sendGiftInfo.getRoomId() + "giftAnimatorManager_2.getView().getAlpha() = " + giftManager2.getView().getAlpha());
                            }
                            if (shownInfo != null) {
                                onGiftDisplayed(shownInfo);
                            }
                            giftTaskCount++;
                            return;
                        }
                        // Reached only when slot 1 is not showing: extend slot 2 for the same
                        // gift, otherwise start in slot 1 if it is fully transparent.
                        if (display2) {
                            if (sendGiftInfo.equals(giftManager2.getView().getTag())) {
                                giftManager2.showGift(sendGiftInfo);
                                shownInfo = giftQueueOne.poll();
                                LogUtil.d(TAG, "GetGiftTask 2\u6b63\u5728\u663e\u793a \u76ee\u524d\u793c\u7269 \u4e0e2\u663e\u793a\u7684\u76f8\u540c\uff0c\u5219 ++ sendGiftInfo = " + sendGiftInfo.getRoomId() + "giftAnimatorManager_2.getView().getAlpha() = " + giftManager2.getView().getAlpha());
                            } else if (display1) {
                                if (sendGiftInfo.equals(giftManager1.getView().getTag())) {
                                    giftManager1.showGift(sendGiftInfo);
                                    shownInfo = giftQueueOne.poll();
                                    LogUtil.d(TAG, "GetGiftTask 2\u6b63\u5728\u663e\u793a 1\u6b63\u5728\u663e\u793a\uff0c\u5e76\u4e14\u5f53\u524d\u793c\u7269\u4e0e1\u4e00\u6837\uff0c\u52191\u7684\u793c\u7269\u6570++\uff0c sendGiftInfo = " + sendGiftInfo.getRoomId() + "giftAnimatorManager_1.getView().getAlpha() = " + giftManager1.getView().getAlpha());
                                }
                            } else if (giftManager1.getView().getAlpha() == 0.0F) {
                                giftManager1.showGift(sendGiftInfo);
                                shownInfo = giftQueueOne.poll();
                                LogUtil.d(TAG, "GetGiftTask 2\u6b63\u5728\u663e\u793a 1\u73b0\u5728\u6ca1\u6709\u663e\u793a\u5219\u76f4\u63a5\u663e\u793a\u5f53\u524d\u793c\u7269\uff0c sendGiftInfo = " + sendGiftInfo.getRoomId() + "giftAnimatorManager_1.getView().getAlpha() = " + giftManager1.getView().getAlpha());
                            }
                            if (shownInfo != null) {
                                onGiftDisplayed(shownInfo);
                            }
                            giftTaskCount++;
                            return;
                        }
                        // Reached with neither slot fully shown: the gift starts in slot 1 only if
                        // it is fully transparent, so a slot still fading keeps the gift queued.
                        if (!display1) {
                            if (display2) {
                                if (sendGiftInfo.equals(giftManager2.getView().getTag())) {
                                    giftManager2.showGift(sendGiftInfo);
                                    shownInfo = giftQueueOne.poll();
                                    LogUtil.d(TAG, "GetGiftTask //1\u6ca1\u6709\u663e\u793a 2\u6b63\u5728\u663e\u793a\uff0c\u76ee\u524d\u793c\u7269 \u4e0e2\u663e\u793a\u7684\u76f8\u540c\uff0c\u5219 ++  sendGiftInfo = " + sendGiftInfo.getRoomId() + "giftAnimatorManager_2.getView().getAlpha() = " + giftManager2.getView().getAlpha());
                                } else {
                                    giftManager1.showGift(sendGiftInfo);
                                    shownInfo = giftQueueOne.poll();
                                    LogUtil.d(TAG, "GetGiftTask //1\u6ca1\u6709\u663e\u793a 2\u6b63\u5728\u663e\u793a\uff0c\u76ee\u524d\u793c\u7269 \u4e0e2\u663e\u793a\u7684\u4e0d\u76f8\u540c\uff0c1\u663e\u793a\u5f53\u524d\u793c\u7269 sendGiftInfo = " + sendGiftInfo.getRoomId() + "giftAnimatorManager_1.getView().getAlpha() = " + giftManager1.getView().getAlpha());
                                }
                            } else if (giftManager1.getView().getAlpha() == 0.0F) {
                                giftManager1.showGift(sendGiftInfo);
                                shownInfo = giftQueueOne.poll();
                                LogUtil.d(TAG, "GetGiftTask //1\u6ca1\u6709\u663e\u793a 2\u672a\u663e\u793a\uff0c\u52191\u663e\u793a\u5f53\u524d\u793c\u7269 sendGiftInfo = " + sendGiftInfo.getRoomId() + "giftAnimatorManager_1.getView().getAlpha() = " + giftManager1.getView().getAlpha());
                            }
                            if (shownInfo != null) {
                                onGiftDisplayed(shownInfo);
                            }
                            return;
                        }
                        if (!display2) {
                            if (display1) {
                                if (sendGiftInfo.equals(giftManager1.getView().getTag())) {
                                    giftManager1.showGift(sendGiftInfo);
                                    shownInfo = giftQueueOne.poll();
                                    LogUtil.d(TAG, "GetGiftTask //2\u6ca1\u6709\u663e\u793a 1\u6b63\u5728\u663e\u793a\uff0c\u76ee\u524d\u793c\u7269 \u4e0e1\u663e\u793a\u7684\u76f8\u540c\uff0c\u5219 ++ sendGiftInfo = " + sendGiftInfo.getRoomId() + "giftAnimatorManager_1.getView().getAlpha() = " + giftManager1.getView().getAlpha());
                                } else if (giftManager2.getView().getAlpha() == 0.0F) {
                                    giftManager2.showGift(sendGiftInfo);
                                    shownInfo = giftQueueOne.poll();
                                    LogUtil.d(TAG, "GetGiftTask //2\u6ca1\u6709\u663e\u793a 1\u6b63\u5728\u663e\u793a\uff0c\u5982\u679c\u76ee\u524d\u793c\u7269 \u4e0e1\u663e\u793a\u7684\u4e0d\u76f8\u540c\uff0c2\u663e\u793a\u5f53\u524d\u793c\u7269 sendGiftInfo = " + sendGiftInfo.getRoomId() + "giftAnimatorManager_2.getView().getAlpha() = " + giftManager2.getView().getAlpha());
                                }
                            } else if (giftManager1.getView().getAlpha() == 0.0F) {
                                giftManager1.showGift(sendGiftInfo);
                                shownInfo = giftQueueOne.poll();
                                LogUtil.d(TAG, "GetGiftTask //2\u6ca1\u6709\u663e\u793a 1\u672a\u663e\u793a\uff0c\u52191\u663e\u793a\u5f53\u524d\u793c\u7269 sendGiftInfo = " + sendGiftInfo.getRoomId() + "giftAnimatorManager_1.getView().getAlpha() = " + giftManager1.getView().getAlpha());
                            }
                            if (shownInfo != null) {
                                onGiftDisplayed(shownInfo);
                            }
                        }
                    }
                }
            });
        }

        private void onGiftDisplayed(CustomMessageInfo info) {
        }
    }

    /**
     * Handles the app's level-up broadcast; type 2 updates the current user's level in the online
     * row.
     */
    private class UserLevelUpReceiver extends BroadcastReceiver {
        private void handleUpgrade(UpgradeNotice data) {
            if (data != null) {
                if (App.userInfo != null) {
                    updateRankPosition(App.userInfo.getUid(), data.getLevel());
                }
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getIntExtra("user_level_up", 0);
            int upgradeType = intent.getIntExtra("user_level_type", -1);
            UpgradeNotice levelData = (UpgradeNotice) intent.getParcelableExtra("user_level_bean");
            if (upgradeType == 2) {
                handleUpgrade(levelData);
            } else if (upgradeType == 6) {
                handleOtherUpgrade(levelData);
            }
        }

        private void handleOtherUpgrade(UpgradeNotice data) {
        }
    }

    /**
     * Ticks the event countdown on the Timer's thread. Type 1 subtracts 60 per run and, once under
     * one day, cancels itself and starts a per-second task; type 2 subtracts 1. Example: 86430 s
     * becomes 86370 on the first minute tick, which is under 86400, so it switches.
     */
    private class CountdownTask extends TimerTask {
        private final int type;

        public CountdownTask(int type) {
            this.type = type;
        }

        @Override
        public void run() {
            if (isDetached()) {
                cancel();
            }
            if (type == 1) {
                eventCountdownSeconds = eventCountdownSeconds - 60;
                if (eventCountdownSeconds < 3600 * 24) {
                    cancel();
                    startCountdownTimer();
                    return;
                }
            } else if (type == 2) {
                eventCountdownSeconds -= 1;
            }
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The label is set through uiHandler because this task runs on the Timer's
                    // thread.
                    halloweenScore.setText(formatTime(eventCountdownSeconds));
                }
            });
        }
    }
}
