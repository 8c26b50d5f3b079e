/*
 * Loads the recent-contact list once from the NIM message service, narrows it with a
 * mode-dependent filter and hands the result to a RecentContactView. initSubscriptions starts the
 * query, and its callback passes a usable list to processRecentContacts. That method tests each
 * entry with shouldDisplay, wraps the survivors with
 * RecentContactPresenter.RecentContactWrapMapper and delivers them as one list through
 * showRecentContacts. The subscription is passed to addSubscription from BasePresenter.
 */
package com.obvolio.radar.tv.chat;

import com.obvolio.radar.tv.bean.RecentContactWrap;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.friend.view.RecentContactView;
import com.obvolio.radar.tv.presenter.session.im.ContactManager;
import com.obvolio.radar.tv.presenter.session.im.TeamManager;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.obvolio.radar.tv.util.im.SessionIds;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * 最近聊天列表相关业务(备注：也仅仅包括相关业务，不涉及UI操作)
 */
public class FilteredRecentPresenter extends BasePresenter {

    private RecentContactView view;


    /**
     * Only the value 2 changes the result: in passesFilter it drops teams whose resolved type
     * equals ImUtil.teamHash, and any other value keeps them.
     */
    private int filterMode;

    public FilteredRecentPresenter(RecentContactView recentContactView, int mode) {
        this.view = recentContactView;
        filterMode = mode;
    }


    public void initSubscriptions() {
        // 初始化最近联系人列表
        NIMClient.getService(MsgService.class).queryRecentContacts()
                .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> recents, Throwable e) {
                        // A failed query or a null list leaves the view unchanged, and the result
                        // code itself is not inspected.
                        if (e != null || recents == null) return;
                        processRecentContacts(recents);
                    }
                });
    }


    private void processRecentContacts(List<RecentContact> recents) {
        // toList gathers the filtered, wrapped entries, so the view gets a single emission, which
        // is an empty list when nothing passes.
        Observable observable = Observable.from(recents)
                .filter(new Func1<RecentContact, Boolean>() {
                    @Override
                    public Boolean call(RecentContact recent) {
                        return shouldDisplay(recent);
                    }
                })
                .compose(new RecentContactPresenter.RecentContactWrapMapper())
                .toList();
        Observable subscription = observable.compose(SchedulerTransformer.create());

        addSubscription(subscription.subscribe(new DefaultSubscriber<List<RecentContactWrap>>() {
            @Override
            public void onNext(List<RecentContactWrap> recentContactWraps) {
                view.showRecentContacts(recentContactWraps);
            }
        }));
    }

    private boolean passesFilter(RecentContact recentContact) {
        if (SessionIds.isLocalSessionId(recentContact.getContactId())) {
            return false;
        }
        // A P2P contact passes only if it is a friend. A team passes only if it exists, the user
        // is a member and the mode does not exclude it. Any other session type stays false.
        boolean result = false;
        if (recentContact.getSessionType() == SessionTypeEnum.P2P) {
            result = ContactManager.getInstance().isFriend(recentContact.getContactId());
        } else if (recentContact.getSessionType() == SessionTypeEnum.Team) {
            // getTeam may return null, and both the exclusion test and the membership test below
            // treat null as not shown.
            Team team = TeamManager.getInstance().getTeam(recentContact.getContactId());
            // 模式 2 下排除 teamHash 类型的群
            boolean excluded = team != null && filterMode != 1 && filterMode == 2
                    && ImUtil.resolveTeamType(team.getId(), SessionTypeEnum.Team.getValue()) == ImUtil.teamHash;

            if (!excluded && team != null && team.isMyTeam()) {     //群不存在,或自己不是群组成员,不在会话列表显示
                result = true;
            }
        }

        return result;
    }

    protected boolean shouldDisplay(RecentContact recentContact) {
        // "root" is rejected before passesFilter, so it never reaches the friend or team lookups.
        if (recentContact.getContactId().equals("root")) { //root 会话不显示
            return false;
        }
        return passesFilter(recentContact);
    }
}
