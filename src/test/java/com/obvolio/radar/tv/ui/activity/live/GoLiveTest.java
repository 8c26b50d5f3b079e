package com.obvolio.radar.tv.ui.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.StartScreens;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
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

    /** Then, on a phone, the topic screen's back (it shows a picture) leaves it. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aTopicWithASensitiveWordMakesNoRoom() throws Exception {
        server.store().table("sensitiveWords").add("id", Reply.map("kind", "default", "word", "spam"));
        reopenMain();
        waitFor(() -> PrefsUtil.getStringSet(main, "sensitive_word_default") != null);
        PushAgoraStreamActivity screen = openGoLive();
        start(screen, "buy spam here");
        assertEquals(screen.getString(R.string.top_inappropriate_tips), MeTab.toast());
        assertTrue(rooms().isEmpty());
        ImageView back = screen.findViewById(R.id.back);
        assertNotNull(back.getDrawable());
        Thread.sleep(600); // the screen takes one tap in 600 ms of the wall clock
        StartScreens.tap(back);
        assertTrue(screen.isFinishing());
    }

    /** On a phone the overlay's more-actions button opens the panel of actions; the microphone, share and stickers act. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theMoreActionsPanelOpensAndItsItemsAct() throws Exception {
        server.store().table("pasters").add("id", Reply.map("bundle", base + "/files/cat.bundle"));
        PushAgoraStreamActivity screen = live("Night walk");
        waitFor(() -> ReflectionHelpers.getField(overlay(screen), "faceUnityData") != null);
        StartScreens.tap(screen.findViewById(R.id.action_more));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the panel slides up
        assertTrue(screen.findViewById(R.id.ll_action_item).isShown());
        View microphone = screen.findViewById(R.id.enable_audio);
        StartScreens.tap(microphone);
        assertEquals(Boolean.TRUE, microphone.getTag()); // muted
        StartScreens.tap(screen.findViewById(R.id.share));
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the share ways
        ShadowDialog.getLatestDialog().dismiss();
        StartScreens.tap(screen.findViewById(R.id.fu_mask));
        assertTrue(screen.findViewById(R.id.fu_list_pager).isShown());
    }

    /** A level-up notice covers the broadcast only until its button is tapped. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aLevelUpNoticeShowsUntilItsButtonIsTapped() throws Exception {
        PushAgoraStreamActivity screen = live("Night walk");
        View notice = screen.findViewById(R.id.user_level_up);
        assertFalse(notice.isShown());
        screen.sendBroadcast(new Intent("com.obvolio.radar.tv.BROADCASTRECEIVER_USER_LEVEL_UP")
                .putExtra("user_level_up", 3).putExtra("user_level_type", 6));
        idle();
        assertTrue(notice.isShown());
        StartScreens.tap(screen.findViewById(R.id.bt_lv));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // it slides out
        assertFalse(notice.isShown());
    }

    /** A new user, who gave no picture at sign-up (the server's default one), picks one from the album before going live. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void aUserOnTheDefaultPicturePicksOneFromTheAlbumBeforeGoingLive() throws Exception {
        StartScreens.post(base, "method=platformRegister&email=noa@example.com&password=secret2024&name=Noa");
        logIn("noa@example.com", "secret2024");
        main.onAvatarClick();
        android.app.Activity chose = next(main);
        com.obvolio.radar.tv.StartScreens.tap(chose.findViewById(R.id.chose_photo_file));
        assertEquals(com.obvolio.radar.tv.ui.activity.me.PhotoActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(chose).getNextStartedActivity().getComponent().getClassName());
    }
}
