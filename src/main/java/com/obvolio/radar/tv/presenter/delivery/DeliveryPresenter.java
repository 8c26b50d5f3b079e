/*
 * Loads the stored purchase records whose is_delivery field is 0 and hands them to the view. The
 * query starts only when initSubscriptions is called, and its subscription is registered with the
 * base presenter.
 */
package com.obvolio.radar.tv.presenter.delivery;

import com.obvolio.radar.tv.dao.OrderDao;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.service.purchase.IabSuccessInfo;
import com.obvolio.radar.tv.util.rx.RxHelper;

import java.util.List;

public class DeliveryPresenter extends BasePresenter{

    private OrderDao repository;
    private DeliveryView view;

    public DeliveryPresenter(OrderDao repository, DeliveryView view) {
        this.repository = repository;
        this.view = view;
    }

    public void initSubscriptions() {

        // The repository query runs inside the supplier, so it only runs when the chain is
        // subscribed. SchedulerTransformer picks the threads, and the resulting subscription is
        // passed to addSubscription.
        addSubscription(RxHelper.fromSupplier(new RxHelper.Supplier<List<IabSuccessInfo>>() {
            @Override
            public List<IabSuccessInfo> get() throws Exception {
                return repository.queryByField("is_delivery", 0);
            }
        })
        .compose(SchedulerTransformer.<List<IabSuccessInfo>>create())
        .subscribe(new ErrorHandlingSubscriber<List<IabSuccessInfo>>(view) {
            @Override
            public void onNext(List<IabSuccessInfo> iabSuccessInfos) {
                view.showDeliveries(iabSuccessInfos);
            }

            // An empty onFail means a failed query never reaches showDeliveries, so the view keeps
            // whatever it showed before.
            @Override
            protected void onFail(Throwable e, String message) {
            }
        }));

    }
}
