/*
 * Fragment for one partner member's detail screen. It reads a MemberBean from its arguments and
 * gives it to a MemberPresenter, registering itself as both the result view and the action
 * listener. Once the view exists, it asks the presenter to search for the member and paints the
 * header straight from the bean. Fetched task data fills eight fixed starter-task rows by list
 * position. A claim tap asks the presenter to load points. The claimed bean then replaces member,
 * slides the claim overlay up and repaints the header when the slide ends. Lazily loaded colors
 * are cached in int fields, with 0 meaning "not loaded yet".
 */
package com.obvolio.radar.tv.partner.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.mvp.listener.view.MemberActionListener;
import com.obvolio.radar.tv.mvp.listener.view.ResultView;
import com.obvolio.radar.tv.mvp.presenter.MemberPresenter;
import com.obvolio.radar.tv.mvp.util.TimeFormatUtil;
import com.obvolio.radar.tv.partner.bean.MemberBean;
import com.obvolio.radar.tv.partner.bean.MemberTaskInfo;
import com.obvolio.radar.tv.partner.ui.activity.TrackRecordActivity;
import com.obvolio.radar.tv.ui.image.CircleCropTransform;
import com.obvolio.radar.tv.ui.image.rank.ConsumeLevelIcons;
import com.obvolio.radar.tv.ui.image.rank.RankIcons;
import com.obvolio.radar.tv.util.ImageUrlUtil;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.List;

/**
 * Member detail screen showing the profile, the points with a claim panel, and starter-task
 * progress. MemberPresenter calls back through showResult, showMember and onPointsClaimed.
 */
public class MemberFragment extends ImmersiveFragment implements ResultView, MemberActionListener {


    Toolbar mToolbar;

    /**
     * Upper half of the claim panel. Its background switches between the enabled and disabled
     * drawables in setClaimEnabled.
     */
    LinearLayout mLlClaimTop;
    /**
     * Overlay that slides up by its own height when points are claimed. It is visible only while
     * that animation runs.
     */
    RelativeLayout mRlClaimAnim;
    ImageView ivPortrait;
    TextView tvMemberName;
    ImageView ivWatcherLevel;
    ImageView ivStreamerLevel;

    TextView tvMemberPoint;
    TextView tvClaimPoint;
    /**
     * Shows available points. It is hidden during the claim animation while tvMemberPointAnim,
     * holding the same text, moves up.
     */
    TextView tvMemberPointInClaim;

    TextView tvMemberPointAnim;


    TextView tvJoinedDate;
    TextView tvLastLoginDate;


    TextView tvTitle;

    ProgressBar pbPartnerLevel;
    TextView tvPartnerLevelProgress;
    TextView tvPartnerLevelCurrent2;

    TextView tvPartnerLevelCurrent;
    TextView tvPartnerLevelNext;
    TextView tvPartnerLevelPoint;

    TextView tvConsumeLevelCurrent;
    TextView tvConsumeLevelNext;

    TextView tvConsumeLevelPoint;

    TextView tvConsumeLevelCurrent2;
    ProgressBar pbConsumeLevel;
    TextView tvConsumeLevelProgress;

    TextView tvStreamerLevelCurrent;
    TextView tvStreamerLevelNext;

    TextView tvStreamerLevelCurrent2;
    ProgressBar pbStreamerLevel;
    TextView tvStreamerLevelProgress;

    TextView tvStreamerLevelPoint;

    /**
     * Count of completed starter tasks; tvStarterTaskProgressTotal holds the total.
     */
    TextView tvStarterTaskProgress;

    LinearLayout llStarterTask;

    TextView tvStarterTaskProgressTotal;
    ImageView ivStarterTaskCollapseIndicator;
    /**
     * Expandable body of the starter-task section, toggled by onMainStarterTaskClick.
     */
    View starterSubTask;

    /**
     * Each bar and text pair below is filled by one slot in showResult. Index 0 is share, 1
     * stream, 2 profile, 3 register, 4 contact, 5 create flow, 6 login and 7 charge.
     */
    ProgressBar pbShare;
    TextView tvShareProgress;

    ProgressBar pbProfile;
    TextView tvProfileProgress;

    ProgressBar pbContact;
    TextView tvContactProgress;

    ProgressBar pbCreateFlow;
    TextView tvCreateFlowProgress;

    ProgressBar pbLogin;
    TextView tvLoginProgress;

    ProgressBar pbCharge;
    TextView tvChargeProgress;

    ProgressBar pbStream;
    TextView tvStreamProgress;

    ProgressBar pbRegister;
    TextView tvRegisterProgress;

    TextView tvStarterShareTitle;
    TextView tvStarterSharePoint;

    TextView tvStarterProfileTitle;
    TextView tvStarterProfilePoint;

    TextView tvStarterLoginTitle;
    TextView tvStarterLoginPoint;

    TextView tvStarterContactTitle;
    TextView tvStarterContactPoint;

    TextView tvStarterCreateFlowTitle;
    TextView tvStarterCreateFlowPoint;

    TextView tvStarterRegisterTitle;
    TextView tvStarterRegisterPoint;

    TextView tvStarterChargeTitle;
    TextView tvStarterChargePoint;

    TextView tvStarterStreamTitle;
    TextView tvStarterStreamPoint;
    /**
     * Set from the member in onCreate. The chat and record actions use it.
     */
    private String uid;
    /**
     * Starts as the argument bean and is replaced by the bean passed to onPointsClaimed.
     */
    private MemberBean member;
    /**
     * 0 means the color has not been read yet. showResult loads it on first use.
     */
    private int completeColor;
    private MemberPresenter presenter;
    /**
     * Acts as the load flag for both disableColor and mainColor. setClaimEnabled reads both colors
     * when this is still 0.
     */
    private int disableColor;
    private int mainColor;

    private String formatCount(long count) {
        return TimeFormatUtil.formatCount(count);
    }

    private String formatPoints(long points) {
        return TimeFormatUtil.formatNumber(points);
    }

    /**
     * The value is in seconds, not milliseconds. MemberBean's registration and last-login times
     * are passed as they are.
     */
    private String formatDate(Context context, long timestampInSeconds) {
        return TimeFormatUtil.formatTimestampSeconds(context, timestampInSeconds);
    }

    public MemberFragment() {

    }

    /**
     * The bean goes in as a Serializable under "member_item", so the fragment can be rebuilt from
     * its arguments after process death.
     */
    public static MemberFragment newInstance(MemberBean memberBean) {
        Bundle args = new Bundle();
        args.putSerializable("member_item", memberBean);
        MemberFragment fragment = new MemberFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, member and uid both stay null, and the presenter below is built with
        // a null member.
        if (getArguments() != null) {
            member = (MemberBean) getArguments().getSerializable("member_item");
            uid = member.getUid();
        }
        // The presenter is built once per fragment instance, before any view exists. Its callbacks
        // touch view fields, so results must arrive after onCreateView has bound them.
        presenter = new MemberPresenter(member);
        presenter.setMemberView(this);
        presenter.setPartnerView(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_partner_member, container, false);
        // Fills every view field from the inflated layout. The presenter callbacks and click
        // handlers depend on this having run.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With a member, the header is painted at once from the bean while the search runs.
        // Without one, the presenter is asked to search and notify by uid instead.
        if (member!=null){
            presenter.searchMembers(member.getUid());
            showMember(member);
        }else{
            presenter.searchMembers(uid);
            presenter.notifyMemberUpdated(uid);
        }
    }



    /**
     * The claim is enabled only for a positive balance. For example, 150 available points enable
     * it, while 0 (or a negative value) disables it.
     */
    private void updateClaimButton(MemberBean memberBean) {
        setClaimEnabled(memberBean.getAvailablePoints() > 0);
    }

    private void setClaimEnabled(boolean claimable) {
        // Both colors are read on the first call and reused afterwards.
        if (disableColor == 0) {
            disableColor = getContext().getResources().getColor(R.color.partner_program_main_disable);
            mainColor = getContext().getResources().getColor(R.color.main_color);
        }
        // Gravity is RIGHT in both branches. Only the backgrounds, clickability and text color
        // differ.
        if (claimable) {
            mLlClaimTop.setBackgroundResource(R.drawable.bg_partner_claim_point_top);
            tvClaimPoint.setBackgroundResource(R.drawable.bg_partner_claim_point_bottom);
            tvClaimPoint.setClickable(true);
            tvMemberPointInClaim.setGravity(Gravity.RIGHT);
            tvMemberPointInClaim.setTextColor(mainColor);
        } else {
            mLlClaimTop.setBackgroundResource(R.drawable.bg_partner_claim_point_top_disable);
            tvClaimPoint.setBackgroundResource(R.drawable.bg_partner_claim_point_bottom_disable);
            tvClaimPoint.setClickable(false);
            tvMemberPointInClaim.setGravity(Gravity.RIGHT);
            tvMemberPointInClaim.setTextColor(disableColor);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * A section that is hidden, INVISIBLE or GONE, expands with a down arrow. A visible one
     * collapses to GONE with a right arrow.
     */
    void onMainStarterTaskClick() {
        if (starterSubTask.getVisibility() != View.VISIBLE) {
            starterSubTask.setVisibility(View.VISIBLE);
            ivStarterTaskCollapseIndicator.setImageResource(R.drawable.ic_partner_down_arrow);
        } else {
            starterSubTask.setVisibility(View.GONE);
            ivStarterTaskCollapseIndicator.setImageResource(R.drawable.ic_partner_right_arrow);
        }
    }

    void onChatViewClick() {
        // Opens a one-to-one chat with this member's uid.
        ImUtil.openChat(getContext(), uid, SessionTypeEnum.P2P.getValue(), ImUtil.routeGuest);
    }

    void onRecordViewClick() {
        // Passes uid through TrackRecordActivity.createIntent, which stores it under
        // "ARG_KEY_UID".
        startActivity(TrackRecordActivity.createIntent(getContext(), uid));
    }

    void onClaimViewClick() {
        // Clicks are blocked here only by tvClaimPoint's clickable flag, which setClaimEnabled and
        // onPointsClaimed control.
        presenter.loadPoints();
    }

    @Override
    public void showResult(MemberTaskInfo memberTaskInfo) {
        // The task section is revealed only once task data has arrived.
        llStarterTask.setVisibility(View.VISIBLE);
        if (completeColor == 0) {
            completeColor = getContext().getResources().getColor(R.color.partner_progress_complete_text);
        }

        tvStarterTaskProgress.setText(String.valueOf(memberTaskInfo.getCompleteStarterTasks()));
        tvStarterTaskProgressTotal.setText(String.valueOf(memberTaskInfo.getTotalStarterTasks()));

        // Rows are matched by list position, not by task name, so the server order decides which
        // row each item fills.
        List<MemberTaskInfo.TaskItem> starterTaskItems = memberTaskInfo.getStarterTasks();
        int starterTaskItemCount = starterTaskItems.size();
        // Only the first eight items are shown. For example, with 10 items, indices 8 and 9 are
        // skipped; with 5 items, rows 5 to 7 keep their layout text.
        for (int i = 0; i < starterTaskItemCount; i++) {
            if (i >= 8) {
                break;
            }
            MemberTaskInfo.TaskItem item = starterTaskItems.get(i);
            // Each slot sets its title, formatted points, bar max and progress, and the
            // "done/total" text. For example, 2 of 5 sets the bar to 2 out of 5 and passes "2" and
            // "5" to partner_task_progress_text.
            switch (i) {
                case 0:
                    tvStarterShareTitle.setText(item.getName());
                    tvStarterSharePoint.setText(formatPoints(item.getPoints()));
                    pbShare.setMax(item.getProgressTotal());
                    pbShare.setProgress(item.getProgressComplete());
                    tvShareProgress.setText(getString(R.string.partner_task_progress_text, formatCount(item.getProgressComplete()), formatCount(item.getProgressTotal())));
                    // Only exact equality counts as complete. For example, 3 of 3 turns the text
                    // to completeColor, while 2 of 3 leaves the color it already had.
                    if (item.getProgressComplete() == item.getProgressTotal()) {
                        tvShareProgress.setTextColor(completeColor);
                    }
                    break;
                case 1:
                    tvStarterStreamTitle.setText(item.getName());
                    tvStarterStreamPoint.setText(formatPoints(item.getPoints()));
                    pbStream.setMax(item.getProgressTotal());
                    pbStream.setProgress(item.getProgressComplete());
                    tvStreamProgress.setText(getString(R.string.partner_task_progress_text, formatCount(item.getProgressComplete()), formatCount(item.getProgressTotal())));
                    if (item.getProgressComplete() == item.getProgressTotal()) {
                        tvStreamProgress.setTextColor(completeColor);
                    }
                    break;
                case 2:
                    tvStarterProfileTitle.setText(item.getName());
                    tvStarterProfilePoint.setText(formatPoints(item.getPoints()));
                    pbProfile.setMax(item.getProgressTotal());
                    pbProfile.setProgress(item.getProgressComplete());
                    tvProfileProgress.setText(getString(R.string.partner_task_progress_text, formatCount(item.getProgressComplete()), formatCount(item.getProgressTotal())));
                    if (item.getProgressComplete() == item.getProgressTotal()) {
                        tvProfileProgress.setTextColor(completeColor);
                    }
                    break;
                case 3:
                    tvStarterRegisterTitle.setText(item.getName());
                    tvStarterRegisterPoint.setText(formatPoints(item.getPoints()));
                    pbRegister.setMax(item.getProgressTotal());
                    pbRegister.setProgress(item.getProgressComplete());
                    tvRegisterProgress.setText(getString(R.string.partner_task_progress_text, formatCount(item.getProgressComplete()), formatCount(item.getProgressTotal())));
                    if (item.getProgressComplete() == item.getProgressTotal()) {
                        tvRegisterProgress.setTextColor(completeColor);
                    }
                    break;
                case 4:
                    tvStarterContactTitle.setText(item.getName());
                    tvStarterContactPoint.setText(formatPoints(item.getPoints()));
                    pbContact.setMax(item.getProgressTotal());
                    pbContact.setProgress(item.getProgressComplete());
                    tvContactProgress.setText(getString(R.string.partner_task_progress_text, formatCount(item.getProgressComplete()), formatCount(item.getProgressTotal())));
                    if (item.getProgressComplete() == item.getProgressTotal()) {
                        tvContactProgress.setTextColor(completeColor);
                    }
                    break;
                case 5:
                    tvStarterCreateFlowTitle.setText(item.getName());
                    tvStarterCreateFlowPoint.setText(formatPoints(item.getPoints()));
                    pbCreateFlow.setMax(item.getProgressTotal());
                    pbCreateFlow.setProgress(item.getProgressComplete());
                    tvCreateFlowProgress.setText(getString(R.string.partner_task_progress_text, formatCount(item.getProgressComplete()), formatCount(item.getProgressTotal())));
                    if (item.getProgressComplete() == item.getProgressTotal()) {
                        tvCreateFlowProgress.setTextColor(completeColor);
                    }
                    break;
                case 6:
                    tvStarterLoginTitle.setText(item.getName());
                    tvStarterLoginPoint.setText(formatPoints(item.getPoints()));
                    pbLogin.setMax(item.getProgressTotal());
                    pbLogin.setProgress(item.getProgressComplete());
                    tvLoginProgress.setText(getString(R.string.partner_task_progress_text, formatCount(item.getProgressComplete()), formatCount(item.getProgressTotal())));
                    if (item.getProgressComplete() == item.getProgressTotal()) {
                        tvLoginProgress.setTextColor(completeColor);
                    }
                    break;
                case 7:
                    tvStarterChargeTitle.setText(item.getName());
                    tvStarterChargePoint.setText(formatPoints(item.getPoints()));
                    pbCharge.setMax(item.getProgressTotal());
                    pbCharge.setProgress(item.getProgressComplete());
                    tvChargeProgress.setText(getString(R.string.partner_task_progress_text, formatCount(item.getProgressComplete()), formatCount(item.getProgressTotal())));
                    if (item.getProgressComplete() == item.getProgressTotal()) {
                        tvChargeProgress.setTextColor(completeColor);
                    }
                    break;
            }
        }
        memberTaskInfo.getLevelInfo().getPartnerLevel();
    }

    @Override
    public void showMember(MemberBean memberBean) {
        // Loads the member's thumbnail through Glide, cropped to a circle, into the portrait view.
        DrawableTypeRequest requestBuilder = Glide.with(getContext()).load(ImageUrlUtil.getThumbUrl(memberBean.getUserImg()));
        requestBuilder.bitmapTransform(new CircleCropTransform(getContext()));
        requestBuilder.into(ivPortrait);

        // The claim panel state is refreshed on each repaint, so a new available-points value
        // immediately turns the claim on or off.
        updateClaimButton(memberBean);
        // The returned value is used directly as a drawable id, and 0 means no icon. A nonzero
        // id sets the image and shows the icon again.
        int levelIcon = RankIcons.getRankIcon(memberBean.getStreamerLevel());
        if (levelIcon == 0) {
            ivStreamerLevel.setVisibility(View.GONE);
        } else {
            ivStreamerLevel.setImageResource(levelIcon);
            ivStreamerLevel.setVisibility(View.VISIBLE);
        }

        // Uses the same zero-means-hidden rule as the streamer icon, here for the consume level
        // shown in ivWatcherLevel.
        int consumeLevelIndex = ConsumeLevelIcons.getLevelIcon(memberBean.getConsumeLevel());
        if (consumeLevelIndex == 0) {
            ivWatcherLevel.setVisibility(View.GONE);
        } else {
            ivWatcherLevel.setImageResource(consumeLevelIndex);
            ivWatcherLevel.setVisibility(View.VISIBLE);
        }
        tvMemberName.setText(memberBean.getName());

        // The header shows total points, while the claim panel and its animated copy show
        // available points.
        tvMemberPoint.setText(formatPoints(memberBean.getTotalPoints()));
        String pointStr = formatPoints(memberBean.getAvailablePoints());
        tvMemberPointInClaim.setText(pointStr);
        tvMemberPointAnim.setText(pointStr);
        // Both dates are read as seconds and inserted into their format strings.
        tvJoinedDate.setText(getString(R.string.partner_join_obvolio_date, formatDate(getContext(), memberBean.getRegTime())));
        tvLastLoginDate.setText(getString(R.string.partner_last_login_date, formatDate(getContext(), memberBean.getLastLoginTime())));
    }

    /**
     * Runs when a claim succeeds. The new bean is kept in member, and the screen is repainted only
     * after the slide, so the old balance moves up before the new one appears.
     */
    @Override
    public void onPointsClaimed(final MemberBean memberBean) {
        member = memberBean;
        // Blocked while animating. The showMember call at the end lets updateClaimButton
        // decide clickability again.
        tvClaimPoint.setClickable(false);
        // Moves the overlay up by its current height in 200 ms. For example, a 120 px tall overlay
        // ends at translationY -120.
        ViewPropertyAnimator animator = mRlClaimAnim.animate().translationY(-mRlClaimAnim.getHeight()).setDuration(200);
        animator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The overlay returns to its resting position, hidden, and the in-panel balance
                // comes back before the repaint.
                super.onAnimationEnd(animation);
                mRlClaimAnim.setTranslationY(0);
                mRlClaimAnim.setVisibility(View.INVISIBLE);
                tvMemberPointInClaim.setVisibility(View.VISIBLE);
                showMember(memberBean);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // The overlay is shown and the in-panel balance hidden, so only the moving copy is
                // visible.
                super.onAnimationStart(animation);
                mRlClaimAnim.setVisibility(View.VISIBLE);
                tvMemberPointInClaim.setVisibility(View.INVISIBLE);
            }
        });
        animator.start();

    }
}
