/*
 * Loads one page of a user's room gift list from the API, on the schedulers set by
 * SchedulerTransformer, and hands successful responses to RoomGiftView. The subscription is
 * registered through BasePresenter's addSubscription.
 */
package com.obvolio.radar.tv.room.overlay;

import com.obvolio.radar.tv.bean.RoomGiftListResponse;
import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.mvp.room.callback.RoomGiftView;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;

/**
 * RoomGift Presenter
 */

public class RoomGiftPresenter extends BasePresenter {
    private RoomGiftView view;

    public RoomGiftPresenter(RoomGiftView view) {
        this.view = view;
    }

    /**
     * page is sent exactly as given. Each call starts a separate request, so overlapping calls can
     * each reach the view.
     */
    public void loadGiftPage(String userId, int page) {
        LogUtil.log("debug_log", "-->gift  请求页面 page =" + page);
        //网络请求
        addSubscription(ObvoLioApi.ApiClient.getService().getRoomGiftList("getRoomGiftList", userId, page)
                .compose(SchedulerTransformer.create())
                .subscribe(new DefaultSubscriber<RoomGiftListResponse>() {
                    @Override
                    public void onNext(RoomGiftListResponse roomGiftListResponse) {
                        // A response that reports failure is dropped without telling the view, and
                        // errors go only to DefaultSubscriber's own onError handling.
                        if (roomGiftListResponse.isSuccessful()) {
                            //成功的话
                            view.showGiftList(roomGiftListResponse);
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
