/*
 * Searches rooms by keyword and passes either the raw response or the failure to the room search
 * view. The two shorter overloads fill in defaults and funnel into the three-argument form, which
 * registers the subscription with the base presenter.
 */
package com.obvolio.radar.tv.search;

import com.obvolio.radar.tv.bean.RoomSearchResponse;
import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.m.discovery.RoomSearchView;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;

public class RoomSearchPresenter extends BasePresenter {
    private RoomSearchView view;

    public RoomSearchPresenter(RoomSearchView view) {
        this.view = view;
    }

    /**
     * Defaults both type and getTop: searchRoom("abc") ends up as searchRoom("abc", "1", "1").
     */
    public void searchRoom(String keyword){
        searchRoom(keyword,"1");
    }

    /**
     * The second argument here is getTop, not type; type is always "1". For example,
     * searchRoom("abc", "0") sends type "1" and getTop "0".
     */
    public void searchRoom(String keyword,String getTop){
        searchRoom(keyword,"1",getTop);
    }
    public void searchRoom(String keyword,String type, String getTop){
        addSubscription(ObvoLioApi.ApiClient
                .getService()
                .searchRoom("searchRoom",keyword,type, getTop)
                .compose(SchedulerTransformer.create())
                .subscribe(new ErrorHandlingSubscriber<RoomSearchResponse>(view) {

                    @Override
                    public void onNext(RoomSearchResponse response) {
                        // The response goes to the view unchanged; no success check is made here.
                        view.showSearchResult(response);
                    }

                    @Override
                    protected void onFail(Throwable e, String errMsg) {
                        // Passes both the throwable and the message prepared by the error-handling
                        // base subscriber.
                        view.showSearchError(e, errMsg);
                    }
                }));
    }
}
