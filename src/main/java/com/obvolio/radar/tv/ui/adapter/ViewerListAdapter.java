/*
 * Shows the viewer list of a stream in a RecyclerView: an avatar, streamer and consume level
 * badges, a name, a certification mark and a follow icon for each viewer. Row clicks go to an
 * InterestAdapter.OnItemClickListener set later through setItemClickListener. Tapping the follow
 * icon of a viewer not yet followed calls Relationship.follow, and on success updates both the
 * bean and the icon. The logged-in uid is read from preferences once, in the constructor, to hide
 * the follow icon on the user's own row.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.RelationResponse;
import com.obvolio.radar.tv.bean.ViewerListResponse;
import com.obvolio.radar.tv.ui.image.UserIconBinder;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.im.Relationship;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ViewerListAdapter extends RecyclerView.Adapter<ViewerListAdapter.ViewerViewHolder> {

    private Context context;
    private List<ViewerListResponse.ViewerBean> viewers;
    private InterestAdapter.OnItemClickListener itemClickListener;
    String currentUid;

    public ViewerListAdapter(Context context, List<ViewerListResponse.ViewerBean> viewers) {
        this.context = context;
        this.viewers = viewers;
        // Read once here, so a change of login after the adapter is built does not affect which
        // row hides its follow icon.
        currentUid=PrefsUtil.getString(context, "uid");

    }

    public static class ViewerViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatarView;
        private ImageView streamerLevelView;
        private ImageView consumeLevelView;
        private TextView nameText;
        private ImageView certificationView;
        private ImageView followView;
        private View rootView;

        public ViewerViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.item_viewer_circle_image_view);
            streamerLevelView = itemView.findViewById(R.id.item_viewer_streamer_level);
            consumeLevelView = itemView.findViewById(R.id.item_viewer_consume_level);
            nameText = itemView.findViewById(R.id.item_viewer_user_name);
            certificationView = itemView.findViewById(R.id.item_viewer_certification_iv);
            followView = itemView.findViewById(R.id.item_viewer_follow_iv);
            rootView = itemView.findViewById(R.id.viewer_list_root);
        }
    }

    @Override
    public int getItemCount() {
        return viewers != null ? viewers.size() : 0;
    }

    @Override
    public void onBindViewHolder(ViewerViewHolder holder, int position) {

        ViewerListResponse.ViewerBean viewer = viewers.get(position);

        DrawableRequestBuilder requestBuilder
                = Glide.with(context).load(viewer.getUserImg());
        requestBuilder.placeholder(R.drawable.user_defualt);
        // dontAnimate stops Glide's cross-fade, which CircleImageView does not draw correctly.
        requestBuilder.dontAnimate();
        requestBuilder.into(holder.avatarView);

        UserIconBinder.setLevelBadge(viewer.getStreamerLevel().getLvl(), holder.streamerLevelView);
        UserIconBinder.loadRankDrawable(context, viewer.getConsumeLevel().getLvl(), holder.consumeLevelView);
        holder.nameText.setText(viewer.getName());
        holder.certificationView.setVisibility(viewer.isReal() ? View.VISIBLE : View.GONE);
        // The viewer's own row hides the follow icon; other rows show it, and the else branch also
        // restores visibility on a recycled holder.
        if(viewer.getUid().equals(currentUid)){
            holder.followView.setVisibility(View.GONE);
        }else{
            holder.followView.setVisibility(View.VISIBLE);
            holder.followView.setImageResource(viewer.isFollow() ? R.drawable.icon_mini_follow : R.drawable.unfollow);
        }

    }

    @Override
    public ViewerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_viewer_list, parent, false);
        final ViewerViewHolder holder = new ViewerViewHolder(view);
        // Listeners are set once per holder in onCreateViewHolder and read the current position at
        // click time, so they stay correct when the holder is rebound.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        // Following is the only action here; tapping the icon of a viewer already followed does
        // nothing.
        holder.followView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    final ViewerListResponse.ViewerBean viewer = viewers.get(position);
                    if (!viewer.isFollow()) {
                        Relationship.follow(viewer.getUid(), new Relationship.RelationCallback<RelationResponse>() {
                            @Override
                            public void onSuccess(RelationResponse param) {
                                // On success, the bean is marked as followed so later binds keep
                                // the followed icon, and the icon on the captured holder is
                                // updated at once without a rebind.
                                viewer.setIsFollow(1);
                                holder.followView.setImageResource(R.drawable.icon_mini_follow);
                            }

                            @Override
                            public void onError(Throwable error) {

                            }
                        });

                    }
                }
            }
        });
        return holder;
    }


    /**
     * The listener can be set or replaced at any time, because the click handlers read the field
     * when a click happens.
     */
    public void setItemClickListener(InterestAdapter.OnItemClickListener l) {
        this.itemClickListener = l;
    }
}
