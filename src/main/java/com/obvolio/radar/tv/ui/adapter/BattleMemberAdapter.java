/*
 * Shows a list of battle members, one row per BattleFriendsResponse.DataBean, each with an avatar,
 * name, coin text and a level icon. onCreateViewHolder inflates the row and builds a Holder, which
 * binds its views in its constructor. onBindViewHolder then fills the row through Holder.bind and
 * attaches a click handler on the start text that reports the row's item to the member click
 * listener. The listeners come from setters and may be null until set.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.BattleFriendsResponse;
import com.obvolio.radar.tv.ui.image.rank.RankIcons;
import com.obvolio.radar.tv.ui.view.RoundRectView;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseListAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.ClickableViewHolder;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemLongClickListener;

import java.util.List;

public class BattleMemberAdapter extends BaseListAdapter<BattleFriendsResponse.DataBean, BattleMemberAdapter.Holder> {
    /**
     * Read at click time rather than at bind time, so a listener set after rows are bound still
     * receives clicks.
     */
    private OnMemberClickListener memberClickListener;
    private OnMemberActionListener memberActionListener;

    public BattleMemberAdapter(Context context, List<BattleFriendsResponse.DataBean> members) {
        super(context, members);
    }

    public void setOnMemberClickListener(OnMemberClickListener l) {
        this.memberClickListener = l;
    }

    public void setOnMemberActionListener(OnMemberActionListener l) {
        this.memberActionListener = l;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int type) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only so the layout params resolve.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_battle, parent, false);
        // The item click and long click listeners are inherited from BaseListAdapter and handed to
        // each new holder.
        return new Holder(itemView, onItemClickListener, onItemLongClickListener);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        holder.bind(context, getItem(position));

        // 点击事件
        holder.tvStart.setOnClickListener(v -> {
            if (memberClickListener != null) {
                memberClickListener.onMemberClick(getItem(position));
            }
        });

        holder.rankCircleIvHeadPortrait.setOnClickListener(v -> {

        });
    }

    static class Holder extends ClickableViewHolder {
        public Holder(View itemView, OnItemClickListener onItemClickListener, OnItemLongClickListener onItemLongClickListener) {
            super(itemView, onItemClickListener, onItemLongClickListener);
            // Fills the public view fields below via BattleMemberAdapter$Holder_ViewBinding; it
            // must run before bind or updateLevel touch any view.
            ButterKnife.bind(this, itemView);
        }

        public void bind(Context context, BattleFriendsResponse.DataBean item) {

            // Loads the avatar from item.userimg into the round view, showing the default round
            // icon until it arrives, with no fade animation.
            DrawableRequestBuilder builder = Glide.with(context).load(item.userimg);
            builder.placeholder(R.drawable.icon_user_round_default);
            builder.dontAnimate();
            // ALL keeps both the downloaded image and the resized result on disk.
            builder.diskCacheStrategy(DiskCacheStrategy.ALL);
            builder.into(rankCircleIvHeadPortrait);

            rankNickName.setText(item.name);
            // The coin value view shows the broadcast field as given.
            rankCoinValue.setText(item.broadcast);
            //等级显示
            updateLevel(item.anchor_level);
        }

        /**
         * Levels 0 to 80 index RankIcons.rankIcons directly, so that array needs at least 81
         * entries; a negative level hides the icon, and anything above 80, for example 95, shows
         * the last icon in the array.
         */
        public void updateLevel(int anchorLevel) {
            if (anchorLevel >= 0 && anchorLevel <= 80) {
                level.setVisibility(View.VISIBLE);
                level.setImageResource(RankIcons.rankIcons[anchorLevel]);
            } else if (anchorLevel < 0) {
                level.setVisibility(View.GONE);
            } else {
                level.setVisibility(View.VISIBLE);
                level.setImageResource(RankIcons.rankIcons[RankIcons.rankIcons.length - 1]);
            }
        }

        public RoundRectView rankCircleIvHeadPortrait;
        public ImageView level;
        public ImageView rankUserLevel;
        public TextView rankNickName;
        public TextView rankCoinValue;
        public TextView tvStart;
    }

    public interface OnMemberClickListener {
        void onMemberClick(BattleFriendsResponse.DataBean item);
    }

    public interface OnMemberActionListener {
    }
}
