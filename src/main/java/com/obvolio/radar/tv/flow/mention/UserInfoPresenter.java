/*
 * Looks up user info by name and tells a UserInfoListener whether each reply loaded data, changed
 * status or failed. Each lookup runs through the scheduler transformer, and its subscription is
 * kept in a composite that a caller can empty before starting a new lookup.
 */
package com.obvolio.radar.tv.flow.mention;

import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.flow.hashtag.UserInfoListener;
import com.obvolio.radar.tv.flow.user.UserInfoLookup;
import com.obvolio.radar.tv.flow.user.impl.UserInfoLookupImpl;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;

import rx.Subscription;

/**
 * Every request is added to subscriptions. Each callback passes the name so the view can match
 * overlapping replies.
 */
public class UserInfoPresenter {

    private final UserInfoListener view;
    private rx.subscriptions.CompositeSubscription subscriptions;
    private UserInfoLookup userInfoService;

    public UserInfoPresenter(UserInfoListener view) {

        subscriptions = new rx.subscriptions.CompositeSubscription();
        this.view = view;
        userInfoService = new UserInfoLookupImpl();
    }

    public void loadUserInfo(String name) {

        // Earlier lookups keep running, so several replies may arrive for different names.
        loadUserInfo(name, false);
    }

    public void loadUserInfo(final String name, boolean clearAll) {

        if (clearAll) {
            // Unsubscribes every earlier lookup still in flight, so its reply never reaches the
            // view. The composite stays usable for the new lookup.
            subscriptions.clear();
        }

        Subscription subscription = userInfoService.fetchUserByName(name).compose(SchedulerTransformer.<BaseGsonResponse<UserInfoBean>>create()).subscribe(new DefaultSubscriber<BaseGsonResponse<UserInfoBean>>() {
            @Override public void onNext(BaseGsonResponse<UserInfoBean> response) {

                // isState, not isSuccess, decides success; otherwise the view gets only the name,
                // with no data.
                if (response.isState()) {
                    view.onUserInfoLoaded(name, response.getData());
                } else {
                    view.onStatusChanged(name);
                }
            }

            @Override public void onError(Throwable e) {

                view.onError(name);
            }
        });

        // The composite holds this subscription until the next call made with clearAll set to
        // true.
        subscriptions.add(subscription);
    }

}
