package com.obvolio.radar.tv.service.purchase.manager;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.obvolio.radar.tv.service.iab.util.IabHelper;
import com.obvolio.radar.tv.service.iab.util.IabResult;
import com.obvolio.radar.tv.service.iab.util.Purchase;
import com.obvolio.radar.tv.service.purchase.ProductDetail;
import com.obvolio.radar.tv.ui.activity.me.RechargeStarCoinActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-app purchases of star coins through the store's billing client: set-up, prices, the purchase
 * of one product for one server order, and consuming what was bought so it can be bought again.
 */
public class IabManager implements PurchasesUpdatedListener {
    private BillingClient billingClient;
    private PurchaseCallback listener;
    private RechargeStarCoinActivity.BillingReadyCallback readyCallback;
    private final Map<String, SkuDetails> products = new HashMap<>();
    /**
     * A price query asked before set-up finished; run once set-up reports.
     */
    private Runnable pendingQuery;
    private boolean setupDone;
    private String orderId;
    private String productId;

    public void init(Activity activity, PurchaseCallback listener) {
        this.listener = listener;
        billingClient = BillingClient.newBuilder(activity.getApplicationContext())
                .setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                setupDone = true;
                if (IabManager.this.listener != null) {
                    IabManager.this.listener.onSetupResult(result.getResponseCode() == BillingClient.BillingResponseCode.OK);
                }
                if (pendingQuery != null) {
                    Runnable query = pendingQuery;
                    pendingQuery = null;
                    query.run();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * The server order that the next purchase belongs to.
     */
    public void setOrderInfo(String orderId, String productId) {
        this.orderId = orderId;
        this.productId = productId;
    }

    public void setPurchaseListener(RechargeStarCoinActivity.BillingReadyCallback callback) {
        this.readyCallback = callback;
    }

    /**
     * Asks the store for the products' prices. Without a store, the callback gets an empty list.
     */
    public void queryInventory(final List<String> skus, final IabHelper.PricesCallback callback) {
        if (billingClient == null) {
            callback.onPricesQueried(new ArrayList<ProductDetail>());
            return;
        }
        if (!setupDone) {
            pendingQuery = () -> queryInventory(skus, callback);
            return;
        }
        if (!billingClient.isReady()) {
            callback.onPricesQueried(new ArrayList<ProductDetail>());
            return;
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skus)
                .setType(BillingClient.SkuType.INAPP).build();
        billingClient.querySkuDetailsAsync(params, (result, detailsList) -> {
            List<ProductDetail> details = new ArrayList<>();
            if (detailsList != null) {
                for (SkuDetails sku : detailsList) {
                    products.put(sku.getSku(), sku);
                    ProductDetail detail = new ProductDetail();
                    detail.setProductId(sku.getSku());
                    detail.setPrice(sku.getPrice());
                    detail.setPriceCurrencyCode(sku.getPriceCurrencyCode());
                    detail.setPriceAmountMicros(String.valueOf(sku.getPriceAmountMicros()));
                    detail.setTitle(sku.getTitle());
                    detail.setDescription(sku.getDescription());
                    detail.setType(sku.getType());
                    details.add(detail);
                }
            }
            callback.onPricesQueried(details);
        });
    }

    /**
     * Opens the store's purchase screen for the product, tagged with the server's order id.
     * Without a store, or for a product the store did not list, the purchase fails at once.
     */
    public void launchPurchase(final Activity activity, final String productId, final String orderId) {
        setOrderInfo(orderId, productId);
        if (!products.containsKey(productId) && billingClient != null && billingClient.isReady()) {
            // A purchase whose price was not queried first (the promotion) asks the store for its product now.
            queryInventory(Collections.singletonList(productId), details -> launchListed(activity, productId, orderId));
            return;
        }
        launchListed(activity, productId, orderId);
    }

    private void launchListed(Activity activity, String productId, String orderId) {
        SkuDetails sku = products.get(productId);
        if (billingClient == null || !billingClient.isReady() || sku == null) {
            listener.onPurchaseFailed(new IabResult(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE,
                    "billing not available"));
            return;
        }
        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(sku)
                .setObfuscatedProfileId(orderId).build();
        BillingResult result = billingClient.launchBillingFlow(activity, params);
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            listener.onPurchaseFailed(new IabResult(result.getResponseCode(), result.getDebugMessage()));
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<com.android.billingclient.api.Purchase> purchases) {
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            listener.onPurchaseFailed(new IabResult(result.getResponseCode(), result.getDebugMessage()));
            return;
        }
        for (com.android.billingclient.api.Purchase bought : purchases) {
            if (bought.getPurchaseState() != com.android.billingclient.api.Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            Purchase purchase = toPurchase(bought);
            consume(purchase, null);
            listener.onPurchaseSuccess(purchase);
        }
    }

    /**
     * Consumes the purchases the store still holds from earlier runs, and returns them; null when
     * the store cannot be asked. The BillingReadyCallback hears when they are all consumed.
     */
    public List<Purchase> consumeInventory() {
        if (billingClient == null || !billingClient.isReady()) {
            return null;
        }
        com.android.billingclient.api.Purchase.PurchasesResult owned =
                billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (owned.getPurchasesList() == null) {
            return null;
        }
        final List<Purchase> remained = new ArrayList<>();
        for (com.android.billingclient.api.Purchase bought : owned.getPurchasesList()) {
            remained.add(toPurchase(bought));
        }
        final int[] left = {remained.size()};
        for (Purchase purchase : remained) {
            consume(purchase, () -> {
                left[0]--;
                if (left[0] == 0 && readyCallback != null) {
                    readyCallback.onReady();
                }
            });
        }
        return remained;
    }

    private void consume(Purchase purchase, final Runnable done) {
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getToken()).build();
        billingClient.consumeAsync(params, (result, token) -> {
            if (done != null) {
                done.run();
            }
        });
    }

    private Purchase toPurchase(com.android.billingclient.api.Purchase bought) {
        String sku = bought.getSkus().isEmpty() ? productId : bought.getSkus().get(0);
        return new Purchase(bought.getOrderId(), sku, bought.getOriginalJson(), bought.getSignature(),
                bought.getPurchaseToken());
    }

    public void dispose() {
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
        readyCallback = null;
    }
}
