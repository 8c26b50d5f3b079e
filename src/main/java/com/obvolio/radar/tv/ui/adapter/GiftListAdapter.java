/*
 * Shows the gift sends of a room, one row per GiftSendBean, with the sender's name and level icon,
 * the gift message and image, and a combo count such as "X 3" styled by
 * TextFormatter.applyBlurSpan. The click listener on each row's mini card is attached once in
 * onCreateViewHolder. It reads the holder's adapter position when clicked, so the reported
 * position follows the item the holder shows at that moment. The callback goes to an optional
 * OnListItemClickListener.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.RoomGiftListResponse;
import com.obvolio.radar.tv.ui.image.UserIconBinder;
import com.obvolio.radar.tv.util.TextFormatter;

import java.util.List;

public class GiftListAdapter extends RecyclerView.Adapter<GiftListAdapter.GiftListViewHolder> {
    private Context context;
    private List<RoomGiftListResponse.GiftSendBean> gifts;
    /**
     * Null until setListener is called; clicks are ignored until then.
     */
    private ClickableListAdapter.OnListItemClickListener listener;

    public GiftListAdapter(Context context, List<RoomGiftListResponse.GiftSendBean> gifts) {
        this.context = context;
        this.gifts = gifts;
    }

    @Override
    public int getItemCount() {
        return gifts == null ? 0 : gifts.size();
    }

    @Override
    public void onBindViewHolder(GiftListViewHolder holder, int position) {
        RoomGiftListResponse.GiftSendBean bean = gifts.get(position);
        holder.userName.setText(bean.getUserName());
        holder.giftText.setText(bean.getGiftMsg());
        // A combo of 3 becomes "X 3", and the span covers the whole string, from 0 to its length.
        String number = "X " + bean.getCombo();
        SpannableString span = TextFormatter.applyBlurSpan(number, 0, number.length());
        holder.comboText.setText(span);
        Glide.with(context).load(bean.getGiftImg())
                .into(holder.giftImage);
        // The level icon is chosen by UserIconBinder from the sender's user level.
        UserIconBinder.loadRankDrawable(context,bean.getUserLevel(),holder
                .levelIcon);
    }

    @Override
    public GiftListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_gift_list, parent, false);

        GiftListViewHolder holder = new GiftListViewHolder(v);
        holder.miniCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition can be NO_POSITION (-1) while the row is being removed or
                    // the data has changed before layout; the listener receives it unchanged.
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    public static class GiftListViewHolder extends RecyclerView.ViewHolder {
        private ImageView levelIcon;
        private TextView userName;
        private TextView giftText;
        private ImageView giftImage;
        private TextView comboText;
        private View miniCard;

        public GiftListViewHolder(View itemView) {
            super(itemView);
            levelIcon = itemView.findViewById(R.id.item_gift_list_consume_level);
            userName = itemView.findViewById(R.id.item_gift_list_user_name);
            giftText = itemView.findViewById(R.id.item_gift_lift_gift_text);
            giftImage = itemView.findViewById(R.id.item_gift_list_gift_image);
            comboText = itemView.findViewById(R.id.item_gift_list_gift_number);
            miniCard = itemView.findViewById(R.id.gift_list_mini_card);
            // Forces the default typeface on the combo text, whatever the layout specifies.
            comboText.setTypeface(Typeface.DEFAULT);
        }
    }

    public void setListener(ClickableListAdapter.OnListItemClickListener listener) {
        this.listener = listener;
    }
}
