package com.obvolio.radar.tv.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.obvolio.livestreaming.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The "blocked by the streamer" screen a viewer gets: the notice, and OK closes it. */
@RunWith(RobolectricTestRunner.class)
public class BlockedDialogTest {

    @Test
    public void noticeShowsAndOkClosesTheScreen() {
        ActivityController<BlockedDialog> controller = Robolectric.buildActivity(BlockedDialog.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.message);
        assertEquals(controller.get().getString(R.string.you_were_blocked_by_streamer), message.getText().toString());

        dialog.findViewById(R.id.customdialog_1_button_1).performClick();
        assertTrue(controller.get().isFinishing());
    }
}
