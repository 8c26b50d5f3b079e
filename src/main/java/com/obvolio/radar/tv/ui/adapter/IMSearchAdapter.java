/*
 * Shows mixed instant messaging search results in one list: label headers, contacts and groups.
 * getItemViewType takes each item's own type code, onCreateViewHolder turns that code into the
 * matching holder and layout, and onBindViewHolder picks the fill logic by the holder's class.
 * Each cast there relies on an item's type code and its class agreeing. Contact names and avatars
 * come from UserInfoCache, while group names and avatars arrive later through TeamAvatarCache
 * callbacks.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.im.ContactItem;
import com.obvolio.radar.tv.bean.im.IMSearchItem;
import com.obvolio.radar.tv.bean.im.LabelItem;
import com.obvolio.radar.tv.bean.im.TeamItem;
import com.obvolio.radar.tv.presenter.session.im.UserInfoCache;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseListAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.ClickableViewHolder;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemLongClickListener;
import com.obvolio.radar.tv.util.ChatImageTransforms;
import com.obvolio.radar.tv.util.im.TeamAvatarCache;

public class IMSearchAdapter extends BaseListAdapter<IMSearchItem, ClickableViewHolder> {

    public IMSearchAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(ClickableViewHolder viewHolder, int position) {

        // The item is cast according to the holder class, so a type code that does not match the
        // item's class would throw ClassCastException.
        IMSearchItem item = getItem(position);

        if (viewHolder instanceof LabelViewHolder) {
            LabelItem labelItem = (LabelItem)item;
            LabelViewHolder labelViewHolder = (LabelViewHolder)viewHolder;
            labelViewHolder.tvName.setText(labelItem.getLabel());
        } else if (viewHolder instanceof ContactViewHolder) {
            ContactItem contactItem = (ContactItem)item;
            ContactViewHolder contactViewHolder = (ContactViewHolder)viewHolder;
            // The name shown is the one UserInfoCache resolves for the contact's account, not a
            // field of the item.
            contactViewHolder.tvName.setText(UserInfoCache.getInstance()
                    .getDisplayName(contactItem.getNimUserInfo().getAccount()));
            String avatarUrl = UserInfoCache.getInstance().getAvatarUrl(contactItem.getNimUserInfo().getAccount());
            DrawableRequestBuilder builder = Glide.with(context).load(avatarUrl);
            builder.placeholder(R.drawable.message_user_avatar_default);
            // SOURCE keeps only the original download on disk, so the circle crop is applied again
            // on each load.
            builder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            builder.transform(ChatImageTransforms
                    .getInstance(context)
                    .getCircleTransforms());
            builder.into(contactViewHolder.ivAvatar);
        } else if (viewHolder instanceof GroupViewHolder) {
            TeamItem teamItem = (TeamItem)item;
            GroupViewHolder groupViewHolder = (GroupViewHolder) viewHolder;
            // The team id is shown as a first name and stored as the view's tag, and the tag marks
            // which team this holder currently shows.
            groupViewHolder.tvName.setText(teamItem.getTeam().getId());
            groupViewHolder.tvName.setTag(teamItem.getTeam().getId());
            // The default group icon is set first, so a recycled row does not keep the previous
            // group's avatar while the new one loads.
            groupViewHolder.ivAvatar.setImageResource(R.drawable.icon_group_chat_default);
            TeamAvatarCache.getInstance().loadTeamAvatar(teamItem.getTeam().getId(), new TeamAvatarCache.AvatarLoadCallback() {
                @Override
                public void onAvatarLoaded(String teamId, String teamName, Bitmap bitmap) {
                    // A recycled holder may have been rebound to another team before this callback
                    // runs; only a callback whose teamId still equals the tag updates the name and
                    // avatar.
                    if (teamId.equals(groupViewHolder.tvName.getTag())) {
                        groupViewHolder.tvName.setText(teamName);
                        groupViewHolder.ivAvatar.setImageBitmap(bitmap);
                    }
                }
            });
            // Shows the member count in brackets, for example 12 members gives "(12)".
            groupViewHolder.tvMemberCount.setText(String.format("(%d)", teamItem.getTeam().getMemberCount()));

        }

    }

    @Override
    public int getItemViewType(int position) {
        // The code from IMSearchItem.getType is passed straight to onCreateViewHolder as viewType.
        return getItem(position).getType();
    }

    @Override
    public ClickableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type code 5 builds a label row, 1 a contact row and 2 a group row.
        if (viewType == 5) {
            return new LabelViewHolder(inflater.inflate(R.layout.item_search_label, parent, false), onItemClickListener, onItemLongClickListener);
        } else if (viewType == 1) {
            return new ContactViewHolder(inflater.inflate(R.layout.item_search_contact, parent, false), onItemClickListener, onItemLongClickListener);
        } else if (viewType == 2) {
            return new GroupViewHolder(inflater.inflate(R.layout.item_search_group, parent, false), onItemClickListener, onItemLongClickListener);
        }

        return null;
    }

    /**
     * Its tvName field is filled by ButterKnife.bind in the constructor, through
     * IMSearchAdapter$LabelViewHolder_ViewBinding.
     */
    public static class LabelViewHolder extends ClickableViewHolder {
        TextView tvName;

        public LabelViewHolder(View itemView, OnItemClickListener onItemClickListener, OnItemLongClickListener onItemLongClickListener) {
            super(itemView, onItemClickListener, onItemLongClickListener);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * ivAvatar and tvName are filled when the constructor calls ButterKnife.bind.
     */
    public static class ContactViewHolder extends ClickableViewHolder {
        ImageView ivAvatar;
        TextView tvName;

        public ContactViewHolder(View itemView, OnItemClickListener onItemClickListener, OnItemLongClickListener onItemLongClickListener) {
            super(itemView, onItemClickListener, onItemLongClickListener);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * All three view fields are bound in the constructor, and tvName's tag also records the team
     * id last bound to this holder.
     */
    public static class GroupViewHolder extends ClickableViewHolder {
        ImageView ivAvatar;
        TextView tvName;
        TextView tvMemberCount;

        public GroupViewHolder(View itemView, OnItemClickListener onItemClickListener, OnItemLongClickListener onItemLongClickListener) {
            super(itemView, onItemClickListener, onItemLongClickListener);
            ButterKnife.bind(this, itemView);
        }
    }
}
