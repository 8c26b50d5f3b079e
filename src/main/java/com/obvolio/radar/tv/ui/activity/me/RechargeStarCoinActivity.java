/*
 * Lets the user buy star coins through in-app billing and makes sure each paid order is reported
 * to the server. Goods come from the server, and the billing client then fills in their store
 * prices. A tap on an item places a server order, and that order's id is passed into the billing
 * purchase. A successful purchase is saved in the local order store and posted to the server. That
 * post is retried on network failure, on rejection and after a five second timer, and a delivery
 * IM message carries the new balance and cancels the timer. Network and billing callbacks mostly
 * pass their results to the UI as numbered messages on one handler.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.PurchaseEvent;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.analytics.AdjustUtil;
import com.obvolio.radar.tv.analytics.TenjinUtil;
import com.obvolio.radar.tv.config.FeatureFlags;
import com.obvolio.radar.tv.dao.OrderDao;
import com.obvolio.radar.tv.data.cache.NetworkManager;
import com.obvolio.radar.tv.im.data.GoodsDeliveryAttachment;
import com.obvolio.radar.tv.presenter.delivery.DeliveryPresenter;
import com.obvolio.radar.tv.presenter.delivery.DeliveryView;
import com.obvolio.radar.tv.service.bean.StarCoinPealBean;
import com.obvolio.radar.tv.service.bean.StoreProductBean;
import com.obvolio.radar.tv.service.purchase.manager.IabManager;
import com.obvolio.radar.tv.service.purchase.manager.PurchaseCallback;
import com.obvolio.radar.tv.service.iab.util.IabHelper;
import com.obvolio.radar.tv.service.iab.util.IabResult;
import com.obvolio.radar.tv.service.iab.util.Purchase;
import com.obvolio.radar.tv.service.parser2.ProductListParser;
import com.obvolio.radar.tv.service.purchase.IabSuccessInfo;
import com.obvolio.radar.tv.service.purchase.ProductDetail;
import com.obvolio.radar.tv.service.request.RoomManager;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.adapter.CoinRechargeAdapter;
import com.obvolio.radar.tv.ui.adapter.OnPageChangeListener;
import com.obvolio.radar.tv.ui.handler.BaseHandler;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.util.CoinFormatter;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 充值星币
 */

public class RechargeStarCoinActivity extends BaseActivity implements
        OnPageChangeListener, DeliveryView {
    public static final String TAG = RechargeStarCoinActivity.class.getName();
    /**
     * Stays null until setupViews creates it, so queryPrices checks for null before asking it for
     * prices.
     */
    private IabManager billingClient = null;
    private RoomManager paymentManager;
    private TextView totalCoinsView;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private CoinRechargeAdapter adapter;
    private NavigationView navigationView;
    List<StoreProductBean> goodsList;
    /**
     * Set only at the end of onDestroy; showDeliveries checks it so stored orders are not
     * re-posted after the screen is gone.
     */
    private boolean destroyed = false;
    /**
     * Billing events. Setup sets billingAvailable, and both the success and failure callbacks
     * clear purchasing so the next tap can start a new order.
     */
    private PurchaseCallback billingListener = new PurchaseCallback() {

        @Override
        public void onPurchaseSuccess(Purchase purchase) {
            LogUtil.log("debug_log", TAG + "--> Iab 购买成功");

            purchasing = false;
            IabSuccessInfo info = new IabSuccessInfo();
            String orderJson = purchase.getOrderJson();
            String signature = purchase.getDataSignature();
            String receivedOrderId = purchase.getOrderId();
            // Uses the store's order id when the purchase has one, else the server order id that
            // createOrder saved. That server id is the one passed into launchPurchase.
            String realOrderId = TextUtils.isEmpty(receivedOrderId) ? orderId : receivedOrderId;
            String productId = purchase.getProductId();

            info.setProductId(productId);
            info.setOrderId(realOrderId);
            info.setDataSignature(signature);
            info.setOrderJson(orderJson);
            info.setUid(PrefsUtil.getString(App.getAppContext(),"uid"));
            // Zero marks the order as not yet delivered; message 6 later calls markDelivered with
            // the same order id.
            info.setIsDelivery(0);

            // The order is saved before it is posted, so it stays in the local store even if every
            // verification attempt fails.
            orderStore.save(info);
            pendingOrder = info;
            verifyOrder(info);
            // Message 10 re-posts pendingOrder after 5000 ms unless a delivery IM message removes
            // it first.
            handler.sendEmptyMessageDelayed(10,5000);
            // selectedGoods is set in createOrder, so it is only null if a purchase arrives
            // without an order placed from this screen.
            if (null != selectedGoods) {
                AdjustUtil.trackPurchase(productId, selectedGoods.getPrice(),
                        PrefsUtil.getString(getApplicationContext(),"uid"));
            }

            // Logs the purchase with a fixed price of 1.0 in USD, and with the user's uid as the
            // item name.
            Answers.getInstance().logPurchase(new PurchaseEvent()
                    .putItemPrice(BigDecimal.valueOf(1.0))
                    .putItemName(App.userInfo == null ? "" : App.userInfo.getUid())
                    .putCurrency(Currency.getInstance("USD"))
                    .putItemType("starCoin")
                    .putItemId(purchase.getProductId())
                    .putSuccess(true));
            // Reports one unit with revenue 0.0 and passes the raw order JSON and signature along.
            TenjinUtil.trackInAppPurchase(RechargeStarCoinActivity.this, purchase.getProductId(),
                    "USD", 1, 0.0, orderJson,
                    signature);
        }

        @Override
        public void onSetupResult(boolean success) {
            // billingAvailable starts true at its declaration, so taps are allowed before setup
            // reports back; a failed setup turns them into a tip instead.
            if (success) {
                billingAvailable = true;
            } else {
                //无法购买
                showTips(getString(R.string.billing_not_available), handler);
                billingAvailable = false;
            }
        }

        @Override
        public void onPurchaseFailed(IabResult result) {

            purchasing = false;
        }
    };

    /**
     * Also decides whether onDestroy disposes the billing client.
     */
    private boolean billingAvailable = true;
    /**
     * True from the first tap in onPageChanged until a purchase callback, message 4 or an order
     * network failure clears it; while true, further taps are ignored.
     */
    private boolean purchasing;
    private StoreProductBean selectedGoods;
    /**
     * Counts network-failure retries in verifyOrder. It is shared by every order this screen posts
     * and only grows.
     */
    private int orderRetryCount = 0;
    private boolean goodsLoaded = false;
    private List<String> goodsIds = null;
    private String orderId;
    /**
     * Counts rejection retries from message 7. It is shared across orders in the same way as
     * orderRetryCount.
     */
    private int verifyRetryCount = 0;
    /**
     * The latest successful purchase, which message 10 posts again.
     */
    private IabSuccessInfo pendingOrder;
    private OrderDao orderStore;
    private DeliveryPresenter presenter;
    /**
     * Message codes: 3 goods loaded, 124 query store prices, 4 order refused, 5 network timeout, 6
     * order accepted, 7 order rejected, 8 coins delivered, 343 balance loaded, 10 timed re-post.
     */
    private Handler handler = new BaseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3: //获取商品列表成功
                    goodsList = (List<StoreProductBean>) msg.obj;
                    // Product ids are collected in list order so that the store can be asked for
                    // the prices of exactly these goods.
                    goodsIds = new ArrayList<>();
                    for (StoreProductBean bean : goodsList) {
                        goodsIds.add(bean.getPid());
                    }
                    goodsLoaded = true;
                    // Prices are queried in a separate message, after goodsLoaded is true, because
                    // queryPrices refuses to run before that.
                    handler.sendEmptyMessage(124);
                    break;
                case 124:
                    queryPrices(goodsIds, new IabHelper.PricesCallback() {
                        @Override
                        public void onPricesQueried(List<ProductDetail> sku) {
                            // Set even when the store returns null, so the query never runs a
                            // second time.
                            pricesLoaded = true;
                            if (null != sku) {
                                for (ProductDetail product : sku) {
                                    if (null != goodsList) {
                                        for (StoreProductBean storeProductBean : goodsList) {
                                            // Store details are matched to goods by product id;
                                            // goods with no matching detail keep the values from
                                            // the server.
                                            if (product.getProductId()
                                                    .equals(storeProductBean.getPid())) {
                                                storeProductBean.setPriceDescription(
                                                        product.getPrice());
                                                storeProductBean.setPrice(
                                                        product.getPriceCurrencyCode());
                                            }
                                        }
                                    }
                                    String moneyCode = product.getPrice();
                                    LogUtil.log("debug_log",
                                            TAG + "-->price=" + moneyCode);
                                }
                                // The list is shown only after prices arrive; if the store returns
                                // null, no adapter is set and the list stays empty.
                                adapter =
                                        new CoinRechargeAdapter(RechargeStarCoinActivity.this,
                                                goodsList);
                                recyclerView.setAdapter(adapter);
                            }
                        }
                    });
                    break;
                case 4:  //充值失败
                    showTips(getString(R.string.recharge_error), handler);
                    progressBar.setVisibility(View.GONE);
                    // Releases the tap lock so the user can try again after the server refuses an
                    // order.
                    purchasing = false;
                    break;
                case 5:
                    showTips(getString(R.string.network_time_out), handler);
                    progressBar.setVisibility(View.GONE);
                    break;
                case 6://付款成功接口回掉成功
                    if (msg.obj != null) {
                        IabSuccessInfo info = (IabSuccessInfo) msg.obj;
                        // Marks the stored order as delivered so the presenter does not hand it
                        // back for posting again.
                        orderStore.markDelivered(info.getOrderId());
                    }
                    break;
                case 7:   //付款成功接口回掉失败
                    if (FeatureFlags.enableLogging) {
                        showTips("验证失败，正在重新请求", handler);
                    }
                    if (null != msg.obj) {
                        IabSuccessInfo info = (IabSuccessInfo) msg.obj;
                        // With the counter at 0 and then 1, two more posts are made; a third
                        // rejection stops the retries. Because the counter is shared, later orders
                        // get fewer retries.
                        if (verifyRetryCount < 2) {
                            verifyOrder(info);
                            verifyRetryCount++;
                        }
                    }
                    break;

                case 8:   //充值成功
                    int total = msg.arg1;
                    int addCoin = msg.arg2;
                    totalCoinsView.setText(CoinFormatter.formatNumber(total));
                    // Stretches the balance horizontally to twice its width and back over one
                    // second.
                    ObjectAnimator.ofObject(totalCoinsView, "scaleX", new FloatEvaluator(), 1, 2, 1)
                                  .setDuration(
                                    1000).start();

                    showTips(getString(R.string.recharge_success), handler);

                    //返回充值总金额
                    Intent intent = new Intent();
                    intent.putExtra("recharge_total_star_coint", total);
                    // Hands the new total back to the caller under result code 189; it is taken
                    // when the activity finishes.
                    setResult(189, intent);

                    break;
                // Ignored on purpose: nothing changes when that balance result arrives.
                case -343:
                    break;
                case 343:
                    Object obj = msg.obj;
                    if (null != obj) {
                        // The balance is shown and also cached in preferences under the same key
                        // that the delivery observer writes.
                        StarCoinPealBean starCoinPealBean =
                                (StarCoinPealBean) obj;
                        int starCoin = starCoinPealBean.getStarCoin();
                        totalCoinsView.setText(
                                CoinFormatter.formatNumber(starCoin));
                        PrefsUtil.putInt(getApplicationContext(),"user_star_coin",starCoin);
                    }
                    break;
                case 10:
                    // Re-posts whatever pendingOrder holds when the five second timer fires.
                    verifyOrder(pendingOrder);
                    break;
            }
        }
    };
    private boolean pricesLoaded = false;

    /**
     * Asks the server for the goods for sale. Only a true state with a parsable list reaches the
     * UI, as message 3; a false state or a parse error is only logged.
     */
    private void loadGoodsList() {
        NetworkManager.getInAppProducts(this,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(5);
                    }

                    @Override
                    public void onResponse(Call call,
                                           Response response) throws IOException {
                        // OkHttp runs this callback off the main thread, so results are posted to
                        // the handler rather than applied to views here.
                        String data = response.body().string();

                        LogUtil.log("debug_log", TAG + "-->请求内购商品 结果=" + data);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(data);
                            boolean state =
                                    jsonObject.getBoolean("state");
                            if (state) {
                                JSONArray jsonArray =
                                        jsonObject.getJSONArray("data");
                                List<StoreProductBean> list =
                                        ProductListParser.parseProducts(
                                                jsonArray);
                                if (list != null) {
                                    handler.obtainMessage(3,
                                            list).sendToTarget();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Views come first because initPayment's results are drawn into them. The billing client is
     * created last, once the goods and balance requests have started.
     */
    private void setupViews() {
        initViews();
        initPayment();
        setListener();

        billingClient = new IabManager();
        billingClient.init(RechargeStarCoinActivity.this, billingListener);
    }

    /**
     * Starts the balance and goods requests at the same time; each reports back through the
     * handler.
     */
    private void initPayment() {
        paymentManager.loadCoins();
        loadGoodsList();
    }

    /**
     * 初始化view
     */
    private void initViews() {
        findView();

        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setTitle(getString(R.string.recharge_title));
        navigationView.setRightText(getString(R.string.recharge_history));

        totalCoinsView = (TextView) findViewById(R.id.tv_total_coins);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_star_coin);
        // The item count does not change the RecyclerView's own size, so this lets layout skip
        // re-measuring it.
        recyclerView.setHasFixedSize(true);
        //创建线性布局管理器
        LinearLayoutManager recyclerLayoutManager = new LinearLayoutManager(this);
        //设置纵向排列
        recyclerLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //装载管理器
        recyclerView.setLayoutManager(recyclerLayoutManager);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
    }





    /**
     * 创建订单
     */
    private void createOrder(int position) {
        // Kept so that onPurchaseSuccess can report this item's price to Adjust.
        selectedGoods = goodsList.get(position);
        final String productId = selectedGoods.getPid();
        NetworkManager.placeOrder(RechargeStarCoinActivity.this,
                PrefsUtil.getString(this,"uid"), productId, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.log("debug_log",
                                TAG + "-->下单返回 错误 " + e);
                        handler.obtainMessage(5).sendToTarget();
                        purchasing = false;
                    }

                    @Override
                    public void onResponse(Call call,
                                           Response response) throws IOException {
                        String result = response.body().string();

                        LogUtil.log("debug_log",
                                TAG + "-->充值下单 返回结果= " + result);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(result);
                            boolean state =
                                    jsonObject.getBoolean("state");
                            if (state) {
                                JSONObject jsonData =
                                        jsonObject.getJSONObject("data");
                                //订单id
                                orderId = jsonData.getString("orderid");
                                // The billing client gets the server order id and product id
                                // before the purchase is launched.
                                billingClient.setOrderInfo(orderId, productId);
                                // The progress bar belongs to the UI thread, and this callback
                                // runs on an OkHttp thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressBar.setVisibility(View.GONE);
                                    }
                                });
                                startPurchase(productId);
                            } else {
                                handler.obtainMessage(4).sendToTarget();
                            }
                        } catch (Exception e) {
                            // A malformed reply is only logged; no message is posted, and
                            // purchasing stays true.
                            e.printStackTrace();
                            LogUtil.log("debug_log",
                                    TAG + "-->解析充值下单数据错误 e=" + e);
                        }
                    }
                });
    }

    private void setListener() {
        // Only the right-hand text does anything here; it opens the recharge history.
        navigationView.setClickCallback(new NavigationView.NavigationClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightIconTwoClick() {

            }

            @Override
            public void onRightClick() {
                Intent intent = new Intent(
                        RechargeStarCoinActivity.this,
                        RechargeHistoryActivity.class);

                startActivity(intent);
            }
        });
    }

    private void startPurchase(String productId) {
        LogUtil.log("debug_log",
                TAG + "--> 发起Iab购买");
        // Passes the server order id so that the purchase can be tied to that order.
        billingClient.launchPurchase(this, productId, orderId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_coin);
        // Created before setupViews because initPayment calls its loadCoins.
        paymentManager = new RoomManager(this, handler);

        setupViews();

        // Delivery messages are observed from creation onward; they update the balance and cancel
        // the timed re-post.
        observeMessages(true);
        orderStore = new OrderDao(getApplicationContext());
        // The presenter reads the order store and returns orders to showDeliveries, so the store
        // must exist before the presenter does.
        presenter = new DeliveryPresenter(orderStore, this);
        presenter.initSubscriptions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.log(TAG, TAG + "-->onDestory()");
        // Disposes the billing client only when its setup did not fail.
        if (billingAvailable) {
            billingClient.dispose();
        }
        // Unregisters the same observer that onCreate registered; leaving it registered would keep
        // delivering to a destroyed screen.
        observeMessages(false);
        paymentManager.destroy();
        // Drops pending messages, including the five second re-post, so none of them touch views
        // after destruction.
        handler.removeCallbacksAndMessages(null);
        presenter.unsubscribeAll();
        destroyed = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 注册或注销消息监听
     */
    private void observeMessages(boolean b) {
        NIMClient.getService(MsgServiceObserve.class)
                .observeReceiveMessage(messageObserver, b);
    }

    /**
     * 来消息
     */
    private Observer<List<IMMessage>> messageObserver =
            new Observer<List<IMMessage>>() {
                @Override
                public void onEvent(List<IMMessage> imMessages) {
                    // A null or empty batch is ignored.
                    if (imMessages == null || imMessages.isEmpty()) {
                        return;
                    }

                    for (int i = 0; i < imMessages.size(); i++) {
                        IMMessage imMessage = imMessages.get(i);
                        // Only custom messages can carry a GoodsDeliveryAttachment; all other
                        // types are skipped.
                        if (imMessage.getMsgType()
                                     .getValue() == MsgTypeEnum.custom.getValue()) {
                            MsgAttachment msgAttachment =
                                    imMessage.getAttachment();
                            if (msgAttachment instanceof GoodsDeliveryAttachment) {
                                GoodsDeliveryAttachment attachment =
                                        (GoodsDeliveryAttachment) msgAttachment;
                                //充值后余额
                                int total = attachment.getTotalCoins();
                                //充值获得星币数
                                int addCoins = attachment.getAdddCoins();
                                // The new total is cached at once, so other screens can read the
                                // balance even before the handler runs.
                                PrefsUtil.putInt(RechargeStarCoinActivity.this,"user_star_coin",total);
                                LogUtil.log("debug_log",
                                        TAG + "-->totalCoins =" + total + "  addCoins=" + addCoins);
                                handler.obtainMessage(8,
                                        total, addCoins).sendToTarget();
                                // Delivery proves the server handled the order, so the pending
                                // timed re-post is cancelled.
                                handler.removeMessages(10);
                            }
                        }
                    }
                }
            };

    @Override
    public void onPageChanged(final int position) {
        // Taps are ignored while a purchase is under way. The lock is set after either branch
        // below, even when billing is unavailable.
        if (!purchasing) {
            if (billingAvailable && goodsList != null) {
                progressBar.setVisibility(View.VISIBLE);
                // Leftover purchases from the store decide how the order starts. A null list or an
                // empty list means an order is placed straight away.
                List<Purchase> remainedPurchase = billingClient.consumeInventory();
                if (remainedPurchase == null) {

                    createOrder(position);
                } else if (remainedPurchase.size() > 0) {
                    // For each leftover purchase, one for the chosen product waits until the
                    // billing client calls onReady before ordering. Each non-matching leftover
                    // places an order directly.
                    for (Purchase purchase : remainedPurchase) {
                        if (purchase.getProductId()
                                    .equals(goodsList.get(position)
                                                     .getPid())) {
                            billingClient.setPurchaseListener(new BillingReadyCallback() {
                                @Override
                                public void onReady() {
                                    // The listener is cleared before ordering, so a later ready
                                    // signal does not place a second order.
                                    billingClient.setPurchaseListener(null);
                                    createOrder(position);
                                }
                            });
                        } else {
                            createOrder(position);
                        }
                    }
                } else {
                    createOrder(position);
                }
            } else {
                showTips(getString(R.string.billing_not_available), handler);
            }
            purchasing = true;
        }
    }

    @Override
    public void showDeliveries(List<IabSuccessInfo> orders) {
        // Re-posts each order the presenter supplies, but only while the activity has not been
        // destroyed.
        if (null != orders) {
            for (IabSuccessInfo info : orders) {
                if(!destroyed) {
                    verifyOrder(info);
                }
            }
        }
    }

    /**
     * Posts a successful purchase to the server. A true state leads to message 6, which marks the
     * order delivered. A false state leads to message 7, which may retry. A parse error is only
     * logged.
     */
    private void verifyOrder(final IabSuccessInfo info) {
        NetworkManager.postIabSuccess(info, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (orderRetryCount == 0) {
                    handler.obtainMessage(9).sendToTarget();
                }
                // The post is retried while the shared counter is 0, 1 or 2, which gives three
                // retries in all. The counter grows after each retry call, because the call
                // returns before its reply arrives.
                if (orderRetryCount <= 2) {
                    verifyOrder(info);
                    orderRetryCount++;
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                LogUtil.log("debug_log",
                        TAG + "-->Android充值成功回调 返回结果 "
                                + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    boolean state = jsonObject.getBoolean("state");
                    if (state) {
                        handler.obtainMessage(6,
                                info).sendToTarget();
                    } else {
                        handler.obtainMessage(7,
                                info).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Used in onPageChanged to wait for the billing client before placing an order for a product
     * with a leftover purchase.
     */
    public interface BillingReadyCallback {
        void onReady();
    }

    private void queryPrices(List<String> skus, IabHelper.PricesCallback callback) {
        // Runs at most once: the goods must be loaded, the billing client must exist, and prices
        // must not have been fetched yet.
        if (goodsLoaded && billingClient != null && !pricesLoaded) {
            billingClient.queryInventory(skus, callback);
        }
    }
}
