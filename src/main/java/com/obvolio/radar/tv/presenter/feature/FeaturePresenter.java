/*
 * Pages through featured user profiles for a contacts view and keeps a running list across pages
 * with duplicates removed. On success, loadNextPage advances the page, copies the repository's
 * hasMore flag, merges the new profiles and sends the whole list to the view; onComplete follows
 * every request, whether it succeeds or fails. reset goes back to page 1, clears both collections
 * and cancels the current request, and the constructor calls it.
 */
package com.obvolio.radar.tv.presenter.feature;

import android.util.Log;

import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.presenter.feature.repository.FeatureRepository;
import com.obvolio.radar.tv.presenter.feature.repository.RetrofitFeatureRepository;
import com.obvolio.radar.tv.friend.callback.ContactsCallback;
import com.obvolio.radar.tv.service.bean.UserProfile;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import rx.Subscription;

public class FeaturePresenter {
    private Subscription subscription;
    private boolean hasMore;
    /**
     * Profiles in the order they arrived. seenItems holds the same entries, so a profile repeated
     * on a later page is added only once, judged by its equals and hashCode.
     */
    private List<UserProfile> items = new ArrayList<>();
    private HashSet<UserProfile> seenItems = new HashSet<>();
    private int page;

    private ContactsCallback view;

    private FeatureRepository repository;


    public FeaturePresenter(ContactsCallback view) {
        this.view = view;
        this.repository = new RetrofitFeatureRepository();
        reset();
    }

    public void reset() {
        this.page = 1;
        this.hasMore = true;
        seenItems.clear();
        items.clear();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * Once a page has reported no more data, this returns without a request. Otherwise each call
     * starts a new request and replaces the stored subscription.
     */
    public void loadNextPage(){
        if (!hasMore) {
            return;
        }
        subscription = repository.fetchProfiles(page)
                .compose(SchedulerTransformer.<List<UserProfile>>create())
                .doAfterTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        if (view != null){
                            view.onComplete();
                        }
                    }
                })
                .subscribe(new DefaultSubscriber<List<UserProfile>>() {
                    @Override
                    public void onNext(List<UserProfile> items) {
                        // Only a page that arrived advances page, so the next call asks for the
                        // following page, e.g. 1 then 2, and a failed page is asked for again.
                        page++;
                        hasMore = repository.hasMore();
                        addNewItems(items);
                        // An empty list is not sent, for example when the first page has no
                        // profiles, but onComplete still fires.
                        if (!FeaturePresenter.this.items.isEmpty() && view != null){
                            view.onContactsLoaded(FeaturePresenter.this.items);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        Log.e("FeaturePresenter", "onError: ", e);
                    }
                });
    }

    /**
     * HashSet.add returns false for a profile already seen; for example, pages [A,B] then [B,C]
     * leave A,B,C.
     */
    private void addNewItems(List<UserProfile> items) {
        for (UserProfile item : items){
            if (seenItems.add(item)){
                this.items.add(item);
            }
        }
    }
}
