package com.obvolio.radar.tv.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.dialog.RatingDialog;
import com.obvolio.radar.tv.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The rating dialog: MainActivity asks "do you like the app" once a rating is due; yes leads to the rating dialog. */
@RunWith(RobolectricTestRunner.class)
public class RatingPromptTest extends SignedIn {

    @Test
    public void aDueRatingAsksOnMainAndYesOpensTheRatingDialog() throws Exception {
        loadUserInfo();
        PrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), "trigger_pop_rating_dialog", true);
        MainActivity main = main();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog like = ShadowDialog.getLatestDialog();
        assertTrue(like.isShowing());
        assertEquals(main.getString(R.string.like_dialog_message),
                ((TextView) like.findViewById(R.id.message)).getText().toString());
        assertFalse(PrefsUtil.getBoolean(main, "trigger_pop_rating_dialog"));
        like.findViewById(R.id.customdialog_2_button_2).performClick();
        assertFalse(like.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof RatingDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
