/*
 * Shows a group's detail screen: header, member grid, distance to the group and a join flow, with
 * subclasses supplying the layout, the join rule and the members-area action. onCreate reads the
 * session id, builds the views and calls loadTeam, which uses the cached team when the user is a
 * member and otherwise fetches it, then calls loadMembers and bindTeam. Member users get members
 * from the local team cache, other users from the server API, and both paths end in showMembers,
 * which fills the grid adapter. bindTeam stores the current team, fills the header and restarts
 * the location service that keeps the distance text current. Joining runs a blacklist check, then
 * for free-entry groups a server enter call, then the SDK join request, while team and member
 * listeners registered in onCreate re-run binding and member loading on changes.
 */
package com.obvolio.radar.tv.ui.activity.im;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.base.ScrollToHideFooterBehavior;
import com.obvolio.radar.tv.bean.im.GroupAboutResponse;
import com.obvolio.radar.tv.bean.im.GroupExt;
import com.obvolio.radar.tv.bean.im.GroupMembersResponse;
import com.obvolio.radar.tv.bean.im.QueryGroupBlackListResponse;
import com.obvolio.radar.tv.bean.im.TeamMemberWrap;
import com.obvolio.radar.tv.presenter.session.AccountManager;
import com.obvolio.radar.tv.presenter.nim.team.TeamUtils;
import com.obvolio.radar.tv.presenter.session.im.RequestCallback2;
import com.obvolio.radar.tv.presenter.session.im.TeamManager;
import com.obvolio.radar.tv.presenter.session.im.UserInfoCache;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.uikit.contact_selector.activity.ContactSelectActivity;
import com.obvolio.radar.tv.service.bean.LocationInfo;
import com.obvolio.radar.tv.service.format.UserInfoViews;
import com.obvolio.radar.tv.service.location.LocationListener2;
import com.obvolio.radar.tv.service.location.LocationService;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.ui.adapter.TeamMemberAdapter;
import com.obvolio.radar.tv.util.DistanceUtil;
import com.obvolio.radar.tv.util.JsonUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.ScreenUtil;
import com.obvolio.radar.tv.util.TimeUtils;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Abstract base for group detail screens; it receives clicks from its own views and from the
 * member grid, and SDK member changes, while team changes arrive through the teamListener field.
 */
public abstract class DiscoverGroupDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener, TeamManager.TeamMemberListener, View.OnClickListener {

    private TeamMemberAdapter adapter;
    /**
     * Team id read from the "session_id" intent extra; every listener callback, cache lookup and
     * server call is keyed or filtered by it.
     */
    protected String sessionId;
    private CollapsingToolbarLayout collapsingToolbar;
    private TextView titleView;
    private ImageView settingView;
    private TextView nameView;
    private TextView descriptionView;
    private TextView foundationTimeView;
    private TextView membersCountView;
    private TextView idView;
    private ImageView imageView;
    private View joinView;
    private AppBarLayout appBarLayout;
    private GridView gridView;
    private TextView locationText;
    private View preView, contentView, progressBar, emptyView;
    /**
     * Last team passed to bindTeam; null until the first bind, and the join click does nothing
     * while it is null.
     */
    protected Team team;
    /**
     * Accounts from the last showMembers call in load order, covering every member and not only
     * the shown cells; passed to the contact selector and to ImUtil.inviteTeamMembers.
     */
    private ArrayList<String> memberAccounts = new ArrayList<>();
    /**
     * Replaced on every bindTeam; onStop and the next bind call initSubscriptions on the previous
     * instance.
     */
    private LocationService locationService;

    // 群组变化监听
    TeamManager.TeamListener teamListener = new TeamManager.TeamListener() {
        @Override
        public void onTeamRemoved(Team team) {
            // Leaves the screen only when the removed team is the one being shown.
            if (team.getId().equals(sessionId)) {
                finish();
            }
        }

        @Override
        public void onTeamsUpdated(List<Team> teams) {
            // Only the first team in the batch whose id matches sessionId is rebound; the loop
            // stops there.
            for (Team team : teams) {
                if (team.getId().equals(sessionId)) {
                    bindTeam(team);
                    break;
                }
            }
        }
    };

    private void loadTeam() {
        Team team = TeamManager.getInstance().getTeam(sessionId);
        // A cached team is used only when the current user is in it; a missing team or one the
        // user is not in is fetched from the manager instead.
        if (team == null || !team.isMyTeam()) {
            TeamManager.getInstance().fetchTeam(sessionId, new RequestCallback2<Team>() {
                @Override
                public void onResult(boolean success, Team t) {
                    // On a failed fetch or a null team the empty state is shown, and neither
                    // members nor header are loaded.
                    if (success && t != null) {
                        showContent();
                        loadMembers(t);
                        bindTeam(t);
                    } else {
                        showEmpty();
                    }
                }
            });
        } else {
            showContent();
            loadMembers(team);
            bindTeam(team);
        }
    }

    private void showContent() {
        preView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    private void showEmpty() {
        preView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    private void loadMembers(Team team) {
        if (team.isMyTeam()) {
            List<TeamMember> teamMembers = TeamManager.getInstance().getMembers(team.getId());
            // The cached member list is used only if it exists and its size equals the team's
            // member count; for example a count of 12 with 10 cached members triggers a fresh
            // fetch.
            if (teamMembers == null || team.getMemberCount() != teamMembers.size()) {
                TeamManager.getInstance().fetchMembers(sessionId, new RequestCallback2<List<TeamMember>>() {
                    @Override
                    public void onResult(boolean success, List<TeamMember> result) {
                        // A failed fetch leaves the grid as it was, with no message shown.
                        if (success && result != null) {
                            showMembers(result, result.size());
                        }
                    }
                });
            } else {
                showMembers(teamMembers, teamMembers.size());
            }
        } else {
            // For teams the user is not in, member accounts come from the server API grouped by
            // role, and loadGroupMembers turns them into TeamMember objects.
            ObvoLioApi.ApiClient.getService().getGroupMember("getGroupMemberAndType", team.getId())
                    .compose(SchedulerTransformer.create())
                    .subscribe(new ErrorHandlingSubscriber<GroupMembersResponse>(this) {
                        @Override
                        protected void onFail(Throwable e, String errorMsg) {
                        }

                        @Override
                        public void onNext(GroupMembersResponse response) {
                            // A response whose state flag is false is dropped, and errors in
                            // onFail are ignored, so the grid stays empty in both cases.
                            if (response.isState()) {
                                loadGroupMembers(team.getId(), response);
                            }
                        }
                    });
        }

    }


    private void loadGroupMembers(final String teamId, final GroupMembersResponse response) {
        // Accounts are joined owner first, then managers, then members, keeping duplicates. The
        // count shown is this list's size, not the profile count: one owner, two managers and five
        // members read "8 people" even if only seven profiles return.
        final List<String> accountList = new ArrayList<>();
        if (response.data.owner != null) {
            accountList.addAll(response.data.owner);
        }
        if (response.data.managers != null) {
            accountList.addAll(response.data.managers);
        }
        if (response.data.members != null) {
            accountList.addAll(response.data.members);
        }
        UserInfoCache.getInstance().getUserInfos(accountList, new RequestCallback<List<NimUserInfo>>() {
            @Override
            public void onSuccess(List<NimUserInfo> profiles) {
                if (profiles == null) {
                    return;
                }
                List<TeamMember> teamMembers = new ArrayList<>(accountList.size());
                for (UserInfo profile : profiles) {
                    // Role comes from the first list containing the account, owner before manager
                    // before member, so an account in both owner and manager lists becomes Owner;
                    // one in no list stays Normal.
                    TeamMemberType teamMemberType = TeamMemberType.Normal;
                    if (response.data.owner != null && response.data.owner.contains(profile.getAccount())) {
                        teamMemberType = TeamMemberType.Owner;
                    } else if (response.data.managers != null && response.data.managers.contains(profile.getAccount())) {
                        teamMemberType = TeamMemberType.Manager;
                    } else if (response.data.members != null && response.data.members.contains(profile.getAccount())) {
                        teamMemberType = TeamMemberType.Normal;
                    }
                    teamMembers.add(new WrapGroupMember(teamId, profile.getAccount(), teamMemberType));
                }
                showMembers(teamMembers, accountList.size());
            }

            // Profile lookup failures and exceptions leave the grid unchanged.
            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }

    /**
     * TeamMember built from server role data, so non-member teams go through the same showMembers
     * path and adapter as SDK members. Only account, team id and type carry data; the rest are
     * fixed: no nickname or extension, always in the team, join time 0, not muted.
     */
    public static class WrapGroupMember implements TeamMember {
        private String tid;
        private String account;
        private TeamMemberType teamMemberType;

        public WrapGroupMember(String tid, String account, TeamMemberType teamMemberType) {
            this.tid = tid;
            this.account = account;
            this.teamMemberType = teamMemberType;
        }

        @Override
        public String getAccount() {
            return account;
        }

        @Override
        public String getTid() {
            return tid;
        }

        @Override
        public TeamMemberType getType() {
            return teamMemberType;
        }

        @Override
        public String getTeamNick() {
            return null;
        }

        @Override
        public boolean isInTeam() {
            return true;
        }

        @Override
        public long getJoinTime() {
            return 0;
        }

        @Override
        public String getInvitorAccid() {
            return null;
        }

        @Override
        public boolean isMute() {
            return false;
        }

        @Override
        public Map<String, Object> getExtension() {
            return null;
        }

    }

    private void showMembers(List<TeamMember> members, int count) {
        memberAccounts.clear();
        for (int i = 0; i < members.size(); i++) {
            memberAccounts.add(members.get(i).getAccount());
        }

        // 排序
        List<TeamMember> memberList = new ArrayList<>(members);
        // Sorting a copy leaves the caller's list and memberAccounts in load order.
        Collections.sort(memberList, ImUtil.memberComparator());
        membersCountView.setText(count + " people");

        TeamMemberType teamMemberType;
        // 生成群成员列表
        String account = AccountManager.getAccount();

        // The viewer's role is looked up in the local cache by sessionId; a user not found there
        // is treated as Normal and gets no add button.
        TeamMember m = TeamManager.getInstance().getMember(sessionId, account);
        if (m == null) {
            teamMemberType = TeamMemberType.Normal;
        } else {
            teamMemberType = m.getType();
        }

        boolean hasAddBtn = false;
        // The grid holds at most 10 cells. An owner or manager, when isAddMemberEnabled returns
        // true, gives one cell to the add button: with 25 members a manager sees 9 avatars plus
        // the add cell, a normal member 10 avatars.
        int maxCount = 10;
        if (teamMemberType == TeamMemberType.Owner || teamMemberType == TeamMemberType.Manager) {
            // 管理者才显示增加按钮
            if (isAddMemberEnabled()) {
                maxCount = 9;
                hasAddBtn = true;
            }
        }

        int showMaxCount = Math.min(memberList.size(), maxCount);
        List<TeamMemberWrap> memberWrapList = new ArrayList<>();
        for (int i = 0; i < showMaxCount; i++) {
            TeamMemberWrap wrap = new TeamMemberWrap(memberList.get(i));
            memberWrapList.add(wrap);
            LogUtil.d("TeamMemberComparator", wrap.teamMember.getJoinTime() + "");
        }
        if (hasAddBtn) {
            memberWrapList.add(new TeamMemberWrap(TeamMemberWrap.ADD));
        }
        // Each call hands the adapter a fresh list, replacing what was shown.
        adapter.setMembers(memberWrapList);
        adapter.notifyDataSetChanged();

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) gridView.getLayoutParams();
        // Side margins split the width left after five avatars by 12: a 1080 px screen with 150 px
        // avatars gives (1080 - 750) / 12 = 27.5, truncated to 27 px per side.
        params.rightMargin = params.leftMargin = (int) ((ScreenUtil.getScreenWidth(DiscoverGroupDetailActivity.this) - getResources().getDimensionPixelOffset(R.dimen.group_member_avatar_size) * 5) / 12f);
        gridView.setLayoutParams(params);

    }

    @Override
    public void onMembersUpdated(List<TeamMember> members) {
        boolean find = false;
        for (TeamMember member : members) {
            // Reloads once if any changed member belongs to this team; the reload re-reads the
            // team from the cache rather than using the members passed in.
            if (member.getTid().equals(sessionId)) {
                find = true;
                break;
            }
        }
        if (find) {
            loadMembers(TeamManager.getInstance().getTeam(sessionId));
        }
    }

    @Override
    public void onMemberRemoved(TeamMember member) {
        if (member.getTid().equals(sessionId)) {
            loadMembers(TeamManager.getInstance().getTeam(sessionId));
        }
    }

    /**
     * Finds header, footer and state views and wires their clicks; onCreate calls it before
     * looking up the grid separately.
     */
    protected void initViews() {
        appBarLayout = findViewById(R.id.discover_group_appbar_layout);
        collapsingToolbar = findViewById(R.id.discover_group_collapsing_toolbar_layout);
        titleView = findViewById(R.id.discover_group_title);
        settingView = findViewById(R.id.discover_group_setting);
        // As the app bar collapses, the title color moves between transparent and black and the
        // settings icon swaps between icon_settings and icon_settings_black.
        appBarLayout.addOnOffsetChangedListener(new com.obvolio.radar.tv.appbar.CollapseTextColorListener(collapsingToolbar, getResources().getColor(ics.datepicker.R.color.transparent), getResources().getColor(R.color.black), titleView));
        appBarLayout.addOnOffsetChangedListener(new com.obvolio.radar.tv.appbar.CollapseImageListener(collapsingToolbar, R.drawable.icon_settings, R.drawable.icon_settings_black, settingView));
        settingView.setOnClickListener(this);
        nameView = findViewById(R.id.discover_group_name);
        descriptionView = findViewById(R.id.discover_group_description);
        foundationTimeView = findViewById(R.id.discover_group_foundation_time);
        membersCountView = findViewById(R.id.discover_group_members);
        joinView = findViewById(R.id.discover_group_join_the_group);
        idView = findViewById(R.id.discover_group_id);
        imageView = findViewById(R.id.iv_group_image);
        findViewById(R.id.fl_members).setOnClickListener(this);
        joinView.setOnClickListener(this);
        contentView = findViewById(R.id.cl);
        locationText = findViewById(R.id.discover_group_location);
        preView = findViewById(R.id.rl_pre);
        emptyView = findViewById(R.id.ll_empty);
        progressBar = findViewById(R.id.progress_bar);
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is set after super.finish so it applies to this closing, including
        // the finish from teamListener.
        overridePendingTransition(R.anim.finish_right_in, R.anim.finish_right_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request code 2 is the one onItemClick passes when opening the contact selector from
            // the add cell.
            if (requestCode == 2) {
                // Selected accounts arrive under "RESULT_DATA"; the sent toast shows for any OK
                // result with this code, even an empty selection.
                ArrayList<String> addAccounts = data.getStringArrayListExtra("RESULT_DATA");
                if (addAccounts.size() > 0) {
                    inviteMembers(addAccounts);
                }
                ToastUtil2.showToast(this, getString(R.string.group_settingAdd_sentToast));
            }
        }
    }


    private void inviteMembers(ArrayList<String> selectedMembers) {
        ImUtil.inviteTeamMembers(DiscoverGroupDetailActivity.this, sessionId, selectedMembers, memberAccounts);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fl_members) {
            onMembersClick();
        }
        // Joining needs canJoin to allow it and a bound team; that team's verify type decides
        // which path checkBlackList starts.
        if (v.getId() == R.id.discover_group_join_the_group && canJoin()) {
            if (team != null)
                checkBlackList(team.getVerifyType());
        }
    }


    private void joinTeam(VerifyTypeEnum type) {
        // Sends the SDK join request with an empty message. Only for free-entry groups does
        // success open the team chat, 500 ms later via the app bar; failures and exceptions are
        // silent.
        NIMClient.getService(TeamService.class).applyJoinTeam(sessionId, "").setCallback(new RequestCallback<Team>() {
            @Override
            public void onSuccess(Team param) {
                if (type == VerifyTypeEnum.Free) {
                    appBarLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ImUtil.openChatDefault(DiscoverGroupDetailActivity.this, sessionId, SessionTypeEnum.Team.getValue());
                        }
                    }, 500);
                }
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }


    private void joinGroup(final VerifyTypeEnum type) {
        // Free-entry groups are first entered through the server API, and the SDK join runs only
        // if that call reports success. Other verify types send the SDK request directly and show
        // the join toast right away, without waiting for its result.
        if (type == VerifyTypeEnum.Free) {
            ObvoLioApi.ApiClient.getService().enterGroup("enterGroup", sessionId, AccountManager.getAccount())
                    .compose(SchedulerTransformer.create())
                    .subscribe(new ErrorHandlingSubscriber<GroupAboutResponse>(this) {
                        @Override
                        public void onNext(GroupAboutResponse result) {
                            if (result != null) {
                                if (!result.isState()) {
                                    GroupAboutResponse.Data data = result.data;
                                    // A failed enter with data code 608 shows the local-join
                                    // toast; any other failure is silent.
                                    if (data != null && data.code == 608) {
                                        ToastUtil2.showToast(DiscoverGroupDetailActivity.this, getString(R.string.group_infoLocal_joinToast));
                                    }
                                } else {
                                    joinTeam(type);
                                }
                            }
                        }

                        @Override
                        protected void onFail(Throwable e, String errorMsg) {
                        }
                    });
        } else {
            joinTeam(type);
            ToastUtil2.showToast(this, getString(R.string.group_info_joinToast));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TeamMemberWrap item = (TeamMemberWrap) parent.getAdapter().getItem(position);
        // The add cell opens the contact selector with the current accounts, 50 plus the member
        // count (62 for 12 members) and the add-people title, under request code 2; any other cell
        // opens that member's profile.
        if (item.type == TeamMemberWrap.ADD) {
            ContactSelectActivity.start(DiscoverGroupDetailActivity.this, TeamUtils.createSelectOption(memberAccounts, 50 + memberAccounts.size(), AccountManager.getContext().getString(R.string.add_people)), 2, 2);
        } else {
            startActivity(ViewProfileActivity.buildUidIntent(DiscoverGroupDetailActivity.this, item.teamMember.getAccount()));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The enter animation is set before super.onCreate and setContentView.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());

        // sessionId must be set before initViews and loadTeam, since every load and listener
        // filter uses it.
        sessionId = getIntent().getStringExtra("session_id");

        initViews();

        gridView = findViewById(R.id.team_member_grid_view);
        adapter = new TeamMemberAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        loadTeam();

        // Listeners are added after loadTeam starts and removed in onDestroy.
        TeamManager.getInstance().addMemberListener(this);
        TeamManager.getInstance().addTeamListener(teamListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the screen calls initSubscriptions on the current location service, swallowing
        // any exception.
        try {
            if (locationService != null) {
                locationService.initSubscriptions();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TeamManager.getInstance().unregisterTeamMemberListener(this);
        TeamManager.getInstance().unregisterTeamListener(teamListener);
    }

    /**
     * Subclasses supply a layout containing every id looked up in initViews and onCreate, decide
     * in canJoin whether the join button acts, and handle taps on the members area in
     * onMembersClick.
     */
    protected abstract int getLayoutResId();

    public abstract boolean canJoin();

    protected abstract void onMembersClick();

    protected void bindTeam(Team team) {
        // bindTeam runs from asynchronous callbacks, so header fields are filled only while the
        // activity is alive.
        if (!isDestroyed()) {
            // Storing the team here is what lets the join click in onClick proceed.
            this.team = team;
            nameView.setText(team.getName());
            descriptionView.setText(team.getIntroduce());
            idView.setText("ID: " + team.getId());
            titleView.setText(team.getName());
            foundationTimeView.setText(TimeUtils.formatDate(team.getCreateTime(), "MMM dd, yyyy"));
            {
                DrawableRequestBuilder requestBuilder = Glide
                        .with(DiscoverGroupDetailActivity.this)
                        .load(team.getIcon());
                requestBuilder.dontAnimate();
                // Glide keeps only the source image in its disk cache and skips the fade
                // animation.
                requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                requestBuilder.into(imageView);
            }
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) joinView.getLayoutParams();
            // A non-member sees a join footer that hides on scroll and no settings icon; a member
            // sees settings and no join footer, with its behavior cleared.
            if (!team.isMyTeam()) {
                layoutParams.setBehavior(new ScrollToHideFooterBehavior());
                settingView.setVisibility(View.GONE);
            } else {
                layoutParams.setBehavior(null);
                joinView.setVisibility(View.GONE);
                settingView.setVisibility(View.VISIBLE);
            }
            joinView.setLayoutParams(layoutParams);
        }

        // The location part is skipped after destruction too, so no new service starts for a
        // destroyed screen.
        if (isDestroyed()) {
            return;
        }

        // Each bind stops the previous LocationService and creates a new one in its place. Location
        // callbacks are posted to the app bar so the text is updated on the UI thread.
        final GroupExt groupExt = JsonUtil.fromJson(team.getExtServer(), GroupExt.class);
        try {
            if (locationService != null) {
                locationService.initSubscriptions();
            }
        } catch (Exception e) {
        }
        locationService = new LocationService(DiscoverGroupDetailActivity.this, new LocationListener2() {
            @Override
            public void onLocation(final LocationInfo info) {
                appBarLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        updateDistance(info.getLatitude(), info.getLongitude(), groupExt);
                    }
                });
            }

            @Override
            public void onLocationError() {

            }
        });

        // A stored location is applied at once so the distance shows before the new service
        // reports; when groupExt is null, updateDistance only records the coordinates.
        final LocationInfo info = UserInfoViews.getLocationInfo(App.getAppContext());
        if (info != null) {
            updateDistance(info.getLatitude(), info.getLongitude(), groupExt);
        }

        // start(false) runs last, after the listener and initial distance are in place.
        locationService.start(false);
    }

    /**
     * Last user position given to updateDistance; 0 until a location arrives, readable by
     * subclasses.
     */
    protected double latitude = 0d;
    protected double longitude = 0d;

    private void updateDistance(double newLat, double lng, GroupExt groupExt) {
        latitude = newLat;
        longitude = lng;
        if (groupExt == null) {
            return;
        }
        // Haversine distance in miles from the group's stored lat/lng to the user; the text is the
        // formatted distance plus " mi away", then the group's local label in parentheses when
        // non-empty.
        double distance = DistanceUtil.haversineMiles(groupExt.lat, groupExt.lng, newLat, lng);
        String distanceStr = DistanceUtil.formatDistance(distance) + " mi away";
        if (!TextUtils.isEmpty(groupExt.local)) {
            distanceStr += (" (" + groupExt.local + ")");
        }
        locationText.setText(distanceStr);
    }

    private void checkBlackList(VerifyTypeEnum type) {
        ObvoLioApi.ApiClient.getService().groupBlackList("groupBlackList", sessionId)
                .compose(SchedulerTransformer.create())
                .subscribe(new ErrorHandlingSubscriber<QueryGroupBlackListResponse>(this) {
                    @Override
                    protected void onFail(Throwable e, String errorMsg) {

                    }

                    @Override
                    public void onNext(QueryGroupBlackListResponse t) {
                        // A null response, false state or null list does nothing, so the join
                        // attempt ends silently.
                        if (t != null && t.isState()) {
                            if (t.data != null) {
                                // Only an account missing from the blacklist goes on to joinGroup.
                                // A listed account gets the block toast for free-entry groups, and
                                // for other verify types the same join toast as a real request,
                                // with no request sent.
                                if (!t.data.contains(AccountManager.getAccount())) {
                                    joinGroup(type);
                                } else {
                                    if (type == VerifyTypeEnum.Free) {
                                        ToastUtil2.showToast(DiscoverGroupDetailActivity.this, getString(R.string.group_infoHash_blockToast));
                                    } else {
                                        ToastUtil2.showToast(DiscoverGroupDetailActivity.this, getString(R.string.group_info_joinToast));
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Subclasses override this to hide the add cell from owners and managers; the default shows
     * it.
     */
    protected boolean isAddMemberEnabled() {
        return true;
    }
}
