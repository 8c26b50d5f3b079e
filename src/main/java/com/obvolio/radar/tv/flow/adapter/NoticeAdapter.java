/*
 * Binds the list of flow notices, such as comments, likes and mentions, into rows with the
 * sender's avatar, name, message, time and the image of the related post. The list, context,
 * getItem and item click listeners come from BaseListAdapter, and NoticeViewHolder holds the row
 * views. The message text depends on the notice status and type, and a deleted post overrides it.
 * Taps on the post image go to a separate ItemActionListener with the notice.
 */
package com.obvolio.radar.tv.flow.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.flow.bean.FlowNotice;
import com.obvolio.radar.tv.flow.convert.FlowTextUtil;
import com.obvolio.radar.tv.ui.adapter.ItemActionListener;
import com.obvolio.radar.tv.ui.image.RoundedCornersTransformation;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseListAdapter;
import com.obvolio.radar.tv.util.TimeUtils;

import java.text.SimpleDateFormat;

public class NoticeAdapter extends BaseListAdapter<FlowNotice, NoticeViewHolder> {

    /**
     * Created from the parent's context on the first onCreateViewHolder call.
     */
    private LayoutInflater inflater2;
    private ItemActionListener listener;

    public NoticeAdapter(Context context) {
        super(context);
        new SimpleDateFormat("MM-dd hh:mm:ss");
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public NoticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater2 == null) {
            inflater2 = LayoutInflater.from(parent.getContext());
        }
        View view = inflater2.inflate(R.layout.item_flow_list_notice, parent, false);
        // Row click and long-click listeners from the base adapter are handed to the holder.
        return new NoticeViewHolder(view, onItemClickListener, onItemLongClickListener);
    }

    @Override
    public void onBindViewHolder(NoticeViewHolder holder, final int position) {
        final FlowNotice notice = getItem(position);
        DrawableRequestBuilder requestBuilder = Glide.with(context).load(
                TextUtils.isEmpty(notice.getMsgUserImg()) ? FlowTextUtil.buildImageUrl(notice.getMsgUid(), true) : notice.getMsgUserImg());
        requestBuilder.transform(new BitmapTransformation[]{new RoundedCornersTransformation(context)});
        requestBuilder.into(holder.avatarView);
        String imageUri = "";
        if (notice.getMoment() != null) {
            imageUri = notice.getMoment().getUrl();
        }
        // The post image is shown only when the notice has a post with a non-empty URL. Otherwise
        // it is hidden.
        if (!TextUtils.isEmpty(imageUri)) {
            notice.getMoment().getStatus().equals("1");
            holder.imageView.setVisibility(View.VISIBLE);
            DrawableRequestBuilder builder = Glide.with(context).load(notice.getMoment().getUrl());
            // Notices other than type "2" cache fully and load a 30% thumbnail first.
            if (!TextUtils.equals(notice.getType(), "2")) {
                builder.diskCacheStrategy(DiskCacheStrategy.ALL);
                builder.thumbnail(0.3f);
            }
            builder.into(holder.imageView);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }
        holder.nameView.setText(notice.getName());
        // Status 1 chooses text by type: "1" is HTML content, "2" is the like message and "3" is
        // the mention message. Any other status shows a deleted text, which is post-deleted for
        // type "3" and comment-deleted otherwise.
        if (notice.getStatus() == 1) {
            String type = notice.getType();
            if ("1".equals(type)){
                String text = notice.getContent();
                holder.contentView.setText(FlowTextUtil.formatHtmlContent(text));
            } else if ("2".equals(type)){
                holder.contentView.setText(context.getString(R.string.flow_like_flow));
            }else if ("3".equals(type)){
                holder.contentView.setText(context.getString(R.string.flow_mentioned_flow));
            }
        } else {
            if ("3".equals(notice.getType())) {
                holder.contentView.setText(context.getString(R.string.flow_activity_flowDeleted));
            } else {
                holder.contentView.setText(context.getString(R.string.flow_activity_commentDeleted));
            }
        }
        // This runs last, so a post whose isFlowState is false always shows post-deleted, whatever
        // text was set above.
        if (notice.getMoment() != null && !notice.getMoment().isFlowState()) {
            holder.contentView.setText(context.getString(R.string.flow_activity_flowDeleted));
        }
        holder.dateView.setText(TimeUtils.formatChatTime(notice.getTime()));

        // A new listener is set on every bind, replacing the one from the holder's previous row.
        // It captures the position and notice from this bind.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemAction(v, position, notice);
                }
            }
        });
    }
}
