/*
 * Presents incoming friend requests. It reads stored add-friend system messages, groups
 * verification requests by sender, and lets the view remove, ignore or accept those groups.
 * initSubscriptions registers observers for new system messages and unread-count changes, each of
 * which reloads the list. unsubscribeAll unregisters the same two observers, so messageObserver is
 * null there unless initSubscriptions ran first. friendMessages is the list shared with the view:
 * loadFriendRequests replaces its contents and removeWrap edits it by position.
 */
package com.obvolio.radar.tv.chat;

import com.obvolio.radar.tv.bean.FriendMessageWrap;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.friend.view.FriendMessageView;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.obvolio.radar.tv.util.im.SessionIds;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;
import com.obvolio.radar.tv.util.rx.RxHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.ArrayList;
import java.util.List;

public class FriendRequestPresenter extends BasePresenter {

    private FriendMessageView view;
    private List<FriendMessageWrap> friendMessages;
    /**
     * Created in initSubscriptions, not at construction, so it stays null until that call.
     */
    Observer<SystemMessage> messageObserver;
    /**
     * Any change in the unread system-message count triggers a full reload, whatever the new count
     * is.
     */
    private Observer<Integer> unreadObserver = new Observer<Integer>() {
        @Override
        public void onEvent(Integer unreadCount) {
            loadFriendRequests();

        }
    };

    /**
     * Filter for the paged query; it holds only AddFriend.
     */
    List<SystemMessageType> messageTypes;

    public FriendRequestPresenter(FriendMessageView view) {
        this.view = view;

        messageTypes = new ArrayList<>();
        messageTypes.add(SystemMessageType.AddFriend);
        friendMessages = new ArrayList<>();
    }


    /**
     * Rebuilds friendMessages from scratch on each call. The supplier builds a fresh list whose
     * entries are copied into the field on delivery, so the view receives the same list instance
     * that removeWrap later edits by position.
     */
    public void loadFriendRequests() {
        addSubscription(RxHelper.fromSupplier(new RxHelper.Supplier<List<FriendMessageWrap>>() {
            @Override
            public List<FriendMessageWrap> get() throws Exception {
                List<FriendMessageWrap> wraps = new ArrayList<>();
                // Example: 45 stored messages are read as pages of 20, 20 and 5; the page of 5 is
                // short, so the loop stops with offset at 45. Exactly 40 messages need a third,
                // empty query before the loop stops.
                int pageSize = 20;
                int offset = 0;
                boolean finished = false;
                // page through the friend system messages until a short page comes back
                do {
                    List<SystemMessage> messages = NIMClient.getService(SystemMessageService.class)
                            .querySystemMessageByTypeBlock(messageTypes, offset, pageSize);
                    offset += messages.size();
                    finished = messages.size() < pageSize;
                    // group the friend requests by sender account

                    for (SystemMessage systemMessage : messages) {
                        // A null attachment takes the else branch, as does any event other than a
                        // received verification request.
                        AddFriendNotify addFriendNotify = (AddFriendNotify) systemMessage.getAttachObject();
                        if (addFriendNotify != null && addFriendNotify.getEvent() ==
                                AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST) {

                            boolean found = false;
                            // Linear scan over the groups built so far, so senders keep the order
                            // of their first request in the query results.
                            for (FriendMessageWrap wrap : wraps) {
                                if (wrap.account.equals(systemMessage.getFromAccount())) {
                                    wrap.systemMessages.add(systemMessage);
                                    if (systemMessage.isUnread()) {
                                        wrap.unreadCount++;
                                    }
                                    found = true;
                                    break;
                                }
                            }

                            if (!found) {
                                FriendMessageWrap wrap = new FriendMessageWrap(systemMessage.getFromAccount());
                                wrap.systemMessages.add(systemMessage);
                                if (systemMessage.isUnread()) {
                                    wrap.unreadCount++;
                                }
                                wraps.add(wrap);
                            }

                        } else {
                            // Messages that will not appear in the list are still marked read when
                            // they are unread.
                            if (systemMessage.isUnread()) {
                                NIMClient.getService(SystemMessageService.class).setSystemMessageRead(systemMessage.getMessageId());
                            }
                        }
                    }
                } while (!finished);

                return wraps;
            }
        })
                .compose(SchedulerTransformer.create())
                .subscribe(new DefaultSubscriber<List<FriendMessageWrap>>() {
                    @Override
                    public void onNext(List<FriendMessageWrap> friendMessageWraps) {
                        friendMessages.clear();
                        friendMessages.addAll(friendMessageWraps);
                        view.showFriendMessageList(friendMessages);
                    }
                }));
    }


    /**
     * Points the chatting target at the friend-request session and then clears it to no account,
     * so the final state is no active chat.
     */
    public void resetChatting() {
        ImUtil.setChattingTarget(SessionIds.friendRequestSessionId(), SessionTypeEnum.P2P);
        ImUtil.setChattingTarget(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    /**
     * Marks the friend-request session as the current chatting target; resetChatting clears it
     * again.
     */
    public void resumeChatting() {
        ImUtil.setChattingTarget(SessionIds.friendRequestSessionId(), SessionTypeEnum.P2P);
    }

    @Override
    public void unsubscribeAll() {
        super.unsubscribeAll();

        // Passing false unregisters the two observers that initSubscriptions registered with true.
        NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(messageObserver,
                false);

        NIMClient.getService(SystemMessageObserver.class)
                .observeUnreadCountChange(unreadObserver, false);
    }

    public void initSubscriptions() {
        // A new observer is created on each call; only AddFriend messages trigger a reload.
        messageObserver = new Observer<SystemMessage>() {
            @Override
            public void onEvent(SystemMessage systemMessage) {
                if (systemMessage.getType() == SystemMessageType.AddFriend) {
                    loadFriendRequests();
                }

            }
        };

        NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(messageObserver,
                true);

        NIMClient.getService(SystemMessageObserver.class)
                .observeUnreadCountChange(unreadObserver, true);
    }

    /**
     * position must index this same wrap in friendMessages, because the row is removed by index,
     * not by identity. Each message in the group is marked read if needed and then deleted through
     * SystemMessageService before the row is dropped.
     */
    public void removeWrap(FriendMessageWrap wrap, int position) {
        for (SystemMessage message : wrap.systemMessages) {
            if (message.isUnread()) {
                NIMClient.getService(SystemMessageService.class)
                        .setSystemMessageRead(message.getMessageId());
            }

            NIMClient.getService(SystemMessageService.class)
                    .deleteSystemMessage(message.getMessageId());
        }

        friendMessages.remove(position);
        view.showFriendMessageRemoved(friendMessages, position);
    }

    /**
     * For each sender, every message still in init status is set to ignored, both on the in-memory
     * object and through SystemMessageService, and the sender is then added to the blacklist.
     * Messages already passed or ignored keep their status. showFriendMessageDone runs right away,
     * before any blacklist call reports back.
     */
    public void ignoreRequests(List<FriendMessageWrap> wrapsToIgnore) {

        for (int i = 0; i < wrapsToIgnore.size(); i++) {
            FriendMessageWrap wrap = wrapsToIgnore.get(i);
            for (int j = 0; j < wrap.systemMessages.size(); j++) {
                SystemMessage message = wrap.systemMessages.get(j);
                if (message.getStatus() == SystemMessageStatus.init) {
                    message.setStatus(SystemMessageStatus.ignored);

                    NIMClient.getService(SystemMessageService.class).setSystemMessageStatus(
                            message.getMessageId(), SystemMessageStatus.ignored);
                }
            }

            addToBlackList(wrap.account);
        }

        view.showFriendMessageDone();
    }

    /**
     * The result is not reported: all three callbacks are empty.
     */
    private void addToBlackList(String accid) {
        NIMClient.getService(FriendService.class).addToBlackList(accid)
                .setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {

            }

            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }

    /**
     * Sends an acceptance for each sender, and each group's messages are set to passed only when
     * that sender's acceptance succeeds. The view is told the list is empty when the callback
     * belonging to the last index of wrapsToAccept succeeds. A failure changes no status and calls
     * nothing on the view.
     */
    public void acceptRequests(List<FriendMessageWrap> wrapsToAccept) {
        for (int i = 0; i < wrapsToAccept.size(); i++) {
            final FriendMessageWrap wrap = wrapsToAccept.get(i);
            // Copy of the loop index for use in the callback, which needs an effectively final
            // value.
            final int finalI = i;
            NIMClient.getService(FriendService.class)
                    .ackAddFriendRequest(wrap.account, true)
                    .setCallback(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void param) {
                    // set message status to passed

                    for (int i = 0; i < wrap.systemMessages.size(); i++) {
                        SystemMessage message = wrap.systemMessages.get(i);
                        message.setStatus(SystemMessageStatus.passed);

                        NIMClient.getService(SystemMessageService.class).setSystemMessageStatus(
                                message.getMessageId(), SystemMessageStatus.passed);
                    }

                    if (finalI == wrapsToAccept.size() - 1) {
                        view.showFriendMessageEmpty();
                    }
                }

                @Override
                public void onFailed(int code) {

                }

                @Override
                public void onException(Throwable exception) {

                }
            });

            // Runs right after the acceptance is sent, without waiting for its callback.
            removeFromBlackList(wrap.account);
        }
    }

    private void removeFromBlackList(String account) {
        // removeFromBlackList is called only when the account is currently blacklisted; its result
        // is ignored.
        if (NIMClient.getService(FriendService.class).isInBlackList(account)) {
            NIMClient.getService(FriendService.class)
                    .removeFromBlackList(account)
                    .setCallback(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void param) {

                }

                @Override
                public void onFailed(int code) {

                }

                @Override
                public void onException(Throwable exception) {

                }
            });
        }
    }
}
