/*
 * Shows one user's profile as a floating card dialog: a swipeable photo pager, counters, badges
 * and action buttons for chatting, mentioning, following or muting, reporting and blocking.
 * onCreate reads the bean and mode flags from the arguments, onViewCreated looks up the views and
 * binds them, and bindUserInfo fills them again on every onStart and whenever messageHandler
 * receives fresh user data. The fields type and iconType, fixed at creation, choose which buttons
 * are visible and what each click does. Block, mute and report run asynchronously through
 * RelationshipService, ImUtil and NetworkManager, and their results come back as toasts and
 * MiniCardListener callbacks to the host activity.
 */
package com.obvolio.radar.tv.ui.fragment.miniprofile;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fangxu.library.DragContainer;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.battle.BattleViewModel;
import com.obvolio.radar.tv.bean.RelationResponse;
import com.obvolio.radar.tv.bean.ReportResponseInfo;
import com.obvolio.radar.tv.data.cache.NetworkManager;
import com.obvolio.radar.tv.flow.bean.bus.MessagePoster;
import com.obvolio.radar.tv.flow.bean.bus.Unfollow;
import com.obvolio.radar.tv.flow.cache.FlowPostRepository;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.service.bean.ContributionBean;
import com.obvolio.radar.tv.service.bean.UserInfoWyd;
import com.obvolio.radar.tv.service.format.UserInfoViews;
import com.obvolio.radar.tv.service.relation.impl.RelationshipService;
import com.obvolio.radar.tv.service.relation.model.RelationInfo;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.service.userinfo.data.UserInfoData;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.ui.activity.me.FavoritesActivity;
import com.obvolio.radar.tv.ui.activity.me.FollowersActivity;
import com.obvolio.radar.tv.ui.activity.me.RecordsActivity;
import com.obvolio.radar.tv.ui.activity.room.RoomControlView;
import com.obvolio.radar.tv.ui.activity.room.RoomStateView;
import com.obvolio.radar.tv.ui.fragment.pullstream.MiniCardFragment;
import com.obvolio.radar.tv.ui.image.UserIconBinder;
import com.obvolio.radar.tv.ui.view.BadgeDrawable;
import com.obvolio.radar.tv.ui.view.CirclePageIndicator;
import com.obvolio.radar.tv.ui.view.ContributorsView;
import com.obvolio.radar.tv.ui.view.LoadDetail;
import com.obvolio.radar.tv.ui.view.MiniCardFollowAndFavoritesView;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.ScreenUtil;
import com.obvolio.radar.tv.util.SubscriptionHub;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.TextFormatter;
import com.obvolio.radar.tv.util.ToastUtil;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.constellation.Constellation;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.obvolio.radar.tv.util.im.Relationship;
import com.obvolio.radar.tv.util.promotion.PromotionManager;
import com.obvolio.radar.tv.util.rx.RxHelper;
import com.obvolio.radar.tv.widget.MinicardSwipeBackLayout;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;
import rx.functions.Action1;

/**
 * Also serves as the pager's page-change listener, so the current page can gate the
 * drag-to-profile gesture.
 */
public class MiniCardDialogFragment extends DialogFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ImageView authorizedIcon;
    private LoadDetail loadDetailView;
    /**
     * The adapter holds this same list instance, so bindUserInfo refills it in place and calls
     * notifyDataSetChanged instead of building a new adapter.
     */
    private List<String> userImageList = new ArrayList<>();
    private ViewPager viewPager;
    private ImageView closeIcon;
    /**
     * Read from the "type" argument. Values 1 to 3 choose a button-visibility rule, and 1 to 4
     * choose what the follow icon does; any other value leaves those untouched.
     */
    private int type;

    private ImageView atUserIcon;
    private ImageView followIcon;
    private MiniCardFollowAndFavoritesView likesView;
    private MiniCardFollowAndFavoritesView followsView;
    private MiniCardFollowAndFavoritesView favoritesView;
    private ImageView messageIcon;
    private ContributorsView contributorsView;
    private LinearLayout contributionLayout;
    private ViewGroup followInfoLayout;
    private TextView eventTitleView;

    private ImageView consumeLevelIcon;
    private ImageView streamerLevelIcon;
    private TextView nickNameView;
    private TextView genderAgeView;
    private TextView constellationView;
    private TextView locationView;
    private TextView userNameView;
    private ImageView reportIcon;
    private View informationView;

    private MiniCardFragment.OnActionListener actionListener;

    private CirclePageIndicator pageIndicator;

    private TextView lidView;
    private View splitLine;

    private BattleViewModel liveViewModel;

    /**
     * Read from the "iconType" argument and defaults to 3 when absent. It picks the @ button's
     * icon and action, the chat route, and whether the report icon can show at all.
     */
    private int iconType;
    private View newIconView;

    private View liveLayout;
    private ImageView liveIcon;
    /**
     * Read from the "isLive" argument, false when absent; it controls the live badge row.
     */
    private boolean isLive;
    private View chatAndFollowLayout;
    private View contributorAndBtnView;
    private MiniCardListener listener;

    private DragContainer dragContainer;
    /**
     * Kept current by onPageSelected and compared with the last page index in the drag checker.
     */
    private int currentPage;

    /**
     * Counts onStart calls since onCreate. A value above zero means the dialog is being shown
     * again, not for the first time.
     */
    private int pageSwitchCount;

    private MinicardSwipeBackLayout swipeBackLayout;
    private View contentRootView;

    private Context context;
    private static final String TAG = "MiniCardDialogFragment";

    /**
     * Set in onDetach and cleared in onAttach; messageHandler checks it before binding user data
     * that arrives late.
     */
    private boolean isDetached = false;
    /**
     * Needs initViews to have run, because liveLayout is only assigned there.
     */
    public void setLiveVisible(boolean show){
        liveLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Stores only iconType, the bean and type. onCreate therefore reads uid, roomId and userId as
     * null and isLive as false for cards built this way.
     */
    public static MiniCardDialogFragment newInstance(int iconType, UserInfoBean userInfoBean, int type){
        Bundle bundle = new Bundle();
        bundle.putInt("iconType",iconType);
        bundle.putSerializable("userinfo",userInfoBean);
        bundle.putInt("type",type);
        MiniCardDialogFragment fragment = new MiniCardDialogFragment();
        fragment.setArguments(bundle);
        return  fragment;
    }
    private UserInfoBean userInfo;
    private String uid;
    private String roomId;
    private String userId;

    private boolean isFollowed;

    private RelationshipService chatPresenter;

    /**
     * The framework recreates fragments through a public no-argument constructor, so all state has
     * to come from arguments rather than from constructor parameters.
     */
    public MiniCardDialogFragment(){
        LogUtil.log("debug_log",TAG + "--> 空构造方法 ");
    }

    /**
     * Sets no arguments, so userInfo stays null and bindUserInfo returns early until
     * messageHandler delivers data.
     */
    public static MiniCardDialogFragment newInstance(){
        MiniCardDialogFragment fragment = new MiniCardDialogFragment();
        return  fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtil.log("debug_log",TAG + "--> onAttach() ");
        if(context instanceof MiniCardListener){
            this.listener = (MiniCardListener) context;
        }

        isDetached = false;
        this.context = context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LogUtil.log("debug_log",TAG + "--> onViewCreated() ");
        initViews();
        bindClickListeners();

        bindUserInfo(userInfo,uid);

    }

    /**
     * Looks up every view, configures the pager, the drag-to-profile footer, the
     * swipe-down-to-close layout and the live badge, and wires the live row's click handler.
     */
    private void initViews() {
        loadDetailView = (LoadDetail) getView().findViewById(R.id.mini_card_load_detail);
        authorizedIcon = (ImageView) getView().findViewById(R.id.authorized_iv_mini);
        reportIcon = (ImageView) getView().findViewById(R.id.mini_info_report);
        userNameView = (TextView) getView().findViewById(R.id.mini_info_user_name);
        nickNameView = (TextView) getView().findViewById(R.id.mini_card_nick_name);
        locationView = (TextView) getView().findViewById(R.id.mini_info_location);
        genderAgeView = (TextView) getView().findViewById(R.id.mini_card_gender_and_age);
        constellationView = (TextView) getView().findViewById(R.id.mini_card_constellation);
        eventTitleView = (TextView) getView().findViewById(R.id.mini_card_event_title);
        followInfoLayout = (ViewGroup) getView().findViewById(R.id.follow_info_layout);
        contributorAndBtnView = getView().findViewById(R.id.contributor_and_btn);
        chatAndFollowLayout= getView().findViewById(R.id.chat_and_follow_layout);
        splitLine = getView().findViewById(R.id.btn_split_line);
        likesView = (MiniCardFollowAndFavoritesView) getView().findViewById(R.id.mini_card_info_likes);
        followsView = (MiniCardFollowAndFavoritesView) getView().findViewById(R.id.mini_card_info_follows);
        favoritesView = (MiniCardFollowAndFavoritesView) getView().findViewById(R.id.mini_card_info_favorites);
        atUserIcon = (ImageView) getView().findViewById(R.id.mini_at_user);
        messageIcon = (ImageView) getView().findViewById(R.id.mini_message);
        followIcon = (ImageView) getView().findViewById(R.id.mini_follow);
        informationView = getView().findViewById(R.id.mini_card_information);

        lidView = (TextView) getView().findViewById(R.id.mini_card_lid);
        streamerLevelIcon = (ImageView) getView().findViewById(R.id.mini_card_streamer_level);
        consumeLevelIcon = (ImageView) getView().findViewById(R.id.mini_card_consume_level);

        // The labels are set once here; bindUserInfo only changes the upper, numeric text of these
        // views.
        likesView.setDownText(getString(R.string.profile_view_likes));
        followsView.setDownText(getString(R.string.profile_view_followers));
        favoritesView.setDownText(getString(R.string.profile_view_following));

        // The returned value is not used here.
        PromotionManager.isCachedSkinOn();

        contributionLayout = (LinearLayout) getView().findViewById(R.id.mini_layout_contribution);
        TextView contributorTitle = (TextView) getView().findViewById(R.id.mini_contributor_title);

        contributorsView = (ContributorsView) getView().findViewById(R.id.mini_contributors_view);
        closeIcon = (ImageView) getView().findViewById(R.id.mini_card_close);

        viewPager = (ViewPager)getView().findViewById(R.id.mini_card_view_pager);
        pageIndicator = (CirclePageIndicator)getView().findViewById(R.id.mini_circle_page_indicator);
        // Starts over the still-empty shared list; the images appear once bindUserInfo fills it.
        ImagePagerAdapter adapter = new ImagePagerAdapter(userImageList);
        viewPager.setAdapter(adapter);
        pageIndicator.setViewPager(viewPager);
        // Keeps one page on each side of the current one alive; pages further away go through
        // destroyItem.
        viewPager.setOffscreenPageLimit(1);
        // Posted so that the reset to the first page runs after the pager has been laid out.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(0);
            }
        });
        viewPager.addOnPageChangeListener(this);

        newIconView = getView().findViewById(R.id.icon_new);
        dragContainer = (DragContainer)getView().findViewById(R.id.mini_card_drag_container);
        // Builds the 17x17 arrow shown in the drag container's footer; 50f is the threshold handed
        // to the builder for the drag gesture.
        BadgeDrawable.Builder mBuilder = new BadgeDrawable.Builder(getContext(), android.R.color.transparent);
        mBuilder.setIcon(ContextCompat.getDrawable(getContext(), R.drawable.icon_arrow_left));
        mBuilder.setHeight(17f);
        mBuilder.setWidth(17f);
        mBuilder.setOffsetX(12f);
        mBuilder.setThreshold(50f);
        BadgeDrawable drawable = mBuilder.build();
        dragContainer.setFooterDrawer(drawable);
        // 只有翻到最后一张图片时才允许拖拽进入资料页
        dragContainer.setIDragChecker(new com.fangxu.library.IDragChecker() {
            @Override
            public boolean canDrag(View mTarget) {
                // Dragging is only allowed while the pager is on its last photo. With 3 photos
                // that means currentPage 2; with no photos the count minus one is -1, which never
                // matches, so dragging is never allowed.
                if (mTarget instanceof ViewPager) {
                    if (currentPage == viewPager.getAdapter().getCount() - 1) {
                        return true;
                    }
                }
                return false;
            }
        });

        // A completed drag opens the full profile, the same target as the load-detail jump.
        dragContainer.setDragListener(new com.fangxu.library.DragListener() {
            @Override
            public void onDragEvent() {
                openProfile();
            }
        });

        contentRootView = getView().findViewById(R.id.mini_content_root);

        // Pulling the card down from the bottom edge closes it through onFinish below.
        swipeBackLayout = (MinicardSwipeBackLayout)getView().findViewById(R.id.mini_card_swip_back_layout);
        swipeBackLayout.setDragEdge(MinicardSwipeBackLayout.DragEdge.BOTTOM);
        swipeBackLayout.setFinishFactor(0.2f);
        swipeBackLayout.setSwipeFraction(0.6f);
        // Both branches set the same flags, so iconType does not change the swipe behaviour.
        if(iconType == 3){
            swipeBackLayout.setEnablePullToBack(true);
            swipeBackLayout.setEnableFlingBack(false);
        }else {
            swipeBackLayout.setEnablePullToBack(true);
            swipeBackLayout.setEnableFlingBack(false);
        }
        swipeBackLayout.setOnSwipeBackListener(new MinicardSwipeBackLayout.OnSwipeBackListener() {
            @Override
            public void onFinish() {
                dismissCard();
            }

            @Override
            public void onViewPositionChanged(float fractionAnchor, float fractionScreen) {

            }
        });

        liveLayout = getView().findViewById(R.id.ll_live);
        // The live icon's background must be an AnimationDrawable, since it is cast and started
        // right after; onDetach casts it again to stop it.
        liveIcon = (ImageView) getView().findViewById(R.id.iv_live_icon);

        ((AnimationDrawable) liveIcon.getBackground()).start();

        // Applies the isLive argument now that liveLayout exists.
        setLiveVisible(isLive);

        // The uid must be all digits because it is parsed to an int; for example "12a" or an empty
        // uid returns without doing anything. A RoomControlView host leaves its current room
        // before the view model opens the streamer's room.
        liveLayout.setOnClickListener(view1 -> {
            if(userInfo == null|| TextUtils.isEmpty(userInfo.getUid()) || !TextUtils.isDigitsOnly(userInfo.getUid())){
                return;
            }
            if (getActivity() instanceof RoomControlView){
                RoomControlView roomControlView = (RoomControlView) getActivity();
                roomControlView.leaveRoom();
            }

            liveViewModel.openAnchorRoom(Integer.parseInt(userInfo.getUid()), getActivity());
        });
    }


    /**
     * Every view here goes to the single onClick switch; likesView gets no listener, so tapping
     * the likes counter does nothing.
     */
    private void bindClickListeners() {
        reportIcon.setOnClickListener(this);
        followsView.setOnClickListener(this);
        favoritesView.setOnClickListener(this);
        messageIcon.setOnClickListener(this);
        followIcon.setOnClickListener(this);
        atUserIcon.setOnClickListener(this);
        informationView.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        contributionLayout.setOnClickListener(this);

        loadDetailView.setJumpListener(new LoadDetail.JumpListener() {
            @Override
            public void onJump() {
                openProfile();
            }
        });

    }

    /**
     * Passes source code 3 and the current bean, which bindUserInfo may have replaced with
     * refreshed data.
     */
    private void openProfile(){
        ViewProfileActivity.startWithUserInfo(getActivity(), 3, userInfo);
    }

    /**
     * Each page is a fresh full-size ImageView loaded by Glide. The view itself is the key
     * returned from instantiateItem, which is why isViewFromObject compares by identity.
     */
    public class ImagePagerAdapter extends androidx.viewpager.widget.PagerAdapter{

        private List<String> images;

        public ImagePagerAdapter(List<String> images){
            LogUtil.log("debug_log",TAG + " --> ImagePagerAdapter构造方法"  );
            this.images = images;
        }


        @Override
        public int getCount() {
            // A null list counts as zero pages rather than failing.
            return images == null ? 0 : images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LogUtil.log("debug_log",TAG + " --> instantiateItem()");
            ImageView iv = new ImageView(getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setLayoutParams(layoutParams);
            container.addView(iv);
            // Caches the downloaded source on disk but skips the memory cache for these photos.
            DrawableRequestBuilder<String> builder = Glide.with(getContext()).load(images.get(position));
            builder.diskCacheStrategy(DiskCacheStrategy.SOURCE).skipMemoryCache(true);

            builder.into(iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added, keeping only the offscreen-limit
            // pages attached.
            container.removeView((View)object);
        }
    }

    /**
     * Public and null-checked, so callers may invoke it before the views exist or from async
     * callbacks.
     */
    public void setFollowIcon(boolean follow){
        if(followIcon != null){
            if(follow){
                followIcon.setImageResource(R.drawable.icon_mini_follow);
            }else{
                followIcon.setImageResource(R.drawable.icon_mini_unfollow);
            }
        }
    }

    /**
     * Unlike setFollowIcon it has no null check, so it needs initViews to have run; bindUserInfo
     * is its caller.
     */
    private void updateFollowIcon(boolean follow){
        if(follow){
            followIcon.setImageResource(R.drawable.icon_mini_follow);
        }else{
            followIcon.setImageResource(R.drawable.icon_mini_unfollow);
        }
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.log("debug_log",TAG + "--> onActivityCreated() ");

    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtil.log("debug_log",TAG + " --> onDetach()");
        isDetached = true;
        ((AnimationDrawable) liveIcon.getBackground()).stop();
    }

    @Override
    public void onClick(View v) {
        if(actionListener != null){
            actionListener.onAction(v);
        }
        switch (v.getId()){
            // The chat route depends on iconType: 3 uses routeLive and anything else routeGuest.
            // The card is dismissed and the hide event posted even when userInfo is null.
            case R.id.mini_message : //进入私信
                if (userInfo != null) {
                    if(iconType == 3){
                        ImUtil.openChat(getActivity(), userInfo.getUid(), SessionTypeEnum.P2P.getValue(), ImUtil.routeLive);
                    }else{
                        ImUtil.openChat(getActivity(), userInfo.getUid(), SessionTypeEnum.P2P.getValue(), ImUtil.routeGuest);
                    }
                }

                //hide MiniCard and GiftList
                hideAndDismiss();
                break;
            // iconType 1 runs the status check in checkWydStatus, 3 broadcasts a mention of this
            // user and closes the card, and 2 does nothing, matching the gray icon set in
            // bindUserInfo.
            case R.id.mini_at_user:
                if (iconType == 1) {
                    checkWydStatus();
                } else if (iconType == 3) {
                    // 发送@该用户的广播
                    Intent intent = new Intent("com.obvolio.radar.tv.action_mention_user");
                    intent.putExtra("user_info",userInfo);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

                    //hide MiniCard and GiftList
                    hideAndDismiss();
                }
                break;
            case R.id.mini_layout_contribution:
                openRecords();
                break;
            case R.id.mini_card_information:
                openProfile();
                break;
            // Type 1 offers block-or-report, types 2 and 3 offer block-or-mute, and other types do
            // nothing. It stops early when the fragment has no activity.
            case R.id.mini_info_report:
                if(getActivity() == null){
                    return;
                }
                if(type == 1){
                    showBlockMenu(userInfo.getUid(),userInfo.getName());
                }else if(type == 2){
                    showBlockOrMuteDialog();
                }else if(type == 3){
                    showBlockOrMuteDialog();
                }

                break;
            case R.id.mini_card_info_favorites:
                openFavorites();
                break;
            case R.id.mini_card_info_follows:
                openFollowers();
                break;
            // Types 1 to 3 hand the current isFollowed flag and the uid to the host's
            // setUserMuted. Types 1 and 2 cast without checking, so the host must be a
            // RoomControlView or a RoomStateView respectively. Only type 4 actually follows.
            case R.id.mini_follow:
                if(type == 1) {
                    ((RoomControlView)getActivity()).setUserMuted(isFollowed,userInfo.getUid());
                } else if(type == 2){
                    ((RoomStateView) getActivity()).setUserMuted(isFollowed,userInfo.getUid());
                }else if(type == 3){
                    // Type 3 accepts either host kind and silently ignores any other host.
                    if(getActivity() != null && getActivity() instanceof RoomControlView){
                        ((RoomControlView)getActivity()).setUserMuted(isFollowed,userInfo.getUid());
                    }else if(getActivity() != null && getActivity() instanceof RoomStateView){
                        ((RoomStateView) getActivity()).setUserMuted(isFollowed,userInfo.getUid());
                    }
                }else if(type == 4){
                    followUser();
                }
                return;
            case R.id.mini_card_close:
                dismissCard();
                break;
            default:
                break;
        }
    }

    /**
     * Item 0 asks for confirmation before blocking. Item 1 reports: when the uid matches the
     * fragment's uid argument the preset reasons dialog is shown, otherwise the server-provided
     * reasons list. The menu is dismissed after either choice.
     */
    private void showBlockMenu(String uid, String nickName) {
        String block = App.getAppContext().getString(R.string.common_button_block);
        String report = App.getAppContext().getString(R.string.profile_menu_report);
        String cancel = App.getAppContext().getString(ics.datepicker.R.string.common_button_cancel);

        String[] braodMenu = {block,report};
        DialogUtil.showListDialog(getActivity(), null, braodMenu,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0: // block
                                confirmBlock(uid,nickName);
                                break;
                            case 1: //举报
                                // Dereferences the uid field, so it must be set whenever this menu
                                // can appear.
                                if(MiniCardDialogFragment.this.uid.equals(uid)){
                                    showReportDialog();
                                }else {
                                    showReportReasons(uid);
                                }
                                break;
                        }
                        dialog.dismiss();
                    }

                }
                , cancel
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                }

        );
    }

    /**
     * The title is formatted with the nickname. Confirming hands off to BlockConfirmListener,
     * which starts the block chain.
     */
    private void confirmBlock(String uid, String nickName) {
        String title = App.getAppContext().getString(R.string.common_block_popupTitle,nickName);
        String message = App.getAppContext().getString(R.string.common_block_popupText);
        String block = App.getAppContext().getString(R.string.common_button_block);
        String cancel = App.getAppContext().getString(ics.datepicker.R.string.common_button_cancel);

        DialogUtil.showTwoButtonDialog(context, title, message
                , block
                , new BlockConfirmListener(this,uid)
                ,cancel
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                }
        );
    }

    /**
     * Runs off the main thread through RxHelper. It first posts event_user_block, then saves
     * relation 0 for the uid on the IO scheduler and, when that save emits, posts an Unfollow
     * through UnfollowAction. It is static and keeps only the uid, so it holds no reference to the
     * fragment; its null result is ignored by the subscriber in blockUser.
     */
    static class BlockUserTask implements RxHelper.Supplier<Boolean> {

        final String uid;

        BlockUserTask(MiniCardDialogFragment miniCardDialogFragment,String uid){
            this.uid = uid;
        }

        @Override
        public Boolean get() throws Exception {
            // 通知拉黑事件，并在本地取消与该用户的关系
            SubscriptionHub.getInstance().post("event_user_block", uid);

            FlowPostRepository.saveFlowPostRelation(uid,0).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.schedulers.Schedulers.io()).subscribe(
                    new UnfollowAction(this)
            );

            return null;
        }
    }

    /**
     * Reads the uid back from the task so that the Unfollow message names the blocked user.
     */
    static class UnfollowAction implements Action1<Boolean> {

        final BlockUserTask blockUserTask;
        UnfollowAction(BlockUserTask blockUserTask){
            this.blockUserTask = blockUserTask;
        }

        @Override
        public void call(Boolean aBoolean) {
            Unfollow unfollow = new Unfollow();
            unfollow.uid = blockUserTask.uid;
            MessagePoster.postUnfollowMsg(unfollow);
        }
    }


    /**
     * The toast shows immediately, before the background task runs. Its only caller is
     * BlockResultCallback once the blacklist update has succeeded.
     */
    private void blockUser(String uid){
        ToastUtil2.show(App.getAppContext(),App.getAppContext().getString(R.string.you_have_blocked_this_user));

        RxHelper.fromSupplier(new BlockUserTask(this,uid))
                .compose(SchedulerTransformer.create())
                .subscribe();
    }

    /**
     * Closes the confirm dialog, then adds the uid to the IM blacklist with room "0". On success
     * BlockResultCallback calls blockUser on the fragment it holds.
     */
    static class BlockConfirmListener implements DialogInterface.OnClickListener {

        final MiniCardDialogFragment fragment;
        final String uid;

        BlockConfirmListener(MiniCardDialogFragment miniCardDialogFragment,String uid){
            this.fragment = miniCardDialogFragment;
            this.uid = uid;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            ImUtil.updateBlackList(true, uid, "0", new BlockResultCallback(this));
        }

    }

    /**
     * On failure nothing is shown and blockUser is not called, so the local unfollow and events
     * are skipped.
     */
    static class BlockResultCallback implements ImUtil.BlackListCallback{

        final BlockConfirmListener confirmListener;

        BlockResultCallback(BlockConfirmListener confirmListener){
            this.confirmListener = confirmListener;
        }

        @Override
        public void onSuccess2() {
            confirmListener.fragment.blockUser(confirmListener.uid);
        }

        @Override
        public void onFail() {
        }

    }

    /**
     * Acts only when the bean says not followed (isFollow 0). A successful response toasts,
     * switches the icon and sets the bean to 1, so a second tap is a no-op. An error resets the
     * icon. The isFollowed field is not changed here.
     */
    private void followUser(){
        if(userInfo.getIsFollow() == 0){
            Relationship.follow(userInfo.getUid(), new Relationship.RelationCallback<RelationResponse>(){

                @Override
                public void onSuccess(RelationResponse response) {
                    if (response.isSuccessful()) {
                        ToastUtil2.show(context,context.getString(R.string.following_anchor));
                        setFollowIcon(true);
                        userInfo.setIsFollow(1);
                    }
                }
                @Override
                public void onError(Throwable e) {
                    setFollowIcon(false);
                }
            });
        }
    }

    /**
     * Used for type 2. Uid "3" hides report, the follow counters, contributions and the whole
     * bottom block. The logged-in user's own card hides report and the chat row; anyone else sees
     * everything. When App.userInfo or its uid is null, visibility is left as it was.
     */
    private void updateButtonsForAnchor(UserInfoBean userInfoBean){
        if("3".equals(userInfoBean.getUid())) {
            reportIcon.setVisibility(View.GONE);
            followInfoLayout.setVisibility(View.GONE);
            contributionLayout.setVisibility(View.GONE);
            contributorAndBtnView.setVisibility(View.GONE);
        } else if (App.userInfo != null && App.userInfo.getUid() != null) {
            if(App.userInfo.getUid().equals(userInfoBean.getUid())) {
                reportIcon.setVisibility(View.GONE);
                followInfoLayout.setVisibility(View.VISIBLE);
                contributionLayout.setVisibility(View.VISIBLE);
                chatAndFollowLayout.setVisibility(View.GONE);
                splitLine.setVisibility(View.GONE);
            }else {
                reportIcon.setVisibility(View.VISIBLE);
                followInfoLayout.setVisibility(View.VISIBLE);
                contributionLayout.setVisibility(View.VISIBLE);
                chatAndFollowLayout.setVisibility(View.VISIBLE);
                splitLine.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Used for type 3; the uid passed in must not be null. The first match wins: uid equals the
     * stored login uid and all is shown; the login uid equals the "userId" argument and report and
     * the chat row are hidden; otherwise only report is hidden.
     */
    private void updateButtonsForUid(UserInfoBean userInfoBean, String userId) {
        String loginUid = PrefsUtil.getString(App.getAppContext(),"uid");
        if(userId.equals(loginUid)) {
            reportIcon.setVisibility(View.VISIBLE);
            followInfoLayout.setVisibility(View.VISIBLE);
            contributionLayout.setVisibility(View.VISIBLE);
            chatAndFollowLayout.setVisibility(View.VISIBLE);
            splitLine.setVisibility(View.VISIBLE);
        }else if(loginUid.equals(this.userId)) {
            reportIcon.setVisibility(View.GONE);
            followInfoLayout.setVisibility(View.VISIBLE);
            contributionLayout.setVisibility(View.VISIBLE);
            chatAndFollowLayout.setVisibility(View.GONE);
            splitLine.setVisibility(View.GONE);
        }else {
            reportIcon.setVisibility(View.GONE);
            followInfoLayout.setVisibility(View.VISIBLE);
            contributionLayout.setVisibility(View.VISIBLE);
            chatAndFollowLayout.setVisibility(View.VISIBLE);
            splitLine.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Used for type 1. Uid "3" hides report, the follow counters and the bottom block. The
     * logged-in user's own card hides report and the chat row; the last two branches set identical
     * visibility, so every other user sees all controls.
     */
    private void updateButtonsForUser(UserInfoBean userInfoBean, String userId) {
        userId.equals(userInfoBean.getUid());
        if("3".equals(userInfoBean.getUid())) {
            reportIcon.setVisibility(View.GONE);
            followInfoLayout.setVisibility(View.GONE);
            contributorAndBtnView.setVisibility(View.GONE);
        } else if (App.userInfo != null && App.userInfo.getUid() != null) {
            if(App.userInfo.getUid().equals(userInfoBean.getUid())) {
                reportIcon.setVisibility(View.GONE);
                followInfoLayout.setVisibility(View.VISIBLE);
                contributionLayout.setVisibility(View.VISIBLE);
                chatAndFollowLayout.setVisibility(View.GONE);
                splitLine.setVisibility(View.GONE);
            }else if(userId.equals(userInfoBean.getUid())) {
                reportIcon.setVisibility(View.VISIBLE);
                followInfoLayout.setVisibility(View.VISIBLE);
                contributionLayout.setVisibility(View.VISIBLE);
                chatAndFollowLayout.setVisibility(View.VISIBLE);
                splitLine.setVisibility(View.VISIBLE);
            }else {
                reportIcon.setVisibility(View.VISIBLE);
                followInfoLayout.setVisibility(View.VISIBLE);
                contributionLayout.setVisibility(View.VISIBLE);
                chatAndFollowLayout.setVisibility(View.VISIBLE);
                splitLine.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Allowing state loss lets swipe, key and IM callbacks close the card even after the host has
     * saved its state.
     */
    private void dismissCard(){
         dismissAllowingStateLoss();
    }

    /**
     * Dismisses first, then asks other screens through SubscriptionHub to hide the streamer card
     * and gift list.
     */
    private void hideAndDismiss(){
        //hide MiniCard and GiftList
        dismissCard();
        SubscriptionHub.getInstance().post("event_hide_streamer_and_gift_list",true);
    }

    /**
     * Returns quietly without a bean, an activity or a non-empty uid.
     */
    private void openFollowers(){
        if(userInfo == null || getActivity() == null || TextUtils.isEmpty(userInfo.getUid())){
            return;
        }
        FollowersActivity.start(getActivity(),userInfo.getUid(),true);
    }

    /**
     * Unlike openFollowers it accepts an empty uid.
     */
    private void openFavorites(){
        if(userInfo == null || getActivity() == null){
            return;
        }
        FavoritesActivity.start(getActivity(), userInfo.getUid(), true);
    }

    /**
     * Needs a non-null userInfo; it is reached from the contribution row click.
     */
    public void openRecords(){
        RecordsActivity.launch(getActivity(), userInfo.getUid(), true, 3);
    }

    /**
     * Sends only when ret is 1000 and nothing was sent from this card yet: the icon turns gray and
     * the pending flag is cleared before the async call, so a second tap cannot send again. On
     * success the bean is marked 1003 locally and an event carries that code. Ret 1003 or a gray
     * icon stays silent, and any other code goes to showWydError.
     */
    private void checkWydStatus(){
        if(userInfo.getWyd() == null){
            return;
        }
        int ret = userInfo.getWyd().getRet();
        if(ret == 1000 && isWydPending){
            atUserIcon.setImageResource(R.drawable.icon_wyd_gray_mini);
            // Once cleared, the flag stays false for this fragment instance; onCreate is the only
            // place that sets it back to true.
            isWydPending = false;
            ImUtil.reportWyd(getActivity(), userInfo.getUid(), new ImUtil.WydCallback() {

                @Override
                public void onSuccess3() {
                    ToastUtil2.show(getActivity(),sentToast);
                    // 本地先标记为已发送
                    userInfo.getWyd().setRet(1003);
                    SubscriptionHub.getInstance().post("event_wyd_code", 1003);
                }

                @Override
                public void onFail(int resultCode) {
                    showWydError(resultCode);
                }
            });
        }else if(ret == 1003 || atUserIcon.getDrawable() == ContextCompat.getDrawable(context,R.drawable.icon_wyd_gray_mini)){

        }else{
            // For example, a second tap while ret is still 1000 reaches this call, and since
            // showWydError has no case for 1000 nothing is shown.
            showWydError(userInfo.getWyd().getRet());
        }
    }

    /**
     * Only codes 1002, 1003 and 1004 produce a toast; every other code is silently ignored.
     */
    private void showWydError(int ret){
        if(ret==1002){ // toast_tentimes
            ToastUtil2.show(getActivity(),tenTimesToast);
        }else if(ret == 1003){ // toast_alreadysent
            ToastUtil2.show(getActivity(),alreadySentToast);
        }else if(ret ==1004){
            ToastUtil2.show(getActivity(),blockAlertToast);
        }
    }

    /**
     * Reports the uid field with an empty nickname and one of three preset reasons, chosen by
     * index. RelationshipService was built with messageHandler, so any result it posts arrives
     * there.
     */
    private void showReportDialog(){

        String naked = getString(R.string.streamer_nudity);
        String violence = getString(R.string.streamer_violent);
        String hate = getString(R.string.streamer_hate);
        String[] hateAndPolitics = {naked, violence, hate};
        DialogUtil.showChoiceDialog(getActivity(), getString(R.string.mini_card_dialog_title), hateAndPolitics,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if(which == 0){
                            chatPresenter.reportUser(uid,"", getString(R.string.streamer_nudity));
                        }else if(which == 1){
                            chatPresenter.reportUser(uid,"", getString(R.string.streamer_violent));
                        }else if(which == 2){
                            chatPresenter.reportUser(uid,"",getString(R.string.streamer_hate));
                        }
                    }
                });
    }

    /**
     * These toast texts are loaded once in onCreate and shown by the status flow.
     */
    private String tenTimesToast;
    private String alreadySentToast;
    private String sentToast;

    private String blockAlertToast;

    /**
     * Set to true in onCreate and cleared on the first send from checkWydStatus.
     */
    private boolean isWydPending;
    /**
     * Index 0 blacklists the user within roomId; on success a toast shows and the listener gets
     * the uid. Index 1 mutes through chatPresenter, whose outcome returns via messageHandler. The
     * dialog closes right after each call starts, without waiting for the result.
     */
    private void showBlockOrMuteDialog(){
        DialogUtil.showChoiceDialogWithButton(getActivity(), "", menuItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                                LogUtil.log("debug_log","MiniCardDialogFragment --> block " + which + " 房间id = " +roomId);

                                if (which == 0) { // Block
                                    ImUtil.updateBlackList(true, userInfo.getUid(), roomId, new ImUtil.BlackListCallback() {
                                        @Override
                                        public void onSuccess2() {
                                            ToastUtil.show(App.getAppContext(),"拉黑成功");
                                            if(listener != null){
                                                listener.onUserBlocked(userInfo.getUid());
                                            }
                                        }

                                        @Override
                                        public void onFail() {

                                        }

                                    });

                                    dialog.dismiss();
                                } else if (which == 1) { // 禁言
                                    chatPresenter.muteUser(userInfo.getUid(),roomId);
                                    dialog.dismiss();
                                }
                    }
        }, "Cancel", new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
    }

    /**
     * Order matters: the block-or-mute dialog treats index 0 as block and 1 as mute.
     */
    private String[] menuItems = new String[] {"Block","Mute"};


    @Override
    public void onStart() {

        LogUtil.log("debug_log",TAG + "--> onstart()");
        super.onStart();

        if(getDialog() != null){
            // 先测量内容高度，再按屏幕宽度决定对话框宽度
            contentRootView.measure(0,0);
            int totalHeight = contentRootView.getMeasuredHeight();

            DisplayMetrics d = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(d);

            // Screens narrower than 500px get 90% of the width (for example 480px gives 432px);
            // wider screens get a fixed 325dp.
            if(d.widthPixels < 500){
                getDialog().getWindow().setLayout((int) (d.widthPixels * 0.9), (int) totalHeight);
            }else{
                getDialog().getWindow().setLayout(
                        ScreenUtil.dp2px(getContext(),325f),
                        (int) totalHeight);
            }
        }

        // 卡片用户即当前登录用户时，同步全局用户信息
        UserInfoBean loginUser = App.userInfo;
        // Expects the logged-in bean to have a non-null uid. When the card shows that same user,
        // its possibly fresher bean replaces the global one.
        if(loginUser != null && this.userInfo != null && loginUser.getUid().equals(this.userInfo.getUid())){
            App.userInfo = this.userInfo;
        }

        bindUserInfo(userInfo, uid);

        // From the second onStart on, for example after returning from the profile screen, the
        // enter animation is switched off and the pager goes back to its first photo.
        if(pageSwitchCount > 0){
            getDialog().getWindow().setWindowAnimations(0);
            viewPager.post(new Runnable() {
                @Override public void run() {
                    viewPager.setCurrentItem(0);
                }
            });
        }
        pageSwitchCount++;

    }

    @Override
    public void onResume() {
        super.onResume();
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissAllowingStateLoss();
                    return true;
                } else {
                    return false;
                }
            }

        });

    }

    /**
     * Every method has an empty default, so a host implements only the callbacks it needs.
     */
    public interface  MiniCardListener{
        default void onUserMuted() {}
        default void onReportSucceeded() {}
        default void onUserBlocked(String uid) {}
    }

    /**
     * Needs initViews to have run and ignores a null bean. It may be called repeatedly: from
     * onViewCreated, from every onStart and from messageHandler, each time overwriting the views
     * with the given bean.
     */
    public void bindUserInfo(UserInfoBean userInfo, String uid) {

        if(userInfo == null){
            return;
        }
        List<String> imageUrls = userInfo.getUserImageList();
        // A null image list keeps the current photos. One photo makes the indicator INVISIBLE,
        // which keeps its space; two or more make it visible.
        if (imageUrls != null) {

            userImageList.clear();
            userImageList.addAll(imageUrls);

            if(imageUrls.size()>=2){
                pageIndicator.setVisibility(View.VISIBLE);
            }else {
                pageIndicator.setVisibility(View.INVISIBLE);
            }
            viewPager.getAdapter().notifyDataSetChanged();
        }

        String eventTitle = userInfo.getUser_title();
        if (TextUtils.isEmpty(eventTitle)) {
            eventTitleView.setVisibility(View.GONE);
        } else {
            eventTitleView.setText(eventTitle);
            eventTitleView.setVisibility(View.VISIBLE);
        }

        UserIconBinder.setLevelBadge(userInfo.getStreamerLvl(),streamerLevelIcon);

        UserIconBinder.loadRankDrawable(getActivity(),userInfo.getGrade(),consumeLevelIcon);

        likesView.setUpText(TextFormatter.formatCount(userInfo.getLike()));
        followsView.setUpText(TextFormatter.formatCount(userInfo.getFollower()));
        favoritesView.setUpText(TextFormatter.formatCount(userInfo.getFavorites()));

        UserInfoViews.setAtName(userInfo.getName(), userNameView);

        UserInfoViews.setGenderIcon(getContext(),userInfo,genderAgeView);

        String birthDate = userInfo.getBirthday();
        UserInfoViews.setBirthdayText(birthDate,constellationView);

        // The birthday string drives both the birthday text and the sign icon, which goes through
        // an index lookup.
        int index = Constellation.getConstellationIndex(birthDate);
        int constellation = Constellation.getMeConstellationIcon(index);
        constellationView.setBackgroundResource(constellation);

        UserInfoViews.setLocationText(userInfo,locationView);

        // Only isFollow 1 counts as followed; any other value shows the unfollowed icon.
        isFollowed = userInfo.getIsFollow() == 1;
        updateFollowIcon(isFollowed);

        // Type 1, 2 and 3 each use a different visibility rule; type 4 and others keep the layout
        // defaults.
        if(type == 1) {
            updateButtonsForUser(userInfo,uid);
        }else if(type == 2){
            updateButtonsForAnchor(userInfo);
        }else if(type == 3) {
            updateButtonsForUid(userInfo,uid);
        }

        // This runs after the type rule, so the report icon stays hidden whenever iconType is not
        // 3, whatever that rule decided.
        if(iconType != 3) {
            reportIcon.setVisibility(View.GONE);
        }

        List<ContributionBean> contributionList = userInfo.getContribution();
        // The contributors view is only ever shown here; a later empty or null list leaves it as
        // it was.
        if (contributionList != null && contributionList.size() > 0) {
            contributorsView.setVisibility(View.VISIBLE);
            contributorsView.setPhotoPortrait(contributionList); // 显示 贡献榜
        }

        if (userInfo.getIs_real() == 1) {
            authorizedIcon.setVisibility(View.VISIBLE);
        } else {
            authorizedIcon.setVisibility(View.GONE);
        }

        lidView.setText(getString(R.string.profile_mini_lid,userInfo.getUid()));
        // From here on, click handlers and dialogs work with this newer bean.
        this.userInfo = userInfo;
        // 根据是否有昵称调整贡献栏高度
        LinearLayout.LayoutParams contributionLayoutParams = (LinearLayout.LayoutParams) contributionLayout.getLayoutParams();
        // Without a nickname the contribution row grows to 50dp; with one it uses 40dp.
        if(TextUtils.isEmpty(userInfo.getNickname())){
            nickNameView.setVisibility(View.GONE);
            contributionLayoutParams.height = ScreenUtil.dp2px(getActivity(),50f);
        }else{
            nickNameView.setText(userInfo.getNickname());
            nickNameView.setVisibility(View.VISIBLE);
            contributionLayoutParams.height = ScreenUtil.dp2px(getActivity(),40f);
        }

        // iconType 1 shows the status icon, gray once ret is 1003, plus the "new" badge. Type 2
        // shows a gray @ and type 3 the active @, both without the badge.
        if(iconType == 1){

            UserInfoWyd wyd = userInfo.getWyd();
            if(wyd!=null && wyd.getRet() == 1003){
                atUserIcon.setImageResource(R.drawable.icon_wyd_gray_mini);
            }else{
                atUserIcon.setImageResource(R.drawable.icon_wyd_mini);
            }
            newIconView.setVisibility(View.VISIBLE);

        } else if(iconType == 2){
            atUserIcon.setImageResource(R.drawable.icon_at_gray_mini);
            newIconView.setVisibility(View.GONE);
        }else if(iconType == 3){
            atUserIcon.setImageResource(R.drawable.icon_mini_at);
            newIconView.setVisibility(View.GONE);
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.log("debug_log",TAG + "--> onCreate() ");
        pageSwitchCount = 0;
        currentPage = 0;
        isWydPending = true;
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.mini_card_dialog);
        Bundle arguments = getArguments();
        if (arguments != null) {
            userInfo = (UserInfoBean) arguments.getSerializable("userinfo");
            uid = arguments.getString("uid");
            type = arguments.getInt("type");

            roomId = arguments.getString("roomId");
            userId = arguments.getString("userId");
            // Defaults to 3 when the argument is absent, which enables the mention action and the
            // report icon.
            iconType = arguments.getInt("iconType",3);
            isLive = arguments.getBoolean("isLive",false);
        }

        chatPresenter = new RelationshipService(getActivity().getApplicationContext(),messageHandler);
        // Scoped to the activity, so it is the same instance other fragments of that activity get.
        liveViewModel = new ViewModelProvider(requireActivity()).get(BattleViewModel.class);
        alreadySentToast = getString(R.string.chat_toast_alreadysent);
        tenTimesToast = getString(R.string.chat_toast_tentimes);
        getString(R.string.chat_message_wydfail);
        sentToast = getString(R.string.chat_toast_sent);

        blockAlertToast = getString(R.string.chat_block_alert);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.log("debug_log",TAG + "--> onCreateView() ");
        // requestFeature has to run before the window's content is set, which is why it happens
        // here before the inflate. onStart may later remove the animation set here.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setWindowAnimations(R.style.MiniCardAnimationNearby);
        return inflater.inflate(R.layout.fragment_mini_card_user_info_3, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.log("debug_log",TAG + "--> onDestory()");
        viewPager.removeOnPageChangeListener(this);
        chatPresenter.release();
    }

    /**
     * Adds one to the followers text when it parses as a number, for example "12" becomes "13";
     * non-numeric text is left as it was. The tag records the new follow state.
     */
    public void onFollowAdded(){
        isFollowed = true;
        try{
            long count = Long.valueOf(followsView.getUpText()) + 1L;
            followsView.setUpText(String.valueOf(count));

        }catch (Exception e){
            followsView.setUpText(followsView.getUpText());
            e.printStackTrace();
        }

        followIcon.setTag(true);
        followIcon.setImageResource(R.drawable.icon_mini_follow);
    }

    /**
     * Subtracts one but never goes below zero, for example "0" gives -1 and is set back to "0";
     * non-numeric text is left unchanged.
     */
    public void onFollowRemoved() {

        isFollowed = false;
        try {
            long number = Long.valueOf(followsView.getUpText()) - 1L;
            if (number >= 0) {
                followsView.setUpText(String.valueOf(number));
            } else {
                followsView.setUpText(String.valueOf(0));
            }
        } catch (Exception e) {
            followsView.setUpText(followsView.getUpText());
            e.printStackTrace();
        }

        followIcon.setTag(false);
        followIcon.setImageResource(R.drawable.icon_mini_unfollow);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Feeds currentPage, which decides whether the drag to the profile is allowed.
     */
    @Override
    public void onPageSelected(int position) {
        LogUtil.log("debug_log",TAG + " --> onPageSelected  position = " + position);
        this.currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


    /**
     * The listener is called with each clicked view before this fragment handles it.
     */
    public void setActionListener(MiniCardFragment.OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * OkHttp runs the callback off the main thread, so the success toast is posted to the main
     * looper. The status code is still readable after the body is closed. Failures and
     * unsuccessful responses show nothing.
     */
    private void reportUser(final String userId, final String userNickName, String reason){
        NetworkManager.reportUserDefault(context, userId, userNickName, reason, new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
                if (response.isSuccessful()) {
                    LogUtil.log("debug_log"," --> 举报成功");
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil2.show(App.getAppContext(),App.getAppContext().getString(R.string.flow_report_flow_success));
                        }
                    });
                }
            }

        });
    }

    /**
     * The reasons come from a string array. An index outside the array, such as a negative one,
     * still sends a report but with an empty reason.
     */
    private void showReportReasons(final String userId) {
        final String[] reasons = context.getResources().getStringArray(R.array.report_resons);
        String titlele = null;
        DialogUtil.showChoiceDialogWithButton(context, titlele, reasons, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if(i >= 0 && i < reasons.length){
                    reportUser(userId,"",reasons[i]);
                }else{
                    reportUser(userId,"","");
                }
                dialogInterface.dismiss();
            }
        }, App.getAppContext().getString(ics.datepicker.R.string.common_button_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
    }


    /**
     * Bound to the looper of the thread that builds the fragment. It receives RelationshipService
     * results: failure codes are only logged, 342 rebinds fresh user data unless detached, and the
     * other cases toast and notify the listener when the result is enabled or successful.
     */
    private Handler messageHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case -3424:
                case -518:
                    LogUtil.log("debug_log",TAG + "--> 获取用户信息失败");
                    break;
                case 342: // 用户信息返回
                    // Rebinds with the uid field, so the type-3 visibility rule stays keyed to the
                    // same uid as before.
                    if(msg.obj != null && msg.obj instanceof UserInfoData && !isDetached){
                        UserInfoBean data = ((UserInfoData) msg.obj).getUserInfo();
                        bindUserInfo(data,uid);
                    }
                    break;
                case 353: // 禁言结果
                    if(msg.obj == null || !(msg.obj instanceof RelationInfo)){
                        return;
                    }
                    RelationInfo relationInfo = (RelationInfo) msg.obj;
                    if(relationInfo.isEnabled()){
                        ToastUtil.show(App.getAppContext(),"禁言成功");
                        if(listener != null){
                            listener.onUserMuted();
                        }
                    }
                    break;
                case 352: // 拉黑结果
                    if(msg.obj == null || !(msg.obj instanceof RelationInfo)){
                        return;
                    }
                    RelationInfo info = (RelationInfo) msg.obj;

                    if(info.isEnabled()){
                        ToastUtil.show(App.getAppContext(),"拉黑成功");
                        if(listener != null){
                            listener.onUserBlocked(info.getName());
                        }
                    }
                    break;
                case 350: // 举报结果
                    if(msg.obj == null || !(msg.obj instanceof ReportResponseInfo)){
                        return;
                    }
                    ReportResponseInfo reportResponseInfo = (ReportResponseInfo) msg.obj;
                    if(reportResponseInfo.isState()){
                        if(listener!=null){
                            listener.onReportSucceeded();
                        }
                    }
                    break;
            }

        }

    };
}
