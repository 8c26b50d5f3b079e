/*
 * Requests the online viewer list of a host's room for a user and passes the response's data to
 * ViewerListView when the response reports success. The subscription is registered through
 * BasePresenter's addSubscription and runs on the schedulers set by SchedulerTransformer.
 */
package com.obvolio.radar.tv.room.overlay;

import com.obvolio.radar.tv.bean.ViewerListResponse;
import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.mvp.room.callback.ViewerListView;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;

/**
 * ViewerListPresenter
 */

public class ViewerListPresenter extends BasePresenter {

    private ViewerListView view;

    public ViewerListPresenter(ViewerListView view) {
        this.view = view;
    }

    /**
     * Each call starts a new request, and earlier requests are not cancelled here, so their
     * results may reach the view after later ones.
     */
    public void loadViewerPage(String userId, String hostUid) {
        LogUtil.log("debug_log", "-->viewer 请求页面 page =" + hostUid);
        //网络请求：观众列表详情
        addSubscription(ObvoLioApi.ApiClient.getService().getRoomOnline("getRoomOnline", userId, hostUid)
                .compose(SchedulerTransformer.create())
                .subscribe(new DefaultSubscriber<ViewerListResponse>() {
                    @Override
                    public void onNext(ViewerListResponse viewerListResponse) {
                        //网络请求成功的话
                        if (viewerListResponse.isSuccessful()) {
                            // Only the data part goes to the view. A failed response is dropped
                            // silently, and errors stop at DefaultSubscriber's onError.
                            ViewerListResponse.ViewerListData data = viewerListResponse.getData();
                            view.showViewers(data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                })
        );
    }
}
