package com.obvolio.radar.tv.ui.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;
import com.obvolio.radar.tv.service.format.StreamLauncher;
import com.obvolio.radar.tv.ui.activity.PullAgoraStreamActivity;
import com.obvolio.radar.tv.ui.activity.PushAgoraStreamActivity;
import com.obvolio.radar.tv.ui.activity.me.MeTab;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.stub.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.Map;

/** Ending my broadcast: the room closes and its summary shows; a viewer of an ended room sees its end screen. */
@RunWith(RobolectricTestRunner.class)
public class EndLiveTest extends LiveSignedIn {

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void endingMyBroadcastShowsItsSummary() throws Exception {
        PushAgoraStreamActivity screen = live("Late show");
        String rid = String.valueOf(rooms().get(0).get("id"));
        Store.User viewer = user("Viewer");
        server.store().addCoins(viewer.uid, 10);
        post(viewer, "method=watch&rid=" + rid);
        post(viewer, "method=like&roomId=" + rid + "&num=5");
        // two hearts (gift 2, 5 coins each)
        post(viewer, "method=sendGift&giftId=" + me.uid + "&roomId=0&num="
                + URLEncoder.encode("[{\"gift_id\":\"2\",\"quantity\":\"2\"}]", "UTF-8"));
        // on air for over ten minutes, which arms the rating prompt
        Map<String, Object> room = rooms().get(0);
        room.put("live_date", ((Number) room.get("live_date")).longValue() - 670);
        tap(screen.findViewById(R.id.stop));
        MeTab.pressDialogButton(android.R.id.button1);
        waitFor(() -> screen.findViewById(R.id.online_count) != null);
        assertEquals(2, (int) rooms().get(0).get("live_status"));
        assertEquals("1", text(screen, R.id.online_count));
        assertEquals("5", text(screen, R.id.like_count));
        assertEquals("10", text(screen, R.id.bucks));
        assertTrue(text(screen, R.id.stream_duration).matches("00:11:\\d\\d"));
        assertTrue(PrefsUtil.getBoolean(screen, "trigger_pop_rating_dialog"));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.follow_layout).getVisibility());
    }

    @Test
    public void anEndedRoomShowsTheEndScreenWhereTheAnchorIsFollowed() throws Exception {
        Store.User ava = user("Ava");
        post(ava, "method=goLive&topic=Morning%20run&liveType=1");
        Map<String, Object> room = server.store().table(Store.ROOMS).list().get(0);
        post(me, "method=watch&rid=" + room.get("id"));
        post(ava, "method=like&roomId=" + room.get("id") + "&num=3");
        post(ava, "method=endPushStream");
        // the room as a feed row carries it, opened as the feeds open a row
        StreamLauncher.pullStream(main, new Gson().fromJson(new Gson().toJson(room), FeaturedItemInfo.class));
        PullAgoraStreamActivity screen = next(main);
        waitFor(() -> screen.findViewById(R.id.follow_layout) != null);
        assertEquals("3", text(screen, R.id.like_count));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.follow_layout).getVisibility());
        tap(screen.findViewById(R.id.follow_layout));
        waitFor(() -> server.store().isFollowing(me.uid, ava.uid));
        assertTrue(server.store().isFollowing(me.uid, ava.uid));
    }
}
