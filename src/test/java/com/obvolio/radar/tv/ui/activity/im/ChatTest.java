package com.obvolio.radar.tv.ui.activity.im;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.stub.server.Store;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** One-to-one chat, opened from the messages tab. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends ImSignedIn {

    private Store.User bo;

    /** A friend's chat, opened by tapping its row on the messages tab. */
    private ChatActivity openChatWithFriend(String lastMessage) throws Exception {
        bo = user("Bo");
        as(bo, () -> {
            NIMClient.getService(FriendService.class).addFriend(new AddFriendData(me.uid, VerifyType.DIRECT_ADD, ""));
            sendText(me.uid, lastMessage);
        });
        MainActivity main = open(MainActivity.class, null);
        View tab = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_left).getView();
        waitFor(() -> texts(tab).contains(lastMessage));
        tap(tab, lastMessage);
        return next(main);
    }

    private List<String> received(Store.User who) {
        List<String> texts = new ArrayList<>();
        as(who, () -> {
            for (IMMessage message : NimCloud.mine().messages) {
                texts.add(message.getContent());
            }
        });
        return texts;
    }

    @Test
    public void theChatShowsTheFriendsMessagesSendsTextToTheOtherSideRecallsAndDeletes() throws Exception {
        ChatActivity chat = openChatWithFriend("hi there");
        View screen = chat.getWindow().getDecorView();
        waitFor(() -> texts(screen).contains("hi there"));
        assertTrue(texts(screen).contains("hi there"));

        ((EditText) screen.findViewById(R.id.et_content)).setText("hello Bo");
        tap(screen.findViewById(R.id.tv_send));
        waitFor(() -> texts(screen).contains("hello Bo"));
        assertTrue(texts(screen).contains("hello Bo"));
        assertTrue(received(bo).contains("hello Bo"));

        longTap(screen, "hello Bo");
        confirm("Recall");
        waitFor(() -> !received(bo).contains("hello Bo"));
        assertFalse(received(bo).contains("hello Bo"));
        longTap(screen, "hi there");
        confirm(chat.getString(R.string.delete));
        waitFor(() -> !texts(screen).contains("hi there"));
        assertFalse(texts(screen).contains("hi there"));
    }

    @Test
    public void theChatSettingsMuteClearAndBlockTheFriend() throws Exception {
        ChatActivity chat = openChatWithFriend("hey");
        tap(chat.findViewById(R.id.navigation).findViewById(R.id.navigation_right_iv));
        P2PChatSettingActivity settings = next(chat);
        FriendService friends = NIMClient.getService(FriendService.class);
        assertTrue(friends.isNeedMessageNotify(bo.uid));
        tap(settings.findViewById(R.id.ll_notification).findViewById(R.id.sb));
        assertFalse(friends.isNeedMessageNotify(bo.uid));
        tap(settings.findViewById(R.id.ll_notification).findViewById(R.id.sb));
        assertTrue(friends.isNeedMessageNotify(bo.uid));

        tap(settings.findViewById(R.id.ll_clear_chat));
        confirm(settings.getString(R.string.ok));
        assertTrue(NimCloud.mine().messages.isEmpty());

        tap(settings.findViewById(R.id.vg_block).findViewById(R.id.sb));
        waitFor(() -> server.store().table("specialUsers").get(me.uid + ":black:" + bo.uid) != null);
        assertNotNull(server.store().table("specialUsers").get(me.uid + ":black:" + bo.uid));
    }
}
