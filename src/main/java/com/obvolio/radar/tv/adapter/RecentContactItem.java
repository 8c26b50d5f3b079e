/*
 * Binds one recent-conversation row in a guest-mode recycler list, and every row uses the same
 * select-contact layout. convert fills the name and avatar according to the session type.
 * One-to-one sessions take the name and icon URL from UserInfoCache and load the icon through
 * Glide as a circle. Other sessions show the contact id and a default group icon until
 * TeamAvatarCache calls back with the team name and bitmap. The contact id stored as the name
 * view's tag ties each asynchronous result to the row that asked for it.
 */
package com.obvolio.radar.tv.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.ViewTarget;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.RecentContactWrap;
import com.obvolio.radar.tv.guest.adapter.GuestBaseAdapter;
import com.obvolio.radar.tv.guest.adapter.GuestAdapterContext;
import com.obvolio.radar.tv.presenter.session.im.UserInfoCache;
import com.obvolio.radar.tv.util.ChatImageTransforms;
import com.obvolio.radar.tv.util.im.TeamAvatarCache;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import common.recycler.adapter.RecyclerViewHolder;

public class RecentContactItem extends GuestBaseAdapter<RecentContactWrap> {
    public RecentContactItem(GuestAdapterContext adapterContext) { super(adapterContext); }
    @Override
    public int getLayoutResId() {
        return R.layout.iten_select_contact;
    }

    @Override
    public boolean isForViewType(RecentContactWrap item, int position) {
        // Accepts every item at every position, so this delegate renders all rows it is given.
        return true;
    }

    @Override
    public void convert(RecyclerViewHolder holder, RecentContactWrap wrap, int position) {
        Context context = holder.getItemView().getContext();
        final TextView nameView = (TextView) holder.findView(R.id.tv_name);
        ImageView avatarView = (ImageView) holder.findView(R.id.iv_avatar);
        final String contactId = wrap.recentContact.getContactId();
        // The tag records which contact this recycled row currently shows. The team-avatar
        // callback checks it, so a late result from an earlier bind cannot overwrite a reused row.
        nameView.setTag(contactId);
        if (wrap.recentContact.getSessionType() == SessionTypeEnum.P2P) {
            String avatarUrl = UserInfoCache.getInstance().getUserIcon(contactId);
            DrawableRequestBuilder builder = Glide.with(context).load(avatarUrl);
            builder.placeholder(R.drawable.message_user_avatar_default);
            builder.transform(ChatImageTransforms.getInstance(context).getCircleTransforms());
            // SOURCE keeps the downloaded original on disk, not the circle-cropped result.
            builder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            builder.into(avatarView);
            nameView.setText(UserInfoCache.getInstance().getUserName(contactId));
        } else {
            nameView.setText(contactId);
            String icon = null;
            // Starting a Glide request on a ViewTarget for avatarView clears whatever request the
            // view held before. An earlier one-to-one icon load for this recycled row therefore
            // cannot land over the group icon, and the empty onResourceReady ignores any result.
            Glide.with(context).load(icon).into(new ViewTarget(avatarView) {
                @Override
                public void onResourceReady(Object resource, com.bumptech.glide.request.animation.GlideAnimation transition) {
                }
            });
            // Shown until TeamAvatarCache delivers the team's own bitmap.
            avatarView.setImageResource(R.drawable.icon_group_chat_default);
            TeamAvatarCache.getInstance().loadTeamAvatar(contactId, new TeamAvatarCache.AvatarLoadCallback() {
                @Override
                public void onAvatarLoaded(String tId, String teamName, Bitmap bitmap) {
                    // Only a result for the team id this bind asked for is written into the
                    // captured views, and only while the row is still bound to that id.
                    if (tId.equals(contactId) && contactId.equals(nameView.getTag())) {
                        nameView.setText(teamName);
                        avatarView.setImageBitmap(bitmap);
                    }
                }
            });
        }
    }

}
