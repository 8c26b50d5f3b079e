/*
 * Keeps in-memory lists of muted peer accounts and muted teams and notifies registered listeners
 * when they change. The eagerly created singleton is fed from three places. loadMuteList replaces
 * the account list with the SDK's mute list, the SDK observers registered by observeMuteChanges
 * push peer and team changes, and callers use mute and unmute directly. Listeners receive the
 * manager's own list objects, not copies. They see later changes, and any edit they make alters
 * the manager's state.
 */
package com.obvolio.radar.tv.util.im;

import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;
import com.obvolio.radar.tv.util.rx.RxHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.netease.nimlib.sdk.friend.model.MuteListChangedNotify;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

public class MuteManager {
    private static MuteManager instance = new MuteManager();
    private List<String> mutedAccounts = new ArrayList<>();
    private List<String> mutedTeams = new ArrayList<>();
    private List<MuteListener> listeners = new ArrayList<>();

    /**
     * Peer notifications go through mute and unmute, so listeners are told only when the account
     * list actually changes.
     */
    Observer<MuteListChangedNotify> muteObserver = new Observer<MuteListChangedNotify>() {
        @Override
        public void onEvent(MuteListChangedNotify notify) {
            if (notify.isMute()) {
                mute(notify.getAccount(), SessionTypeEnum.P2P);
            } else {
                unmute(notify.getAccount(), SessionTypeEnum.P2P);
            }
        }
    };

    private Observer<List<Team>> teamObserver = new Observer<List<Team>>() {
        @Override
        public void onEvent(List<Team> teams) {
            // Mirrors each team's mute flag into mutedTeams without duplicates. Listeners are
            // notified once after the whole batch, even if nothing changed.
            for (Team team : teams) {
                if (team.mute()) {
                    if (!mutedTeams.contains(team.getId())) {
                        mutedTeams.add(team.getId());
                    }
                } else {
                    if (mutedTeams.contains(team.getId())) {
                        mutedTeams.remove(team.getId());
                    }
                }
            }
            for (MuteListener listener : listeners) {
                listener.onMuteListChanged(mutedAccounts, mutedTeams);
            }

        }
    };

    public static MuteManager getInstance() {
        return instance;
    }

    /**
     * Only the account list is emptied; muted teams and listeners remain.
     */
    public void clearMuteList() {
        mutedAccounts.clear();
    }

    public void loadMuteList() {
        RxHelper.Supplier<List<String>> supplier = new RxHelper.Supplier<List<String>>() {
            @Override
            public List<String> get() throws Exception {
                return NIMClient.getService(FriendService.class).getMuteList();
            }
        };
        // The list from the SDK replaces the field rather than being merged. Accounts added by
        // mute before the load completes are therefore lost.
        RxHelper.fromSupplier(supplier).compose(SchedulerTransformer.create()).subscribe(new DefaultSubscriber<List<String>>() {
            @Override
            public void onNext(List<String> strings) {
                mutedAccounts  = strings;
                for (MuteListener listener : listeners) {
                    listener.onMuteListChanged(mutedAccounts, mutedTeams);
                }
            }
        });

    }

    public void removeListener(MuteListener listener) {
        listeners.remove(listener);
    }

    /**
     * Any session type other than P2P is treated as a team id. Listeners fire only when the id was
     * present.
     */
    public void unmute(String sessionId, SessionTypeEnum sessionType) {
        if (sessionType == SessionTypeEnum.P2P) {
            if (mutedAccounts.contains(sessionId)) {
                mutedAccounts.remove(sessionId);
                for (MuteListener listener : listeners) {
                    listener.onMuteListChanged(mutedAccounts, mutedTeams);
                }
            }
        } else {
            if (mutedTeams.contains(sessionId)) {
                mutedTeams.remove(sessionId);
                for (MuteListener listener : listeners) {
                    listener.onMuteListChanged(mutedAccounts, mutedTeams);
                }
            }

        }
    }

    /**
     * Adding an id that is already muted does nothing and fires no listeners.
     */
    public void mute(String sessionId, SessionTypeEnum sessionType) {
        if (sessionType == SessionTypeEnum.P2P) {
            if (!mutedAccounts.contains(sessionId)) {
                mutedAccounts.add(sessionId);
                for (MuteListener listener : listeners) {
                    listener.onMuteListChanged(mutedAccounts, mutedTeams);
                }
            }
        } else {
            if (!mutedTeams.contains(sessionId)) {
                mutedTeams.add(sessionId);
                for (MuteListener listener : listeners) {
                    listener.onMuteListChanged(mutedAccounts, mutedTeams);
                }
            }
        }
    }

    /**
     * The same flag is passed to both SDK observe calls, so true registers both observers and
     * false removes both.
     */
    public void observeMuteChanges(boolean register) {
        NIMClient.getService(FriendServiceObserve.class).observeMuteListChangedNotify(muteObserver, register);
        NIMClient.getService(TeamServiceObserver.class).observeTeamUpdate(teamObserver, register);

    }

    /**
     * A listener is held until removeListener is called. Adding the same listener twice keeps a
     * single entry.
     */
    public void addListener(MuteListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean isMuted(String sessionId, SessionTypeEnum sessionType) {
        if (sessionType == SessionTypeEnum.P2P) {
            return mutedAccounts.contains(sessionId);
        } else {
            return mutedTeams.contains(sessionId);
        }
    }

    public interface MuteListener {
        void onMuteListChanged(List<String> mutedAccounts, List<String> mutedTeams);
    }
}
