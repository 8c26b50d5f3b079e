package com.obvolio.radar.tv.ui.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.StartScreens;
import com.obvolio.radar.tv.ui.activity.PullAgoraStreamActivity;
import com.obvolio.radar.tv.ui.fragment.pullstream.PullStreamFragment;
import com.obvolio.stub.server.Store;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;

import io.agora.rtc.RtcEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Watching a live room opened from the featured feed. */
@RunWith(RobolectricTestRunner.class)
public class WatchLiveTest extends LiveSignedIn {

    /** The laid-out view of the list that shows this text, or null. */
    private static View rowShowing(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            List<TextView> texts = new ArrayList<>();
            StartScreens.collect(list.getChildAt(i), TextView.class, texts);
            for (TextView view : texts) {
                if (text.contentEquals(view.getText())) {
                    return view;
                }
            }
        }
        return null;
    }

    /** The watch screen of a room, opened by a tap on its row (showing its topic) in the featured feed. */
    private PullAgoraStreamActivity watchFromFeed(String topic) throws Exception {
        android.app.Fragment featured = main.getFragmentManager().findFragmentById(R.id.fragment_container_right);
        RecyclerView feed = featured.getView().findViewById(R.id.recyclerView_featured_stream);
        waitFor(() -> rowShowing(feed, topic) != null);
        while (org.robolectric.Shadows.shadowOf(main).getNextStartedActivity() != null) {
            // the shell's own start-up requests come first
        }
        View target = rowShowing(feed, topic);
        while (!target.hasOnClickListeners()) {
            target = (View) target.getParent();
        }
        target.performClick();
        return next(main);
    }

    @Test
    public void aLiveRoomFromTheFeedIsJoinedAsAudienceWithItsChatRoomAndOverlay() throws Exception {
        Store.User ava = user("Ava");
        post(ava, "method=goLive&topic=Morning%20run&liveType=1");
        post(me, "method=watch&rid=" + server.store().table(Store.ROOMS).list().get(0).get("id"));
        reopenMain();
        PullAgoraStreamActivity screen = watchFromFeed("Morning run");
        Map<String, Object> room = server.store().table(Store.ROOMS).list().get(0);
        waitFor(() -> ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(screen, "rtcEngine"), "channel") != null);
        RtcEngine engine = ReflectionHelpers.callInstanceMethod(screen, "rtcEngine");
        assertEquals(String.valueOf(room.get("channelName")), ReflectionHelpers.getField(engine, "channel"));
        assertEquals(RtcEngine.CLIENT_ROLE_AUDIENCE, (int) ReflectionHelpers.getField(engine, "clientRole"));
        Map<String, Map<String, ?>> chatRooms = ReflectionHelpers.getStaticField(ChatRoomService.class, "MEMBERS");
        waitFor(() -> chatRooms.containsKey(String.valueOf(room.get("imRoomid"))));
        assertTrue(chatRooms.get(String.valueOf(room.get("imRoomid"))).containsKey(me.uid));
        PullStreamFragment overlay = (PullStreamFragment) screen.getSupportFragmentManager().findFragmentById(R.id.pull_stream_frgment);
        assertNotNull(overlay);
        assertTrue(overlay.getView().isShown());
    }

    @Test
    public void anEndedRoomShowsTheEndScreenWhereTheAnchorIsFollowed() throws Exception {
        Store.User ava = user("Ava");
        post(ava, "method=goLive&topic=Morning%20run&liveType=1");
        post(me, "method=watch&rid=" + server.store().table(Store.ROOMS).list().get(0).get("id"));
        post(ava, "method=endPushStream");
        reopenMain();
        PullAgoraStreamActivity screen = watchFromFeed("Morning run");
        waitFor(() -> screen.findViewById(R.id.follow_layout) != null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.follow_layout).getVisibility());
        tap(screen.findViewById(R.id.follow_layout));
        waitFor(() -> server.store().isFollowing(me.uid, ava.uid));
        assertTrue(server.store().isFollowing(me.uid, ava.uid));
    }
}
