/*
 * Shows the recent-conversation list. It has three kinds of rows: local system sessions,
 * one-to-one chats and team chats. Each holder binds a RecentContactWrap, choosing name, avatar
 * and message summary by session kind, then sets the unread badge, dot and mute icon and the short
 * time. Names and icons of local sessions come from two static maps filled when the class loads.
 * Team avatars arrive later through a TeamAvatarCache callback, which checks the name view's tag
 * so a recycled holder ignores results meant for an earlier contact.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.RecentContactWrap;
import com.obvolio.radar.tv.presenter.session.AccountManager;
import com.obvolio.radar.tv.presenter.session.im.UserInfoCache;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseListAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.ClickableViewHolder;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemLongClickListener;
import com.obvolio.radar.tv.util.ChatImageTransforms;
import com.obvolio.radar.tv.util.TimeUtils;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.obvolio.radar.tv.util.im.MessageSummary;
import com.obvolio.radar.tv.util.im.MuteManager;
import com.obvolio.radar.tv.util.im.SessionIds;
import com.obvolio.radar.tv.util.im.TeamAvatarCache;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.HashMap;
import java.util.Map;

public class RecentContactAdapter2 extends BaseListAdapter<RecentContactWrap, RecentContactAdapter2.BaseContactViewHolder> {

    public RecentContactAdapter2(Context context) {
        super(context);
    }

    /**
     * Implements the team avatar callback itself, so the holder can update its own views once the
     * cache has loaded a team's name and bitmap.
     */
    public static class RecentContactViewHolder extends BaseContactViewHolder implements TeamAvatarCache.AvatarLoadCallback {

        ImageView avatarView;
        TextView nameView;
        TextView messageView;
        TextView timeView;
        TextView unreadCountView;
        ImageView unreadDotView;
        ImageView muteView;

        public RecentContactViewHolder(View itemView, OnItemClickListener listener, OnItemLongClickListener longClickListener) {
            super(itemView, listener, longClickListener);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            messageView = (TextView) itemView.findViewById(R.id.tv_message);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);

            unreadCountView = (TextView) itemView.findViewById(R.id.tv_unread);
            unreadDotView = (ImageView) itemView.findViewById(R.id.iv_unread);
            muteView = (ImageView) itemView.findViewById(R.id.iv_mute);
            messageView.setVisibility(View.VISIBLE);
        }

        @Override
        public void bind(Context context, RecentContactWrap contactWrap) {
            // Cleared first because only the unread-state logic turns it back on, and only for
            // muted sessions.
            muteView.setVisibility(View.GONE);
            String contactId = contactWrap.recentContact.getContactId();
            // The tag records which contact this holder shows now. onAvatarLoaded compares against
            // it before writing.
            nameView.setTag(contactId);
            // Cancels any pending Glide load for this view, so an image requested for the previous
            // contact cannot land after rebinding.
            Glide.clear(avatarView);
            // Local session ids take their title and icon from the static maps. An id missing from
            // both maps yields a null title and a null load source.
            if (SessionIds.isLocalSessionId(contactId)) {
                // 系统通知或者好友验证消息
                nameView.setText(titleMap.get(contactId));
                DrawableRequestBuilder requestBuilder = Glide.with(context).load(RecentContactAdapter2.iconResMap.get(contactId));
                requestBuilder.placeholder(R.drawable.message_user_avatar_default);
                requestBuilder.transform(ChatImageTransforms.getInstance(context).getCircleTransforms());
                requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                requestBuilder.into(avatarView);
                String summary = MessageSummary.summarize(contactWrap.recentContact);
                // An empty summary for the group-notification session is replaced by a blank-state
                // hint string.
                if (SessionIds.groupNotificationSessionId().equals(contactId) && TextUtils.isEmpty(summary)) {
                    summary = context.getString(R.string.group_groupNotice_blankHint);
                }
                messageView.setText(summary);
            } else if (contactWrap.recentContact.getSessionType() == SessionTypeEnum.P2P) {
                String avatarUrl = UserInfoCache.getInstance().getAvatar(contactId);
                DrawableRequestBuilder requestBuilder = Glide.with(context).load(avatarUrl);
                requestBuilder.placeholder(R.drawable.message_user_avatar_default);
                requestBuilder.transform(ChatImageTransforms.getInstance(context).getCircleTransforms());
                requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                requestBuilder.into(avatarView);

                nameView.setText(UserInfoCache.getInstance().getUserDisplayName(contactId));
                String summary = MessageSummary.summarize(contactWrap.recentContact);
                messageView.setText(summary);
            } else {
                // Team rows start with the raw contact id and the default group icon. The async
                // team avatar load can later replace both through onAvatarLoaded.
                nameView.setText(contactId);
                avatarView.setImageResource(R.drawable.icon_group_chat_default);
                TeamAvatarCache.getInstance().loadTeamAvatar(contactId, this);
                String msgString;
                // An empty sender account yields an empty message line instead of a summary.
                if (!TextUtils.isEmpty(contactWrap.recentContact.getFromAccount())) {
                    msgString = MessageSummary.summarize(contactWrap.recentContact);
                    // The sender's display name is prefixed only for messages from other accounts
                    // that are neither notifications nor tips. Example: summary "hello" from
                    // another member becomes "<display name>: hello".
                    if (!contactWrap.recentContact.getFromAccount().equals(AccountManager.getAccount())
                            && contactWrap.recentContact.getMsgType() != MsgTypeEnum.notification
                            && contactWrap.recentContact.getMsgType() != MsgTypeEnum.tip) {
                        msgString = UserInfoCache.getInstance().getUserDisplayName(contactWrap.recentContact.getFromAccount()) + ": " + msgString;
                    }
                } else {
                    msgString = "";
                }

                //显示最近一条联系人的消息
                Map<String, Object> extension = contactWrap.recentContact.getExtension();
                // The cast assumes the "mention" value is a Boolean. A null value under that key
                // would fail when it is unboxed.
                if (null != extension && extension.containsKey("mention") && (Boolean) extension.get("mention")) {
                    ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.live_star_red));
                    String newstr = "You are mentioned " + msgString;
                    SpannableStringBuilder spannable = new SpannableStringBuilder(newstr);
                    // End index 18 is the length of "You are mentioned ", including the trailing
                    // space. Only that prefix is coloured red, not the message after it.
                    spannable.setSpan(span, 0, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    messageView.setText(spannable);
                } else {
                    messageView.setText(msgString);
                }
            }
            // Unread state comes before the timestamp. Each branch there sets the badge views this
            // holder may have shown for a previous contact.
            updateUnreadState(contactWrap);
            timeView.setText(TimeUtils.formatShortDateTime(contactWrap.time));
        }

        /**
         * The session is checked in a fixed order, so the group-notification id is handled before
         * the general local-session rule. Group notifications show a dot only. Other local
         * sessions show a count. Muted chats show a dot and the mute icon. All other chats show a
         * count.
         */
        protected void updateUnreadState(RecentContactWrap contactWrap) {
            if (SessionIds.groupNotificationSessionId().equals(contactWrap.recentContact.getContactId())) {
                // 群系统消息
                unreadCountView.setVisibility(View.GONE);
                muteView.setVisibility(View.GONE);
                if (contactWrap.unReadCount > 0) {
                    unreadDotView.setVisibility(View.VISIBLE);
                } else {
                    unreadDotView.setVisibility(View.GONE);
                }
            } else if (SessionIds.isLocalSessionId(contactWrap.recentContact.getContactId())) {
                unreadDotView.setVisibility(View.GONE);
                if (contactWrap.unReadCount > 0) {
                    unreadCountView.setVisibility(View.VISIBLE);
                    ImUtil.setUnreadText(unreadCountView, contactWrap.unReadCount);
                } else {
                    unreadCountView.setVisibility(View.GONE);
                }
            } else if (MuteManager.getInstance().isMuted(contactWrap.recentContact.getContactId(), contactWrap.recentContact.getSessionType())) {
                unreadCountView.setVisibility(View.GONE);
                if (contactWrap.unReadCount > 0) {
                    unreadDotView.setVisibility(View.VISIBLE);
                } else {
                    unreadDotView.setVisibility(View.GONE);
                }
                muteView.setVisibility(View.VISIBLE);
            } else {
                // Unmuted chats show the count through ImUtil, which formats the number into the
                // badge.
                unreadDotView.setVisibility(View.GONE);
                if (contactWrap.unReadCount > 0) {
                    unreadCountView.setVisibility(View.VISIBLE);
                    ImUtil.setUnreadText(unreadCountView, contactWrap.unReadCount);
                } else {
                    unreadCountView.setVisibility(View.GONE);
                }
                muteView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAvatarLoaded(String tid, String teamName, Bitmap avatar) {
            // Callbacks for any contact other than the one the holder currently shows are ignored.
            // This matters because the holder may have been rebound before the load finished.
            if (tid.equals(nameView.getTag())) {
                String name = teamName;
                // For teams that resolve to ImUtil.teamHash, only the first '#' is removed from
                // the displayed name. Example: "#club" shows as "club".
                if (ImUtil.resolveTeamType(tid, SessionTypeEnum.Team.getValue()) == ImUtil.teamHash) {
                    name = teamName.replaceFirst("#", "");
                }
                nameView.setText(name);
                avatarView.setImageBitmap(avatar);
            }
        }
    }

    public static abstract class BaseContactViewHolder extends ClickableViewHolder {

        public BaseContactViewHolder(View itemView, OnItemClickListener listener, OnItemLongClickListener longClickListener) {
            super(itemView, listener, longClickListener);
        }

        public abstract void bind(Context context, RecentContactWrap contactWrap);

    }

    /**
     * Binding is delegated to the holder, which receives the adapter's context for Glide and
     * string lookups.
     */
    @Override
    public void onBindViewHolder(BaseContactViewHolder holder, int position) {
        RecentContactWrap contactWrap = getItem(position);
        holder.bind(context, contactWrap);
    }

    @Override
    public BaseContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types use the same layout and holder class. The differing types only keep
        // group-notification holders in their own recycling pool.
        View view = inflater.inflate(R.layout.item_recent_contact, parent, false);
        return new RecentContactViewHolder(view, onItemClickListener, onItemLongClickListener);
    }

    /**
     * The group-notification session gets type 2 and every other row gets type 1.
     */
    @Override
    public int getItemViewType(int position) {
        RecentContactWrap contactWrap = getItem(position);
        if (SessionIds.groupNotificationSessionId().equals(contactWrap.recentContact.getContactId())) {
            // 群提醒
            return 2;
        }
        return 1;
    }

    /**
     * These maps are shared by all adapters and filled once in the static block below. Lookups
     * depend on the exact strings SessionIds produces.
     */
    public static HashMap<String, Integer> iconResMap = new HashMap<>(4);
    public static HashMap<String, String> titleMap = new HashMap<>(4);

    static {
        //IconMap
        iconResMap.put(SessionIds.systemSessionId("1"), R.drawable.icon_co_ls);
        iconResMap.put(SessionIds.systemSessionId("2"), R.drawable.icon_co_account);
        iconResMap.put(SessionIds.systemSessionId("3"), R.drawable.icon_withdrawal);
        iconResMap.put(SessionIds.friendRequestSessionId(), R.drawable.icon_recent_friend_request);
        iconResMap.put(SessionIds.groupNotificationSessionId(), R.drawable.icon_group_notification);

        //TitleMap
        titleMap.put(SessionIds.systemSessionId("1"), "System Message");
        titleMap.put(SessionIds.systemSessionId("2"), "My Account");
        titleMap.put(SessionIds.systemSessionId("3"), "Activity");
        // Resolving these strings at class load needs App.getAppContext() to return a usable
        // context the first time the adapter class is touched.
        titleMap.put(SessionIds.friendRequestSessionId(), App.getAppContext().getString(R.string.friend_request));
        titleMap.put(SessionIds.groupNotificationSessionId(), App.getAppContext().getString(R.string.group_notification));
    }
}
