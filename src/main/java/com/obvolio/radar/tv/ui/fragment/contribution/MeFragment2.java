/*
 * Shows the signed-in user's profile tab and routes taps on its rows to other screens. A profile
 * request goes out through RoomManager on start, when the tab is unhidden and after two activity
 * results. Its reply comes back as a handler message that binds the views and stores the profile
 * in App.userInfo and preferences. When offline at view creation, a cached JSON copy from
 * preferences is bound instead. A switch API call shows or hides the mission row, and the pearl
 * row goes through CashOutPresenter, which reports back through the CashOutView methods. A
 * preferences listener hides the partner-code row, and showPanel/hidePanel slide the whole view
 * horizontally.
 */
package com.obvolio.radar.tv.ui.fragment.contribution;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.EnvSwitcher;
import com.obvolio.radar.tv.data.cache.NetworkManager;
import com.obvolio.radar.tv.api.network.NetworkUtils;
import com.obvolio.radar.tv.bean.CheckCashOutResponse;
import com.obvolio.radar.tv.bean.SwitchStateResponse;
import com.obvolio.radar.tv.config.PreferenceKeys;
import com.obvolio.radar.tv.flow.FlowPageActivity;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.partner.ui.activity.MemberListActivity;
import com.obvolio.radar.tv.presenter.account.CashOutPresenter;
import com.obvolio.radar.tv.verify.view.CashOutView;
import com.obvolio.radar.tv.service.bean.PartnerCodeInfo;
import com.obvolio.radar.tv.service.format.UserInfoViews;
import com.obvolio.radar.tv.service.request.RoomManager;
import com.obvolio.radar.tv.service.parser4.UserInfoParser;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.service.userinfo.data.UserInfoData;
import com.obvolio.radar.tv.ui.activity.H5Activity;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.RankActivity;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.ui.activity.login.LoginActivity;
import com.obvolio.radar.tv.ui.activity.me.AccountSettingActivity;
import com.obvolio.radar.tv.ui.activity.me.ExpActivity;
import com.obvolio.radar.tv.ui.activity.me.FavoritesActivity;
import com.obvolio.radar.tv.ui.activity.me.FollowersActivity;
import com.obvolio.radar.tv.ui.activity.me.RechargeStarCoinActivity;
import com.obvolio.radar.tv.ui.activity.me.RecordsActivity;
import com.obvolio.radar.tv.ui.activity.me.SettingActivity;
import com.obvolio.radar.tv.ui.activity.partner.PartnerCodeActivity;
import com.obvolio.radar.tv.ui.fragment.BaseFragment;
import com.obvolio.radar.tv.ui.handler.BaseHandler;
import com.obvolio.radar.tv.util.CoinFormatter;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.SubscriptionHub;
import com.obvolio.radar.tv.util.TextFormatter;
import com.obvolio.radar.tv.util.ToastUtil;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;
import com.obvolio.radar.tv.util.rx.RxHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import rx.Subscription;

/**
 * Acts as its own click listener, as the cash-out view for pearlController and as a listener on
 * the "params" preferences file; all three feed the same view fields set up in initViews.
 */
public class MeFragment2 extends BaseFragment implements View.OnClickListener, CashOutView, SharedPreferences.OnSharedPreferenceChangeListener {

    private ImageView editProfileButton;
    private CircleImageView avatarView;
    private ProgressBar progressBar;
    private TextView useNameView;
    private TextView nickNameView;
    private ImageView authorizedIcon;
    private TextView likesView;
    private TextView followersView;
    private TextView favoritesView;
    private TextView starCoinView;
    private TextView pearlView;
    private TextView tipsView;
    private View levelView;
    private View securityCenterView;
    private View settingsView;
    private View nameRoot;
    private View headClick;
    private String addNameHint;
    private LinearLayout missionLayout;
    private ImageView redDot;
    private Context context;

    /**
     * Created in onCreate with the handler below, so its replies arrive as handler messages;
     * destroyed in onDestroy.
     */
    private RoomManager userInfoController;
    /**
     * Last profile bound to the views; null until the first bind, so click branches either check
     * it or pass it on as is.
     */
    private UserInfoBean userInfo;
    /**
     * Presenter that answers through onCheckCashOutSuccess, setLoading and showCashOutError; its
     * subscriptions are dropped in onDestroyView.
     */
    private CashOutPresenter pearlController;
    /**
     * In-flight switch request; replaced on each onStart and cancelled in onDestroyView, because
     * its callback touches missionLayout.
     */
    private Subscription switchSubscription;

    /**
     * Set at the start of showPanel/hidePanel, not when the animation ends.
     */
    private boolean panelShown = false;
    private boolean loggedIn = true;

    private View partnerCodeItem;
    private View partnerProgramItem;
    private View partnerProgramLine;
    private View partnerCodeLine;
    /**
     * The "params" preferences file; registered in onCreate and unregistered in onDestroy, so
     * changes are heard for the fragment's whole life, even without a view.
     */
    private SharedPreferences prefs;
    /**
     * Read once in onCreate; keys the red-dot flag, the partner-code flag and the cached profile
     * JSON.
     */
    private String uid;

    public boolean isPanelShown() {
        return panelShown;
    }

    private LinearLayout contributionLayout;

    public void setPanelShown(boolean panelShown) {
        this.panelShown = panelShown;
    }

    /**
     * Copied from each bound profile and passed to the recharge screen as "total_coin"; 0 until a
     * profile is bound.
     */
    private int coinBalance;

    private ObvoLioApi api;

    /**
     * Built during field initialization, before the fragment is attached, so getActivity() is null
     * here and the real context is set in onAttach. Every message hides the progress bar first;
     * 114 shows a timeout toast, 342 carries a profile result, 100000 clears the tips and -342
     * does nothing.
     */
    private BaseHandler handler = new BaseHandler(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressBar.setVisibility(View.GONE);
            switch (msg.what) {
                case 114:
                    ToastUtil.show(MeFragment2.this.getActivity(), MeFragment2.this.getString(R.string.network_time_out));
                    break;
                case 342:
                    if (msg.obj instanceof UserInfoData && msg.obj != null) {
                        UserInfoData data = (UserInfoData) msg.obj;

                        UserInfoBean loaded = data.getUserInfo();

                        // Only a successful state with a non-null bean changes anything; any other
                        // reply leaves the views showing what they had.
                        if (data.getState() && loaded != null) {
                            userInfo = loaded;
                            bindUserInfo(userInfo);
                            // App.userInfo is the shared copy that onResume rebinds from and
                            // refreshUserInfo falls back to for its uid.
                            App.userInfo = userInfo;
                            LogUtil.debug("debug_log", "TabMeFragment -->用户头像 = " + App.userInfo.getUserimg());
                            PrefsUtil.put(App.getAppContext(), "privacy_distance", userInfo.getLbsPrivacy());
                            PrefsUtil.put(App.getAppContext(), "user_image_url", userInfo.getUserimg());

                            // Posted after the image URL is written to preferences, so subscribers
                            // to this event key can read the new value.
                            SubscriptionHub.getInstance().post("event_change_main_user_image", true);
                        }
                    }
                    break;
                case 100000:
                    hideTips();
                    break;
                case -342:
                    break;
            }
        }
    };

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Code 100 comes from onCheckCashOutSuccess and 1092 from the mission page; returning from
     * either reloads the profile.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 || requestCode == 1092)
            refreshUserInfo();
    }

    /**
     * The handler was created without a context, so it gets one here before any request can
     * answer.
     */
    public void onAttach(Context activity) {
        super.onAttach(activity);
        LogUtil.debug("debug_log", "TabMeFragment-->onAttach context=" + activity);
        context = activity;
        handler.setContext(activity);
    }

    /**
     * Dispatches by view id; most branches that open a screen also call notifyMainActivity
     * afterwards.
     */
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.layout_contribution:
            openRecords();
            break;

        case R.id.me_follower: {
            Intent intent = newIntentFor(FollowersActivity.class);
            startActivity(intent);
            notifyMainActivity();
            break;
        }

        case R.id.me_favorites: {
            Intent intent = newIntentFor(FavoritesActivity.class);
            startActivity(intent);
            notifyMainActivity();
            break;
        }

        case R.id.me_mission:
            // The URL is the base URL with every "user" replaced by "www", then
            // "activity/?actId=userTask", then "&token=…"; the log line runs before the token is
            // appended, so the logged text has no token.
            String token = PrefsUtil.getString(getContext(), "token");
            StringBuilder s = new StringBuilder(NetworkManager.baseUrl.replace("user", "www"));
            s.append("activity/?actId=userTask");
            LogUtil.debug("TabMeFragment", "onClick: " + s.toString());
            s.append("&token=").append(token);
            // Request code 1092 makes onActivityResult refresh the profile when this page returns.
            H5Activity.startForResult(this, 1092, 1, "Weekly Checklist", s.toString());
            notifyMainActivity();
            break;

        case R.id.me_star_coin: {
            Intent intent = newIntentFor(RechargeStarCoinActivity.class);
            intent.putExtra("total_coin", coinBalance);
            startActivity(intent);
            notifyMainActivity();
            break;
        }
        case R.id.me_level:
            Intent intent4 = newIntentFor(ExpActivity.class);
            // Passes whatever profile is bound, which is null if none has loaded yet.
            intent4.putExtra("user_info", userInfo);
            startActivity(intent4);
            notifyMainActivity();
            break;

        case R.id.me_top_rankings: {
            Intent intent = newIntentFor(RankActivity.class);
            startActivity(intent);
            notifyMainActivity();
            break;
        }

        case R.id.me_pearl: {
            openPearlPage();
            break;
        }

        case R.id.me_security_center: {
            // The security center opens only once a profile has been bound, since the intent needs
            // its uid.
            if (userInfo != null) {
                Intent intent = AccountSettingActivity.createIntent(getActivity(), userInfo.getUid());
                startActivity(intent);
                notifyMainActivity();
            }
            break;
        }

        case R.id.me_settings: {
            Intent intent = new Intent(getActivity(), SettingActivity.class);
            EnvSwitcher.getEnvironment(getActivity());
            startActivity(intent);
            notifyMainActivity();
            break;
        }

        case R.id.me_flow_item: {
            openFlowPage();
            notifyMainActivity();
            break;
        }

        case R.id.me_nick_name:
            // An empty nickname opens the profile screen with 2, anything else with 1; a null
            // userInfo falls to the else branch and passes null.
            if (userInfo != null && TextUtils.isEmpty(userInfo.getNickname())) {
                //修改昵称
                ViewProfileActivity.startWithUserInfo(getContext(), 2, userInfo);
            } else {
                ViewProfileActivity.startWithUserInfo(getContext(), 1, userInfo);
            }
            notifyMainActivity();
            break;

        case R.id.me_name_root:
        case R.id.me_use_name:
        case R.id.me_head_click: {
            ViewProfileActivity.startWithUserInfo(getContext(), 1, userInfo);
            notifyMainActivity();
            break;
        }

        case R.id.me_home_edit_profile: {
            ViewProfileActivity.startWithUserInfo(getContext(), 2, userInfo);
            // A per-uid flag, so initViews keeps the red dot hidden on later view creations for
            // this user.
            PrefsUtil.put(App.getAppContext(), "me_home_red_dot_" + uid, true);
            redDot.setVisibility(View.GONE);
            break;
        }

        // The likes row has a listener but this branch does nothing.
        case R.id.me_likes:
            break;

        case R.id.blank_view: {
            // A tap outside the content slides the panel out.
            hidePanel(null);
            break;
        }

        case R.id.me_partner_program: {
            Intent intent = new Intent(getContext(), MemberListActivity.class);
            startActivity(intent);
            notifyMainActivity();
            break;
        }

        case R.id.me_partner_code: {
            PartnerCodeActivity.start(getActivity());
            notifyMainActivity();
            break;
        }
        }
    }

    /**
     * Sets MainActivity's static flag only when the host activity is a MainActivity; it is a no-op
     * for other hosts or when detached.
     */
    private void notifyMainActivity() {
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            MainActivity.setOpenedSubPage(true);
        }
    }

    /**
     * uid is read here, before onCreateView, because initViews already uses it for the red-dot
     * key. The controller gets the application context so it does not hold the activity.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfoController = new RoomManager(getActivity().getApplicationContext(), handler);
        pearlController = new CashOutPresenter(this);
        LogUtil.info("debug_log", "TabMeFragment-->onCreate()  new  UserInfoController=" + userInfoController);
        uid = PrefsUtil.getString(App.getAppContext(), "uid");
        prefs = App.getAppContext().getSharedPreferences("params", Context.MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(this);
        addNameHint = getActivity().getString(R.string.me_button_addname);
        api = ObvoLioApi.ApiClient.getService();
    }

    /**
     * initViews must run first because bindClickListeners dereferences the fields it fills.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_me_home, container, false);
        initViews(rootView);
        bindClickListeners();
        return rootView;
    }

    public void onDestroy() {
        super.onDestroy();
        LogUtil.info("debug_log", "TabMeFragment--> controller.destroy()");
        userInfoController.destroy();
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Both subscriptions are cancelled with the view because their callbacks write to views that
     * no longer exist.
     */
    public void onDestroyView() {
        super.onDestroyView();
        pearlController.unsubscribeAll();
        if (switchSubscription != null) {
            switchSubscription.unsubscribe();
        }
    }

    /**
     * Reloads the profile each time the tab is shown again.
     */
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshUserInfo();
        }
    }

    /**
     * Rebinds the shared App.userInfo at once, without waiting for the network reply. It also
     * hides the partner-code row if this user's flag is already set.
     */
    public void onResume() {
        super.onResume();
        LogUtil.debug("debug_log", "TabMeFragment--> onResume()");
        if (App.userInfo != null) {
            bindUserInfo(App.userInfo);
        }
        if (PrefsUtil.getBoolean(App.getAppContext(), PreferenceKeys.partnerCodeUseKeyPrefix + uid)) {
            setPartnerCodeVisibility(View.GONE);
        }
    }

    /**
     * Reacts only to this user's partner-code key turning true; posting to partnerCodeItem runs
     * the hide on the UI thread after the current message.
     */
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, final String key) {
        if (key.equals(PreferenceKeys.partnerCodeUseKeyPrefix + uid)) {
            final boolean useCode = sharedPreferences.getBoolean(key, false);
            LogUtil.debug("debug_log", "TabMeFragment-->useCode = " + useCode);
            if (useCode) {
                partnerCodeItem.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.debug("debug_log", "TabMeFragment--> 更新使用PartnerCodeView不可见");
                        setPartnerCodeVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * Every start fetches the profile and the switch state again.
     */
    public void onStart() {
        super.onStart();
        LogUtil.debug("debug_log", "TabMeFragment--> onStart()-->UserInfoControl  loadData()");
        refreshUserInfo();
        loadSwitchState();
    }

    /**
     * With no network, binds the cached profile; the online path is the refresh from onStart.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!NetworkUtils.isNetworkAvailable(App.getAppContext())) {
            loadCachedUserInfo();
        }
    }

    /**
     * Registers the fragment as listener for the fields found in initViews; the remaining rows get
     * their listeners inside initViews itself.
     */
    private void bindClickListeners() {
        editProfileButton.setOnClickListener(this);
        missionLayout.setOnClickListener(this);
        levelView.setOnClickListener(this);
        securityCenterView.setOnClickListener(this);
        settingsView.setOnClickListener(this);
        contributionLayout.setOnClickListener(this);
        useNameView.setOnClickListener(this);
        nickNameView.setOnClickListener(this);
        nameRoot.setOnClickListener(this);
        headClick.setOnClickListener(this);
    }

    /**
     * Looks up every view the fragment writes to. The red dot stays visible until the per-uid flag
     * is set by tapping edit profile.
     */
    private void initViews(View rootView) {
        editProfileButton = (ImageView) rootView.findViewById(R.id.me_home_edit_profile);
        TextView topContributorsView = (TextView) rootView.findViewById(R.id.me_home_top_contributors);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar_tab_me);
        nameRoot = rootView.findViewById(R.id.me_name_root);
        headClick = rootView.findViewById(R.id.me_head_click);
        useNameView = (TextView) rootView.findViewById(R.id.me_use_name);
        nickNameView = (TextView) rootView.findViewById(R.id.me_nick_name);
        authorizedIcon = (ImageView) rootView.findViewById(R.id.me_home_authorized_iv);
        avatarView = (CircleImageView) rootView.findViewById(R.id.circle_iv_head_portrait);
        contributionLayout = (LinearLayout) rootView.findViewById(R.id.layout_contribution);
        likesView = (TextView) rootView.findViewById(R.id.me_header_likes);
        followersView = (TextView) rootView.findViewById(R.id.me_header_followers);
        favoritesView = (TextView) rootView.findViewById(R.id.me_header_favorites);
        starCoinView = (TextView) rootView.findViewById(R.id.me_header_star_coin);
        pearlView = (TextView) rootView.findViewById(R.id.me_header_pearl);
        tipsView = (TextView) rootView.findViewById(R.id.tab_me_tips);
        levelView = rootView.findViewById(R.id.me_level);
        securityCenterView = rootView.findViewById(R.id.me_security_center);
        settingsView = rootView.findViewById(R.id.me_settings);
        missionLayout = (LinearLayout) rootView.findViewById(R.id.me_mission);
        redDot = (ImageView) rootView.findViewById(R.id.me_home_red_dot);
        if (PrefsUtil.getBoolean(App.getAppContext(), "me_home_red_dot_" + uid)) {
            redDot.setVisibility(View.GONE);
        } else {
            redDot.setVisibility(View.VISIBLE);
        }

        partnerProgramItem = rootView.findViewById(R.id.me_partner_program);
        partnerCodeItem = rootView.findViewById(R.id.me_partner_code);
        partnerProgramLine = rootView.findViewById(R.id.partner_program_line);
        partnerCodeLine = rootView.findViewById(R.id.partner_code_line);

        rootView.findViewById(R.id.me_likes).setOnClickListener(this);
        rootView.findViewById(R.id.me_follower).setOnClickListener(this);
        rootView.findViewById(R.id.me_favorites).setOnClickListener(this);
        rootView.findViewById(R.id.me_star_coin).setOnClickListener(this);
        rootView.findViewById(R.id.me_pearl).setOnClickListener(this);
        rootView.findViewById(R.id.me_flow_item).setOnClickListener(this);
        partnerProgramItem.setOnClickListener(this);
        partnerCodeItem.setOnClickListener(this);
        rootView.findViewById(R.id.blank_view).setOnClickListener(this);
        rootView.findViewById(R.id.me_top_rankings).setOnClickListener(this);
    }

    /**
     * Slides the view from one width to the left into place over 300 ms; for a width of 480 px,
     * translationX animates from -480 to 0. The width is read now, so an unmeasured view gives 0
     * and no visible slide.
     */
    public void showPanel(View v) {
        panelShown = true;
        getView().setVisibility(View.VISIBLE);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(getView(), "translationX", -getView().getWidth(), 0);
        objectAnimator.setDuration(300);
        objectAnimator.start();
    }

    /**
     * The view is set to GONE only in onAnimationEnd, so it stays visible while sliding out.
     * Adding the listener after start() still works, because the end is reported on a later frame.
     */
    public void hidePanel(View v) {
        // Hide panel animation.
        panelShown = false;

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(getView(), "translationX", 0, -getView().getWidth());
        objectAnimator.setDuration(300);
        objectAnimator.start();
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                getView().setVisibility(View.GONE);
            }
        });
    }

    /**
     * Parses the JSON stored under "user_info_json_" plus uid and accepts it only when its uid
     * matches the current "uid" preference; otherwise the supplier yields null. The subscriber
     * binds only non-null beans, so a missing or mismatched cache leaves the views unchanged.
     */
    private void loadCachedUserInfo() {
        RxHelper.fromSupplier(new RxHelper.Supplier<UserInfoBean>() {
            @Override
            public UserInfoBean get() throws Exception {
                String cachedUserInfo = PrefsUtil.getString(App.getAppContext(), "user_info_json_" + uid);
                UserInfoBean userInfoBean = UserInfoParser.parseUserInfo(cachedUserInfo);
                String cachedUid = PrefsUtil.getString(App.getAppContext(), "uid");
                if (userInfoBean != null && cachedUid.equals(userInfoBean.getUid())) {
                    return userInfoBean;
                }
                return null;
            }
        }).compose(SchedulerTransformer.create())
                .subscribe(new DefaultSubscriber<UserInfoBean>() {
                    @Override
                    public void onNext(UserInfoBean bean) {
                        if (bean != null) {
                            bindUserInfo(bean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Checks for null because tipsView exists only after onCreateView, while handler messages can
     * arrive earlier.
     */
    private void hideTips() {
        if (tipsView != null) {
            tipsView.setText("");
            tipsView.setVisibility(View.GONE);
        }
    }

    /**
     * Prefers the uid stored in preferences and falls back to the uid of App.userInfo; with
     * neither, no request is sent. The reply arrives as handler message 342.
     */
    private void refreshUserInfo() {
        String nUid = PrefsUtil.getString(getActivity(), "uid");
        if (!TextUtils.isEmpty(nUid)) {
            userInfoController.queryUserInfoWithType(nUid, 1, 1);
        } else {
            UserInfoBean userInfoBean = App.userInfo;
            if (null != userInfoBean) {
                String uid = userInfoBean.getUid();
                userInfoController.queryUserInfoWithType(uid, 1, 1);
            }
        }
    }

    /**
     * Needs a bound profile; the uid is turned into a string by concatenation, and its image,
     * name, signature and streamer level go along as extras.
     */
    private void openFlowPage() {
        if (userInfo != null) {
            String userId = "" + userInfo.getUid();
            Intent intent = FlowPageActivity.newIntent(context, userId);
            FlowPageActivity.putUserExtras(intent, userInfo.getUserimg(), userInfo.getName(), userInfo.getSignature(), userInfo.getStreamerLvl());
            startActivity(intent);
        }
    }

    /**
     * An invite value of exactly 1 shows the partner-code row; a present codeInfo shows the
     * partner-program row and stores its help and share URLs in preferences for other screens.
     */
    private void updatePartnerVisibility(UserInfoBean userInfo) {
        if (userInfo.getInvite() == 1) {
            setPartnerCodeVisibility(View.VISIBLE);
        } else {
            setPartnerCodeVisibility(View.GONE);
        }
        PartnerCodeInfo codeInfo = userInfo.getCodeInfo();
        if (codeInfo != null) {
            setPartnerProgramVisibility(View.VISIBLE);
            String ruleUrl = codeInfo.getHelpUrl();
            PrefsUtil.put(App.getAppContext(), "partner_help_url", ruleUrl);
            String shareUrl = codeInfo.getShareUrl();
            PrefsUtil.put(App.getAppContext(), "partner_share_url", shareUrl);
        } else {
            setPartnerProgramVisibility(View.GONE);
        }
    }

    /**
     * The row and its divider line always change together, so no stray line is left behind.
     */
    private void setPartnerCodeVisibility(int visibility) {
        partnerCodeItem.setVisibility(visibility);
        partnerCodeLine.setVisibility(visibility);
    }

    private void setPartnerProgramVisibility(int visibility) {
        partnerProgramItem.setVisibility(visibility);
        partnerProgramLine.setVisibility(visibility);
    }

    /**
     * Reads uid fresh from preferences rather than using the field set in onCreate.
     */
    private void openRecords() {
        String uid = PrefsUtil.getString(getActivity(), "uid");
        RecordsActivity.launch(getActivity(), uid, true, 4);
    }

    /**
     * The presenter's result arrives later through onCheckCashOutSuccess or showCashOutError, and
     * it drives the progress bar through setLoading.
     */
    private void openPearlPage() {
        pearlController.checkCashOut();
    }

    /**
     * Sends the user to the login screen instead of the requested screen when loggedIn is false.
     */
    private Intent newIntentFor(Class<?> clazz) {
        return loggedIn
                ? new Intent(getActivity(), clazz)
                : new Intent(getActivity(), LoginActivity.class);
    }

    /**
     * Opens the returned URL with whatever app handles ACTION_VIEW, using request code 100 so the
     * profile is reloaded when it returns.
     */
    @Override
    public void onCheckCashOutSuccess(CheckCashOutResponse response) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(response.getData().getUrl());
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(intent, 100);
    }

    @Override
    public void setLoading(boolean isLoading) {
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    /**
     * Binds only while loggedIn and with a non-null profile, and makes it the current userInfo.
     * Counts go through formatCount as floats and coins through CoinFormatter. The avatar load and
     * the partner rows depend on getActivity(), so a bind while detached updates the text but not
     * those.
     */
    private void bindUserInfo(UserInfoBean userInfo) {
        if (loggedIn && userInfo != null) {
            this.userInfo = userInfo;
            useNameView.setText(userInfo.getName());
            UserInfoViews.setNickName(userInfo.getNickname(), nickNameView, addNameHint);
            if (TextUtils.isEmpty(userInfo.getNickname())) {
                // An empty nickname gets a highlighted background around the add-name hint; a set
                // nickname has its background removed.
                nickNameView.setBackgroundResource(R.drawable.bg_me_home_nick_name);
            } else {
                nickNameView.setBackground(null);
            }
            authorizedIcon.setVisibility(userInfo.getIs_real() == 1 ? View.VISIBLE : View.GONE);
            likesView.setText(TextFormatter.formatCount((float) userInfo.getLike()));
            followersView.setText(TextFormatter.formatCount((float) userInfo.getFollower()));
            favoritesView.setText(TextFormatter.formatCount((float) userInfo.getFavorites()));
            coinBalance = userInfo.getCoin();
            starCoinView.setText(CoinFormatter.format(userInfo.getCoin()));
            pearlView.setText(CoinFormatter.format(userInfo.getCurrentBuck()));
            String pic = userInfo.getUserimg();
            if (getActivity() != null) {
                DrawableRequestBuilder<String> builder = Glide.with(getActivity())
                        .load(pic);
                // SOURCE caches the original downloaded image rather than resized copies.
                builder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                builder.dontAnimate();
                builder.placeholder(R.drawable.icon_user_round_default);
                builder.into(avatarView);
                updatePartnerVisibility(userInfo);
            }
        }
    }

    /**
     * Cancels any earlier request before starting a new one, so only the latest reply updates the
     * row.
     */
    private void loadSwitchState() {
        if (switchSubscription != null) {
            switchSubscription.unsubscribe();
        }
        switchSubscription = api.getSwitch("getSwitch", "")
                .compose(SchedulerTransformer.create())
                .subscribe(new DefaultSubscriber<SwitchStateResponse>() {
                    @Override
                    public void onNext(SwitchStateResponse response) {
                        // An unsuccessful response leaves the mission row as it was. Otherwise
                        // only a "mission" entry whose value is "1" shows the row, and a missing
                        // entry or any other value hides it.
                        if (response.isSuccessful()) {
                            SwitchStateResponse.SwitchState state = response.getData().get("mission");
                            LogUtil.debug("TabMeFragment", "getSwitch onNext: " + (state != null ? state.getValue() : ""));
                            if (state != null && "1".equals(state.getValue())) {
                                missionLayout.setVisibility(View.VISIBLE);
                            } else {
                                missionLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    /**
     * Shows the presenter's error text as a toast.
     */
    @Override
    public void showCashOutError(String s) {
        ToastUtil2.show(getContext(), s);
    }
}
