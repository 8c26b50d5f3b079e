/*
 * Lists a team's members in lettered sections, with a search box as the first header row and a
 * letter index for jumping. onCreate reads session_id, wraps the member adapter in a
 * HeaderFooterAdapter with the search view, registers for TeamManager member events and calls
 * loadMembers. loadMembers gets members from TeamManager when the team is one of mine; otherwise
 * it gets accounts from the server and turns them into members via UserInfoCache. Both paths then
 * pass the current keyword to filterMembers, which filters and hands the result to buildSections.
 * buildSections groups, sorts and flattens the members into rows and rebuilds letterPositions for
 * the index. Each keystroke and each member change for this team runs loadMembers again, and
 * subclasses decide role sections and exclusions.
 */
package com.obvolio.radar.tv.ui.activity.im;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.im.GroupMembersResponse;
import com.obvolio.radar.tv.bean.im.TeamMemberWrap;
import com.obvolio.radar.tv.textutil.ActivityUtils;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.presenter.session.im.RequestCallback2;
import com.obvolio.radar.tv.presenter.session.im.TeamManager;
import com.obvolio.radar.tv.presenter.session.im.UserInfoCache;
import com.obvolio.radar.tv.present.uikit.common.ui.liv.LetterIndexView;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;
import com.obvolio.radar.tv.ui.adapter.RvTeamMemberAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.HeaderFooterAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemLongClickListener;
import com.obvolio.radar.tv.util.NameUtil;
import com.obvolio.radar.tv.util.ToastUtil;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;
import com.obvolio.radar.tv.util.rx.RxHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;
import rx.functions.Func1;

public abstract class TeamMembersActivity extends BaseNavActivity implements OnItemClickListener, OnItemLongClickListener, TeamManager.TeamMemberListener, View.OnClickListener, TextWatcher {

    /**
     * Package-private, so the ButterKnife binding that ButterKnife.bind runs in onCreate can
     * assign this field and livIndex.
     */
    RecyclerView recyclerView;
    LetterIndexView livIndex;
    /**
     * Team id taken from the "session_id" extra; listener callbacks compare member tids against
     * it.
     */
    protected String sessionId;
    protected RvTeamMemberAdapter adapter;
    /**
     * Wraps adapter with the search view as a header, so a row index in adapter is shifted by
     * getHeaderCount in the RecyclerView.
     */
    protected HeaderFooterAdapter wrapperAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Last full member list loaded, stored before keyword filtering.
     */
    protected List<TeamMember> members;
    private EditText searchEdit;
    private ImageView clearButton;
    /**
     * Maps a section letter to the adapter index of its header row.
     * Only alphabetic and "#" sections are recorded here.
     */
    private Map<String, Integer> letterPositions = new HashMap<>();

    /**
     * Current search text; it is null until the first text change, and filterMembers treats null
     * like empty, so no filtering happens.
     */
    private String keyword;

    /**
     * One group of members that share a section key: "1" for owners, "2" for managers, an
     * uppercase letter, or "#".
     */
    private static class TeamMemberSection {
        public TeamMemberSection(String l) {
            this.letter = l;
        }
        List<TeamMember> members = new ArrayList<>();
        String letter;
    }

    private void loadMembers() {
        Team team = TeamManager.getInstance().getTeamById(sessionId);
        // A team that TeamManager does not know, or that is not mine, takes the server path below.
        if (team != null && team.isMyTeam()) {
            TeamManager.getInstance().fetchTeamMemberList(sessionId, new RequestCallback2<List<TeamMember>>() {
                @Override
                public void onResult(boolean success, List<TeamMember> result) {
                    // A failed, null or empty result leaves members and the list on screen as they
                    // were.
                    if (success && result != null && !result.isEmpty()) {
                        members = result;
                        filterMembers(result, keyword);
                    }
                }
            });
        } else {
            // Not one of my teams: the member list comes from the server
            ObvoLioApi.ApiClient.getService().getGroupMember("getGroupMemberAndType", sessionId)
                    .compose(SchedulerTransformer.create())
                    .subscribe(new ErrorHandlingSubscriber<GroupMembersResponse>(this) {
                        @Override
                        protected void onFail(Throwable e, String errorMessage) {

                        }

                        @Override
                        public void onNext(GroupMembersResponse response) {
                            // A response whose state is false is dropped without updating the
                            // list.
                            if (response.isState()) {
                                loadGroupMembers(sessionId, response);
                            }
                        }
                    });
        }
    }

    private void loadGroupMembers(String sessionId, GroupMembersResponse response) {
        // Accounts are requested in the order owners, managers, then members.
        List<String> accounts = new ArrayList<>();
        List<String> owners = response.data.owner;
        if (owners != null) {
            accounts.addAll(owners);
        }
        List<String> managers = response.data.managers;
        if (managers != null) {
            accounts.addAll(managers);
        }
        List<String> members = response.data.members;
        if (members != null) {
            accounts.addAll(members);
        }
        UserInfoCache.getInstance().fetchUserInfo(accounts, new RequestCallback<List<NimUserInfo>>() {
            @Override
            public void onSuccess(List<NimUserInfo> param) {
                if (param != null) {
                    // The capacity is sized by the accounts requested; rows are built from the
                    // user infos that come back.
                    List<TeamMember> wrapList = new ArrayList<>(accounts.size());
                    for (NimUserInfo userInfo : param) {
                        // Role precedence is owner, then manager, then normal. Example: an account
                        // found in both owner and managers becomes Owner, and an account found in
                        // none of the lists stays Normal.
                        TeamMemberType type = TeamMemberType.Normal;

                        List<String> owners = response.data.owner;
                        if (owners != null && owners.contains(userInfo.getAccount())) {
                            type = TeamMemberType.Owner;
                        } else {
                            List<String> managers = response.data.managers;
                            if (managers != null && managers.contains(userInfo.getAccount())) {
                                type = TeamMemberType.Manager;
                            } else {
                                List<String> members = response.data.members;
                                if (members != null && members.contains(userInfo.getAccount())) {
                                    type = TeamMemberType.Normal;
                                }
                            }
                        }
                        // Wraps the account and its role as a TeamMember for this team, so the
                        // server path feeds the same filtering and sectioning as the TeamManager
                        // path.
                        DiscoverGroupDetailActivity.WrapGroupMember wrapGroupMember = new DiscoverGroupDetailActivity.WrapGroupMember(sessionId, userInfo.getAccount(), type);
                        wrapList.add(wrapGroupMember);
                    }
                    // Qualified with the outer class because the local members list above hides
                    // the field.
                    TeamMembersActivity.this.members = wrapList;
                    filterMembers(wrapList, keyword);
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


    /**
     * Returns the input list itself when the keyword is empty. Otherwise it keeps members whose
     * display name or account contains the keyword, case-sensitively. Example: keyword "an"
     * matches "Joan" but not "Anna". A null list with a non-empty keyword gives an empty list.
     */
    private void filterMembers(List<TeamMember> members, final String keyword) {
        RxHelper.fromSupplier(new RxHelper.Supplier<List<TeamMember>>() {
            @Override
            public List<TeamMember> get() throws Exception {
                if (TextUtils.isEmpty(keyword)) {
                    return members;
                }
                List<TeamMember> filterList = new ArrayList<>();
                if (members != null) {
                    for (TeamMember member : members) {
                        String name = TeamManager.getInstance().getTeamMemberDisplayName(member.getTid(), member.getAccount());
                        if (name.contains(keyword) || member.getAccount().contains(keyword)) {
                            filterList.add(member);
                        }
                    }
                }
                return filterList;
            }
        }).compose(SchedulerTransformer.create())
                .subscribe(new DefaultSubscriber<List<TeamMember>>() {
                    @Override
                    public void onNext(List<TeamMember> list) {
                        // Keyboard state is read when the filtered list arrives; if the keyboard
                        // is up, buildSections hands focus back to the search box after it
                        // refreshes the list.
                        buildSections(list, ActivityUtils.isKeyboardShown(TeamMembersActivity.this));
                    }
                });
    }

    /**
     * When true, owners and managers are pulled into the "1" and "2" sections at the top; the
     * adapter is also built with this flag.
     */
    protected abstract boolean canManageMembers();

    /**
     * doOnNext fills the sections map as a side effect. toList makes sure every member has been
     * seen before the first map step reads that map, sorts the sections and flattens them into
     * rows.
     */
    private void buildSections(List<TeamMember> members, final boolean requestFocus) {
        final Map<String, TeamMemberSection> sections = new HashMap<>();

        rx.Observable.from(members)
                .doOnNext(new Action1<TeamMember>() {
                    @Override
                    public void call(TeamMember tm) {
                        // An excluded member appears in no section, so it gets no row and no index
                        // entry.
                        if (TeamMembersActivity.this.isExcluded(tm)) {
                            return;
                        }

                        // Owners go under "1" and managers under "2" so that they sort first
                        String l;
                        if (canManageMembers() && tm.getType() == TeamMemberType.Owner) {
                            l = "1";
                        } else if (canManageMembers() && tm.getType() == TeamMemberType.Manager) {
                            l = "2";
                        } else {
                            // getNameInitial must return a non-empty string. ASCII letters get
                            // their uppercase section. Everything else goes under "#".
                            char ch1 = getNameInitial(tm).charAt(0);
                            if ((ch1 >= 'A' && ch1 <= 'Z') || (ch1 >= 'a' && ch1 <= 'z')) {
                                l = String.valueOf(ch1).toUpperCase();
                            } else {
                                l = "#";
                            }
                        }
                        TeamMemberSection section = sections.get(l);
                        if (section == null) {
                            section = new TeamMemberSection(l);
                            sections.put(l, section);
                        }
                        section.members.add(tm);
                    }
                }).toList().map(new Func1<List<TeamMember>, List<TeamMemberSection>>() {
            @Override
            public List<TeamMemberSection> call(List<TeamMember> teamMembers) {
                List<TeamMemberSection> temp = new ArrayList<>();
                // Builds the list from the map filled by doOnNext.
                temp.addAll(sections.values());
                sortSections(temp);
                return temp;
            }
        }).map(new Func1<List<TeamMemberSection>, List<TeamMemberWrap>>() {
            @Override
            public List<TeamMemberWrap> call(List<TeamMemberSection> sections) {
                List<TeamMemberWrap> sorted = new ArrayList<>();
                // Cleared before it is filled, so letters from an earlier build that are now
                // absent stop scrolling.
                letterPositions.clear();

                for (TeamMemberSection section : sections) {
                    if (section.members.size() > 0) {
                        // The "1" and "2" sections get no header row and no letterPositions entry,
                        // so the index cannot jump to them; their members appear first.
                        if (!"1".equals(section.letter) && !"2".equals(section.letter)) {
                            // Example: if the "1" section holds 2 members at rows 0 and 1, the "A"
                            // header goes to row 2 and the value stored is 2.
                            letterPositions.put(section.letter, sorted.size());
                            sorted.add(new TeamMemberWrap(section.letter));
                        }

                        for (TeamMember tm : section.members) {
                            // Each member row carries its section letter along with the member.
                            sorted.add(new TeamMemberWrap(tm, section.letter));
                        }
                    }
                }

                return sorted;
            }
        }).compose(SchedulerTransformer.create())
                .subscribe(new DefaultSubscriber<List<TeamMemberWrap>>() {
                    @Override
                    public void onNext(List<TeamMemberWrap> members) {
                        // Replaces the whole item list and redraws it.
                        adapter.setItems(members);
                        adapter.notifyDataSetChanged();
                        if (requestFocus) {
                            // Posting queues the focus request to run after the current message,
                            // after the data change above.
                            searchEdit.post(new Runnable() {
                                @Override
                                public void run() {
                                    searchEdit.requestFocus();
                                }
                            });
                        }
                    }
                });
    }

    /** Also run when a removal this screen asked for succeeds. */
    @Override
    public void onMemberRemoved(TeamMember member) {
        // Only removals from this team reload, and the reload fetches the whole list again.
        if (member.getTid().equals(sessionId)) {
            loadMembers();
        }
    }

    @Override
    public void onMembersUpdated(List<TeamMember> members) {
        // One updated member from this team is enough to reload, so the loop stops at the first
        // match.
        boolean bInTeam = false;
        for(TeamMember member : members) {
            if (member.getTid().equals(sessionId)) {
                bInTeam = true;
                break;
            }
        }
        if(bInTeam){
            loadMembers();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_clear) {
            // Clearing the text fires onTextChanged, which hides the clear button and reloads with
            // an empty keyword.
            searchEdit.setText("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        sessionId = getIntent().getStringExtra("session_id");

        // canManageMembers is abstract, so a subclass's answer decides how the adapter is built
        // from the start.
        adapter = new RvTeamMemberAdapter(this, canManageMembers());

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Inflated with recyclerView as the parent only to get layout params. The view is added
        // below as the list's first header row.
        View view = getLayoutInflater().inflate(R.layout.view_searh, recyclerView, false);
        searchEdit = view.findViewById(R.id.search_edittext);
        clearButton = view.findViewById(R.id.search_clear);
        clearButton.setOnClickListener(this);
        // From now on each edit reruns loadMembers through onTextChanged.
        searchEdit.addTextChangedListener(this);

        wrapperAdapter = new HeaderFooterAdapter(adapter);
        // The header count returned later comes from this one search view and is added to row
        // indexes when scrolling.
        wrapperAdapter.addHeader(view);
        recyclerView.setAdapter(wrapperAdapter);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);

        livIndex.setOnTouchingLetterChangedListener(new LetterIndexView.OnLetterTouchListener() {
            @Override
            public void onLetterTouched(String firstLetter) {
                // Index letters are uppercased to match the keys in letterPositions. Letters with
                // no entry do not scroll.
                final Integer pos = letterPositions.get(firstLetter.toUpperCase());
                // Example: with one header and the "A" header at row 2, the list scrolls to
                // RecyclerView position 3 with the row flush at the top.
                if (pos != null && pos >= 0 && pos < adapter.getItemCount()) {
                    layoutManager.scrollToPositionWithOffset(wrapperAdapter.getHeaderCount() + pos, 0);
                }
            }

            @Override
            public void onCancel() {

            }
        });
        livIndex.setNormalColor(getResources().getColor(R.color.contacts_letters_color));

        // Registered before the first load so changes during loading still reach this screen;
        // onDestroy unregisters it.
        TeamManager.getInstance().registerTeamMemberListener(this);
        loadMembers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreate.
        TeamManager.getInstance().unregisterTeamMemberListener(this);
    }

     @Override
     protected void onStop() {
         super.onStop();
         // Hides the keyboard each time the screen leaves the foreground.
         ActivityUtils.hideKeyboard(this);
     }

    /**
     * Removal goes straight to the NIM team service. A failure or exception shows a toast unless
     * the screen is finishing. On success only onMemberRemoved runs.
     */
    protected void removeMember(final TeamMember member) {
        NIMClient.getService(TeamService.class).removeMember(sessionId, member.getAccount()).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                onMemberRemoved(member);
            }

            @Override
            public void onFailed(int code) {
                if (!isFinishing()) {
                    ToastUtil.show(App.getAppContext(), "Delete fail.");
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (!isFinishing()) {
                    ToastUtil.show(App.getAppContext(), "Delete fail.");
                }
            }
        });
    }

    /**
     * True keeps a member out of the list and the index; buildSections asks this for each member.
     */
    protected abstract boolean isExcluded(TeamMember member);

    /**
     * A null member gives "?", which buildSections puts under "#"; otherwise the result is
     * NameUtil's first letter of the member's display name in this team.
     */
    private String getNameInitial(TeamMember member) {
        if (member == null) {
            return "?";
        }
        String name = TeamManager.getInstance().getTeamMemberDisplayName(member.getTid(), member.getAccount());
        return NameUtil.getFirstLetter(name);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear button is visible only while the box holds text.
        if (TextUtils.isEmpty(s)) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
        // Each change stores the keyword and reloads from TeamManager or the server before
        // filtering, not just from the cached list.
        keyword = s.toString();
        loadMembers();
    }

    /**
     * Puts "1" first, then "2", then orders the rest by the char code of their first character.
     * Example: "#" (35) comes before "A" (65), and "A" comes before "B".
     */
    protected final void sortSections(List<TeamMemberSection> list) {
        Collections.sort(list, new Comparator<TeamMemberSection>() {

            @Override
            public int compare(TeamMemberSection leftSection, TeamMemberSection rightSection) {
                if ("1".equals(leftSection.letter)) {
                    return -1;
                } else if ("1".equals(rightSection.letter)) {
                    return 1;
                } else if ("2".equals(leftSection.letter)) {
                    return -1;
                } else if ("2".equals(rightSection.letter)) {
                    return 1;
                }
                Log.d("fsdkajfas", leftSection.letter+":"+rightSection.letter);
                return leftSection.letter.charAt(0) - rightSection.letter.charAt(0);
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        // Layout that holds recycler_view and liv_index, which the ViewBinding looks up.
        return R.layout.activity_team_member;
    }
}
