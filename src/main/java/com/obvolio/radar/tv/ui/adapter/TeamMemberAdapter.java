/*
 * Feeds a team member grid or list from a list of TeamMemberWrap entries, each typed as a normal
 * member, an add button or a delete button. getView reuses one item_team_member layout for all
 * types through a tagged MemberViewHolder. For normal members, it loads the avatar URL from
 * UserInfoCache through Glide and shows an owner or manager badge; for the add and delete entries,
 * it hides the badge.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.im.TeamMemberWrap;
import com.obvolio.radar.tv.presenter.session.im.UserInfoCache;
import com.obvolio.radar.tv.ui.image.RoundedCornersTransformation2;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;

public class TeamMemberAdapter extends BaseAdapter {

    private Context context;
    private final LayoutInflater inflater;

    private List<TeamMemberWrap> members; // 数据来源

    public TeamMemberAdapter(Context context) {
        this.context = context;
        // Starts with an empty list so that getCount returns 0 before setMembers is called.
        this.members = new ArrayList<>();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setMembers(List<TeamMemberWrap> members) {
        // Replaces the list reference without notifying; the view only redraws after
        // notifyDataSetChanged is called.
        this.members = members;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int i) {
        return members.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires getItemViewType to return values from 0 to 2 for recycling to work, so
        // the wrap type constants have to stay in that range.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return members.get(position).type;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup group) {
        int itemViewType = getItemViewType(i);
        // A new view is inflated only when ListView has none to recycle; the holder is stored as
        // the tag so reused views skip the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_team_member, group, false);
            convertView.setTag(new MemberViewHolder(convertView));
        }
        MemberViewHolder holder = (MemberViewHolder) convertView.getTag();
        if (itemViewType == TeamMemberWrap.NORMAL) {
            TeamMember teamMember = members.get(i).teamMember;


            String account = teamMember.getAccount();
            // The avatar URL comes from the user info cache keyed by account, not from the
            // TeamMember itself.
            String avatarUrl = UserInfoCache.getInstance().getAvatar(account);

            DrawableRequestBuilder requestBuilder
                    = Glide.with(context).load(avatarUrl);
            requestBuilder.placeholder(R.drawable.message_user_avatar_default);
            requestBuilder.bitmapTransform(new RoundedCornersTransformation2(context));
            // SOURCE caches the downloaded original on disk, and each load applies the
            // rounded-corner transform to it.
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            requestBuilder.into(holder.avatarView);
            // Managers and owners get their own badge text and background; any other member type
            // hides the badge, which clears a badge left on a recycled view.
            if (teamMember.getType() == TeamMemberType.Manager) {
                holder.roleText.setVisibility(View.VISIBLE);
                holder.roleText.setText(R.string.group_setting_adminBadge);
                holder.roleText.setBackgroundResource(R.drawable.detail_team_manager_bg);
            } else if (teamMember.getType() == TeamMemberType.Owner) {
                holder.roleText.setVisibility(View.VISIBLE);
                holder.roleText.setText(R.string.group_setting_ownerBadge);
                holder.roleText.setBackgroundResource(R.drawable.detail_team_role_bg);
            } else {
                holder.roleText.setVisibility(View.GONE);
            }
        } else if (itemViewType == TeamMemberWrap.ADD) {
            holder.roleText.setVisibility(View.GONE);
            // The add entry shows a fixed add icon in place of an avatar.
            holder.avatarView.setImageResource(R.drawable.icon_add_member);
        } else if (itemViewType == TeamMemberWrap.DELETE) {
            holder.roleText.setVisibility(View.GONE);
        }
        return convertView;
    }

    public static class MemberViewHolder {
        ImageView avatarView;
        TextView roleText;

        public MemberViewHolder(View view) {
            roleText = (TextView) view.findViewById(R.id.tv_role);
            avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
        }
    }

}
