/*
 * Drives one member's screen: it claims that member's points, searches member tasks, and redraws
 * the member when told the member has changed. loadingIds allows only one claim request per uid at
 * a time. On success the member's counts are adjusted in place, the member view is told, and a
 * ClaimEvent is posted on the SubscriptionHub so presenters observing the same key can apply it.
 * Search progress and retry go through a separate BasePresenter instance.
 */
package com.obvolio.radar.tv.mvp.presenter;

import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.mvp.listener.view.MemberActionListener;
import com.obvolio.radar.tv.mvp.listener.view.ResultView;
import com.obvolio.radar.tv.claim.ClaimEvent;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.partner.bean.MemberBean;
import com.obvolio.radar.tv.partner.bean.MemberTaskInfo;
import com.obvolio.radar.tv.partner.bean.PartnerClaimResult;
import com.obvolio.radar.tv.util.SubscriptionHub;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;

import java.util.HashSet;
import java.util.Set;

public class MemberPresenter {

    /**
     * May be null. In that case loadPoints returns and notifyMemberUpdated does nothing.
     */
    private final MemberBean member;
    private com.obvolio.radar.tv.partner.api.PartnerApiService api;
    private MemberActionListener memberView;
    private ResultView partnerView;
    /**
     * Holds uids with a claim request in flight. It is created lazily on the first claim.
     */
    private Set<String> loadingIds;
    private BasePresenter basePresenter;

    public MemberPresenter(MemberBean member) {
        this.member = member;
        this.api = new com.obvolio.radar.tv.partner.api.PartnerApiService();
        this.basePresenter = new BasePresenter();
    }

    public void setMemberView(MemberActionListener memberView) {
        this.memberView = memberView;
    }

    public void setPartnerView(ResultView partnerView) {
        this.partnerView = partnerView;
    }

    public void loadPoints() {
        if (member == null) {
            return;
        }
        if (loadingIds == null) {
            loadingIds = new HashSet<>();
        }
        // A repeat call for a uid whose claim is still pending is dropped. doOnTerminate removes
        // the uid on success or error, so a later call can claim again.
        if (loadingIds.contains(member.getUid())) {
            return;
        }
        loadingIds.add(member.getUid());
        api.claimPoints(member.getUid())
                .compose(SchedulerTransformer.create())
                .doOnTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        loadingIds.remove(member.getUid());
                    }
                })
                .subscribe(new DefaultSubscriber<BaseGsonResponse<com.obvolio.radar.tv.partner.bean.PartnerClaimResult>>() {
                    @Override
                    public void onNext(BaseGsonResponse<com.obvolio.radar.tv.partner.bean.PartnerClaimResult> response) {
                        com.obvolio.radar.tv.partner.bean.PartnerClaimResult claimResult = response.getData();
                        // Example: available 50, total 100 and increase 30 give available 20 and
                        // total 130. An increase of 80 would leave available at -30, which the
                        // check below clamps to 0.
                        member.setAvailablePoints(member.getAvailablePoints() - claimResult.getIncreasePoints());
                        member.setTotalPoints(member.getTotalPoints() + claimResult.getIncreasePoints());
                        if (member.getAvailablePoints() < 0) {
                            member.setAvailablePoints(0);
                        }
                        if (memberView != null) {
                            memberView.onPointsClaimed(member);
                        }
                        // Posted after the member view update, and it carries the same member
                        // object that was just changed.
                        postClaimEvent(member, claimResult);
                    }
                });
    }

    public void searchMembers(String search) {
        basePresenter.showProgress();
        basePresenter.hideRetry();
        api.loadMemberTask(search)
                .compose(SchedulerTransformer.create())
                .doOnTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        basePresenter.hideProgress();
                    }
                })
                .subscribe(new DefaultSubscriber<BaseGsonResponse<MemberTaskInfo>>() {
                    @Override
                    public void onNext(BaseGsonResponse<MemberTaskInfo> response) {
                        MemberTaskInfo taskInfo = response.getData();

                        // The search result is dropped if no partner view has been set.
                        if (partnerView != null) {
                            partnerView.showResult(taskInfo);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        basePresenter.showRetry();
                    }
                });
    }

    public void notifyMemberUpdated(String uid) {
        // Redraws only when uid matches this presenter's member. A null uid, member or view means
        // nothing happens.
        if (memberView != null && member != null && uid != null && uid.equals(member.getUid())) {
            memberView.showMember(member);
        }
    }

    private void postClaimEvent(MemberBean member, PartnerClaimResult response) {
        ClaimEvent event = new ClaimEvent();
        event.points = response;
        event.member = member;
        // This key must match the one PartnerProgramPresenter observes, or that presenter never
        // receives the event.
        SubscriptionHub.getInstance().post("com.obvolio.radar.tv.flow.constant.BusConstant.ClaimResponse", event);
    }
}
