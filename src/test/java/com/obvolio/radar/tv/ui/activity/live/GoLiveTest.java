package com.obvolio.radar.tv.ui.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.present.faceunity.FaceUnityDataResponse;
import com.obvolio.radar.tv.ui.activity.PushAgoraStreamActivity;
import com.obvolio.radar.tv.ui.activity.me.MeTab;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.ui.fragment.pushstream.EditLiveTopicFragment;
import com.obvolio.radar.tv.ui.fragment.pushstream.PushStreamFragment;
import com.obvolio.stub.server.Reply;
import com.obvolio.stub.server.Store;

import io.agora.rtc.RtcEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

/** Going live from MainActivity's live button, and the checks before the room is made. */
@RunWith(RobolectricTestRunner.class)
public class GoLiveTest extends LiveSignedIn {

    @Test
    public void goLiveCreatesTheRoomJoinsAsBroadcasterAndShowsTheOverlay() throws Exception {
        server.store().table("pasters").add("id", Reply.map("bundle", base + "/files/cat.bundle"));
        server.store().table(Store.ROOMS).add("id", Reply.map("uid", "0", "topic", "#karaoke night", "live_status", 0));
        PushAgoraStreamActivity screen = openGoLive();
        Object hashTags = ReflectionHelpers.getField(screen.getSupportFragmentManager().getFragments().stream()
                .filter(EditLiveTopicFragment.class::isInstance).findFirst().get(), "hashTagPresenter");
        waitFor(() -> ReflectionHelpers.<List<String>>getField(hashTags, "hashTags").contains("#karaoke"));
        EditText topic = screen.findViewById(R.id.et_stream_start);
        topic.setText("Friday jam ");
        topic.append("#");
        topic.append("ka");
        idle();
        RecyclerView tags = screen.findViewById(R.id.rv_hash_tag);
        tags.measure(0, 0);
        tags.layout(0, 0, 1000, 1000);
        assertEquals(1, tags.getAdapter().getItemCount());
        tags.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("Friday jam #karaoke ", topic.getText().toString());
        tap(screen.findViewById(R.id.iv_go_live));
        waitFor(() -> overlay(screen) != null);
        assertEquals(1, rooms().size());
        Map<String, Object> room = rooms().get(0);
        assertEquals("Friday jam #karaoke", room.get("topic"));
        assertEquals("1", room.get("liveType"));
        RtcEngine engine = ReflectionHelpers.callInstanceMethod(screen, "rtcEngine");
        waitFor(() -> ReflectionHelpers.getField(engine, "channel") != null); // joined on the app's worker thread
        assertEquals(String.valueOf(room.get("channelName")), ReflectionHelpers.getField(engine, "channel"));
        assertEquals(RtcEngine.CLIENT_ROLE_BROADCASTER, (int) ReflectionHelpers.getField(engine, "clientRole"));
        PushStreamFragment overlay = overlay(screen);
        waitFor(() -> ReflectionHelpers.getField(overlay, "faceUnityData") != null);
        FaceUnityDataResponse pasters = ReflectionHelpers.getField(overlay, "faceUnityData");
        assertNotNull(pasters);
        assertEquals(base + "/files/cat.bundle", pasters.getData().getInfo().get(0).getBundle());
    }

    @Test
    public void aTopicWithASensitiveWordMakesNoRoom() throws Exception {
        server.store().table("sensitiveWords").add("id", Reply.map("kind", "default", "word", "spam"));
        reopenMain();
        waitFor(() -> PrefsUtil.getStringSet(main, "sensitive_word_default") != null);
        PushAgoraStreamActivity screen = openGoLive();
        start(screen, "buy spam here");
        assertEquals(screen.getString(R.string.top_inappropriate_tips), MeTab.toast());
        assertTrue(rooms().isEmpty());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void aUserOnTheDefaultPicturePicksOneFromTheAlbumBeforeGoingLive() throws Exception {
        com.obvolio.radar.tv.App.userInfo.setUserimg(base + "/uploads/df.png");
        main.onAvatarClick();
        android.app.Activity chose = next(main);
        com.obvolio.radar.tv.StartScreens.tap(chose.findViewById(R.id.chose_photo_file));
        assertEquals(com.obvolio.radar.tv.ui.activity.me.PhotoActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(chose).getNextStartedActivity().getComponent().getClassName());
    }
}
