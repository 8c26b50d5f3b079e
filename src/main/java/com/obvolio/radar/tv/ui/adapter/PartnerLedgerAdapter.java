/*
 * Shows a partner's exchange ledger. Row 0 is a header with the star-bucks and star-coins totals,
 * and later rows show entries with a date, time, type and amount. getItemViewType makes position 0
 * the header and every other position an item, and onCreateViewHolder and onBindViewHolder branch
 * on the same position test. The totals live in fields set by updateTotals, which redraws the
 * whole list. Entries are read from the constructor's list by row position, and their times are
 * seconds that get scaled to milliseconds before formatting.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.partner.PartnerLedgerBean;
import com.obvolio.radar.tv.util.CoinFormatter;
import com.obvolio.radar.tv.util.ScreenUtil;
import com.obvolio.radar.tv.util.TimeUtil;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.List;

public class PartnerLedgerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * A 12-hour clock with an AM/PM marker, so 14:05 prints as "02:05 PM".
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
    private Context context;
    private List<PartnerLedgerBean.PartnerLedgerInfo> ledgerInfos;

    /**
     * Both totals stay at 0 until updateTotals is called, so the header shows zeros before then.
     */
    private int starBucks;
    private int starCoins;

    public PartnerLedgerAdapter(Context context, List<PartnerLedgerBean.PartnerLedgerInfo> ledgerInfos) {
        this.context = context;
        this.ledgerInfos = ledgerInfos;
    }

    public void updateTotals(int starBucks, int starCoins) {
        this.starBucks = starBucks;
        this.starCoins = starCoins;
        // The whole list is refreshed because the totals are shown only in the header row.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return ledgerInfos != null ? ledgerInfos.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            holder = new LedgerHeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.partner_ledger_recycler_head, parent, false));
        } else {
            holder = new LedgerItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_partner_ledger, parent, false));
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This test must match getItemViewType, since the header cast relies on position 0 being
        // the header type.
        if (position == 0) {
            LedgerHeaderViewHolder headHolder = (LedgerHeaderViewHolder) holder;
            headHolder.starBucksValue.setText(CoinFormatter.format(starBucks));
            headHolder.starCoinsValue.setText(CoinFormatter.format(starCoins));
        } else {
            PartnerLedgerBean.PartnerLedgerInfo ledgerInfo = ledgerInfos.get(position);
            LedgerItemViewHolder itemViewHolder = (LedgerItemViewHolder) holder;

            // Defaults come first: the date, shadow and line are shown and the arc is hidden.
            // Position 1 keeps these defaults because the day comparison starts at 2.
            itemViewHolder.dateText.setVisibility(View.VISIBLE);
            itemViewHolder.dateText.setText(TimeUtil.formatTime(itemViewHolder.dateText.getContext(), ledgerInfo
                    .getTime() * 1000L));
            itemViewHolder.dateShadow.setBackgroundResource(R.drawable.gradient_my_ledger_shadow);
            itemViewHolder.intervalLine.setVisibility(View.VISIBLE);
            itemViewHolder.arcInterval.setVisibility(View.GONE);

            // Compares this entry's day with the entry above it. At position 1 the row above is
            // the header, so that row always shows its date.
            if (position >= 2) {// Current and previous
                Timestamp previousTime = new Timestamp(ledgerInfos.get(position - 1).getTime() * 1000L);
                Timestamp currentTime = new Timestamp(ledgerInfos.get(position).getTime() * 1000L);

                // On the same day the date, line and arc are hidden and the shadow turns white, so
                // entries from one day look grouped. On a new day all of them are shown, including
                // the arc that the defaults hid.
                if (TimeUtil.isSameDay(previousTime, currentTime)) {// The date is the same as previous
                    itemViewHolder.dateText.setVisibility(View.GONE);
                    itemViewHolder.intervalLine.setVisibility(View.GONE);
                    itemViewHolder.arcInterval.setVisibility(View.GONE);
                    itemViewHolder.dateShadow.setBackgroundResource(android.R.color.white);
                } else {
                    itemViewHolder.dateText.setVisibility(View.VISIBLE);
                    itemViewHolder.intervalLine.setVisibility(View.VISIBLE);
                    itemViewHolder.arcInterval.setVisibility(View.VISIBLE);
                    itemViewHolder.dateShadow.setBackgroundResource(R.drawable.gradient_my_ledger_shadow);
                }
            }

            // Only type 1 counts as an exchange to star coins, and every other value gets the
            // star-bucks text and trophy icon.
            if (ledgerInfo.getType() == 1) {// Exchange to star-coins
                itemViewHolder.typeText.setText(context.getString(R.string.partner_ledger_exchanged_to_star_coins));
                itemViewHolder.typeIcon.setImageResource(R.drawable.icon_partner_ledger_star_coin);
            } else {// Exchange to star-bucks
                itemViewHolder.typeText.setText(context.getString(R.string.partner_ledger_exchanged_to_star_bucks));
                itemViewHolder.typeIcon.setImageResource(R.drawable.icon_exchange_trophy);
            }
            itemViewHolder.valueText.setText(CoinFormatter.format(ledgerInfo.getCoins()));
            // Formatting a long number treats it as epoch milliseconds, so the seconds are
            // multiplied by 1000 first.
            itemViewHolder.timeText.setText(timeFormat.format(ledgerInfo.getTime() * 1000L));

            // The last row gets a 40dp bottom margin and every other row is reset to 0, because a
            // recycled holder keeps the margin it last had.
            if (position == ledgerInfos.size() - 1) {// End
                LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) itemViewHolder.itemLayout.getLayoutParams
                        ();
                lps.setMargins(0, 0, 0, ScreenUtil.dipToPx(itemViewHolder.itemLayout.getContext(), 40.0F));
                itemViewHolder.itemLayout.setLayoutParams(lps);
            } else {
                LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) itemViewHolder.itemLayout.getLayoutParams
                        ();
                lps.setMargins(0, 0, 0, 0);
                itemViewHolder.itemLayout.setLayoutParams(lps);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 gives header type 0, and position 1 and every later position give item type
        // 1.
        return position == 0 ? 0 : 1;
    }

    /**
     * Holds the two total views that are filled from the starBucks and starCoins fields.
     */
    class LedgerHeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView starBucksValue;
        private TextView starCoinsValue;

        public LedgerHeaderViewHolder(View itemView) {
            super(itemView);

            starBucksValue = (TextView) itemView.findViewById(R.id.partner_header_star_bucks_value);
            starCoinsValue = (TextView) itemView.findViewById(R.id.partner_header_star_coins_value);
        }
    }

    /**
     * Holds the date, separator and entry views. Their visibility and margins are reset on each
     * bind, because rows are recycled.
     */
    class LedgerItemViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemLayout;
        private TextView dateText;
        private View dateShadow;

        private TextView timeText;
        private ImageView typeIcon;
        private TextView typeText;
        private TextView valueText;
        private View intervalLine;
        private View arcInterval;

        public LedgerItemViewHolder(View itemView) {
            super(itemView);

            itemLayout = (RelativeLayout) itemView.findViewById(R.id.partner_ledger_item);
            dateText = (TextView) itemView.findViewById(R.id.partner_ledger_date);
            dateShadow = itemView.findViewById(R.id.partner_date_shadow_internal);
            timeText = (TextView) itemView.findViewById(R.id.partner_ledger_time);
            typeIcon = (ImageView) itemView.findViewById(R.id.partner_ledger_icon_type);
            typeText = (TextView) itemView.findViewById(R.id.partner_ledger_type);
            valueText = (TextView) itemView.findViewById(R.id.partner_ledger_value);
            intervalLine = itemView.findViewById(R.id.partner_ledger_item_interval);
            arcInterval = itemView.findViewById(R.id.partner_ledger_item_arc_interval);
        }
    }
}
