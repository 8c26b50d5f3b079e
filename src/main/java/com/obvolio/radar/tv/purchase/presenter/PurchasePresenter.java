/*
 * Loads the product list of a fixed discount activity, drives a progress display from its first
 * product, and starts in-app purchases through PurchaseHelper. The constructor wires
 * billingListener and a main-looper Handler. initSubscriptions fetches the activity, and
 * onProductsReceived stores the product ids and the end time. Each purchase success or failure
 * removes the head of the product list and tells the view the payment is complete. A finished
 * consumption goes to the PurchaseCallback set with setListener. unsubscribeAll also releases the
 * billing helper.
 */
package com.obvolio.radar.tv.purchase.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.obvolio.radar.tv.bean.DictActivityProductResponse;
import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.purchase.DictActivityProductRemoteSource;
import com.obvolio.radar.tv.purchase.DictActivityProductSource;
import com.obvolio.radar.tv.purchase.PurchaseHelper;
import com.obvolio.radar.tv.purchase.view.PurchaseCallback;
import com.obvolio.radar.tv.purchase.view.PurchaseView;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.service.bean.DiscountProductBean;
import com.obvolio.radar.tv.service.purchase.manager.ConsumeCallback;
import com.obvolio.radar.tv.service.iab.util.IabResult;
import com.obvolio.radar.tv.service.iab.util.Purchase;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.List;

public class PurchasePresenter extends BasePresenter {
    private PurchaseView view;

    private long endTime;
    /**
     * Product ids in order. The head is what getFirstProductId returns, and billing callbacks
     * remove it one purchase attempt at a time.
     */
    private List<String> products;
    private PurchaseCallback listener;

    private PurchaseHelper billingHelper;
    /**
     * Starts true and then follows the last setup result. While it is false, products are still
     * stored but no progress is shown.
     */
    private boolean deliveryEnabled = true;
    private DictActivityProductSource productRepository;
    private Handler handler;

    public PurchasePresenter(PurchaseView view, Activity activity) {
        this.view = view;
        productRepository = new DictActivityProductRemoteSource();
        // billingListener is a field initializer, so it already exists when the constructor body
        // passes it here.
        billingHelper = new PurchaseHelper(activity, billingListener);
        // The Handler is bound to the main looper so that purchase-failure handling runs on the
        // main thread.
        handler = new Handler(Looper.getMainLooper());
    }

    ConsumeCallback billingListener = new ConsumeCallback() {

        @Override
        public void onConsumed() {
            LogUtil.debug("debug_log", "deliverySuccess: ");
            if (listener != null) {
                listener.onPurchaseDone();
            }
        }

        @Override
        public void onPurchaseSuccess(Purchase info) {
            // Success runs on the thread that calls the listener, while failure is posted to the
            // main thread. Both remove the head product and finish the same way.
            if (products.size() > 0) {
                products.remove(0);
            }
            view.onPayComplete();
        }

        @Override
        public void onPurchaseFailed(IabResult result) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (products.size() > 0) {
                        products.remove(0);
                    }
                    view.onPayComplete();
                }
            });
        }

        @Override
        public void onSetupResult(boolean success) {
            if (success) {
                deliveryEnabled = true;
            } else {
                deliveryEnabled = false;
            }
        }
    };

    private rx.Observable<DictActivityProductResponse> loadChristmasProducts() {
        // The activity key is fixed, and the stream is already passed through SchedulerTransformer
        // before anyone subscribes.
        return productRepository.getDictActivityProduct("christmas_pay_2017").compose(SchedulerTransformer.create());
    }

    public boolean hasProducts() {
        // Returns false before products load and again once billing callbacks have removed every
        // product.
        return products != null && products.size() > 0;
    }

    public void initSubscriptions() {
        addSubscription(loadChristmasProducts().subscribe(new ErrorHandlingSubscriber<DictActivityProductResponse>(view) {
            @Override
            public void onNext(DictActivityProductResponse productResponse) {
                DiscountProductBean bean = productResponse.getData();
                onProductsReceived(bean);
            }

            @Override
            protected void onFail(Throwable e, String msg) {
                // A load failure is only logged. The view is not told, and products keeps its
                // previous value.
                LogUtil.debug("debug_log", "PurchasePresent,onFail: ", e);
            }
        }));
    }


    public long getEndTime2() {
        return endTime;
    }

    public String getFirstProductId() {
        return products.get(0);
    }

    public void setListener(PurchaseCallback listener) {
        this.listener = listener;
    }

    private void onProductsReceived(DiscountProductBean data) {
        LogUtil.debug("debug_log", "PurchasePresent --> onDataRece");
        // products is assigned before any null check, so it holds whatever the bean returns,
        // including null.
        products = data.getProduct();
        List<String> productList = data.getProduct();
        // The end time is both stored for getEndTime2 and passed to onPayProgress.
        long endTime = data.getActivity().getEndTime();
        this.endTime = endTime;
        // Only the first product picks the progress step: "obvolio_coin_7" gives 1,
        // "obvolio_coin_8" gives 2, and any other id shows nothing.
        if (productList != null && productList.size() > 0) {
            String pid = productList.get(0);
            if (deliveryEnabled) {
                if (pid.equals("obvolio_coin_7")) {
                    view.onPayProgress(1, endTime);
                } else if (pid.equals("obvolio_coin_8")) {
                    view.onPayProgress(2, endTime);
                }
            }

        }
    }

    /**
     * Maps a product id to the codes that purchase accepts: 1, 2, or -1 for any other id.
     */
    public int getProductType(String productId) {
        if (productId.equals("obvolio_coin_7")) {
            return 1;
        } else if (productId.equals("obvolio_coin_8")) {
            return 2;
        }
        return -1;
    }

    public void purchase(int type) {
        // Any type other than 1 or 2 starts no order. For example, the -1 from getProductType for
        // an unknown id does nothing here.
        if (type == 1) {
            billingHelper.createOrder("obvolio_coin_7");
        } else if (type == 2) {
            billingHelper.createOrder("obvolio_coin_8");
        }
    }

    @Override
    public void unsubscribeAll() {
        // Rx subscriptions are cleared first, and then the billing helper is released.
        super.unsubscribeAll();
        billingHelper.release();
    }
}
