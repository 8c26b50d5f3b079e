package com.obvolio.radar.tv.ui.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.StartScreens;
import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;
import com.obvolio.radar.tv.service.format.StreamLauncher;
import com.obvolio.radar.tv.ui.activity.PullAgoraStreamActivity;
import com.obvolio.radar.tv.ui.activity.PushAgoraStreamActivity;
import com.obvolio.radar.tv.ui.activity.me.MeTab;
import com.obvolio.radar.tv.ui.fragment.audio.AudioLiveFragment;
import com.obvolio.stub.server.Store;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.obvolio.radar.tv.guest.fragment.GuestListFragment;
import com.obvolio.radar.tv.service.RadarService;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The seats of an audio room: who the anchor took on the mic and where, muted or not, and a guest leaving a seat. */
@RunWith(RobolectricTestRunner.class)
public class LinkMicTest extends LiveSignedIn {

    /** The seat grid of the watch screen, laid out. */
    private static RecyclerView seats(FragmentActivity screen) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AudioLiveFragment && fragment.getView() != null) {
                RecyclerView grid = fragment.getView().findViewById(R.id.recycler_view);
                grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                grid.layout(0, 0, 1080, 1920);
                return grid;
            }
        }
        return null;
    }

    /** The seat at this place as the screen itself lays the grid out (for a finger's taps). */
    private static View seat(FragmentActivity screen, int position) {
        RecyclerView grid = seats(screen);
        grid.requestLayout();
        idle();
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The user's audio room, live. */
    private Map<String, Object> audioRoom(Store.User anchor) throws Exception {
        post(anchor, "method=goLive&topic=Talk&liveType=2");
        return server.store().table(Store.ROOMS).list().get(0);
    }

    /** I open the room as the feeds open a row. */
    private PullAgoraStreamActivity watch(Map<String, Object> room) throws Exception {
        StreamLauncher.pullStream(main, new Gson().fromJson(new Gson().toJson(room), FeaturedItemInfo.class));
        return next(main);
    }

    private static String seatText(RecyclerView grid, int position, int id) {
        RecyclerView.ViewHolder seat = grid.findViewHolderForAdapterPosition(position);
        return seat == null ? null : ((TextView) seat.itemView.findViewById(id)).getText().toString();
    }

    /** On a phone: my seat's panel and its confirmation each cancel; a tap on a name opens its card. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void anAudioRoomSeatsTheAnchorAndItsMutedGuestWhoLeavesTheSeat() throws Exception {
        Store.User ann = user("Ann");
        Map<String, Object> room = audioRoom(ann);
        // Ann takes me on the mic and mutes me, as her guest list and seat grid send it
        post(ann, "method=linkMicAdd&anchoruid=" + ann.uid + "&linkuid=" + me.uid + "&type=2");
        post(ann, "method=operateLiveMute&anchorId=" + ann.uid + "&linkUid=" + me.uid + "&muteType=1");
        // seats 1-4 come before the anchor's centre seat and 5-8 after it: guest 6 sits at place 6
        Store.User bob = user("Bob");
        post(ann, "method=linkMicAdd&anchoruid=" + ann.uid + "&linkuid=" + bob.uid + "&type=2");
        server.store().table("linkMics").get(ann.uid + "/" + bob.uid).put("index", "6");
        PullAgoraStreamActivity screen = watch(room);
        waitFor(() -> seats(screen) != null && "Mia".equals(seatText(seats(screen), 0, R.id.guest_user_name)));
        RecyclerView grid = seats(screen);
        assertEquals(9, grid.getAdapter().getItemCount());
        assertEquals("Ann", seatText(grid, 4, R.id.guest_user_name));
        assertEquals("Mia", seatText(grid, 0, R.id.guest_user_name));
        assertEquals(screen.getString(R.string.audio_view_unmute), seatText(grid, 0, R.id.end_guest_mute));
        assertEquals("Bob", seatText(grid, 6, R.id.guest_user_name));
        RtcEngine engine = ReflectionHelpers.callInstanceMethod(screen, "rtcEngine");
        waitFor(() -> ReflectionHelpers.getField(engine, "channel") != null); // joined on the app's worker thread
        assertEquals(String.valueOf(room.get("channelName")), ReflectionHelpers.getField(engine, "channel"));
        // in the room's chat (entered a second after the screen opens), I leave my seat: end, then confirm
        Object overlay = ReflectionHelpers.getField(screen, "pullStreamFragment");
        waitFor(() -> ReflectionHelpers.getField(overlay, "chatRoomId") != null);
        StartScreens.tap(seat(screen, 4).findViewById(R.id.guest_user_name));
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("MiniCardDialogFragment") != null);
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("MiniCardDialogFragment"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4)); // my seat's wave runs out
        View mine = seat(screen, 0);
        StartScreens.tap(mine);
        StartScreens.tap(mine.findViewById(R.id.end_guest_cancel));
        assertEquals(View.GONE, mine.findViewById(R.id.end_guest_root).getVisibility());
        StartScreens.tap(mine);
        StartScreens.tap(mine.findViewById(R.id.end_guest_end));
        StartScreens.tap(mine.findViewById(R.id.second_end_guest_cancel));
        assertEquals(View.GONE, mine.findViewById(R.id.twice_end_guest_root).getVisibility());
        StartScreens.tap(mine);
        StartScreens.tap(mine.findViewById(R.id.end_guest_end));
        StartScreens.tap(mine.findViewById(R.id.twice_end_guest_end));
        waitFor(() -> server.store().table("linkMics").get(ann.uid + "/" + me.uid) == null);
        assertNull(server.store().table("linkMics").get(ann.uid + "/" + me.uid));
        // my own grid draws seat 1 empty again
        waitFor(() -> !"Mia".equals(seatText(seats(screen), 0, R.id.guest_user_name))
                && "".equals(seatText(seats(screen), 0, R.id.end_guest_mute)));
        assertNotEquals("Mia", seatText(seats(screen), 0, R.id.guest_user_name));
        assertEquals("", seatText(seats(screen), 0, R.id.end_guest_mute));
    }

    /** On a phone, a viewer of an audio room taps the empty seat 8 (the grid's bottom row) and joins: Ann is asked. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aViewerAsksForAnAudioRoomsBottomSeat() throws Exception {
        Store.User ann = user("Ann");
        Map<String, Object> room = audioRoom(ann);
        List<CustomNotification> sent = new ArrayList<>();
        ReflectionHelpers.<Map<Class<?>, Object>>getStaticField(NIMClient.class, "SERVICES").put(MsgService.class, new MsgService() {
            @Override
            public InvocationFuture<Void> sendCustomNotification(CustomNotification notification) {
                sent.add(notification);
                return super.sendCustomNotification(notification);
            }
        });
        PullAgoraStreamActivity screen = watch(room);
        waitFor(() -> seats(screen) != null && seats(screen).getAdapter().getItemCount() == 9);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // my guest state is reset
        StartScreens.tap(seat(screen, 8));
        StartScreens.tap(screen.findViewById(R.id.fl_guest).findViewById(R.id.btn_ok));
        assertEquals(ann.uid, sent.get(sent.size() - 1).getSessionId());
        assertTrue(sent.get(sent.size() - 1).getContent().contains("\"type\":2"));
    }

    /**
     * My room's chat entered (RadarService's IM room id call run), Bob's request (his app's IM notification)
     * listed, and I begin with him from the guest list: the stand-in puts him on my mic.
     */
    private Store.User bobTakenFromTheGuestList(PushAgoraStreamActivity screen) throws Exception {
        for (Intent started; (started = shadowOf(screen.getApplication()).getNextStartedService()) != null; ) {
            if ("com.obvolio.radar.tv.action_get_imroomid".equals(started.getAction())) {
                Robolectric.buildService(RadarService.class, started).create().startCommand(0, 1);
            }
        }
        waitFor(() -> overlay(screen).getChildFragmentManager().findFragmentById(R.id.fl_guest) != null);
        GuestListFragment guests = (GuestListFragment) overlay(screen).getChildFragmentManager().findFragmentById(R.id.fl_guest);
        Store.User bob = user("Bob");
        String imRoom = String.valueOf(rooms().get(0).get("imRoomid"));
        Map<String, Map<String, ChatRoomMember>> members = ReflectionHelpers.getStaticField(ChatRoomService.class, "MEMBERS");
        members.get(imRoom).put(bob.uid, new ChatRoomMember(imRoom, bob.uid, System.currentTimeMillis()));
        CustomNotification request = new CustomNotification();
        request.setSessionId(me.uid);
        request.setSessionType(SessionTypeEnum.P2P);
        request.setFromAccount(bob.uid);
        request.setContent("{\"type\":2,\"data\":{\"uid\":\"" + bob.uid + "\",\"uname\":\"Bob\",\"ulevel\":3}}");
        NimCloud.deliverNotification(me.uid, request);
        tap(screen.findViewById(R.id.btn_link_mic));
        RecyclerView list = guests.getView().findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        tap(guests.getView().findViewById(R.id.tv_begin));
        String seat = me.uid + "/" + bob.uid;
        waitFor(() -> server.store().table("linkMics").get(seat) != null && list.getAdapter().getItemCount() == 0);
        assertEquals(0, list.getAdapter().getItemCount());
        return bob;
    }

    /**
     * A video broadcast: Bob's request (his app's IM notification) is listed; I begin with him from the guest
     * list, the stand-in puts him on my mic and his window counts down; his app joins the channel, I end him
     * from his window, his app leaves and my screen takes him off the mic and hides the emptied docks.
     */
    @Test
    public void aViewerTakenFromTheGuestListIsOnTheMicUntilIEndHim() throws Exception {
        PushAgoraStreamActivity screen = live("Guests welcome");
        Store.User bob = bobTakenFromTheGuestList(screen);
        String seat = me.uid + "/" + bob.uid;
        // Bob's app joins my channel as a broadcaster: his window is live and I end him from it
        RtcEngine bobs = RtcEngine.create(screen, "", new IRtcEngineEventHandler() { });
        bobs.setClientRole(RtcEngine.CLIENT_ROLE_BROADCASTER);
        bobs.joinChannel(null, String.valueOf(rooms().get(0).get("channelName")), null, Integer.parseInt(bob.uid));
        idle();
        RecyclerView windows = ReflectionHelpers.getField(screen, "topRecyclerView");
        assertEquals(1, windows.getAdapter().getItemCount());
        windows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        windows.layout(0, 0, 1080, 1920);
        View window = windows.findViewHolderForAdapterPosition(0).itemView;
        tap(window.findViewById(R.id.end_guest_end));
        tap(window.findViewById(R.id.twice_end_guest_root));
        assertEquals(screen.getString(R.string.small_video_view_status_ending),
                ((TextView) window.findViewById(R.id.small_video_status)).getText().toString());
        bobs.leaveChannel();
        waitFor(() -> server.store().table("linkMics").get(seat) == null);
        assertNull(server.store().table("linkMics").get(seat));
        assertEquals(0, windows.getAdapter().getItemCount());
        assertEquals(View.GONE, ((View) ReflectionHelpers.getField(screen, "mTopVideoViewDock")).getVisibility()); // no guest window left
    }

    /** I watch Ann's video room, where Bob is her guest: Ann's window is sent the high stream, Bob's the low one. */
    @Test
    public void aViewerGetsTheLowStreamOfTheGuestsWindow() throws Exception {
        Store.User ann = user("Ann");
        post(ann, "method=goLive&topic=Guests");
        PullAgoraStreamActivity screen = watch(server.store().table(Store.ROOMS).list().get(0));
        RtcEngine mine = ReflectionHelpers.callInstanceMethod(screen, "rtcEngine");
        waitFor(() -> ReflectionHelpers.getField(mine, "channel") != null); // joined on the app's worker thread
        Map<Integer, Integer> streams = new java.util.HashMap<>(); // the stream asked for of each remote uid
        ReflectionHelpers.setField(ReflectionHelpers.callInstanceMethod(screen, "worker"), "mRtcEngine",
                new RtcEngine(new IRtcEngineEventHandler() { }) {
                    @Override
                    public int setRemoteVideoStreamType(int remoteUid, int streamType) {
                        streams.put(remoteUid, streamType);
                        return 0;
                    }
                });
        Store.User bob = user("Bob");
        for (Store.User host : new Store.User[] {ann, bob}) {
            RtcEngine theirs = RtcEngine.create(screen, "", new IRtcEngineEventHandler() { });
            theirs.setClientRole(RtcEngine.CLIENT_ROLE_BROADCASTER);
            theirs.joinChannel(null, ReflectionHelpers.getField(mine, "channel"), null, Integer.parseInt(host.uid));
        }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the streams are asked for after 500 ms
        assertEquals(Integer.valueOf(0), streams.get(Integer.parseInt(ann.uid)));
        assertEquals(Integer.valueOf(1), streams.get(Integer.parseInt(bob.uid)));
    }

    /** On a phone, from the panel that a tap on my seat opens; the seats leave the stop button free, which ends it. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void anAudioBroadcastSeatsMeInTheCentreWhereIMuteMyMic() throws Exception {
        PushAgoraStreamActivity screen = openGoLive();
        tap(screen.findViewById(R.id.rb_audio));
        start(screen, "Night talk");
        waitFor(() -> overlay(screen) != null && seats(screen) != null && seats(screen).getAdapter().getItemCount() == 9);
        assertEquals("2", rooms().get(0).get("liveType"));
        RecyclerView grid = seats(screen);
        assertEquals("Mia", seatText(grid, 4, R.id.guest_user_name));
        View mine = seat(screen, 4);
        StartScreens.tap(mine);
        StartScreens.tap(mine.findViewById(R.id.end_guest_mute));
        waitFor(() -> "1".equals(rooms().get(0).get("isMute")));
        assertEquals("1", rooms().get(0).get("isMute"));
        StartScreens.tap(screen.findViewById(R.id.stop));
        MeTab.pressDialogButton(android.R.id.button1);
        waitFor(() -> Integer.valueOf(2).equals(rooms().get(0).get("live_status")));
        assertEquals(2, (int) rooms().get(0).get("live_status"));
    }

    /** Bob taken on my audio room's mic has a seat in my grid, where I mute him and unmute him again. */
    @Test
    public void aGuestIAcceptInMyAudioRoomIsSeatedMutedAndUnmuted() throws Exception {
        PushAgoraStreamActivity screen = openGoLive();
        tap(screen.findViewById(R.id.rb_audio));
        start(screen, "Night talk");
        waitFor(() -> overlay(screen) != null);
        Store.User bob = bobTakenFromTheGuestList(screen);
        waitFor(() -> "Bob".equals(seatText(seats(screen), 0, R.id.guest_user_name)));
        assertEquals("Bob", seatText(seats(screen), 0, R.id.guest_user_name));
        Map<String, Object> seat = server.store().table("linkMics").get(me.uid + "/" + bob.uid);
        tap(seats(screen).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.end_guest_mute));
        waitFor(() -> screen.getString(R.string.audio_view_unmute).equals(seatText(seats(screen), 0, R.id.end_guest_mute)));
        assertEquals("1", seat.get("isMute"));
        // Cy takes seat 2 and leaves it: seats 2-4 are drawn empty again, with their own numbers
        Store.User cy = user("Cy");
        post(me, "method=linkMicAdd&anchoruid=" + me.uid + "&linkuid=" + cy.uid + "&type=2");
        waitFor(() -> "Cy".equals(seatText(seats(screen), 1, R.id.guest_user_name)));
        post(cy, "method=linkMicCancel&anchoruid=" + me.uid + "&linkuid=" + cy.uid + "&type=2");
        waitFor(() -> seats(screen).findViewHolderForAdapterPosition(1).getItemViewType() == 0);
        for (int place = 1; place < 4; place++) {
            assertEquals(String.valueOf(place + 1), seatText(seats(screen), place, R.id.tv_guest_index));
            assertEquals("", seatText(seats(screen), place, R.id.end_guest_mute));
        }
        tap(seats(screen).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.end_guest_mute));
        waitFor(() -> screen.getString(R.string.audio_view_mute).equals(seatText(seats(screen), 0, R.id.end_guest_mute)));
        assertEquals(screen.getString(R.string.audio_view_mute), seatText(seats(screen), 0, R.id.end_guest_mute));
        assertEquals("0", seat.get("isMute"));
    }
}
