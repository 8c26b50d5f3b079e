package com.obvolio.radar.tv.ui.activity.me;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Star coins from the me menu: the server's products, a store that answers unpaid, the history. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
    private MeTab tab;
    private RechargeStarCoinActivity recharge;
    private RecyclerView products;

    @Before
    public void setUp() throws Exception {
        tab = new MeTab().start("cal@example.com");
        tab.server.store().addCoins(tab.user("cal@example.com").uid, 1250);
        recharge = tab.open(R.id.me_star_coin, RechargeStarCoinActivity.class);
        products = recharge.findViewById(R.id.recyclerview_star_coin);
        MeTab.waitFor(() -> products.getAdapter() != null && products.getAdapter().getItemCount() > 0);
    }

    @After
    public void tearDown() {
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
}
