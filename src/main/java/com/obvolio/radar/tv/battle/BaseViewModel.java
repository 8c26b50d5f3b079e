package com.obvolio.radar.tv.battle;

import androidx.lifecycle.r;

import com.obvolio.radar.tv.presenter.AuthErrorListener;

public class BaseViewModel extends r implements AuthErrorListener {

    private rx.q.b_2 subscriptions;

    protected SingleLiveEvent<Boolean> authErrorLiveData = new SingleLiveEvent<>();

    private void initSubscriptions() {
        subscriptions = new rx.q.b_2();
    }

    public void addSubscription(rx.i subscription) {
        // Created on first use, so a view model that never subscribes allocates nothing.
        if (subscriptions == null) {
            initSubscriptions();
        }
        subscriptions.a(subscription);
    }

    // 清理时取消所有订阅
    @Override
    protected void d() {
        super.d();
        // One unsubscribe cancels every request still running at that point.
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
    }

    public SingleLiveEvent<Boolean> getAuthErrorLiveData() {
        return authErrorLiveData;
    }

    @Override
    public void onAuthError() {
        // Reached from any ErrorHandlingSubscriber built with this view model when the server
        // replies with code 309.
        authErrorLiveData.b(true);
    }
}
