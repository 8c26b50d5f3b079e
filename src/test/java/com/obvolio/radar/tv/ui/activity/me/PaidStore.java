package com.obvolio.radar.tv.ui.activity.me;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PriceChangeConfirmationListener;
import com.android.billingclient.api.PriceChangeFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import com.obvolio.stub.server.MeHandlers;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/**
 * Test only: billing set to paid. The app makes its billing client with the served library's
 * BillingClient.newBuilder(context)...build(), which under Robolectric finds no store (billing unavailable).
 * A test that wants a store that takes payment names {@code @Config(shadows = PaidStore.Builder.class)}:
 * build() then hands out this client. It lists every product asked for at {@link #PRICE}, and its purchase
 * flow pays at once, tagging the purchase with the order id the app gave it (obfuscatedProfileId), as the
 * store's purchase data does, and signing that data as the store does (SHA1withRSA, base64) with a key made
 * here, whose public half it gives the backend stand-in (no other key is set there, so nothing else pays).
 */
public class PaidStore extends BillingClient {
    public static final String PRICE = "US$0.49";
    /** The clients the app made, newest last. */
    public static final List<PaidStore> clients = new ArrayList<>();
    private static final KeyPair KEYS = keys();

    static {
        MeHandlers.setStoreKey(KEYS.getPublic());
    }

    /** Tokens of the purchases the app consumed. */
    public final List<String> consumed = new ArrayList<>();
    /** Bought and not consumed yet. */
    private final List<Purchase> owned = new ArrayList<>();
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean connected;

    @Implements(BillingClient.Builder.class)
    public static class Builder {
        @RealObject
        private BillingClient.Builder real;
        private PurchasesUpdatedListener listener;

        @Implementation
        protected BillingClient.Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return real;
        }

        @Implementation
        protected BillingClient build() {
            PaidStore store = new PaidStore(listener);
            clients.add(store);
            return store;
        }
    }

    private PaidStore(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    private static KeyPair keys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The store's signature of purchase data. */
    public static String sign(String data) throws GeneralSecurityException {
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(KEYS.getPrivate());
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signer.sign());
    }

    public static PaidStore last() {
        return clients.get(clients.size() - 1);
    }

    private static BillingResult ok() {
        return BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build();
    }

    @Override
    public void startConnection(BillingClientStateListener setup) {
        connected = true;
        main.post(() -> setup.onBillingSetupFinished(ok()));
    }

    @Override
    public boolean isReady() {
        return connected;
    }

    @Override
    public int getConnectionState() {
        return connected ? ConnectionState.CONNECTED : ConnectionState.CLOSED;
    }

    @Override
    public void endConnection() {
        connected = false;
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener answer) {
        List<SkuDetails> listed = new ArrayList<>();
        try {
            for (String sku : params.getSkusList()) {
                listed.add(new SkuDetails(new JSONObject().put("productId", sku).put("type", params.getSkuType())
                        .put("price", PRICE).put("price_amount_micros", 490000).put("price_currency_code", "USD")
                        .put("title", sku).put("description", sku).toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        main.post(() -> answer.onSkuDetailsResponse(ok(), listed));
    }

    /** Pays for the product at once; the app hears of it as from the store's purchase screen. */
    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // 4.0.0 keeps the product and the profile id behind obfuscated getters: zzj() the SkuDetails, zzg() the
        // obfuscatedProfileId.
        Purchase purchase = bought(params.zzj().get(0).getSku(), params.zzg());
        main.post(() -> listener.onPurchasesUpdated(ok(), Collections.singletonList(purchase)));
        return ok();
    }

    /** A purchase of the product that an earlier run made and did not consume. */
    public void leftOver(String sku) {
        bought(sku, "");
    }

    private Purchase bought(String sku, String profileId) {
        int n = clients.size() * 100 + owned.size() + consumed.size() + 1;
        try {
            String data = new JSONObject().put("orderId", "GPA.3300-" + n)
                    .put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("purchaseToken", "token-" + n).put("obfuscatedProfileId", profileId).toString();
            Purchase purchase = new Purchase(data, sign(data));
            owned.add(purchase);
            return purchase;
        } catch (JSONException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(ok(), new ArrayList<>(owned));
    }

    @Override
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener answer) {
        owned.removeIf(purchase -> purchase.getPurchaseToken().equals(params.getPurchaseToken()));
        consumed.add(params.getPurchaseToken());
        main.post(() -> answer.onConsumeResponse(ok(), params.getPurchaseToken()));
    }

    @Override
    public BillingResult isFeatureSupported(String feature) {
        throw new UnsupportedOperationException(feature);
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener answer) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void launchPriceChangeConfirmationFlow(Activity activity, PriceChangeFlowParams params,
                                                  PriceChangeConfirmationListener answer) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener answer) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener answer) {
        throw new UnsupportedOperationException();
    }
}
