package com.obvolio.radar.tv.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvolio.radar.tv.friend.view.SystemMessageView;
import com.obvolio.radar.tv.presenter.session.AccountManager;
import com.obvolio.radar.tv.presenter.session.im.ContactManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Friend requests: accepting makes the two friends, ignoring does not. */
@RunWith(RobolectricTestRunner.class)
public class IncomingRequestPresenterTest {

    private static void login(String account) {
        NIMClient.getService(AuthService.class).logout();
        AccountManager.setAccount(account);
        NIMClient.getService(AuthService.class).login(new LoginInfo(account, "token-" + account));
    }

    private static class RequestsView implements SystemMessageView {
        final List<SystemMessage> shown = new ArrayList<>();
        boolean empty;

        @Override
        public void showSystemMessages(List<SystemMessage> messages) {
            shown.clear();
            shown.addAll(messages);
            empty = false;
        }

        @Override
        public void showSystemMessageEmpty() {
            shown.clear();
            empty = true;
        }

        @Override
        public void onAuthError() {
        }
    }

    @Test
    public void acceptingARequestMakesFriendsAndIgnoringDoesNot() {
        login("fa");
        NIMClient.getService(FriendService.class).addFriend(new AddFriendData("fb", VerifyType.VERIFY_REQUEST, "hi"));
        login("fc");
        NIMClient.getService(FriendService.class).addFriend(new AddFriendData("fb", VerifyType.VERIFY_REQUEST, "hello"));
        login("fb");

        RequestsView fromA = new RequestsView();
        IncomingRequestPresenter accept = new IncomingRequestPresenter("fa", fromA);
        accept.observeMessages();
        accept.loadMessages();
        assertEquals(1, fromA.shown.size());
        accept.initSubscriptions();
        assertTrue(ContactManager.getInstance().isFriend("fa"));
        assertEquals(SystemMessageStatus.passed, fromA.shown.get(0).getStatus());
        accept.unsubscribeAll();

        RequestsView fromC = new RequestsView();
        IncomingRequestPresenter ignore = new IncomingRequestPresenter("fc", fromC);
        ignore.loadMessages();
        ignore.ignoreRequest();
        assertFalse(ContactManager.getInstance().isFriend("fc"));
        assertEquals(SystemMessageStatus.ignored, fromC.shown.get(0).getStatus());
    }
}
