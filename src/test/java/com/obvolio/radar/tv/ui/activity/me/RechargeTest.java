package com.obvolio.radar.tv.ui.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.dialog.DiscountDialog;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Star coins from the me menu: the server's products, a store that answers unpaid, the history; with the
 * test's paid store, a product and the promotion offered at the start bought through to the server's delivery
 * (for the product, the new balance that the IM delivery puts on the screen).
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
    private MeTab tab;
    private RechargeStarCoinActivity recharge;
    private RecyclerView products;

    @Before
    public void setUp() throws Exception {
        PaidStore.clients.clear();
        tab = new MeTab().start("cal@example.com");
        tab.imLogIn();
        tab.server.store().addCoins(tab.user("cal@example.com").uid, 1250);
        recharge = tab.open(R.id.me_star_coin, RechargeStarCoinActivity.class);
        products = recharge.findViewById(R.id.recyclerview_star_coin);
        MeTab.waitFor(() -> products.getAdapter() != null && products.getAdapter().getItemCount() > 0);
    }

    @After
    public void tearDown() {
        com.netease.nimlib.sdk.NIMClient.getService(com.netease.nimlib.sdk.auth.AuthService.class).logout();
        tab.stop();
    }

    @Test
    public void productsComeFromTheServerAndATapWithoutTheStorePlacesNoOrder() throws Exception {
        TextView balance = recharge.findViewById(R.id.tv_total_coins);
        MeTab.waitFor(() -> balance.getText().toString().replace(",", "").equals("1250"));
        assertEquals("1250", balance.getText().toString().replace(",", ""));
        assertEquals(tab.server.store().table("products").size(), products.getAdapter().getItemCount());
        assertEquals(recharge.getString(R.string.billing_not_available), MeTab.toast());
        ShadowToast.reset();
        products.measure(0, 0);
        products.layout(0, 0, 1080, 1920);
        products.getChildAt(0).performClick();
        MeTab.idle();
        assertEquals(recharge.getString(R.string.billing_not_available), MeTab.toast());
        assertEquals(0, tab.server.store().table("orders").size());
    }

    @Test
    public void historyListsTheUsersOrders() throws Exception {
        com.obvolio.radar.tv.StartScreens.post(tab.base + "pay/checkout/",
                "appName=" + tab.user("cal@example.com").uid + "&productId=obvolio_coin_2");
        RechargeHistoryActivity history = tab.open(recharge, R.id.navigation_right_tv, RechargeHistoryActivity.class);
        RecyclerView records = history.findViewById(R.id.recharge_recyclerview);
        MeTab.waitFor(() -> records.getAdapter() != null);
        assertEquals(1, records.getAdapter().getItemCount());
    }

    @Test
    @Config(shadows = PaidStore.Builder.class)
    public void withAPaidStoreATapBuysTheProductAtTheStorePrice() throws Exception {
        String uid = tab.user("cal@example.com").uid;
        TextView price = row(0).findViewById(R.id.recharge_money);
        assertEquals(PaidStore.PRICE, price.getText().toString());
        row(0).performClick();
        List<Map<String, Object>> paid = paid(uid, "obvolio_coin_1");
        assertEquals(1, paid.size());
        assertEquals(1250 + 60, tab.server.store().coins(uid));
        assertEquals(1, PaidStore.last().consumed.size());
        // The server's delivery reaches the screen through IM: the new balance and the success toast.
        TextView balance = recharge.findViewById(R.id.tv_total_coins);
        MeTab.waitFor(() -> balance.getText().toString().replace(",", "").equals("1310"));
        assertEquals("1310", balance.getText().toString().replace(",", ""));
        assertEquals(recharge.getString(R.string.recharge_success), MeTab.toast());
    }

    @Test
    @Config(shadows = PaidStore.Builder.class)
    public void aPurchaseLeftUnconsumedIsConsumedBeforeTheNewOrder() throws Exception {
        PaidStore store = PaidStore.last();
        store.leftOver("obvolio_coin_1");
        row(0).performClick();
        assertEquals(1, paid(tab.user("cal@example.com").uid, "obvolio_coin_1").size());
        MeTab.waitFor(() -> store.consumed.size() == 2);
        assertEquals(2, store.consumed.size());
    }

    /** The promotion's first pack, offered at the start once billing is set up, bought from its dialog. */
    @Test
    @Config(shadows = PaidStore.Builder.class)
    public void promotionOfferedAtTheStartIsBoughtFromItsDialog() throws Exception {
        String uid = tab.user("cal@example.com").uid;
        MeTab.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof DiscountDialog));
        DiscountDialog offer = null;
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            offer = dialog instanceof DiscountDialog ? (DiscountDialog) dialog : offer;
        }
        assertEquals("$0.99", ((TextView) offer.findViewById(R.id.tv_coin_price)).getText().toString());
        offer.findViewById(R.id.click_buy).performClick();
        assertEquals(1, paid(uid, "obvolio_coin_7").size());
        assertEquals(1250 + 200, tab.server.store().coins(uid));
        assertEquals(1, PaidStore.clients.stream().mapToInt(store -> store.consumed.size()).sum());
        DiscountDialog bought = offer;
        MeTab.waitFor(() -> !bought.isShowing());
        assertFalse(offer.isShowing());
    }

    private android.view.View row(int position) {
        products.measure(0, 0);
        products.layout(0, 0, 1080, 1920);
        return products.getChildAt(position);
    }

    /**
     * Waits for the user's paid orders of the product (the store's purchase reported and verified), read under the
     * stand-in's lock, so that the verifying request (which pays the coins after marking the order) has finished.
     */
    private List<Map<String, Object>> paid(String uid, String productId) throws InterruptedException {
        java.util.function.Supplier<List<Map<String, Object>>> orders = () -> tab.server.store().table("orders").find(order ->
                uid.equals(order.get("uid")) && productId.equals(order.get("product_id")) && Integer.valueOf(2).equals(order.get("status")));
        MeTab.waitFor(() -> {
            synchronized (tab.server.store()) {
                return !orders.get().isEmpty();
            }
        });
        return orders.get();
    }
}
