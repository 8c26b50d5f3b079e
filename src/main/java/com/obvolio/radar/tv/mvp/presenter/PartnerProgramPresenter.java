/*
 * Loads a partner program summary and a paged member list for one screen, claims members' points,
 * and keeps the summary in step with claims made here or posted on the SubscriptionHub. The two
 * first loads can run together and share one BasePresenter. pendingLoads and failedLoads each use
 * bit 1 for the program and bit 2 for the member list. Progress is hidden only when both loads
 * have ended, and retryFailed reruns just the loads whose failure bit is set. loadingPages and
 * loadedMemberIds prevent duplicate page and claim requests.
 */
package com.obvolio.radar.tv.mvp.presenter;

import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.mvp.listener.view.BaseView;
import com.obvolio.radar.tv.claim.ClaimEvent;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.partner.bean.MemberBean;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.SubscriptionHub;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PartnerProgramPresenter {

    /**
     * Must be set before loads or claims complete, since its methods are called without a null
     * check.
     */
    private com.obvolio.radar.tv.mvp.listener.view.MemberListView memberListView;
    private com.obvolio.radar.tv.partner.api.PartnerApiService api;
    private BasePresenter basePresenter;
    // bit 1: partner program, bit 2: member list
    private int pendingLoads = 0;
    /**
     * Uses the same bit layout as pendingLoads. A load's onError sets its bit and its onNext
     * clears it, so the bit stays set until that load succeeds or retryFailed clears the mask.
     */
    private int failedLoads = 0;
    /**
     * Kept so unregisterClaimEvents can hand the same observable back to the hub.
     */
    private rx.Observable<ClaimEvent> claimSubject;
    /**
     * Set when the first page comes back empty. After that, loadPartnerProgram only hides loading
     * on the base view when it finishes.
     */
    private boolean noMoreMembers = false;
    /**
     * This and totalPages come from the last member-list response. Both start at 1, so
     * loadMoreMembers does nothing until a response reports more pages.
     */
    private int currentPage = 1;
    private int totalPages = 1;
    /**
     * Holds uids with a claim request in flight. Each uid is removed when its claim ends.
     */
    private Set<String> loadedMemberIds;
    private Set<String> loadingPages;
    /**
     * Null until loadPartnerProgram succeeds, and applyClaimResult updates it only once it is set.
     */
    private com.obvolio.radar.tv.partner.bean.PartnerInfo partnerProgram;

    public PartnerProgramPresenter() {
        this.basePresenter = new BasePresenter();
        this.api = new com.obvolio.radar.tv.partner.api.PartnerApiService();
    }

    public void setMemberListView(com.obvolio.radar.tv.mvp.listener.view.MemberListView memberListView) {
        this.memberListView = memberListView;
    }

    public void setView(BaseView view) {
        basePresenter.setView(view);
    }

    public void retryFailed() {
        // The mask is copied and cleared before the loads restart, so their own onError calls can
        // set fresh bits. Example: failed 3 reruns both loads, and failed 2 reruns only the member
        // list.
        int failed = failedLoads;
        failedLoads = 0;
        if ((failed & 2) != 0) {
            loadMembers();
        }
        if ((failed & 1) != 0) {
            loadPartnerProgram();
        }
    }

    public void registerClaimEvents() {
        claimSubject = SubscriptionHub.getInstance().observe("com.obvolio.radar.tv.flow.constant.BusConstant.ClaimResponse");
        // Events are delivered on the Android main thread because applyClaimResult updates the
        // view. Events missing a member or a result are ignored.
        claimSubject.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber<ClaimEvent>() {
            @Override
            public void onNext(ClaimEvent claimEvent) {
                if (claimEvent != null && claimEvent.member != null && claimEvent.points != null) {
                    applyClaimResult(claimEvent.member, claimEvent.points);
                }
            }
        });
    }

    public void unregisterClaimEvents() {
        SubscriptionHub.getInstance().unsubscribe("com.obvolio.radar.tv.flow.constant.BusConstant.ClaimResponse", claimSubject);
    }

    public void openMember(MemberBean memberBean) {
        memberListView.openMember(memberBean);
    }

    public void loadMembers() {
        // Bit 2 is set before the request, so a concurrent program load sees it pending and leaves
        // progress visible.
        pendingLoads |= 2;
        basePresenter.showProgress();
        basePresenter.hideRetry();
        api.loadMemberList("")
                .compose(SchedulerTransformer.create())
                .doOnTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // Only this load's bit is cleared. For example, pendingLoads 3 becomes 1,
                        // so hideProgress waits until the program load also clears its bit.
                        pendingLoads &= ~2;
                        if (pendingLoads == 0) {
                            basePresenter.hideProgress();
                        }
                        // Retry shows if either load has failed, even when this one succeeded.
                        if (failedLoads != 0) {
                            basePresenter.showRetry();
                        } else {
                            basePresenter.hideRetry();
                        }
                    }
                })
                .subscribe(new DefaultSubscriber<BaseGsonResponse<com.obvolio.radar.tv.partner.bean.MemberListPage>>() {
                    @Override
                    public void onNext(BaseGsonResponse<com.obvolio.radar.tv.partner.bean.MemberListPage> response) {
                        LogUtil.log("debug_log", "getMembers onNext: ");
                        // Clearing only bit 2 leaves a program-load failure still recorded for
                        // retry.
                        failedLoads &= ~2;
                        currentPage = response.getData().page;
                        totalPages = response.getData().totalPage;
                        List<MemberBean> members = response.getData().getMembers();
                        if (members == null || members.isEmpty()) {
                            // Nothing in this class resets it to false once it is set.
                            noMoreMembers = true;
                            memberListView.showListEmpty();
                        } else {
                            // Clearing before showing makes a reload replace the list instead of
                            // appending to it.
                            memberListView.clearMembers();
                            memberListView.showMembers(members);
                        }

                    }

                    @Override
                    public void onError(Throwable t) {
                        failedLoads |= 2;
                        // Retry is shown at once, and again by doOnTerminate because bit 2 is now
                        // set.
                        basePresenter.showRetry();
                        LogUtil.log("debug_log", "PartnerProgramPresenter,onError: ", t);
                    }
                });
    }

    public void loadPartnerProgram() {
        pendingLoads |= 1;
        basePresenter.showProgress();
        basePresenter.hideRetry();
        api.loadPartnerLevelInfo()
                .compose(SchedulerTransformer.create())
                .doOnTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // Mirrors the member-list callback: only bit 1 is cleared, and progress
                        // hides once neither first load is pending.
                        pendingLoads &= ~1;
                        if (pendingLoads == 0) {
                            basePresenter.hideProgress();
                        }
                        // When the member list came back empty, this callback leaves the rest of
                        // the base view as it is.
                        if (!noMoreMembers) {
                            if (failedLoads != 0) {
                                basePresenter.showRetry();
                            } else {
                                basePresenter.hideRetry();
                            }
                        }
                    }
                })
                .subscribe(new DefaultSubscriber<BaseGsonResponse<com.obvolio.radar.tv.partner.bean.PartnerInfo>>() {
                    @Override
                    public void onNext(BaseGsonResponse<com.obvolio.radar.tv.partner.bean.PartnerInfo> response) {
                        LogUtil.log("debug_log", "getPartner onNext: ");
                        failedLoads &= ~1;
                        partnerProgram = response.getData();
                        updatePartnerProgram(partnerProgram);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Unlike the member-list error, this does not show retry directly. Retry
                        // appears only from doOnTerminate, and only while noMoreMembers is false.
                        failedLoads |= 1;
                        LogUtil.log("debug_log", "PartnerProgramPresenter,onError: ", t);
                    }
                });

    }

    public void loadMoreMembers() {
        if (currentPage >= totalPages) {
            return;
        }
        if (loadingPages == null) {
            loadingPages = new HashSet<>();
        }
        // Example: currentPage 1 and totalPages 3 ask for "2". A repeat call before that request
        // ends returns at the contains check.
        String load = String.valueOf(currentPage + 1);
        if (loadingPages.contains(load)) {
            return;
        }
        loadingPages.add(load);
        basePresenter.showProgress();
        basePresenter.hideRetry();
        api.loadMemberList(load)
                .compose(SchedulerTransformer.create())
                .doOnTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        loadingPages.remove(load);
                        // This load sets no pendingLoads bit, so progress is hidden here only when
                        // neither first load is running.
                        if (pendingLoads == 0) {
                            basePresenter.hideProgress();
                        }
                        // This load never touches failedLoads, so this reflects only the first
                        // loads. Its own failure shows retry through onError.
                        if (failedLoads != 0) {
                            basePresenter.showRetry();
                        } else {
                            basePresenter.hideRetry();
                        }
                    }
                })
                .subscribe(new DefaultSubscriber<BaseGsonResponse<com.obvolio.radar.tv.partner.bean.MemberListPage>>() {
                    @Override
                    public void onNext(BaseGsonResponse<com.obvolio.radar.tv.partner.bean.MemberListPage> response) {
                        LogUtil.log("debug_log", "loadMore onNext: ");
                        currentPage = response.getData().page;
                        totalPages = response.getData().totalPage;
                        List<MemberBean> members = response.getData().getMembers();
                        // Null members leave the list as it is.
                        if (members != null) {
                            memberListView.appendMembers(members);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        basePresenter.showRetry();
                        LogUtil.log("debug_log", "PartnerProgramPresenter,loadMore,onError: ", t);
                    }
                });
    }

    public void claimMember(MemberBean member) {
        claimPoints(member);
    }

    public void claimPoints(final MemberBean member) {
        if (loadedMemberIds == null) {
            loadedMemberIds = new HashSet<>();
        }
        // A second claim for the same uid is dropped until the first one ends.
        if (loadedMemberIds.contains(member.getUid())) {
            return;
        }
        loadedMemberIds.add(member.getUid());
        api.claimPoints(member.getUid())
                .compose(SchedulerTransformer.create())
                .doOnTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        loadedMemberIds.remove(member.getUid());
                    }
                })
                .subscribe(new DefaultSubscriber<BaseGsonResponse<com.obvolio.radar.tv.partner.bean.PartnerClaimResult>>() {
                    @Override
                    public void onNext(BaseGsonResponse<com.obvolio.radar.tv.partner.bean.PartnerClaimResult> response) {
                        com.obvolio.radar.tv.partner.bean.PartnerClaimResult claimResult = response.getData();
                        // Example: available 10 and increase 25 give available -15, which is
                        // clamped to 0, while total rises by 25.
                        member.setTotalPoints(member.getTotalPoints() + claimResult.getIncreasePoints());
                        member.setAvailablePoints(member.getAvailablePoints() - claimResult.getIncreasePoints());
                        if (member.getAvailablePoints() < 0) {
                            member.setAvailablePoints(0);
                        }
                        // Applied directly here. Claims posted by MemberPresenter reach the same
                        // method through registerClaimEvents.
                        applyClaimResult(member, claimResult);
                    }
                });
    }

    private void updatePartnerProgram(com.obvolio.radar.tv.partner.bean.PartnerInfo partnerProgram) {
        memberListView.showMemberResult(partnerProgram);
    }

    /**
     * Tells the list view about the member first, then copies the claim's partner fields into the
     * stored summary and redraws it. Without a loaded summary, only the member is redrawn.
     */
    private void applyClaimResult(MemberBean member, com.obvolio.radar.tv.partner.bean.PartnerClaimResult response) {
        memberListView.onPointsClaimed(member);

        if (partnerProgram != null) {
            partnerProgram.setPartnerMoney(response.getPartnerMoney());
            partnerProgram.setPartnerLevel(response.getPartnerLevel());
            partnerProgram.setPartnerExp(response.getPartnerExp());
            partnerProgram.setPartnerLevelExp(response.getPartnerLevelExp());
            partnerProgram.setPartnerPercent(response.getPartnerPercent());
            partnerProgram.setName(response.getPartnerDesc());
            memberListView.showMemberResult(partnerProgram);
        }
    }
}
