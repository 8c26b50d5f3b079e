/*
 * Loads the post flow for one group session, first from a cached JSON copy and then from the
 * server, and fetches a further page on request. loadFirstFlowPage emits the cached response, if
 * any, before requesting with 1. Each server response that has data overwrites the cache entry for
 * the session id. fetchFlowPage requests with 2, keyed by the id and time of a given post, appends
 * the result, and retries failures with a delay. sessionId, used both as the cache key and as a
 * request parameter, comes from the superclass.
 */
package com.obvolio.radar.tv.chat;

import android.text.TextUtils;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.im.HashFlowResponse;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.friend.view.FlowPostView;
import com.obvolio.radar.tv.util.JsonUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.rx.RxHelper;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.functions.Func1;

/**
 * Loads flow posts for the session. flowPostView keeps the view typed as FlowPostView for the flow
 * callbacks.
 */
public class HashGroupFlowLoader extends ChatPresenter2 {
    private FlowPostView flowPostView;

    public HashGroupFlowLoader(String sessionId, int sessionType, FlowPostView view) {
        super(sessionId, sessionType, view);
        this.flowPostView = view;

    }

    public void loadFirstFlowPage() {

        // the cached flow is emitted first, then the one from the server, which is cached in turn
        addSubscription(rx.Observable.concat(RxHelper.fromSupplier(new RxHelper.Supplier<HashFlowResponse>() {
            @Override
            public HashFlowResponse get() throws Exception {

                // The cached JSON sits under the "hash_group_flow_sp" name and the session id; a
                // missing or empty entry makes the supplier return null.
                String json = PrefsUtil.getString(App.getAppContext(), "hash_group_flow_sp",
                        sessionId, null);
                if (!TextUtils.isEmpty(json)) {
                    return JsonUtil.fromJson(json, HashFlowResponse.class);
                }

                return null;
            }
        }), ObvoLioApi.ApiClient.getService()
                .getHashGroupFlow("getHashGroupFlow", sessionId, 1, new HashMap<String, String>())
                .doOnNext(new rx.functions.Action1<HashFlowResponse>() {
            @Override
            public void call(HashFlowResponse hashFlowResponse) {
                // Only responses with data are written, so an empty response leaves the earlier
                // cache entry in place.
                if (hashFlowResponse != null && hashFlowResponse.data != null) {
                    // save to local
                    PrefsUtil.putString(App.getAppContext(), "hash_group_flow_sp",
                            sessionId, JsonUtil.toJson(hashFlowResponse));
                }
            }
        })).compose(SchedulerTransformer.create())
                           .subscribe(new ErrorHandlingSubscriber<HashFlowResponse>(flowPostView) {
                @Override
                public void onNext(HashFlowResponse hashFlowResponse) {
                    // Runs for the cached and the server response alike, so showFlowPosts can be
                    // called twice for one load.
                    if (hashFlowResponse != null && hashFlowResponse.data != null) {
                        flowPostView.showFlowPosts(hashFlowResponse.data);
                    }
                }

                @Override
                protected void onFail(Throwable e, String message) {

                }
            }));
    }

    public void fetchFlowPage(final FlowPost flowPost) {

        // The page cursor is the id and time of the post passed in.
        HashMap<String, String> params = new HashMap<>(2);
        params.put("msgid", flowPost.getId());
        params.put("time", flowPost.getTime());

        addSubscription(ObvoLioApi.ApiClient.getService()
                                             .getHashGroupFlow("getHashGroupFlow", sessionId, 2,
                                                     params)
                                             .retryWhen(new RetryWithDelay(3, 5000))
                                             .compose(SchedulerTransformer.create())
                                             .subscribe(new ErrorHandlingSubscriber<HashFlowResponse>(flowPostView) {
                                                 @Override
                                                 public void onNext(HashFlowResponse hashFlowResponse) {
                                                     if (hashFlowResponse != null && hashFlowResponse.data != null) {
                                                         flowPostView.appendFlowPosts(hashFlowResponse.data);
                                                     }
                                                 }

                                                 @Override
                                                 protected void onFail(Throwable e, String message) {
                                                     flowPostView.showFlowError(e);
                                                 }
                                             }));
    }


    @Override
    public void unsubscribeAll() {
        super.unsubscribeAll();
    }


    // retries up to maxRetries times, waiting delayMillis before each retry
    public class RetryWithDelay
            implements Func1<rx.Observable<? extends Throwable>, rx.Observable<?>> {
        private final int maxRetries;
        private final int delayMillis;
        private int retryCount;

        public RetryWithDelay(int maxRetries, int delayMillis) {
            this.maxRetries = maxRetries;
            this.delayMillis = delayMillis;
        }

        @Override
        public rx.Observable<?> call(rx.Observable<? extends Throwable> attempts) {
            return attempts
                    .flatMap(new Func1<Throwable, rx.Observable<?>>() {
                @Override
                public rx.Observable<?> call(Throwable throwable) {
                    // Example with maxRetries 3: failures one to three each get a timer emission
                    // that resubscribes the source; the fourth raises retryCount to 4 and the
                    // error is passed on.
                    if (++retryCount <= maxRetries) {
                        return rx.Observable.timer(delayMillis,
                                TimeUnit.MILLISECONDS);
                    }
                    return rx.Observable.error(throwable);
                }
            });
        }
    }
}
