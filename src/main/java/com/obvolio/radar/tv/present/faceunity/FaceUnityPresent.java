/*
 * Fetches sticker data once per initSubscriptions call and hands the whole response to the
 * FaceUnityView. The request runs through SchedulerTransformer and is registered with the base
 * presenter through addSubscription. onFail only logs, so the view is not told of failures by this
 * class.
 */
package com.obvolio.radar.tv.present.faceunity;

import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.present.faceunity.view.FaceUnityView;
import com.obvolio.radar.tv.util.LogUtil;

public class FaceUnityPresent extends BasePresenter {

    private FaceUnityView view;

    public FaceUnityPresent(FaceUnityView view) {
        this.view = view;
    }

    public void initSubscriptions() {
        // Each call starts a new request; calling it twice sends two.
        addSubscription(
                ObvoLioApi.ApiClient.getService().getPaster("getPaster", "")
                        .compose(SchedulerTransformer.create())
                        .subscribe(new ErrorHandlingSubscriber<FaceUnityDataResponse>(view) {
                            @Override
                            public void onNext(FaceUnityDataResponse faceUnityDataResponse) {
                                // The response is passed on even when its data is null; only the
                                // version log needs the null check.
                                FaceUnityPresent.this.view.showPasterData(faceUnityDataResponse);
                                if (faceUnityDataResponse.getData() != null) {
                                    LogUtil.log("FaceUnityPresent", faceUnityDataResponse.getData().getVer());
                                }
                            }

                            @Override
                            protected void onFail(Throwable e, String message) {
                                LogUtil.log("FaceUnityPresent", "onFail:"+e);
                            }
                        })
        );
    }
}
