/*
 * Shows a ranked contribution list in a RecyclerView with three row layouts: the first row uses
 * the top layout, the second and third a middle layout, and every later row a numbered low layout.
 * getItemViewType picks the type from the position alone, and onCreateViewHolder inflates the
 * matching holder. onBindViewHolder fills the shared fields from the ContributionBean at that
 * position, then styles the row by holder subclass. Whole-row clicks go to the
 * OnPageChangeListener given in the constructor, and avatar taps go to the ItemActionListener set
 * through setListener.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.service.bean.ContributionBean;
import com.obvolio.radar.tv.ui.image.UserIconBinder;
import com.obvolio.radar.tv.util.CoinFormatter;
import com.obvolio.radar.tv.util.StringUtility;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ContributionAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<ContributionBean> contributions;
    /**
     * Receives whole-row clicks; when it is null those clicks are dropped.
     */
    private OnPageChangeListener clickListener;
    private LayoutInflater inflater;
    /**
     * Null until setListener is called, and avatar taps are ignored while it stays null.
     */
    private ItemActionListener listener;

    public ContributionAdapter2(Context context, List<ContributionBean> contributions, OnPageChangeListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        inflater = LayoutInflater.from(context);
        this.contributions = contributions;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows.
        return contributions == null ? 0 : contributions.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder made in onCreateViewHolder is a subclass of
        // ContributionViewHolder.
        ContributionViewHolder viewHolder = (ContributionViewHolder) holder;
        ContributionBean bean = contributions.get(position);
        if (bean != null) {
            // Loads the small-icon form of the user image, showing the default round icon until it
            // arrives.
            DrawableTypeRequest requestBuilder = Glide.with(context).load(StringUtility.toSmallIcon(bean.getUserimg()));
            requestBuilder.placeholder(R.drawable.icon_user_round_default);
            // SOURCE keeps the original downloaded data in the disk cache.
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            // With no fade-in, the loaded image is set straight into the circular view.
            requestBuilder.dontAnimate();
            requestBuilder.into(viewHolder.headPortrait);

            // Only an is_real of 1 shows the badge. Any other value hides it, which also clears a
            // badge left on a recycled row.
            if (bean.getIs_real() == 1) {
                viewHolder.authorizedImage.setVisibility(View.VISIBLE);
            } else {
                viewHolder.authorizedImage.setVisibility(View.GONE);
            }

            // The same local holds two values in turn: first the anchor level for the level badge,
            // then the consume level for the rank image.
            int level = bean.getAnchor_level();

            UserIconBinder.setLevelBadge(level, viewHolder.levelImage);

            level = bean.getConsume_level();

            UserIconBinder.loadRankDrawable(context, level, viewHolder.rangeImage);
            viewHolder.nickName.setText(bean.getName());
            viewHolder.shellValue.setText(CoinFormatter.format(bean.getScore()));
        }
        if (bean != null) {
            UserIconBinder.setGenderIcon(bean.getSex(), viewHolder.genderImage);
        }


        // The subclass follows getItemViewType: position 0 is High, 1 and 2 are Middle, and 3
        // onward are Low.
        if (holder instanceof HighContributionViewHolder) {
            HighContributionViewHolder highViewHolder = (HighContributionViewHolder) holder;
            Glide.with(context).load(R.drawable.img_contribute_top_0).into(highViewHolder.honorImage);
            // Colors are set on every bind because a recycled holder keeps the colors of the row
            // it last showed.
            viewHolder.shellValue.setTextColor(Color.parseColor("#EE2668"));
            viewHolder.headPortrait.setBorderColor(Color.parseColor("#f8b800"));

        } else if (holder instanceof MiddleContributionViewHolder) {
            MiddleContributionViewHolder middleViewHolder = (MiddleContributionViewHolder) holder;
            viewHolder.shellValue.setTextColor(Color.parseColor("#EE2668"));
            // Only positions 1 and 2 reach this branch, so each gets its own rank image, honor
            // image and border color.
            if (position == 1) {// Set top 2
                middleViewHolder.rankImage.setImageResource(R.drawable.img_rank_top_1);
                Glide.with(context).load(R.drawable.img_contribute_top_1).into(middleViewHolder.honorImage);
                viewHolder.headPortrait.setBorderColor(Color.parseColor("#9fa1a7"));
            } else if (position == 2) {// Set top 3
                middleViewHolder.rankImage.setImageResource(R.drawable.img_rank_top_2);
                Glide.with(context).load(R.drawable.img_contribute_top_2).into(middleViewHolder.honorImage);
                viewHolder.headPortrait.setBorderColor(Color.parseColor("#c49b83"));
            }
        } else if (holder instanceof LowContributionViewHolder) {
            LowContributionViewHolder lowViewHolder = (LowContributionViewHolder) holder;
            // Ranks are one-based, so position 3 shows "NO:   4".
            lowViewHolder.rankText.setText("NO:   " + (position + 1));
            viewHolder.shellValue.setTextColor(Color.parseColor("#000000"));
            // A fully transparent border color hides the ring on low rows.
            viewHolder.headPortrait.setBorderColor(Color.parseColor("#00000000"));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // The numbers come from getItemViewType: 1 is high, 2 is middle, and any other value is
        // low.
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.item_contribution_high, parent, false);
            viewHolder = new HighContributionViewHolder(view);
        } else if (viewType == 2) {
            View view = inflater.inflate(R.layout.item_contribution_middle, parent, false);
            viewHolder = new MiddleContributionViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_contribution_low, parent, false);
            viewHolder = new LowContributionViewHolder(view);
        }
        return viewHolder;
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, position 0 gives 1, position 2 gives 2, and position 5 gives 3.
        int type;
        if (position == 0) {// High contribution layout
            type = 1;
        } else if (position == 1 || position == 2) {// Middle contribution layout
            type = 2;
        } else {// Low contribution layout
            type = 3;
        }
        return type;
    }

    /**
     * Holds the views shared by all three layouts and sends clicks on both the row and the avatar
     * to onClick.
     */
    public class ContributionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView levelImage;
        protected ImageView rangeImage;
        protected TextView nickName;
        protected TextView shellValue;
        protected ImageView genderImage;
        private ImageView authorizedImage;
        private CircleImageView headPortrait;

        public ContributionViewHolder(View itemView) {
            super(itemView);

            levelImage = (ImageView) itemView.findViewById(R.id.contributor_streamer_level);
            rangeImage = (ImageView) itemView.findViewById(R.id.range_img);
            nickName = (TextView) itemView.findViewById(R.id.nick_name);
            shellValue = (TextView) itemView.findViewById(R.id.shell_value);
            genderImage = (ImageView) itemView.findViewById(R.id.contribution_gender_img);
            authorizedImage = (ImageView) itemView.findViewById(R.id.authorized_iv_mini);
            headPortrait = (CircleImageView) itemView.findViewById(R.id.circle_iv_head_portrait);

            // The row and the avatar share this handler, and onClick tells them apart by view id.
            itemView.setOnClickListener(this);
            headPortrait.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // This is the row's current position in the list, which counts the list's header
            // row, so the index into contributions is one less.
            int position = getAdapterPosition();
            if (v.getId() == R.id.circle_iv_head_portrait) {
                ContributionBean bean = contributions.get(position - 1);
                if (bean != null && listener != null) {
                    listener.onItemAction(v, position, bean);
                }
            } else {
                // Any click whose view id is not R.id.circle_iv_head_portrait is passed on as the row position.
                if (clickListener != null) {
                    clickListener.onPageChanged(position);
                }
            }
        }
    }

    /**
     * Adds the honor image, which onBindViewHolder fills with the top-0 drawable.
     */
    public class HighContributionViewHolder extends ContributionViewHolder {
        protected ImageView honorImage;

        public HighContributionViewHolder(View itemView) {
            super(itemView);
            honorImage = (ImageView) itemView.findViewById(R.id.honor_img);
        }
    }

    /**
     * Adds the rank and honor images, which onBindViewHolder fills for positions 1 and 2.
     */
    public class MiddleContributionViewHolder extends ContributionViewHolder {
        private ImageView rankImage;
        protected ImageView honorImage;

        public MiddleContributionViewHolder(View itemView) {
            super(itemView);
            rankImage = (ImageView) itemView.findViewById(R.id.rank_img);
            honorImage = (ImageView) itemView.findViewById(R.id.honor_img);
        }
    }

    /**
     * Adds the text view that shows the one-based rank number.
     */
    public class LowContributionViewHolder extends ContributionViewHolder {
        private TextView rankText;

        public LowContributionViewHolder(View itemView) {
            super(itemView);
            rankText = (TextView) itemView.findViewById(R.id.rank);
        }
    }
}
