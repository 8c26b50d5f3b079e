/*
 * Shows recommended friends as rows with an avatar, name, signature and add-friend button, and
 * forwards taps to an ItemViewListener. onBindViewHolder fills the text and loads the avatar
 * through Glide, with rounded corners, into an AuthorizedViewTarget. Each holder reaches back to
 * its adapter through a weak reference to read the listener. It reports the tap together with the
 * holder's current adapter position.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.FriendRecommendResponse.FriendRecommendInfo;
import com.obvolio.radar.tv.ui.image.AuthorizedViewTarget;
import com.obvolio.radar.tv.ui.image.RoundedCornersTransformation;
import com.obvolio.radar.tv.ui.view.AuthorizedView;

import java.lang.ref.WeakReference;
import java.util.List;

public class FriendRecommendAdapter extends RecyclerView.Adapter<FriendRecommendAdapter.FriendRecommendViewHolder> {

    /**
     * Package-private so holders can read it; when it is null, taps do nothing.
     */
    ItemViewListener clickListener;
    private Context context;
    private List<FriendRecommendInfo> data;
    public FriendRecommendAdapter(Context context, List<FriendRecommendInfo> friendRecommendInfoList, ItemViewListener clickListener) {
        this.context = context;
        this.data = friendRecommendInfoList;
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(FriendRecommendViewHolder holder, int position) {

        FriendRecommendInfo rowBean = data.get(position);
        // Null entries are skipped.
        if (rowBean != null) {
            holder.nickName.setText(rowBean.getName());
            holder.signature.setText(rowBean.getSignature());
            DrawableTypeRequest<String> requestBuilder =
                    Glide.with(context)
                            .load(rowBean.getUserimg());
            requestBuilder.placeholder(R.drawable.icon_user_round_default);
            requestBuilder.transform(new RoundedCornersTransformation(context));
            requestBuilder.into(new AuthorizedViewTarget(holder.headImage, 0));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return data != null ? data.size() : 0;
    }

    @Override
    public FriendRecommendViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View root = LayoutInflater.from(context).inflate(R.layout.item_contact_recommend , viewGroup , false);
        return new FriendRecommendViewHolder(root ,this);
    }

    public static class FriendRecommendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

       private AuthorizedView headImage;
       private TextView nickName;
       private TextView signature;
       private TextView addFriendButton;
       /**
        * Weak, so a holder does not on its own keep its adapter reachable.
        */
       private WeakReference<FriendRecommendAdapter> parentRef;
       public FriendRecommendViewHolder(View itemView, FriendRecommendAdapter parent) {
            super(itemView);
           parentRef = new WeakReference<>(parent);
            headImage = (AuthorizedView) itemView.findViewById(R.id.headImage);
           nickName = (TextView) itemView.findViewById(R.id.nick_name);
           signature = (TextView) itemView.findViewById(R.id.signature);
           addFriendButton = (TextView) itemView.findViewById(R.id.contact_add_friend);
           View divider = itemView.findViewById(R.id.divider);

           headImage.setOnClickListener(this);
           addFriendButton.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            FriendRecommendAdapter parentAdapter = parentRef.get();
            // NO_POSITION means the item was removed or layout is pending, so the tap is dropped.
            int position =  getAdapterPosition();
            if (parentAdapter != null && position != RecyclerView.NO_POSITION) {
                if(parentAdapter.clickListener != null){

                    // Avatar taps go to onItemClick and add-button taps to onItemLongClick, both
                    // with the adapter position.
                    if (v == headImage) {
                        parentAdapter.clickListener.onItemClick(v,position);
                    } else if (v == addFriendButton) {
                        parentAdapter.clickListener.onItemLongClick(v,position);
                    }
                }

            }

        }
    }
}
