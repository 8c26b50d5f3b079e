package com.obvolio.radar.tv.chat;

import com.obvolio.radar.tv.friend.view.SystemMessageView;
import com.obvolio.radar.tv.presenter.BasePresenter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The friend requests one account sent to the current one, oldest first, and the answers to
 * them: initSubscriptions accepts them, ignoreRequest ignores them.
 */
public class IncomingRequestPresenter extends BasePresenter {
    private final String sessionId;
    private final SystemMessageView view;

    private final Observer<SystemMessage> messageObserver = new Observer<SystemMessage>() {
        @Override
        public void onEvent(SystemMessage message) {
            if (message.getType() == SystemMessageType.AddFriend && sessionId.equals(message.getFromAccount())) {
                loadMessages();
            }
        }
    };

    public IncomingRequestPresenter(String sessionId, SystemMessageView view) {
        this.sessionId = sessionId;
        this.view = view;
    }

    private List<SystemMessage> requests() {
        List<SystemMessage> requests = new ArrayList<>();
        List<SystemMessage> messages = NIMClient.getService(SystemMessageService.class)
                .querySystemMessageByTypeBlock(Collections.singletonList(SystemMessageType.AddFriend), 0, Integer.MAX_VALUE);
        for (SystemMessage message : messages) {
            AddFriendNotify notify = (AddFriendNotify) message.getAttachObject();
            if (sessionId.equals(message.getFromAccount()) && notify != null
                    && notify.getEvent() == AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST) {
                requests.add(0, message);
            }
        }
        return requests;
    }

    public void loadMessages() {
        List<SystemMessage> requests = requests();
        for (SystemMessage message : requests) {
            if (message.isUnread()) {
                NIMClient.getService(SystemMessageService.class).setSystemMessageRead(message.getMessageId());
            }
        }
        if (requests.isEmpty()) {
            view.showSystemMessageEmpty();
        } else {
            view.showSystemMessages(requests);
        }
    }

    public void observeMessages() {
        NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(messageObserver, true);
    }

    /** Accepts the requests: the two become friends and the requests are marked passed. */
    public void initSubscriptions() {
        NIMClient.getService(FriendService.class).ackAddFriendRequest(sessionId, true).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                setStatus(SystemMessageStatus.passed);
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }

    public void ignoreRequest() {
        setStatus(SystemMessageStatus.ignored);
    }

    private void setStatus(SystemMessageStatus status) {
        for (SystemMessage message : requests()) {
            message.setStatus(status);
            NIMClient.getService(SystemMessageService.class).setSystemMessageStatus(message.getMessageId(), status);
        }
        loadMessages();
    }

    @Override
    public void unsubscribeAll() {
        super.unsubscribeAll();
        NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(messageObserver, false);
    }
}
