package com.obvolio.radar.tv.guest;

import static org.junit.Assert.assertEquals;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.StartScreens;
import com.obvolio.radar.tv.guest.fragment.GuestListFragment;
import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;
import com.obvolio.radar.tv.service.format.StreamLauncher;
import com.obvolio.radar.tv.ui.activity.PullAgoraStreamActivity;
import com.obvolio.radar.tv.ui.activity.PushAgoraStreamActivity;
import com.obvolio.radar.tv.ui.activity.live.LiveSignedIn;
import com.obvolio.stub.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

/**
 * The guest lists of a live room: the streamer's list of viewers' link-mic requests, which come and go by IM
 * notifications, and a viewer's own request from the watch screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GuestListTest extends LiveSignedIn {

    private void request(Store.User viewer, int type) {
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(me.uid);
        notification.setSessionType(SessionTypeEnum.P2P);
        notification.setFromAccount(viewer.uid);
        notification.setContent("{\"type\":" + type + ",\"data\":{\"uid\":\"" + viewer.uid + "\",\"uname\":\""
                + viewer.profile.get("name") + "\",\"uicon\":\"" + viewer.profile.getOrDefault("userimg", "") + "\",\"ulevel\":3}}");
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
        ann.profile.put("userimg", StartScreens.picture(server, 640, 640));
        request(ann, 2);
        request(bob, 2);
        request(ann, 2);
        assertEquals(2, list.getAdapter().getItemCount());
        // Ann's real avatar in her row, at an avatar's size.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        android.widget.ImageView anns = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_avatar);
        waitFor(() -> anns.getDrawable() != null);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertTrue(anns.getHeight() + " px", anns.getHeight() >= 40 * screen.getResources().getDisplayMetrics().density
                && anns.getHeight() <= 56 * screen.getResources().getDisplayMetrics().density);
        request(ann, 3);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** My mic has its three guests: a viewer begun from the list is refused with the stand-in's "full" code. */
    @Test
    public void aViewerBegunWhenMyMicIsFullIsRefused() throws Exception {
        PushAgoraStreamActivity screen = live("Full house");
        for (android.content.Intent started; (started = shadowOf(screen.getApplication()).getNextStartedService()) != null; ) {
            if ("com.obvolio.radar.tv.action_get_imroomid".equals(started.getAction())) {
                Robolectric.buildService(com.obvolio.radar.tv.service.RadarService.class, started).create().startCommand(0, 1);
            }
        }
        waitFor(() -> overlay(screen).getChildFragmentManager().findFragmentById(R.id.fl_guest) != null);
        GuestListFragment guests = (GuestListFragment) overlay(screen).getChildFragmentManager().findFragmentById(R.id.fl_guest);
        for (String name : new String[] {"ann", "bob", "cid"}) {
            post(me, "method=linkMicAdd&anchoruid=" + me.uid + "&linkuid=" + user(name).uid + "&type=2");
        }
        Store.User dan = user("dan");
        String imRoom = String.valueOf(rooms().get(0).get("imRoomid"));
        Map<String, Map<String, ChatRoomMember>> members = ReflectionHelpers.getStaticField(ChatRoomService.class, "MEMBERS");
        members.get(imRoom).put(dan.uid, new ChatRoomMember(imRoom, dan.uid, System.currentTimeMillis()));
        request(dan, 2);
        tap(screen.findViewById(R.id.btn_link_mic));
        RecyclerView list = guests.getView().findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        tap(guests.getView().findViewById(R.id.tv_begin));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("You have reached the max guests allowed.", message.getText().toString());
        assertNull(server.store().table("linkMics").get(me.uid + "/" + dan.uid));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** What the anchor's app sends me, as an IM notification of the guest protocol. */
    private void fromAnchor(Store.User anchor, int type) {
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(me.uid);
        notification.setSessionType(SessionTypeEnum.P2P);
        notification.setFromAccount(anchor.uid);
        notification.setContent("{\"type\":" + type + ",\"data\":{\"uid\":\"" + anchor.uid + "\",\"uname\":\"Ann\"}}");
        NimCloud.deliverNotification(me.uid, notification);
        idle();
    }

    /**
     * I ask Ann to be her guest from the watch screen; her app puts me on her list, accepts me (my window counts
     * down) and ends me during the countdown: my window goes and my place on her mic is given back.
     */
    @Test
    public void myGuestRequestIsAcceptedAndEndedByTheAnchor() throws Exception {
        Store.User ann = user("Ann");
        ann.profile.put("userimg", StartScreens.picture(server, 640, 640));
        post(ann, "method=goLive&topic=Guests");
        Map<String, Object> room = server.store().table(Store.ROOMS).list().get(0);
        StreamLauncher.pullStream(main, new Gson().fromJson(new Gson().toJson(room), FeaturedItemInfo.class));
        ActivityController<PullAgoraStreamActivity> opened = Robolectric.buildActivity(PullAgoraStreamActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        PullAgoraStreamActivity screen = opened.get();
        // the room's guest seats load at the start and reset my guest state a second later
        waitFor(() -> new androidx.lifecycle.ViewModelProvider(screen).get(com.obvolio.radar.tv.battle.LiveStreamViewModel.class)
                .getMuteStates().getValue() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        tap(screen.findViewById(R.id.btn_add_guest));
        View panel = screen.findViewById(R.id.fl_guest);
        TextView join = panel.findViewById(R.id.btn_ok);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Ann's real avatar above Join, at an avatar's size.
        android.widget.ImageView anns = panel.findViewById(R.id.iv_avatar1);
        waitFor(() -> anns.getDrawable() != null);
        assertTrue(anns.getHeight() + " px", anns.getHeight() >= 40 * screen.getResources().getDisplayMetrics().density
                && anns.getHeight() <= 80 * screen.getResources().getDisplayMetrics().density);
        tap(join);
        assertEquals(View.GONE, panel.getVisibility());
        fromAnchor(ann, 12);
        assertEquals("Leave", join.getText().toString());
        post(ann, "method=linkMicAdd&anchoruid=" + ann.uid + "&linkuid=" + me.uid + "&type=2");
        fromAnchor(ann, 4);
        RecyclerView windows = ReflectionHelpers.getField(screen, "topRecyclerView");
        assertEquals(1, windows.getAdapter().getItemCount());
        fromAnchor(ann, 14);
        waitFor(() -> server.store().table("linkMics").get(ann.uid + "/" + me.uid) == null);
        assertNull(server.store().table("linkMics").get(ann.uid + "/" + me.uid));
        assertEquals(0, windows.getAdapter().getItemCount());
        opened.pause().stop().destroy();
    }
}
