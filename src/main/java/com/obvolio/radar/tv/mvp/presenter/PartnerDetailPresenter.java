/*
 * Pages through a partner's track records for a list view. refresh requests page 1 and replaces
 * the list, showing an empty state when there are no records. loadNextPage requests currentPage +
 * 1 and appends its records. currentPage and totalPages come from each successful response, and
 * loadNextPage stops once currentPage reaches totalPages. The view must be set before any load,
 * since every view call is made without a null check.
 */
package com.obvolio.radar.tv.mvp.presenter;

import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.mvp.listener.view.TrackRecordListView;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.partner.bean.TrackRecordItem;
import com.obvolio.radar.tv.partner.bean.TrackRecordList;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PartnerDetailPresenter {

    private TrackRecordListView view;
    private String partnerId;
    /**
     * Both this and totalPages start at 1, so loadNextPage does nothing until a response raises
     * totalPages.
     */
    private int currentPage = 1;
    /**
     * Keys are page numbers as strings, held while that page's request is in flight, so repeated
     * triggers don't fetch the same page twice.
     */
    private Set<String> loadingPages;
    private com.obvolio.radar.tv.partner.api.PartnerApiService api;
    private int totalPages = 1;

    public PartnerDetailPresenter(String partnerId) {
        this.partnerId = partnerId;
        this.api = new com.obvolio.radar.tv.partner.api.PartnerApiService();
    }

    public void setView(TrackRecordListView view) {
        this.view = view;
    }

    private void hideProgress() {
        view.hideProgress();
    }

    private void hideRetry() {
        view.hideRetry();
    }

    /**
     * Requests page 1; a success sets currentPage from the response.
     */
    private void loadFirstPage() {
        hideRetry();
        showProgress();
        loadPage();
    }

    private void showProgress() {
        view.showProgress();
    }

    private void loadPage() {
        // The page number here is the literal 1, and loadNextPage requests later pages.
        api.loadTrackRecords(partnerId, 1).compose(SchedulerTransformer.create())
                .doOnTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        hideProgress();
                    }
                })
                .subscribe(new DefaultSubscriber<BaseGsonResponse<TrackRecordList>>() {
                    @Override
                    public void onNext(BaseGsonResponse<TrackRecordList> response) {
                        if (response.isSuccess()) {
                            // The page counters come from the server response rather than being
                            // incremented locally.
                            currentPage = response.getData().getPage();
                            totalPages = response.getData().getTotalPage();
                            List<TrackRecordItem> members = response.getData().getRecords();
                            if (members == null || members.isEmpty()) {
                                // A missing or empty record list shows the empty state instead of
                                // an empty list.
                                view.showCashOutEmpty();
                            } else {
                                view.showCashOutItems(members);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // An error shows retry, while a response that is not a success only hides
                        // progress through doOnTerminate.
                        view.showRetry();
                    }
                });
    }

    public void loadNextPage() {
        if (currentPage >= totalPages) {
            return;
        }
        if (loadingPages == null) {
            loadingPages = new HashSet<>();
        }
        // Example: currentPage 2 and totalPages 5 request page 3 under key "3". A second call
        // before that request ends finds "3" and returns.
        int pageNumber = currentPage + 1;
        final String pageKey = String.valueOf(pageNumber);
        if (loadingPages.contains(pageKey)) {
            return;
        }
        loadingPages.add(pageKey);
        api.loadTrackRecords(partnerId, pageNumber)
                .compose(SchedulerTransformer.create())
                .doOnTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // The key is removed on both success and error, so a failed page can be
                        // requested again.
                        loadingPages.remove(pageKey);
                        hideProgress();
                    }
                })
                .subscribe(new DefaultSubscriber<BaseGsonResponse<TrackRecordList>>() {
                    @Override
                    public void onNext(BaseGsonResponse<TrackRecordList> response) {
                        if (response.isSuccess()) {
                            currentPage = response.getData().getPage();
                            totalPages = response.getData().getTotalPage();
                            List<TrackRecordItem> members = response.getData().getRecords();
                            // Null records leave the list unchanged, and an empty list is passed
                            // on to appendCashOutItems.
                            if (members != null) {
                                view.appendCashOutItems(members);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        view.showRetry();
                    }
                });
    }

    public void refresh() {
        loadFirstPage();
    }
}
