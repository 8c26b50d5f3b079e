/*
 * A ViewModel base that gathers Rx subscriptions in one CompositeSubscription, which onCleared
 * unsubscribes together, and turns auth errors reported by ErrorHandlingSubscriber into a true
 * value on a one-shot event.
 */
package com.obvolio.radar.tv.battle;

import androidx.lifecycle.ViewModel;

import com.obvolio.radar.tv.presenter.AuthErrorListener;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class BaseViewModel extends ViewModel implements AuthErrorListener {

    private CompositeSubscription subscriptions;

    /**
     * Subclasses pass this ViewModel as the AuthErrorListener of their subscribers, so a code 309
     * response ends up here.
     */
    protected SingleLiveEvent<Boolean> authErrorLiveData = new SingleLiveEvent<>();

    private void initSubscriptions() {
        subscriptions = new CompositeSubscription();
    }

    /**
     * The composite is created on first use. Once onCleared has unsubscribed it, RxJava's
     * CompositeSubscription unsubscribes any later addition at once.
     */
    public void addSubscription(Subscription subscription) {
        if (subscriptions == null) {
            initSubscriptions();
        }
        subscriptions.add(subscription);
    }

    // 清理时取消所有订阅
    @Override
    protected void onCleared() {
        super.onCleared();
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
    }

    public SingleLiveEvent<Boolean> getAuthErrorLiveData() {
        return authErrorLiveData;
    }

    @Override
    public void onAuthError() {
        authErrorLiveData.setValue(true);
    }
}
