/*
 * Shows the partner program screen: a collapsing header with the partner's name, level, progress,
 * points and exchange revenue, above a list of invited members that loads more on scroll, or an
 * invitation panel when the list is empty. onCreate builds a PartnerProgramPresenter and registers
 * this fragment as both its member-list view and its base view. onCreateView binds the views and
 * wires the list, the app bar listeners and claim events, and onViewCreated then starts both
 * loads. The presenter answers through the view methods, which switch between the list, the
 * invitation panel, a retry panel and a progress panel. The screen starts with the app bar
 * drag-locked and the invite footer held visible, and clearMembers releases both.
 */
package com.obvolio.radar.tv.partner.ui.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.base.ScrollToHideFooterBehavior;
import com.obvolio.radar.tv.appbar.CollapseImageListener;
import com.obvolio.radar.tv.appbar.CollapseTextColorListener;
import com.obvolio.radar.tv.mvp.listener.view.BaseView;
import com.obvolio.radar.tv.mvp.listener.view.MemberListView;
import com.obvolio.radar.tv.mvp.presenter.PartnerProgramPresenter;
import com.obvolio.radar.tv.mvp.util.TimeFormatUtil;
import com.obvolio.radar.tv.partner.adapter.MemberAdapter;
import com.obvolio.radar.tv.partner.bean.MemberBean;
import com.obvolio.radar.tv.partner.bean.PartnerInfo;
import com.obvolio.radar.tv.partner.ui.activity.MemberActivity;
import com.obvolio.radar.tv.partner.ui.activity.PartnerPointExchangeActivity;
import com.obvolio.radar.tv.ui.activity.H5Activity;
import com.obvolio.radar.tv.ui.activity.partner.PartnerInviteActivity;
import com.obvolio.radar.tv.ui.activity.partner.PartnerLedgerActivity;
import com.obvolio.radar.tv.ui.view.loader.OnRcvScrollListener;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.widget.FitSystemFrameLayout;
import com.obvolio.radar.tv.widget.NestedScrollBehavior;

import java.util.List;

public class MemberListFragment extends ImmersiveFragment implements MemberListView, BaseView {
    /**
     * The view fields are package-private so MemberListFragment_ViewBinding, in the same package,
     * can assign them. They are null before onCreateView binds them and after onDestroyView
     * unbinds them.
     */
    RecyclerView rvMembers;

    Toolbar mToolbar;

    TextView tvTitle;

    ImageView ivHelp;

    AppBarLayout appBar;

    CollapsingToolbarLayout collapsingLayout;

    TextView tvPartnerName;

    TextView tvExchangeRevenue;

    Button btnExchange;

    ProgressBar pbPartnerLevel;

    TextView tvProgressPercent;

    TextView tvPartnerPoint;

    TextView tvPartnerLevel;

    TextView tvPartnerCurrentLevel;

    Button btnInvite;

    FitSystemFrameLayout flImageHead;

    FrameLayout flPartnerHead;

    NestedScrollView nsvInvitation;

    LinearLayout llInvitation;

    RelativeLayout rlRetry;

    RelativeLayout rlProgress;

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView, which nulls the
     * view fields and detaches the click listeners.
     */
    private Unbinder unbinder;

    /**
     * Created in onCreate, which runs before onCreateView, so the scroll listener and
     * registerClaimEvents can rely on it. It outlives the view, so a recreated view reuses the
     * same presenter.
     */
    PartnerProgramPresenter presenter;
    private MemberAdapter adapter;

    /**
     * Read once in onCreate. When it is null or empty, onHelpClick does nothing.
     */
    private String helpUrl;
    /**
     * Holds the most recent insets dispatched to flImageHead. It stays null until the first
     * dispatch, and in that case showListEmpty uses a top padding of 0.
     */
    private WindowInsetsCompat windowInsets;

    /**
     * Forwards the adapter's row and claim clicks to the presenter. The null check drops a click
     * when there is no presenter.
     */
    private MemberAdapter.MemberClickListener memberListener = new MemberAdapter.MemberClickListener() {
        @Override
        public void onMemberClick(MemberBean member) {
            if (presenter != null) {
                presenter.openMember(member);
            }
        }

        @Override
        public void onClaimPointClick(MemberBean member) {
            if (presenter != null) {
                presenter.claimMember(member);
            }
        }
    };

    AppBarLayout.OnOffsetChangedListener offsetListener;
    /**
     * Records the last state applied by setAppBarDragLocked, which returns early when asked for
     * the recorded state. It is reset to false in the constructor and in onDestroyView, so the
     * first lock request for a new view is applied rather than skipped.
     */
    boolean appBarDragLocked;

    public MemberListFragment() {
        this.appBarDragLocked = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_partner_member_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        rvMembers.setLayoutManager(new LinearLayoutManager(getContext()));
        rvMembers.setHasFixedSize(true);
        adapter = new MemberAdapter(getContext());
        adapter.setMemberClickListener(memberListener);
        rvMembers.setAdapter(adapter);
        // Asks the presenter for the next page when the scroll listener signals the end of the
        // list. appendMembers is the view method that adds further rows.
        rvMembers.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onLoadMore() {
                presenter.loadMoreMembers();
            }
        });
        // As the app bar collapses and expands, these listeners switch the title between the
        // expand and collapse text colors and the help icon between its two drawables.
        appBar.addOnOffsetChangedListener(new CollapseTextColorListener(collapsingLayout, getResources().getColor(R.color.partner_action_bar_expand_text), getResources().getColor(R.color.partner_action_bar_collapse_text), tvTitle));
        appBar.addOnOffsetChangedListener(new CollapseImageListener(collapsingLayout, R.drawable.icon_partner_help, R.drawable.ic_partner_bar_help, ivHelp));

        // Paired with unregisterClaimEvents in onDestroyView, so registration follows the view's
        // lifetime rather than the fragment's.
        presenter.registerClaimEvents();

        // Keep the latest insets so the collapsing layout can be padded below the status bar
        ViewCompat.setOnApplyWindowInsetsListener(flImageHead, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                windowInsets = insets;
                // Returned unchanged so the insets are not consumed here.
                return insets;
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters before unbind, while the presenter may still reach the views.
        presenter.unregisterClaimEvents();
        unbinder.unbind();
        // Clears the lock flag so the next view's onViewCreated lock request is not treated as
        // already applied.
        appBarDragLocked = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new PartnerProgramPresenter();
        presenter.setMemberListView(this);
        presenter.setView(this);
        helpUrl = PrefsUtil.getString(getActivity(), "partner_help_url");
    }

    void onExchangeViewClick() {
        startActivity(new Intent(getContext(), PartnerPointExchangeActivity.class));
    }

    void onHelpClick() {
        if (!TextUtils.isEmpty(helpUrl)) {
            // Opens the help page in H5Activity, titled with title_help.
            H5Activity.start(getActivity(), 1, getString(R.string.title_help), helpUrl);
        }
    }

    void onInviteButtonClick() {
        startActivity(new Intent(getContext(), PartnerInviteActivity.class));
    }

    void onLedgerEntranceClick() {
        startActivity(new Intent(getContext(), PartnerLedgerActivity.class));
    }

    void onRetryButtonClick() {
        presenter.retryFailed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Before any data arrives, the footer is held visible and the app bar drag-locked.
        // clearMembers or showListEmpty later adjust both. Both loads start each time a view is
        // created, so a recreated view reloads its data.
        setFooterKeepVisible(true);
        setAppBarDragLocked(true);
        presenter.loadPartnerProgram();
        presenter.loadMembers();
    }

    // Applies to the invite button's behavior now, or after the next layout pass if it isn't laid out yet
    private void setFooterKeepVisible(boolean enable) {
        // Nothing happens unless the button's layout params are CoordinatorLayout params carrying
        // a ScrollToHideFooterBehavior. If the button has not been laid out yet, the same lookup
        // runs once in the next global layout callback. Two calls made before layout queue two
        // callbacks that run in order, so true then false ends with the footer released.
        if (ViewCompat.isLaidOut(btnInvite)) {
            ViewGroup.LayoutParams layoutParams = btnInvite.getLayoutParams();
            if (layoutParams instanceof CoordinatorLayout.LayoutParams) {
                CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) layoutParams).getBehavior();
                if (behavior instanceof ScrollToHideFooterBehavior) {
                    ((ScrollToHideFooterBehavior) behavior).setKeepVisibility(enable);
                }
            }
        } else {
            btnInvite.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    // removeOnGlobalLayoutListener exists from API 16 (JELLY_BEAN). Older versions
                    // use the deprecated removeGlobalOnLayoutListener.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        btnInvite.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        btnInvite.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    ViewGroup.LayoutParams params = btnInvite.getLayoutParams();
                    if (params instanceof CoordinatorLayout.LayoutParams) {
                        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
                        if (behavior instanceof ScrollToHideFooterBehavior) {
                            ((ScrollToHideFooterBehavior) behavior).setKeepVisibility(enable);
                        }
                    }
                }
            });
        }
    }

    /**
     * The retry and progress panels are toggled independently. Showing one never hides the other.
     */
    @Override
    public void showRetry() {
        // BasePresenter.showRetry calls this when a load fails.
        rlRetry.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRetry() {
        rlRetry.setVisibility(View.GONE);
    }

    @Override
    public void showProgress() {
        rlProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        rlProgress.setVisibility(View.GONE);
    }

    @Override
    public void showMembers(List<MemberBean> members) {
        // Hands the list to the adapter, then redraws every row with notifyDataSetChanged.
        this.adapter.setMembers(members);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void clearMembers() {
        // Switches to the list state: the partner header is shown fully opaque, the invitation
        // panel is hidden, the app bar expands without animation, and the list and invite button
        // are shown. The adapter's contents are left unchanged.
        rlProgress.setVisibility(View.GONE);
        flPartnerHead.setAlpha(1.0f);
        flPartnerHead.setVisibility(View.VISIBLE);
        nsvInvitation.setVisibility(View.GONE);
        if (offsetListener != null) {
            appBar.removeOnOffsetChangedListener(offsetListener);
        }
        appBar.setExpanded(true, false);

        rvMembers.setVisibility(View.VISIBLE);
        showInviteButton();
        // Releasing the footer lets its behavior hide it again on scroll. Unlocking the app bar
        // lets the list drag it.
        setFooterKeepVisible(false);
        setAppBarDragLocked(false);
    }

    @Override
    public void appendMembers(List<MemberBean> members) {
        this.adapter.appendMembers(members);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void showListEmpty() {
        // The inverse of clearMembers: only the invitation panel is shown, and the app bar is
        // locked.
        flPartnerHead.setVisibility(View.GONE);
        rlProgress.setVisibility(View.GONE);
        rvMembers.setVisibility(View.GONE);
        nsvInvitation.setVisibility(View.VISIBLE);
        llInvitation.setVisibility(View.VISIBLE);
        setAppBarDragLocked(true);

        // Pads the collapsing layout below the status bar and keeps the other three paddings. For
        // example, a 72px top inset gives a top padding of 72.
        collapsingLayout.setPadding(collapsingLayout.getPaddingLeft(), windowInsets == null ? 0 : windowInsets.getSystemWindowInsetTop(),
                collapsingLayout.getPaddingRight(), collapsingLayout.getPaddingBottom());
    }

    // While locked, the app bar cannot be dragged; deferred until layout if the bar isn't laid out yet
    private void setAppBarDragLocked(boolean dragLocked) {
        // For example, onViewCreated's lock request on a fresh view finds the flag false and
        // applies, and a later lock request from showListEmpty returns here.
        if (dragLocked == appBarDragLocked) {
            return;
        }
        // The flag is set before any deferred work. If a lock and then an unlock are requested
        // before the app bar is laid out, both layout callbacks are queued and run in order, so
        // the bar ends unlocked.
        if (dragLocked) {
            appBarDragLocked = true;
            if (ViewCompat.isLaidOut(appBar)) {
                setAppBarDragCallback(new AppBarLayout.Behavior.DragCallback() {
                    @Override
                    public boolean canDrag(AppBarLayout appBarLayout) {
                        return false;
                    }
                });
            } else {
                appBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            appBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            appBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        setAppBarDragCallback(new AppBarLayout.Behavior.DragCallback() {
                            @Override
                            public boolean canDrag(AppBarLayout appBarLayout) {
                                return false;
                            }
                        });
                    }
                });
            }
        } else {
            appBarDragLocked = false;
            if (ViewCompat.isLaidOut(appBar)) {
                setAppBarDragCallback(null);
            } else {
                appBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            appBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            appBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        setAppBarDragCallback(null);
                    }
                });
            }
        }
    }

    private void setAppBarDragCallback(AppBarLayout.Behavior.DragCallback dragCallback) {
        // Requires the app bar to sit in a CoordinatorLayout with an AppBarLayout.Behavior.
        // Otherwise the cast or the setDragCallback call throws.
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBar.getLayoutParams()).getBehavior();
        behavior.setDragCallback(dragCallback);
        // A non-null callback means locked. NestedScrollBehavior is then passed true for
        // forbidNestedScroll, and unlocking with null passes false.
        if (behavior instanceof NestedScrollBehavior) {
            ((NestedScrollBehavior) behavior).forbidNestedScroll(dragCallback != null);
        }
    }

    private void showInviteButton() {
        btnInvite.setVisibility(View.VISIBLE);
    }

    @Override
    public void showMemberResult(PartnerInfo partnerInfo) {
        tvPartnerName.setText(partnerInfo.getName());
        tvPartnerCurrentLevel.setText(String.valueOf(partnerInfo.getPartnerLevel()));
        // Shows the next level. For example, a partner at level 3 gets partner_level formatted
        // with 4.
        tvPartnerLevel.setText(getResources().getString(R.string.partner_level, partnerInfo.getPartnerLevel() + 1));
        // A max of 1000 gives tenths of a percent. For example, 42.37% becomes (int) 423.7 = 423,
        // and the label below shows "42.4%".
        pbPartnerLevel.setMax(1000);
        pbPartnerLevel.setProgress((int) (partnerInfo.getPartnerPercent() * 1000.0f / 100.0f));
        // String.format without a locale uses the default locale, so the decimal separator may be
        // a comma.
        tvProgressPercent.setText(String.format("%.1f%%", partnerInfo.getPartnerPercent()));
        // Formats the partner's current experience and the experience of the level into
        // partner_head_point.
        tvPartnerPoint.setText(getString(R.string.partner_head_point,
                TimeFormatUtil.formatNumber(partnerInfo.getPartnerExp()),
                TimeFormatUtil.formatNumber(partnerInfo.getPartnerLevelExp())));
        tvExchangeRevenue.setText(getString(R.string.partner_base_money,
                TimeFormatUtil.formatAmount(partnerInfo.getPartnerMoney())));
    }

    @Override
    public void onPointsClaimed(MemberBean member) {
        // A null member is ignored. Otherwise the adapter updates that member's points.
        if (member != null) {
            adapter.updateMemberPoints(member);
        }
    }

    @Override
    public void openMember(MemberBean member) {
        startActivity(MemberActivity.createIntent(getContext(), member));
    }
}
