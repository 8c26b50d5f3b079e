/*
 * Static helpers for the app's instant-messaging layer, built on the NIM SDK services and the
 * app's own server API. They keep the currently open chat session in two static fields and hand it
 * to MsgService. They also send custom notifications and messages, save tip messages that exist
 * only locally, and create teams or add members to them. Friends are synced to the server's
 * follow-each-other list, retrying on error. Chats open through openChat or openChatDefault, which
 * work out a team type from the cached Team and pass it to startChat, and startChat picks the live
 * chat or the regular chat intent builder. Blacklist and WYD actions call the server first and
 * send the IM notification or message only after the server reports success.
 */
package com.obvolio.radar.tv.util.im;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.ObvoLioResponse;
import com.obvolio.radar.tv.bean.WYDReportResponse;
import com.obvolio.radar.tv.bean.guest.GuestCustomNotificationMessage;
import com.obvolio.radar.tv.bean.im.BlockCustomNotificationMessage;
import com.obvolio.radar.tv.bean.im.EachOtherResponse;
import com.obvolio.radar.tv.bean.im.GroupExt;
import com.obvolio.radar.tv.im.parser.GroupNotifactionAttachment;
import com.obvolio.radar.tv.im.parser.InvitationJoinGroupAttachment;
import com.obvolio.radar.tv.im.parser.LiveShareAttachment;
import com.obvolio.radar.tv.im.parser.LocalNotifyAttachment;
import com.obvolio.radar.tv.im.parser.RevokeMessageAttachment;
import com.obvolio.radar.tv.im.parser.UidNotifyAttachment;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.SuccessCheckTransformer;
import com.obvolio.radar.tv.presenter.session.AccountManager;
import com.obvolio.radar.tv.presenter.session.im.TeamManager;
import com.obvolio.radar.tv.presenter.session.im.UserInfoCache;
import com.obvolio.radar.tv.ui.activity.im.ChatActivity;
import com.obvolio.radar.tv.ui.activity.im.LiveChatActivity;
import com.obvolio.radar.tv.ui.activity.im.P2PChatSettingActivity;
import com.obvolio.radar.tv.ui.activity.im.group.HashGroupDetailActivity;
import com.obvolio.radar.tv.ui.activity.im.group.LocalGroupDetailActivity;
import com.obvolio.radar.tv.ui.activity.im.group.TeamChatSettingActivity;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.JsonUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.ToastUtil;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds only static members and is not meant to be instantiated; the chatting-target fields below
 * are process-wide and shared by every caller.
 */
public class ImUtil {

    /**
     * Mirror of the session last passed to MsgService.setChattingAccount; it starts as the SDK's
     * no-account constant with a None session type, and only setChattingTarget changes the pair.
     */
    public static String chattingAccount = MsgService.MSG_CHATTING_ACCOUNT_NONE;
    public static SessionTypeEnum chattingSessionType = SessionTypeEnum.None;

    /**
     * Updates both static fields and then informs MsgService, so the mirror and the SDK hold the
     * same target; callers should go through here rather than assigning the fields directly, or
     * the two would drift apart.
     */
    public static final void setChattingTarget(String chattingAccount, SessionTypeEnum sessionTypeEnum) {
        ImUtil.chattingAccount = chattingAccount;
        ImUtil.chattingSessionType = sessionTypeEnum;
        NIMClient.getService(MsgService.class).setChattingAccount(chattingAccount, sessionTypeEnum);
    }

    /**
     * Route codes are passed through to ChatActivity.newIntent; within this class only routeLive
     * changes behaviour, sending startChat and openChat to LiveChatActivity and skipping the
     * team-type lookup.
     */
    public static int routeChat = 1;
    public static int routeSettings = 2;
    public static int routeDetail = 3;
    public static int routeLive = 4;
    public static int routeFriend = 5;
    public static int routeGuest = 6;

    /**
     * Team kinds produced by resolveTeamType and consumed by buildTeamChatIntent to choose the
     * detail screen; teamNormal is the fallback for P2P sessions and for any team whose ext type
     * is not recognised.
     */
    public static int teamNormal = 1;
    public static int teamHash = 2;
    public static int teamLocal = 3;

    public static String ACCEPT_KEY = "key_is_accept";

    /**
     * Writes the badge text produced by formatUnreadCount, so the 999 cap below applies to every
     * badge set this way.
     */
    public static void setUnreadText(TextView textView, int count) {
        textView.setText(formatUnreadCount(count));
    }

    /**
     * Counts up to 999 are shown as digits and anything larger collapses to three bullet dots,
     * e.g. 999 gives "999" and 1000 gives the dots; zero and negative values take the first branch
     * and are printed as digits.
     */
    public static String formatUnreadCount(int total) {
        String unread;
        if (total <= 999) {
            unread = String.valueOf(total);
        } else {
            unread = "•••";
        }

        return unread;
    }


    /**
     * Builds a P2P custom notification whose content is the JSON of a
     * GuestCustomNotificationMessage carrying the type code and data; with send-to-online-only
     * set, a recipient who is offline at send time does not get it later.
     */
    public static void sendGuestNotification(int type, String account,
            GuestCustomNotificationMessage.Data data) {
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(account);
        notification.setSessionType(SessionTypeEnum.P2P);
        GuestCustomNotificationMessage customNotification = new GuestCustomNotificationMessage();
        customNotification.setType(type);
        customNotification.setData(data);
        notification.setContent(JsonUtil.toJson(customNotification));
        notification.setSendToOnlineUserOnly(true);
        NIMClient.getService(MsgService.class).sendCustomNotification(notification);
    }

    /**
     * Same as sendGuestNotification except that the list-membership flag is copied onto the
     * message before JsonUtil.toJson runs, so it is part of the serialized content; setting it
     * after serialization would have no effect.
     */
    public static void sendGuestNotificationWithFlag(int type, String account,
            boolean exsitInStreamerRequestGuestingList,
            GuestCustomNotificationMessage.Data data) {
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(account);
        notification.setSessionType(SessionTypeEnum.P2P);
        GuestCustomNotificationMessage customNotification = new GuestCustomNotificationMessage();
        customNotification.setType(type);
        customNotification.exsitInStreamerRequestGuestingList = exsitInStreamerRequestGuestingList;
        customNotification.setData(data);
        notification.setContent(JsonUtil.toJson(customNotification));
        notification.setSendToOnlineUserOnly(true);
        NIMClient.getService(MsgService.class).sendCustomNotification(notification);
    }

    /**
     * Fills the guest payload from App.userInfo, which must already be populated or the first
     * getter throws; is_real is turned into a boolean by comparing with 1, so any other value,
     * including 0, gives false.
     */
    public static  GuestCustomNotificationMessage.Data buildGuestUserData(){
        GuestCustomNotificationMessage.Data data=new GuestCustomNotificationMessage.Data();
        data.setUname(App.userInfo.getName());
        data.setUid(App.userInfo.getUid());
        data.setUicon(App.userInfo.getUserimg());
        data.setIs_real(App.userInfo.getIs_real() ==1);
        data.setUlevel(App.userInfo.getGrade());
        data.setStreamerLevel(App.userInfo.getStreamerLvl());
        return data;
    }



    /**
     * Returns null for a null message; otherwise it creates a custom tip in the same session and
     * saves it only to the local store, never sending it, with unread counting and push disabled.
     */
    public static IMMessage saveRecallMessage(IMMessage message) {
        if (message == null) {
            return null;
        }
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableUnreadCount = false;
        config.enablePush = false;
        List<String> accounts = new ArrayList<>(1);
        accounts.add(message.getFromAccount());
        // When the sender is the current account the tip is a finished sentence; otherwise it
        // stays a "%s" template, and the sender's account travels in the attachment's account
        // list.
        String tip = message.getFromAccount().equals(AccountManager.getAccount()) ? "You've recalled a message." : "%s has recalled a message.";
        IMMessage revokeMsg = MessageBuilder.createCustomMessage(message.getSessionId(), message.getSessionType(), tip, new RevokeMessageAttachment(tip, accounts), config);
        // Saving with the recalled message's own time places the tip at the recalled message's
        // position in the history rather than at the current time.
        NIMClient.getService(MsgService.class).saveMessageToLocalEx(revokeMsg, true, message.getTime());
        return revokeMsg;
    }


    /**
     * 发送直播分享
     */
    public static void sendLiveShare(String sessionId, SessionTypeEnum sessionType, String roomId, String nick, String cover, String url, boolean is_portrait) {
        // The push text embeds the sharer's nick, e.g. nick "Ann" gives "[Link] Sharing Ann's
        // stream"; the false argument sends it as a new message, not a resend.
        IMMessage message = MessageBuilder.createCustomMessage(sessionId, sessionType, new LiveShareAttachment(roomId, nick, cover, url, is_portrait));
        message.setPushContent(String.format("[Link] Sharing %s's stream", nick));
        NIMClient.getService(MsgService.class).sendMessage(message, false);
    }

    /**
     * Sends the file as an ordinary image message but reuses the same push text as sendLiveShare,
     * so the notification for it reads as a stream share.
     */
    public static void sendImageShare(String sessionId, SessionTypeEnum sessionType, String nick, File imgFile) {
        IMMessage message = MessageBuilder.createImageMessage(sessionId, sessionType, imgFile);
        message.setPushContent(String.format("[Link] Sharing %s's stream", nick));
        NIMClient.getService(MsgService.class).sendMessage(message, false);
    }

    /**
     * 显示发送对话框
     */
    public static void showSendDialog(final Activity activity, final String sessionId,
                                      final SessionTypeEnum sessionType, DialogInterface.OnClickListener onClickListener) {
        // For P2P the display name falls back to "the user" both when the cache has no name and
        // when the name it returns is identical to the account id; team sessions take the name
        // from TeamAvatarCache without that fallback.
        String name;
        if (sessionType == SessionTypeEnum.P2P) {
            name = UserInfoCache.getInstance().getUserDisplayName(sessionId);
            if (name == null) {
                name = "the user";
            } else if (sessionId.equals(name)) {
                name = "the user";
            }
        } else {
            name = TeamAvatarCache.getInstance().getTeamName(sessionId);
        }
        showConfirmDialog(activity, name, onClickListener);
    }

    /**
     * The wording depends on the "type" extra of the activity's own intent: exactly "share" gives
     * Share labels, and any other value, including a missing extra, gives Send; e.g. name "Ann"
     * with type "share" produces the tip "Share to Ann".
     */
    public static void showConfirmDialog(Activity activity, String name, DialogInterface.OnClickListener onClickListener) {
        String tip, action;
        if ("share".equals(activity.getIntent().getStringExtra("type"))) {
            action = "Share";
            tip = "Share to ";
        } else {
            action = "Send";
            tip = "Send to ";
        }
        tip = tip + name;
        // The caller's listener is bound to the action button; the cancel button, whose label
        // comes from the datepicker library's resources, gets a listener that does nothing.
        DialogUtil.showTwoButtonDialog(activity, null, tip, action, onClickListener
                , activity.getString(ics.datepicker.R.string.common_button_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
    }

    // 群成员数量上限
    private static final int MAX_GROUP_MEMBER_COUNT = 200;

    /**
     * One selected account opens a P2P chat instead of creating a team, and 200 or more selected
     * accounts are refused with a toast; since the creator is not counted in the list, the largest
     * team this builds is 199 invitees plus the creator. An empty list passes both checks and goes
     * on to creation.
     */
    public static void createTeam(final Activity activity,
                                   final ArrayList<String> accounts) {
        // 创建群
        if (accounts.size() == 1) {
            openChatDefault(activity, accounts.get(0), SessionTypeEnum.P2P.getValue());
            return;
        } else if (accounts.size() >= MAX_GROUP_MEMBER_COUNT) {
            ToastUtil.show(App.getAppContext(), activity.getString(R.string.team_member_max_hint));
            return;
        }


        // 群名字使用默认
        StringBuilder sb = new StringBuilder();
        // Joins display names with commas, the current user's name first, then each selected
        // account in list order, e.g. "Me,Ann,Bob", with no trailing comma after the last.
        Iterator<String> iterator = accounts.iterator();
        sb.append(UserInfoCache.getInstance().getUserDisplayName(AccountManager.getAccount()));
        sb.append(",");
        while (iterator.hasNext()) {
            String account = iterator.next();
            sb.append(UserInfoCache.getInstance().getUserDisplayName(account));
            if (iterator.hasNext()) {
                sb.append(",");
            }
        }

        // 创建群
        TeamTypeEnum type = TeamTypeEnum.Advanced;
        // The team is created as Advanced with an empty Name field and the NoAuth invite mode, and
        // the selected accounts are passed directly as the initial members.
        HashMap<TeamFieldEnum, Serializable> fields = new HashMap<>();
        fields.put(TeamFieldEnum.Name, "");
        fields.put(TeamFieldEnum.BeInviteMode, TeamBeInviteModeEnum.NoAuth);
        NIMClient.getService(TeamService.class).createTeam(fields, type, "", accounts).setCallback(new RequestCallback<CreateTeamResult>() {
            @Override
            public void onSuccess(CreateTeamResult teamResult) {
                final Team team = teamResult.getTeam();

                // The Handler is bound to the looper of the thread running this callback; after a
                // 300 ms delay the new team chat opens only if the activity is not finishing,
                // because the user may have left the screen in the meantime.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!activity.isFinishing()) {
                            openChatDefault(activity, team.getId(), SessionTypeEnum.Team.getValue());
                        }
                    }
                }, 300);

                ArrayList<String> members = new ArrayList<>(accounts.size() + 1);
                members.add(AccountManager.getAccount());
                members.addAll(accounts);

            }

            @Override
            public void onFailed(int code) {
                // No toast is shown when the activity is finishing; otherwise code 806 shows the
                // team_max_hint string, code 801 shows team_member_max_hint, and any other code
                // shows the generic network error toast.
                if (!activity.isFinishing()) {
                    if (code == 806) {
                        ToastUtil2.showToast(App.getAppContext(), App.getAppContext().getString(R.string.team_max_hint));
                    } else if (code == 801) {
                        ToastUtil2.showToast(App.getAppContext(), activity.getString(R.string.team_member_max_hint));
                    } else {
                        Toast.makeText(App.getAppContext(), "Network error, please try again.", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (!activity.isFinishing()) {
                    Toast.makeText(App.getAppContext(), "Network error, please try again.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Only accounts not already in existsTeamMember are added; duplicates inside members are not
     * removed, so an account listed twice is sent twice. If nothing is new, or new plus existing
     * exceed 200 (e.g. 190 existing and 11 new gives 201), the method returns without calling any
     * callback method.
     */
    public static void addTeamMembers(final Activity activity, String teamId, ArrayList<String> members, List<String> existsTeamMember, final RequestCallback<List<String>> callback) {
        List<String> noExistAccount = new ArrayList<>();
        for (String account : members) {
            if (!existsTeamMember.contains(account)) {
                noExistAccount.add(account);
            }
        }
        if (noExistAccount.size() <= 0) {
            return;
        }

        if (noExistAccount.size() + existsTeamMember.size() > MAX_GROUP_MEMBER_COUNT) {
            ToastUtil2.showToast(App.getAppContext(),
                    activity.getString(R.string.team_member_max_hint));
            return;
        }
        // Copies the filtered accounts into the final list that the addMembers request captures.
        final ArrayList<String> accounts = new ArrayList<>();
        Iterator<String> iterator = noExistAccount.iterator();
        while (iterator.hasNext()) {
            accounts.add(iterator.next());
        }

        NIMClient.getService(TeamService.class).addMembers(teamId, accounts).setCallback(new RequestCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> failedAccounts) {
                // The SDK's list of accounts that could not be added is forwarded unchanged, so a
                // successful call can still report partial failure.
                callback.onSuccess(failedAccounts);
            }

            @Override
            public void onFailed(int code) {
                // The toast is shown first and the caller is then told the code; exceptions, by
                // contrast, are only forwarded, with no toast at all.
                if (code == 801) {
                    ToastUtil2.showToast(App.getAppContext(),
                            App.getAppContext().getString(R.string.team_member_max_hint));
                } else {
                    Toast.makeText(App.getAppContext(), "Network error, please try again.", Toast.LENGTH_LONG).show();
                }

                callback.onFailed(code);
            }

            @Override
            public void onException(Throwable exception) {

                callback.onException(exception);

            }
        });
    }

    // 群成员拉人
    public static void inviteTeamMembers(final Activity activity, String teamId, ArrayList<String> members, List<String> existsTeamMember) {
        // Filters out existing members as addTeamMembers does, but the limit here is 50 new
        // accounts per call rather than the team total, e.g. 51 new accounts are refused with a
        // toast and nothing is sent.
        List<String> noExistAccount = new ArrayList<>();
        for (String account : members) {
            if (!existsTeamMember.contains(account)) {
                noExistAccount.add(account);
            }
        }
        if (noExistAccount.size() <= 0) {
            return;
        }

        if (noExistAccount.size() > 50) {
            ToastUtil2.showToast(App.getAppContext(),
                    App.getAppContext().getString(R.string.team_member_max_hint));
            return;
        }

        final ArrayList<String> accounts = new ArrayList<>();
        Iterator<String> iterator = noExistAccount.iterator();
        while (iterator.hasNext()) {
            accounts.add(iterator.next());
        }

        // Each new account first gets a P2P invitation message carrying the team id and the name
        // cached in TeamManager; these sends and the addMembers call below are issued without
        // waiting on each other, so their results can arrive in any order.
        for (final String account : noExistAccount) {
            InvitationJoinGroupAttachment attachment = new InvitationJoinGroupAttachment(teamId, TeamManager.getInstance().getTeamName(teamId));
            IMMessage message = MessageBuilder.createCustomMessage(account, SessionTypeEnum.P2P, attachment);
            NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void param) {

                }

                @Override
                public void onFailed(int code) {
                    // On code 7101 a notice with the block_hint text is saved only locally in the
                    // P2P session with that account, with unread counting off; every other failure
                    // and every exception is ignored.
                    if (code == 7101) {
                        // 黑名单
                        CustomMessageConfig config = new CustomMessageConfig();
                        config.enableUnreadCount = false;
                        String tip = App.getAppContext().getString(R.string.block_hint);

                        IMMessage revokeMsg = MessageBuilder.createCustomMessage(account, SessionTypeEnum.P2P, tip, new LocalNotifyAttachment(tip), config);
                        NIMClient.getService(MsgService.class).saveMessageToLocal(revokeMsg, true);
                    }
                }

                @Override
                public void onException(Throwable exception) {

                }
            });
        }

        // Only failure code 801 gives feedback, as the member-limit toast; success, other codes
        // and exceptions are all silent, and no callback is offered to the caller.
        NIMClient.getService(TeamService.class).addMembers(teamId, accounts).setCallback(new RequestCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> failedAccounts) {

            }

            @Override
            public void onFailed(int code) {
                if (code == 801) {
                    ToastUtil2.showToast(App.getAppContext(),
                            App.getAppContext().getString(R.string.team_member_max_hint));
                }

            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }


    static void syncFriends(List<String> datas) {
        syncFriendList(datas);
    }

    /**
     * Makes the IM friend list match the server list in two passes: every server id that is not
     * yet a friend is added, then every IM friend missing from the server list is deleted. E.g.
     * server [a, b] and IM friends [b, c] add a and delete c. An empty list deletes every IM
     * friend, and a null list throws at the log line.
     */
    private static void syncFriendList(List<String> datas) {
        LogUtil.d("IMUtil", "loadEachOther Friend " + datas.toString());
        for (String userId : datas) {
            if (!NIMClient.getService(FriendService.class).isMyFriend(userId)) {
                LogUtil.d("IMUtil", "ADD Friend " + userId);
                Relationship.addFriend(userId, 5);
            }
        }
        // Because every id added in the first pass is in datas, the delete pass never removes it,
        // whether or not those adds have completed when getFriendAccounts is read.
        List<String> imFriendIds = NIMClient.getService(FriendService.class).getFriendAccounts();
        for (String userId : imFriendIds) {
            if (!datas.contains(userId)) {
                LogUtil.d("IMUtil", "Delete Friend " + userId);
                Relationship.deleteFriend(userId, 5);
            }
        }
    }


    /**
     * Only logs and then asks AuthService to open the local cache for the given account.
     */
    public static void openLocalImDb(String account) {
        LogUtil.d("IMUtil", "open local im db " + account);
        NIMClient.getService(AuthService.class).openLocalCache(account);
    }

    /**
     * 重新加载互相关注的用户列表
     */
    public static void retryFetchEachOther(int times) {
        // times is the number of retries still allowed, so a first call with 2 can make up to
        // three requests in all.
        fetchEachOther(times);
    }


    /**
     * The friend sync runs in doOnNext, after SuccessCheckTransformer and before
     * SchedulerTransformer, while the subscriber's onNext does nothing. Any error, including one
     * thrown by syncFriends inside doOnNext, reaches onError and retries with times - 1 until it
     * reaches 0.
     */
    private static void fetchEachOther(final int times) {
            LogUtil.d("IMUtil", "getFollowEachOther");
            ObvoLioApi.ApiClient.getService().getEachOther("getFollowEachOther")
                    .compose(SuccessCheckTransformer.create())
                    .doOnNext(new rx.functions.Action1<EachOtherResponse>() {
                        @Override
                        public void call(EachOtherResponse resp) {
                            syncFriends(resp.getData());
                        }
                    })
                    .compose(SchedulerTransformer.create())
                    .subscribe(new DefaultSubscriber<EachOtherResponse>() {
                        @Override
                        public void onNext(EachOtherResponse response) {

                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            if (times > 0) {
                                retryFetchEachOther(times - 1);
                            }
                        }
                    });
    }


    /**
     * Sends the JSON of a BlockCustomNotificationMessage with type 1 and the block flag to a P2P
     * session; like the guest notifications it goes only to users who are online when it is sent.
     */
    private static void sendBlockState(String account, boolean isSetBlackList) {
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(account);
        notification.setSessionType(SessionTypeEnum.P2P);
        BlockCustomNotificationMessage customNotification = new BlockCustomNotificationMessage();
        customNotification.setType(1);
        BlockCustomNotificationMessage.Data data = new BlockCustomNotificationMessage.Data();
        data.setBlock(isSetBlackList);
        customNotification.setData(data);
        notification.setContent(JsonUtil.toJson(customNotification));
        notification.setSendToOnlineUserOnly(true);
        NIMClient.getService(MsgService.class).sendCustomNotification(notification);
    }

    /**
     * Sends the notification with the flag set to true; updateBlackList calls it after the server
     * confirms setBlackList.
     */
    private static void sendBlock(String account) {
        sendBlockState(account, true);
    }

    /**
     * Sends the notification with the flag set to false; updateBlackList calls it after the server
     * confirms removeBlackList.
     */
    private static void sendUnblock(String account) {
        sendBlockState(account, false);
    }

    /**
     * An empty anchor at Long.MAX_VALUE, queried toward older messages, yields the 40 newest
     * messages of the P2P session. If none of them is a type-9 message whose attachment content
     * contains the accept hint, one local tip with unread and push disabled is saved. A hint older
     * than those 40 is not found, so another one is added.
     */
    public static void sendAcceptFriendHint(final String account) {
        final IMMessage anchor =
                MessageBuilder.createEmptyMessage(account, SessionTypeEnum.P2P, Long.MAX_VALUE);

        NIMClient.getService(MsgService.class)
                .queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, 40, false)
                .setCallback(new RequestCallback<List<IMMessage>>() {

                    @Override
                    public void onSuccess(List<IMMessage> param) {
                        boolean containsHint = false;

                        // 查询是否含有该提示
                        String acceptHintMessage =
                                App.getAppContext().getString(R.string.accept_friend_request_hint);

                        // Each type-9 message is cast to UidNotifyAttachment and its content
                        // searched for the hint, with contains rather than equals, so a longer
                        // text that includes the hint also counts; the loop stops at the first
                        // match.
                        if (param != null && param.size() > 0) {
                            for (IMMessage msg : param) {
                                if (MessageTypes.getMessageType(msg) == 9) {
                                    UidNotifyAttachment attachment =
                                            (UidNotifyAttachment) msg.getAttachment();
                                    String title = attachment.getContent();
                                    if (title.contains(acceptHintMessage)) {
                                        containsHint = true;
                                        break;
                                    }
                                }
                            }
                        }

                        if (!containsHint) {
                            CustomMessageConfig config = new CustomMessageConfig();
                            config.enableUnreadCount = false;
                            config.enablePush = false;
                            List<String> accounts = new ArrayList<>(1);
                            accounts.add(account);
                            IMMessage revokeMsg = MessageBuilder.createCustomMessage(account,
                                    SessionTypeEnum.P2P,
                                    acceptHintMessage,
                                    new UidNotifyAttachment(acceptHintMessage, accounts),
                                    config);
                            NIMClient.getService(MsgService.class)
                                    .saveMessageToLocal(revokeMsg, true);
                        }
                    }

                    // A failed or thrown query is only logged, so no hint is saved in that case.
                    @Override
                    public void onFailed(int code) {
                        LogUtil.d("IMUtil", "load message on fail " + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        LogUtil.d("IMUtil", "load message on onException " + exception.getMessage());
                    }
                });
    }

    /**
     * Same check-then-save flow as sendAcceptFriendHint over the 40 newest messages, but it
     * matches and saves the unfriend_tip string, which is held in the variable named
     * acceptHintMessage.
     */
    public static void sendUnfriendHint(final String account) {
        final IMMessage anchor =
                MessageBuilder.createEmptyMessage(account, SessionTypeEnum.P2P, Long.MAX_VALUE);

        NIMClient.getService(MsgService.class)
                .queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, 40, false)
                .setCallback(new RequestCallback<List<IMMessage>>() {

                    @Override
                    public void onSuccess(List<IMMessage> param) {
                        boolean containsHint = false;

                        // 查询是否含有该提示
                        String acceptHintMessage =
                                App.getAppContext().getString(R.string.unfriend_tip);

                        if (param != null && param.size() > 0) {
                            for (IMMessage msg : param) {
                                if (MessageTypes.getMessageType(msg) == 9) {
                                    UidNotifyAttachment attachment =
                                            (UidNotifyAttachment) msg.getAttachment();
                                    String title = attachment.getContent();
                                    if (title.contains(acceptHintMessage)) {
                                        containsHint = true;
                                        break;
                                    }
                                }
                            }
                        }

                        if (!containsHint) {
                            CustomMessageConfig config = new CustomMessageConfig();
                            config.enableUnreadCount = false;
                            config.enablePush = false;
                            List<String> accounts = new ArrayList<>();
                            accounts.add(account);
                            IMMessage revokeMsg = MessageBuilder.createCustomMessage(account,
                                    SessionTypeEnum.P2P,
                                    acceptHintMessage,
                                    new UidNotifyAttachment(acceptHintMessage, accounts),
                                    config);
                            NIMClient.getService(MsgService.class)
                                    .saveMessageToLocal(revokeMsg, true);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        LogUtil.d("IMUtil", "load message on fail " + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        LogUtil.d("IMUtil", "load message on onException " + exception.getMessage());
                    }
                });
    }

    /**
     * Sends the chat_message_wyd text to the account, with a remote extension that sets
     * customeMessageType to kCustomeMessageTypeWYD. Delivery calls onSuccess3, and both a failure
     * code and an exception call onFail with -2.
     */
    public static void sendWYDReportMessage(Context context, final String account, final WydCallback wydCallback) {
        IMMessage message = MessageBuilder.createTextMessage(account, SessionTypeEnum.P2P, context.getString(R.string.chat_message_wyd));
        Map<String, Object> remote = new HashMap<>(1);
        remote.put("customeMessageType", "kCustomeMessageTypeWYD");
        message.setRemoteExtension(remote);
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                wydCallback.onSuccess3();
            }

            @Override
            public void onFailed(int i) {
                wydCallback.onFail(-2);
            }

            @Override
            public void onException(Throwable throwable) {
                wydCallback.onFail(-2);
            }
        });

    }

    /**
     * Returns a ChatActivity intent for P2P or Team values and null for any other session type.
     * The P2P nav icon opens P2PChatSettingActivity by casting the click context to Activity, so a
     * context of any other kind throws ClassCastException there.
     */
    public static Intent buildChatIntent(Context context, final String account, final int sessionType, int route) {
        Intent intent = null;
        if (sessionType == SessionTypeEnum.P2P.getValue()) {
            intent = ChatActivity.newIntent(context, account, sessionType, new ChatActivity.NavAction() {
                @Override
                public int getRightIconResId() {
                    return R.drawable.icon_single_chat;
                }

                @Override
                public void onNavRightIconClick(Context context) {
                    context.startActivity(P2PChatSettingActivity.newIntent((Activity) context, account, sessionType));
                }
            }, route, teamNormal);
        } else if (sessionType == SessionTypeEnum.Team.getValue()) {
            // Team sessions resolve their kind from the cached team before building, unlike
            // buildChatIntentWithRoute, which trusts the teamType passed in.
            intent = buildTeamChatIntent(context, account, route, resolveTeamType(account, sessionType));

        }
        return intent;
    }


    /**
     * The right nav icon opens a detail screen chosen by teamType: teamHash opens
     * HashGroupDetailActivity, teamLocal opens LocalGroupDetailActivity, and every other value
     * opens TeamChatSettingActivity. teamType is also handed to ChatActivity.
     */
    public static Intent buildTeamChatIntent(Context context, final String account, int route, final int teamType) {
        return ChatActivity.newIntent(context, account, SessionTypeEnum.Team.getValue(), new ChatActivity.NavAction() {
            @Override
            public int getRightIconResId() {
                return R.drawable.icon_group_chat_nav_right;
            }

            @Override
            public void onNavRightIconClick(Context context) {
                if (teamType == teamHash) {
                    context.startActivity(HashGroupDetailActivity.createIntent((Activity) context, account));
                } else if (teamType == teamLocal) {
                    context.startActivity(LocalGroupDetailActivity.createIntent((Activity) context, account));
                } else {
                    context.startActivity(TeamChatSettingActivity.newIntent((Activity) context, account));
                }
            }
        }, route, teamType);
    }

    /**
     * P2P values give teamNormal. For teams, the Team cached in TeamManager has its extServer JSON
     * parsed into GroupExt: a type of exactly "LOCAL" gives teamLocal and exactly "HASH" gives
     * teamHash. A missing team, an unparsable ext or any other text, such as lowercase "hash",
     * gives teamNormal.
     */
    public static int resolveTeamType(String teamId, int sessionType) {
        int teamType = teamNormal;
        if (sessionType == SessionTypeEnum.P2P.getValue()) {
            teamType = teamNormal;
        } else {
            Team team = TeamManager.getInstance().getTeam(teamId);
            if (team != null) {
                GroupExt ext = JsonUtil.fromJson(team.getExtServer(), GroupExt.class);
                if (ext != null) {
                    if ("LOCAL".equals(ext.type)) {
                        teamType = teamLocal;
                    } else if ("HASH".equals(ext.type)) {
                        teamType = teamHash;
                    }
                }
            }
        }
        return teamType;
    }

    /**
     * Builds LiveChatActivity intents with the P2P or team icon, but both nav clicks do nothing,
     * and no route or team type is passed; session types other than P2P and Team give null.
     */
    public static Intent buildLiveChatIntent(Context context, final String account, final int sessionType) {
        Intent intent = null;
        if (sessionType == SessionTypeEnum.P2P.getValue()) {
            intent = LiveChatActivity.newIntent(context, account, sessionType, new ChatActivity.NavAction() {
                @Override
                public int getRightIconResId() {
                    return R.drawable.icon_single_chat;
                }

                @Override
                public void onNavRightIconClick(Context context) {
                }
            });
        } else if (sessionType == SessionTypeEnum.Team.getValue()) {
            intent = LiveChatActivity.newIntent(context, account, sessionType, new ChatActivity.NavAction() {
                @Override
                public int getRightIconResId() {
                    return R.drawable.icon_group_chat_nav_right;
                }

                @Override
                public void onNavRightIconClick(Context context) {

                }
            });
        }
        return intent;
    }

    /**
     * routeLive always goes to the live intent, and teamType is ignored on that path; when the
     * builder returns null, as it does for an unsupported session type, nothing is started and no
     * error is raised.
     */
    public static void startChat(Context context, String account, int sessionType, int route, int teamType) {
        Intent intent;
        if (route == ImUtil.routeLive) {
            intent = buildLiveChatIntent(context, account, sessionType);
        } else {
            intent = buildChatIntentWithRoute(context, account, sessionType, route, teamType);
        }
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Same P2P handling as buildChatIntent, but for teams the caller's teamType is used directly,
     * with no TeamManager lookup.
     */
    public static Intent buildChatIntentWithRoute(Context context, final String account, final int sessionType, int route, int teamType) {
        Intent intent = null;
        if (sessionType == SessionTypeEnum.P2P.getValue()) {
            intent = ChatActivity.newIntent(context, account, sessionType, new ChatActivity.NavAction() {
                @Override
                public int getRightIconResId() {
                    return R.drawable.icon_single_chat;
                }

                @Override
                public void onNavRightIconClick(Context context) {
                    context.startActivity(P2PChatSettingActivity.newIntent((Activity) context, account, sessionType));
                }
            }, route, teamNormal);
        } else if (sessionType == SessionTypeEnum.Team.getValue()) {
            intent = buildTeamChatIntent(context, account, route, teamType);
        }
        return intent;
    }

    /**
     * Opens a chat with routeChat; createTeam uses it for both the single-account case and the
     * newly created team.
     */
    public static void openChatDefault(Context context, final String account, final int sessionType) {
        openChat(context, account, sessionType, routeChat);
    }

    /**
     * Resolves the team type from the cache for every route except routeLive, which does not use
     * it; this is the main entry point that ties resolveTeamType to startChat.
     */
    public static void openChat(Context context, final String account, final int sessionType, int route) {
        if (route == ImUtil.routeLive) {
            startChat(context, account, sessionType, route, teamNormal);
        } else {
            startChat(context, account, sessionType, route, resolveTeamType(account, sessionType));
        }
    }

    /**
     * 获取群资料中的群成员排序比较器
     */
    public static Comparator<TeamMember> memberComparator() {
        // Sorts the owner first, then managers ahead of other members, then by ascending join
        // time, with ties broken by comparing account strings. E.g. two plain members who joined
        // at 100 and 200 compare as -1. Only the sign of the result matters; MIN_VALUE + 1, unlike
        // MIN_VALUE, can be negated without overflow.
        return new Comparator<TeamMember>() {

            @Override
            public int compare(TeamMember o1, TeamMember o2) {
                // 创建者第一位
                if (o1.getType() == TeamMemberType.Owner) {
                    return Integer.MIN_VALUE + 1;
                }

                if (o2.getType() == TeamMemberType.Owner) {
                    return Integer.MAX_VALUE;
                }

                if (o1.getType() == TeamMemberType.Manager && o2.getType() != TeamMemberType.Manager) {
                    return Integer.MIN_VALUE + 1;
                }

                if (o2.getType() == TeamMemberType.Manager && o1.getType() != TeamMemberType.Manager) {
                    return Integer.MAX_VALUE;
                }

                if (o1.getJoinTime() == o2.getJoinTime()) {
                    return o1.getAccount().compareTo(o2.getAccount());
                }

                return o1.getJoinTime() < o2.getJoinTime() ? -1 : 1;
            }
        };
    }

    // 需要过滤的通知消息
    public static IMMessageFilter teamNotificationFilter() {
        // 群信息变更通知，过滤掉群图标以及群介绍的变更
        return new IMMessageFilter() {
            @Override
            public boolean shouldIgnore(IMMessage message) {
                // Returning true hides the message. Messages that are not notifications, or whose
                // attachment is null or not a NotificationAttachment, are always kept.
                if (message.getMsgType() != MsgTypeEnum.notification || message.getAttachment() == null
                        || !(message.getAttachment() instanceof NotificationAttachment)) {
                    return false;
                }

                NotificationAttachment attachment = (NotificationAttachment) message.getAttachment();
                // A team update is hidden if any updated field is ICON or Introduce; updates
                // touching neither field fall through to the final return and are kept.
                if (attachment.getType() == NotificationType.UpdateTeam) {
                    Map<TeamFieldEnum, Object> fields = ((UpdateTeamAttachment) attachment).getUpdatedFields();
                    for (Map.Entry<TeamFieldEnum, Object> field : fields.entrySet()) {
                        if (field.getKey() == TeamFieldEnum.ICON) {
                            return true;
                        } else if (field.getKey() == TeamFieldEnum.Introduce) {
                            return true;
                        }
                    }
                } else if (attachment.getType() == NotificationType.LeaveTeam) {
                    return true;
                } else if (attachment.getType() == NotificationType.KickMember) {
                    // Kick notices are shown only when the team is cached and the current account
                    // is its owner or a manager there; every other case hides them.
                    String teamId = message.getSessionId();
                    if (TeamManager.getInstance().getTeam(teamId) != null) {
                        TeamMember owner = TeamManager.getInstance().getTeamMember(teamId, AccountManager.getAccount());
                        if (owner != null && (owner.getType() == TeamMemberType.Owner || owner.getType() == TeamMemberType.Manager)) {
                            return false;
                        }
                    }
                    return true;
                } else if (attachment.getType() == NotificationType.TransferOwner) {
                    MemberChangeAttachment memberChange = (MemberChangeAttachment) message.getAttachment();
                    // When the current account is among the targets, a copy built by
                    // buildOwnerTransferText is saved into the group-notification P2P session with
                    // unread counted, push disabled and the original timestamp. The original
                    // notice is still kept, and each evaluation of such a message saves one more
                    // copy.
                    if (memberChange.getTargets() != null && memberChange.getTargets().contains(AccountManager.getAccount())) {
                        CustomMessageConfig config = new CustomMessageConfig();
                        GroupNotifactionAttachment groupNotifactionAttachment = new GroupNotifactionAttachment(NotificationMessageFormatter.buildOwnerTransferText(message.getSessionId(), message.getFromAccount(), (MemberChangeAttachment) (message.getAttachment())), message.getSessionId());

                        config.enableUnreadCount = true;
                        config.enablePush = false;
                        IMMessage revokeMsg = MessageBuilder.createCustomMessage(SessionIds.groupNotificationSessionId(), SessionTypeEnum.P2P, "", groupNotifactionAttachment, config);
                        NIMClient.getService(MsgService.class).saveMessageToLocalEx(revokeMsg, true, message.getTime());
                    }

                    return false;
                } else if (attachment.getType() == NotificationType.AddTeamManager) {
                    MemberChangeAttachment memberChange = (MemberChangeAttachment) message.getAttachment();
                    // Targeted manager promotions also get a local copy in the group-notification
                    // session, with text from formatMessage, but the original notice is hidden
                    // whether or not the current account was targeted.
                    if (memberChange.getTargets() != null && memberChange.getTargets().contains(AccountManager.getAccount())) {
                        CustomMessageConfig config = new CustomMessageConfig();
                        GroupNotifactionAttachment groupNotifactionAttachment = new GroupNotifactionAttachment(NotificationMessageFormatter.formatMessage(message, message.getSessionId()), message.getSessionId());

                        config.enableUnreadCount = true;
                        config.enablePush = false;
                        IMMessage revokeMsg = MessageBuilder.createCustomMessage(SessionIds.groupNotificationSessionId(), SessionTypeEnum.P2P, "", groupNotifactionAttachment, config);
                        NIMClient.getService(MsgService.class).saveMessageToLocalEx(revokeMsg, true, message.getTime());
                    }

                    return true;
                } else if (attachment.getType() == NotificationType.RemoveTeamManager) {
                    return true;
                }

                return false;
            }
        };
    }

    /**
     * Reads "nickname" from the user's extension map; a null user, a null map or a missing key
     * gives null, and a value that is not a String throws ClassCastException at the cast.
     */
    public static String getNickname(NimUserInfo nimUserInfo) {
        if (nimUserInfo != null && nimUserInfo.getExtensionMap() != null && nimUserInfo.getExtensionMap().containsKey("nickname")) {
            return (String) nimUserInfo.getExtensionMap().get("nickname");
        }

        return null;
    }

    /**
     * Reports to the server first, and sends the IM message only when the response state is true
     * and data.ret equals 1000. Any other ret goes to onFail as is, and a request error gives
     * onFail(-1); with sendWYDReportMessage's -2, the caller can tell which step failed.
     */
    public static void reportWyd(final Context context, final String account, final WydCallback wydCallback) {
        ObvoLioApi.ApiClient.getService().wydReport("setWyd", account).compose(SchedulerTransformer.create()).subscribe(new DefaultSubscriber<WYDReportResponse>() {
            @Override
            public void onNext(WYDReportResponse wydReportResponse) {
                if (wydReportResponse.isState() && wydReportResponse.data.ret == 1000) {
                    sendWYDReportMessage(context, account, wydCallback);
                } else {
                    wydCallback.onFail(wydReportResponse.data.ret);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                wydCallback.onFail(-1);
            }
        });
    }

    /**
     * onSuccess3 fires only after both the server report and the IM message have succeeded; onFail
     * receives -1, -2 or the server's ret.
     */
    public interface WydCallback {
        void onFail(int ret);

        void onSuccess3();
    }

    /**
     * Both branches call imRoomRole with roomid and account, differing only in the setBlackList or
     * removeBlackList action. On a true state the block or unblock notification is addressed to
     * roomid, not account, and then onSuccess2 runs. A null or false response calls no callback,
     * while a request error calls onFail; a null callback is allowed.
     */
    public static void updateBlackList(boolean isSetBlackList, final String roomid, final String account, final BlackListCallback callback) {

        if (isSetBlackList) {
            ObvoLioApi.ApiClient.getService().imRoomRole("imRoomRole", roomid, account, "setBlackList")
                    .compose(SchedulerTransformer.create())
                    .subscribe(new DefaultSubscriber<ObvoLioResponse>() {
                        @Override
                        public void onNext(ObvoLioResponse obvoLioResponse) {
                            if (obvoLioResponse != null && obvoLioResponse.isState()) {
                                sendBlock(roomid);
                                if (callback != null) {
                                    callback.onSuccess2();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);

                            if (callback != null) {
                                callback.onFail();
                            }
                        }
                    });
        } else {
            ObvoLioApi.ApiClient.getService().imRoomRole("imRoomRole", roomid, account, "removeBlackList")
                    .compose(SchedulerTransformer.create())
                    .subscribe(new DefaultSubscriber<ObvoLioResponse>() {
                        @Override
                        public void onNext(ObvoLioResponse obvoLioResponse) {
                            if (obvoLioResponse != null && obvoLioResponse.isState()) {
                                sendUnblock(roomid);

                                if (callback != null) {
                                    callback.onSuccess2();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);

                            if (callback != null) {
                                callback.onFail();
                            }
                        }
                    });
        }
    }

    /**
     * onSuccess2 runs only after the server confirms and the notification has been handed to
     * MsgService; onFail runs only on a request error.
     */
    public interface BlackListCallback {
        void onFail();

        void onSuccess2();
    }

    /**
     * time is in milliseconds. Above one hour, the hour count plus 0.5 is rounded, e.g. 5,400,000
     * ms gives 1.5 + 0.5 = 2.0, "2 h". Up to and including exactly one hour, whole minutes are
     * truncated, so 3,600,000 gives "60 min" and 119,999 gives "1 min".
     */
    public static String formatDuration(long time) {
        if (time > 1000 * 60 * 60) {
            return String.valueOf(Math.round(time * 1f / 1000 / 60 / 60 + 0.5f)) + " h";
        }

        return String.valueOf(time / 1000 / 60) + " min";
    }
}
