/*
 * Lists chat teams, each with a name and an avatar, and loads the real name and bitmap through
 * TeamAvatarCache. The item list, the context and itemClickListener come from BaseRecyclerAdapter.
 * Each row first shows the team id and a default icon. The cache callback replaces them only if
 * the row still belongs to that team.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import common.recycler.adapter.RecyclerViewHolder;
import common.recycler.adapter.base.BaseRecyclerAdapter;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.util.im.TeamAvatarCache;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;

public class GroupListAdapter extends BaseRecyclerAdapter<Team, RecyclerViewHolder> {

    public GroupListAdapter(Context context, List<Team> teams) {
        super(context, teams);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        Team team = getItem(position);
        if (team != null) {
            final TextView nameText = (TextView) holder.getView(R.id.tv_name);
            final ImageView iconView = (ImageView) holder.getView(R.id.iv_icon);
            // The id tag records which team these recycled views now show, so the callback can
            // tell when a load finishes for a team the row no longer holds.
            nameText.setTag(team.getId());
            iconView.setTag(team.getId());
            // The id stands in as the label until the callback supplies the team name.
            nameText.setText(team.getId());
            //设置默认显示的图片
            iconView.setImageResource(R.drawable.icon_group_chat_default);
            TeamAvatarCache.getInstance().loadTeamAvatar(team.getId(), new TeamAvatarCache.AvatarLoadCallback() {
                @Override
                public void onAvatarLoaded(String sessionId, String teamName, Bitmap avatar) {
                    // Only the text view's tag is compared, and both views carry the same id, so
                    // it stands for the whole row. A result for a team whose row has been rebound
                    // to another id is dropped.
                    if (sessionId.equals(nameText.getTag())) {
                        nameText.setText(teamName);
                        iconView.setImageBitmap(avatar);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_recent_contact, parent, false);
        final RecyclerViewHolder holder = RecyclerViewHolder.createViewHolder(context, itemView);
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it follows moves made since binding.
                itemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        return holder;
    }

}
