/*
 * Keeps the full list of recent conversations for a RecentContactListView and keeps it in step
 * with NIM SDK events and app-wide SubscriptionHub signals. initSubscriptions queries the recent
 * contacts, and processRecentContacts replaces the stored list wholesale. The observers attached
 * in register patch the list in place: mergeRecentContacts handles updated contacts, and
 * message-status and deletion events update single indexes. Team, mute and member listeners only
 * redraw the current list, while friend or blacklist changes rerun the full query. unsubscribeAll
 * detaches what register attached, and connection status and unread counts drive the title,
 * loading state, error tip and badge.
 */
package com.obvolio.radar.tv.chat;

import android.text.TextUtils;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.api.network.NetworkUtils;
import com.obvolio.radar.tv.bean.RecentContactWrap;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.friend.view.RecentContactListView;
import com.obvolio.radar.tv.presenter.session.AccountManager;
import com.obvolio.radar.tv.presenter.session.im.ContactManager;
import com.obvolio.radar.tv.presenter.session.im.RequestCallback2;
import com.obvolio.radar.tv.presenter.session.im.TeamManager;
import com.obvolio.radar.tv.presenter.session.im.UserInfoCache;
import com.obvolio.radar.tv.presenter.nim.observer.TeamMemberChangeDispatcher;
import com.obvolio.radar.tv.presenter.nim.observer.TeamMemberChangeHub;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.SubscriptionHub;
import com.obvolio.radar.tv.util.im.ActivityStateManager;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.obvolio.radar.tv.util.im.MuteManager;
import com.obvolio.radar.tv.util.im.SessionIds;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;
import com.obvolio.radar.tv.util.rx.RxHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 最近聊天列表相关业务(备注：也仅仅包括相关业务，不涉及UI操作)
 */
public class RecentContactPresenter extends BasePresenter {

    /**
     * Rows are matched by contact id plus session type. The same list instance is passed to every
     * view call, so it is changed in place and never reassigned.
     */
    protected List<RecentContactWrap> recentContacts;     // 全部最近联系人列表
    private RecentContactListView view;

    /**
     * These event streams from SubscriptionHub are kept so that unsubscribeAll can release each
     * one under the same event name it was observed with.
     */
    private Observable<List<RecentContact>> recentUpdateSubscription;

    private Observable<Object> reloadSubscription;
    private Observable<Object> tabDoubleClickSubscription;
    private Observable<Object> friendOrBlingSubscription;

    /**
     * This observer is attached in register and detached in unsubscribeAll. Each status change
     * rebuilds the title, loading flag and error tip.
     */
    private Observer<StatusCode> onlineStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode status) {
            updateConnectionStatus(status);
        }
    };

    MsgServiceObserve msgObserveService;

    private Observer<List<RecentContact>> recentContactsObserver;
    private Observer<IMMessage> msgStatusObserver;
    private Observer<RecentContact> recentDeletedObserver;

    private TeamMemberChangeDispatcher.OnMembersChangedListener friendChangeListener;

    private List<SystemMessageType> systemMessageTypes;

    public RecentContactPresenter(RecentContactListView view) {
        msgObserveService = NIMClient.getService(MsgServiceObserve.class);
        this.view = view;
        recentContacts = new ArrayList();
        systemMessageTypes = new ArrayList<>();
        systemMessageTypes.add(SystemMessageType.AddFriend);
    }

    public void initSubscriptions() {
        // 初始化最近联系人列表
        NIMClient.getService(MsgService.class).queryRecentContacts()
                .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> recents, Throwable e) {
                        // On an error the current list is left untouched. The Throwable and a null
                        // result list are checked, not the result code.
                        if (e != null || recents == null) return;
                        processRecentContacts(recents);
                    }
                });
    }


    //region-----支持最近界面相关监听注册、销毁接口

    /**
     * 注册监听
     */
    public void register() {
        // Under the FORBIDDEN status, the local IM database for the current account is opened
        // before any observer is attached.
        if (NIMClient.getStatus() == StatusCode.FORBIDDEN) {
            ImUtil.openLocalImDb(AccountManager.getAccount());
        }

        // Contacts pushed by the SDK are merged into the existing list instead of triggering a
        // reload.
        recentContactsObserver = new Observer<List<RecentContact>>() {
            @Override
            public void onEvent(List<RecentContact> r) {
                mergeRecentContacts(r);

                LogUtil.log("fdassdf", "RecentContact");
            }
        };
        msgObserveService.observeRecentContact(recentContactsObserver, true);
        recentUpdateSubscription = SubscriptionHub.getInstance().observe("event_recent_contact_update");
        recentUpdateSubscription.subscribe(new Action1<List<RecentContact>>() {
            @Override
            public void call(List<RecentContact> s) {
                mergeRecentContacts(s);
            }
        });
        // Both this event and reload_recent_contact rerun the full query, so the SDK's list
        // replaces any merged state.
        friendOrBlingSubscription = SubscriptionHub.getInstance().observe("event_recent_contact_update_by_friend_or_bling");
        friendOrBlingSubscription.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                initSubscriptions();
            }
        });

        msgStatusObserver = new Observer<IMMessage>() {
            @Override
            public void onEvent(IMMessage imMessage) {
                // A status change is matched to a row through that row's latest message uuid. A
                // message that is not the latest of any row gives -1 and is ignored.
                int index = findIndexByMessageId(imMessage.getUuid());
                if (index >= 0 && index < recentContacts.size()) {
                    recentContacts.get(index).recentContact.setMsgStatus(imMessage.getStatus());
                    view.showRecentChanged(recentContacts, index);
                }
            }
        };
        recentDeletedObserver = new Observer<RecentContact>() {
            @Override
            public void onEvent(RecentContact recentContact) {
                if (recentContact != null) {
                    // Only the first row with the same contact id and session type is removed. Its
                    // old index goes to the view so that single position can be updated.
                    for (int i = 0; i < recentContacts.size(); i++) {
                        RecentContactWrap item = recentContacts.get(i);
                        if (TextUtils.equals(item.recentContact.getContactId(), recentContact.getContactId())
                                && item.recentContact.getSessionType() == recentContact.getSessionType()) {
                            recentContacts.remove(item);
                            view.showRecentRemoved(recentContacts, i);
                            break;
                        }
                    }
                }
            }
        };
        msgObserveService.observeMsgStatus(msgStatusObserver, true);
        msgObserveService.observeRecentContactDeleted(recentDeletedObserver, true);

        friendChangeListener = new TeamMemberChangeDispatcher.OnMembersChangedListener() {
            @Override
            public void onMembersChanged(List<String> accounts) {
                onFriendIdsChanged(accounts);
            }
        };
        TeamMemberChangeHub.addListener(friendChangeListener);

        // Team, member and mute changes do not change which rows exist, so their listeners only
        // redraw the stored list.
        TeamManager.getInstance().addListener(teamListener);
        TeamManager.getInstance().addListener(teamMemberListener);
        MuteManager.getInstance().addListener(userInfoListener);
        ContactManager.getInstance().registerListener(friendListListener, true);

        reloadSubscription = SubscriptionHub.getInstance().observe("reload_recent_contact");
        reloadSubscription.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                initSubscriptions();
            }
        });

        ActivityStateManager.getInstance().addListener(statusListener);
        tabDoubleClickSubscription = SubscriptionHub.getInstance().observe("event_chat_tab_double_click");
        tabDoubleClickSubscription.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                onTabDoubleClick();
            }
        });

        ActivityStateManager.getInstance().addListener(badgeListener);

        // The unread icon is drawn once for the current unread count. After that, statusListener
        // updates it.
        view.updateUnreadIcon(ActivityStateManager.getInstance().getCurrentPosition());

        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, true);
        // The current status is applied once at registration, and the observer handles later
        // changes.
        updateConnectionStatus(NIMClient.getStatus());
    }

    protected void onTabDoubleClick() {
        view.scrollToNextUnread();
    }

    private TeamManager.TeamMemberListener teamMemberListener = new TeamManager.TeamMemberListener() {
        @Override
        public void onMemberRemoved(TeamMember member) {
            view.showRecentList(recentContacts);
        }

        @Override
        public void onMembersUpdated(List<TeamMember> members) {
            view.showRecentList(recentContacts);
        }
    };

    private MuteManager.MuteListener userInfoListener = new MuteManager.MuteListener() {
        @Override
        public void onMuteListChanged(List<String> accounts, List<String> teams) {
            view.showRecentList(recentContacts);
        }
    };

    private TeamManager.TeamListener teamListener = new TeamManager.TeamListener() {
        @Override
        public void onTeamRemoved(Team team) {
        }

        @Override
        public void onTeamsUpdated(List<Team> teams) {
            view.showRecentList(recentContacts);
        }
    };

    /**
     * The scan runs in an observable composed with SchedulerTransformer, and it redraws only when
     * at least one changed account is a contact id in the list. For example, accounts [a, b] with
     * rows for b and team t give true and one redraw.
     */
    private void onFriendIdsChanged(final List<String> accounts) {
        Observable fromSupplier = RxHelper.fromSupplier(new RxHelper.Supplier<Boolean>() {
            @Override
            public Boolean get() throws Exception {
                for (RecentContactWrap r : recentContacts) {
                    if (accounts.contains(r.recentContact.getContactId())) {
                        return true;
                    }
                }
                return false;
            }
        });
        Observable subscription = fromSupplier.compose(SchedulerTransformer.create());
        addSubscription(subscription.subscribe(new DefaultSubscriber<Boolean>() {
            @Override
            public void onNext(Boolean bool) {
                if (bool) {
                    view.showRecentList(recentContacts);
                }
            }
        }));
    }

    private void loadContactInfo(List<RecentContactWrap> recents) {
        // Null or empty input returns before any fetch is made.
        if (recents == null || recents.size() <= 0) {
            return;
        }

        List<String> userIds = new ArrayList<>(recents.size());
        List<String> teamIds = new ArrayList<>(recents.size());

        // A P2P id is fetched as a user only when UserInfoCache lacks it. Every team id goes to
        // the team fetch, and a team id that TeamManager has not cached is also added to userIds.
        // Local session ids are skipped.
        for (RecentContactWrap r : recents) {
            RecentContact recent = r.recentContact;
            if (recent != null && !SessionIds.isLocalSessionId(recent.getContactId())) {
                if (recent.getSessionType() == SessionTypeEnum.P2P) {
                    if (!UserInfoCache.getInstance().hasUserInfo(recent.getContactId())) {
                        userIds.add(recent.getContactId());
                    }
                } else if (recent.getSessionType() == SessionTypeEnum.Team) {
                    teamIds.add(recent.getContactId());
                    if (!TeamManager.getInstance().isTeamCached(recent.getContactId())) {
                        userIds.add(recent.getContactId());
                    }
                }
            }
        }
        if (userIds.size() > 0) {
            UserInfoCache.getInstance().fetchUserInfo(userIds, new RequestCallbackWrapper<List<NimUserInfo>>() {
                @Override
                public void onResult(int code, List<NimUserInfo> result, Throwable exception) {
                    // A successful but empty result triggers no redraw.
                    if (code == ResponseCode.RES_SUCCESS && result != null && !result.isEmpty()) {
                        view.showRecentList(recentContacts);
                    }
                }
            });
        }
        if (teamIds.size() > 0) {
            TeamManager.getInstance().fetchTeams(teamIds, new RequestCallback2<List<Team>>() {
                @Override
                public void onResult(boolean b, List<Team> obj) {
                    // Only a successful team fetch redraws the list.
                    if (b) {
                        view.showRecentList(recentContacts);
                    }
                }
            });
        }
    }

    /**
     * 注销监听
     */
    @Override
    public void unsubscribeAll() {
        // The base presenter's subscriptions are released first. After that, each observer and
        // listener attached in register is detached using the same object.
        super.unsubscribeAll();
        msgObserveService.observeRecentContact(recentContactsObserver, false);
        msgObserveService.observeMsgStatus(msgStatusObserver, false);
        msgObserveService.observeRecentContactDeleted(recentDeletedObserver, false);
        TeamMemberChangeHub.removeListener(friendChangeListener);
        TeamManager.getInstance().removeListener(teamListener);
        TeamManager.getInstance().removeListener(teamMemberListener);
        MuteManager.getInstance().removeListener(userInfoListener);
        SubscriptionHub.getInstance().unsubscribe("reload_recent_contact", reloadSubscription);
        ActivityStateManager.getInstance().removeListener(statusListener);
        ContactManager.getInstance().registerListener(friendListListener, false);
        SubscriptionHub.getInstance().unsubscribe("event_chat_tab_double_click", tabDoubleClickSubscription);
        ActivityStateManager.getInstance().removeListener(badgeListener);
        //注销掉当前在线离线状态监听器
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, false);
        SubscriptionHub.getInstance().unsubscribe("event_recent_contact_update", recentUpdateSubscription);
        SubscriptionHub.getInstance().unsubscribe("event_recent_contact_update_by_friend_or_bling", friendOrBlingSubscription);
    }

    protected boolean shouldDisplay(RecentContact recentContact) {
        // A true result from isIgnoredContact means the contact is kept. Both the initial load and
        // mergeRecentContacts use this as their display test.
        return isIgnoredContact(recentContact);
    }

    private void mergeRecentContacts(List<RecentContact> recentContacts) {
        for (RecentContact r : recentContacts) {
            if (!shouldDisplay(r)) {  //判断是不是Ignored
                continue;
            }
            // A linear search by contact id and session type, where -1 means the contact is new.
            int indexOf = -1;
            for (int i = 0; i < this.recentContacts.size(); i++) {
                RecentContactWrap item = this.recentContacts.get(i);
                if (r.getContactId().equals(item.recentContact.getContactId())
                        && r.getSessionType() == item.recentContact.getSessionType()) {
                    indexOf = i;
                    break;
                }
            }

            if (indexOf >= 0) {
                RecentContactWrap old = this.recentContacts.get(indexOf);

                final int index = indexOf;
                // Observable.just with a map and no scheduler emits synchronously. The list is
                // therefore changed before the loop moves to the next contact and before the
                // single redraw at the end.
                Observable.just(r)
                        .compose(new RecentContactWrapMapper())
                        .subscribe(new DefaultSubscriber<RecentContactWrap>() {
                            @Override
                            public void onNext(RecentContactWrap recentContactWrap) {
                                // A row moves to the top when its unread count did not drop and it
                                // has a sender, and otherwise it is replaced in place. For
                                // example, old unread 2 and new 3 with fromAccount "a" moves to
                                // index 0, while new 0 after reading stays at its index.
                                if (r.getUnreadCount() >= old.recentContact.getUnreadCount() && !TextUtils.isEmpty(r.getFromAccount())) {
                                    RecentContactPresenter.this.recentContacts.remove(index);
                                    RecentContactPresenter.this.recentContacts.add(0, recentContactWrap);
                                } else {
                                    RecentContactPresenter.this.recentContacts.remove(index);
                                    RecentContactPresenter.this.recentContacts.add(index, recentContactWrap);
                                }
                            }
                        });
            } else {
                Observable.just(r)
                        .compose(new RecentContactWrapMapper())
                        .subscribe(new DefaultSubscriber<RecentContactWrap>() {
                            @Override
                            public void onNext(RecentContactWrap recentContactWrap) {
                                // A new contact is inserted at the top, and profile or team data
                                // is fetched for that row alone.
                                RecentContactPresenter.this.recentContacts.add(0, recentContactWrap);
                                List<RecentContactWrap> wrappers = new ArrayList<>();
                                wrappers.add(recentContactWrap);
                                loadContactInfo(wrappers);
                            }
                        });
            }
        }
        // One redraw covers every contact in the batch, including the case where all were skipped.
        view.showRecentList(this.recentContacts);
    }

    public static class RecentContactWrapMapper implements Observable.Transformer<RecentContact, RecentContactWrap> {
        @Override
        public Observable<RecentContactWrap> call(Observable<RecentContact> src) {
            return src.map(new Func1<RecentContact, RecentContactWrap>() {
                @Override
                public RecentContactWrap call(RecentContact r) {
                    // Each RecentContact gets its own wrapper, and FilteredRecentPresenter reuses
                    // this same mapper.
                    RecentContactWrap wrap = new RecentContactWrap(r);
                    wrap.recentContact = r;
                    return wrap;
                }
            });
        }
    }

    /**
     * ************************ 未读数变化监听 ****************************
     */
    private ActivityStateManager.UnreadCountListener badgeListener = new ActivityStateManager.UnreadCountListener() {
        @Override
        public void onUnreadCountChanged(int unreadCount) {
            view.showUnreadCount(unreadCount);
        }
    };

    private ActivityStateManager.StateListener statusListener = new ActivityStateManager.StateListener() {
        @Override
        public void onStateChanged(int position) {
            view.updateUnreadIcon(position);
        }

        @Override
        public void onStateCleared(int position) {

        }
    };

    /**
     * Friend and blacklist changes can change which P2P rows pass isIgnoredContact, so they rerun
     * the full query. Mute and whitelist changes are ignored here.
     */
    private ContactManager.ContactListener friendListListener = new ContactManager.ContactListener() {
        @Override
        public void onFriendsAdded(List<String> items) {
            initSubscriptions();
        }

        @Override
        public void onFriendsDeleted(List<String> items) {
            initSubscriptions();
        }

        @Override
        public void onMuteListChanged(List<String> mutes) {

        }

        @Override
        public void onBlacklistAdded(List<String> blackLists) {
            initSubscriptions();
        }

        @Override
        public void onBlacklistRemoved(List<String> blackLists) {
            initSubscriptions();
        }

        @Override
        public void onWhiteListChanged(List<String> whitelists) {

        }
    };

    private void updateConnectionStatus(StatusCode status) {
        // Statuses not named below, LOGINED included, keep the "Chat" title with loading off.
        String title = "Chat";
        boolean isLoading = false;
        String tips = null;

        if (status == StatusCode.LOGINING || status == StatusCode.SYNCING) {
            title = "Loading...";
            isLoading = true;
        } else if (status == StatusCode.CONNECTING) {
            title = "Connecting...";
            isLoading = true;
        } else if (status == StatusCode.LOGINED) {

        } else if (status == StatusCode.NET_BROKEN || status == StatusCode.UNLOGIN || status == StatusCode.FORBIDDEN) {
            title = "Disconnected";
        }

        view.showRecentTitle(title);
        view.setRecentLoading(isLoading);

        // Missing connectivity takes precedence over the login state. CONNECTING with no network
        // shows "Connecting..." with the tip "No Internet Connection". UNLOGIN with a network
        // shows "Couldn’t Refresh", and every other case passes null.
        if (status == StatusCode.NET_BROKEN || !NetworkUtils.isNetworkAvailable(App.getAppContext())) {
            tips = "No Internet Connection";
        } else if (status == StatusCode.UNLOGIN) {
            tips = "Couldn\u2019t Refresh";
        }

        view.showRecentError(tips);
    }
    //endregion-----支持最近界面相关监听注册、销毁接口

    /**
     * 查找最近会话列表中最近一条消息为该 uuid 的会话位置，找不到返回 -1
     */
    private int findIndexByMessageId(String uuid) {
        // The first match is returned, so when two rows share a message id only the first one is
        // updated.
        for (int i = 0; i < recentContacts.size(); i++) {
            if (TextUtils.equals(recentContacts.get(i).recentContact.getRecentMessageId(), uuid)) {
                return i;
            }
        }
        return -1;
    }

    private void processRecentContacts(List<RecentContact> recents) {
        Observable observable = Observable.from(recents)
                .filter(new Func1<RecentContact, Boolean>() {
                    @Override
                    public Boolean call(RecentContact recent) {
                        return shouldDisplay(recent);
                    }
                })
                .compose(new RecentContactWrapMapper())
                .toList();
        Observable subscription = observable.compose(SchedulerTransformer.create());

        addSubscription(subscription.subscribe(new DefaultSubscriber<List<RecentContactWrap>>() {
            @Override
            public void onNext(List<RecentContactWrap> recentContactWraps) {
                // The stored list is cleared and refilled instead of reassigned, so later merges
                // and view calls keep using the same instance.
                recentContacts.clear();
                recentContacts.addAll(recentContactWraps);
                view.showRecentList(recentContacts);
                // Profiles and teams for all loaded rows are fetched after the first draw, and
                // each successful fetch draws the list again.
                loadContactInfo(recentContactWraps);
            }
        }));
    }

    public static boolean isIgnoredContact(RecentContact recentContact) {
        // Order matters here. "root" is rejected first, and a true self_send extension flag then
        // forces display regardless of friendship. Local session ids are kept next, and only after
        // that are P2P rows limited to friends and team rows to existing teams the user belongs
        // to. Other session types return false.
        if (recentContact.getContactId().equals("root")) { //root 会话不显示
            return false;
        }

        if (recentContact.getExtension() != null) {
            Object selfSend = recentContact.getExtension().get("self_send");
            // self_send must be stored as a Boolean for this cast to succeed.
            if (selfSend != null && (Boolean) selfSend) {
                return true;
            }
        }

        if (SessionIds.isLocalSessionId(recentContact.getContactId())) {
            return true;
        }

        boolean isIgnore = false;
        if (recentContact.getSessionType() == SessionTypeEnum.P2P) {
            return ContactManager.getInstance().isFriend(recentContact.getContactId()); //非好友不在会话列表显示
        } else if (recentContact.getSessionType() == SessionTypeEnum.Team) {
            Team team = TeamManager.getInstance().getTeam(recentContact.getContactId());
            if (team != null && team.isMyTeam()) {     //群不存在,或自己不是群组成员,不在会话列表显示
                isIgnore = true;
            }
        }

        return isIgnore;
    }
}
