package com.obvolio.radar.tv.ui.activity.im;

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
import org.robolectric.Robolectric;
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
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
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
    public void theChatShowsTheFriendsMessagesAndSendsTextToTheOtherSide() throws Exception {
        ChatActivity chat = openChatWithFriend("hi there");
        View screen = chat.getWindow().getDecorView();
        waitFor(() -> texts(screen).contains("hi there"));
        assertTrue(texts(screen).contains("hi there"));

        ((EditText) screen.findViewById(R.id.et_content)).setText("hello Bo");
        tap(screen.findViewById(R.id.tv_send));
        waitFor(() -> texts(screen).contains("hello Bo"));
        assertTrue(texts(screen).contains("hello Bo"));
        assertTrue(received(bo).contains("hello Bo"));
    }
}
