/*
 * Shows recommended streamers with portrait, levels, name, gender, signature and a follow toggle
 * icon. Follow state per uid lives in an in-memory map: onBindViewHolder seeds unseen uids with
 * false and onClick sets them to true. Binding reads that map, so a tapped row keeps its followed
 * icon after scrolling away and back. The adapter itself is the click listener for every toggle.
 * It finds the row from the position string stored in the view's tag at bind time and reports
 * accepted taps to the OnFollowClickListener.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.service.bean.UserSummary;
import com.obvolio.radar.tv.ui.image.AuthorizedViewTarget;
import com.obvolio.radar.tv.ui.image.CircleCropTransform;
import com.obvolio.radar.tv.ui.image.LevelIconUtils;
import com.obvolio.radar.tv.ui.image.UserIconBinder;
import com.obvolio.radar.tv.ui.view.AuthorizedView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendStreamerAdapter extends RecyclerView.Adapter<RecommendStreamerAdapter.StreamerViewHolder> implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;

    /**
     * Held by reference; null is treated as empty by getItemCount.
     */
    private List<UserSummary> streamers;

    //<关注，True:关注状态>
    private Map<String, Boolean> followStates = new HashMap<>();
    private OnFollowClickListener listener;

    public RecommendStreamerAdapter(Context context, List<UserSummary> streamers) {
        this.context = context;
        this.streamers = streamers;
        inflater = LayoutInflater.from(context);
    }

    public interface OnFollowClickListener {
        void onFollowClick(String uid);
    }

    private UserSummary getItem(int position) {
        return streamers.get(position);
    }

    public void setOnFollowClickListener(OnFollowClickListener onFollowClickListener) {
        this.listener = onFollowClickListener;
    }

    @Override
    public int getItemCount() {
        return streamers == null ? 0 : streamers.size();
    }

    @Override
    public void onClick(View v) {
        // The tag is the row position written as a string during binding, and parsing it back
        // gives the index into streamers.
        UserSummary item = getItem(Integer.parseInt((String) v.getTag()));
        if (item.getForceFollow() == 1) {//强关注列表不能取消关注
            return;
        }
        try {
            // A uid with no entry counts as not followed.
            Boolean currState = followStates.get(item.getUid());
            if (currState == null) {
                currState = false;
            }
            // Only the change from unfollowed to followed is made locally. A tap on an already
            // followed row leaves the map and icon unchanged but still reaches the listener below.
            if (!currState) {
                followStates.put(item.getUid(), true);
                // currState is false in this branch, so true is passed and the follow icon is
                // shown.
                updateFollowIcon((ImageView) v, false, currState ? false : true);
            }
            if (listener != null) {
                listener.onFollowClick(item.getUid());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(final StreamerViewHolder holder, final int position) {
        UserSummary item = getItem(position);
        // Seeding false here gives every bound uid an entry, which onClick then reads.
        Boolean curr = followStates.get(item.getUid());
        if (curr == null) {
            followStates.put(item.getUid(), false);
            curr = false;
        }

        DrawableTypeRequest<String> portraitRequest = Glide.with(context).load(item.getImage());
        portraitRequest.placeholder(R.drawable.user_defualt);
        portraitRequest.transform(new CircleCropTransform(context));
        portraitRequest.into(new AuthorizedViewTarget(holder.portraitView, item.getIsReal()));
        setLevelIcon(holder.anchorLevelView, item.getLevel());
        holder.anchorNameView.setText(item.getName());
        //性别
        holder.genderView.setImageResource("0".equals(item.getSex()) ? R.drawable.icon_me_male : R.drawable.icon_me_female);
        holder.signatureView.setText(item.getSignature());
        // A force-follow item always shows the follow icon, whatever the map holds.
        updateFollowIcon(holder.checkBoxView, item.getForceFollow() == 1, curr);
        // The tag is rewritten on every bind, so a recycled toggle carries its current position
        // into onClick.
        holder.checkBoxView.setTag(String.valueOf(position));
        holder.checkBoxView.setOnClickListener(this);
        UserIconBinder.setLevelBadge(item.getStreamerLevel(), holder.streamerLevelView);
    }

    @Override
    public StreamerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_recommend_streamer, parent, false);
        return new StreamerViewHolder(itemView);
    }

    private void setLevelIcon(ImageView levelView, int level) {
        // LevelIconUtils maps the numeric level to a drawable resource id.
        int resId = LevelIconUtils.getTierIcon(level);
        levelView.setImageResource(resId);
    }

    /**
     * forceFollow takes priority; otherwise true shows the follow drawable and false shows
     * unfollow.
     */
    private void updateFollowIcon(ImageView imageView, boolean forceFollow, boolean currState) {
        if (forceFollow) {
            imageView.setImageResource(R.drawable.follow);
        } else {
            if (currState) {
                imageView.setImageResource(R.drawable.follow);
            } else {
                imageView.setImageResource(R.drawable.unfollow);
            }
        }
    }

    public static class StreamerViewHolder extends RecyclerView.ViewHolder {

        public AuthorizedView portraitView;
        public ImageView streamerLevelView;
        public ImageView anchorLevelView;
        public TextView anchorNameView;
        public ImageView genderView;//男/女
        public TextView signatureView;
        public ImageView checkBoxView;

        public StreamerViewHolder(View itemView) {
            super(itemView);
            portraitView = (AuthorizedView) itemView.findViewById(R.id.portrait);
            streamerLevelView = (ImageView) itemView.findViewById(R.id.streamer_level);
            anchorLevelView = (ImageView) itemView.findViewById(R.id.anchor_level);
            anchorNameView = (TextView) itemView.findViewById(R.id.anchor_name);
            genderView = (ImageView) itemView.findViewById(R.id.gender);
            signatureView = (TextView) itemView.findViewById(R.id.signature);
            // The layout declares the checkbox id.
            checkBoxView = (ImageView) itemView.findViewById(R.id.checkbox);
        }

    }

}
