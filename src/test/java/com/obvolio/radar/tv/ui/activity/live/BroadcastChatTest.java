package com.obvolio.radar.tv.ui.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.CheckBox;

import com.anbetter.danmuku.DanMuView;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.obvolio.radar.tv.ui.fragment.pullstream.SentToRooms;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.StartScreens;
import com.obvolio.radar.tv.service.RadarService;
import com.obvolio.radar.tv.ui.activity.PushAgoraStreamActivity;
import com.obvolio.radar.tv.ui.activity.me.RecordsActivity;
import com.obvolio.radar.tv.ui.dialog.NoTitleTwoButtonDialog;
import com.obvolio.radar.tv.ui.view.MessageEditView;
import com.obvolio.stub.server.Reply;
import com.obvolio.stub.server.Store;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** The broadcaster's own lines in the room: a danmaku is paid on the stand-in, then posted and flown; too few coins show the shortage. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastChatTest extends LiveSignedIn {

    /** Runs the RadarService requests the screen started (the IM room id, the danmaku payment). */
    private static void runServices(PushAgoraStreamActivity screen) {
        for (Intent started; (started = shadowOf(screen.getApplication()).getNextStartedService()) != null; ) {
            if (started.getComponent() != null && RadarService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(RadarService.class, started).create().startCommand(0, 1);
            }
        }
    }

    private SentToRooms rooms;

    @Before
    public void noteWhatIsSent() {
        rooms = SentToRooms.install();
    }

    private List<ChatRoomMessage> posted(int type) {
        return rooms.posted(rooms().get(0).get("imRoomid"), type);
    }

    /** My room live with its chat room entered. */
    private PushAgoraStreamActivity liveInChatRoom(String topic) throws Exception {
        PushAgoraStreamActivity screen = live(topic);
        runServices(screen);
        waitFor(() -> !posted(11).isEmpty()); // the screen tells the room it is on once it has entered
        return screen;
    }

    /** Sends the line from the overlay's input with the danmaku switch on, and runs the payment. */
    private void danmaku(PushAgoraStreamActivity screen, String text) {
        if (screen.findViewById(R.id.chat_layout).isShown()) { // the input stays open after a line
            StartScreens.tap(screen.findViewById(R.id.chat_layout));
        }
        MessageEditView input = screen.findViewById(R.id.push_stream_messageeditview);
        ((CheckBox) input.getChildAt(0)).setChecked(true);
        input.getEditText().setText(text);
        tap(input.getChildAt(2));
        runServices(screen);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void myDanmakuCostsACoinAndFliesOverTheRoom() throws Exception {
        server.store().addCoins(me.uid, 5);
        PushAgoraStreamActivity screen = liveInChatRoom("Danmaku night");
        danmaku(screen, "hello from the top");
        waitFor(() -> !posted(8).isEmpty());
        assertEquals("hello from the top", posted(8).get(0).getContent());
        assertEquals(4, server.store().coins(me.uid));
        DanMuView flying = screen.findViewById(R.id.danmaku_container_broadcast);
        assertEquals(1, flying.getShowingCount() + flying.getWaitingCount());
    }

    /** On a phone: my pearls open my records; a viewer's join shows in a line, whose tap opens his card. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void myPearlsOpenMyRecordsAndAJoinLineOpensTheViewersCard() throws Exception {
        PushAgoraStreamActivity screen = liveInChatRoom("Pearl night");
        StartScreens.tap(screen.findViewById(R.id.push_stream_frgment_anchorpearnumberview));
        assertEquals(RecordsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        TextView joined = screen.findViewById(R.id.tv_user_joined_message);
        assertFalse(joined.isShown()); // nobody has joined yet
        Store.User bob = user("Bob");
        ChatRoomService.receive(String.valueOf(rooms().get(0).get("imRoomid")), bob.uid, "",
                Reply.map("imMessageType", 2, "userTagInfo", Reply.map("uid", bob.uid, "uname", "Bob")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // it slides in
        assertEquals("Bob joined", joined.getText().toString());
        StartScreens.tap(joined);
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("MiniCardDialogFragment") != null);
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("MiniCardDialogFragment"));
    }

    /** A viewer's gift sent on the stand-in, and its answer's gift posted to my room as his screen posts it (PullStreamFragment.onGiftSent). */
    private void giftFrom(Store.User viewer, String giftId) throws Exception {
        server.store().addCoins(viewer.uid, 5);
        JSONObject sent = new JSONObject(StartScreens.post(base, "token=" + viewer.token + "&method=sendGift&giftId=" + me.uid
                + "&roomId=0&num=" + URLEncoder.encode("[{\"gift_id\":\"" + giftId + "\",\"quantity\":\"1\",\"time\":\"0\"}]", "UTF-8")))
                .getJSONObject("data").getJSONArray("success").getJSONObject(0);
        Map<String, Object> gift = Reply.map("user_id", viewer.uid, "user_name", viewer.profile.get("name"));
        for (Iterator<String> keys = sent.keys(); keys.hasNext(); ) {
            String key = keys.next();
            gift.put(key, sent.get(key));
        }
        ChatRoomService.receive(String.valueOf(rooms().get(0).get("imRoomid")), viewer.uid, "", Reply.map("imMessageType", 4,
                "streamer_buck", 1, "userTagInfo", Reply.map("uid", viewer.uid, "uname", viewer.profile.get("name")), "giftMessages",
                new ArrayList<>(Collections.singletonList(gift))));
    }

    /**
     * On a smaller phone: viewers' gifts, as their screens post them to my room: each sender's shows on its own combo
     * banner, a second Heart counting on the first's (X2), in the window below the top bar, apart from the other, with
     * pictures a finger's size and the gift's own picture (not the heart); the first one's line shows in my chat.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aViewersGiftShowsItsLineAndPictureInMyRoom() throws Exception {
        PushAgoraStreamActivity screen = liveInChatRoom("Gift night");
        waitFor(() -> ReflectionHelpers.getField(overlay(screen), "giftList") != null); // the stored gift dictionary
        giftFrom(user("Bob"), "1");
        Store.User cid = user("Cid");
        giftFrom(cid, "2");
        giftFrom(cid, "2");
        View one = screen.findViewById(R.id.continuousgiftsview_1);
        View two = screen.findViewById(R.id.continuousgiftsview_2);
        ImageView picture = one.findViewById(R.id.gift_iv);
        TextView count = two.findViewById(R.id.gift_count);
        waitFor(() -> two.isShown() && Math.abs(two.getTranslationX()) < 1 // both slid in
                && shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.gift_heart && "X2".contentEquals(count.getText()));
        assertEquals("X2", count.getText().toString());
        assertNotEquals(R.drawable.gift_heart, shadowOf(picture.getDrawable()).getCreatedFromResId());
        Rect window = new Rect(0, 0, one.getRootView().getWidth(), one.getRootView().getHeight());
        int topBar = StartScreens.drawn(screen.findViewById(R.id.ll_stream_top)).bottom;
        float finger = 32 * screen.getResources().getDisplayMetrics().density;
        for (View banner : new View[] {one, two}) {
            Rect at = StartScreens.drawn(banner);
            String name = banner.getResources().getResourceEntryName(banner.getId()) + " at " + at;
            assertTrue(name, banner.isShown() && window.contains(at) && at.top >= topBar);
            for (int id : new int[] {R.id.gift_iv, R.id.head_portrait}) {
                View image = banner.findViewById(id);
                assertTrue(name, image.getWidth() >= finger && image.getHeight() >= finger);
            }
        }
        Rect first = StartScreens.drawn(one), second = StartScreens.drawn(two);
        assertFalse(first + " " + second, Rect.intersects(first, second));
        ListView chat = screen.findViewById(R.id.chatlist);
        waitFor(() -> chat.getChildCount() == 3 && ((TextView) chat.getChildAt(0).findViewById(R.id.message)).length() > 0);
        assertEquals(3, chat.getChildCount());
        assertTrue(((TextView) chat.getChildAt(0).findViewById(R.id.message)).getText().toString().startsWith("Bob sent Rose"));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void myLastCoinPaysADanmakuThenTheShortageShowsAndNothingIsCharged() throws Exception {
        server.store().addCoins(me.uid, 1);
        PushAgoraStreamActivity screen = liveInChatRoom("Last coin");
        danmaku(screen, "my last coin");
        waitFor(() -> !posted(8).isEmpty());
        assertEquals(0, server.store().coins(me.uid));
        danmaku(screen, "no coin left");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof NoTitleTwoButtonDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, posted(8).size());
        assertEquals(0, server.store().coins(me.uid));
    }
}
