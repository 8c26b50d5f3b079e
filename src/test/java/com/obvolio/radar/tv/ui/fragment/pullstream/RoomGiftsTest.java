package com.obvolio.radar.tv.ui.fragment.pullstream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.StartScreens;
import com.obvolio.radar.tv.dao.GiftInfoDao;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.im.data.CustomMessageInfo;
import com.obvolio.radar.tv.im.parser.GiftMessageParser;
import com.obvolio.radar.tv.ui.animation.bean.AnimationTarget;
import com.obvolio.radar.tv.ui.animation.factory.GiftAnimationFactory;
import com.obvolio.radar.tv.ui.activity.me.RechargeStarCoinActivity;
import com.obvolio.radar.tv.ui.dialog.SendFreeGiftDialog;
import com.obvolio.stub.server.Reply;
import com.obvolio.stub.server.Store;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Gifts in a live room, sent from the viewer screen's gift panel. */
@RunWith(RobolectricTestRunner.class)
public class RoomGiftsTest extends ViewerInRoom {
    private SentToRooms rooms;

    @Before
    public void noteWhatIsSent() {
        rooms = SentToRooms.install();
    }


    /**
     * Opens the gift panel from the overlay's gift button, where the five gifts show their pictures side by side, all in
     * the window, and taps the panel's gift at this position.
     */
    private TextView choose(int position) throws InterruptedException {
        tap(screen.findViewById(R.id.gift));
        PullStreamGiftFragment panel = (PullStreamGiftFragment) screen.getSupportFragmentManager().findFragmentById(R.id.pull_stream_gift_frgment);
        TextView balance = (TextView) panel.getView().findViewById(R.id.gifr_list_balance);
        for (int i = 0; i < 3 && balance.length() == 0; i++) {
            waitFor(() -> balance.length() > 0);
        }
        List<GridView> grids = new ArrayList<>();
        StartScreens.collect(panel.getView(), GridView.class, grids);
        GridView grid = grids.get(0);
        waitFor(() -> giftsInView(grid) == 5);
        assertEquals(5, giftsInView(grid));
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(4).getTop());
        View gift = grid.getChildAt(position);
        StartScreens.tap(gift);
        // the grid takes the tap once the gift has shown it pressed
        waitFor(() -> !gift.isPressed());
        return balance;
    }

    /** The grid's gifts that show their picture, whole in the grid and the window. */
    private static int giftsInView(GridView grid) {
        int shown = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            android.widget.ImageView picture = cell.findViewById(R.id.iv_gift);
            int[] at = new int[2];
            cell.getLocationInWindow(at);
            if (picture.getDrawable() != null && picture.getWidth() > 0 && cell.getBottom() <= grid.getHeight()
                    && at[1] + cell.getHeight() <= cell.getRootView().getHeight()) {
                shown++;
            }
        }
        return shown;
    }

    /** The texts of the chat's lines, top to bottom. */
    private static List<String> chatLines(ListView chat) {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < chat.getChildCount(); i++) {
            lines.add(((TextView) chat.getChildAt(i).findViewById(R.id.message)).getText().toString().trim());
        }
        return lines;
    }

    /** Each kind the factory makes (by gift id or by the gift's image tag) is played in the room's gift container. */
    @Test
    public void eachKindOfGiftAnimationPlays() {
        String[][] kinds = {{"1", "xmas_15"}, {"2", "paper_plane"}, {"15", ""}, {"16", ""}, {"3", "thanksgiving_20"},
                {"12", ""}, {"4", "anniversary_stpatrick"}, {"5", "paper_ball"}, {"6", "anniversary_snowball"}, {"3026", ""},
                {"7", "temp_firework"}, {"8", "anniversary_valentine"}, {"3031", ""}, {"9", "halloween_b1"},
                {"10", "random_plane"}, {"49", ""}, {"11", "random_wheel"}, {"13", "bubble_fly"}, {"14", "lottie_animation"}};
        List<GiftItemInfo> gifts = new ArrayList<>();
        for (String[] kind : kinds) {
            GiftItemInfo gift = new GiftItemInfo();
            gift.setId(Integer.parseInt(kind[0]));
            gift.setImage(kind[1]);
            gifts.add(gift);
        }
        java.util.Set<Class<?>> played = new java.util.HashSet<>();
        android.view.ViewGroup container = (android.view.ViewGroup) screen.findViewById(R.id.dynamic_gift_container);
        for (String[] kind : kinds) {
            CustomMessageInfo message = new CustomMessageInfo();
            message.setRoomId(kind[0]);
            message.setSenderName("Mia");
            AnimationTarget target = GiftAnimationFactory.getInstance().createGiftAnimation(screen, kind[0], 1, message, gifts);
            ReflectionHelpers.callInstanceMethod(screen, "showAnimation", ReflectionHelpers.ClassParameter.from(AnimationTarget.class, target));
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            assertTrue(kind[0] + " " + kind[1], container.indexOfChild((android.view.View) target) >= 0);
            played.add(target.getClass());
        }
        assertEquals(kinds.length, played.size());
    }

    /** A valentine heart whose message gives its rows but no colour shows the first heart picture. */
    @Test
    public void aValentineWithNoColourShowsTheFirstHeart() {
        GiftItemInfo valentine = new GiftItemInfo();
        valentine.setId(8);
        valentine.setImage("anniversary_valentine");
        CustomMessageInfo message = new CustomMessageInfo();
        message.setRoomId("8");
        message.setSenderName("Mia");
        message.setExtraData(new com.google.gson.Gson().fromJson("{\"data\":{\"row1\":\"Be\",\"row2\":\"my\",\"row3\":\"valentine\"}}",
                com.obvolio.radar.tv.gift.data.Extra.class));
        AnimationTarget target = GiftAnimationFactory.getInstance().createGiftAnimation(screen, "8", 1, message,
                java.util.Collections.singletonList(valentine));
        ReflectionHelpers.callInstanceMethod(screen, "showAnimation", ReflectionHelpers.ClassParameter.from(AnimationTarget.class, target));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        android.widget.ImageView heart = ((View) target).findViewById(R.id.val_img);
        assertTrue("no heart picture", heart.getDrawable() != null);
        assertEquals(R.drawable.valentine_heart_1, shadowOf(heart.getDrawable()).getCreatedFromResId());
    }

    /** Bob's Easter egg as the room hears it, with a letter in the gift's extra: the egg plays and shows that letter. */
    @Test
    public void anEasterEggShowsItsLetter() throws Exception {
        ArrayList<Map<String, Object>> batch = new ArrayList<>();
        batch.add(Reply.map("gift_id", "3031", "time", "0", "lvl", 1, "buck", 1, "user_name", "Bob", "extra", "{\"data\":{\"letter\":\"H\"}}"));
        ChatRoomService.receive(String.valueOf(room.get("imRoomid")), anchor.uid, "",
                Reply.map("imMessageType", PullStreamFragment.MESSAGE_GIFT, "streamer_buck", 3, "giftMessages", batch));
        settle();
        TextView letter = screen.findViewById(R.id.dynamic_gift_container).findViewById(R.id.tv_letter);
        assertEquals("H", letter.getText().toString());
    }

    /** On a phone: the countdown in the send button's place sends the gift again, then another gift; each has its own chat line; a tap above the panel closes it. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aGiftFromThePanelIsPaidPostedInTheRoomAndPlayed() throws Exception {
        TextView balance = choose(1);
        StartScreens.tap(screen.findViewById(R.id.btn_gift_send));
        StartScreens.tap(screen.findViewById(R.id.battar));
        waitFor(() -> server.store().table(Store.GIFT_SENDS).list().size() == 2);
        Map<String, Object> sent = server.store().table(Store.GIFT_SENDS).list().get(0);
        long left = 20 - 2 * ((Number) sent.get("coins")).longValue();
        assertTrue(left < 20);
        assertEquals(left, server.store().coins(me.uid));
        waitFor(() -> String.valueOf(left).contentEquals(balance.getText()));
        assertEquals(String.valueOf(left), balance.getText().toString());
        List<ChatRoomMessage> gifts = rooms.posted(room.get("imRoomid"), PullStreamFragment.MESSAGE_GIFT);
        ChatRoomMessage posted = gifts.get(gifts.size() - 1);
        CustomMessageInfo gift = GiftMessageParser.parseMessage(posted).getMessages().get(0);
        assertEquals(sent.get("giftId"), gift.getRoomId());
        assertEquals("Mia", gift.getSenderName());
        CustomMessageInfo played = ReflectionHelpers.getField(screen, "lastMessage");
        assertEquals(sent.get("giftId"), played.getRoomId());
        View panel = screen.getSupportFragmentManager().findFragmentById(R.id.pull_stream_gift_frgment).getView();
        List<GridView> grids = new ArrayList<>();
        StartScreens.collect(panel, GridView.class, grids);
        View kiss = grids.get(0).getChildAt(2);
        StartScreens.tap(kiss);
        waitFor(() -> !kiss.isPressed());
        StartScreens.tap(screen.findViewById(R.id.btn_gift_send));
        ListView chat = screen.findViewById(R.id.pull_stream_chat_list);
        List<String> lines = java.util.Arrays.asList("Mia sent Heart", "Mia sent Heart", "Mia sent Kiss");
        waitFor(() -> lines.equals(chatLines(chat))); // a gift line is written once its picture has loaded
        settle(); // and so has any request a row had before it was bound again
        assertEquals(lines, chatLines(chat));
        StartScreens.tap(panel.findViewById(R.id.fragment_gift_zhanwei));
        settle();
        assertFalse(panel.isShown());
    }

    /** On a phone: the countdown tapped when the coins left pay for one more Kiss only sends it and gives the send button back. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theCountdownTappedWithTheLastCoinsGivesTheSendButtonBack() throws Exception {
        TextView balance = choose(2); // the Kiss: 10 of my 20 coins
        StartScreens.tap(screen.findViewById(R.id.btn_gift_send));
        waitFor(() -> "10".contentEquals(balance.getText()));
        StartScreens.tap(screen.findViewById(R.id.battar));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        assertTrue("the send button is back", screen.findViewById(R.id.btn_gift_send).isShown());
        assertFalse("the countdown is gone", screen.findViewById(R.id.battar).isShown());
    }

    /** A share of the room to a chat, as the chat picker returns it to the screen. */
    private void shareToChat() throws InterruptedException {
        Intent picked = new Intent().putExtra("session_id", anchor.uid).putExtra("session_type", SessionTypeEnum.P2P.getValue());
        ReflectionHelpers.callInstanceMethod(screen, "onActivityResult", ReflectionHelpers.ClassParameter.from(int.class, 1000),
                ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK), ReflectionHelpers.ClassParameter.from(Intent.class, picked));
    }

    /** The room's gift dictionary is stored; a share earns its free gift once, sent to the anchor from the dialog it opens, which closes. */
    @Test
    public void theStoredDictionarysShareGiftIsFreeOnceForASharedRoom() throws Exception {
        List<String> stored = new ArrayList<>();
        // the screen's dictionary request writes the gifts one by one on the network's thread
        waitFor(() -> {
            stored.clear();
            for (GiftItemInfo gift : new GiftInfoDao(screen).findAll()) {
                stored.add(gift.getName());
            }
            return stored.containsAll(java.util.Arrays.asList("Rose", "Car", "Share"));
        });
        assertTrue(stored.toString(), stored.containsAll(java.util.Arrays.asList("Rose", "Car", "Share")));
        shareToChat();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SendFreeGiftDialog);
        android.app.Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.free_gift_send).performClick();
        assertFalse(offer.isShowing());
        waitFor(() -> !server.store().table(Store.GIFT_SENDS).list().isEmpty());
        Map<String, Object> sent = server.store().table(Store.GIFT_SENDS).list().get(0);
        assertEquals("Share", server.store().table(Store.GIFTS).get(String.valueOf(sent.get("giftId"))).get("name"));
        assertEquals(anchor.uid, String.valueOf(sent.get("to")));
        assertEquals(20, server.store().coins(me.uid));
        ShadowDialog.reset();
        shareToChat();
        settle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof SendFreeGiftDialog);
        assertEquals(1, server.store().table(Store.GIFT_SENDS).list().size());
    }

    /** On a phone: the shortage dialog's Recharge is a finger wide; the panel's balance recharges too. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void tooFewCoinsOpenTheRechargeScreen() throws Exception {
        choose(4);
        StartScreens.tap(screen.findViewById(R.id.btn_gift_send));
        View recharge = ShadowDialog.getLatestDialog().findViewById(R.id.customdialog_2_button_2);
        assertTrue(recharge.getWidth() >= 48 * screen.getResources().getDisplayMetrics().density);
        StartScreens.tap(recharge);
        assertEquals(RechargeStarCoinActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.store().table(Store.GIFT_SENDS).list().isEmpty());
        StartScreens.tap(screen.findViewById(R.id.gift_ll_balance));
        assertEquals(RechargeStarCoinActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** Another viewer's batch as the room hears it: a gift with no animation, then the car's, then one after it ends. */
    @Test
    public void theRoomsGiftsPlayInTurn() throws Exception {
        ArrayList<Map<String, Object>> batch = new ArrayList<>();
        for (String id : new String[] {"1", "12", "2"}) {
            batch.add(Reply.map("gift_id", id, "time", "0", "lvl", 1, "buck", 1, "user_name", "Bob"));
        }
        ChatRoomService.receive(String.valueOf(room.get("imRoomid")), anchor.uid, "",
                Reply.map("imMessageType", PullStreamFragment.MESSAGE_GIFT, "streamer_buck", 3, "giftMessages", batch));
        settle();
        assertEquals("2", ReflectionHelpers.<CustomMessageInfo>getField(screen, "lastMessage").getRoomId());
    }
}
