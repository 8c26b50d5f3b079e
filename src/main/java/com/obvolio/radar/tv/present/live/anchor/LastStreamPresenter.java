/*
 * Requests the latest stream data for a session id and reports the outcome to LastStreamView. A
 * failed request, a null reply and a reply whose code is not 200 all end in showLastStreamError;
 * only a reply with code 200 reaches showLastStream.
 */
package com.obvolio.radar.tv.present.live.anchor;

import com.obvolio.radar.tv.bean.LastStreamInfo;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.presenter.BasePresenter;

public class LastStreamPresenter extends BasePresenter {

    private LastStreamView view;

    public LastStreamPresenter(LastStreamView view) {
        this.view = view;
    }


    public void loadLastStream(String sessionId) {
        addSubscription(
                ObvoLioApi.ApiClient.getService().getLastStreamData("getLastStreamData",sessionId)
                        .compose(SchedulerTransformer.create())
                        .subscribe(new ErrorHandlingSubscriber<LastStreamInfo>(view) {
                            @Override
                            protected void onFail(Throwable error, String errorMessage) {
                                // Network or parse failures reach the view here, unlike
                                // FaceUnityPresent, which only logs them.
                                LastStreamPresenter.this.view.showLastStreamError();
                            }

                            @Override
                            public void onNext(LastStreamInfo lastStreamInfo) {
                                // For example, a reply with code 500 takes the else branch and
                                // shows the same error as a failed request.
                                if (lastStreamInfo != null && lastStreamInfo.getCode() == 200) {
                                    LastStreamPresenter.this.view.showLastStream(lastStreamInfo);
                                } else {
                                    LastStreamPresenter.this.view.showLastStreamError();
                                }
                            }
                        })
        );
    }
}
