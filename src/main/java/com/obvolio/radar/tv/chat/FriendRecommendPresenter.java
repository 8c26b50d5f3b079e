package com.obvolio.radar.tv.chat;

import com.obvolio.radar.tv.bean.FriendRecommendResponse;
import com.obvolio.radar.tv.friend.recommend.FriendRecommendRemote;
import com.obvolio.radar.tv.friend.recommend.FriendRecommendSource;
import com.obvolio.radar.tv.friend.view.FriendRecommendView;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.presenter.BasePresenter;

/**
 * Loads the friends the server recommends and hands them to the view.
 */
public class FriendRecommendPresenter extends BasePresenter {
    private final FriendRecommendView view;
    private final FriendRecommendSource source = new FriendRecommendRemote();

    public FriendRecommendPresenter(FriendRecommendView view) {
        this.view = view;
    }

    public void initSubscriptions() {
        addSubscription(source.getRecommendFriend()
                .compose(SchedulerTransformer.<FriendRecommendResponse>create())
                .subscribe(new ErrorHandlingSubscriber<FriendRecommendResponse>(view) {
                    @Override
                    public void onNext(FriendRecommendResponse response) {
                        view.showFriendRecommend(response);
                    }

                    @Override
                    protected void onFail(Throwable e, String msg) {
                    }
                }));
    }
}
