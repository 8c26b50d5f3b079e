/*
 * Shows system messages in the chat text-row holder from MessageAdapter, with the content text,
 * the sender's avatar and a formatted time. Items, context, inflater and click listeners come from
 * BaseListAdapter, and onCreateViewHolder passes them into the holder.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.presenter.session.im.UserInfoCache;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseListAdapter;
import com.obvolio.radar.tv.util.ChatImageTransforms;
import com.obvolio.radar.tv.util.TimeUtils;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

public class SystemMessageAdapter extends BaseListAdapter<SystemMessage, MessageAdapter.TextHolder> {
    public SystemMessageAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(MessageAdapter.TextHolder holder, int position) {
        SystemMessage message = getItem(position);
        holder.textView.setText(message.getContent());

        // The avatar URL is looked up in UserInfoCache by the sender's account rather than taken
        // from the message.
        String avatarUrl = UserInfoCache.getInstance().getAvatar(message.getFromAccount());
        DrawableRequestBuilder requestBuilder = Glide.with(context).load(avatarUrl);
        requestBuilder.placeholder(R.drawable.message_user_avatar_default);
        requestBuilder.transform(ChatImageTransforms.getInstance(context).getCircleTransforms());
        requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        requestBuilder.into(holder.avatarView);

        holder.timeView.setText(TimeUtils.formatChatTime(message.getTime()));
        // The time view is made visible on every bind so that a recycled holder always shows the
        // time.
        holder.timeView.setVisibility(View.VISIBLE);
    }

    @Override
    public MessageAdapter.TextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageAdapter.TextHolder(inflater, parent, onItemClickListener, onItemLongClickListener);
    }
}
