/*
 * Lists local image folders for a picker, each row showing a cover image, the folder name, an
 * image count and a selection mark. Inflation, item lookup and the click and long-click listeners
 * come from BaseListAdapter. Each holder is built with those listeners, so row taps reach them
 * through ClickableViewHolder.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.ImageFolder;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseListAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.ClickableViewHolder;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemLongClickListener;

public class ImageFolderAdapter extends BaseListAdapter<ImageFolder, ImageFolderAdapter.FolderViewHolder> {

    public ImageFolderAdapter(Context context) {
        super(context);
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.list_item_folder, parent, false);
        return new FolderViewHolder(
                itemView, onItemClickListener, onItemLongClickListener);
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        final ImageFolder folder = getItem(position);
        String imagePath = "file://" + folder.getImgPath();
        // Options are applied to the builder step by step, and into() starts the load, so every
        // option must be set before that call.
        DrawableRequestBuilder urlRequest = Glide.with(context).load(imagePath);
        urlRequest.centerCrop();
        urlRequest.placeholder(R.drawable.weibo_image_placeholder);  // 占位图
        urlRequest.into(holder.imageView);
        holder.folderNameView.setText(folder.getName());
        // 张 is appended as the unit, so a count of 12 shows as 12张.
        holder.imageCountView.setText(folder.getCount() + "张");
        // Both branches set the visibility, so a recycled row never keeps the mark of the folder
        // it showed before.
        if (folder.isSelected()) {
            holder.selectIconView.setVisibility(View.VISIBLE);
        } else {
            holder.selectIconView.setVisibility(View.GONE);
        }
    }

    public static class FolderViewHolder extends ClickableViewHolder{
        ImageView imageView;
        TextView folderNameView;
        TextView imageCountView;
        ImageView selectIconView;

        public FolderViewHolder(View itemView, OnItemClickListener onItemClickListener, OnItemLongClickListener onItemLongClickListener) {
            super(itemView, onItemClickListener, onItemLongClickListener);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            folderNameView = (TextView) itemView.findViewById(R.id.tv_folder_name);
            imageCountView = (TextView) itemView.findViewById(R.id.tv_folder_image_count);
            selectIconView = (ImageView) itemView.findViewById(R.id.iv_select);
        }

    }

}
