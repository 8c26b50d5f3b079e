/*
 * Loads an anchor's details by id and shows them on the AnchorView when the reply is marked
 * successful. Unsuccessful replies are dropped without a call to the view.
 */
package com.obvolio.radar.tv.present.live.anchor;

import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;

public class AnchorPresenter extends BasePresenter {

    private AnchorView view;

    public AnchorPresenter(AnchorView view) {
        this.view = view;
    }

    public void loadAnchorInfo(int id) {
        addSubscription(
                ObvoLioApi.ApiClient.getService().getAnchorInfo("getAnchorInfo",id)
                        .compose(SchedulerTransformer.create())
                        .subscribe(new DefaultSubscriber<GetAnchorResponse>() {
                            @Override
                            public void onNext(GetAnchorResponse anchorResponse) {
                                if (anchorResponse.isSuccessful()) {
                                    // Only isSuccessful is checked, so the data passed on can
                                    // still be null.
                                    AnchorPresenter.this.view.showAnchorData(anchorResponse.getGetAnchorData());
                                }
                            }


                        })
        );
    }
}
