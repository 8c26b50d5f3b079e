package com.obvolio.radar.tv.ui.activity.im;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.ButterKnife;

import common.recycler.adapter.ItemClickListener;
import common.recycler.adapter.ItemLongClickListener;
import common.recycler.adapter.RecyclerViewHolder;
import common.recycler.adapter.base.BaseRecyclerAdapter;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.im.GroupAboutResponse;
import com.obvolio.radar.tv.im.parser.GroupNotifactionAttachment;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi.ApiClient;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.presenter.AuthErrorListener;
import com.obvolio.radar.tv.presenter.session.im.TeamManager;
import com.obvolio.radar.tv.presenter.session.im.UserInfoCache;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.ui.activity.im.group.HashGroupDetailActivity;
import com.obvolio.radar.tv.ui.activity.im.group.LocalGroupDetailActivity;
import com.obvolio.radar.tv.ui.view.recyclerview.XRecyclerView;
import com.obvolio.radar.tv.util.ChatImageTransforms;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.obvolio.radar.tv.util.im.MessageSummary;
import com.obvolio.radar.tv.util.im.SessionIds;
import com.obvolio.radar.tv.util.rx.RxHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists join-team requests (system messages of type ApplyJoinTeam) and group notification chat
 * messages from the group notification P2P session in one adapter, newest first. Pending requests
 * can be accepted or rejected in their row, and a long press deletes any row.
 */
public class GroupNotificationActivity extends BaseNavActivity
        implements XRecyclerView.OnLoadMoreListener, ItemLongClickListener, ItemClickListener {

    public GroupNotificationActivity() {
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_group_notification;
    }

    XRecyclerView recyclerView;
    private NotificationAdapter adapter;
    List<SystemMessageType> messageTypes = new ArrayList<>();
    /**
     * Holds every system message with the same applicant and team. Only the first one becomes a
     * row, but deleteSystemMessage deletes all of them together.
     */
    private Map<SessionKey, List<SystemMessage>> messagesByKey = new HashMap<>();
    /**
     * Holds every message of the notification session by uuid, not just the rows.
     * deleteSystemMessage uses it to find the chat message linked to a system message.
     */
    private Map<String, IMMessage> messagesByUuid = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding assigns recyclerView, so it must run before the recycler setup below.
        ButterKnife.bind(this);
        setTitle2(getString(R.string.group_groupNotice_title));

        adapter = new NotificationAdapter(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setOnLoadMoreListener(this);
        adapter.setOnItemLongClickListener(this);
        adapter.setOnItemClickListener(this);
        FlexibleDividerDecoration.Builder<com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder> dividerBuilder
                = new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(this);
        dividerBuilder.colorResId(R.color.conm_div_color);
        dividerBuilder.sizeResId(R.dimen.divider_height);

        recyclerView.addItemDecoration(((com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder) dividerBuilder).build());
        // Everything is loaded in one query with limit Integer.MAX_VALUE, so load-more stays off
        // and onLoadMore does nothing.
        recyclerView.setLoadMoreEnable(false);
        messageTypes.add(SystemMessageType.ApplyJoinTeam);

        // Queries all ApplyJoinTeam messages from offset 0. On failure or exception the list stays
        // empty and history is never loaded.
        NIMClient.getService(SystemMessageService.class).querySystemMessageByType(
                messageTypes,
                0,
                Integer.MAX_VALUE
        ).setCallback(new RequestCallback<List<SystemMessage>>() {
            @Override
            public void onSuccess(List<SystemMessage> systemMessages) {
                groupMessages(systemMessages);
                // History loads only after the requests are added, so the single sort in
                // loadHistoryMessages orders both kinds together.
                loadHistoryMessages();
            }

            @Override
            public void onFailed(int i) {
            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
    }

    // Groups join requests by applicant and team; only the first message of each group is listed.
    private List<SystemMessage> groupMessages(List<SystemMessage> systemMessages) {
        final List<String> accounts = new ArrayList<>(20);
        // Null or empty input is returned unchanged: no rows are added and no users are fetched.
        if (systemMessages == null || systemMessages.size() <= 0) {
            return systemMessages;
        }
        for (SystemMessage message : systemMessages) {
            // SessionKey.hashCode calls hashCode on both fields, so a null sender or target throws
            // here.
            SessionKey key = new SessionKey(message.getFromAccount(), message.getTargetId());
            List<SystemMessage> messages = messagesByKey.get(key);
            if (messages == null) {
                messages = new ArrayList<>();
                adapter.addItem(new MessageItem(message));
                // Each applicant is collected once, so at most one remote lookup per account.
                if (!accounts.contains(message.getFromAccount())) {
                    accounts.add(message.getFromAccount());
                }
                messagesByKey.put(key, messages);
            }
            messages.add(message);
        }

        fetchUnknownUsers(accounts);
        return systemMessages;
    }

    /**
     * Only accounts missing from UserInfoCache are requested. If none are missing, no request is
     * made.
     */
    private void fetchUnknownUsers(List<String> accounts) {
        List<String> unknownAccounts = new ArrayList<>();
        for (String account : accounts) {
            if (!UserInfoCache.getInstance().hasUser(account)) {
                unknownAccounts.add(account);
            }
        }

        if (!unknownAccounts.isEmpty()) {
            fetchUserInfos(unknownAccounts);
        }
    }

    private void fetchUserInfos(List<String> accounts) {
        UserInfoCache.getInstance().getUserInfoFromRemote(accounts, new RequestCallbackWrapper<List<NimUserInfo>>() {
            @Override
            public void onResult(int i, List<NimUserInfo> list, Throwable throwable) {
                // Rows are rebound only for result code 200 with a non-empty list, so names and
                // avatars are read again from the cache.
                if (i == 200 && list != null && !list.isEmpty()) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void loadHistoryMessages() {
        // An anchor with time Long.MAX_VALUE plus QUERY_OLD returns the whole session up to
        // Integer.MAX_VALUE messages, newest first.
        IMMessage anchor = MessageBuilder.createEmptyMessage(SessionIds.groupNotificationSessionId(),
                SessionTypeEnum.P2P, Long.MAX_VALUE);

        QueryDirectionEnum direction = QueryDirectionEnum.QUERY_OLD;
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, direction, Integer.MAX_VALUE, false)
                .setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> param) {
                        for (IMMessage iMmessage : param) {
                            // Only messages with a GroupNotifactionAttachment become rows. Every
                            // message still goes into messagesByUuid so linked ones can be
                            // deleted.
                            if (iMmessage.getAttachment() instanceof GroupNotifactionAttachment)
                                adapter.addItem(new MessageItem(iMmessage));
                            messagesByUuid.put(iMmessage.getUuid(), iMmessage);
                        }
                        if (adapter.getItems() != null) {
                            // Sorts by descending time so requests and notifications interleave.
                            // The comparator compares the longs instead of subtracting them, which
                            // avoids int overflow. Collections.sort is stable, so equal times keep
                            // insertion order with requests first.
                            Collections.sort(adapter.getItems(), new Comparator<MessageItem>() {
                                @Override
                                public int compare(MessageItem o1, MessageItem o2) {
                                    if (o1.time > o2.time) {
                                        return -1;
                                    } else if (o1.time < o2.time) {
                                        return 1;
                                    } else {
                                        return 0;
                                    }
                                }
                            });
                        }
                        // A full refresh is needed because sorting can move any row.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailed(int code) {
                        LogUtil.log("GroupNotificationActivity", "load message on fail "
                                + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        LogUtil.log("GroupNotificationActivity", "load message on onException "
                                + exception.getMessage());
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the chatting target set in onResume, so the notification session is the target
        // only while this screen is resumed.
        ImUtil.setChattingTarget(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    @Override
    public void onResume() {
        super.onResume();
        ImUtil.setChattingTarget(SessionIds.groupNotificationSessionId(), SessionTypeEnum.P2P);
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        MessageItem item = adapter.getItem(position);
        DialogUtil.showChoiceDialog(this, null, new String[]{
                getString(R.string.delete)
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A request row deletes its whole applicant/team group. A notification row deletes
                // only its own chat message.
                SystemMessage message = item.systemMessage;
                if (message != null) {
                    deleteSystemMessage(message);
                } else {
                    NIMClient.getService(MsgService.class).deleteChattingHistory(item.imMessage);
                }

                // The row is removed at once, without waiting for the deletes.
                adapter.removeItem(item);
                adapter.notifyItemRemoved(position);
            }
        });
        return true;
    }

    public class NotificationAdapter extends BaseRecyclerAdapter<MessageItem, RecyclerViewHolder> {
        public NotificationAdapter(Context context) {
            super(context);
        }


        /**
         * Type 1 is a pending request (status init) with accept and reject buttons, type 2 a
         * handled request, and type 3 a group notification chat message. The type follows the
         * current status, so changing the status and refreshing moves a row from 1 to 2.
         */
        @Override
        public int getItemViewType(int position) {
            MessageItem item = getItem(position);
            SystemMessage msg = item.systemMessage;
            IMMessage imMessage = item.imMessage;
            if (msg != null) {
                if (msg.getStatus() == SystemMessageStatus.init)
                    return 1;
                else
                    return 2;
            }

            return 3;
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            RecyclerViewHolder holder;
            if (viewType == 1) {
                holder = RecyclerViewHolder.create(context, parent, R.layout.item_group_notication);
                holder.setOnClickListener(R.id.tv_accept, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time because holders are recycled between
                        // items.
                        final SystemMessage systemMessage = getItem(holder.getAdapterPosition()).systemMessage;
                        joinGroup(systemMessage);

                    }
                });
                holder.setOnClickListener(R.id.tv_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        final SystemMessage systemMessage = getItem(holder.getAdapterPosition()).systemMessage;
                        // Rejects with an empty reason.
                        NIMClient.getService(TeamService.class).rejectApply(systemMessage.getTargetId(),
                                systemMessage.getFromAccount(), "")
                                .setCallback(new RequestCallback<Void>() {
                                    @Override
                                    public void onSuccess(Void param) {
                                        // The declined status is set only on the in-memory
                                        // message, then the whole group is deleted.
                                        systemMessage.setStatus(SystemMessageStatus.declined);
                                        notifyDataSetChanged();
                                        deleteSystemMessage(systemMessage);
                                    }

                                    @Override
                                    public void onFailed(int code) {
                                        // Code 809 stores passed and 509 stores declined, both
                                        // persisted through setSystemMessageStatus. Both show the
                                        // same toast and delete the group. Other codes and
                                        // exceptions leave the row as it is.
                                        if (code == 809) {
                                            SystemMessageStatus newStatus = SystemMessageStatus.passed;
                                            NIMClient.getService(SystemMessageService.class).setSystemMessageStatus(systemMessage.getMessageId(), newStatus);
                                            systemMessage.setStatus(newStatus);
                                            notifyDataSetChanged();
                                            ToastUtil2.showToast(context, "This application is expired.");
                                            deleteSystemMessage(systemMessage);
                                        } else if (code == 509) {
                                            SystemMessageStatus newStatus = SystemMessageStatus.declined;
                                            NIMClient.getService(SystemMessageService.class).setSystemMessageStatus(systemMessage.getMessageId(), newStatus);
                                            systemMessage.setStatus(newStatus);
                                            notifyDataSetChanged();
                                            ToastUtil2.showToast(context, "This application is expired.");
                                            deleteSystemMessage(systemMessage);
                                        }
                                    }

                                    @Override
                                    public void onException(Throwable throwable) {

                                    }
                                });
                    }
                });

                holder.setOnClickListener(R.id.iv_avatar, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SystemMessage systemMessage = getItem(holder.getAdapterPosition()).systemMessage;
                        startActivity(ViewProfileActivity.buildUidIntent(v.getContext(), systemMessage.getFromAccount()));
                    }
                });

                holder.setOnClickListener(R.id.tv_name, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SystemMessage systemMessage = getItem(holder.getAdapterPosition()).systemMessage;
                        startActivity(ViewProfileActivity.buildUidIntent(v.getContext(), systemMessage.getFromAccount()));
                    }
                });
            } else if (viewType == 2) {
                holder = RecyclerViewHolder.create(context, parent, R.layout.item_group_notication_processed);
                holder.setOnClickListener(R.id.iv_avatar, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SystemMessage systemMessage = getItem(holder.getAdapterPosition()).systemMessage;
                        startActivity(ViewProfileActivity.buildUidIntent(v.getContext(), systemMessage.getFromAccount()));
                    }
                });

                holder.setOnClickListener(R.id.tv_name, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SystemMessage systemMessage = getItem(holder.getAdapterPosition()).systemMessage;
                        startActivity(ViewProfileActivity.buildUidIntent(v.getContext(), systemMessage.getFromAccount()));
                    }
                });
            } else {
                // Type 3 rows have no per-view listeners. Only the whole-row click below applies,
                // which opens the group.
                holder = RecyclerViewHolder.create(context, parent, R.layout.item_group_notication_self);
            }

            // Whole-row long clicks and clicks go to the listeners set in onCreate, with the
            // position taken at event time.
            holder.getItemView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return onItemLongClickListener.onItemLongClick(v, holder.getAdapterPosition());
                }
            });
            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            });
            return holder;
        }

        /**
         * The server call comes first. passApply on the IM side runs only when
         * EnterGroupSubscriber sees a true state.
         */
        private void joinGroup(SystemMessage systemMessage) {
            ApiClient.getService()
                    .enterGroup("enterGroup"
                            , systemMessage.getTargetId()
                            , systemMessage.getFromAccount())
                    .compose(SchedulerTransformer.create())
                    .subscribe(new EnterGroupSubscriber(GroupNotificationActivity.this, systemMessage));
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int position) {
            // The type is recomputed from the item's current status so the binding matches the
            // layout the holder was created with.
            int type = getItemViewType(position);
            MessageItem item = getItem(position);
            if (type == 1) {
                ImageView avatarView;
                SystemMessage systemMessage = item.systemMessage;
                avatarView = (ImageView) holder.getView(R.id.iv_avatar);
                DrawableRequestBuilder r = Glide.with(context)
                        .load(UserInfoCache.getInstance().getAvatar(systemMessage.getFromAccount()));
                r.transform(ChatImageTransforms.getInstance(context).getCircleTransforms());
                r.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                r.into(avatarView);

                // The name and avatar come from UserInfoCache. For unknown applicants they fill in
                // once fetchUserInfos succeeds and triggers a refresh.
                holder.setText(R.id.tv_name, UserInfoCache.getInstance().getUserDisplayName(systemMessage.getFromAccount()));

                holder.setText(R.id.tv_join_group_info, String.format(context.getString(R.string.group_groupNotice_joinRequest01),
                        TeamManager.getInstance().getTeamName(systemMessage.getTargetId())));
            } else if (type == 2) {
                SystemMessage systemMessage = item.systemMessage;
                ImageView avatarView;

                avatarView = (ImageView) holder.getView(R.id.iv_avatar);
                DrawableRequestBuilder r = Glide.with(context)
                        .load(UserInfoCache.getInstance().getAvatar(systemMessage.getFromAccount()));
                r.transform(ChatImageTransforms.getInstance(context).getCircleTransforms());
                r.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                r.into(avatarView);

                holder.setText(R.id.tv_name, UserInfoCache.getInstance().getUserDisplayName(systemMessage.getFromAccount()));

                holder.setText(R.id.tv_hint, MessageSummary.systemMessageStatusText(context, systemMessage));
                holder.setText(R.id.tv_join_group_info, String.format(context.getString(R.string.group_groupNotice_joinRequest01),
                        TeamManager.getInstance().getTeamById(systemMessage.getTargetId()).getName()));
            } else {
                // The cast holds because loadHistoryMessages adds chat rows only when the
                // attachment is a GroupNotifactionAttachment.
                GroupNotifactionAttachment attachment = (GroupNotifactionAttachment) item.imMessage.getAttachment();
                String tid = attachment.getTid();
                Team team = TeamManager.getInstance().getTeamById(tid);
                holder.setText(R.id.tv_name, team.getName());
                holder.setText(R.id.tv_join_group_info, attachment.getContent());

                ImageView avatarView;
                avatarView = (ImageView) holder.getView(R.id.iv_avatar);
                DrawableRequestBuilder r = Glide.with(context)
                        .load(team.getIcon());
                r.transform(ChatImageTransforms.getInstance(context).getCircleTransforms());
                r.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                r.into(avatarView);
            }
        }

        /**
         * Accepts one join request. onFail shows the error message, and transport or server errors
         * change nothing in the list.
         */
        class EnterGroupSubscriber extends ErrorHandlingSubscriber<GroupAboutResponse> {
            final SystemMessage message;

            EnterGroupSubscriber(AuthErrorListener listener, SystemMessage systemMessage) {
                super(listener);
                this.message = systemMessage;
            }

            @Override
            protected void onFail(Throwable e, String errorMsg) {
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtil2.showToast(GroupNotificationActivity.this, errorMsg);
                }
            }

            @Override
            public void onNext(GroupAboutResponse data) {
                if (data != null) {
                    // A true state approves on the IM side. When false, code 608 shows
                    // team_member_max_hint, code 612 shows group_invitation_deletedToast, and any
                    // other code or null data is silent.
                    if (data.isState()) {
                        NIMClient.getService(TeamService.class).passApply(message.getTargetId(),
                                message.getFromAccount())
                                .setCallback(new RequestCallback<Void>() {
                                    @Override
                                    public void onSuccess(Void param) {
                                        // Marks the request passed in memory and refreshes, then
                                        // deletes the whole group.
                                        message.setStatus(SystemMessageStatus.passed);
                                        notifyDataSetChanged();
                                        deleteSystemMessage(message);
                                    }

                                    @Override
                                    public void onFailed(int code) {
                                        LogUtil.log("onFailed", String.valueOf(code));
                                        // Same handling as in reject: 809 stores passed, 509
                                        // stores declined, then a toast and deletion of the group.
                                        if (code == 809) {
                                            SystemMessageStatus newStatus = SystemMessageStatus.passed;
                                            NIMClient.getService(SystemMessageService.class).setSystemMessageStatus(message.getMessageId(), newStatus);
                                            message.setStatus(newStatus);
                                            notifyDataSetChanged();
                                            ToastUtil2.showToast(context, "This application is expired.");
                                            deleteSystemMessage(message);
                                        } else if (code == 509) {
                                            SystemMessageStatus newStatus = SystemMessageStatus.declined;
                                            NIMClient.getService(SystemMessageService.class).setSystemMessageStatus(message.getMessageId(), newStatus);
                                            message.setStatus(newStatus);
                                            notifyDataSetChanged();
                                            ToastUtil2.showToast(context, "This application is expired.");
                                            deleteSystemMessage(message);
                                        }
                                    }

                                    @Override
                                    public void onException(Throwable throwable) {

                                    }
                                });
                    } else {
                        if (data.data != null && data.data.code == 608) {
                            ToastUtil2.showToast(GroupNotificationActivity.this, getString(R.string.team_member_max_hint));
                        } else {
                            if (data.data != null && data.data.code == 612) {
                                ToastUtil2.showToast(GroupNotificationActivity.this, getString(R.string.group_invitation_deletedToast));
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Deletes every system message in the same applicant/team group. For each one it also deletes
     * the chat message whose uuid is stored in prefs under "sysid_msgid" with the message id as
     * key. The messagesByKey entry itself stays.
     */
    final void deleteSystemMessage(final SystemMessage systemMessage) {
        final SessionKey key = new SessionKey(systemMessage.getFromAccount(), systemMessage.getTargetId());
        final List<SystemMessage> messages = messagesByKey.get(key);
        // A message with no recorded group is deleted alone, without the linked chat lookup.
        if (messages != null && messages.size() > 0) {
            RxHelper.fromSupplier(new RxHelper.Supplier<Object>() {
                @Override
                public Object get() throws Exception {
                    for (SystemMessage message : messages) {
                        NIMClient.getService(SystemMessageService.class).deleteSystemMessage(message.getMessageId());
                        String msguuid = PrefsUtil.getString(GroupNotificationActivity.this,
                                "sysid_msgid", String.valueOf(message.getMessageId()), null);
                        // Only linked chat messages already loaded into messagesByUuid can be
                        // deleted.
                        if (!TextUtils.isEmpty(msguuid)) {
                            IMMessage iMmessage = messagesByUuid.get(msguuid);
                            if (iMmessage != null) {
                                NIMClient.getService(MsgService.class).deleteChattingHistory(iMmessage);
                            }
                        }

                    }
                    return null;
                }

            }).compose(SchedulerTransformer.create())
                    .subscribe(new rx.Subscriber<Object>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onNext(Object obj) {

                        }
                    });
        } else {
            NIMClient.getService(SystemMessageService.class).deleteSystemMessage(systemMessage.getMessageId());
        }
    }

    /**
     * Exactly one of systemMessage and imMessage is set, depending on the constructor. time is
     * copied from it for sorting.
     */
    private static class MessageItem {

        private long time;
        public SystemMessage systemMessage;
        public IMMessage imMessage;

        public MessageItem(SystemMessage systemMessage) {
            this.systemMessage = systemMessage;
            this.time = systemMessage.getTime();
        }

        public MessageItem(IMMessage iMmessage) {
            this.imMessage = iMmessage;
            this.time = iMmessage.getTime();
        }
    }

    /**
     * Key for grouping join requests: applicant account plus team id.
     */
    private static class SessionKey {
        public String account;
        public String targetId;

        public SessionKey(String account, String targetId) {
            this.account = account;
            this.targetId = targetId;
        }

        @Override
        public boolean equals(Object o) {
            // The cast is unchecked, so this key may only be compared with other SessionKeys, as
            // the HashMap here does. Null fields throw.
            SessionKey other = (SessionKey) o;
            return account.equals(other.account) && targetId.equals(other.targetId);
        }

        @Override
        public int hashCode() {
            // Summing the hashes makes swapped field values collide, but equals still tells them
            // apart.
            return account.hashCode() + targetId.hashCode();
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        MessageItem item = adapter.getItem(position);
        // Only group notification rows react to a plain click. Request rows open profiles through
        // their avatar and name instead.
        if (item.imMessage != null && item.imMessage.getAttachment() instanceof GroupNotifactionAttachment) {
            GroupNotifactionAttachment attachment = (GroupNotifactionAttachment) item.imMessage.getAttachment();
            String tid = attachment.getTid();
            // Resolves tid as a Team session. Types other than hash and local open nothing.
            int type = ImUtil.resolveTeamType(tid, SessionTypeEnum.Team.getValue());
            if (type == ImUtil.teamHash) {
                startActivity(HashGroupDetailActivity.createIntent(GroupNotificationActivity.this, tid));
            } else if (type == ImUtil.teamLocal) {
                startActivity(LocalGroupDetailActivity.createIntent(GroupNotificationActivity.this, tid));
            }
        }
    }
}
