/*
 * Fetches a user's info through ProfileApi and sends the outcome to UserInfoView.
 * getUserInfoObservable applies SchedulerTransformer and can be subscribed to directly.
 * loadUserInfo subscribes to it with an ErrorHandlingSubscriber and registers the subscription
 * with BasePresenter. It passes the response's data bean to onGetUserInfoSuccess, or the failure
 * to onGetUserInfoError.
 */
package com.obvolio.radar.tv.region;

import com.obvolio.radar.tv.bean.UserInfoResponse;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.upload.callback.UserInfoView;
import com.obvolio.radar.tv.presenter.region.model.ProfileApi;
import com.obvolio.radar.tv.presenter.region.model.ProfileApiImpl;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoGsonBean;

public class UserInfoPresenter extends BasePresenter {

    private ProfileApi api;
    private UserInfoView view;

    public UserInfoPresenter(UserInfoView view) {
        api = new ProfileApiImpl();
        this.view = view;
    }

    /**
     * type is passed on as the contribution argument of ProfileApi.getUserInfo.
     */
    public rx.Observable<UserInfoResponse> getUserInfoObservable(String uid, int type) {
        return api.getUserInfo(uid, type)
                .compose(SchedulerTransformer.create());
    }

    public void loadUserInfo(String uid, int type) {
        addSubscription(getUserInfoObservable(uid, type)
             .subscribe(new ErrorHandlingSubscriber<UserInfoResponse>(view) {
                 @Override
                 public void onNext(UserInfoResponse response) {
                     final UserInfoGsonBean bean = response.getData();
                     view.onGetUserInfoSuccess(bean);
                 }

                 @Override
                 protected void onFail(final Throwable t, String msg) {
                     // msg is not forwarded; the view receives only the Throwable.
                     view.onGetUserInfoError(t);
                 }
             }));
    }

}
