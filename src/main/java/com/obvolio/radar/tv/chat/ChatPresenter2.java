/*
 * Runs the chat screen for one NIM session, either P2P or team, by keeping an ordered list of
 * wrapped messages and reporting every change in it to a ListDataView. onStart registers SDK
 * observers, hub subscriptions and listeners that insert, update or remove rows as events arrive,
 * and unsubscribeAll unregisters the same objects, so it must follow onStart. Initial and older
 * pages are reversed and put at the head of the list, incoming messages go in by time, and sent
 * messages are appended at once. anchorMessage and pendingMessage mark unread positions, and the
 * P2P blocked flag decides whether resends run.
 */
package com.obvolio.radar.tv.chat;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.LastStreamInfo;
import com.obvolio.radar.tv.bean.im.BlockCustomNotificationMessage;
import com.obvolio.radar.tv.bean.im.IMMessageWrap;
import com.obvolio.radar.tv.im.parser.LocalNotifyAttachment;
import com.obvolio.radar.tv.friend.view.ListDataView;
import com.obvolio.radar.tv.presenter.session.AccountManager;
import com.obvolio.radar.tv.presenter.session.im.TeamManager;
import com.obvolio.radar.tv.presenter.session.im.UserInfoCache;
import com.obvolio.radar.tv.presenter.nim.observer.TeamMemberChangeDispatcher;
import com.obvolio.radar.tv.presenter.nim.observer.TeamMemberChangeHub;
import com.obvolio.radar.tv.data.cache.NetworkManager;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.service.IMService;
import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;
import com.obvolio.radar.tv.service.bean.LocationInfo;
import com.obvolio.radar.tv.service.format.Navigator;
import com.obvolio.radar.tv.service.format.UserInfoViews;
import com.obvolio.radar.tv.service.parser2.FeaturedItemResponseParser;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.util.ImageUtil;
import com.obvolio.radar.tv.util.JsonUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.SubscriptionHub;
import com.obvolio.radar.tv.util.im.ActivityStateManager;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.obvolio.radar.tv.util.im.MessageTypes;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;
import com.obvolio.radar.tv.util.rx.RxHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MemberPushOption;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Uses addSubscription and unsubscribeAll from ChatPresenter. The Rx results here are handed to
 * the view through SchedulerTransformer before they change the list.
 */
public class ChatPresenter2 extends ChatPresenter {

    protected String sessionId;
    protected SessionTypeEnum sessionType;
    /**
     * Each entry wraps an IMMessage, or has a null imMessage when it is a divider row inserted by
     * scrollToFirstUnread or scrollToBottom. An index in this list is the position passed to every
     * view call, so each add or remove must be followed by the matching view notification.
     */
    protected volatile List<IMMessageWrap> messages;
    private ListDataView<IMMessageWrap> view;

    /**
     * Newest message of the first unseen incoming batch; getPendingIndex returns its index.
     */
    private IMMessage pendingMessage;
    /**
     * Set by prependHistory; getAnchorIndex returns its index.
     */
    private IMMessage anchorMessage;
    /**
     * The observers and listeners from here down to deleteChatSubscription are created in onStart
     * and passed back with false or removed in unsubscribeAll, so they must stay the same
     * instances.
     */
    private Observer<List<IMMessage>> messageObserver;
    private Observer<IMMessage> msgStatusObserver;
    private Observer<AttachmentProgress> attachmentObserver;
    private Observable<String> clearHistorySubscription;
    private IMService.RevokeListener messageChangeListener;

    private TeamMemberChangeDispatcher.OnMembersChangedListener memberChangeListener;
    private Observable<String> deleteChatSubscription;

    /**
     * The int session type is converted with SessionTypeEnum.typeOfValue. The message list starts
     * empty and is never replaced afterwards, only cleared or changed.
     */
    public ChatPresenter2(String sessionId, int sessionType, ListDataView<IMMessageWrap> view) {
        this.view = view;
        this.sessionId = sessionId;
        this.sessionType = SessionTypeEnum.typeOfValue(sessionType);
        messages = new ArrayList<>();
    }

    /**
     * Scans from the end, so it returns the last message in the batch that passes isIncoming. It
     * returns null when no entry passes, and sendReadReceipt relies on that.
     */
    private IMMessage findLastIncoming(List<IMMessage> messages) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (isIncoming(messages.get(i))) {
                return messages.get(i);
            }
        }
        return null;
    }

    /**
     * For P2P sessions the list is refreshed only if the peer's account is among the changed
     * accounts. Team sessions delegate to refreshByAccounts, and other session types are ignored.
     */
    private void onMembersChanged(List<String> list) {
        if (sessionType == SessionTypeEnum.P2P) {
            if (list.contains(sessionId)) {
                view.showRefreshList(messages);
            }
        } else if (sessionType == SessionTypeEnum.Team) {
            refreshByAccounts(list);
        }
    }

    /**
     * Wraps the batch with MessageWrapTransformer, which drops messages of other sessions, and
     * inserts the whole batch as one block at a position chosen by the time of its first message
     * only. Example: existing times [10, 20, 30] and a first new time of 25: the scan checks 30
     * (no), then 20 (yes), so the batch goes in at index 2, giving [10, 20, 25…, 30].
     */
    private void insertSorted(List<IMMessage> imMessageList) {
        addSubscription(
                Observable.from(imMessageList)
                        .compose(new MessageWrapTransformer())
                        .toList()
                        .compose(SchedulerTransformer.create())
                        .subscribe(new DefaultSubscriber<List<IMMessageWrap>>() {
                            @Override
                            public void onNext(List<IMMessageWrap> imMessageWraps) {
                                IMMessageWrap imMessageWrap = imMessageWraps.get(0);
                                // insert after the newest message that is not later than the first new one
                                int position = -1;
                                if (messages.size() > 0) {
                                    for (int i = messages.size() - 1; i >= 0; i--) {
                                        IMMessageWrap wrap = messages.get(i);
                                        // Divider rows have no imMessage and are skipped by this
                                        // scan, so they never decide the insert position.
                                        if (imMessageWrap != null && imMessageWrap.imMessage != null && wrap != null && wrap.imMessage != null && imMessageWrap.imMessage.getTime() >= wrap.imMessage.getTime()) {
                                            position = i + 1;
                                            break;
                                        }
                                    }
                                }
                                // An empty list, or a batch older than every listed message, goes
                                // in at the head.
                                if (position == -1) {
                                    position = 0;
                                }
                                messages.addAll(position, imMessageWraps);
                                view.showItemsInserted(messages, position, imMessageWraps.size());
                                boolean visible = view.isItemVisible(imMessageWraps.size());
                                // A count is shown only for chat-visible messages from others
                                // while the view reports them not visible. pendingMessage keeps
                                // the newest message of the first such batch until
                                // clearPendingMessage clears it.
                                if (imMessageWrap != null && imMessageWrap.imMessage != null && MessageTypes.isShownInChat(imMessageWrap.imMessage) && !imMessageWrap.imMessage.getFromAccount().equals(AccountManager.getAccount()) && !visible) {
                                    // The count shown is the size of the whole wrapped batch.
                                    view.showCount(imMessageWraps.size());
                                    if (pendingMessage == null)
                                        pendingMessage = imMessageWraps.get(imMessageWraps.size() - 1).imMessage;
                                }
                            }
                        }));

    }

    /**
     * This unread count becomes the page limit and the anchor offset in loadInitialMessages.
     */
    private int getSessionUnreadCount() {
        return ActivityStateManager.getInstance().getUnreadCount(sessionId, sessionType);
    }

    /**
     * Per-session flag for P2P chats. onStart reads it from preferences under the file
     * "sp_block_file_name" plus the current account, keyed by sessionId. It is then updated by
     * block notifications and by sendMessage results. While it is true, resendMessage does
     * nothing.
     */
    private boolean blocked = false;

    @Override
    public void onStart() {
        // Only P2P sessions read the stored flag, so a team session starts with false.
        if (sessionType == SessionTypeEnum.P2P) {
            blocked = PrefsUtil.getBoolean(App.getAppContext(), "sp_block_file_name" + AccountManager.getAccount(), sessionId, false);
        }
        // Only the session of the last message in the batch is checked. The whole batch then gets
        // a read receipt and goes to insertSorted, whose transformer filters out messages of other
        // sessions.
        messageObserver = new Observer<List<IMMessage>>() {
            @Override
            public void onEvent(List<IMMessage> list) {
                if (list.size() > 0) {
                    IMMessage message = list.get(list.size() - 1);
                    if (sessionId.equals(message.getSessionId())) {
                        sendReadReceipt(list);
                        insertSorted(list);
                    }
                }
            }
        };
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, true);

        // Finds the first row whose message has the same uuid, swaps in the updated IMMessage
        // object and refreshes only that row. Rows without a match are left alone.
        msgStatusObserver = new Observer<IMMessage>() {
            @Override
            public void onEvent(IMMessage message) {
                for (int i = 0; i < messages.size(); i++) {
                    IMMessage msg = messages.get(i).imMessage;
                    if (msg != null && message != null && msg.getUuid().equals(message.getUuid())) {
                        messages.get(i).imMessage = message;
                        view.showItemChanged(messages, i);
                        break;
                    }
                }
            }
        };

        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(msgStatusObserver, true);

        // Progress is a whole percent, transferred divided by total and truncated. Example: 512 of
        // 2048 bytes gives 0.25, so 25 is passed with the row index.
        attachmentObserver = new Observer<AttachmentProgress>() {
            @Override
            public void onEvent(AttachmentProgress progress) {
                final int pos = findIndexByUuid(progress.getUuid());
                if (pos >= 0 && pos < messages.size()) {
                    float value = (float) progress.getTransferred() / (float) progress.getTotal();
                    LogUtil.log("ChatPresent", "AttachmentProgress " + progress.getUuid() + " " + value);
                    view.showUploadProgress(messages.get(pos).imMessage.getUuid(), (int) (value * 100), pos);
                }
            }
        };
        NIMClient.getService(MsgServiceObserve.class).observeAttachmentProgress(attachmentObserver, true);

        // On this hub event the list is emptied and the empty list is passed to view.appendList.
        clearHistorySubscription = SubscriptionHub.getInstance().observe("clear_message_history");
        clearHistorySubscription.subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                messages.clear();
                view.appendList(messages);
            }
        });

        memberChangeListener = new TeamMemberChangeDispatcher.OnMembersChangedListener() {
            @Override
            public void onMembersChanged(List<String> list) {
                ChatPresenter2.this.onMembersChanged(list);
            }
        };

        TeamMemberChangeHub.addListener(memberChangeListener);
        // The payload is a session id. The view is closed only when it equals this presenter's
        // sessionId.
        deleteChatSubscription = SubscriptionHub.getInstance().observe("delete_chat");
        deleteChatSubscription.subscribe(new DefaultSubscriber<String>() {
            @Override
            public void onNext(String s) {
                if (s.equals(sessionId)) {
                    view.closeChat();
                }
            }
        });
        // The content is parsed as JSON and only "type" 1 is used: the content is deserialized as
        // BlockCustomNotificationMessage and its block value is copied into blocked. Unlike
        // sendMessage, this path does not write the value to preferences. Parse or deserialization
        // errors are swallowed, so a malformed notification leaves blocked unchanged.
        customNotificationObserver = new Observer<CustomNotification>() {
            @Override
            public void onEvent(CustomNotification customNotification) {
                String content = customNotification.getContent();
                try {
                    JSONObject jsonObject = new JSONObject(content);

                    int type = jsonObject.optInt("type");
                    if (type == 1) {
                        BlockCustomNotificationMessage msg = JsonUtil.fromJson(content, BlockCustomNotificationMessage.class);
                        blocked = msg.getData().isBlock();
                    }
                } catch (Exception e) {

                }
            }
        };

        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, true);
        // Handles revokes for this session and type only. It removes the first row whose uuid
        // matches the revoked message. If that message was the anchor, or else the pending
        // message, the marker is repointed to the tip message. Only one of the two markers moves,
        // and the index lookups find it only while a row for that tip is in the list.
        messageChangeListener = new IMService.RevokeListener() {
            @Override
            public void onMessageRevoked(IMMessage oldMessage, IMMessage tip) {

                if (oldMessage.getSessionType() != sessionType || !oldMessage.getSessionId().equals(sessionId)) {
                    return;
                } else {
                    int pos = -1;
                    int index = 0;
                    for (Iterator<IMMessageWrap> iterator = messages.iterator(); iterator.hasNext(); ) {
                        IMMessageWrap wrap = iterator.next();
                        if (wrap.imMessage != null && wrap.imMessage.getUuid().equals(oldMessage.getUuid())) {
                            iterator.remove();
                            if (anchorMessage != null && anchorMessage.isTheSame(oldMessage)) {
                                anchorMessage = tip;
                            } else if (pendingMessage != null && pendingMessage.isTheSame(oldMessage)) {
                                pendingMessage = tip;
                            }
                            pos = index;
                            break;
                        }
                        index++;
                    }

                    // The view is notified only when a row was actually removed.
                    if (pos >= 0) {
                        view.showItemRemoved(messages, pos);
                    }
                }
            }
        };
        IMService.updateRevokeListener(true, messageChangeListener);
    }

    /**
     * Sets this session as the chatting target and then immediately sets the target to none, so
     * the call always ends with no chatting target.
     */
    @Override
    public void resetChatting() {
        ImUtil.setChattingTarget(sessionId, sessionType);
        ImUtil.setChattingTarget(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    /**
     * Marks this session as the chatting target and cancels the system notification whose id is
     * sessionId.hashCode(). For team sessions it also looks up this session's recent contact. If
     * its extension has "mention" set to true, the flag is set to false and saved, and the contact
     * is posted as a one-element list on "event_recent_contact_update".
     */
    @Override
    public void resumeChatting() {
        ImUtil.setChattingTarget(sessionId, sessionType);
        NotificationManager nm = (NotificationManager) App.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(sessionId.hashCode());

        if (sessionType == SessionTypeEnum.Team) {
            NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallback<List<RecentContact>>() {
                @Override
                public void onSuccess(List<RecentContact> param) {
                    if (param != null) {
                        for (RecentContact recentContact : param) {
                            if (recentContact.getContactId().equals(sessionId)) {
                                Map<String, Object> map = recentContact.getExtension();
                                if (map != null && map.containsKey("mention") && (Boolean) map.get("mention")) {
                                    map.put("mention", false);
                                    recentContact.setExtension(map);
                                    NIMClient.getService(MsgService.class).updateRecent(recentContact);
                                    List<RecentContact> list = new ArrayList<>(1);
                                    list.add(recentContact);
                                    SubscriptionHub.getInstance().post("event_recent_contact_update", list);
                                }
                                // The loop stops at the first matching contact whether or not its
                                // mention flag was set.
                                break;
                            }
                        }
                    }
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

    /**
     * Inserts a divider row at the anchor's index, so the divider sits just above the anchor
     * message and the anchor moves down by one. Nothing happens when getAnchorIndex returns -1.
     */
    @Override
    public void scrollToFirstUnread() {
        int index = getAnchorIndex();
        if (index != -1) {
            IMMessageWrap wrap = new IMMessageWrap();
            wrap.wrapType = IMMessageWrap.UNREAD_MESSAGE_DIVIDE_LINE_TYPE;
            messages.add(index, wrap);
            view.showItemsInserted(messages, index, 1);
            view.smoothScrollToItem(index);
        }
    }

    /**
     * Matches with isTheSame rather than by uuid and skips divider rows. A null message, or one
     * not listed, gives -1.
     */
    public int indexOf(IMMessage message) {
        if (message != null)
            for (int i = 0; i < messages.size(); i++) {
                IMMessageWrap wrap = messages.get(i);
                if (wrap != null && wrap.imMessage != null && wrap.imMessage.isTheSame(message)) {
                    return i;
                }
            }
        return -1;
    }

    private Observer<CustomNotification> customNotificationObserver;

    /**
     * Only P2P sessions send receipts. One receipt is sent for the last incoming chat message
     * found by findLastIncoming, and none when there is no such message. isIncoming returns false
     * for null, so the empty result needs no separate check.
     */
    public void sendReadReceipt(List<IMMessage> imMessages) {
        if (sessionType == SessionTypeEnum.P2P && imMessages.size() > 0) {
            IMMessage message = findLastIncoming(imMessages);
            if (!isIncoming(message)) {
                return;
            }
            NIMClient.getService(MsgService.class).sendMessageReceipt(sessionId, message);
        }
    }

    /**
     * Tip and notification messages never count as incoming, even when their direction is In.
     */
    private boolean isIncoming(IMMessage message) {
        return message != null && message.getDirect() == MsgDirectionEnum.In && message.getMsgType() != MsgTypeEnum.tip && message.getMsgType() != MsgTypeEnum.notification;
    }


    /**
     * Once this is cleared, the next unseen batch in insertSorted sets a new pending message.
     */
    @Override
    public void clearPendingMessage() {
        pendingMessage = null;
    }

    /**
     * Reverses the fetched page, puts it at the head of the list and shows the loading row again
     * when at least 20 wraps came back, the page size loadOlderMessages requests. The transformer
     * can drop notification messages without attachments, so a full page may yield fewer wraps.
     * The view is given the index of the last inserted row.
     */
    protected void prependMessages(List<IMMessage> message) {
        addSubscription(wrapAndReverse(message)
                .compose(SchedulerTransformer.create())
                .subscribe(new DefaultSubscriber<List<IMMessageWrap>>() {
                    @Override
                    public void onNext(List<IMMessageWrap> imMessageList) {
                        messages.addAll(0, imMessageList);
                        view.showItemsInserted(messages, 0, imMessageList.size());
                        view.setLoadingVisible(imMessageList.size() >= 20);
                        view.showPosition(imMessageList.size() - 1);
                    }
                }));
    }


    /**
     * Returns -1 when no anchor was set or its message is no longer in the list.
     */
    @Override
    public int getAnchorIndex() {
        return indexOf(anchorMessage);
    }

    /**
     * Requests the unread count plus 20 messages, counting back from the newest. Example: 5 unread
     * messages gives a query for 25, and prependHistory then sets the anchor at the 5th listed
     * message counting from the newest. The list is cleared only when the query succeeds, so a
     * failure keeps whatever rows were shown.
     */
    @Override
    public void loadInitialMessages() {
        final int limit = getSessionUnreadCount();
        view.showTotal(limit);
        // An empty message with time Long.MAX_VALUE serves as the query anchor, so the query
        // starts from the newest stored message.
        IMMessage anchor = MessageBuilder.createEmptyMessage(sessionId, sessionType, Long.MAX_VALUE);
        NIMClient.getService(MsgService.class)
                .queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, limit + 20, false)
                .setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> param) {
                        messages.clear();
                        sendReadReceipt(param);
                        prependHistory(param, limit);
                    }

                    @Override
                    public void onFailed(int code) {
                        LogUtil.log("ChatPresent", "load message on fail " + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        LogUtil.log("ChatPresent", "load message on onException " + exception.getMessage());
                    }
                });
    }

    @Override
    public void loadOlderMessages() {
        IMMessage anchor;
        // Pages older than the first listed message. A list without messages starts from the newest message.
        anchor = null;
        for (IMMessageWrap wrap : messages) {
            if (wrap != null && wrap.imMessage != null) {
                anchor = wrap.imMessage;
                break;
            }
        }
        if (anchor == null) {
            anchor = MessageBuilder.createEmptyMessage(sessionId, sessionType, Long.MAX_VALUE);
        }
        // Requests 20 messages older than the anchor, which matches the threshold prependMessages
        // uses for the loading row.
        NIMClient.getService(MsgService.class)
                .queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, 20, false).setCallback(new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> param) {
                prependMessages(param);
            }

            @Override
            public void onFailed(int code) {
                LogUtil.log("ChatPresent", "load message on fail " + code);
            }

            @Override
            public void onException(Throwable exception) {
                LogUtil.log("ChatPresent", "load message on onException " + exception.getMessage());
            }
        });
    }

    /**
     * Loads the page that loadInitialMessages fetched. The anchor is set in doOnNext, before the list reaches
     * the view, so getAnchorIndex can find it as soon as onNext runs.
     */
    private void prependHistory(List<IMMessage> message, final int limit) {
        // The reversal in wrapAndReverse runs before this doOnNext, so scanning from the end
        // counts from the newest message. Example: limit 3 and the list [a, b, c, d, e], where b
        // is hidden: counting gives e=1, d=2, c=3, so c becomes the anchor. Only messages that
        // pass isShownInList are counted.
        addSubscription(wrapAndReverse(message)
                .doOnNext(new Action1<List<IMMessageWrap>>() {
                    @Override
                    public void call(List<IMMessageWrap> wrapList) {
                        // anchor at the limit-th listed message counted from the newest
                        int count = 0;
                        for (int i = wrapList.size() - 1; i >= 0; i--) {
                            IMMessageWrap wrap = wrapList.get(i);
                            if (wrap != null && wrap.imMessage != null && MessageTypes.isShownInList(wrap.imMessage)) {
                                count++;
                                // count is increased before the check, so a limit of 0 never
                                // matches. When the limit is 0, or fewer listed messages exist
                                // than the limit, anchorMessage keeps its previous value.
                                if (count == limit) {
                                    anchorMessage = wrap.imMessage;
                                    return;
                                }
                            }
                        }
                    }
                })
                .compose(SchedulerTransformer.create())
                .subscribe(new DefaultSubscriber<List<IMMessageWrap>>() {
                    @Override
                    public void onNext(List<IMMessageWrap> imMessageList) {
                        messages.addAll(0, imMessageList);
                        view.showItemsInserted(messages, 0, imMessageList.size());
                        // Here the loading row appears when more than 15 wraps were loaded, a
                        // different threshold from prependMessages.
                        view.setLoadingVisible(imMessageList.size() > 15);
                        // Scrolls to the last row, which is the newest message.
                        view.scrollToItem(messages.size() - 1);
                        // Subclasses get both the raw SDK list and the wrapped, reversed list once
                        // they are on screen.
                        onMessagesLoaded(message, imMessageList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                }));
    }

    /**
     * Empty by default; it is called at the end of prependHistory's onNext, after the rows are
     * inserted and scrolled.
     */
    protected void onMessagesLoaded(List<IMMessage> message, List<IMMessageWrap> imMessageList) {

    }

    /**
     * Returns -1 when there is no pending message or it has been removed from the list.
     */
    @Override
    public int getPendingIndex() {
        return indexOf(pendingMessage);
    }

    /**
     * The uid is parsed as an int, and a parse error is caught by the outer catch, but exceptions
     * thrown inside the HTTP callback are not. A successful response whose parsed info has
     * live_status 1 is shown as a featured item. Any other parsed info leads to
     * fetchLastStreamInfo. Request failures and a null parse result show nothing.
     */
    @Override
    public void openSharedLive(final String uid) {
        try {
            LogUtil.log("debug_log", "ChatPresent--> 消息推送 主播 uid = " + uid);
            NetworkManager.getHostInfoById(App.getAppContext(), Integer.parseInt(uid), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response != null && response.isSuccessful()) {
                        String result = response.body().string();
                        LogUtil.log("debug_log", "ChatPresent-->获取主播信息  返回结果 =" + result);
                        FeaturedItemInfo info = FeaturedItemResponseParser.parse(result);
                        if (info != null){
                            if (info.getLive_status() == 1) {
                                // The view call goes through SchedulerTransformer instead of being
                                // made directly from the HTTP callback.
                                Observable.just(info)
                                        .compose(SchedulerTransformer.create())
                                        .subscribe(new DefaultSubscriber<FeaturedItemInfo>() {
                                            @Override
                                            public void onNext(FeaturedItemInfo featuredItemInfo) {
                                view.showFeaturedItem(featuredItemInfo);
                                            }
                                        });
                            } else {
                                fetchLastStreamInfo(uid);
                            }
                        }
                    } else if (response != null) {
                        // Only unsuccessful responses are closed here, because successful ones
                        // were read with body().string().
                        response.close();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void scrollToBottom() {
        // Same marker insertion as scrollToFirstUnread, but at the pending message's index, then scrolls
        // there.
        int bottom = getPendingIndex();
        // Nothing is inserted when getPendingIndex returns -1.
        if (bottom != -1) {
            IMMessageWrap wrap = new IMMessageWrap();
            wrap.wrapType = IMMessageWrap.UNREAD_MESSAGE_DIVIDE_LINE_TYPE;
            messages.add(bottom, wrap);
            view.showItemsInserted(messages, bottom, 1);
            view.showPosition(bottom);
        }
    }

    /**
     * The row is removed only after the SDK confirms the revoke, and then the recalled message is
     * stored through ImUtil.saveRecallMessage. On failure or exception the list stays unchanged.
     */
    @Override
    public void recallMessage(final IMMessage message) {
        NIMClient.getService(MsgService.class)
                .revokeMessage(message)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        int index = indexOf(message);
                        if (index >= 0) {
                            messages.remove(index);
                            view.showItemRemoved(messages, index);
                        }
                        ImUtil.saveRecallMessage(message);
                    }

                    @Override
                    public void onFailed(int i) {

                    }

                    @Override
                    public void onException(Throwable throwable) {

                    }
                });
    }

    /**
     * ImageUtil.prepareImage runs inside the supplier under SchedulerTransformer, and the path it
     * returns is what gets sent.
     */
    @Override
    public void sendImage(final String path) {
        addSubscription(
                RxHelper.fromSupplier(new RxHelper.Supplier<String>() {
                    @Override
                    public String get() throws Exception {
                        return ImageUtil.prepareImage(path, App.getAppContext());
                    }
                })
                        .compose(SchedulerTransformer.create())
                        .subscribe(new DefaultSubscriber<String>() {
                            @Override
                            public void onNext(String s) {
                                sendImageFile(s);
                            }
                        })
        );
    }

    @Override
    public void sendTextMessage(String text) {
        final IMMessage message = MessageBuilder.createTextMessage(sessionId, sessionType, text);
        if (sessionType == SessionTypeEnum.Team) {
            Pattern pattern = Pattern.compile("()(@[\\S&&[^@#]]+?(?=\\s+?))");
            Matcher matcher = pattern.matcher(text);
            List<TeamMember> list = TeamManager.getInstance().getTeamMembers(sessionId);
            List<String> result = new ArrayList<>();
            TeamMember member = TeamManager.getInstance().getTeamMember(sessionId, AccountManager.getAccount());
            while (matcher.find()) {
                String group = matcher.group().replace("@", "").trim();
                // The mention-all string counts only when the sender is a Manager or Owner.
                // Otherwise it falls through and is matched against member display names like any
                // other name.
                if (App.getAppContext().getString(R.string.mention_all_member).equals(group)) {
                    if (member.getType() == TeamMemberType.Manager || member.getType() == TeamMemberType.Owner) {
                        result.add("kAllGroupMembersIdentifier");
                        continue;
                    }
                }

                for (TeamMember m : list) {
                    if (UserInfoCache.getInstance().getDisplayName(m.getAccount()).equals(group)) {
                        result.add(m.getAccount());
                        break;
                    }
                }

            }
            // Resolved accounts are stored under "mention" in the remote extension and used as the
            // force-push list. The push text is the sender's display name, a colon and the message
            // content. sendMessage keeps this map when it adds location fields.
            if (result.size() > 0) {
                Map<String, Object> map = new HashMap<>();
                map.put("mention", result);
                message.setRemoteExtension(map);
                LogUtil.log("ChatPresent", result.toString());
                MemberPushOption option = new MemberPushOption();
                option.setForcePush(true);
                option.setForcePushContent(UserInfoCache.getInstance().getDisplayName(AccountManager.getAccount()) + ":" + message.getContent());
                option.setForcePushList(result);

                message.setMemberPushOption(option);
            }

        }
        sendMessage(message, false);
    }


    /**
     * Appends at the end, so the inserted range starts at the old size. Example: a list of 10 rows
     * plus one new message gives an insert at index 10 with count 1, followed by a smooth scroll
     * to the last row.
     */
    protected void appendMessages(List<IMMessage> messageList) {
        addSubscription(
                Observable.from(messageList)
                        .compose(new MessageWrapTransformer())
                        .toList()
                        .compose(SchedulerTransformer.create())
                        .subscribe(new DefaultSubscriber<List<IMMessageWrap>>() {
                            @Override
                            public void onNext(List<IMMessageWrap> imMessageList) {
                                messages.addAll(imMessageList);
                                view.showItemsInserted(messages,
                                        messages.size() - imMessageList.size(),
                                        imMessageList.size());
                                view.smoothScrollToLast();
                            }
                        }));
    }

    /**
     * The last stream is shown only when the item is non-null with code 200. Errors reach the
     * empty onFail and show nothing.
     */
    private void fetchLastStreamInfo(final String uid) {
        addSubscription(ObvoLioApi.ApiClient.getService().getLastStreamData("getLastStreamData", uid)
                .compose(SchedulerTransformer.<LastStreamInfo>create())
                .subscribe(new ErrorHandlingSubscriber<LastStreamInfo>(view) {
                    @Override
                    public void onNext(LastStreamInfo item) {
                        if (item != null && item.getCode() == 200) {
                            view.showLastStream(uid, item);
                        }
                    }

                    @Override
                    protected void onFail(Throwable throwable, String errorMessage) {

                    }
                }));
    }

    /**
     * Builds an image message with fixed push text and enablePushNick set to false. A
     * CustomMessageConfig is created and attached when the message has none, so the flag always
     * applies.
     */
    private void sendImageFile(String path) {
        IMMessage message = MessageBuilder.createImageMessage(sessionId, sessionType, new File(path), "image");
        message.setPushContent("You've received a photo.");
        CustomMessageConfig config = message.getConfig();
        if (config == null) {
            config = new CustomMessageConfig();
            message.setConfig(config);
        }
        config.enablePushNick = false;
        sendMessage(message, false);
    }

    /**
     * The argument is compared against the mention-all string and against each member's display
     * name. A missing or empty member list makes every argument count as a target.
     */
    @Override
    public boolean isMentionTarget(String account) {
        List<TeamMember> list = TeamManager.getInstance().getTeamMembers(sessionId);
        if (list == null || list.size() == 0) return true;
        if (App.getAppContext().getString(R.string.mention_all_member).equals(account)) {
            return true;
        }

        for (TeamMember m : list) {
            if (UserInfoCache.getInstance().getDisplayName(m.getAccount()).equals(account)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the old copy so sendMessage appends it again at the end.
     */
    @Override
    public void resendMessage(final IMMessage message) {
        // While blocked, the old row is not removed and nothing is sent.
        if (blocked) return;
        int pos = findMessageIndex(message);
        if (pos >= 0) {
            messages.remove(pos);
            view.showItemRemoved(messages, pos);
        }
        sendMessage(message, true);
    }

    /**
     * Scans from the end by uuid equality, so it returns the last matching row. Divider rows are
     * skipped.
     */
    private int findMessageIndex(IMMessage message) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            IMMessage msg = messages.get(i).imMessage;
            if (msg != null && msg.getUuid().equals(message.getUuid())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Location is added only when App.userInfo exists, its LBS privacy value is 1 and the session
     * resolves to the hash or local team type. If user info is missing, it is requested, but this
     * send goes out without location. Any existing remote extension, such as the mention map, is
     * kept and extended. The SDK send runs asynchronously, while the message is appended to the
     * list right away.
     */
    public void sendMessage(IMMessage message, boolean resend) {
        List<IMMessage> msgList = new ArrayList<>(1);

        UserInfoBean userInfoBean = App.userInfo;
        if (userInfoBean == null) {
            Navigator.requestUserInfo(App.getAppContext());
        }
        if (userInfoBean != null && userInfoBean.getLbsPrivacy() == 1 &&
                (ImUtil.resolveTeamType(sessionId, sessionType.getValue()) == ImUtil.teamHash
                        || ImUtil.resolveTeamType(sessionId, sessionType.getValue()) == ImUtil.teamLocal)) {
            LocationInfo l = UserInfoViews.getLocationInfo(App.getAppContext());
            Map<String, Object> map = message.getRemoteExtension();
            if (map == null) {
                map = new HashMap<>();
            }
            if (l != null) {
                map.put("latitude", l.getLatitude());
                map.put("longitude", l.getLongitude());
            }
            message.setRemoteExtension(map);
        }


        NIMClient.getService(MsgService.class)
                .sendMessage(message, resend)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        // A successful P2P send clears blocked and stores false.
                        if (sessionType == SessionTypeEnum.P2P && blocked) {
                            blocked = false;
                            PrefsUtil.putBoolean(App.getAppContext(), "sp_block_file_name" + AccountManager.getAccount(), sessionId, false);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        // For code 7101, a local tip message that does not add to the unread count
                        // is saved to history. A P2P session is then marked blocked and the flag
                        // is stored.
                        if (code == 7101) {
                            CustomMessageConfig config = new CustomMessageConfig();
                            config.enableUnreadCount = false;
                            String tip = App.getAppContext().getString(R.string.block_hint);
                            IMMessage message = MessageBuilder.createCustomMessage(sessionId, sessionType, tip, new LocalNotifyAttachment(tip), config);
                            NIMClient.getService(MsgService.class).saveMessageToLocal(message, true);
                            if (sessionType == SessionTypeEnum.P2P && !blocked) {
                                blocked = true;
                                PrefsUtil.putBoolean(App.getAppContext(), "sp_block_file_name" + AccountManager.getAccount(), sessionId, true);
                            }
                        } else if (code != 408) {
                            if (sessionType == SessionTypeEnum.P2P && blocked) {
                                blocked = false;
                                PrefsUtil.putBoolean(App.getAppContext(), "sp_block_file_name" + AccountManager.getAccount(), sessionId, false);
                            }
                        }
                        LogUtil.log("ChatPresent", "send message on onFailed " + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        LogUtil.log("ChatPresent", "send message on onException " + exception.getMessage());
                    }
                });
        // The message is appended before the SDK answers, so it appears whatever the outcome. Its
        // later status changes reach the row through msgStatusObserver.
        msgList.add(message);
        appendMessages(msgList);
    }

    /**
     * Removes the row found by uuid, if any, and then deletes the message from the SDK's local
     * history even when no row matched.
     */
    @Override
    public void deleteLocalMessage(IMMessage message) {
        int pos = findMessageIndex(message);
        if (pos >= 0) {
            messages.remove(pos);
            view.showItemRemoved(messages, pos);
        }
        NIMClient.getService(MsgService.class).deleteChattingHistory(message);
    }

    /**
     * The sessionType parameter hides the field, so the field is read through ChatPresenter2.this.
     * A null forward message shows a toast and nothing is sent. A forward to this same session is
     * appended after success, without passing through MessageWrapTransformer.
     */
    @Override
    public void forwardMessage(IMMessage message, final String targetId, final SessionTypeEnum sessionType) {
        final IMMessage msg = MessageBuilder.createForwardMessage(message, targetId, sessionType);
        if (msg == null) {
            Toast.makeText(App.getAppContext(), "unsupport forward", Toast.LENGTH_SHORT).show();
        } else {
            NIMClient.getService(MsgService.class)
                    .sendMessage(msg, false)
                    .setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void param) {
                            if (targetId.equals(sessionId) && sessionType == ChatPresenter2.this.sessionType) {
                                IMMessageWrap wrap = new IMMessageWrap();
                                wrap.imMessage = msg;
                                messages.add(wrap);
                                view.showItemsInserted(messages, messages.size() - 1, 1);
                                view.smoothScrollToLast();
                            }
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

    /**
     * Each path is prepared in order and sent as its own image message as soon as its prepared
     * path is emitted.
     */
    @Override
    public void sendImages(ArrayList<String> paths) {
        addSubscription(
                Observable.from(paths)
                        .map(new Func1<String, String>() {
                            @Override
                            public String call(String s) {
                                return ImageUtil.prepareImage(s, App.getAppContext());
                            }
                        })
                        .compose(SchedulerTransformer.create())
                        .subscribe(new DefaultSubscriber<String>() {
                            @Override
                            public void onNext(String s) {
                                sendImageFile(s);
                            }
                        })
        );
    }

    /**
     * Triggers at most one full refresh, and only if some listed message was sent by one of the
     * given accounts. Divider rows are skipped.
     */
    private void refreshByAccounts(List<String> accounts) {
        if (messages != null && messages.size() > 0) {
            for (IMMessageWrap wrap : messages) {
                if (wrap.imMessage != null && accounts.contains(wrap.imMessage.getFromAccount())) {
                    view.showRefreshList(messages);
                    return;
                }
            }
        }
    }

    /**
     * Wraps and filters the messages, collects them into one list and reverses it in place, so the
     * Observable emits a single list.
     */
    protected final Observable<List<IMMessageWrap>> wrapAndReverse(List<IMMessage> messages) {
        return Observable.from(messages)
                .compose(new MessageWrapTransformer())
                .toList()
                .doOnNext(new Action1<List<IMMessageWrap>>() {
                    @Override
                    public void call(List<IMMessageWrap> imMessageList) {
                        Collections.reverse(imMessageList);
                    }
                });
    }

    /**
     * Compares with TextUtils.equals, so a null uuid does not throw. Returns the first matching
     * row or -1.
     */
    private int findIndexByUuid(String uuid) {
        for (int i = 0; i < messages.size(); i++) {
            IMMessageWrap wrap = messages.get(i);
            if (wrap.imMessage != null && TextUtils.equals(wrap.imMessage.getUuid(), uuid)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Calls super first and then undoes each registration made in onStart, using the same
     * observer, subscription and listener instances.
     */
    @Override
    public void unsubscribeAll() {
        super.unsubscribeAll();
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, false);
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(msgStatusObserver, false);
        NIMClient.getService(MsgServiceObserve.class).observeAttachmentProgress(attachmentObserver, false);
        SubscriptionHub.getInstance().unsubscribe("clear_message_history", clearHistorySubscription);
        SubscriptionHub.getInstance().unsubscribe("delete_chat", deleteChatSubscription);
        TeamMemberChangeHub.removeListener(memberChangeListener);

        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, false);
        IMService.updateRevokeListener(false, messageChangeListener);
    }

    /**
     * Keeps only messages whose sessionId matches this presenter's; the session type is not
     * compared. Notification messages pass only when they have an attachment, and every kept
     * message gets a new wrap.
     */
    protected class MessageWrapTransformer implements Observable.Transformer<IMMessage, IMMessageWrap> {
        @Override
        public Observable<IMMessageWrap> call(Observable<IMMessage> observable) {
            return observable
                    .filter(new Func1<IMMessage, Boolean>() {
                        @Override
                        public Boolean call(IMMessage message) {
                            if (message != null && sessionId.equals(message.getSessionId())) {
                                if (message.getMsgType() == MsgTypeEnum.notification) {
                                    return message.getAttachment() != null;
                                }
                                return true;
                            }
                            return false;
                        }
                    })
                    .map(new Func1<IMMessage, IMMessageWrap>() {
                        @Override
                        public IMMessageWrap call(IMMessage imMessage) {
                            IMMessageWrap wrap = new IMMessageWrap();
                            wrap.imMessage = imMessage;
                            return wrap;
                        }
                    });
        }
    }
}
