/*
 * Drives one chat screen on top of ChatPresenter2 and adds the rules a single conversation needs.
 * Two flags gate outgoing messages: isBanned, from a cached or server ban check, and pushEnabled,
 * from friendship or a per-user server switch. Callers refresh both with refreshSendFlags before
 * sending. sendMessage either stores the message locally as failed with a notice, or sets push on
 * it and passes it to the parent. onStart registers a ContactManager listener that unsubscribeAll
 * removes again. Loaded P2P history with a non-friend gets a stored "unfriend" tip placed ahead of
 * the queried messages.
 */
package com.obvolio.radar.tv.chat;

import android.text.TextUtils;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.RelationResponse;
import com.obvolio.radar.tv.bean.UserInfoResponse;
import com.obvolio.radar.tv.bean.im.CheckIMForbidResponse;
import com.obvolio.radar.tv.bean.im.IMMessageWrap;
import com.obvolio.radar.tv.bean.im.SwitchOperationResponse;
import com.obvolio.radar.tv.friend.view.UserInfoView;
import com.obvolio.radar.tv.im.parser.LocalNotifyAttachment;
import com.obvolio.radar.tv.im.parser.UidNotifyAttachment;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.SuccessCheckTransformer;
import com.obvolio.radar.tv.api.network.NetworkUtils;
import com.obvolio.radar.tv.presenter.session.im.ContactManager;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.ReportUtil;
import com.obvolio.radar.tv.util.im.MessageTypes;
import com.obvolio.radar.tv.util.im.Relationship;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;

public class ChatSessionPresenter extends ChatPresenter2 {

    /**
     * Set by checkIMForbid and cleared by sendMessage while logged in. When true, sends are kept
     * local and resendMessage does nothing.
     */
    private boolean isBanned = false;

    /**
     * Copied into each outgoing message's enablePush in sendMessage. It stays false until
     * updateBlindMessageFlag sets it.
     */
    private boolean pushEnabled = false;

    /**
     * Created in onStart and unregistered in unsubscribeAll, so those two calls must come in that
     * order.
     */
    private ContactManager.ContactListener blockListener;

    private UserInfoView userInfoView;

    public ChatSessionPresenter(String sessionId, int sessionType, UserInfoView view) {
        super(sessionId, sessionType, view);
        this.userInfoView = view;
    }

    /**
     * Team sessions always push, and P2P sessions with a friend push. For a P2P non-friend the
     * server switch decides: a data value of "0" turns push on, and any other value turns it off.
     * Until that async reply arrives, the previous value stays in place. Other session types leave
     * the flag unchanged.
     */
    private void updateBlindMessageFlag() {
        if (sessionType == SessionTypeEnum.Team) {
            pushEnabled = true;
        } else if (sessionType == SessionTypeEnum.P2P) {
            if (ContactManager.getInstance().isFriend(sessionId)) {
                pushEnabled = true;
            } else {
                Subscription subscription = ObvoLioApi.ApiClient.getService().getSwitchOperation("getSwitchOperation", sessionId, "me_blindmessage_notification")
                        .compose(SuccessCheckTransformer.<SwitchOperationResponse>create())
                        .compose(SchedulerTransformer.<SwitchOperationResponse>create())
                        .subscribe(new ErrorHandlingSubscriber<SwitchOperationResponse>(userInfoView) {
                            @Override
                            public void onNext(SwitchOperationResponse response) {
                                pushEnabled = "0".equals(response.getData());
                            }

                            // A failed lookup is ignored, so pushEnabled keeps whatever value it
                            // had.
                            @Override
                            protected void onFail(Throwable e, String error) {

                            }
                        });
                addSubscription(subscription);
            }
        }
    }

    /**
     * Only P2P sessions have a relation to show; other types do nothing.
     */
    private void refreshRelation() {
        if (sessionType == SessionTypeEnum.P2P) {
            Subscription subscription = Relationship.fetchRelation(sessionId)
                    .compose(SuccessCheckTransformer.<RelationResponse>create())
                    .compose(SchedulerTransformer.<RelationResponse>create())
                    .subscribe(new ErrorHandlingSubscriber<RelationResponse>(userInfoView) {
                        @Override
                        public void onNext(RelationResponse response) {
                            // The success check is repeated on the response even though
                            // SuccessCheckTransformer is already composed above.
                            if (response.isSuccessful()) {
                                userInfoView.showRelation(response.getData().getRelation());
                            }
                        }

                        @Override
                        protected void onFail(Throwable e, String error) {

                        }
                    });
            addSubscription(subscription);
        }
    }

    /**
     * The ban state is only looked up while not logged in. While logged in, sendMessage clears it
     * instead.
     */
    private void checkIMForbid() {
        // First the cached pref value is shown, so the banner appears at once even offline. A
        // server check then replaces both the cached value and the view when the network is up.
        if (NIMClient.getStatus() != StatusCode.LOGINED) {
            isBanned = PrefsUtil.getBoolean(App.getAppContext(), "im_forbid", "is_forbid", false);
            userInfoView.showBanned(isBanned);
            if (NetworkUtils.isNetworkAvailable(App.getAppContext())) {
                addSubscription(
                        ObvoLioApi.ApiClient.getService().checkIMForbid("checkIfForbidIM")
                                .compose(SuccessCheckTransformer.<CheckIMForbidResponse>create())
                                .compose(SchedulerTransformer.<CheckIMForbidResponse>create())
                                .subscribe(new ErrorHandlingSubscriber<CheckIMForbidResponse>(userInfoView) {
                                    @Override
                                    public void onNext(CheckIMForbidResponse checkIMForbidResponse) {
                                        if (checkIMForbidResponse.isSuccessful()) {
                                            isBanned = checkIMForbidResponse.getData().isForbid();
                                            userInfoView.showBanned(isBanned);
                                            PrefsUtil.putBoolean(App.getAppContext(), "im_forbid", "is_forbid", isBanned);
                                        }
                                    }

                                    @Override
                                    protected void onFail(Throwable e, String error) {

                                    }
                                }));
            }
        }
    }

    /**
     * Reads the stored IM credentials and returns null unless both account and token are
     * non-empty. A missing or empty value for either yields null.
     */
    private LoginInfo getLoginInfo() {
        String account = PrefsUtil.getString(App.getAppContext(), "im_account");
        String token = PrefsUtil.getString(App.getAppContext(), "im_token");
        if (!(TextUtils.isEmpty(account) || TextUtils.isEmpty(token))) {
            return new LoginInfo(account, token);
        } else {
            return null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Recomputes the relation when the peer of this P2P session is added as a friend;
        // deletions are ignored.
        blockListener = new ContactManager.ContactListener() {
            @Override
            public void onFriendsAdded(List<String> accounts) {
                if (sessionType == SessionTypeEnum.P2P) {
                    if (accounts.contains(sessionId)) {
                        refreshRelation();
                    }
                }
            }

            @Override
            public void onFriendsDeleted(List<String> accounts) {

            }
        };
        // The true flag registers the listener, and unsubscribeAll passes false with the same
        // instance.
        ContactManager.getInstance().registerListener(blockListener, true);
        // Loads the relation once on start, before any friend event arrives.
        refreshRelation();
    }

    /**
     * Refreshes the two flags that sendMessage depends on: the ban state and the push setting.
     */
    public void refreshSendFlags() {
        // Both calls are async, so the flags may still hold old values if sendMessage runs right
        // after this returns.
        checkIMForbid();

        updateBlindMessageFlag();
    }

    public void refreshUserInfo() {
        // This request has no SuccessCheckTransformer, so the isSuccessful check below is the only
        // filter.
        Subscription subscription = ObvoLioApi.ApiClient.getService().getUserInfo("getUserInfo", sessionId, 0)
                .compose(SchedulerTransformer.<UserInfoResponse>create())
                .subscribe(new DefaultSubscriber<UserInfoResponse>() {
                    @Override
                    public void onNext(UserInfoResponse response) {
                        if (response.isSuccessful()) {
                            userInfoView.showUserInfo(response.getData());
                        }
                    }
                });
        addSubscription(subscription);
    }

    @Override
    public void resendMessage(IMMessage message) {
        // Unlike sendMessage, this path never clears isBanned from login status, so a stale true
        // blocks resends until the next send.
        if (isBanned) {
            return;
        }
        super.resendMessage(message);
    }

    @Override
    protected void onMessagesLoaded(List<IMMessage> newMessages, List<IMMessageWrap> messagesWrapResult) {
        super.onMessagesLoaded(newMessages, messagesWrapResult);

        // Runs after the parent has handled the batch, so insertAtHead places the tip in front of
        // the already loaded list.
        refreshByAccounts(newMessages);
    }

    // In a P2P session with a non-friend, stores an "unfriend" tip unless one is already among the latest messages.
    private void refreshByAccounts(List<IMMessage> newMessages) {
        if (sessionType == SessionTypeEnum.P2P) {
            if (!ContactManager.getInstance().isFriend(sessionId)) {
                // The anchor has time 0, and QUERY_NEW queries forward from it, returning up to
                // ten messages.
                IMMessage anchor = MessageBuilder.createEmptyMessage(sessionId, sessionType, 0);
                NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_NEW, 10, true)
                        .setCallback(new RequestCallback<List<IMMessage>>() {
                            @Override
                            public void onSuccess(List<IMMessage> imMessages) {
                                String locationUnfriendText = App.getAppContext().getString(R.string.unfriend_tip);
                                // The tip is built the same way on every success, but it is only
                                // saved when no existing tip matches.
                                CustomMessageConfig config = new CustomMessageConfig();
                                config.enableUnreadCount = false;
                                List<String> accounts = new ArrayList<>();
                                accounts.add(sessionId);
                                IMMessage locationUnfriend = MessageBuilder.createCustomMessage(sessionId, sessionType, locationUnfriendText,
                                        new UidNotifyAttachment(locationUnfriendText, accounts), config);

                                // For an empty history the tip gets the current time and is always
                                // shown.
                                if (imMessages == null || imMessages.size() == 0) {
                                    NIMClient.getService(MsgService.class).saveMessageToLocalEx(locationUnfriend, false, System.currentTimeMillis());
                                    insertAtHead(locationUnfriend);
                                } else {
                                    boolean shouldInsert = true;
                                    for (IMMessage imMessage : imMessages) {
                                        // Type 9 messages are cast to UidNotifyAttachment. A
                                        // content containing the tip text counts as already
                                        // present and stops the insert.
                                        if (MessageTypes.getMessageType(imMessage) == 9) {
                                            UidNotifyAttachment attachment = (UidNotifyAttachment) imMessage.getAttachment();
                                            if (attachment.getContent().contains(locationUnfriendText)) {
                                                shouldInsert = false;
                                                break;
                                            }
                                        }
                                    }
                                    if (shouldInsert) {
                                        // The tip's time is one millisecond before the first
                                        // returned message, so it sorts ahead of it. For example,
                                        // a first message at 1000 gives the tip 999.
                                        NIMClient.getService(MsgService.class).saveMessageToLocalEx(locationUnfriend, false, imMessages.get(0).getTime() - 1);
                                        // With 20 or more loaded messages the tip is only stored,
                                        // not shown, and it appears once the history is reloaded.
                                        if (newMessages.size() < 20) {
                                            insertAtHead(locationUnfriend);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailed(int i) {

                            }

                            @Override
                            public void onException(Throwable throwable) {

                            }
                        });
            }
        }
    }

    @Override
    public void sendMessage(IMMessage message, boolean isResending) {
        // Being logged in overrides any cached ban, so a stale true from prefs cannot block
        // sending.
        if (NIMClient.getStatus() == StatusCode.LOGINED) {
            isBanned = false;
        }
        if (isBanned) {
            // Banned users only get the message stored locally as failed, followed by a local notice.
            CustomMessageConfig config = new CustomMessageConfig();
            config.enableUnreadCount = false;
            message.setStatus(MsgStatusEnum.fail);
            message.setConfig(config);
            // The failed message and the notice share one config with enableUnreadCount off, so
            // neither raises the unread count.
            NIMClient.getService(MsgService.class).saveMessageToLocalEx(message, false, System.currentTimeMillis());
            List<IMMessage> newMessages = new ArrayList<>(2);

            IMMessage locationUnfriend = MessageBuilder.createCustomMessage(sessionId, sessionType,
                    "You have been banned from using the chat feature. If you have any questions, please contact support@chatapp.example.",
                    new LocalNotifyAttachment("You have been banned from using the chat feature. If you have any questions, please contact support@chatapp.example."),
                    config);
            NIMClient.getService(MsgService.class).saveMessageToLocalEx(locationUnfriend, false, System.currentTimeMillis());
            newMessages.add(message);
            newMessages.add(locationUnfriend);

            // Both local messages go to the parent's wrapAndReverse, in the order: message, then
            // notice.
            wrapAndReverse(newMessages);
        } else {
            // In FORBIDDEN status a re-login with the stored credentials is started first. The
            // send below does not wait for the login to finish.
            if (NIMClient.getStatus() == StatusCode.FORBIDDEN) {
                LoginInfo loginInfo = getLoginInfo();
                if (loginInfo != null) {
                    NIMClient.getService(AuthService.class).login(loginInfo);
                }
            }
            CustomMessageConfig config = message.getConfig();
            // Keeps any existing config so only enablePush is overwritten.
            if (config == null) {
                config = new CustomMessageConfig();
            }
            config.enablePush = pushEnabled;
            message.setConfig(config);
            super.sendMessage(message, isResending);
        }
        // Runs in both branches, so a P2P send is reported even when it was only stored locally.
        if (sessionType == SessionTypeEnum.P2P) {
            ReportUtil.reportChat(sessionId);
        }
    }

    /**
     * Wraps the message through the parent's MessageWrapTransformer, then puts it at index 0 and
     * tells the view that one item was inserted there.
     */
    private void insertAtHead(IMMessage locationUnfriend) {
        Observable.just(locationUnfriend)
                .compose(new ChatPresenter2.MessageWrapTransformer())
                .subscribe(new DefaultSubscriber<IMMessageWrap>() {
                    @Override
                    public void onNext(IMMessageWrap imMessageWrap) {
                        messages.add(0, imMessageWrap);
                        userInfoView.showItemsInserted(messages, 0, 1);
                    }
                });
    }

    /**
     * Follows the given user and, on a successful response, shows the returned relation. Errors
     * are ignored.
     */
    public void followAndShowRelation(String uuid) {
        Relationship.follow(uuid, new Relationship.RelationCallback<RelationResponse>() {
            @Override
            public void onSuccess(RelationResponse data) {
                if (data.isSuccessful()) {
                    userInfoView.showRelation(data.getData().getRelation());
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }
        });
    }

    @Override
    public void unsubscribeAll() {
        super.unsubscribeAll();
        // Removes the listener added in onStart so friend events no longer reach this presenter.
        ContactManager.getInstance().registerListener(blockListener, false);
    }
}
