/*
 * Holds the avatar, name and signature views of one contact search result row, looked up by id
 * once when the holder is created so binding code can set them directly.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;

public class ContactSearchViewHolder extends RecyclerView.ViewHolder {

    public ImageView headImage;
    public TextView nameText;
    public TextView signatureText;
    public ContactSearchViewHolder(View root) {
        super(root);
        headImage = (ImageView) root.findViewById(R.id.contact_search_head_image);
        nameText = (TextView) root.findViewById(R.id.contact_search_name);
        signatureText = (TextView) root.findViewById(R.id.contact_search_signature);
    }
}
