/*
 * Fetches the user's level through ProfileApiImpl when initSubscriptions is called. The response
 * goes to the view's showLevel. Failures go through ErrorHandlingSubscriber, which receives the
 * view as its AuthErrorListener, and then through onFail to showLevelError. The request is
 * scheduled by SchedulerTransformer and registered with addSubscription.
 */
package com.obvolio.radar.tv.region;

import com.obvolio.radar.tv.bean.LevelResponse;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.presenter.region.model.ProfileApi;
import com.obvolio.radar.tv.presenter.region.model.ProfileApiImpl;

public class LevelPresenter extends BasePresenter {
    private LevelView view;
    private ProfileApi model;

    public LevelPresenter(LevelView view) {
        super();
        // Each presenter creates its own ProfileApiImpl.
        model = new ProfileApiImpl();
        this.view = view;
    }

    public void initSubscriptions() {
        addSubscription(model.getLevel()
                .compose(SchedulerTransformer.<LevelResponse>create())
                .subscribe(new ErrorHandlingSubscriber<LevelResponse>(view) {
                    @Override
                    public void onNext(LevelResponse levelResponse) {
                        view.showLevel(levelResponse);
                    }

                    @Override
                    protected void onFail(Throwable throwable, String viewState) {
                        view.showLevelError(throwable);
                    }
                }));
    }
}
