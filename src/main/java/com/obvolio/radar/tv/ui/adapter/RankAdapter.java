/*
 * Shows a ranking list of user profiles, with a larger layout for the top three positions and a
 * plain numbered row for the rest. Each bind fills text, badges and the avatar from a
 * UserProfileBean, and styles the row by its position: border colour, trophy image or rank number.
 * The follow icon's visibility depends on the signed-in uid read from preferences when the adapter
 * is built. Clicks on the avatar, the follow icon or a view with id rank_item are forwarded by
 * position to an optional ItemViewListener.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.service.userinfo.bean.UserProfileBean;
import com.obvolio.radar.tv.ui.image.UserIconBinder;
import com.obvolio.radar.tv.util.CoinFormatter;
import com.obvolio.radar.tv.util.PrefsUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 排名列表的适配器
 */

public class RankAdapter extends RecyclerView.Adapter<RankAdapter.RankViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    private List<UserProfileBean> beans;
    private String type;
    private ItemViewListener listener;
    /**
     * Read once in the constructor, so a later change of the stored uid is not seen until a new
     * adapter is created.
     */
    private String currentUid = "";

    public RankAdapter(Context context, List<UserProfileBean> beans, String type) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.beans = beans;
        this.type = type;
        currentUid = PrefsUtil.getString(context.getApplicationContext(), "uid");

    }

    @Override
    public int getItemCount() {
        return beans != null ? beans.size() : 0;
    }


    /**
     * Changing the type does not rebind anything. Rows already on screen keep their old coin icon
     * until they are bound again.
     */
    public void setType(String type) {
        this.type = type;
    }


    @Override
    public RankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The type here comes from getItemViewType. The default branch inflates the same layout as
        // 2017 for any other value.
        switch (viewType) {
            case 2016: { //item_rank_big_image
                view = inflater.inflate(R.layout.item_rank_big_image, parent, false);
                break;
            }
            case 2017: { //item_rank
                view = inflater.inflate(R.layout.item_rank, parent, false);
                break;
            }
            default:
                view = inflater.inflate(R.layout.item_rank, parent, false);
                break;
        }
        return new RankViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RankViewHolder holder, int position) {
        // On an empty list, returning early avoids get(position) on the list. In practice
        // RecyclerView does not bind when getItemCount returns 0.
        if (beans.size() == 0) {
            return;
        }

        UserProfileBean bean = beans.get(position);
        if (bean != null) {
            // The nickname view is filled from getBio(), as the code stands.
            holder.nickName.setText(bean.getBio());

            // The live-state label shows only when getLevel() equals exactly 1. Any other value
            // hides it.
            if (bean.getLevel() == 1) {
                holder.liveState.setVisibility(View.VISIBLE);
            } else {
                holder.liveState.setVisibility(View.GONE);
            }

            // Glide loads getToken() into the circular avatar, showing the default round icon
            // while it loads. dontAnimate avoids a crossfade, which CircleImageView does not
            // render correctly.
            DrawableRequestBuilder requestBuilder = Glide.with(context).load(bean.getToken());
            requestBuilder.placeholder(R.drawable.icon_user_round_default);
            requestBuilder.dontAnimate();
            requestBuilder.into(holder.avatar);

            // The first three rows get their own border colours. Every later row gets a fully
            // transparent ARGB border, so a recycled holder loses the colour of a top-three row.
            if (position == 0) {
                holder.avatar.setBorderColor(Color.parseColor("#f8b800"));
            } else if (position == 1) {
                holder.avatar.setBorderColor(Color.parseColor("#9fa1a7"));
            } else if (position == 2) {
                holder.avatar.setBorderColor(Color.parseColor("#c49b83"));
            } else {
                holder.avatar.setBorderColor(Color.parseColor("#00000000"));
            }

            //是否显示打V
            if (bean.getCoins() == 1) {
                holder.authorizedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.authorizedIcon.setVisibility(View.GONE);
            }

            // Both branches show getFans() through CoinFormatter. Only the icon differs: a trophy
            // when the type is "streamer", a coin otherwise.
            if (type.equals("streamer")) {
                holder.coinIcon.setImageResource(R.drawable.icon_list_trophy_contribution);
                holder.coinValue.setText(CoinFormatter.format(bean.getFans()));
            } else {
                holder.coinIcon.setImageResource(R.drawable.icon_star_coin_little);
                holder.coinValue.setText(CoinFormatter.format(bean.getFans()));
            }

            // This block is overridden by the one that follows. Net effect: the follow icon is
            // hidden when getRegion() is "3" or equals the signed-in uid, and is visible
            // otherwise.
            if (!TextUtils.isEmpty(currentUid)) {
                if (currentUid.equals(bean.getRegion())) {
                    //yourself
                    holder.followIcon.setVisibility(View.INVISIBLE);
                } else {
                    holder.followIcon.setVisibility(View.VISIBLE);
                }
            }

            // Example: with uid "42", a bean whose region is "42" or "3" gets an invisible icon,
            // and one whose region is "7" gets a visible one. INVISIBLE keeps the icon's space in
            // the layout.
            if ("3".equals(bean.getRegion())) {
                holder.followIcon.setVisibility(View.INVISIBLE);
            } else if (TextUtils.isEmpty(currentUid) || !currentUid.equals(bean.getRegion())) {
                holder.followIcon.setVisibility(View.VISIBLE);
            }

            // The icon image is chosen even when the icon is invisible. Zero follows shows the
            // unfollow image, and any other count shows the follow image.
            if (bean.getFollows() == 0) {
                //not follow
                holder.followIcon.setImageResource(R.drawable.unfollow);
            } else {
                //followed
                holder.followIcon.setImageResource(R.drawable.follow);
            }

            // The top three rows show the honour layout with the matching trophy image and hide
            // the plain number. Both number views are set in each branch because holders are
            // reused within the same view type.
            if (position == 0) {
                holder.honorImage.setImageResource(R.drawable.img_rank_top_0);
                holder.numRankLayout.setVisibility(View.VISIBLE);
                holder.onlyRankNum.setVisibility(View.GONE);
                holder.rankNum.setVisibility(View.GONE);
            } else if (position == 1) {
                holder.numRankLayout.setVisibility(View.VISIBLE);
                holder.onlyRankNum.setVisibility(View.GONE);
                holder.honorImage.setImageResource(R.drawable.img_rank_top_1);
                holder.rankNum.setVisibility(View.GONE);
            } else if (position == 2) {
                holder.numRankLayout.setVisibility(View.VISIBLE);
                holder.onlyRankNum.setVisibility(View.GONE);
                holder.honorImage.setImageResource(R.drawable.img_rank_top_2);
                holder.rankNum.setVisibility(View.GONE);
            } else {
                // Later rows show their 1-based rank. Example: position 5 displays "6".
                holder.numRankLayout.setVisibility(View.GONE);
                holder.onlyRankNum.setVisibility(View.VISIBLE);
                holder.onlyRankNum.setText(position + 1 + "");
            }


        }

        // These run after the null check. getGender, getRank and getAge feed the streamer badge,
        // the rank drawable and the gender icon respectively.
        UserIconBinder.setLevelBadge(bean.getGender(), holder.streamerLevel);
        UserIconBinder.loadRankDrawable(context, bean.getRank(), holder.userLevel);
        UserIconBinder.setGenderIcon(bean.getAge(), holder.genderImage);
    }

    public void setOnItemClickListener(ItemViewListener listener) {
        this.listener = listener;
    }


    /**
     * Positions 0 to 2 map to 2016, the big-image layout, and all later positions to 2017.
     * RecyclerView therefore never reuses a top-three holder for a plain row.
     */
    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0:
            case 1:
            case 2:
                return 2016;
            default:
                return 2017;
        }
    }

    /**
     * This is a non-static inner class, so the click handler can read the adapter's listener field
     * at click time. A listener set after holders exist still receives clicks.
     */
    public class RankViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView honorImage;       //冠军图片
        private TextView nickName;          //主播名称
        private ImageView coinIcon;         //星票或星币图标
        private TextView coinValue;         //星票数或星币数
        private TextView rankNum;           //排名
        private ImageView followIcon;       //关注或未关注图标
        private ImageView streamerLevel;    //主播等级
        private ImageView userLevel;        //用户等级
        private TextView onlyRankNum;       //数字名次
        private LinearLayout numRankLayout; //带背景的数字名次
        private ImageView genderImage;      //性别图标
        private TextView liveState; //直播状态
        private CircleImageView avatar; //头像
        private ImageView authorizedIcon; //授权图标


        public RankViewHolder(View itemView) {
            super(itemView);
            honorImage = (ImageView) itemView.findViewById(R.id.rank_honor_img);
            nickName = (TextView) itemView.findViewById(R.id.rank_nick_name);
            coinIcon = (ImageView) itemView.findViewById(R.id.rank_star_bucks_or_coin);
            coinValue = (TextView) itemView.findViewById(R.id.rank_coin_value);
            rankNum = (TextView) itemView.findViewById(R.id.rank_num);
            followIcon = (ImageView) itemView.findViewById(R.id.rank_follow);
            streamerLevel = (ImageView) itemView.findViewById(R.id.steamer_level);
            userLevel = (ImageView) itemView.findViewById(R.id.rank_user_level);
            onlyRankNum = (TextView) itemView.findViewById(R.id.only_rank_num);
            numRankLayout = (LinearLayout) itemView.findViewById(R.id.imgeNumRank_ll);
            genderImage = (ImageView) itemView.findViewById(R.id.rank_gender_img);
            liveState = (TextView) itemView.findViewById(R.id.live_state);
            avatar = (CircleImageView) itemView.findViewById(R.id.rank_circle_iv_head_portrait);
            authorizedIcon = (ImageView) itemView.findViewById(R.id.rank_authorized_iv);

            // One handler serves the whole row, the follow icon and the avatar. It tells them
            // apart by view id.
            itemView.setOnClickListener(this);
            followIcon.setOnClickListener(this);
            avatar.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION is returned while the holder is detached or awaiting layout.
            if (position == RecyclerView.NO_POSITION)
                return;

            // The avatar goes to onItemClick and the follow icon to onItemLongClick. A view whose
            // id is rank_item goes to onItemChanged. Any other id is ignored, and nothing is
            // called while no listener is set.
            switch (v.getId()) {
                case R.id.rank_circle_iv_head_portrait:
                    if (listener != null) {
                        listener.onItemClick(v, position);
                    }
                    break;
                case R.id.rank_follow:
                    if (listener != null) {
                        listener.onItemLongClick(v, position);
                    }
                    break;
                case R.id.rank_item:
                    if (listener != null) {
                        listener.onItemChanged(position);
                    }
                    break;
            }
        }
    }
}
