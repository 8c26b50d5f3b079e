/*
 * Backs a RecyclerView feed of posts: an optional failed-upload header row, then post rows shown
 * either with a picture grid or with a video cover. Posts live in items as PostItem wrappers, kept
 * newest first by merging incoming FlowPost lists by parsed time and post id. Each wrapper lazily
 * caches its avatar URL, time text, content spans, comment texts and like-avatar list. A full bind
 * fills every view, while payload binds ("LIKE", "DISLIKE", OperateLike, AddComment,
 * AddListComment) change the post in place and redraw only the like or comment views. Holders turn
 * clicks into adapter positions and pass them to listeners read from adapter fields at click time.
 * Only updateHeaderVisible and applyLikeChange notify RecyclerView; callers must notify after the
 * other list-changing methods.
 */
package com.obvolio.radar.tv.flow.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.fenranix.library.image.HImageGrid;
import cn.fenranix.library.image.ImageGrid;
import cn.fenranix.library.image.ImageGridAdapter;
import cn.fenranix.library.image.ImageInfo;
import cn.fenranix.library.image.ImageLoader;
import cn.fenranix.library.image.OnItemClickListener;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.flow.HashTagActivity;
import com.obvolio.radar.tv.flow.bean.Comment;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.flow.bean.PostLike;
import com.obvolio.radar.tv.flow.bean.bus.AddComment;
import com.obvolio.radar.tv.flow.bean.bus.AddListComment;
import com.obvolio.radar.tv.flow.bean.bus.OperateLike;
import com.obvolio.radar.tv.flow.bean.up.ImageUrl;
import com.obvolio.radar.tv.flow.bean.up.UpWritePost;
import com.obvolio.radar.tv.flow.callback.ItemCallback;
import com.obvolio.radar.tv.flow.convert.FlowPostUtil;
import com.obvolio.radar.tv.flow.convert.FlowTextUtil;
import com.obvolio.radar.tv.flow.image.FlowVideoCover;
import com.obvolio.radar.tv.flow.upload.FileUploadService;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.span.ColoredClickableSpan;
import com.obvolio.radar.tv.span.TaggedClickableSpan;
import com.obvolio.radar.tv.ui.image.RoundedCornersTransformation2;
import com.obvolio.radar.tv.util.ImageUrlUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.TextFormatter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 动态列表Adapter
 */
public class FlowPostAdapter extends RecyclerView.Adapter {
    private static final String TAG = "f";

    /**
     * 是否展示首条（发送失败header）
     */
    private boolean hasHeader = false;

    /**
     * activity，视频使用
     */
    private Activity activity;

    /**
     * 数据
     */
    private List<PostItem> items;
    /**
     * Scratch buffer that mergeItems and mergeSingleItem fill; refreshItems, replaceItems and
     * updateItem copy it into items afterwards, so it must not be handed out or held between
     * calls.
     */
    private List<PostItem> mergedItems;

    /**
     * 图片尺寸
     */
    private int thumbSize;
    /**
     * Width given to likeImageLoader's override; it is set equal to thumbSize, so liker avatars
     * are square.
     */
    private int imageSize;

    /**
     * ViewHolder
     */
    class PostViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            OnItemClickListener {

        public View certificatedMark;
        /** 头像 */
        public ImageView avatarView;
        /** 姓名 */
        public TextView nameText;
        public TextView nickNameText;

        public TextView contentText;
        /**
         * Row of liker avatars loaded through likeImageLoader; its taps reach onItemClick with an
         * HImageGrid parent.
         */
        public HImageGrid likeImageGrid;

        /**
         * Shown and hidden together with likeImageGrid by bindLike's full-bind branch.
         */
        public View likeBgArrow;


        public TextView dateText;
        /** 评论数布局 */
        public View commentCountLayout;
        /** 点赞数布局 */
        public View likeCountLayout;
        /**
         * Toggled together with likeCountText whenever the like count becomes zero or non-zero.
         */
        public View likeCountLayout2;
        /** 评论计数 */
        public TextView commentCountText;
        /** 点赞计数 */
        public TextView likeCountText;

        /** 赞图标 */
        public ImageView likeIcon;
        /** 操作按钮 */
        public ImageView operateIcon;

        /** 评论容器 */
        public View commentContainer;
        /**
         * Divider hidden together with commentContainer when the post has no comments.
         */
        public View lineTopOfComment;
        /** 地点布局 */
        public ViewGroup locationLayout;
        /** 地点文本 */
        public TextView locationText;
        /** 评论文本 */
        public TextView comment1Text;
        public TextView comment2Text;
        public TextView comment3Text;
        /** 更多 */
        public TextView viewMoreText;

        /**
         * The same three views as comment1Text to comment3Text, indexed by comment slot 0 to 2 so
         * bindComments can loop over them.
         */
        public TextView[] commentViews;


        /**
         * Delegates with a null listener; click routing does not depend on this argument either
         * way.
         */
        public PostViewHolder(View itemView) {
            this(itemView, null);
        }

        /**
         * Clicks go to the adapter's listener field, read when the click happens, not to the
         * listener argument, so setActionListener also affects holders that already exist.
         */
        public PostViewHolder(View itemView, PostActionListener listener) {
            super(itemView);

            avatarView = (ImageView) itemView.findViewById(R.id.poster_portrait);
            certificatedMark = itemView.findViewById(R.id.poster_certificated_mark);
            nameText = (TextView) itemView.findViewById(R.id.poster);
            nickNameText = (TextView) itemView.findViewById(R.id.poster_nick_name);
            contentText = (TextView) itemView.findViewById(R.id.post_content);
            // LinkMovementMethod lets the clickable spans built by getContentText receive taps;
            // without it the hashtags and mentions would render but not react.
            contentText.setMovementMethod(LinkMovementMethod.getInstance());
            likeImageGrid = (HImageGrid) itemView.findViewById(R.id.like_picture_layout);
            likeImageGrid.setImageLoader(likeImageLoader);
            likeBgArrow = itemView.findViewById(R.id.like_bg_arrow);
            dateText = (TextView) itemView.findViewById(R.id.post_date);
            commentCountLayout = itemView.findViewById(R.id.comment_count_layout);
            likeCountLayout = itemView.findViewById(R.id.like_count_layout);
            commentCountText = (TextView) itemView.findViewById(R.id.comment_count_text);
            likeCountText = (TextView) itemView.findViewById(R.id.like_count_text);
            ImageView commentIcon = (ImageView) itemView.findViewById(R.id.comment_count_image);
            likeIcon = (ImageView) itemView.findViewById(R.id.like_count_image);
            likeCountLayout2 = itemView.findViewById(R.id.like_count_layout2);
            lineTopOfComment = itemView.findViewById(R.id.line_top_of_comment);
            commentContainer = itemView.findViewById(R.id.comment_container);
            locationLayout = (ViewGroup) itemView.findViewById(R.id.location_layout);
            locationText = (TextView) itemView.findViewById(R.id.location_text);
            commentViews = new TextView[3];
            commentViews[0] = comment1Text = (TextView) itemView.findViewById(R.id.comment_1);
            commentViews[1] = comment2Text = (TextView) itemView.findViewById(R.id.comment_2);
            commentViews[2] = comment3Text = (TextView) itemView.findViewById(R.id.comment_3);
            // Comment texts carry clickable spans from buildCommentText, so each comment view
            // needs the movement method as well.
            comment1Text.setMovementMethod(LinkMovementMethod.getInstance());
            comment2Text.setMovementMethod(LinkMovementMethod.getInstance());
            comment3Text.setMovementMethod(LinkMovementMethod.getInstance());
            viewMoreText = (TextView) itemView.findViewById(R.id.view_more);
            operateIcon = (ImageView) itemView.findViewById(R.id.operate_flow);

            // The root click only reaches itemClickListener when the root view's id is
            // whole_moment; see onClick.
            itemView.setOnClickListener(this);
            avatarView.setOnClickListener(this);
            nameText.setOnClickListener(this);
            likeImageGrid.setOnItemClickListener(this);
            likeCountLayout.setOnClickListener(this);
            commentCountLayout.setOnClickListener(this);
            comment1Text.setOnClickListener(this);
            comment2Text.setOnClickListener(this);
            comment3Text.setOnClickListener(this);
            viewMoreText.setOnClickListener(this);
            operateIcon.setOnClickListener(this);
        }

        @Override
        public void onItemClick(ViewGroup parent, View view, int position, int imageId) {
            if (listener == null) {
                return;
            }
            // NO_POSITION comes back while the holder is being removed or rebound, and forwarding
            // it would point listeners at the wrong row.
            int adapterPosition = getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            if (parent instanceof ImageGrid) {
                listener.onImageClick(parent, adapterPosition, position);

            } else if (parent instanceof HImageGrid) {
                listener.onLikeImageClick(parent, adapterPosition, position);
            }
        }

        /**
         * Maps the tapped view id to a PostActionListener callback, giving the adapter position,
         * which counts the header row.
         */
        @Override
        public void onClick(View v) {
            if (listener == null) {
                return;
            }
            int adapterPosition = getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            PostItem item = getItem(adapterPosition);
            // Rows whose post id starts with "SELF_FLOW" ignore every tap, including the root view
            // and the avatar.
            if (item.post.getId().startsWith("SELF_FLOW")) {
                return;
            }
            // The root tap goes to ItemCallback rather than PostActionListener, but only after the
            // listener null check above has passed.
            if (v.getId() == R.id.whole_moment) {
                if (itemClickListener != null) {
                    itemClickListener.onItemAction(v, adapterPosition, item);
                }
            } else if (v.getId() == R.id.poster_portrait) {
                listener.onAvatarClick(v, adapterPosition);
            } else if (v.getId() == R.id.poster) {
                listener.onAvatarClick(v, adapterPosition);
            } else if (v.getId() == R.id.post_picture_layout) {

            } else if (v.getId() == R.id.like_picture_layout) {

            } else if (v.getId() == R.id.like_count_layout) {
                listener.onLikeCountClick(v, adapterPosition);
            } else if (v.getId() == R.id.comment_count_layout) {
                listener.onCommentCountClick(v, adapterPosition);
            } else if (v.getId() == R.id.comment_1) {
                // Each comment view passes its fixed slot index 0, 1 or 2, which matches the index
                // into post.getComment().
                listener.onCommentClick(v, adapterPosition, 0);
            } else if (v.getId() == R.id.comment_2) {
                listener.onCommentClick(v, adapterPosition, 1);
            } else if (v.getId() == R.id.comment_3) {
                listener.onCommentClick(v, adapterPosition, 2);
            } else if (v.getId() == R.id.view_more) {
                listener.onViewMoreClick(v, adapterPosition);
            } else if (v.getId() == R.id.operate_flow) {
                listener.onOperateClick(v, adapterPosition);
            }
        }
    }


    /**
     * Header row for a post that failed to send; its two icons call failureListener.cancel or
     * retry.
     */
    public class SendFailureViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView failureIcon;
        public ImageView redoIcon;
        public ImageView giveupIcon;

        public SendFailureViewHolder(View itemView) {
            super(itemView);

            failureIcon = (ImageView) itemView.findViewById(R.id.post_failure_iv);
            giveupIcon = (ImageView) itemView.findViewById(R.id.giveup);
            redoIcon = (ImageView) itemView.findViewById(R.id.redo);

            giveupIcon.setOnClickListener(this);
            redoIcon.setOnClickListener(this);
        }

        /**
         * Does nothing until setFailureListener has been called.
         */
        @Override
        public void onClick(View v) {
            if (failureListener == null) {
                return;
            }
            if (v.getId() == R.id.giveup) {
                failureListener.cancel();
            } else if (v.getId() == R.id.redo) {
                failureListener.retry();
            }
        }
    }

    /**
     * Post row with a picture grid, used for view type 2.
     */
    public class PictureViewHolder extends PostViewHolder {

        public ImageGrid pictureGrid;

        public PictureViewHolder(View itemView, PostActionListener listener) {
            // The single-argument super constructor is enough here, because click routing reads
            // the adapter's listener field.
            super(itemView);
            pictureGrid = (ImageGrid) itemView.findViewById(R.id.post_picture_layout);
            // Post pictures use thumbnailLoader, which center-crops, while the like row uses
            // likeImageLoader.
            pictureGrid.setImageLoader(thumbnailLoader);
            pictureGrid.setOnItemClickListener(this);
        }
    }

    /** 原始context */
    private Context context;

    /** 动态监听器 */
    private PostActionListener listener;
    /** 文本点击监听器 */
    private TextClickListener textClickListener;
    /** 条目点击监听器 */
    private ItemCallback itemClickListener;
    /** 发送失败监听器 */
    private FailureListener failureListener;
    /** 图片加载器 */
    private ImageLoader thumbnailLoader;
    private ImageLoader likeImageLoader;
    private me.nereo.multi_image_selector.util.ThumbnailLoader imageSelectorAdapter;
    /** 更多图标 */
    private ImageInfo moreIcon;
    /** 特殊文本高亮色 */
    private int highlightColor = Color.parseColor("#ee2668");
    /*着重文体正则*/
    private Pattern hashTagPattern;
    private Pattern mentionPattern;
    private List<Pattern> mentionPatterns;
    /**
     * 圆角变换
     */
    private com.bumptech.glide.load.resource.bitmap.BitmapTransformation[] cornerTransforms;

    /**
     * Converts 79dp to pixels for the like-avatar size and builds the two Glide-backed image
     * loaders and the shared "more" tile. No data is loaded until items are added.
     */
    public FlowPostAdapter(Context context) {
        this.context = context;
        /*init comparator*/
        Comparator<PostItem> comparator = new Comparator<PostItem>() {
            @Override
            public int compare(PostItem lhs, PostItem rhs) {
                if (lhs != null && rhs != null
                        && TextUtils.equals(lhs.post.getId(), rhs.post.getId())) {
                    return 0;
                }
                int rs = comparePostTime(lhs == null ? null : lhs.post, rhs == null ? null : rhs.post);
                rs = rs == 0 && lhs != null && rhs != null ?
                        lhs.post.getId().compareTo(rhs.post.getId()) : rs;
                return -rs;
            }
        };
        /*init image size*/
        thumbSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                79, context.getResources().getDisplayMetrics());
        // imageSize and thumbSize together give likeImageLoader a square override.
        imageSize = thumbSize;
        /*init image loader*/
        thumbnailLoader = new ImageLoader() {
            // Loads post pictures. A non-null thumbnailUrl decides the network branch, and the
            // request there loads bigImageUrl. Otherwise a non-zero resourceId is loaded as a
            // drawable, and with neither the view is left untouched.
            @Override
            public void load(Context context, ImageView imager, ImageInfo imageInfo) {
                // Glide.with can throw when the context belongs to an activity that has been
                // destroyed, so each request is wrapped and any failure is only logged.
                if (imageInfo.thumbnailUrl != null) {
                    try {
                        com.bumptech.glide.DrawableRequestBuilder request =
                                com.bumptech.glide.Glide.with(FlowPostAdapter.this.context).load(imageInfo.bigImageUrl);
                        request.diskCacheStrategy(DiskCacheStrategy.ALL);
                        request.dontAnimate();
                        request.placeholder(R.drawable.flow_post_pic_bg);
                        request.centerCrop();
                        request.priority(Priority.NORMAL);
                        request.into(imager);
                    } catch (Exception e) {
                        LogUtil.e(TAG, "onDisplayImage: ", e);
                    }
                } else if (imageInfo.resourceId != 0) {
                    try {
                        com.bumptech.glide.DrawableRequestBuilder request =
                                com.bumptech.glide.Glide.with(FlowPostAdapter.this.context).load(Integer.valueOf(imageInfo.resourceId));
                        request.centerCrop();
                        request.priority(Priority.NORMAL);
                        request.into(imager);
                    } catch (Exception e) {
                        LogUtil.e(TAG, "onDisplayImage: ", e);
                    }
                }
            }
        };
        // Loads liker avatars and the "more" tile, resized to imageSize by thumbSize with rounded
        // corners and HIGH priority.
        likeImageLoader = new ImageLoader() {
            @Override
            public void load(Context context, ImageView imager, ImageInfo imageInfo) {
                // The resource branch is checked first, so moreIcon, which only sets resourceId,
                // always shows its drawable.
                if (imageInfo.resourceId != 0) {
                    try {
                        com.bumptech.glide.DrawableRequestBuilder request =
                                com.bumptech.glide.Glide.with(FlowPostAdapter.this.context).load(Integer.valueOf(imageInfo.resourceId));
                        request.override(imageSize, thumbSize);
                        request.transform(getCornerTransforms());
                        request.priority(Priority.HIGH);
                        request.into(imager);
                    } catch (Exception e) {
                        LogUtil.e(TAG, "onDisplayImage: ", e);
                    }
                } else if (imageInfo.thumbnailUrl != null) {
                    try {
                        com.bumptech.glide.DrawableRequestBuilder request =
                                com.bumptech.glide.Glide.with(FlowPostAdapter.this.context).load(imageInfo.thumbnailUrl);
                        request.diskCacheStrategy(DiskCacheStrategy.ALL);
                        request.override(imageSize, thumbSize);
                        request.transform(getCornerTransforms());
                        request.placeholder(R.drawable.ic_flow_like_portrait);
                        request.centerCrop();
                        request.priority(Priority.HIGH);
                        request.into(imager);
                    } catch (Exception e) {
                        LogUtil.e(TAG, "onDisplayImage: ", e);
                    }
                }
            }
        };
        // One shared instance. getLikeImages compares entries to it by identity, so it must never
        // receive a thumbnailUrl.
        moreIcon = new ImageInfo();
        moreIcon.resourceId = R.drawable.ic_flow_more;
        // Used by VideoViewHolder.bindCover to show a frame from the video when a video has no
        // cover URL.
        imageSelectorAdapter = new me.nereo.multi_image_selector.util.ThumbnailLoader();
    }


    /**
     * Returns the live backing list, created on first use. Edits made through it change what the
     * adapter shows, but nothing notifies RecyclerView.
     */
    public List<PostItem> getData() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    /**
     * Converts an adapter position into an index in items by dropping the header row. Example:
     * with the header shown, position 1 reads items.get(0). Returns null for the header or any
     * position outside the list.
     */
    public PostItem getItem(int position) {
        if (hasHeader) {
            position--;
        }
        if (items == null || position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    /**
     * The header adds one row on top of items.
     */
    @Override
    public int getItemCount() {
        return (hasHeader ? 1 : 0) + (items == null ? 0 : items.size());
    }

    /**
     * View type 1 is the failure header, 3 is a video post and 2 is any other post, matching the
     * layouts picked in onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        if (hasHeader && position == 0) {
            return 1;
        }
        if (getItem(position).getItemType() == 3) {
            return 3;
        }
        return 2;
    }

    /**
     * Partial rebind. Only the first payload is looked at, and an empty list falls through to the
     * full bind. The payload branches change the FlowPost in place before redrawing, so the model
     * stays in step with what is shown.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);

        } else if ("LIKE".equals(payloads.get(0))) {
            // "LIKE" and "DISLIKE" are local toggles: bindLike state 1 or 2 adjusts the count by
            // one and adds or removes the current user's avatar.
            bindLike((PostViewHolder) holder, getItem(position), 1, null);

        } else if ("DISLIKE".equals(payloads.get(0))) {
            bindLike((PostViewHolder) holder, getItem(position), 2, null);

        } else if (payloads.get(0) instanceof AddComment) {
            // Puts the new comment first and drops the fourth one, so the post keeps at most three
            // preview comments. This holds only if it had at most three before, because only index
            // 3 is removed.
            PostItem item = getItem(position);
            FlowPost post = item.post;
            AddComment addComment = (AddComment) payloads.get(0);
            post.setTotalCommentNum(addComment.totalCommentNum);
            post.getComment().add(0, addComment.comment);
            if (post.getComment().size() > 3) {
                post.getComment().remove(3);
            }
            bindComments((PostViewHolder) holder, item);

        } else if (payloads.get(0) instanceof OperateLike) {
            // A like change from elsewhere carries the full like list and total, and state 0
            // applies them wholesale; see applyLikeChange.
            bindLike((PostViewHolder) holder, getItem(position), 0, (OperateLike) payloads.get(0));

        } else if (payloads.get(0) instanceof AddListComment) {
            PostItem item = getItem(position);
            // The comment list may have been replaced, so the cached spans are cleared before
            // rebinding to force getCommentText to rebuild them.
            item.resetCommentCache();
            FlowPost post = item.post;
            post.setTotalCommentNum(((AddListComment) payloads.get(0)).totalCommentNum);
            if (post.getComment().size() > 3) {
                post.getComment().remove(3);
            }
            bindComments((PostViewHolder) holder, item);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Type 1 inflates the header. Any type other than 1 or 2 inflates the video layout.
        if (type == 1) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.item_flow_sent_failure, viewGroup, false);
            return new SendFailureViewHolder(view);

        } else if (type == 2) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.item_flow_content, viewGroup, false);
            return new PictureViewHolder(view, listener);

        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.item_flow_video, viewGroup, false);
            return new VideoViewHolder(view, listener);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof FlowPostAdapter.VideoViewHolder) {
            VideoViewHolder videoHolder = (VideoViewHolder) holder;
        }
    }

    /**
     * Full bind. The header row reads the pending upload from storage on every bind, while a post
     * row fills the shared views, the like and comment sections, and then the picture grid or the
     * video cover according to the view type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof SendFailureViewHolder) {
            SendFailureViewHolder holder = (SendFailureViewHolder) viewHolder;
            // The first file of the pending post is shown as its preview. When there are no files,
            // the saved "send_vedio_failed" path is tried and shown as a video frame.
            FileUploadService.PendingPostStore pendingPostStore = new FileUploadService.PendingPostStore(context);
            UpWritePost post = pendingPostStore.load();
            if (post != null && post.files != null && post.files.size() > 0) {
                try {
                    com.bumptech.glide.Glide.with(context).load(post.files.get(0))
                            .into(holder.failureIcon);
                } catch (Exception e) {
                    LogUtil.e(TAG, "onDisplayImage: ", e);
                }
            } else {
                String path = PrefsUtil.getString(App.getAppContext(), "send_vedio_failed");
                if(!TextUtils.isEmpty(path)){
                    new me.nereo.multi_image_selector.util.ThumbnailLoader().displayVideoFrame(0L, path, holder.failureIcon, 0L);
                }
            }

        } else {
            // Every row other than the header is a PostViewHolder, so the cast covers both picture
            // and video holders.
            PostViewHolder holder = (PostViewHolder) viewHolder;
            PostItem item = getItem(position);
            FlowPost post = item.post;

            /*display avatar*/
            try {
                // The avatar URL comes from the PostItem cache, built from the user's image or,
                // failing that, from the uid; see getAvatarUrl.
                com.bumptech.glide.DrawableRequestBuilder request =
                        com.bumptech.glide.Glide.with(context).load(item.getAvatarUrl());
                request.diskCacheStrategy(DiskCacheStrategy.ALL);
                request.transform(getCornerTransforms());
                request.placeholder(R.drawable.ic_flow_like_portrait);
                request.into(holder.avatarView);
            } catch (Exception e) {
                LogUtil.e(TAG, "onDisplayImage: ", e);
            }

            /*other views*/
            holder.nameText.setText(post.getUser().getName());
            // Views are hidden with GONE rather than left blank, so a recycled row never keeps
            // another post's nickname, content or location.
            if (!TextUtils.isEmpty(post.getUser().getNickname())) {
                holder.nickNameText.setText(post.getUser().getNickname());
                holder.nickNameText.setVisibility(View.VISIBLE);
            } else {
                holder.nickNameText.setVisibility(View.GONE);
            }
            holder.certificatedMark.setVisibility(post.isCertificated() ? View.VISIBLE : View.GONE);
            // getContentText returns an empty string for null or all-whitespace content, which
            // hides the view here.
            if(TextUtils.isEmpty(item.getContentText())){
                holder.contentText.setVisibility(View.GONE);
            }else{
                holder.contentText.setVisibility(View.VISIBLE);
                holder.contentText.setText(item.getContentText());
            }
            holder.dateText.setText(item.getTimeText());
            if (!TextUtils.isEmpty(post.getLocation())) {
                holder.locationLayout.setVisibility(View.VISIBLE);
                holder.locationText.setText(post.getLocation());
            } else {
                holder.locationLayout.setVisibility(View.GONE);
            }


            /*like photo view*/
            bindLike(holder, item, 0, null);
            /*bind comments*/
            bindComments(holder, item);

            // The view type is computed again here, so it must agree with the holder class created
            // for this row, or the casts below fail.
            int type = getItemViewType(position);
            if (type == 2) {
                PictureViewHolder pictureHolder = (PictureViewHolder) holder;
                ImageGridAdapter adapter;
                // The existing grid adapter is reused on recycled rows, and only its image list is
                // replaced.
                if (pictureHolder.pictureGrid.getAdapter() == null) {
                    adapter = new ImageGridAdapter();
                } else {
                    adapter = pictureHolder.pictureGrid.getAdapter();
                }
                // Despite its name, getLikeImageInfos returns the post's own pictures, built by
                // FlowPostUtil.getImageInfos.
                adapter.setImages(item.getLikeImageInfos());
                pictureHolder.pictureGrid.setAdapter(adapter);

            } else if (type == 3) {
                VideoViewHolder videoHolder = (VideoViewHolder) holder;
                // A post with no parsed URLs binds a null cover. bindCover still passes the
                // activity and the null URL to the cover view.
                if (!item.getVideoImageUrls().isEmpty()) {
                    videoHolder.bindCover(item.getVideoImageUrls().get(0));

                } else {
                    videoHolder.bindCover(null);
                }
            }
        }
    }

    /**
     * Wraps and caches the posts, then merges them into items by time and id without notifying
     * RecyclerView.
     */
    public void addPosts(List<FlowPost> posts) {
        refreshItems(toPostItems(posts));
    }

    /**
     * Removes only posts strictly older than time; a post with an equal time string is kept.
     */
    public void removeBeforeTime(String time) {
        removeOlderThan(time, false);
    }


    /**
     * Finds the first item whose post id equals momentId and requests a partial rebind carrying
     * the OperateLike payload. The adapter position is one past the list index while the header is
     * shown.
     */
    public void applyLikeChange(OperateLike l) {
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i).post.getId(), l.momentId)) {
                if (hasHeaderItem()) {
                    notifyItemChanged(i + 1, l);

                } else {
                    notifyItemChanged(i, l);
                }
                break;
            }
        }
    }

    /**
     * Merges newItems into the current list. Items not in newItems stay, items with matching ids
     * are updated in place, and a null or empty list leaves items unchanged.
     */
    public void refreshItems(List<PostItem> newItems) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // items is only replaced when the merge ran; mergeItems returns false for an empty input.
        if (mergeItems(newItems)) {
            items.clear();
            items.addAll(mergedItems);
        }
    }

    /**
     * Compiles the mention and hashtag patterns once and returns them in that order. In both,
     * group 2 is the span to highlight.
     */
    private List<Pattern> getPatterns() {
        if (mentionPatterns == null) {
            mentionPatterns = new ArrayList<>(2);
            // Group 2 is '@' followed lazily by non-space characters other than '@' or '#', and
            // whitespace must follow. Example: in "hi @amy there" group 2 is "@amy", while a
            // mention at the very end of the text, with nothing after it, is not matched.
            mentionPattern = Pattern.compile(
                    "(\\G|[\\s\\S]*?)" + "((?:" + "@" + ")" +
                            "[\\S&&[^" + "@" + "#]]+?)" + "(\\s+?)");

            // Characters that end a hashtag. It is inserted into a character class, which is why
            // '\\', '-', braces and brackets are escaped.
            String CHINESE = "~!@#$%\\\\^&*()\\-_+=\\{\\}\\|\\[\\];:\"'\u201d\u2019,.<>?/\u00b7\uff01\u2026\uff08\uff09\u3010\u3011\u3001\uff1b\uff1a\u201c\u201d\u300a\u300b\uff0c\u3002\uff1f";
            // Group 1 is empty, so only group 2 matters: '#' followed by non-space characters
            // outside the CHINESE list and the listed code-unit ranges. Example: "#cats!" yields
            // "#cats", because '!' is in the list.
            hashTagPattern = Pattern.compile(
                    "()" +
                            "(#[\\S&&[^" + CHINESE + "]&&[^\ud83c\udc00-\ud83c\udfff]&&[^\ud83d\udc00-\ud83d\udfff]&&[^\u2600-\u27ff]]+)",
                    Pattern.UNICODE_CASE);
            mentionPatterns.add(mentionPattern);
            mentionPatterns.add(hashTagPattern);
        }
        return mentionPatterns;
    }

    /**
     * One rounded-corner transformation with a radius of 3.0 is built lazily and shared by the
     * avatar and liker-avatar requests.
     */
    private com.bumptech.glide.load.resource.bitmap.BitmapTransformation[] getCornerTransforms() {
        if (cornerTransforms == null) {
            cornerTransforms =
                    new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[1];
            cornerTransforms[0] = new RoundedCornersTransformation2(context, 3.0F);
        }
        return cornerTransforms;
    }

    /**
     * Only passed on to video covers in bindCover, and holders bound before this call keep the
     * activity they were given.
     */
    public void setActivity(Activity a) {
        activity = a;
    }

    /**
     * Post row for view type 3; it adds a FlowVideoCover to the shared post views.
     */
    class VideoViewHolder extends PostViewHolder {
        FlowVideoCover videoCover;

        VideoViewHolder(View itemView, PostActionListener listener) {
            super(itemView, listener);
            videoCover = (FlowVideoCover) itemView.findViewById(R.id.flow_video_cover);
        }

        /**
         * Gives the cover view the activity and the URL on every bind. When the URL object exists
         * but has an empty image url, a frame is taken from its video path and drawn on the back
         * cover view.
         */
        void bindCover(ImageUrl imageUrl) {
            videoCover.setActivity(activity);
            videoCover.setImageUrl(imageUrl);
            if (imageUrl != null && TextUtils.isEmpty(imageUrl.url)) {
                imageSelectorAdapter.display(
                        imageUrl.video,
                        videoCover.getBackCoverView());
            }
        }
    }

    /**
     * Returns the newest item whose id lacks the "SELF_FLOW" prefix, or null when the list is
     * empty or every item has that prefix.
     */
    public PostItem findFirstNormalItem() {
        if (items == null || items.isEmpty()) {
            return null;
        }
        for (PostItem item : items) {
            if (!item.post.getId().startsWith("SELF_FLOW")) {
                return item;
            }
        }
        return null;
    }

    /**
     * Same rule as findFirstNormalItem, scanning from the oldest end.
     */
    public PostItem findLastNormalItem() {
        if (items == null || items.isEmpty()) {
            return null;
        }
        for (int i = items.size() - 1; i >= 0; i--) {
            PostItem item = items.get(i);
            if (!item.post.getId().startsWith("SELF_FLOW")) {
                return item;
            }
        }
        return null;
    }

    /*PostItems：用来缓存属性*/
    public List<PostItem> toPostItems(List<FlowPost> posts) {
        // A null input gives an empty list, which mergeItems then treats as nothing to merge.
        if (posts == null) {
            return new ArrayList<>();
        }
        List<PostItem> itemList = new ArrayList<>(posts.size());
        for (FlowPost p : posts) {
            // The text caches are filled eagerly here, so binding a row later does not have to
            // format the time or the comments.
            PostItem item = new PostItem(p);
            item.setContext(context);
            item.getAvatarUrl();
            item.getTimeText();
            item.buildComments();
            // This warms the FlowPost's own like-URL list, which getLikeImages later reads through
            // getLikeImageUrls(boolean).
            p.getLikeImageUrls();
            itemList.add(item);
        }
        return itemList;
    }

    /**
     * 按时间合并新旧数据，结果加到mergedItems
     */
    public boolean mergeItems(List<PostItem> newPosts) {
        // Both lists are expected newest first; mergedItems receives their ordered union, and a
        // shared id is kept once.
        if (mergedItems == null) {
            mergedItems = new ArrayList<>();
        }
        // items must be non-null before this runs; refreshItems and replaceItems create it first.
        List<PostItem> oldPosts = items;
        if (newPosts == null || newPosts.isEmpty()) {
            return false;
        }
        // The buffer is cleared only after the empty check, so a no-op call leaves its previous
        // contents in place.
        mergedItems.clear();
        int n = 0;
        int sentCount = 0;
        // Two-pointer merge. n walks the old list and sentCount walks the new one, and each step
        // adds the newer of the two heads.
        while (n < oldPosts.size() && sentCount < newPosts.size()) {
            PostItem oldItem = oldPosts.get(n);
            PostItem newItem = newPosts.get(sentCount);
            FlowPost newPost = newItem.post;
            // The old PostItem object is kept and given the new post, so it keeps its position
            // reference; its comment, avatar and like caches are rebuilt. Content text, time text,
            // video URLs and item type stay cached from before.
            if (TextUtils.equals(oldItem.post.getId(), newPost.getId())) {
                oldItem.post = newPost;
                oldItem.resetAllCache();
                oldItem.refreshComments();
                sentCount++;
                n++;
                mergedItems.add(oldItem);
            } else {
                // A new post goes first only when it is strictly newer. Example: old times [50,
                // 30] and new [40] give 50, then 40, then 30. With equal times and different ids
                // the old item goes first.
                if (compareItemWithPost(oldItem, newPost) < 0) {
                    sentCount++;
                    mergedItems.add(newItem);
                } else {
                    n++;
                    mergedItems.add(oldItem);
                }
            }
        }
        // Whatever is left in either list is already ordered, so it is appended as is.
        while (n < oldPosts.size()) {
            PostItem item = oldPosts.get(n);
            n++;
            mergedItems.add(item);
        }
        while (sentCount < newPosts.size()) {
            PostItem item = newPosts.get(sentCount);
            sentCount++;
            mergedItems.add(item);
        }
        return true;
    }

    public void setItemClickListener(ItemCallback l) {
        itemClickListener = l;
    }

    /**
     * Compares the item's post time with b's; a null item counts as time 0.
     */
    public int compareItemWithPost(PostItem a, FlowPost b) {
        return comparePostTime(a == null ? null : a.post, b);
    }

    /**
     * Parses both time strings as longs and returns 1 if a is newer, 0 if equal and -1 if older. A
     * null post or a time that does not parse counts as 0. Example: "200" against "100" gives 1.
     */
    public int comparePostTime(FlowPost a, FlowPost b) {
        long timeL = 0;
        try {
            timeL = a != null ? Long.valueOf(a.getTime()) : 0;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        long timeR = 0;
        try {
            timeR = b != null ? Long.valueOf(b.getTime()) : 0;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return timeL > timeR ? 1 : (timeL == timeR ? 0 : -1);
    }

    /**
     * Removes every post whose uid equals uid and returns how many were removed, without notifying
     * RecyclerView.
     */
    public int removeByUid(String uid) {
        int count = 0;
        if (items != null) {
            Iterator<PostItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                PostItem item = iterator.next();
                if (TextUtils.equals(item.post.getUid(), uid)) {
                    iterator.remove();
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Appends to the end without ordering or an id check, so callers must pass posts older than
     * the current last one and not already present.
     */
    public void appendItems(List<PostItem> posts) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.addAll(posts);
    }

    /**
     * Removes the first post with this id and returns its former adapter position, counting the
     * header, so the caller can call notifyItemRemoved. Returns -1 when no post has that id.
     */
    public int removeById(String id) {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                PostItem item = items.get(i);
                if (TextUtils.equals(id, item.post.getId())) {
                    items.remove(item);
                    return hasHeaderItem() ? i + 1 : i;
                }
            }
        }
        return -1;
    }

    /**
     * Merges just like refreshItems, so posts already in items that are absent from newItems are
     * kept.
     */
    public void replaceItems(List<PostItem> newItems) {
        if (items == null) {
            items = new ArrayList<>();
        }
        if (mergeItems(newItems)) {
            items.clear();
            items.addAll(mergedItems);
        }
    }

    public boolean hasHeaderItem() {
        return hasHeader;
    }

    /**
     * Changes the row count without notifying; use updateHeaderVisible when the list is already on
     * screen.
     */
    public void setHeaderVisible(boolean visible) {
        hasHeader = visible;
    }

    public void setFailureListener(FailureListener listener) {
        this.failureListener = listener;
    }

    /**
     * position is an index into items, not an adapter position. Everything from it to the end is
     * removed, backwards so the indexes stay valid. Returns false when position is not below the
     * size.
     */
    public boolean removeFrom(int position) {
        if (items != null && items.size() > position) {
            for (int i = items.size() - 1; i >= position; i--) {
                items.remove(i);
            }
            return true;
        }
        return false;
    }

    public void clearItems() {
        if (items != null) {
            items.clear();
        }
    }

    /**
     * Wraps a single post and fills its avatar, time and comment caches up front, the same way
     * toPostItems does.
     */
    public PostItem createPostItem(FlowPost post) {
        PostItem item = new PostItem(post);
        item.setContext(context);
        item.getAvatarUrl();
        item.getTimeText();
        item.buildComments();
        return item;
    }

    /**
     * Inserts the post by time, or updates the existing item with the same id; the return value is
     * always true.
     */
    public boolean addPost(FlowPost post) {
        PostItem item = createPostItem(post);
        return updateItem(item);
    }

    /**
     * Returns false only for a null item; items is rebuilt from mergedItems otherwise.
     */
    public boolean updateItem(PostItem item) {
        if (items == null) {
            items = new ArrayList<>();
        }

        if (mergeSingleItem(item)) {
            items.clear();
            items.addAll(mergedItems);
            return true;
        }
        return false;
    }

    /**
     * 合并结果加到mergedItems
     */
    private boolean mergeSingleItem(PostItem item) {
        // Walks items until it finds the same id or the first older post. Example: times [50, 30]
        // and a new post at 40 give 50, 40, 30.
        if (mergedItems == null) {
            mergedItems = new ArrayList<>();
        }
        List<PostItem> oldItems = items;
        // items must already be non-null; updateItem creates it first.
        if (item == null) {
            return false;
        }

        mergedItems.clear();
        FlowPost p = item.post;
        int n = 0;
        while (n < oldItems.size()) {
            // A matching id updates the existing object and keeps it in its current slot, even if
            // the new time would sort it elsewhere.
            if (TextUtils.equals(oldItems.get(n).post.getId(), p.getId())) {
                PostItem old = oldItems.get(n);
                old.post = p;
                old.resetAllCache();
                old.refreshComments();
                // the remaining loop below adds the updated item
                break;
            } else if (compareItemWithPost(oldItems.get(n), p) < 0) {
                // The new item goes in front of the first strictly older post; posts with an equal
                // time stay ahead of it.
                mergedItems.add(item);
                break;
            } else {
                mergedItems.add(oldItems.get(n));
            }
            n++;
        }
        // Reached only when no id matched and no post was older, so the item is appended at the
        // end.
        if (n == oldItems.size()) {
            mergedItems.add(item);
        }
        while (n < oldItems.size()) {
            mergedItems.add(oldItems.get(n));
            n++;
        }
        return true;
    }

    public void setTextClickListener(TextClickListener l) {
        textClickListener = l;
    }

    /**
     * Scans backwards so removing an entry does not skip the one after it. Returns the number of
     * "SELF_FLOW" posts removed.
     */
    public int removeSelfPosts() {
        int count = 0;
        if (items != null) {
            for (int i = items.size() - 1; i >= 0; i--) {
                PostItem item = items.get(i);
                if (item.post.getId().startsWith("SELF_FLOW")) {
                    count++;
                    items.remove(i);
                }
            }
        }
        return count;
    }

    /**
     * Compares the time strings lexicographically, which agrees with numeric order only when both
     * have the same number of digits. included also removes posts whose time equals time, and a
     * null time removes nothing.
     */
    public void removeOlderThan(String time, boolean included) {
        if (items != null) {
            Iterator<PostItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                PostItem item = iterator.next();
                int rs = time == null ? 0 : time.compareTo(item.post.getTime());
                if (time != null && ((included && rs >= 0) || rs > 0)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Notifies a full data change only when visibility actually flips, because every adapter
     * position shifts by one.
     */
    public void updateHeaderVisible(boolean visible) {
        boolean notify = hasHeader != visible;
        hasHeader = visible;
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public void setActionListener(PostActionListener actionListener) {
        listener = actionListener;
    }

    /**
     * Redraws the comment preview: the count, divider and container follow the total, up to three
     * comment slots show the cached span text, and "view more" appears once the total exceeds
     * three. Example: two comments with a total of 5 show slots 0 and 1, hide slot 2 and show
     * "view more".
     */
    private void bindComments(PostViewHolder holder, PostItem item) {
        FlowPost post = item.post;
        // A total of zero hides the container, but the comment slots are still updated below.
        if (post.getTotalCommentNum() == 0) {
            holder.commentCountText.setVisibility(View.GONE);
            holder.lineTopOfComment.setVisibility(View.GONE);
            holder.commentContainer.setVisibility(View.GONE);
        } else {
            holder.commentCountText.setVisibility(View.VISIBLE);
            holder.commentCountText.setText(
                    TextFormatter.formatCount((float) post.getTotalCommentNum()));
            holder.lineTopOfComment.setVisibility(View.VISIBLE);
            holder.commentContainer.setVisibility(View.VISIBLE);
        }

        // post.getComment() must be non-null here; with more than three entries, only the first
        // three are shown.
        List<Comment> coms = post.getComment();
        int n = coms.size();
        for (int i = 0; i < n && i < 3; i++) {
            holder.commentViews[i].setVisibility(View.VISIBLE);
            holder.commentViews[i].setText(item.getCommentText(coms.get(i), i));
        }
        // Hides the unused slots, starting from the comment count, so a recycled row shows no
        // stale comments.
        while (n < 3) {
            holder.commentViews[n].setVisibility(View.GONE);
            n++;
        }
        // The check uses the server total, not the preview list size.
        if (post.getTotalCommentNum() > 3) {
            holder.viewMoreText.setVisibility(View.VISIBLE);
        } else {
            holder.viewMoreText.setVisibility(View.GONE);
        }
    }

    /**
     * state 1 is a local like, 2 a local unlike, and 0 a full bind or a server update described by
     * operateLike. States 1 and 2 return early when the post is already in the target state, so a
     * repeated payload leaves the count alone.
     */
    private void bindLike(PostViewHolder holder, PostItem item, int state, OperateLike operateLike) {

        FlowPost post = item.post;
        boolean update = false;
        if (state == 1) {
            if (post.getIsLike() == 1) {
                return;
            }
            post.setIsLike(1);
            // The count changes by one locally unless the payload carries a total; totalLikeNum of
            // -1 means none was sent.
            if (operateLike == null || operateLike.totalLikeNum == -1) {
                post.setTotalLike(post.getTotalLike() + 1);
            } else {
                post.setTotalLike(post.getTotalLike());
            }
            holder.likeIcon.setImageResource(R.drawable.ic_flow_like_2);
            if (holder.likeCountText.getVisibility() != View.VISIBLE) {
                holder.likeCountText.setVisibility(View.VISIBLE);
            }
            if (holder.likeCountLayout2.getVisibility() != View.VISIBLE) {
                holder.likeCountLayout2.setVisibility(View.VISIBLE);
            }
            holder.likeCountText.setText(TextFormatter.formatCount((float) post.getTotalLike()));
            update = true;
            // The current user's avatar is added only if no existing like has their uid, which
            // keeps repeated likes from adding duplicates.
            if (post.getLikes() != null && !post.getLikes().isEmpty()) {
                for (PostLike like : post.getLikes()) {
                    if (TextUtils.equals(like.getUid(), App.getUid())) {
                        update = false;
                        break;
                    }
                }
            }
            if (update) {
                PostLike postLike = new PostLike();
                postLike.setTime(String.valueOf(System.currentTimeMillis()));
                UserInfoBean userInfo = App.userInfo;
                // Without cached user info, the uid stands in as the display name.
                postLike.setName((userInfo == null) ? App.getUid() : userInfo.getName());
                postLike.setUid(App.getUid());
                post.getLikes().add(0, postLike);


                ImageGridAdapter adapter;
                if (holder.likeImageGrid.getAdapter() == null) {
                    adapter = new ImageGridAdapter();
                } else {
                    adapter = holder.likeImageGrid.getAdapter();
                }
                // forceUpdate makes getLikeImages refill from the post's likes, so the new avatar
                // appears first.
                adapter.setImages(item.getLikeImages(moreIcon, true));
                holder.likeImageGrid.setAdapter(adapter);


            }
        } else if (state == 2) {
            // Mirrors the like branch: the count goes down by one, the count views hide at zero,
            // and the user's own like entry is removed.
            if (post.getIsLike() != 1) {
                return;
            }
            post.setIsLike(0);
            if (operateLike == null || operateLike.totalLikeNum == -1) {
                post.setTotalLike(post.getTotalLike() - 1);
            } else {
                post.setTotalLike(post.getTotalLike());
            }
            holder.likeIcon.setImageResource(R.drawable.ic_flow_like_not_2);
            if (post.getTotalLike() == 0) {
                holder.likeCountText.setVisibility(View.GONE);
                holder.likeCountLayout2.setVisibility(View.GONE);
            } else {
                holder.likeCountText.setVisibility(View.VISIBLE);
                holder.likeCountLayout2.setVisibility(View.VISIBLE);
                holder.likeCountText.setText(TextFormatter
                        .formatCount((float) post.getTotalLike()));
            }
            update = false;
            // The grid is refreshed only if an entry with the user's uid was actually removed.
            if (post.getLikes() != null && !post.getLikes().isEmpty()) {
                Iterator<PostLike> iterator = post.getLikes().iterator();
                while (iterator.hasNext()) {
                    PostLike like = iterator.next();
                    if (TextUtils.equals(like.getUid(), App.getUid())) {
                        iterator.remove();
                        update = true;
                        break;
                    }
                }
            }
            if (update) {
                ImageGridAdapter adapter;
                if (holder.likeImageGrid.getAdapter() == null) {
                    adapter = new ImageGridAdapter();
                } else {
                    adapter = holder.likeImageGrid.getAdapter();
                }
                adapter.setImages(item.getLikeImages(moreIcon, true));
                holder.likeImageGrid.setAdapter(adapter);
            }
        } else if (state == 0) {
            // A server update overwrites the like flag, the like list and the total. Only a type 1
            // like animates; type 2 and a plain full bind do not.
            if (operateLike != null) {
                if (operateLike.type == 1) {
                    post.setIsLike(1);
                    update = true;
                } else if (operateLike.type == 2) {
                    post.setIsLike(0);
                }
                post.setLikes(operateLike.likes);
                post.setTotalLike(operateLike.totalLikeNum);
            }
            holder.likeIcon.setImageResource(post.getIsLike() == 0
                    ? R.drawable.ic_flow_like_not_2 : R.drawable.ic_flow_like_2);
            // The animation runs only for an incoming like; otherwise any animation left on a
            // recycled icon is cleared.
            if (update) {
                Animation anim = AnimationUtils
                        .loadAnimation(context, R.anim.anim_flow_add_like);
                // A CycleInterpolator with half a cycle follows sin(πt), so the icon animates out
                // and back to where it started.
                CycleInterpolator interpolator = new CycleInterpolator(0.5f);
                anim.setInterpolator(interpolator);
                holder.likeIcon.startAnimation(anim);
            } else {
                holder.likeIcon.clearAnimation();
            }
            // A zero total hides the count, the arrow and the avatar grid together.
            if (post.getTotalLike() == 0) {
                holder.likeCountText.setVisibility(View.GONE);
                holder.likeCountLayout2.setVisibility(View.GONE);
                holder.likeBgArrow.setVisibility(View.GONE);
                holder.likeImageGrid.setVisibility(View.GONE);
            } else {
                holder.likeCountText.setVisibility(View.VISIBLE);
                holder.likeCountLayout2.setVisibility(View.VISIBLE);
                holder.likeCountText.setText(TextFormatter
                        .formatCount((float) post.getTotalLike()));
                holder.likeBgArrow.setVisibility(View.VISIBLE);
                holder.likeImageGrid.setVisibility(View.VISIBLE);
                ImageGridAdapter adapter;
                if (holder.likeImageGrid.getAdapter() == null) {
                    adapter = new ImageGridAdapter();
                } else {
                    adapter = holder.likeImageGrid.getAdapter();
                }
                // A server update forces the avatar list to rebuild; a plain bind reuses the cache
                // unless getLikeImages finds it stale.
                if (operateLike != null) {
                    adapter.setImages(item.getLikeImages(moreIcon, true));
                } else {
                    adapter.setImages(item.getLikeImages(moreIcon, false));
                }
                holder.likeImageGrid.setAdapter(adapter);
            }
        }
    }

    /**
     * Receives the taps on the failure header's give-up and redo icons.
     */
    public interface FailureListener {
        void cancel();

        void retry();
    }

    /**
     * Receives a mention's text without its '@', and the tag of any comment span that does not
     * start with '#'.
     */
    public interface TextClickListener {
        void onTextClick(String text);
    }

    /**
     * Every position passed in is an adapter position, so it counts the header row; index is the
     * slot inside a grid or the comment slot.
     */
    public static interface PostActionListener {
        void onImageClick(View grid, int position, int index);

        void onAvatarClick(View icon, int position);

        void onOperateClick(View v, int position);

        void onLikeImageClick(View grid, int position, int index);

        void onLikeCountClick(View text, int position);

        void onCommentCountClick(View text, int position);

        void onCommentClick(View item, int position, int index);

        void onViewMoreClick(View text, int position);
    }

    /**
     * Wraps one FlowPost and caches values derived from it. The cached values are tied to this
     * post until a reset method clears them, so code that swaps post must call resetAllCache.
     */
    public class PostItem {
        public FlowPost post;
        private Context context;
        private String avatarUrl;
        private CharSequence timeText;
        /**
         * Up to ten liker avatars, the last possibly the shared moreIcon; it is rebuilt in place
         * by getLikeImages.
         */
        private List<ImageInfo> likeImageInfoCache;
        /**
         * The like total when likeImageInfoCache was last rebuilt, used to notice when the total
         * crosses ten.
         */
        private int cachedTotalLike;
        private CharSequence contentText;
        private CharSequence firstCommentText;
        private CharSequence secondCommentText;
        private CharSequence thirdCommentText;
        private List<String> likeImageUrls;
        private List<ImageInfo> likeImageInfos;
        private List<ImageUrl> videoImageUrls;
        /**
         * 0 means not computed yet; otherwise 2 for a picture post or 3 for a video post.
         */
        private int itemType;
        /**
         * Each comment slot remembers which comment id its cached text was built from.
         */
        private String firstCommentId;
        private String secondCommentId;
        private String thirdCommentId;

        public PostItem(FlowPost post) {
            new Point();
            this.post = post;
            getAvatarUrl();
        }

        /**
         * Returns the cached span text for slot 1 and rebuilds it when the slot is empty or now
         * holds a comment with a different id.
         */
        public CharSequence getSecondCommentText(Comment comment) {
            if (secondCommentText == null) {
                secondCommentId = comment.getId();
                secondCommentText = buildCommentText(comment);
            } else if (!TextUtils.equals(secondCommentId, comment.getId())) {
                secondCommentId = comment.getId();
                secondCommentText = buildCommentText(comment);
            }
            return secondCommentText;
        }

        /**
         * Parsed once from the post URL field and not cleared by the reset methods.
         */
        public List<ImageUrl> getVideoImageUrls() {
            if (videoImageUrls == null) {
                videoImageUrls = FlowTextUtil.parseImageUrls(post.getUrl());
            }
            return videoImageUrls;
        }

        /**
         * Built once from the post, and used by onBindViewHolder for the picture grid.
         */
        public List<ImageInfo> getLikeImageInfos() {
            if (likeImageInfos == null) {
                likeImageInfos = FlowPostUtil.getImageInfos(post);
            }
            return likeImageInfos;
        }

        public List<String> getLikeImageUrls() {
            if (likeImageUrls == null) {
                likeImageUrls = FlowPostUtil.getImageUrls(post);
            }
            return likeImageUrls;
        }

        /**
         * Uses the thumbnail URL of the user's image, falling back to one built from the uid when
         * that gives null; the result is cached until resetAllCache.
         */
        public String getAvatarUrl() {
            if (avatarUrl == null) {
                avatarUrl = ImageUrlUtil.getThumbUrl(post.getUser().getImage());
                if (avatarUrl == null) {
                    avatarUrl = FlowTextUtil.buildImageUrl(post.getUid(), true);
                }
            }
            return avatarUrl;
        }

        /**
         * A post is a video post (3) only when its first parsed URL has a non-empty video path;
         * otherwise it is 2. The value is computed once and kept.
         */
        public int getItemType() {
            if (itemType == 0) {
                if (videoImageUrls == null) {
                    getVideoImageUrls();
                }
                if (videoImageUrls == null || videoImageUrls.isEmpty()) {
                    itemType = 2;
                } else {
                    if (TextUtils.isEmpty(videoImageUrls.get(0).video)) {
                        itemType = 2;
                    } else {
                        itemType = 3;
                    }
                }
            }
            return itemType;
        }

        public void refreshComments() {
            buildComments();
        }

        /**
         * Warms the three comment slots from the first three comments; extra comments are ignored
         * and an empty or null list does nothing.
         */
        public void buildComments() {
            List<Comment> coms = post.getComment();
            if (coms != null && !coms.isEmpty()) {
                for (int i = 0; i < coms.size(); i++) {
                    if (i == 0) {
                        getFirstCommentText(coms.get(i));
                    } else if (i == 1) {
                        getSecondCommentText(coms.get(i));
                    } else if (i == 2) {
                        getThirdCommentText(coms.get(i));
                    }
                }
            }
        }

        /**
         * Clears only the comment texts, so the next getCommentText call rebuilds them even if the
         * comment ids are unchanged.
         */
        public void resetCommentCache() {
            firstCommentText = null;
            secondCommentText = null;
            thirdCommentText = null;
        }

        /**
         * Used after post is replaced. It clears the comment texts, the avatar URL and the liker
         * avatar list, while content text, time text, video URLs and item type keep their earlier
         * values.
         */
        public void resetAllCache() {
            firstCommentText = null;
            secondCommentText = null;
            thirdCommentText = null;
            avatarUrl = null;
            if (likeImageInfoCache != null) {
                likeImageInfoCache.clear();
            }
            avatarUrl = null;
        }

        public void setContext(Context context1) {
            context = context1;
        }

        /**
         * Built once and cached. Text without '@' or '#' is used as is; otherwise each match gets
         * a clickable span over pattern group 2.
         */
        public CharSequence getContentText() {
            if (contentText == null) {
                if (post.getContent() == null ||
                        TextUtils.getTrimmedLength(post.getContent()) == 0) {
                    contentText = "";
                } else if (post.getContent().contains("@") ||
                        post.getContent().contains("#")) {
                    // Spans are set on the builder while the matcher scans the same text, which
                    // works because setting spans does not change the characters.
                    SpannableStringBuilder spb = new SpannableStringBuilder(post.getContent());
                    for (Pattern p : getPatterns()) {
                        Matcher m = p.matcher(spb);
                        while (m.find()) {
                            final int lIndex = m.start(2);
                            final int rIndex = m.end(2);
                            // The first character of group 2 tells a mention from a hashtag, since
                            // both patterns capture their marker there.
                            String prefix = spb.subSequence(lIndex, lIndex + 1).toString();
                            if (TextUtils.equals(prefix, "@")) {
                                //在指定范围内创建一个文字可以点击的对象
                                TaggedClickableSpan span = new TaggedClickableSpan(highlightColor,
                                        new ColoredClickableSpan.ClickListener<TaggedClickableSpan>() {
                                            @Override
                                            public void onSpanClick(View v, TaggedClickableSpan span) {
                                                if (textClickListener != null) {
                                                    textClickListener.onTextClick(span.getTag());
                                                }
                                            }
                                        });
                                // A mention's tag drops the leading '@'. Example: "@amy" is tagged
                                // "amy" and passed to textClickListener.
                                span.setTag(spb.subSequence(lIndex + 1, rIndex).toString());
                                spb.setSpan(span, lIndex, rIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            } else if (TextUtils.equals(prefix, "#")) {
                                TaggedClickableSpan span = new TaggedClickableSpan(highlightColor,
                                        new ColoredClickableSpan.ClickListener<TaggedClickableSpan>() {
                                            @Override
                                            public void onSpanClick(View v, TaggedClickableSpan span) {
                                                context.startActivity(HashTagActivity.newHashTagIntent(context, span.getTag()));
                                            }
                                        });
                                // A hashtag's tag keeps the '#', and the click opens
                                // HashTagActivity with the context set through setContext.
                                span.setTag(spb.subSequence(lIndex, rIndex).toString());
                                spb.setSpan(span, lIndex, rIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                    contentText = spb;
                } else {
                    contentText = post.getContent();
                }
            }
            return contentText;
        }

        /**
         * FlowTextUtil does the formatting; span clicks are routed here by tag, so '#' tags open
         * HashTagActivity and any other tag goes to textClickListener.
         */
        private CharSequence buildCommentText(Comment comment) {
            return FlowTextUtil.formatComment(comment,
                    new ColoredClickableSpan.ClickListener<TaggedClickableSpan>() {
                        @Override
                        public void onSpanClick(View v, TaggedClickableSpan span) {
                            if (span.getTag().startsWith("#")) {
                                context.startActivity(HashTagActivity.newHashTagIntent(context, span.getTag()));

                            } else {
                                if (textClickListener != null) {
                                    textClickListener.onTextClick(span.getTag());
                                }
                            }
                        }
                    });
        }

        /**
         * Same caching rule as slot 1, for slot 2.
         */
        public CharSequence getThirdCommentText(Comment comment) {
            if (thirdCommentText == null) {
                thirdCommentId = comment.getId();
                thirdCommentText = buildCommentText(comment);
            } else if (!TextUtils.equals(thirdCommentId, comment.getId())) {
                thirdCommentId = comment.getId();
                thirdCommentText = buildCommentText(comment);
            }
            return thirdCommentText;
        }

        /**
         * Falls back to the application context when setContext was never called; the formatted
         * text is cached and not reset.
         */
        public CharSequence getTimeText() {
            if (timeText == null) {
                Context context2 = context == null ? App.getAppContext() : context;
                timeText = FlowTextUtil.formatTime(context2, post.getTime());
            }
            return timeText;
        }

        /**
         * Returns at most ten ImageInfo entries for the like row, reusing the cached objects. It
         * rebuilds when forced, when the cache is empty, or when the total has crossed ten since
         * the last build, because that decides whether the "more" tile is needed.
         */
        public List<ImageInfo> getLikeImages(ImageInfo moreIcon, boolean forceUpdate) {
            if (forceUpdate || likeImageInfoCache == null || likeImageInfoCache.isEmpty()
                    || (cachedTotalLike > 10 && post.getTotalLike() <= 10)
                    || (cachedTotalLike <= 10 && post.getTotalLike() > 10)) {
                List<String> urls = post.getLikeImageUrls(forceUpdate);
                if (likeImageInfoCache == null) {
                    likeImageInfoCache = new ArrayList<>(10);
                }
                int i = 0;
                /*update old urls cache*/
                while (i < 10 && i < likeImageInfoCache.size() && i < urls.size()) {
                    // The shared moreIcon is swapped for a fresh entry before a URL is written, so
                    // the shared tile is never given a thumbnailUrl.
                    if (likeImageInfoCache.get(i) == moreIcon) {
                        likeImageInfoCache.set(i, new ImageInfo());
                    }
                    likeImageInfoCache.get(i).thumbnailUrl = urls.get(i);
                    i++;
                }
                /*add new images for the remaining urls*/
                while (i < 10 && i < urls.size()) {
                    // Adds entries for URLs beyond the reused ones, stopping at ten.
                    ImageInfo image = new ImageInfo();
                    image.thumbnailUrl = urls.get(i);
                    likeImageInfoCache.add(image);
                    i++;
                }
                /*remove overflow images*/
                for (int j = likeImageInfoCache.size() - 1; j >= i; j--) {
                    // Drops cached entries left over from a longer previous list, from the end
                    // backwards.
                    likeImageInfoCache.remove(j);
                }
                // The total is saved so a later call can tell whether it crossed ten.
                cachedTotalLike = post.getTotalLike();
                /*set rest like icon*/
                if (cachedTotalLike > 10 && likeImageInfoCache.size() >= 10) {
                    // With more than ten likes and a full row, the tenth avatar is replaced by the
                    // "more" tile. Example: 15 likes give nine avatars followed by the tile.
                    likeImageInfoCache.remove(9);
                    likeImageInfoCache.add(moreIcon);
                }
            }
            return likeImageInfoCache;
        }


        /**
         * Returns the cached text for comment slot 0, 1 or 2, and an empty string for any other
         * index.
         */
        public CharSequence getCommentText(Comment comment, int i) {
            if (i == 0) {
                return getFirstCommentText(comment);
            } else if (i == 1) {
                return getSecondCommentText(comment);
            } else if (i == 2) {
                return getThirdCommentText(comment);
            }
            return "";
        }

        /**
         * Same caching rule as the other slots, for slot 0.
         */
        public CharSequence getFirstCommentText(Comment comment) {
            if (firstCommentText == null) {
                firstCommentId = comment.getId();
                firstCommentText = buildCommentText(comment);
            } else if (!TextUtils.equals(firstCommentId, comment.getId())) {
                firstCommentId = comment.getId();
                firstCommentText = buildCommentText(comment);
            }
            return firstCommentText;
        }
    }
}
