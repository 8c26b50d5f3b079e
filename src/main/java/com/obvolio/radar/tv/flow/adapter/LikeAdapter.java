/*
 * Shows the users who liked a post in a RecyclerView, with a single placeholder row when there are
 * none. Each PostLike is wrapped in a LikeItem whose avatar URL is worked out when the like is
 * added. Only the avatar and name are clickable, and both report the LikeItem to one listener. The
 * mutators only change the list, so the caller must notify the RecyclerView.
 */
package com.obvolio.radar.tv.flow.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.flow.bean.PostLike;
import com.obvolio.radar.tv.flow.convert.FlowTextUtil;
import com.obvolio.radar.tv.flow.holder.EmptyViewHolder;
import com.obvolio.radar.tv.ui.image.RoundedCornersTransformation2;
import com.obvolio.radar.tv.util.ImageUrlUtil;

import java.util.ArrayList;
import java.util.List;

public class LikeAdapter extends RecyclerView.Adapter {
    private final Context context;
    /**
     * Null or empty shows the placeholder row. setLikes never leaves this null; it uses an empty
     * list for null input.
     */
    private List<LikeItem> likes;
    /**
     * Built from the adapter's context on the first onCreateViewHolder call.
     */
    LayoutInflater inflater;
    private LikeActionListener listener;
    private String emptyText;
    private BitmapTransformation[] transforms;

    public LikeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Reports 1 for an empty or null list so that the placeholder row is shown.
        return (likes == null || likes.isEmpty()) ? 1 : likes.size();
    }

    // -10 is the empty placeholder view type, 0 a regular like
    @Override
    public int getItemViewType(int position) {
        return (position == 0 && (likes == null || likes.isEmpty())) ? -10
                : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LikeViewHolder) {
            LikeViewHolder h = (LikeViewHolder) holder;
            LikeItem item = likes.get(position);
            DrawableRequestBuilder requestBuilder = Glide.with(context).load(item.getAvatarUrl());
            requestBuilder.transform(getAvatarTransforms());
            // Both the source image and the transformed result are cached on disk.
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
            requestBuilder.into(h.avatarView);
            h.certifiedIcon.setVisibility(item.like.isCertificated() ? View.VISIBLE : View.GONE);
            h.nameView.setText(item.like.getName());
            if (!TextUtils.isEmpty(item.like.getNickname())) {
                h.nicknameView.setText(item.like.getNickname());
                h.nicknameView.setVisibility(View.VISIBLE);
            } else {
                h.nicknameView.setVisibility(View.GONE);
            }
            h.dateView.setText(item.like.getDateString(context));
        } else if (holder instanceof EmptyViewHolder) {
            if (emptyText == null) {
                emptyText = context.getString(R.string.flow_like_empty_text);
            }
            ((EmptyViewHolder) holder).textView.setText(emptyText);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.item_flow_list_like, parent, false);
            holder = new LikeViewHolder(view);
        } else if (viewType == -10) {
            holder = new EmptyViewHolder(inflater, parent);
        }
        return holder;
    }

    public void setListener(LikeActionListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the whole list with a new one. Each like's avatar URL is resolved here rather than
     * at bind time.
     */
    public void setLikes(List<PostLike> likes) {
        if (likes == null) {
            this.likes = new ArrayList<>();
            return;
        }
        this.likes = new ArrayList<>(likes.size());
        for (PostLike s : likes) {
            LikeItem item = new LikeItem();
            item.avatarUrl = getAvatarUrl(s);
            item.like = s;
            this.likes.add(item);
        }
    }

    public int getLikeCount() {
        return likes == null ? 0 : likes.size();
    }

    /**
     * Appends to the current rows. A null list changes nothing, but an empty one still creates the
     * list.
     */
    public void addLikes(List<PostLike> likes) {
        if (likes == null) {
            return;
        }
        if (this.likes == null) {
            this.likes = new ArrayList<>();
        }
        for (PostLike s : likes) {
            LikeItem item = new LikeItem();
            item.avatarUrl = getAvatarUrl(s);
            item.like = s;
            this.likes.add(item);
        }
    }

    /**
     * Uses the thumbnail of the like's image, or a URL built from the user's uid when the
     * thumbnail URL is null.
     */
    private String getAvatarUrl(PostLike support) {
        String url = ImageUrlUtil.getThumbUrl(support.getImage());
        if (url == null) {
            url = FlowTextUtil.buildImageUrl(support.getUid(), true);
        }
        return url;
    }

    private BitmapTransformation[] getAvatarTransforms() {
        if (transforms == null) {
            transforms = new BitmapTransformation[1];
            transforms[0] = new RoundedCornersTransformation2(context, 3.0F);
        }
        return transforms;
    }

    /**
     * Removes the first like whose uid matches and returns whether one was removed.
     */
    public boolean removeLike(String uid) {
        boolean result = false;
        if (likes != null) {
            for (int i = 0; i < likes.size(); i++) {
                String pid = likes.get(i).like.getUid();
                if (TextUtils.equals(uid, pid)) {
                    likes.remove(i);
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Does nothing while likes is null, that is, before setLikes or addLikes has run.
     */
    public void prependLike(PostLike like) {
        if (likes != null) {
            LikeItem item = new LikeItem();
            item.avatarUrl = getAvatarUrl(like);
            item.like = like;
            likes.add(0, item);
        }
    }

    public class LikeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView avatarView;
        public ImageView certifiedIcon;
        public TextView nicknameView;
        public TextView nameView;
        public TextView dateView;

        public LikeViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.portrait);
            certifiedIcon = itemView.findViewById(R.id.user_certification);
            nameView = itemView.findViewById(R.id.user_name);
            nicknameView = itemView.findViewById(R.id.poster_nick_name);
            TextView contentView = itemView.findViewById(R.id.like_content);
            dateView = itemView.findViewById(R.id.date);

            // The row itself gets no listener, so only these two views react to taps.
            avatarView.setOnClickListener(this);
            nameView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION is skipped because the row may be mid-removal.
            if (position != RecyclerView.NO_POSITION && listener != null) {
                if (v.getId() == R.id.portrait) {
                    listener.onAvatarClick(v, position, likes.get(position));
                } else if (v.getId() == R.id.user_name) {
                    listener.onAvatarClick(v, position, likes.get(position));
                }
            }
        }
    }

    public static class LikeItem {
        public PostLike like;
        public String avatarUrl;

        /**
         * When avatarUrl has not been set, it is resolved lazily with the same fallback as the
         * adapter's getAvatarUrl.
         */
        public String getAvatarUrl() {
            if (avatarUrl == null) {
                avatarUrl = ImageUrlUtil.getThumbUrl(like.getImage());
                if (avatarUrl == null) {
                    avatarUrl = FlowTextUtil.buildImageUrl(like.getUid(), true);
                }
            }
            return avatarUrl;
        }
    }

    public interface LikeActionListener {
        void onAvatarClick(View v, int position, Object data);
    }
}
