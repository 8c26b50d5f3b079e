package com.obvolio.radar.tv.ui.activity.live;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.activity.PushAgoraStreamActivity;
import com.obvolio.radar.tv.ui.activity.me.MeTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Ending my broadcast: the room closes and its summary shows. */
@RunWith(RobolectricTestRunner.class)
public class EndLiveTest extends LiveSignedIn {

    @Test
    public void endingMyBroadcastShowsItsSummary() throws Exception {
        PushAgoraStreamActivity screen = live("Late show");
        String rid = String.valueOf(rooms().get(0).get("id"));
        post(user("Viewer"), "method=watch&rid=" + rid);
        tap(screen.findViewById(R.id.stop));
        MeTab.pressDialogButton(android.R.id.button1);
        waitFor(() -> screen.findViewById(R.id.online_count) != null);
        assertEquals(0, (int) rooms().get(0).get("live_status"));
        assertEquals("1", ((TextView) screen.findViewById(R.id.online_count)).getText().toString());
    }
}
