package com.obvolio.radar.tv.ui.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.StartScreens;
import com.obvolio.radar.tv.service.RadarService;
import com.obvolio.radar.tv.ui.activity.HomeSearchActivity;
import com.obvolio.radar.tv.ui.activity.PullAgoraStreamActivity;
import com.obvolio.radar.tv.ui.fragment.pullstream.PullStreamFragment;
import com.obvolio.radar.tv.ui.view.FrameWork.Toolbar;
import com.obvolio.stub.server.Reply;
import com.obvolio.stub.server.Store;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;

import io.agora.rtc.RtcEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** Watching a live room opened from the shell (its search lists the streamer live). */
@RunWith(RobolectricTestRunner.class)
public class WatchLiveTest extends LiveSignedIn {

    /** The watch screen of this user's room, opened by a tap on the row the shell's search lists for the name. */
    private PullAgoraStreamActivity watchFromSearch(String name) throws Exception {
        ((Toolbar) main.findViewById(R.id.toolbar)).searchIcon.performClick();
        HomeSearchActivity search = next(main);
        ((EditText) search.findViewById(R.id.search_edittext)).setText(name);
        RecyclerView list = search.findViewById(R.id.home_search_recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        tap(list.getLayoutManager().findViewByPosition(0));
        PullAgoraStreamActivity screen = next(search);
        for (int round = 0; round < 10; round++) {
            for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if (RadarService.class.getName().equals(started.getComponent().getClassName())) {
                    Robolectric.buildService(RadarService.class, started).create().startCommand(0, 1);
                }
            }
            Thread.sleep(50);
            idle();
        }
        return screen;
    }

    private static void fling(PullAgoraStreamActivity screen, float velocityX) {
        screen.getGestureListener().onFling(null, null, velocityX, 0f);
        idle();
    }

    /** On a phone: the anchor's away screen fills it; with the overlay swiped away, its close button leaves. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aLiveRoomIsJoinedAsAudienceWithItsChatRoomAndOverlayThatASwipeClears() throws Exception {
        Store.User ava = user("Ava");
        post(ava, "method=goLive&topic=Morning%20run&liveType=1");
        PullAgoraStreamActivity screen = watchFromSearch("ava");
        Map<String, Object> room = server.store().table(Store.ROOMS).list().get(0);
        RtcEngine engine = ReflectionHelpers.callInstanceMethod(screen, "rtcEngine");
        waitFor(() -> ReflectionHelpers.getField(engine, "channel") != null);
        assertEquals(String.valueOf(room.get("channelName")), ReflectionHelpers.getField(engine, "channel"));
        assertEquals(RtcEngine.CLIENT_ROLE_AUDIENCE, (int) ReflectionHelpers.getField(engine, "clientRole"));
        Map<String, Map<String, ?>> chatRooms = ReflectionHelpers.getStaticField(ChatRoomService.class, "MEMBERS");
        // the stand-in keeps the rooms of the earlier test (the same id): wait for me in it
        waitFor(() -> chatRooms.containsKey(String.valueOf(room.get("imRoomid")))
                && chatRooms.get(String.valueOf(room.get("imRoomid"))).containsKey(me.uid));
        assertTrue(chatRooms.get(String.valueOf(room.get("imRoomid"))).containsKey(me.uid));
        PullStreamFragment overlay = (PullStreamFragment) screen.getSupportFragmentManager().findFragmentById(R.id.pull_stream_frgment);
        assertTrue(overlay.getView().isShown());
        fling(screen, 3000f);
        assertTrue(overlay.isHidden());
        fling(screen, -3000f);
        assertFalse(overlay.isHidden());
        View window = screen.getWindow().getDecorView();
        View away = screen.findViewById(R.id.anchor_paused_layout);
        assertTrue(away.isShown() && away.getWidth() == window.getWidth() && away.getHeight() == window.getHeight());
        fling(screen, 3000f);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the close button shows
        StartScreens.tap(screen.findViewById(R.id.hide_stop));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void whenTheStreamerEndsTheViewerSeesTheEndScreenWithTheRoomsFigures() throws Exception {
        Store.User ava = user("Ava");
        post(ava, "method=goLive&topic=Morning%20run&liveType=1");
        PullAgoraStreamActivity screen = watchFromSearch("ava");
        Map<String, Object> room = server.store().table(Store.ROOMS).list().get(0);
        String rid = String.valueOf(room.get("id"));
        // an end message without the room's figures (the streamer's app sent it before it had them) is a chat line
        Object overlay = ReflectionHelpers.getField(screen, "pullStreamFragment");
        waitFor(() -> ReflectionHelpers.getField(overlay, "chatRoomId") != null);
        ChatRoomService.receive(String.valueOf(room.get("imRoomid")), ava.uid, "", Reply.map("imMessageType", 3, "streamerId", ava.uid));
        idle();
        post(ava, "method=like&roomId=" + rid + "&num=4");
        post(ava, "method=endPushStream");
        waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.fl_end_stream) != null);
        View end = screen.getSupportFragmentManager().findFragmentById(R.id.fl_end_stream).getView();
        assertEquals("4", ((TextView) end.findViewById(R.id.like_count)).getText().toString());
        assertEquals("1", ((TextView) end.findViewById(R.id.online_count)).getText().toString());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
