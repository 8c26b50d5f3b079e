/*
 * Lists phone contacts as matched by the server, showing an avatar, names, a new marker, and
 * either a follow-state icon or an invite button chosen by the contact's type string. Items,
 * context, inflater and both listeners come from BaseListAdapter, and getItem supplies each row's
 * contact. The view holder wires four child views to the same item-click listener, so the handler
 * tells the actions apart by the clicked view and gets the row from getAdapterPosition.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.im.ServerMobileContact;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseListAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.ClickableViewHolder;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemLongClickListener;
import com.obvolio.radar.tv.util.ChatImageTransforms;

public class MobileContactAdapter extends BaseListAdapter<ServerMobileContact, MobileContactAdapter.MobileContactViewHolder> {
    public MobileContactAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(MobileContactViewHolder holder, int position) {
        ServerMobileContact contact = getItem(position);
        // The local name is set first, so it stays the main name for "invite" and for any type
        // that none of the branches below handles.
        holder.nameView.setText(contact.getName());
        // "follow" and "following" show the server nickname as the main name and the local contact
        // name beneath it. They differ only in the icon: "follow" gets the unfollow drawable and
        // "following" gets the follow drawable.
        if("follow".equals(contact.getType())){
            holder.inviteView.setVisibility(View.GONE);
            holder.followIcon.setVisibility(View.VISIBLE);
            holder.localNameView.setVisibility(View.VISIBLE);
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(contact.getNickname());
            holder.localNameView.setText(contact.getName());
            holder.followIcon.setImageResource(R.drawable.unfollow);
        }else if("invite".equals(contact.getType())){
            // Every branch sets all visibilities explicitly because a holder recycled from another
            // type would otherwise keep that type's views.
            holder.inviteView.setVisibility(View.VISIBLE);
            holder.followIcon.setVisibility(View.GONE);
            holder.localNameView.setVisibility(View.GONE);
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(contact.getName());
        }else if("following".equals(contact.getType())){
            holder.inviteView.setVisibility(View.GONE);
            holder.followIcon.setVisibility(View.VISIBLE);
            holder.localNameView.setVisibility(View.VISIBLE);
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(contact.getNickname());
            holder.localNameView.setText(contact.getName());
            holder.followIcon.setImageResource(R.drawable.follow);
        }
        // The marker is set both ways so a recycled holder never keeps it from another contact.
        if(contact.isIs_new()){
            holder.newIcon.setVisibility(View.VISIBLE);
        }else{
            holder.newIcon.setVisibility(View.GONE);
        }

        DrawableRequestBuilder requestBuilder = Glide.with(context).load(contact.getUserimg());
        requestBuilder.placeholder(R.drawable.message_user_avatar_default);
        requestBuilder.transform(ChatImageTransforms.getInstance(context).getCircleTransforms());
        // SOURCE keeps the downloaded original on disk, and the circle crop is recomputed from it
        // instead of being cached as a result.
        requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        requestBuilder.into(holder.avatarView);
    }

    @Override
    public MobileContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MobileContactViewHolder(inflater.inflate(R.layout.item_mobile_contact, parent, false),
                onItemClickListener,
                onItemLongClickListener);
    }

    public static class MobileContactViewHolder extends ClickableViewHolder {
        private ImageView followIcon;
        private TextView nameView;
        private TextView localNameView;
        private TextView inviteView;
        private ImageView avatarView;
        private ImageView newIcon;

        public MobileContactViewHolder(View itemView, OnItemClickListener listener, OnItemLongClickListener longClickListener) {
            super(itemView, listener, longClickListener);
            nameView = itemView.findViewById(R.id.tv_name);
            localNameView = itemView.findViewById(R.id.tv_local_name);
            inviteView = itemView.findViewById(R.id.tv_invite);
            followIcon = itemView.findViewById(R.id.iv_follow);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            newIcon = itemView.findViewById(R.id.iv_new);

            // getAdapterPosition is read at click time, so the reported row follows later moves.
            // It is RecyclerView.NO_POSITION while the item is being removed.
            inviteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, getAdapterPosition());
                }
            });
            followIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, getAdapterPosition());
                }
            });
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, getAdapterPosition());
                }
            });
            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }
}
