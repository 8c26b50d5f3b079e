package com.obvolio.radar.tv.ui.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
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

    /** A viewer's gift, as his screen posts it to my room: its line in my chat, and its picture (not the heart) on the combo banner. */
    @Test
    public void aViewersGiftShowsItsLineAndPictureInMyRoom() throws Exception {
        PushAgoraStreamActivity screen = liveInChatRoom("Gift night");
        waitFor(() -> ReflectionHelpers.getField(overlay(screen), "giftList") != null); // the stored gift dictionary
        Store.User bob = user("Bob");
        ArrayList<Map<String, Object>> batch = new ArrayList<>();
        batch.add(Reply.map("gift_id", "1", "quantity", "1", "time", "0", "lvl", 1, "buck", 1, "user_name", "Bob"));
        ChatRoomService.receive(String.valueOf(rooms().get(0).get("imRoomid")), bob.uid, "", Reply.map("imMessageType", 4,
                "streamer_buck", 1, "userTagInfo", Reply.map("uid", bob.uid, "uname", "Bob"), "giftMessages", batch));
        ListView chat = screen.findViewById(R.id.chatlist);
        waitFor(() -> chat.getChildCount() == 1 && ((TextView) chat.getChildAt(0).findViewById(R.id.message)).length() > 0);
        assertEquals(1, chat.getChildCount());
        assertTrue(((TextView) chat.getChildAt(0).findViewById(R.id.message)).getText().toString().startsWith("Bob sent Rose"));
        ImageView picture = screen.findViewById(R.id.continuousgiftsview_1).findViewById(R.id.gift_iv);
        assertNotEquals(R.drawable.gift_heart, shadowOf(picture.getDrawable()).getCreatedFromResId());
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
