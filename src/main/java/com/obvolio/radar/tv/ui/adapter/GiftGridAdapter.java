/*
 * Feeds a GridView of gifts using the convertView pattern. getView inflates a cell only when no
 * recycled view is given, stores a GiftGridViewHolder as that view's tag and hands binding to
 * bindGiftItem. refreshVisibleItem reuses the same tag to rebind a single on-screen cell in place,
 * without refreshing the whole grid. Each bind loads the gift icon and optional activity mark
 * through Glide and sets the price, EXP text and chosen marker.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;

import java.util.List;

public class GiftGridAdapter extends BaseAdapter {
    /**
     * Held by reference and returned as is by getGifts; a null list shows an empty grid.
     */
    private List<GiftItemInfo> gifts;
    private Context context;

    public GiftGridAdapter(Context context, List<GiftItemInfo> gifts) {
        this.context = context;
        this.gifts = gifts;
    }

    public List<GiftItemInfo> getGifts() {
        return gifts;
    }

    @Override
    public int getCount() {
        return gifts == null ? 0 : gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftGridViewHolder holder;
        // Child views are looked up once per inflated cell; recycled cells get their holder back
        // from the tag.
        if (convertView == null) {
            holder = new GiftGridViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gift, parent, false);
            holder.activityMarkIcon = convertView.findViewById(R.id.icon_activity_gift_mark);
            holder.icon = convertView.findViewById(R.id.iv_gift);
            holder.coinValue = convertView.findViewById(R.id.tv_flow_coin_value);
            holder.expValue = convertView.findViewById(R.id.tv_exp_value);
            holder.doubleHitIcon = convertView.findViewById(R.id.iv_gift_double_hit);
            convertView.setTag(holder);
        } else {
            holder = (GiftGridViewHolder) convertView.getTag();
        }
        bindGiftItem(position, holder);
        return convertView;
    }

    public void refreshVisibleItem(int position, GridView gridView) {
        // Converts the adapter position to a child index: with first visible position 8 and
        // position 10, index 2 is the third child. Positions outside the visible range are
        // skipped, because getView binds them when they scroll into view.
        int first = gridView.getFirstVisiblePosition();
        int index = position - first;
        if (index >= 0 && index < gridView.getChildCount()) {
            View v = gridView.getChildAt(index);
            GiftGridViewHolder holder = (GiftGridViewHolder) v.getTag();
            bindGiftItem(position, holder);
        }
    }

    private void bindGiftItem(int position, GiftGridViewHolder holder) {
        GiftItemInfo info = gifts.get(position);
        DrawableRequestBuilder iconBuilder = Glide
                .with(context).load(info.getIcon());
        iconBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
        iconBuilder.into(holder.icon);
        // Concatenating with an empty string turns the price into text; exp shows as, for example,
        // "+5 EXP".
        holder.coinValue.setText("" + info.getPrice());
        holder.expValue.setText("+" + info.getExp() + " EXP");

        // Only an isChosen value of 1 shows the selected marker; clearing the drawable otherwise
        // stops a recycled cell from keeping another gift's marker.
        if (info.getIsChosen() == 1) {
            holder.doubleHitIcon.setImageResource(R.drawable.icon_gift_selected);
        } else {
            holder.doubleHitIcon.setImageDrawable(null);
        }

        // A non-empty giftTag is loaded as an image into the activity mark; without one the mark
        // is hidden.
        if (!TextUtils.isEmpty(info.getGiftTag())) {
            DrawableRequestBuilder markBuilder = Glide
                    .with(context).load(info.getGiftTag());
            markBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
            markBuilder.into(holder.activityMarkIcon);
            holder.activityMarkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.activityMarkIcon.setVisibility(View.GONE);
        }

    }

    /**
     * Caches a cell's child views and is stored as the cell view's tag.
     */
    class GiftGridViewHolder {
        ImageView icon;
        TextView coinValue;
        TextView expValue;
        ImageView doubleHitIcon;
        ImageView activityMarkIcon;
    }

}
