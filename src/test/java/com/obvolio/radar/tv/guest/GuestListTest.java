package com.obvolio.radar.tv.guest;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.guest.fragment.GuestListFragment;
import com.obvolio.radar.tv.ui.activity.PushAgoraStreamActivity;
import com.obvolio.radar.tv.ui.activity.live.LiveSignedIn;
import com.obvolio.stub.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The streamer's guest list in a live room: viewers' link-mic requests come and go by IM notifications. */
@RunWith(RobolectricTestRunner.class)
public class GuestListTest extends LiveSignedIn {

    private void request(Store.User viewer, int type) {
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(me.uid);
        notification.setSessionType(SessionTypeEnum.P2P);
        notification.setFromAccount(viewer.uid);
        notification.setContent("{\"type\":" + type + ",\"data\":{\"uid\":\"" + viewer.uid + "\",\"uname\":\""
                + viewer.profile.get("name") + "\",\"ulevel\":3}}");
        NimCloud.deliverNotification(me.uid, notification);
        idle();
    }

    @Test
    public void aViewersRequestIsListedUntilTheViewerCancelsIt() throws Exception {
        PushAgoraStreamActivity screen = live("Guests welcome");
        // The room's IM chat room id comes by RadarService, which the screen starts for it.
        for (android.content.Intent started; (started = org.robolectric.Shadows.shadowOf(screen.getApplication())
                .getNextStartedService()) != null; ) {
            if ("com.obvolio.radar.tv.action_get_imroomid".equals(started.getAction())) {
                org.robolectric.Robolectric.buildService(com.obvolio.radar.tv.service.RadarService.class, started)
                        .create().startCommand(0, 1);
            }
        }
        waitFor(() -> overlay(screen).getChildFragmentManager().findFragmentById(R.id.fl_guest) != null);
        GuestListFragment guests = (GuestListFragment) overlay(screen).getChildFragmentManager()
                .findFragmentById(R.id.fl_guest);
        RecyclerView list = guests.getView().findViewById(R.id.recycler_view);
        Store.User ann = user("ann");
        Store.User bob = user("bob");
        request(ann, 2);
        request(bob, 2);
        request(ann, 2);
        assertEquals(2, list.getAdapter().getItemCount());
        request(ann, 3);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
