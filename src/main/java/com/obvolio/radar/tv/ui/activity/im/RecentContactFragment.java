/*
 * Shows the chat tab's list of recent conversations: a RecyclerView whose item adapter is wrapped
 * in a header adapter, which holds a search bar, a blind-messages entry and an error hint that
 * appears only when there is an error. A presenter pushes list changes through the
 * RecentContactListView callbacks, and each change refreshes the empty-state view. SubscriptionHub
 * events drive three things: a two-button action menu that springs out of the tapped tab icon, a
 * guide overlay, and collapsing that menu when another home tab is chosen. The expand and collapse
 * animators share the isAnimating flag and the saved start translation. Setup runs in a fixed
 * order in onViewCreated, and onDestroyView releases the presenter and the hub subscriptions.
 */
package com.obvolio.radar.tv.ui.activity.im;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.RecentActionEvent;
import com.obvolio.radar.tv.bean.RecentContactWrap;
import com.obvolio.radar.tv.presenter.session.AccountManager;
import com.obvolio.radar.tv.presenter.nim.team.TeamUtils;
import com.obvolio.radar.tv.chat.RecentContactPresenter;
import com.obvolio.radar.tv.friend.view.RecentContactListView;
import com.obvolio.radar.tv.present.uikit.contact_selector.activity.ContactSelectActivity;
import com.obvolio.radar.tv.ui.activity.contacts.AddFriendActivity;
import com.obvolio.radar.tv.ui.activity.guide.GuideViewProvider;
import com.obvolio.radar.tv.ui.activity.im.group.CreateGroupActivity;
import com.obvolio.radar.tv.ui.activity.me.RoomMessageActivity;
import com.obvolio.radar.tv.ui.adapter.RecentContactAdapter2;
import com.obvolio.radar.tv.ui.fragment.BaseFragment;
import com.obvolio.radar.tv.ui.view.recyclerview.HeaderFooterAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemLongClickListener;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.ScreenUtil;
import com.obvolio.radar.tv.util.SubscriptionHub;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.im.ActivityStateManager;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.obvolio.radar.tv.util.im.SessionIds;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class RecentContactFragment extends BaseFragment implements RecentContactListView,
        OnItemClickListener, OnItemLongClickListener, View.OnClickListener {

    /**
     * Smooth scroller used for every smoothScrollToPosition call on this list. Speed is 50 ms per
     * inch of screen, so at 480 dpi each pixel takes about 0.104 ms, and a 1000-pixel scroll takes
     * about 104 ms of linear travel before deceleration.
     */
    private static class SmoothScroller extends LinearSmoothScroller {
        LinearLayoutManagerWithSmoothScroller manager;

        public SmoothScroller(Context c, LinearLayoutManagerWithSmoothScroller m) {
            super(c);
            manager = m;
        }

        @Override
        public PointF computeScrollVectorForPosition(int i) {
            // Delegates to the owning layout manager, which knows the orientation and the first
            // child, so the scroller can head toward a target that is not laid out yet.
            return manager.computeScrollVectorForPosition(i);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics d) {
            return 50f / d.densityDpi;
        }

        @Override
        protected int getVerticalSnapPreference() {
            // SNAP_TO_START puts the target row's top at the list's top. A row found by
            // scrollToNextUnread therefore lands at the top and not merely somewhere in view.
            return LinearSmoothScroller.SNAP_TO_START;
        }
    }

    /**
     * Inner layout manager whose only change is that smoothScrollToPosition builds the slower
     * SmoothScroller above. The title-bar double tap and scrollToNextUnread both go through it.
     */
    public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {

        public LinearLayoutManagerWithSmoothScroller(Context c) {
            // Vertical and not reversed, so adapter position 0 (the first header) sits at the top.
            super(c, VERTICAL, false);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView r, RecyclerView.State s, int p) {
            SmoothScroller smoothScroller = new SmoothScroller(r.getContext(), this);
            smoothScroller.setTargetPosition(p);
            startSmoothScroll(smoothScroller);
        }
    }

    /**
     * Optional full-screen layer. A touch on it closes the action menu while the menu is open.
     */
    private View overlayView;
    /**
     * Both animator sets are kept so that each can cancel the other if the menu is toggled
     * mid-animation.
     */
    private AnimatorSet collapseAnimator, expandAnimator;
    private View newChatView, createGroupView;
    /**
     * Size of the tapped tab icon, scale included, taken in expandActionMenu. It sets the buttons'
     * size and how far they fly out.
     */
    private int anchorWidth, anchorHeight;
    /**
     * Stays null until the first expand. collapseActionMenu uses null to mean there is no start
     * point to animate back to.
     */
    private int[] anchorPosition;
    /**
     * Translation that puts both buttons exactly over the anchor icon. Expand starts from here and
     * collapse returns here.
     */
    private float startX, startY;
    /**
     * True while either menu animation runs. Expand and the action-click handler ignore new
     * requests while it is set.
     */
    private boolean isAnimating;
    /**
     * Observables kept only so onDestroyView can unsubscribe them under the same tags they were
     * observed with.
     */
    private rx.Observable<RecentActionEvent> recentActionSubscription;
    private rx.Observable<Integer> homeTabSubscription;
    /**
     * Last tab index received from the home-page bus. It is null until the first event arrives.
     */
    private Integer homeTab;


    /**
     * Cancels any running expand first, so two animator sets never drive the same properties at
     * once. If the buttons are already gone, nothing happens. If the menu was never expanded, the
     * buttons are hidden with no animation, because startX and startY have no meaning yet.
     */
    private void collapseActionMenu() {
        if (expandAnimator != null) {
            expandAnimator.cancel();
        }
        if (newChatView.getVisibility() == View.GONE) {
            return;
        }
        if (anchorPosition == null) {
            newChatView.setVisibility(View.GONE);
            createGroupView.setVisibility(View.GONE);
            return;
        }
        // Both buttons slide for 300 ms from their current translation back to the anchor point.
        // In the last 80 ms (after a 220 ms delay) they shrink from full size to half, ending at
        // the 0.5 scale that expand starts from.
        collapseAnimator = new AnimatorSet();
        collapseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The buttons are hidden only when the animation ends. The tab icon gets its
                // normal chat image back only if the chat tab (index 1) is still selected at that
                // moment.
                newChatView.setVisibility(View.GONE);
                createGroupView.setVisibility(View.GONE);
                if (selectedIconView != null && homeTab == 1) {
                    selectedIconView.setImageResource(R.drawable.icon_navigation_chat_selected);
                }
                isAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Clearing the flag here keeps a cancelled collapse from blocking the next expand.
                isAnimating = false;
            }
        });
        // Set before start so that a second tap during the 300 ms is ignored.
        isAnimating = true;
        float newChatViewTranslationX = newChatView.getTranslationX(),
                createGroupViewTranslationX = createGroupView.getTranslationX(),
                newChatViewTranslationXNew = startX,
                createGroupViewTranslationXNew = startX,
                fromScaleX = 1.0f,
                fromScaleY = 1.0f,
                toScaleX = 0.5f,
                toScaleY = 0.5f,
                newChatViewTranslationY = newChatView.getTranslationY(),
                createGroupViewTranslationY = createGroupView.getTranslationY(),
                newChatViewTranslationYNew = startY,
                createGroupViewTranslationYNew = startY;
        PropertyValuesHolder xHolder = PropertyValuesHolder.ofFloat("translationX", newChatViewTranslationX, newChatViewTranslationXNew);
        PropertyValuesHolder yHolder = PropertyValuesHolder.ofFloat("translationY", newChatViewTranslationY, newChatViewTranslationYNew);
        PropertyValuesHolder xHolderSuggest = PropertyValuesHolder.ofFloat("translationX", createGroupViewTranslationX, createGroupViewTranslationXNew);
        PropertyValuesHolder yHolderSuggest = PropertyValuesHolder.ofFloat("translationY", createGroupViewTranslationY, createGroupViewTranslationYNew);
        ObjectAnimator newChatAnimator = ObjectAnimator.ofPropertyValuesHolder(newChatView, xHolder, yHolder).setDuration(300L);
        ObjectAnimator suggestAnimator = ObjectAnimator.ofPropertyValuesHolder(createGroupView, xHolderSuggest, yHolderSuggest).setDuration(300L);

        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", fromScaleX, toScaleX);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", fromScaleY, toScaleY);
        PropertyValuesHolder scaleXHolderSuggest = PropertyValuesHolder.ofFloat("scaleX", fromScaleX, toScaleX);
        PropertyValuesHolder scaleYHolderSuggest = PropertyValuesHolder.ofFloat("scaleY", fromScaleY, toScaleY);
        ObjectAnimator newChatScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(newChatView, scaleXHolder, scaleYHolder).setDuration(80L);
        newChatScaleAnimator.setStartDelay(220L);
        ObjectAnimator suggestScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(createGroupView, scaleXHolderSuggest, scaleYHolderSuggest).setDuration(80L);
        suggestScaleAnimator.setStartDelay(220L);
        collapseAnimator.playTogether(newChatAnimator, suggestAnimator, newChatScaleAnimator, suggestScaleAnimator);
        collapseAnimator.start();
    }

    /**
     * Finds a list row on screen and builds a guide in the activity's container. The guide holds a
     * copy of the first recent contact, bound into a fresh view holder and placed at that row's
     * screen y. After 500 ms the hand image starts shaking. This only happens when the activity
     * implements GuideViewProvider. Any exception, such as a missing child or an empty adapter, is
     * swallowed, so the guide simply does not appear.
     */
    private void showChatGuide(){
        try {
            int firstVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            if (firstVisiblePosition <= adapter.getItemCount()) {
                // getChildAt indexes attached children, not adapter positions. With position 0
                // first visible this reads child 1; with position 1 first visible it reads child
                // 0.
                View view = recyclerView.getChildAt(1 - firstVisiblePosition);
                int[] loc = new int[2];
                view.getLocationOnScreen(loc);
                int x = loc[0];
                int y = loc[1];
                Activity act = getActivity();
                if(act instanceof GuideViewProvider){
                    FrameLayout container = ((GuideViewProvider) act).getContainer();
                    final View guide = act.getLayoutInflater().inflate(R.layout.view_chat_guide, container, false);
                    View vContact = guide.findViewById(R.id.view_contact);
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) vContact.getLayoutParams();
                    // The copy's top margin is the row's screen y, so the copy lines up with the
                    // real row beneath the guide.
                    lp.topMargin = y;
                    vContact.setLayoutParams(lp);
                    // Null listeners, so the copied row is only a picture and does not react to
                    // taps.
                    RecentContactAdapter2.RecentContactViewHolder holder = new RecentContactAdapter2.RecentContactViewHolder(vContact, null, null);
                    RecentContactWrap item = adapter.getItem(0);
                    holder.bind(getActivity(), item);
                    container.addView(guide);
                    // The 500 ms delay runs after the guide has been added, so the hand is laid
                    // out and shakeView reads a real width.
                    container.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            View hand = guide.findViewById(R.id.iv_handler);
                            shakeView(hand);
                        }
                    },500);
                    container.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            //ignored
        }
    }


    /**
     * Guide-event observable, kept so onDestroyView can unsubscribe it.
     */
    private rx.Observable<Object> guideSubscription;

    /**
     * True only when the index is 1 and the last tab from the bus is also 1. With homeTab still
     * null it returns false, even for 1.
     */
    private boolean isChatTab(int tabIndex) {
        if (tabIndex == 1 && homeTab != null && homeTab == tabIndex) {
            return true;
        }
        return false;
    }


    /**
     * Counts only the item adapter, so the headers never keep the empty image hidden.
     */
    protected void updateEmptyView() {
        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the contact picker with request code 2. That code must match the check in
     * onActivityResult, which turns a non-empty selection into createTeam.
     */
    public void startNewChat(){
        ContactSelectActivity.Option option = TeamUtils.createSelectOption(null, 199, AccountManager.getContext().getString(R.string.new_chat));
        ContactSelectActivity.startForResult(this, option, 2, 1);
    }

    /**
     * These ButterKnife fields are bound in onCreateView, so initNavigation can use them from
     * onViewCreated.
     */
    @BindView(R.id.navigation)
    RelativeLayout navigation;
    @BindView(R.id.navigation_left_iv)
    ImageView navigationLeftIv;
    @BindView(R.id.navigation_middle_tv)
    TextView navigationMiddleTv;
    @BindView(R.id.navigation_right_iv)
    ImageView navigationRightIv;

    /**
     * Holds items only. Positions seen by RecyclerView are the header count plus the item index.
     */
    protected RecentContactAdapter2 adapter;
    protected RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private RecentContactPresenter presenter;
    private ProgressBar progressBar;
    private PopupWindow menuPopup;
    private View emptyView;
    private TextView hintText;
    private View blindMessageView;
    private ImageView unreadIconView;
    private HeaderFooterAdapter headerAdapter;
    private View hintView;
    /**
     * Uptime of the last two title-bar taps, oldest first.
     */
    final long[] clickTimes = new long[2];

    /**
     * Called once from onViewCreated. The fragment is passed in as the view the presenter reports
     * to.
     */
    protected RecentContactPresenter createPresenter() {return new RecentContactPresenter(this);    }
    /**
     * Needs recyclerView and blindMessageView to be set already, which onViewCreated does first.
     * It builds the header chain: the search bar first, then the blind-messages entry through
     * setHeaderVisible.
     */
    protected void initViews() {
        adapter = new RecentContactAdapter2(getActivity());
        headerAdapter = new HeaderFooterAdapter(adapter);
        // Inflated with the list as parent only to get matching layout params. The header adapter
        // attaches it.
        View view = getActivity().getLayoutInflater().inflate(R.layout.view_search_show, recyclerView, false);
        view.findViewById(R.id.ll_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch(getActivity(), v);
            }
        });
        headerAdapter.addHeader(view);
        // Built now, but only added to the list by showRecentError when there is an error to show.
        hintView = getActivity().getLayoutInflater().inflate(R.layout.chat_status_hint, recyclerView, false);
        hintText = (TextView) hintView.findViewById(R.id.tv_hint);
        recyclerView.setAdapter(headerAdapter);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        setHeaderVisible(true);

        // Every kind of change to the item adapter refreshes the empty view, whether a full reset,
        // an insert, a move, a removal or a payload change. This keeps it in step with all
        // presenter callbacks.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                updateEmptyView();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                updateEmptyView();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                updateEmptyView();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                updateEmptyView();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                updateEmptyView();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                updateEmptyView();
            }

        });

        // divider between list items
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .sizeResId(R.dimen.divider_height)
                .marginResId(R.dimen.spacing_medium_bt, R.dimen.o_margin)
                .colorResId(R.color.conm_div_color)
                .showLastDivider()
                .build());
    }

    /**
     * Replaces the whole list and redraws every row.
     */
    @Override
    public void showRecentList(List<RecentContactWrap> recents) {
        adapter.setItems(recents);
        adapter.notifyDataSetChanged();
    }

    /**
     * The containsHeader checks keep the blind-messages header from being added twice. The full
     * refresh is needed because adding or removing a header shifts every item's position.
     */
    public void setHeaderVisible(boolean visible) {
        if (visible) {
            if (!headerAdapter.containsHeader(blindMessageView)) {
                headerAdapter.addHeader(blindMessageView);
                headerAdapter.notifyDataSetChanged();
            }

        } else {
            if (headerAdapter.containsHeader(blindMessageView)) {
                headerAdapter.removeHeader(blindMessageView);
                headerAdapter.notifyDataSetChanged();
            }
        }


    }

    @Override
    public void updateUnreadIcon(int unread) {
       // The dot shows only for a positive count; zero or below hides it.
       if(unread>0){
           unreadIconView.setVisibility(View.VISIBLE);
       }else{
           unreadIconView.setVisibility(View.GONE);
       }
    }

    /**
     * Has an empty body, so the stored count that onViewCreated passes in has no visible effect.
     */
    @Override
    public void showUnreadCount(Integer integer) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on successful results for request code 2, the contact picker started from this
        // fragment. An empty selection is ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2) {
                ArrayList<String> accounts = data.getStringArrayListExtra("RESULT_DATA");
                if (accounts.size() > 0) {
                    handleSelectedContacts(accounts);
                }
            }
        }
    }

    /**
     * The popup items close the popup before they navigate. The two floating buttons start their
     * screen and then collapse the action menu, so the menu is closed when the user comes back.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_new_chat) {
            menuPopup.dismiss();
            ContactSelectActivity.Option option = TeamUtils.createSelectOption(null, 199, AccountManager.getContext().getString(R.string.new_chat));
            ContactSelectActivity.startForResult(this, option, 2, 1);
        } else if (v.getId() == R.id.ll_add_friend) {
            menuPopup.dismiss();
            startActivity(new Intent(getActivity(), AddFriendActivity.class));
        } else if (v.getId() == R.id.navigation_right_iv) {
            startNewChat();
        } else if (v.getId() == R.id.navigation_left_iv) {
            openScreen();
        } else if (v.getId() == R.id.iv_new_chat) {
            ContactSelectActivity.Option option = TeamUtils.createSelectOption(null, 199, AccountManager.getContext().getString(R.string.new_chat));
            ContactSelectActivity.startForResult(this, option, 2, 1);
            collapseActionMenu();
        } else if (v.getId() == R.id.iv_create_group) {
            startActivity(new Intent(getActivity(), CreateGroupActivity.class));
            collapseActionMenu();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding here, before the view is returned, means the @BindView fields are set by the
        // time onViewCreated runs.
        View root = inflater.inflate(R.layout.activity_recent_contact, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The tag strings must be exactly the ones passed to observe in bindViews and
        // onViewCreated.
        presenter.unsubscribeAll();
        SubscriptionHub.getInstance().unsubscribe("tag_recent_action_click", recentActionSubscription);
        SubscriptionHub.getInstance().unsubscribe("com.obvolio.radar.tv.flow.constant.BusConstant.TAG_HOME_PAGE_SELECTED", homeTabSubscription);
        SubscriptionHub.getInstance().unsubscribe("event_show_chat_guide", guideSubscription);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, it posts the same system-message reload request
        // that onViewCreated posts.
        if (!hidden) {
            SubscriptionHub.getInstance().post("event_load_system_message", null);
        }

    }

    /**
     * The order matters. initNavigation needs the ButterKnife views. The list and blindMessageView
     * must exist before initViews. The presenter starts only once the adapter it fills exists.
     * bindViews finds the floating buttons that the overlay's touch listener reads.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initNavigation(view);
        recyclerView = view.findViewById(R.id.recycler_view);
        // The custom manager routes smoothScrollToPosition through SmoothScroller. The reference
        // is kept for findFirstVisibleItemPosition.
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManagerWithSmoothScroller(getActivity()));
        blindMessageView = getActivity().getLayoutInflater().inflate(R.layout.item_recent_blind_message, recyclerView, false);
        ((TextView) blindMessageView.findViewById(R.id.tv_name)).setText(getString(R.string.blind_messages));
        ((ImageView) blindMessageView.findViewById(R.id.iv_icon)).setImageResource(R.drawable.icon_blind_messages);
        unreadIconView = (ImageView) blindMessageView.findViewById(R.id.iv_unread);
        // The unread dot stays hidden until updateUnreadIcon reports a positive count. The numeric
        // badge below is always hidden.
        unreadIconView.setVisibility(View.GONE);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_loading);
        ((TextView) blindMessageView.findViewById(R.id.tv_unread)).setVisibility(View.GONE);
        blindMessageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BlindRecentContactActivity.class);
                startActivity(intent);
            }
        });

        emptyView = view.findViewById(R.id.iv_no_message);

        initViews();
        presenter = createPresenter();
        presenter.register();
        presenter.initSubscriptions();
        SubscriptionHub.getInstance().post("event_load_system_message", null);
        showUnreadCount(ActivityStateManager.getInstance().getUnreadCount());
        bindViews(view);

        overlayView = view.findViewById(R.id.ovlay);
        // The overlay may be absent from the layout, so the listener is attached only when it is
        // found.
        if (overlayView != null) {
            overlayView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_DOWN counts. While the menu is open the touch is consumed and
                    // the menu collapses; otherwise the touch passes through to the views beneath.
                    if (event.getAction() != android.view.MotionEvent.ACTION_DOWN) {
                        return false;
                    }
                    if (newChatView.getVisibility() == View.VISIBLE) {
                        collapseActionMenu();
                        return true;
                    }
                    return false;
                }
            });
        }
        // Every guide event rebuilds and shows the guide overlay through showChatGuide.
        guideSubscription = SubscriptionHub.getInstance().observe("event_show_chat_guide");
        guideSubscription.subscribe(new rx.functions.Action1<Object>() {
            @Override
            public void call(Object o) {
                showChatGuide();
            }
        });
    }

    /**
     * Finds the next conversation with unread messages below the one at the top. Example with two
     * headers: if adapter position 5 is first visible, that is item 3, so the search starts at
     * item 4. An unread item at index 7 then scrolls to position 9. If nothing is found, the list
     * scrolls to the top, so repeated calls cycle. Errors are swallowed.
     */
    @Override
    public void scrollToNextUnread() {
        try {
            int firstIdx = layoutManager.findFirstVisibleItemPosition();
            // Starting one past the top item means repeated calls move forward, not to the same
            // row again. While a header is at the top, the search starts at item 0.
            firstIdx = firstIdx < headerAdapter.getHeaderCount() ? 0 : firstIdx - headerAdapter.getHeaderCount() + 1;
            int dstIdx = -1;
            for (int i = firstIdx; i < adapter.getItemCount(); i++) {
                RecentContactWrap wrap = adapter.getItem(i);
                if (wrap.recentContact.getUnreadCount() > 0) {
                    dstIdx = i;
                    break;
                }
            }
            // Converts the item index back to an adapter position by adding the header count
            // again.
            dstIdx = dstIdx >= 0 ? dstIdx + headerAdapter.getHeaderCount() : dstIdx;
            if (dstIdx >= 0) {
                recyclerView.smoothScrollToPosition(dstIdx);
            } else {
                recyclerView.smoothScrollToPosition(0);
            }
        } catch (Exception e) {
            //ignored
        }
    }

    /**
     * Moves the view right by distance and back, then left by the same distance and back, at 800
     * ms per leg (3.2 s in all). It ends at translation 0. The distance is half the screen width
     * minus 35 dp minus half the view's width. For example, with 1080 px screen width, 35 dp equal
     * to 105 px and a 60 px hand, that is 540 - 105 - 30 = 405 px.
     */
    private void shakeView(View view){
        int distance  = ScreenUtil.getScreenWidth(getActivity())/2 - ScreenUtil.dp2px(getActivity(),35f) - view.getWidth()/2;
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimatorright1 = ObjectAnimator.ofFloat(view, "translationX", 0f, distance );
        objectAnimatorright1.setDuration(800);
        objectAnimatorright1.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator objectAnimatorright2 = ObjectAnimator.ofFloat(view, "translationX", distance, 0f );
        objectAnimatorright2.setDuration(800);
        objectAnimatorright2.setInterpolator(new LinearInterpolator());
        ObjectAnimator objectAnimatorLeft1 = ObjectAnimator.ofFloat(view, "translationX", 0, -distance );
        objectAnimatorLeft1.setDuration(800);
        objectAnimatorLeft1.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator objectAnimatorLeft2 = ObjectAnimator.ofFloat(view, "translationX", -distance, 0  );
        objectAnimatorLeft2.setDuration(800);
        objectAnimatorLeft2.setInterpolator(new LinearInterpolator());
        animatorSet.playSequentially(objectAnimatorright1,objectAnimatorright2,objectAnimatorLeft1,objectAnimatorLeft2);
        animatorSet.start();
    }


    /**
     * Swaps in the new list but notifies only the removed index, so RecyclerView can animate the
     * removal. The data observer then refreshes the empty view.
     */
    @Override
    public void showRecentRemoved(List<RecentContactWrap> recents, int offset) {
        adapter.setItems(recents);
        adapter.notifyItemRemoved(offset);
    }

    /**
     * Same pattern as removal: a single-row change notice for the index the presenter reports.
     */
    @Override
    public void showRecentChanged(List<RecentContactWrap> recents, int offset) {

        adapter.setItems(recents);
        adapter.notifyItemChanged(offset);
    }

    /**
     * A null or empty message removes the hint header. A non-empty message adds the hint at index
     * 0, above the search bar, if it is missing, and replaces its text each time.
     */
    @Override
    public void showRecentError(String error) {
        if (TextUtils.isEmpty(error)) {
            if (headerAdapter.containsHeader(hintView)) {
                headerAdapter.removeHeader(hintView);
            }
        } else {
            if (!headerAdapter.containsHeader(hintView)) {
                headerAdapter.addHeaderAt(0, hintView);
            }

            hintText.setText(error);

        }
    }

    /**
     * Builds the add menu popup from its two items and sets the title bar's text, icons and
     * listeners. The whole bar is hidden at the end.
     */
    protected void initNavigation(View root) {
        View headerPopup = getActivity().getLayoutInflater().inflate(R.layout.pop_chat_add, (ViewGroup)getActivity().getWindow().getDecorView(),
                false);

        // Measuring with 0 (an unspecified spec) gives the content's natural size, which then
        // sizes the popup.
        headerPopup.measure(0, 0);
        headerPopup.findViewById(R.id.ll_new_chat).setOnClickListener(this);
        headerPopup.findViewById(R.id.ll_add_friend).setOnClickListener(this);
        // Focusable, so the popup takes input. Together with the non-null background below, this
        // lets a tap outside or the back key close it.
        menuPopup = new PopupWindow(headerPopup, headerPopup.getMeasuredWidth(), headerPopup.getMeasuredHeight(), true);

        menuPopup.setAnimationStyle(R.style.PopupAnimation);
        menuPopup.setBackgroundDrawable(new BitmapDrawable());
        navigationMiddleTv.setText("Chat");
        navigationRightIv.setImageResource(R.drawable.icon_add_nav);
        navigationRightIv.setOnClickListener(this);
        navigationLeftIv.setImageResource(R.drawable.icon_screen);
        navigationLeftIv.setOnClickListener(this);

        navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // a double tap on the title bar scrolls back to the top
                System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                // After the shift, clickTimes[0] holds the previous tap. For taps at 1000 and 1300
                // ms the array is {1000, 1300}, and 1000 >= 1300 - 500, so the list scrolls to the
                // top.
                clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
                if (clickTimes[0] >= (SystemClock.uptimeMillis() - 500)) {
                    recyclerView.smoothScrollToPosition(0);
                }
            }
        });

        navigation.setVisibility(View.GONE);
    }

    /**
     * Empty, so the left navigation button has no effect.
     */
    public void openScreen() {


    }

    @Override
    public void setRecentLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showRecentTitle(String title) {
        navigationMiddleTv.setText(title);
    }

    /**
     * Tab icon that triggered the menu. It shows the open-menu image while the menu is expanded
     * and is reset when the collapse ends.
     */
    private ImageView selectedIconView;

    /**
     * Places both buttons exactly over the anchor icon: its window position minus the parent's
     * window position. They take the icon's scaled size, and that translation is saved as startX
     * and startY. Then, for 300 ms, new chat moves left and up and create group moves right and
     * up, while both grow from half to full size in the first 80 ms.
     */
    private void expandActionMenu(View anchor) {
        if (isAnimating)
            return;
        if(selectedIconView!=null){
            selectedIconView.setImageResource(R.drawable.icon_navigation_chat_selected_camera_open);
        }


        isAnimating = true;
        if (collapseAnimator != null) {
            collapseAnimator.cancel();
        }
        if (anchorPosition == null) {
            anchorPosition = new int[2];
        }
        // The array is reused across expands. From now on it is non-null, which tells collapse to
        // animate.
        anchor.getLocationInWindow(anchorPosition);
        int[] position = new int[2];
        ((ViewGroup) newChatView.getParent()).getLocationInWindow(position);
        anchorWidth = (int) (anchor.getWidth() * anchor.getScaleX());
        anchorHeight = (int) (anchor.getHeight() * anchor.getScaleY());
        ViewGroup.LayoutParams nlp = newChatView.getLayoutParams(), slp = createGroupView.getLayoutParams();
        nlp.height = slp.height = anchorHeight;
        nlp.width = slp.width = anchorWidth;
        newChatView.setX(anchorPosition[0] - position[0]);
        newChatView.setY(anchorPosition[1] - position[1]);
        createGroupView.setX(anchorPosition[0] - position[0]);
        createGroupView.setY(anchorPosition[1] - position[1]);
        // setX and setY work through translation, so these reads give the translation that puts
        // the buttons on the anchor.
        startX = newChatView.getTranslationX();
        startY = newChatView.getTranslationY();
        expandAnimator = new AnimatorSet();
        expandAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The buttons become visible only as the animation starts, so they appear already
                // moving and at half size.
                newChatView.setVisibility(View.VISIBLE);
                createGroupView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isAnimating = false;
            }
        });
        float newChatViewTranslationXNew = startX,
                createGroupViewTranslationXNew = startX,
                fromScaleX = 0.5f,
                fromScaleY = 0.5f,
                toScaleX = 1f,
                toScaleY = 1f,
                newChatViewTranslationYNew = startY,
                createGroupViewTranslationYNew = startY;
        // Horizontal offset is width * 2 / 3 in integer math, and vertical offset is height * 2√3
        // / 3. For a 90 by 90 icon: new chat moves 60 px left, create group moves 60 px right, and
        // both move about 103.9 px up.
        PropertyValuesHolder xHolder = PropertyValuesHolder.ofFloat("translationX", newChatViewTranslationXNew, newChatViewTranslationXNew - anchorWidth * 2 / 3),
                yHolder = PropertyValuesHolder.ofFloat("translationY", newChatViewTranslationYNew, (float) (newChatViewTranslationYNew - anchorHeight * Math.sqrt(3.0) * 2.0 / 3.0)),
                xHolderSuggest = PropertyValuesHolder.ofFloat("translationX", createGroupViewTranslationXNew, createGroupViewTranslationXNew + anchorWidth * 2 / 3),
                yHolderSuggest = PropertyValuesHolder.ofFloat("translationY", createGroupViewTranslationYNew, (float) (createGroupViewTranslationYNew - anchorHeight * Math.sqrt(3.0) * 2.0 / 3.0));
        ObjectAnimator newChatAnimator = ObjectAnimator.ofPropertyValuesHolder(newChatView, xHolder, yHolder).setDuration(300L),
                suggestAnimator = ObjectAnimator.ofPropertyValuesHolder(createGroupView, xHolderSuggest, yHolderSuggest).setDuration(300L);
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", fromScaleX, toScaleX),
                scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", fromScaleY, toScaleY),
                scaleXHolderSuggest = PropertyValuesHolder.ofFloat("scaleX", fromScaleX, toScaleX),
                scaleYHolderSuggest = PropertyValuesHolder.ofFloat("scaleY", fromScaleY, toScaleY);
        ObjectAnimator newChatScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(newChatView, scaleXHolder, scaleYHolder).setDuration(80L),
                suggestScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(createGroupView, scaleXHolderSuggest, scaleYHolderSuggest).setDuration(80L);
        expandAnimator.playTogether(newChatAnimator, suggestAnimator, newChatScaleAnimator, suggestScaleAnimator);
        expandAnimator.start();
    }

    /**
     * Finds the two floating buttons and subscribes to two bus events on the main thread. An
     * action click is ignored unless the chat tab is active. If the stored "group_off_and_on_key"
     * preference is 1, the click toggles the menu and remembers the icon; otherwise it opens the
     * contact picker. Tab events collapse the menu for tabs 0 and 2 and then record the tab.
     */
    protected void bindViews(View root) {
        newChatView = (ImageView) root.findViewById(R.id.iv_new_chat);
        createGroupView = (ImageView) root.findViewById(R.id.iv_create_group);
        recentActionSubscription = SubscriptionHub.getInstance().observe("tag_recent_action_click");
        recentActionSubscription.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber<RecentActionEvent>() {
            @Override
            public void onNext(RecentActionEvent recentActionEvent) {
                Log.d("RecentContactFragment", "observePrepareSendFlow: ");
                if(!isChatTab(recentActionEvent.position)){
                    return;
                }
                if (PrefsUtil.getInt(getActivity(), "group_off_and_on_key") == 1) {
                    if (isAnimating) {
                        return;
                    }
                    // The icon is remembered before toggling, so expand can show the open image
                    // and the end of the collapse can reset it.
                    selectedIconView= (ImageView) recentActionEvent.view;
                    if (newChatView.getVisibility() == View.VISIBLE) {
                        collapseActionMenu();
                    } else {
                        expandActionMenu(recentActionEvent.view);
                    }
                } else {
                    ContactSelectActivity.Option option = TeamUtils.createSelectOption(null, 199, AccountManager.getContext().getString(R.string.new_chat));
                    ContactSelectActivity.startForResult(RecentContactFragment.this, option, 2, 1);
                }
            }
        });
        homeTabSubscription = SubscriptionHub.getInstance().observe("com.obvolio.radar.tv.flow.constant.BusConstant.TAG_HOME_PAGE_SELECTED");
        homeTabSubscription.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber<Integer>() {
            @Override
            public void onNext(Integer tab) {
                if (tab == 0 || tab == 2) {

                    collapseActionMenu();
                }
                // Stored after collapseActionMenu is started, but before that animation ends 300
                // ms later. Its end listener therefore sees the new tab and does not put back the
                // chat icon when the user leaves the chat tab.
                homeTab = tab;
            }
        });
        newChatView.setOnClickListener(this);
        createGroupView.setOnClickListener(this);
    }


    /**
     * Converts the adapter position to an item index. Header rows and out-of-range positions are
     * consumed with no action. Every path returns true, so a long press never also counts as a
     * click.
     */
    @Override
    public boolean onItemLongClick(View view, int position) {
        position -= headerAdapter != null ? headerAdapter.getHeaderCount() : 0;


        if (position < 0 || position >= adapter.getItemCount()) {
            return true;
        }
        final RecentContactWrap wrap = adapter.getItem(position);


        // The group notification session can be deleted only when it is empty. Any pending
        // ApplyJoinTeam system message (at most one is fetched) shows a toast instead. Otherwise
        // the session's newest message is looked up, and the delete dialog appears only if there
        // is none. Failures and exceptions end silently with no dialog.
        if (wrap.recentContact.getContactId().equals(SessionIds.groupNotificationSessionId())) {

            List<SystemMessageType> type = new ArrayList<>();
            type.add(SystemMessageType.ApplyJoinTeam);
            List<SystemMessage> systemMessages = NIMClient.getService(SystemMessageService.class).querySystemMessageByTypeBlock(type, 0, 1);
            if (systemMessages != null && systemMessages.size() > 0) {
                ToastUtil2.showToast(getActivity(), getString(R.string.group_groupNotice_deleteToast));
            } else {
                // An empty message stamped Long.MAX_VALUE, queried toward older messages with a
                // limit of 1, returns the session's newest message if one exists.
                IMMessage anchor = MessageBuilder.createEmptyMessage(SessionIds.groupNotificationSessionId(), SessionTypeEnum.P2P, Long.MAX_VALUE);
                QueryDirectionEnum queryDirection = QueryDirectionEnum.QUERY_OLD;
                NIMClient.getService(MsgService.class).queryMessageListEx(anchor, queryDirection, 1, false).setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> imMessages) {
                        if (imMessages == null || imMessages.size() == 0) {
                            confirmDelete(wrap);
                        }
                    }

                    @Override
                    public void onFailed(int i) {

                    }

                    @Override
                    public void onException(Throwable throwable) {

                    }
                });
            }

            return true;
        } else {
            confirmDelete(wrap);
        }
        return true;
    }

    /**
     * Opens search with a shared-element transition named "transit_view" from the search bar. The
     * context is cast to Activity, so it must be one; the header passes getActivity().
     */
    private void openSearch(Context context, View view) {
        Intent intent = new Intent(context, IMSearchActivity.class);
        ActivityOptionsCompat transitionActivityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, view, "transit_view");
        ContextCompat.startActivity((Activity) context, intent, transitionActivityOptions.toBundle());
    }

    /**
     * Item index is the position minus the header count. Routing goes in order: the friend-request
     * session, then system sessions, then group notifications, then ordinary chats. For a system
     * session, the id with its prefix stripped must parse as an int, or parseInt throws.
     */
    @Override
    public void onItemClick(View view, int position) {

        int offset = headerAdapter != null ? headerAdapter.getHeaderCount() : 0;
        RecentContactWrap wrap = adapter.getItem(position - offset);
        if (wrap.recentContact.getContactId().equals(SessionIds.friendRequestSessionId())) {
            startActivity(new Intent(getActivity(), FriendRequestActivity.class));
        } else if (SessionIds.isSystemSessionId(wrap.recentContact.getContactId())) {
            startActivity(RoomMessageActivity.newIntent(getActivity(), Integer.parseInt(SessionIds.stripSystemPrefix(wrap.recentContact.getContactId()))));
        } else if (wrap.recentContact.getContactId().equals(SessionIds.groupNotificationSessionId())) {
            startActivity(new Intent(getActivity(), GroupNotificationActivity.class));
        } else {
            openSession(wrap.recentContact);
        }
    }

    /**
     * Opens the chat screen with the contact id and the numeric value of the session type.
     */
    protected void openSession(RecentContact recentContact) {

       ImUtil.openChatDefault(getActivity(),recentContact.getContactId(),recentContact.getSessionType().getValue());
    }

    /**
     * Receives only non-empty selections, from onActivityResult, and passes the picked accounts on
     * to ImUtil.createTeam.
     */
    private void handleSelectedContacts(ArrayList<String> selections) {

        ImUtil.createTeam(getActivity(), selections);



    }

    /**
     * Shows a one-option dialog. Choosing it removes the recent contact entry and clears the
     * stored chat history for that session. The index of the chosen option is ignored, since there
     * is only one.
     */
    private void confirmDelete(final RecentContactWrap wrap) {
        String[] ss = {getString(R.string.delete)};
        DialogUtil.showChoiceDialog(getActivity(), null, ss, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                NIMClient.getService(MsgService.class).deleteRecentContact2(wrap.recentContact.getContactId(), wrap
                        .recentContact.getSessionType());
                NIMClient.getService(MsgService.class).clearChattingHistory(wrap.recentContact.getContactId(), wrap
                        .recentContact.getSessionType());

            }
        });
    }
}
