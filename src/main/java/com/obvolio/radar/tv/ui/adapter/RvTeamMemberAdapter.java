/*
 * Shows a team member list mixing member rows and label rows, chosen by each TeamMemberWrap's
 * type. Member rows show the member's team name from TeamManager and, when showRole is true, a
 * role badge for owners and managers. They also show a circular avatar from UserInfoCache and,
 * when available, the user's nickname from ImUtil as a second line. Both holder kinds receive the
 * adapter's click listeners and fill their views through ButterKnife.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.im.TeamMemberWrap;
import com.obvolio.radar.tv.presenter.session.im.TeamManager;
import com.obvolio.radar.tv.presenter.session.im.UserInfoCache;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseListAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.ClickableViewHolder;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemLongClickListener;
import com.obvolio.radar.tv.util.ChatImageTransforms;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public class RvTeamMemberAdapter extends BaseListAdapter<TeamMemberWrap, ClickableViewHolder> {
    /**
     * Fixed at construction; when false, role badges stay hidden even for owners and managers.
     */
    private boolean showRole;

    public RvTeamMemberAdapter(Context context , boolean showRole) {
        super(context);
        this.showRole = showRole;
    }

    @Override
    public void onBindViewHolder(ClickableViewHolder holder, int position) {
        TeamMemberWrap memberWrap = getItem(position);

        // The holder kind follows the wrap's type, so teamMember is read only for member rows;
        // label rows use only the label field.
        if (holder instanceof ViewHolder) {
            TeamMember member = memberWrap.teamMember;
            ViewHolder viewHolder = (ViewHolder) holder;
            // The name is resolved per team from the member's tid and account, not from the global
            // user info.
            viewHolder.tvName.setText(TeamManager.getInstance().getMemberName(member.getTid(), member.getAccount()));
            // Owners and managers get distinct text and backgrounds; all other member types hide
            // the badge.
            if (member.getType() == TeamMemberType.Owner) {
                viewHolder.tvRole.setVisibility(View.VISIBLE);
                viewHolder.tvRole.setText(R.string.group_setting_ownerBadge);
                viewHolder.tvRole.setBackgroundResource(R.drawable.team_role_bg);
            } else if (member.getType() == TeamMemberType.Manager) {
                viewHolder.tvRole.setVisibility(View.VISIBLE);
                viewHolder.tvRole.setText(R.string.group_setting_adminBadge);
                viewHolder.tvRole.setBackgroundResource(R.drawable.team_manager_bg);
            } else {
                viewHolder.tvRole.setVisibility(View.GONE);
            }
            // Runs after the role branch, so it overrides whatever badge visibility was chosen
            // above.
            if(!showRole){
                viewHolder.tvRole.setVisibility(View.GONE);
            }
            String avatarUrl = UserInfoCache.getInstance().getAvatarUrl(memberWrap.teamMember.getAccount());
            DrawableRequestBuilder builder = Glide
                    .with(context).load(avatarUrl);
            builder.placeholder(R.drawable.message_user_avatar_default);
            builder.transform(ChatImageTransforms.getInstance(context)
                    .getCircleTransforms());
            // SOURCE keeps only the original download in the disk cache, not the
            // circle-transformed result.
            builder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            builder.into(viewHolder.ivAvatar);
            NimUserInfo nimUserInfo =
                    UserInfoCache.getInstance().getUserInfo(memberWrap.teamMember.getAccount());
            // The desc line shows only when cached user info exists and its nickname is non-empty;
            // otherwise it is hidden, so a recycled row does not keep an old nickname.
            if(nimUserInfo!=null&& !TextUtils.isEmpty(ImUtil.getNickname(nimUserInfo))) {
                String title = ImUtil.getNickname(nimUserInfo);
                viewHolder.desc.setText(title);
                viewHolder.desc.setVisibility(View.VISIBLE);
            }else{
                viewHolder.desc.setVisibility(View.GONE);
            }
        } else if (holder instanceof LabelViewHolder) {
            LabelViewHolder viewHolder = (LabelViewHolder) holder;
            viewHolder.tvLabel.setText(memberWrap.label);
        }
    }

    @Override
    public int getItemViewType(int position) {
        TeamMemberWrap memberWrap = getItem(position);
        // The wrap's type is used unchanged as the view type, which onCreateViewHolder compares
        // with TeamMemberWrap.NORMAL.
        return memberWrap.type;
    }

    @Override
    public ClickableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than NORMAL gets the label layout, not just a dedicated label type.
        if (viewType == TeamMemberWrap.NORMAL) {
            View view = inflater.inflate(R.layout.item_list_team_member, parent, false);
            return new ViewHolder(view, onItemClickListener, onItemLongClickListener);
        } else {
            View view = inflater.inflate(R.layout.item_team_label, parent, false);
            return new LabelViewHolder(view, onItemClickListener, onItemLongClickListener);
        }
    }

    public static class ViewHolder extends ClickableViewHolder {

        ImageView ivAvatar;

        TextView tvRole;

        TextView tvName;

        TextView desc;

        public ViewHolder(View itemView, OnItemClickListener onItemClickListener,
                          OnItemLongClickListener onItemLongClickListener) {
            super(itemView, onItemClickListener, onItemLongClickListener);
            // ButterKnife fills ivAvatar, tvRole, tvName and desc from the row view and throws if
            // a required view is absent.
            ButterKnife.bind(this, itemView);
        }
    }

    public static class LabelViewHolder extends ClickableViewHolder {

        TextView tvLabel;

        public LabelViewHolder(View itemView, OnItemClickListener onItemClickListener,
                               OnItemLongClickListener onItemLongClickListener) {
            super(itemView, onItemClickListener, onItemLongClickListener);
            // ButterKnife fills tvLabel from the row view and throws if it is absent.
            ButterKnife.bind(this, itemView);
        }
    }
}
