package com.obvolio.radar.tv.ui.activity.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.StartScreens;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.stub.server.Store;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

/** The messages tab (MainActivity's left page) and the chats it opens. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends ImSignedIn {

    private RecentContactFragment messagesTab(MainActivity main) {
        return (RecentContactFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_left);
    }

    @Test
    public void imLogsInWithTheAppAccountAndTheTabFollowsItsStatus() throws Exception {
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus());
        assertEquals(me.uid, PrefsUtil.getString(RuntimeEnvironment.getApplication(), "im_account"));
        MainActivity main = open(MainActivity.class, null);
        TextView title = messagesTab(main).getView().findViewById(R.id.navigation_middle_tv);
        assertEquals("Chat", title.getText().toString());

        NimCloud.forbid(me.uid, true);
        waitFor(() -> "Disconnected".contentEquals(title.getText()));
        assertEquals("Disconnected", title.getText().toString());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theTabListsFriendsChatsWithUnreadCountsAndTheBlindListTheOthers() throws Exception {
        Store.User bo = user("Bo");
        Store.User cy = user("Cy");
        giveAvatar(bo);
        as(bo, () -> {
            NIMClient.getService(FriendService.class).addFriend(new AddFriendData(me.uid, VerifyType.DIRECT_ADD, ""));
            sendText(me.uid, "hi");
            sendText(me.uid, "there?");
        });
        as(cy, () -> sendText(me.uid, "psst"));
        MainActivity main = open(MainActivity.class, null);
        View tab = messagesTab(main).getView();
        waitFor(() -> texts(tab).contains("there?"));
        List<String> shown = texts(tab);
        assertTrue(shown.toString(), shown.contains("2"));
        assertFalse(shown.contains("psst"));
        // Bo's row shows his avatar, at an avatar's size.
        View row = rowWith(tab, "there?", R.id.iv_icon);
        ImageView icon = row.findViewById(R.id.iv_icon);
        waitFor(() -> showsPicture(icon));
        assertTrue(showsPicture(icon));
        texts(tab);
        float dp = main.getResources().getDisplayMetrics().density;
        assertTrue(icon.getHeight() + " px", icon.getHeight() >= 40 * dp && icon.getHeight() <= 56 * dp);

        tap(tab, main.getString(R.string.blind_messages));
        BlindRecentContactActivity blind = next(main);
        waitFor(() -> texts(blind.getWindow().getDecorView()).contains("psst"));
        assertTrue(texts(blind.getWindow().getDecorView()).contains("psst"));
        View bar = blind.findViewById(R.id.fl_content).findViewById(R.id.navigation); // its fragment's bar: the screen hides its own
        bar.getRootView().requestLayout();
        StartScreens.tap(bar);
        StartScreens.tap(bar.findViewById(R.id.navigation_right_iv));
        confirm("Read All");
        assertEquals(0, MsgService.recents(Collections.singleton(NimCloud.key(cy.uid, SessionTypeEnum.P2P))).get(0).getUnreadCount());

        tap(tab, "there?");
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(bo.uid, chat.getStringExtra("session_id"));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void friendRequestsAreACountedRowThatOpensTheRequests() throws Exception {
        Store.User bo = user("Bo");
        Store.User cy = user("Cy");
        giveAvatar(cy);
        org.robolectric.android.controller.ServiceController<com.obvolio.radar.tv.service.IMService> im =
                org.robolectric.Robolectric.buildService(com.obvolio.radar.tv.service.IMService.class).create().startCommand(0, 1);
        as(bo, () -> NIMClient.getService(FriendService.class).addFriend(new AddFriendData(me.uid, VerifyType.VERIFY_REQUEST, "hello")));
        as(cy, () -> NIMClient.getService(FriendService.class).addFriend(new AddFriendData(me.uid, VerifyType.VERIFY_REQUEST, "add me")));
        MainActivity main = open(MainActivity.class, null);
        View tab = messagesTab(main).getView();
        waitFor(() -> texts(tab).contains("add me") && texts(tab).contains("2"));
        assertTrue(texts(tab).toString(), texts(tab).contains("2"));
        tap(tab, main.getString(R.string.friend_request));
        FriendRequestActivity requests = next(main);
        waitFor(() -> !texts(tab).contains("2"));
        im.destroy();
        assertFalse(texts(tab).toString(), texts(tab).contains("2"));

        View list = requests.getWindow().getDecorView();
        waitFor(() -> texts(list).contains("add me"));
        tap(list, "add me");
        AcceptFriendRequestChatActivity request = next(requests);
        // Her header (avatar, name, id) takes its content's height, not the whole list's.
        androidx.recyclerview.widget.RecyclerView messages = request.findViewById(R.id.recycler_view);
        waitFor(() -> messages.getChildCount() > 0);
        View head = messages.getChildAt(0);
        assertTrue(head.getHeight() + " px", head.getHeight() < messages.getHeight() / 2);
        // Her request below it shows her avatar.
        ImageView sender = messages.getChildAt(messages.getChildCount() - 1).findViewById(R.id.iv_avatar);
        waitFor(() -> showsPicture(sender));
        assertTrue(showsPicture(sender));
        StartScreens.tap(textView(request.getWindow().getDecorView(), request.getString(R.string.friend_request_accept)));
        waitFor(() -> NIMClient.getService(FriendService.class).isMyFriend(cy.uid));
        assertTrue(NIMClient.getService(FriendService.class).isMyFriend(cy.uid));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theSearchFindsAFriendByNameAndOpensTheChat() throws Exception {
        Store.User bo = user("Bo");
        bo.profile.put("userimg", com.obvolio.radar.tv.StartScreens.picture(server, 640, 640));
        user("Bob");
        as(bo, () -> NIMClient.getService(FriendService.class).addFriend(new AddFriendData(me.uid, VerifyType.DIRECT_ADD, "")));
        MainActivity main = open(MainActivity.class, null);
        shadowOf(main).clearNextStartedActivities();
        List<View> views = new java.util.ArrayList<>();
        com.obvolio.radar.tv.StartScreens.collect(messagesTab(main).getView(), View.class, views);
        for (View view : views) {
            if (view.getId() == R.id.ll_search && view.hasOnClickListeners()) {
                tap(view);
            }
        }
        IMSearchActivity search = next(main);
        android.widget.EditText field = search.findViewById(R.id.search_edit_text);
        field.setText("Bob");
        float finger = 48 * search.getResources().getDisplayMetrics().density;
        for (int id : new int[] {R.id.search_clear, R.id.search_back}) {
            View control = search.findViewById(id);
            assertTrue(Math.min(control.getWidth(), control.getHeight()) >= finger); // a finger's size
        }
        StartScreens.tap(search.findViewById(R.id.search_clear));
        assertEquals("", field.getText().toString());
        field.setText("Bo");
        View screen = search.getWindow().getDecorView();
        List<androidx.recyclerview.widget.RecyclerView> lists = new java.util.ArrayList<>();
        com.obvolio.radar.tv.StartScreens.collect(screen, androidx.recyclerview.widget.RecyclerView.class, lists);
        View results = lists.get(0);
        waitFor(() -> texts(results).contains("Bo"));
        assertFalse(texts(results).contains("Bob"));
        // Bo's row shows his real avatar, at an avatar's size, and a tap on it opens his chat.
        View bosRow = rowWith(results, "Bo", R.id.iv_avatar);
        ImageView avatar = bosRow.findViewById(R.id.iv_avatar);
        waitFor(() -> showsPicture(avatar));
        screen.requestLayout();
        StartScreens.tap(avatar);
        assertTrue(avatar.getHeight() + " px", avatar.getHeight() >= 40 * finger / 48 && avatar.getHeight() <= 56 * finger / 48);
        Intent chat = shadowOf(search).getNextStartedActivity();
        assertEquals(bo.uid, chat.getStringExtra("session_id"));
        results.requestLayout();
        StartScreens.tap(search.findViewById(R.id.search_back));
        assertTrue(search.isFinishing());
    }
}
