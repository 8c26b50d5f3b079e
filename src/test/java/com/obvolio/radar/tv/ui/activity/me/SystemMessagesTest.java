package com.obvolio.radar.tv.ui.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.obvolio.radar.tv.StartScreens;
import com.obvolio.radar.tv.util.im.SessionIds;
import com.obvolio.stub.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/**
 * The system message centre (ConversationActivity: nothing in the app starts it, so the test does): the
 * partner notice the server sends, one room's messages, mark all read, delete; a notice's picture, reached
 * from the messages tab as the app reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemMessagesTest {
    private MeTab tab;
    private List<Map<String, Object>> notices;

    @Before
    public void setUp() throws Exception {
        tab = new MeTab().start("hal@example.com");
        tab.imLogIn();
        StartScreens.post(tab.base, "method=platformRegister&email=ivy@example.com&password=secret2024");
        tab.post(tab.user("ivy@example.com").token, "method=ppUseCode&code=P" + tab.user("hal@example.com").uid);
        notices = tab.server.store().table(Store.MESSAGES).list();
    }

    @After
    public void tearDown() {
        tab.stop();
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void officialNoticeIsListedOpenedMarkedReadAndDeleted() throws Exception {
        ConversationActivity conversations = Robolectric.buildActivity(ConversationActivity.class).setup().get();
        RecyclerView list = conversations.findViewById(R.id.recycler_view);
        MeTab.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        list.getChildAt(0).performClick();
        RoomMessageActivity roomScreen = tab.next(conversations, RoomMessageActivity.class);
        RecyclerView room = roomScreen.findViewById(R.id.recycler_view);
        MeTab.waitFor(() -> room.getAdapter().getItemCount() > 1);
        room.measure(0, 0);
        room.layout(0, 0, 1080, 1920);
        assertEquals("ivy joined with your partner code",
                ((TextView) room.getChildAt(1).findViewById(R.id.tv_message)).getText().toString());
        // the unread notice is kept in the room's local session, whose row in the messages pane shows it
        assertEquals("ivy joined with your partner code", MsgService.recents(java.util.Collections.singleton(
                NimCloud.key(SessionIds.systemSessionId("3"), SessionTypeEnum.P2P))).get(0).getContent());
        room.requestLayout();
        StartScreens.tap(roomScreen.findViewById(R.id.ll_back));
        assertTrue(roomScreen.isFinishing());

        conversations.findViewById(R.id.navigation_right_tv).performClick();
        MeTab.waitFor(() -> !"0".equals(String.valueOf(notices.get(0).get("read_time"))));
        assertFalse("0".equals(String.valueOf(notices.get(0).get("read_time"))));

        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performLongClick();
        MeTab.idle();
        org.robolectric.Shadows.shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        MeTab.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, tab.server.store().table(Store.MESSAGES).list().size());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** Reached as the app reaches it: the IM service pulls the notices into the messages tab, whose row opens them. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aNoticesPictureOpensFullScreen() throws Exception {
        notices.get(0).put("image", com.obvolio.radar.tv.StartScreens.picture(tab.server, 640, 640));
        org.robolectric.android.controller.ServiceController<com.obvolio.radar.tv.service.IMService> im =
                Robolectric.buildService(com.obvolio.radar.tv.service.IMService.class).create().startCommand(0, 1);
        StartScreens.tap(tab.main.findViewById(R.id.blank_view)); // the me menu closes
        MeTab.waitFor(() -> !tab.main.findViewById(R.id.blank_view).isShown());
        StartScreens.tap(((RecyclerView) tab.main.findViewById(R.id.navigation_recycle_view)).findViewHolderForAdapterPosition(1).itemView);
        List<TextView> rows = new java.util.ArrayList<>(); // the messages page's row of the notices, which the service pulls 3 s after its start
        MeTab.waitFor(() -> {
            StartScreens.collect(tab.main.findViewById(R.id.fragment_container_left), TextView.class, rows);
            rows.removeIf(text -> !"Activity".contentEquals(text.getText()));
            return !rows.isEmpty();
        });
        ((com.obvolio.radar.tv.ui.view.FrameWork.BinarySlidingView) tab.main.findViewById(R.id.id_menu)).computeScroll(); // the page's slide ends on a frame, which Robolectric doesn't draw
        StartScreens.tap(rows.get(0));
        RoomMessageActivity roomScreen = tab.next(tab.main, RoomMessageActivity.class);
        im.destroy();
        RecyclerView room = roomScreen.findViewById(R.id.recycler_view);
        MeTab.waitFor(() -> room.findViewHolderForAdapterPosition(1) != null && !room.isLayoutRequested());
        StartScreens.tap(room.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_image)); // a finger on the notice's picture
        com.obvolio.radar.tv.ui.activity.ImagePreActivity preview = tab.next(roomScreen, com.obvolio.radar.tv.ui.activity.ImagePreActivity.class);
        android.widget.ImageView picture = preview.findViewById(R.id.image_view);
        MeTab.waitFor(() -> picture.getDrawable() != null && picture.getDrawable().getIntrinsicWidth() > 0); // loaded
        assertEquals(preview.getWindow().getDecorView().getHeight(), picture.getHeight()); // the picture fills the screen
        StartScreens.tap(picture);
        assertTrue(preview.isFinishing());
    }
}
