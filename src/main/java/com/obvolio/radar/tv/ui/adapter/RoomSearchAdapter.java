/*
 * Binds room search results into the contact-search row layout, showing a rounded avatar, a name
 * and a signature for each room. A tap on a row reports its position to the OnPageChangeListener
 * given through setListener.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.RoomSearchResponse;
import com.obvolio.radar.tv.ui.image.RoundedCornersTransformation;

import java.util.List;

public class RoomSearchAdapter extends RecyclerView.Adapter<ContactSearchViewHolder> {
    private List<RoomSearchResponse.RoomSearchInfo> roomList;
    private Context context;
    private OnPageChangeListener listener;

    public RoomSearchAdapter(Context context, List<RoomSearchResponse.RoomSearchInfo> roomList) {
        this.context = context;
        this.roomList = roomList;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return roomList != null ? roomList.size() : 0;
    }

    @Override public void onBindViewHolder(ContactSearchViewHolder holder, final int position) {
        bindRoom(holder, roomList.get(position));
        // Each bind sets a fresh click listener that captures the position from that bind. The
        // listener field is read at click time, so setListener can be called after rows are shown,
        // and taps do nothing while it is null.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onPageChanged(position);
                }
            }
        });
    }

    @Override public ContactSearchViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_contact_search, viewGroup, false);
        return new ContactSearchViewHolder(itemView);
    }

    private void bindRoom(ContactSearchViewHolder holder, RoomSearchResponse.RoomSearchInfo result) {
        DrawableRequestBuilder requestBuilder = Glide.with(context).load(result.getUserImg());
        requestBuilder.placeholder(R.drawable.icon_user_round_default);
        requestBuilder.transform(new RoundedCornersTransformation(context));
        requestBuilder.into(holder.headImage);

        // The user name is preferred, and the room name is used when it is null or empty.
        if(TextUtils.isEmpty(result.getUserName())){
            holder.nameText.setText(result.getName());
        }else{
            holder.nameText.setText(result.getUserName());
        }

        holder.signatureText.setText(result.getSignature());
    }

    public void setListener(OnPageChangeListener listener){
        this.listener = listener;
    }
}
