/*
 * Sends one profile field change per call to the server. Each update method calls its own service
 * method with the action "editUser" and the new value, then hands the Observable to subscribe.
 * subscribe applies SchedulerTransformer, registers the subscription with addSubscription, and
 * maps the result onto ActionView. An isSuccessful response calls onRequestDone; an unsuccessful
 * response or a stream error calls onRequestFailed. The callbacks carry no field name, so a view
 * that starts several updates at once cannot tell which one finished or failed.
 */
package com.obvolio.radar.tv.region;

import com.obvolio.radar.tv.bean.EditUserInfoResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.upload.callback.ActionView;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;

public class EditUserInfoPresenter extends BasePresenter {

    private ActionView view;

    public EditUserInfoPresenter(ActionView view) {
        super();
        this.view = view;
    }

    /**
     * Every update method follows this pattern: the value is passed to the service unchanged, with
     * no null or empty check in this class.
     */
    public void updateBooks(String content) {
        subscribe(ObvoLioApi.ApiClient.getService().modifyBooks("editUser", content));
    }

    public void updateFood(String content) {
        subscribe(ObvoLioApi.ApiClient.getService().modifyFood("editUser", content));
    }

    public void updateHometown(String content) {
        subscribe(ObvoLioApi.ApiClient.getService().modifyHomeTown("editUser", content));
    }

    public void updateMovies(String content) {
        subscribe(ObvoLioApi.ApiClient.getService().modifyMovies("editUser", content));
    }

    public void updateMusic(String content) {
        subscribe(ObvoLioApi.ApiClient.getService().modifyMusic("editUser", content));
    }

    public void updateNickName(String content) {
        subscribe(ObvoLioApi.ApiClient.getService().modifyNickName("editUser", content));
    }

    public void updatePersonality(String content) {
        subscribe(ObvoLioApi.ApiClient.getService().modifyPersonality("editUser", content));
    }

    /**
     * Relationship takes a status string rather than free text, but goes through the same path as
     * the other fields.
     */
    public void updateRelationship(String status) {
        subscribe(ObvoLioApi.ApiClient.getService().modifyRelationship("editUser", status));
    }

    public void updateSchool(String content) {
        subscribe(ObvoLioApi.ApiClient.getService().modifySchool("editUser", content));
    }

    public void updateSport(String content) {
        subscribe(ObvoLioApi.ApiClient.getService().modifySport("editUser", content));
    }

    public void updateTitle(String content) {
        subscribe(ObvoLioApi.ApiClient.getService().modifyTitle("editUser", content));
    }

    public void updateTravel(String content) {
        subscribe(ObvoLioApi.ApiClient.getService().modifyTravel("editUser", content));
    }

    /**
     * Sends the given string as the image value through modifyUseImage, by the same path as the
     * text fields.
     */
    public void updateUseImage(String content) {
        subscribe(ObvoLioApi.ApiClient.getService().modifyUseImage("editUser", content));
    }

    public void updateWork(String content) {
        subscribe(ObvoLioApi.ApiClient.getService().modifyWork("editUser", content));
    }

    public void updateAboutMe(String content) {
        subscribe(ObvoLioApi.ApiClient.getService().modifyAboutMe("editUser", content));
    }

    /**
     * Shared by all update methods so each field reports through the same two view callbacks.
     */
    private void subscribe(rx.Observable<EditUserInfoResponse> request) {
        // Registering with addSubscription lets BasePresenter hold the subscription along with the
        // presenter's other requests.
        addSubscription(request
                .compose(SchedulerTransformer.<EditUserInfoResponse>create())
                .subscribe(
                        new DefaultSubscriber<EditUserInfoResponse>() {
                            @Override
                            public void onNext(EditUserInfoResponse response) {
                                // A response that arrives but is not isSuccessful still counts as
                                // a failure for the view.
                                if (response.isSuccessful()) {
                                    view.onRequestDone();
                                } else {
                                    view.onRequestFailed();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // DefaultSubscriber's error handling runs before the view is told
                                // of the failure.
                                super.onError(e);
                                view.onRequestFailed();
                            }
                        }));
    }
}
