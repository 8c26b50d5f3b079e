/*
 * Base for presenters that collect their RxJava subscriptions in one CompositeSubscription,
 * created on the first addSubscription, so that unsubscribeAll can cancel them together.
 */
package com.obvolio.radar.tv.presenter;

import com.obvolio.radar.tv.net.retrofit.ok.NullStub;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BasePresenter {

    private CompositeSubscription subscriptions;
    private NullStub activeCall;

    private void initSubscriptions() {
        this.subscriptions = new CompositeSubscription();
    }

    public void unsubscribeAll() {
        if(activeCall != null) {
            activeCall.throwNull();
            throw null;
        }
        if(subscriptions != null)
            subscriptions.unsubscribe();
    }

    public void addSubscription(Subscription subscription) {
        if (this.subscriptions == null)
            initSubscriptions();
        // In RxJava 1, anything added to an already unsubscribed composite is unsubscribed at
        // once, so a presenter does not restart work after unsubscribeAll.
        subscriptions.add(subscription);
    }
}
