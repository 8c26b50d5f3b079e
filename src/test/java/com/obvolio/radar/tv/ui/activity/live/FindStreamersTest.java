package com.obvolio.radar.tv.ui.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;
import com.obvolio.radar.tv.service.parser2.UserInfoParser;
import com.obvolio.radar.tv.ui.activity.HashTagStreamActivity;
import com.obvolio.radar.tv.ui.activity.PullAgoraStreamActivity;
import com.obvolio.radar.tv.ui.activity.RecommendStreamerActivity;
import com.obvolio.stub.server.Store;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Streamers found by a hashtag of their live rooms, and the recommended streamers followed after sign-up. */
@RunWith(RobolectricTestRunner.class)
public class FindStreamersTest extends LiveSignedIn {

    /**
     * The #music page lists Sunny's room; its #jazz tag opens the #jazz page, its #music tag (the
     * page's own) opens nothing, and the room opens the watch screen.
     */
    @Test
    public void aHashtagPageOpensItsRoomsAndTheirOtherTags() throws Exception {
        Store.User sunny = user("Sunny");
        post(sunny, "method=goLive&topic=songs %23music %23jazz");
        post(user("Bob"), "method=goLive&topic=%23talk");
        HashTagStreamActivity page = Robolectric.buildActivity(HashTagStreamActivity.class,
                HashTagStreamActivity.newIntent(main, "#music")).setup().get();
        RecyclerView rooms = page.findViewById(R.id.recycler_view);
        waitFor(() -> rooms.getAdapter().getItemCount() > 0);
        assertEquals(1, rooms.getAdapter().getItemCount());
        rooms.measure(0, 0);
        rooms.layout(0, 0, 1080, 1920);
        TextView topic = rooms.getChildAt(0).findViewById(R.id.feaured_recycler_item_anchor_live_description);
        Spanned text = (Spanned) topic.getText();
        ClickableSpan[] tags = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, tags.length);
        tags[0].onClick(topic);
        assertNull(shadowOf(page).getNextStartedActivity());
        tags[1].onClick(topic);
        Intent jazz = shadowOf(page).getNextStartedActivity();
        assertEquals(HashTagStreamActivity.class.getName(), jazz.getComponent().getClassName());
        assertEquals("#jazz", jazz.getStringExtra("obj"));

        tap(rooms.getChildAt(0));
        Intent watch = shadowOf(page).getNextStartedActivity();
        assertEquals(PullAgoraStreamActivity.class.getName(), watch.getComponent().getClassName());
        FeaturedItemInfo room = (FeaturedItemInfo) watch.getSerializableExtra("featured_item");
        assertEquals(sunny.uid, String.valueOf(room.getUid()));
    }

    /** The recommended streamers after sign-up: each one tapped is followed, then the screen closes. */
    @Test
    public void recommendedStreamersTappedAreFollowed() throws Exception {
        Store.User ann = user("Ann");
        user("Bob");
        Store.User cy = user("Cy");
        // as the picture screen hands them on: each parsed, then written back as JSON
        JSONArray answer = new JSONObject(recommended()).getJSONArray("data");
        JSONArray streamers = new JSONArray();
        for (int i = 0; i < answer.length(); i++) {
            streamers.put(UserInfoParser.parse(answer.getJSONObject(i)).toJson());
        }
        RecommendStreamerActivity screen = Robolectric.buildActivity(RecommendStreamerActivity.class,
                new Intent(main, RecommendStreamerActivity.class).putExtra("streamerJson", streamers.toString())).setup().get();
        RecyclerView list = screen.findViewById(R.id.streamer_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(3, list.getAdapter().getItemCount());
        for (int position : new int[]{0, 2}) {
            tap(list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.checkbox));
        }
        waitFor(() -> server.store().following(me.uid).size() == 2);
        assertTrue(server.store().isFollowing(me.uid, ann.uid) && server.store().isFollowing(me.uid, cy.uid));
        assertEquals(2, server.store().following(me.uid).size());
        tap(screen.findViewById(R.id.submit));
        assertTrue(screen.isFinishing());
    }

    /** The stand-in's answer to the picture screen's request for recommended streamers. */
    private String recommended() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(base).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("token=" + me.token + "&method=recommendStreamer").getBytes(StandardCharsets.UTF_8));
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
