/*
 * Holds the views of one notice row for NoticeAdapter to fill, and passes the row click and
 * long-click listeners to ClickableViewHolder.
 */
package com.obvolio.radar.tv.flow.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.view.recyclerview.ClickableViewHolder;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemLongClickListener;

public class NoticeViewHolder extends ClickableViewHolder implements View.OnClickListener {
    public ImageView avatarView;
    public TextView nameView;
    public TextView contentView;
    public TextView dateView;
    public ImageView imageView;

    public NoticeViewHolder(View itemView, OnItemClickListener onClickListener,
                            OnItemLongClickListener onLongClickListener) {
        // The listeners are handed to the base class before the child views are looked up.
        super(itemView, onClickListener, onLongClickListener);
        avatarView = itemView.findViewById(R.id.portrait);
        nameView = itemView.findViewById(R.id.user_name);
        contentView = itemView.findViewById(R.id.content);
        dateView = itemView.findViewById(R.id.date);
        // The post image, which NoticeAdapter shows or hides and gives its own click listener.
        imageView=itemView.findViewById(R.id.notice_image);
    }
}
