package com.obvolio.radar.tv.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.StartScreens;
import com.obvolio.radar.tv.ui.activity.me.PaidStore;
import com.obvolio.radar.tv.ui.dialog.DiscountDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The discount dialog: MainActivity offers the promotion's first pack left at the start, once billing is
 * set up (the test's paid store); the offer is made once a day. Buying from it: ui/activity/me/RechargeTest.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscountDialogTest extends SignedIn {

    @Test
    public void withoutTheStoreNoOfferIsMade() throws Exception {
        loadUserInfo();
        main();
        assertNull(offer());
    }

    @Test
    @Config(shadows = PaidStore.Builder.class)
    public void theOfferShowsItsPackAndTimeLeftClosesAndWaitsForTomorrow() throws Exception {
        loadUserInfo();
        main();
        DiscountDialog offer = offer();
        assertEquals(offer.getContext().getString(R.string.discount_sale_item_1), text(offer, R.id.tv_discount_sale_item));
        assertEquals("$0.99", text(offer, R.id.tv_coin_price));
        // The promotion ends in 30 days: its hours left count on past a day.
        assertEquals("719", text(offer, R.id.tv_hour));
        offer.findViewById(R.id.v_close).performClick();
        assertFalse(offer.isShowing());
        ShadowDialog.reset();
        main();
        assertNull(offer());
    }

    @Test
    @Config(shadows = PaidStore.Builder.class)
    public void onceTheFirstPackIsPaidTheSecondIsOffered() throws Exception {
        StartScreens.post(base + "pay/checkout/", "appName=" + me.uid + "&productId=obvolio_coin_7");
        String order = (String) server.store().table("orders").list().get(0).get("order_id");
        String purchase = "{\"productId\":\"obvolio_coin_7\"}";
        StartScreens.post(base + "pay/response/", "orderId=" + order + "&uid=" + me.uid + "&productId=obvolio_coin_7&orderJson="
                + purchase + "&signature=" + java.net.URLEncoder.encode(PaidStore.sign(purchase), "UTF-8"));
        loadUserInfo();
        main();
        DiscountDialog offer = offer();
        assertEquals(offer.getContext().getString(R.string.discount_sale_item_2), text(offer, R.id.tv_discount_sale_item));
        assertEquals("$19.99", text(offer, R.id.tv_coin_price));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The discount dialog once shown (the promotion's answer comes over the network), or null after 5 s. */
    private static DiscountDialog offer() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof DiscountDialog && dialog.isShowing()) {
                    return (DiscountDialog) dialog;
                }
            }
        }
        return null;
    }
}
