package com.obvolio.radar.tv.ui.fragment.pullstream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.TextView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.StartScreens;
import com.obvolio.radar.tv.ui.activity.me.RechargeStarCoinActivity;
import com.obvolio.stub.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Gifts in a live room, sent from the viewer screen's gift panel. */
@RunWith(RobolectricTestRunner.class)
public class RoomGiftsTest extends ViewerInRoom {

    /** Opens the gift panel from the overlay's gift button and selects the panel's gift at this position. */
    private TextView choose(int position) throws InterruptedException {
        tap(screen.findViewById(R.id.gift));
        PullStreamGiftFragment panel = (PullStreamGiftFragment) screen.getSupportFragmentManager().findFragmentById(R.id.pull_stream_gift_frgment);
        TextView balance = (TextView) panel.getView().findViewById(R.id.gifr_list_balance);
        for (int i = 0; i < 3 && balance.length() == 0; i++) {
            waitFor(() -> balance.length() > 0);
        }
        List<GridView> grids = new ArrayList<>();
        StartScreens.collect(panel.getView(), GridView.class, grids);
        GridView grid = grids.get(0);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        return balance;
    }

    @Test
    public void tooFewCoinsOpenTheRechargeScreen() throws Exception {
        choose(4);
        tap(screen.findViewById(R.id.btn_gift_send));
        ShadowDialog.getLatestDialog().findViewById(R.id.customdialog_2_button_2).performClick();
        assertEquals(RechargeStarCoinActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.store().table(Store.GIFT_SENDS).list().isEmpty());
    }
}
