package com.obvolio.radar.tv.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.dialog.SendFreeGiftDialog;
import com.obvolio.radar.tv.ui.fragment.pullstream.ViewerInRoom;
import com.obvolio.stub.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 8's free gift dialog: a share from the live room offers the share gift once; sending it gives it to the anchor. */
@RunWith(RobolectricTestRunner.class)
public class FreeGiftTest extends ViewerInRoom {

    /** Shares the room by email from its share menu, and comes back from the mail app. */
    private void shareByEmail() throws Exception {
        ShadowDialog.reset();
        screen.onWaySelected(5, false);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, null);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        settle();
    }

    @Test
    public void aShareOffersTheShareGiftOnce() throws Exception {
        shareByEmail();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof SendFreeGiftDialog);
        assertTrue(offer.isShowing());
        offer.findViewById(R.id.free_gift_send).performClick();
        assertFalse(offer.isShowing());
        waitFor(() -> server.store().table(Store.GIFT_SENDS).size() > 0);
        settle();
        assertEquals(anchor.uid, String.valueOf(server.store().table(Store.GIFT_SENDS).list().get(0).get("to")));

        shareByEmail();
        assertFalse(offer.isShowing());
    }
}
