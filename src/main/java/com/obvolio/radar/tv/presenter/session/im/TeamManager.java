package com.obvolio.radar.tv.presenter.session.im;

import android.text.TextUtils;

import com.obvolio.radar.tv.presenter.session.AccountManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The teams of the current IM account and their members, cached from the IM client and kept
 * current by its team observers; listeners hear of every change.
 */
public class TeamManager {

    /** Team changes, one callback for each; a listener overrides those it uses. */
    public interface TeamListener {
        default void onTeamsUpdated(List<Team> teams) {
        }

        default void onTeamRemoved(Team team) {
        }
    }

    /** Member changes, one callback for each; a listener overrides those it uses. */
    public interface TeamMemberListener {
        default void onMembersUpdated(List<TeamMember> members) {
        }

        default void onMemberRemoved(TeamMember member) {
        }
    }

    private static TeamManager instance;

    private final Map<String, Team> teams = new LinkedHashMap<>();
    private final Map<String, Map<String, TeamMember>> members = new HashMap<>();
    private final List<TeamListener> teamListeners = new CopyOnWriteArrayList<>();
    private final List<TeamMemberListener> memberListeners = new CopyOnWriteArrayList<>();
    private String cachedAccount;

    public static synchronized TeamManager getInstance() {
        if (instance == null) {
            instance = new TeamManager();
            TeamServiceObserver observer = NIMClient.getService(TeamServiceObserver.class);
            observer.observeTeamUpdate(instance.teamUpdateObserver, true);
            observer.observeTeamRemove(instance.teamRemoveObserver, true);
            observer.observeMemberUpdate(instance.memberUpdateObserver, true);
            observer.observeMemberRemove(instance.memberRemoveObserver, true);
            NIMClient.getService(AuthServiceObserver.class).observeLoginSyncDataStatus(instance.loginSyncObserver, true);
        }
        instance.ensureAccount();
        return instance;
    }

    /** A new account starts from its own teams. */
    private void ensureAccount() {
        String account = AccountManager.getAccount();
        if (TextUtils.equals(account, cachedAccount)) {
            return;
        }
        cachedAccount = account;
        teams.clear();
        members.clear();
        readTeams();
    }

    /** The account's teams as the IM client holds them. */
    private void readTeams() {
        NIMClient.getService(TeamService.class).queryTeamList().setCallback(new RequestCallbackWrapper<List<Team>>() {
            @Override
            public void onResult(int code, List<Team> result, Throwable exception) {
                if (result != null) {
                    for (Team team : result) {
                        teams.put(team.getId(), team);
                    }
                }
            }
        });
    }

    // ---- teams ----

    /** The team as the IM client holds it: the cached one, else the client's own (its update may come a moment later). */
    public Team getTeam(String tid) {
        Team team = tid == null ? null : teams.get(tid);
        return team != null || tid == null ? team : NIMClient.getService(TeamService.class).queryTeamBlock(tid);
    }

    public Team getTeamById(String tid) {
        return getTeam(tid);
    }

    public boolean isTeamCached(String tid) {
        return teams.containsKey(tid);
    }

    /** The teams the current account is in. */
    public List<Team> getTeams() {
        List<Team> mine = new ArrayList<>();
        for (Team team : teams.values()) {
            if (team.isMyTeam()) {
                mine.add(team);
            }
        }
        return mine;
    }

    public List<Team> getAllTeams() {
        return getTeams();
    }

    public String getTeamName(String tid) {
        Team team = getTeam(tid);
        return team == null || TextUtils.isEmpty(team.getName()) ? tid : team.getName();
    }

    /** The tag that a hash group's posts carry: the group's name with its one '#'. */
    public String getTeamFlowId(String tid) {
        Team team = getTeam(tid);
        return team == null ? null : team.getName().startsWith("#") ? team.getName() : "#" + team.getName();
    }

    public void updateTeam(Team team) {
        if (team != null) {
            teams.put(team.getId(), team);
            notifyTeams(Collections.singletonList(team));
        }
    }

    public void fetchTeam(final String tid, final RequestCallback2<Team> callback) {
        NIMClient.getService(TeamService.class).queryTeam(tid).setCallback(new RequestCallbackWrapper<Team>() {
            @Override
            public void onResult(int code, Team team, Throwable exception) {
                if (team != null) {
                    teams.put(team.getId(), team);
                }
                if (callback != null) {
                    callback.onResult(team != null, team);
                }
            }
        });
    }

    public void fetchTeamById(String tid, RequestCallback2<Team> callback) {
        fetchTeam(tid, callback);
    }

    public void queryTeam(String tid, RequestCallback2<Team> callback) {
        fetchTeam(tid, callback);
    }

    public void queryTeamById(String tid, RequestCallback2<Team> callback) {
        fetchTeam(tid, callback);
    }

    public void fetchTeams(List<String> tids, RequestCallback2<List<Team>> callback) {
        final List<Team> found = new ArrayList<>();
        final int[] pending = {tids.size()};
        for (String tid : tids) {
            fetchTeam(tid, new RequestCallback2<Team>() {
                @Override
                public void onResult(boolean success, Team team) {
                    if (team != null) {
                        found.add(team);
                    }
                    if (--pending[0] == 0 && callback != null) {
                        callback.onResult(found.size() == tids.size(), found);
                    }
                }
            });
        }
        if (tids.isEmpty() && callback != null) {
            callback.onResult(true, found);
        }
    }

    // ---- members ----

    /** The cached members of a team, or null when they are not cached yet. */
    public List<TeamMember> getTeamMemberList(String tid) {
        Map<String, TeamMember> map = members.get(tid);
        return map == null ? null : new ArrayList<>(map.values());
    }

    public List<TeamMember> getTeamMembers(String tid) {
        List<TeamMember> list = getTeamMemberList(tid);
        if (list == null) {
            fetchTeamMemberList(tid, null);
            list = getTeamMemberList(tid);
        }
        return list == null ? new ArrayList<TeamMember>() : list;
    }

    public List<TeamMember> getMembers(String tid) {
        return getTeamMemberList(tid);
    }

    /** The members held so far (none yet: an empty list); nothing is fetched. */
    public List<TeamMember> getCachedTeamMembers(String tid) {
        List<TeamMember> list = getTeamMemberList(tid);
        return list == null ? new ArrayList<TeamMember>() : list;
    }

    public TeamMember getTeamMember(String tid, String account) {
        for (TeamMember member : getTeamMembers(tid)) {
            if (member.getAccount().equals(account)) {
                return member;
            }
        }
        return null;
    }

    public TeamMember getMember(String tid, String account) {
        return getTeamMember(tid, account);
    }

    public void fetchTeamMemberList(final String tid, final RequestCallback2<List<TeamMember>> callback) {
        NIMClient.getService(TeamService.class).queryMemberList(tid).setCallback(new RequestCallbackWrapper<List<TeamMember>>() {
            @Override
            public void onResult(int code, List<TeamMember> result, Throwable exception) {
                if (result != null) {
                    Map<String, TeamMember> map = new LinkedHashMap<>();
                    for (TeamMember member : result) {
                        map.put(member.getAccount(), member);
                    }
                    members.put(tid, map);
                }
                if (callback != null) {
                    callback.onResult(result != null, result);
                }
            }
        });
    }

    public void fetchMembers(String tid, RequestCallback2<List<TeamMember>> callback) {
        fetchTeamMemberList(tid, callback);
    }

    public void fetchTeamMembers(String tid, RequestCallback2<List<TeamMember>> callback) {
        fetchTeamMemberList(tid, callback);
    }

    /** The member's nick in the team, or null. */
    public String getTeamNick(String tid, String account) {
        TeamMember member = getTeamMember(tid, account);
        return member == null || TextUtils.isEmpty(member.getTeamNick()) ? null : member.getTeamNick();
    }

    /** The member's nick in the team, else the user's name. */
    public String getTeamMemberDisplayName(String tid, String account) {
        String nick = getTeamNick(tid, account);
        return nick != null ? nick : UserInfoCache.getInstance().getUserDisplayName(account);
    }

    public String getDisplayName(String tid, String account) {
        return getTeamMemberDisplayName(tid, account);
    }

    public String getTeamNickName(String tid, String account) {
        return getTeamMemberDisplayName(tid, account);
    }

    public String getMemberDisplayName(String tid, String account) {
        return getTeamMemberDisplayName(tid, account);
    }

    public String getMemberName(String tid, String account) {
        return getTeamMemberDisplayName(tid, account);
    }

    // ---- listeners ----

    public void registerTeamListener(TeamListener listener) {
        teamListeners.remove(listener);
        teamListeners.add(listener);
    }

    public void unregisterTeamListener(TeamListener listener) {
        teamListeners.remove(listener);
    }

    public void addTeamListener(TeamListener listener) {
        registerTeamListener(listener);
    }

    public void addListener(TeamListener listener) {
        registerTeamListener(listener);
    }

    public void removeListener(TeamListener listener) {
        unregisterTeamListener(listener);
    }

    public void registerTeamMemberListener(TeamMemberListener listener) {
        memberListeners.remove(listener);
        memberListeners.add(listener);
    }

    public void unregisterTeamMemberListener(TeamMemberListener listener) {
        memberListeners.remove(listener);
    }

    public void addTeamMemberListener(TeamMemberListener listener) {
        registerTeamMemberListener(listener);
    }

    public void addMemberListener(TeamMemberListener listener) {
        registerTeamMemberListener(listener);
    }

    public void addListener(TeamMemberListener listener) {
        registerTeamMemberListener(listener);
    }

    public void removeListener(TeamMemberListener listener) {
        unregisterTeamMemberListener(listener);
    }

    private void notifyTeams(List<Team> changed) {
        for (TeamListener listener : teamListeners) {
            listener.onTeamsUpdated(changed);
        }
    }

    /** The app's log-in names the account before IM has logged it in: its teams are read again once the IM login has synced. */
    private final Observer<LoginSyncStatus> loginSyncObserver = new Observer<LoginSyncStatus>() {
        @Override
        public void onEvent(LoginSyncStatus status) {
            if (status == LoginSyncStatus.SYNC_COMPLETED) {
                readTeams();
            }
        }
    };

    private final Observer<List<Team>> teamUpdateObserver = new Observer<List<Team>>() {
        @Override
        public void onEvent(List<Team> changed) {
            for (Team team : changed) {
                teams.put(team.getId(), team);
            }
            notifyTeams(changed);
        }
    };

    private final Observer<Team> teamRemoveObserver = new Observer<Team>() {
        @Override
        public void onEvent(Team team) {
            teams.remove(team.getId());
            members.remove(team.getId());
            for (TeamListener listener : teamListeners) {
                listener.onTeamRemoved(team);
            }
        }
    };

    private final Observer<List<TeamMember>> memberUpdateObserver = new Observer<List<TeamMember>>() {
        @Override
        public void onEvent(List<TeamMember> changed) {
            for (TeamMember member : changed) {
                Map<String, TeamMember> map = members.get(member.getTid());
                if (map != null) {
                    map.put(member.getAccount(), member);
                }
            }
            for (TeamMemberListener listener : memberListeners) {
                listener.onMembersUpdated(changed);
            }
        }
    };

    private final Observer<List<TeamMember>> memberRemoveObserver = new Observer<List<TeamMember>>() {
        @Override
        public void onEvent(List<TeamMember> removed) {
            for (TeamMember member : removed) {
                Map<String, TeamMember> map = members.get(member.getTid());
                if (map != null) {
                    map.remove(member.getAccount());
                }
                for (TeamMemberListener listener : memberListeners) {
                    listener.onMemberRemoved(member);
                }
            }
        }
    };
}
