/*
 * Runs an in-app purchase from server order to server verification. createOrder gets an order id
 * from the server and launches the store purchase with it. On store success, the purchase is saved
 * locally, reported to the server, passed to the caller and tracked by analytics. The server's
 * verdict on that report is posted as message 6 or 7 to a handler on a dedicated thread, which
 * either tells a ConsumeCallback caller the purchase is consumed or reports it again. release
 * stops that thread, and verdicts arriving afterwards are dropped.
 */
package com.obvolio.radar.tv.purchase;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.analytics.AdjustUtil;
import com.obvolio.radar.tv.analytics.TenjinUtil;
import com.obvolio.radar.tv.config.FeatureFlags;
import com.obvolio.radar.tv.dao.OrderDao;
import com.obvolio.radar.tv.data.cache.NetworkManager;
import com.obvolio.radar.tv.service.iab.util.IabResult;
import com.obvolio.radar.tv.service.iab.util.Purchase;
import com.obvolio.radar.tv.service.purchase.IabSuccessInfo;
import com.obvolio.radar.tv.service.purchase.manager.ConsumeCallback;
import com.obvolio.radar.tv.service.purchase.manager.IabManager;
import com.obvolio.radar.tv.service.purchase.manager.PurchaseCallback;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.ToastUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class PurchaseHelper {

    /**
     * Started in the constructor and quit in release. Its looper backs the handler, so
     * verification results are processed off the main thread.
     */
    HandlerThread purchaseThread = new HandlerThread("purchase");
    private boolean iabSetupOk;
    private Handler handler;
    private Activity activity;
    private IabManager iabHelper;
    /**
     * Cleared when a store purchase succeeds or fails and when the order request fails outright.
     */
    private boolean purchasing;
    /**
     * Counts re-reports after server rejections. It is never reset, so over this helper's lifetime
     * at most two re-reports happen across all purchases.
     */
    private int retryCount = 0;
    private PurchaseCallback callback;
    private OrderDao purchaseStore;

    /**
     * Order matters here. HandlerThread.getLooper returns null unless the thread was started, so
     * start must come first. iabListener is a field initializer and is already set when init
     * receives it.
     */
    public PurchaseHelper(Activity activity, PurchaseCallback callback) {
        this.activity = activity;
        purchaseThread.start();
        handler = new PurchaseHandler(purchaseThread.getLooper());
        this.callback = callback;
        iabHelper = new IabManager();
        iabHelper.init(activity, iabListener);
        purchaseStore = new OrderDao(activity.getApplicationContext());
    }

    /**
     * Handles store events before the caller does. On success it builds the record, saves it,
     * reports it, and only then notifies callback.
     */
    private PurchaseCallback iabListener = new PurchaseCallback() {

        @Override
        public void onPurchaseSuccess(Purchase purchase) {
            LogUtil.log("debug_log", "PurchaseHelper--> Iab 购买成功");
            purchasing = false;
            // The record copies the store's product id, order id, signature and order JSON plus
            // the stored uid. It is saved locally before the report request is sent.
            IabSuccessInfo info = new IabSuccessInfo();
            info.setProductId(purchase.getProductId());
            info.setOrderId(purchase.getOrderId());
            info.setDataSignature(purchase.getDataSignature());
            info.setOrderJson(purchase.getOrderJson());
            info.setUid(PrefsUtil.getString(activity.getApplicationContext(), "uid"));
            purchaseStore.save(info);
            reportPurchase(info);
            callback.onPurchaseSuccess(purchase);

            AdjustUtil.trackPurchase(purchase.getProductId(), "", PrefsUtil.getString(App.getAppContext(), "uid"));

            //Tenjin统计内购数据
            TenjinUtil.trackInAppPurchase(App.getAppContext(), purchase.getProductId(), "USD", 1, 0.0, purchase.getOrderJson(), purchase.getDataSignature());
            LogUtil.log("debug_log", "PurchaseHelper --> Tenjin 统计内购数据");
        }

        @Override
        public void onSetupResult(boolean success) {
            if (success) {
                iabSetupOk = true;
                callback.onSetupResult(true);
            } else {
                iabSetupOk = false;
                callback.onSetupResult(false);
            }
        }

        @Override
        public void onPurchaseFailed(IabResult result) {
            purchasing = false;
            // The store's IabResult is not forwarded; callers always receive null here.
            callback.onPurchaseFailed(null);
        }
    };

    /**
     * Runs on purchaseThread's looper, so the verification steps below never run on the main
     * thread.
     */
    private class PurchaseHandler extends Handler {

        public PurchaseHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 6: the server accepted the purchase, 7: the server rejected it
            switch (msg.what) {

                case 6:
                    onVerifySucceeded(msg);
                    break;
                case 7:
                    onVerifyFailed(msg);
                    break;
                // Any other message code is ignored.
                default:
                    break;
            }

        }
    }

    private void onVerifySucceeded(Message msg) {

        // Only callers that implement ConsumeCallback are told about a verified purchase; plain
        // PurchaseCallback callers hear nothing.
        if (callback instanceof ConsumeCallback) {
            ((ConsumeCallback) callback).onConsumed();
        }
    }

    private void onVerifyFailed(Message msg) {
        if (FeatureFlags.enableLogging) {
            ToastUtil.show(activity, "验证失败，正在重新请求-->Test");
        }
        Object obj = msg.obj;
        // msg.obj is the IabSuccessInfo posted by reportPurchase; a message without one is
        // ignored.
        if (obj != null) {
            IabSuccessInfo info = (IabSuccessInfo) obj;
            // Trace: the first rejection, with retryCount 0, re-reports and sets it to 1. The
            // second re-reports and sets it to 2. A third rejection does nothing. Each re-report
            // that is rejected again comes back here as message 7.
            if (retryCount < 2) {

                reportPurchase(info);

                retryCount++;
            }

        }
    }

    public void createOrder(final String productId) {
        // Uses the same stored uid that the success record later carries.
        final String uid = PrefsUtil.getString(activity.getApplicationContext(), "uid");

        NetworkManager.placeOrder(activity.getApplicationContext(), uid, productId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.log("debug_log", "PurchaseHelper-->下单返回 错误 " + e);
                purchasing = false;
                callback.onPurchaseFailed(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once. An IOException from this line leaves onResponse
                // instead of reaching the catch below.
                String json = response.body().string();
                LogUtil.log("debug_log", "PurchaseHelper-->充值下单 返回结果= " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // The expected shape is {"state": true, "data": {"orderid": ...}}. A missing
                    // key throws a JSONException, which the catch turns into a failure callback.
                    boolean state = jsonObject.getBoolean("state");

                    if (state) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String orderId = data.getString("orderid");
                        // 生成订单成功
                        startIabPurchase(productId, orderId);

                    } else {

                        callback.onPurchaseFailed(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.log("debug_log", "PurchaseHelper-->解析充值下单数据错误 e=" + e);
                    callback.onPurchaseFailed(null);
                }

            }
        });
    }

    private void startIabPurchase(final String productId, String orderId) {
        LogUtil.log("debug_log", "PurchaseHelper--> 发起Iab购买");
        // Passes the server's order id to the store together with the product.
        iabHelper.launchPurchase(activity, productId, orderId);
    }


    /**
     * Sends the saved record to the server. A transport failure ends in the empty onFailure with
     * no message, so only a parsed reply reaches the handler.
     */
    private void reportPurchase(final IabSuccessInfo info) {

        NetworkManager.postIabSuccess(info, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                LogUtil.log("debug_log", "PurchaseHelper-->Android充值成功回调 返回结果 " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    boolean state = jsonObject.getBoolean("state");
                    // handler is null after release, so late replies are dropped instead of posted
                    // to a stopped thread.
                    if (handler != null) {
                        if (state) {
                            // The message carries info so that a rejection can re-report the same
                            // record.
                            handler.obtainMessage(6, info).sendToTarget();

                        } else {
                            handler.obtainMessage(7, info).sendToTarget();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Quits the looper, clears queued messages, then nulls the handler so pending report callbacks
     * skip posting. A HandlerThread can be started only once, so this helper cannot be reused
     * afterwards.
     */
    public void release() {
        purchaseThread.quit();
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }
}
