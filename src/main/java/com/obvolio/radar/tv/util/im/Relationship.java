/*
 * Ties the app's follow relation to the IM SDK friend list. follow, unfollow and fetchRelation
 * call the backend through ObvoLioApi, then add or delete the SDK friend according to the result.
 * addFriend and deleteFriend send the SDK request with a retry budget, which AddFriendCallback and
 * DeleteFriendCallback spend on timeouts. Results reach callers through RelationCallback or, for
 * fetchRelation, the returned Observable.
 */
package com.obvolio.radar.tv.util.im;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.ObvoLioResponse;
import com.obvolio.radar.tv.bean.RelationResponse;
import com.obvolio.radar.tv.flow.bean.bus.MessagePoster;
import com.obvolio.radar.tv.flow.bean.bus.Unfollow;
import com.obvolio.radar.tv.flow.cache.FlowPostRepository;
import com.obvolio.radar.tv.presenter.session.im.ContactManager;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class Relationship {

    /**
     * Returns the Subscription so the caller can cancel the request.
     */
    public static Subscription follow(final String userId, final RelationCallback<RelationResponse> callback) {
        return ObvoLioApi.ApiClient.getService().follow("follow",userId)
                .compose(SchedulerTransformer.create())
                .subscribe(new DefaultSubscriber<RelationResponse>() {
                    @Override
                    public void onNext(RelationResponse response) {
                        // A response with state false and relation 5 shows the block alert toast
                        // and reports an error with an empty Throwable. Every other response,
                        // including other failures, goes to onSuccess.
                        if (!response.isState() && response.getData().getRelation() == 5) {
                            String error = App.getAppContext().getString(R.string.profile_block_alert);
                            ToastUtil2.showToast(App.getAppContext(), error);
                            callback.onError(new Throwable());
                        } else {
                            callback.onSuccess(response);
                            // After the callback, relation 4 on a successful response also adds
                            // the user as an SDK friend with five timeout retries.
                            if (response.isSuccessful() && response.getData().getRelation() == 4) {
                                addFriend(userId, 5);
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.onError(e);
                    }
                });
    }

    public static void unfollow(final String userId, final RelationCallback<ObvoLioResponse> callback) {
        ObvoLioApi.ApiClient.getService().unfollow("unfollow",userId)
                .doOnNext(new Action1<ObvoLioResponse>() {
                    @Override
                    public void call(ObvoLioResponse response) {
                        if (response.isSuccessful()) {
                            try {
                                FlowPostRepository.saveFlowPostRelation(userId, 0)
                                        .subscribeOn(rx.schedulers.Schedulers.io())
                                        .observeOn(rx.schedulers.Schedulers.io())
                                        .subscribe();
                            } catch (Exception e) {
                                LogUtil.logError("debug_log", "RelationshipUtil,call: unfollow", e);
                            }
                        }
                    }
                })
                .compose(SchedulerTransformer.create())
                .subscribe(new DefaultSubscriber<ObvoLioResponse>() {
                    @Override
                    public void onNext(ObvoLioResponse response) {
                        // On success the Unfollow event is posted before the caller's onSuccess.
                        // onSuccess is called for failed responses too, but only successful ones
                        // delete the SDK friend.
                        if (response.isSuccessful()) {
                            Unfollow m = new Unfollow();
                            m.uid = userId;
                            MessagePoster.postUnfollowMsg(m);
                        }
                        callback.onSuccess(response);
                        if (response.isSuccessful())
                            deleteFriend(userId, 5);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.onError(e);
                    }
                });
    }

    /**
     * No scheduler transform is applied, so the caller picks the threads. The friend sync in
     * doOnNext runs only when the returned Observable is subscribed.
     */
    public static Observable<RelationResponse> fetchRelation(final String userId) {

        return ObvoLioApi.ApiClient.getService().getRelation("getRelation",userId)
                .doOnNext(new Action1<RelationResponse>() {
                    @Override
                    public void call(RelationResponse response) {
                        if (response.isSuccessful()) {
                            // On relation 4 the user is added as an SDK friend if ContactManager
                            // does not already list them. On any other relation an existing friend
                            // is deleted. A request goes out only when the two disagree.
                            if (response.getData().getRelation() == 4) {
                                if (!ContactManager.getInstance().isFriend(userId)) {
                                    addFriend(userId, 5);
                                }
                            } else {
                                if (ContactManager.getInstance().isFriend(userId))
                                    deleteFriend(userId, 5);
                            }
                        }

                    }
                });
    }

    /**
     * retry is the number of extra attempts after a 408 timeout, each made with a fresh callback
     * holding one fewer. A value of 5 allows up to six requests, at least five seconds apart.
     */
    public static void deleteFriend(String userId, int retry) {

        NIMClient.getService(FriendService.class).deleteFriend(userId).setCallback(
                new DeleteFriendCallback(retry, userId));
    }



    public static void addFriend(String userId, int retry) {
        VerifyType verifyType = VerifyType.DIRECT_ADD; // 直接添加，无需验证
        NIMClient.getService(FriendService.class)
                .addFriend(new AddFriendData(userId, verifyType, "")).setCallback(
                new AddFriendCallback(userId, retry));
    }

    public interface RelationCallback<T> {
        void onSuccess(T data);

        void onError(Throwable e);
    }

}
