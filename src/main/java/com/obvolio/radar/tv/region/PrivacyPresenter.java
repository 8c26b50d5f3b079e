/*
 * initSubscriptions loads the user's system settings. setPrivacy sends an update through the
 * ProfileApi model, while savePrivacy sends an order and value pair straight to the service. Each
 * request runs through SchedulerTransformer, is registered with addSubscription, and reports
 * through an ErrorHandlingSubscriber that holds the view. Successes go to onPrivacyAgeLoaded or
 * onPrivacyUpdated, and every failure goes to onPrivacyError.
 */
package com.obvolio.radar.tv.region;

import com.obvolio.radar.tv.bean.PrivacyAgeResponse;
import com.obvolio.radar.tv.bean.PrivacyResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.presenter.region.model.ProfileApi;
import com.obvolio.radar.tv.presenter.region.model.ProfileApiImpl;
import com.obvolio.radar.tv.upload.callback.PrivacyView;

/**
 * Reads and writes privacy settings. The int passed to the view tags the request: 1 for
 * setPrivacy, 2 for savePrivacy, 3 for the initial getUserSystem load. Keep these tags matched
 * with the view.
 */
public class PrivacyPresenter extends BasePresenter {

    private PrivacyView view;

    /**
     * Only setPrivacy uses the model; the other two requests call the service directly.
     */
    private ProfileApi model;

    public PrivacyPresenter(PrivacyView view) {
        super();
        this.view = view;
        this.model = new ProfileApiImpl();
    }

    public void initSubscriptions() {

        // The action name "getUserSystem" is the only argument, so the settings loaded are not
        // filtered by anything the presenter holds.
        addSubscription(ObvoLioApi.ApiClient.getService().getUserSystem("getUserSystem")
                .compose(SchedulerTransformer.<PrivacyAgeResponse>create())
                .subscribe(new ErrorHandlingSubscriber<PrivacyAgeResponse>(view) {
                               @Override
                               public void onNext(PrivacyAgeResponse response) {
                                   view.onPrivacyAgeLoaded(response);
                               }

                               @Override
                               protected void onFail(Throwable e, String s) {
                                   view.onPrivacyError(e, 3);
                               }
                           }
                ));
    }

    public void setPrivacy(int privacy) {
        // setPrivacy and savePrivacy share onPrivacyUpdated and onPrivacyError, so the tag is the
        // view's only way to tell the two update paths apart.
        addSubscription(model.setPrivacy(privacy)
                .compose(SchedulerTransformer.<PrivacyResponse>create())
                .subscribe(new ErrorHandlingSubscriber<PrivacyResponse>(view) {
                    @Override
                    public void onNext(PrivacyResponse privacyResponse) {
                        view.onPrivacyUpdated(privacyResponse, 1);
                    }

                    @Override
                    protected void onFail(Throwable e, String s) {
                        view.onPrivacyError(e, 1);
                    }
                }));
    }

    public void savePrivacy(String order, String value) {
        // order and value are passed to setUserSystem unchanged under the action name
        // "setUserSystem".
        addSubscription(ObvoLioApi.ApiClient.getService().setUserSystem("setUserSystem", order, value)
                .compose(SchedulerTransformer.<PrivacyResponse>create())
                .subscribe(new ErrorHandlingSubscriber<PrivacyResponse>(view) {
                    @Override
                    public void onNext(PrivacyResponse privacyResponse) {
                        view.onPrivacyUpdated(privacyResponse, 2);
                    }

                    @Override
                    protected void onFail(Throwable e, String s) {
                        view.onPrivacyError(e, 2);
                    }
                }));
    }
}
