/*
 * Binds a list of MyFansInfoBean users to RecyclerView rows in the item_lff layout, showing
 * avatar, level and rank badges, name, signature, gender, a follow icon and a live marker. Clicks
 * on the follow button, the avatar and the whole row are sent to one ItemViewListener through
 * different callbacks, using the holder's adapter position. The follow icon is hidden for a uid of
 * "3" and for the user in App.userInfo.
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
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;
import com.obvolio.radar.tv.service.userinfo.bean.MyFansInfoBean;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.ui.image.AuthorizedViewTarget;
import com.obvolio.radar.tv.ui.image.CircleCropTransform;
import com.obvolio.radar.tv.ui.image.UserIconBinder;
import com.obvolio.radar.tv.ui.view.AuthorizedView;

import java.lang.ref.WeakReference;
import java.util.List;

public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.UserViewHolder> {

    private Context context;
    private List<MyFansInfoBean> userList;
    private ItemViewListener listener;

    public UserListAdapter(Context context, List<MyFansInfoBean> userList, String type, ItemViewListener listener) {
        this.userList = userList;
        this.context = context;
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return userList != null ? userList.size() : 0;
    }

    public static class UserViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        /**
         * A weak reference, so a holder kept by the RecyclerView pool does not keep the adapter
         * alive.
         */
        WeakReference<UserListAdapter> adapterRef;
        private AuthorizedView headImage;
        TextView nickName;
        TextView signature;
        ImageView followButton;
        ImageView genderIcon;
        TextView indexText;
        TextView liveState;
        ImageView anchorLevel;
        ImageView rangeLevel;

        public UserViewHolder(View itemView, UserListAdapter adapter) {
            super(itemView);
            adapterRef = new WeakReference<>(adapter);
            headImage = itemView.findViewById(R.id.headImage);
            anchorLevel = itemView.findViewById(R.id.anchor_level);
            rangeLevel = itemView.findViewById(R.id.range);
            nickName = itemView.findViewById(R.id.nick_name);
            signature = itemView.findViewById(R.id.signature);
            followButton = itemView.findViewById(R.id.follow);
            genderIcon = itemView.findViewById(R.id.gender);
            indexText = itemView.findViewById(R.id.index);
            liveState = itemView.findViewById(R.id.live_state);

            // One handler serves all three views, and onClick tells them apart by comparing the
            // clicked view.
            followButton.setOnClickListener(this);
            itemView.setOnClickListener(this);

            headImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            UserListAdapter adapter = adapterRef.get();
            int position = getAdapterPosition();
            if (adapter.listener != null && position != RecyclerView.NO_POSITION) {
                // The follow button is reported through onItemLongClick, the row through
                // onItemChanged and the avatar through onItemClick, so listeners must read these
                // callbacks by source, not by name.
                if (view == followButton) {
                    adapter.listener.onItemLongClick(view, position);
                } else if (view == itemView) {
                    adapter.listener.onItemChanged(position);
                } else if (view == headImage) {
                    adapter.listener.onItemClick(view, position);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        // Shows the zero-based adapter position; the first row reads "0".
        holder.indexText.setText(position + "");
        MyFansInfoBean customerInfoBean = userList.get(position);
        if (customerInfoBean != null) {//inflate the data
            // The avatar is cropped to a circle and drawn into an AuthorizedViewTarget, which also
            // receives the user's follower value.
            DrawableTypeRequest<String> requestBuilder
                    = Glide.with(context).load(customerInfoBean.getUserImg());
            requestBuilder.placeholder(R.drawable.user_defualt);
            requestBuilder.transform(new CircleCropTransform(context));
            requestBuilder.into(new AuthorizedViewTarget(holder.headImage, customerInfoBean.getFollower()));
            UserIconBinder.setLevelBadge(customerInfoBean.getLvl(), holder.anchorLevel);
            UserIconBinder.loadRankDrawable(context, customerInfoBean.getExp(), holder.rangeLevel);
            holder.nickName.setText(customerInfoBean.getName());
            holder.signature.setText(customerInfoBean.getSignature());
            // The icon is chosen before the visibility checks below, so it is already correct
            // whenever the button is shown.
            setFollowIcon(holder.followButton, customerInfoBean);
            // A uid of "3" always hides the follow button. Otherwise, the button is hidden only
            // when the row is the logged-in user from App.userInfo, and is shown when no user is
            // logged in.
            if (!"3".equals(customerInfoBean.getUid())) {
                UserInfoBean userInfo = App.userInfo;
                if (userInfo != null && userInfo.getUid().equals(customerInfoBean.getUid())) {
                    // INVISIBLE keeps the button's space in the layout so the row does not shift.
                    holder.followButton.setVisibility(View.INVISIBLE);
                } else {
                    holder.followButton.setVisibility(View.VISIBLE);
                }
            } else {
                holder.followButton.setVisibility(View.INVISIBLE);
            }

            UserIconBinder.setGenderIcon(customerInfoBean.getSex(), holder.genderIcon);
            holder.genderIcon.setVisibility(View.VISIBLE);
            FeaturedItemInfo featuredItem = customerInfoBean.getFeaturedItem();
            if (featuredItem != null) {
                int liveStatus = featuredItem.getLive_status();
                // Only a featured item with live_status 1 shows the live marker; a missing
                // featured item or any other status hides it.
                if (liveStatus == 1) {
                    holder.liveState.setVisibility(View.VISIBLE);
                } else {
                    holder.liveState.setVisibility(View.GONE);
                }
            } else {
                holder.liveState.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_lff, parent, false);
        return new UserViewHolder(view, this);
    }


    public void setFollowIcon(ImageView followImageView, MyFansInfoBean customerInfoBean) {
        // An isFollow of 0 means not followed; any other value shows the followed icon.
        if (customerInfoBean.getIsFollow() == 0) {
            followImageView.setImageResource(R.drawable.unfollow);
        } else {
            followImageView.setImageResource(R.drawable.follow);
        }
    }

}
