/*
 * Static front for one shared TeamMemberChangeDispatcher. The dispatcher is created lazily on the
 * first addListener, using AccountManager.getContext(). Until that happens, removeListener and
 * notifyListeners do nothing, so notifications sent before any listener was ever added are
 * dropped.
 */
package com.obvolio.radar.tv.presenter.nim.observer;

import com.obvolio.radar.tv.presenter.session.AccountManager;

import java.util.List;

public class TeamMemberChangeHub {
    private static TeamMemberChangeDispatcher dispatcher;

    public static void addListener(TeamMemberChangeDispatcher.OnMembersChangedListener listener) {
        if (dispatcher == null) {
            dispatcher = new TeamMemberChangeDispatcher(AccountManager.getContext());
        }
        dispatcher.addListener(listener);
    }

    public static void removeListener(TeamMemberChangeDispatcher.OnMembersChangedListener listener) {
        if (dispatcher != null) {
            dispatcher.removeListener(listener);
        }
    }

    public static void notifyListeners(List<String> accounts) {
        // A null dispatcher means no listener was ever added, so the accounts are silently
        // discarded.
        if (dispatcher != null) {
            dispatcher.notifyListeners(accounts);
        }
    }
}
