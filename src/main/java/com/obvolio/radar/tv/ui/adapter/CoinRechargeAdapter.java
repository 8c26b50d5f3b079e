/*
 * Binds a list of store products into clickable rows, each showing a two-tone coin label, a price
 * and a coin image chosen by the product title. The constructor uses the Context as the click
 * listener, so the hosting Context must implement OnPageChangeListener, or construction fails with
 * a ClassCastException. A tap on a row reports that row's adapter position through onPageChanged.
 * The receiver then looks up the product in its own list.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.service.bean.StoreProductBean;

import java.util.List;

public class CoinRechargeAdapter extends RecyclerView.Adapter<CoinRechargeAdapter.CoinRechargeViewHolder> {
    private LayoutInflater inflater;
    private List<StoreProductBean> items;
    private OnPageChangeListener listener;

    public CoinRechargeAdapter(Context context, List<StoreProductBean> productBeanList) {
        listener = (OnPageChangeListener) context;
        inflater = LayoutInflater.from(context);
        items = productBeanList;
    }

    @Override
    public int getItemCount() {
        // A null product list gives zero rows instead of failing.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(CoinRechargeViewHolder holder, int position) {
        StoreProductBean productBean = items.get(position);
        // The title is kept apart from the full label because its length sets where the colored
        // part starts, and it also selects the icon.
        String starCoinNum = productBean.getTitle();
        String text = starCoinNum + " " + productBean.getSubTitle();
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        int color = Color.parseColor("#e9ad1d");
        // Colors everything after the title and its joining space. For title "500" and subtitle
        // "Coins", the text is "500 Coins" and the span covers indexes 4 to 9, so "500" keeps the
        // view's default color. A null title fails here on length().
        spannable.setSpan(new ForegroundColorSpan(color),
                starCoinNum.length() + 1,
                text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.coinText.setText(spannable);
        holder.moneyText.setText(productBean.getPriceDescription());
        setCoinIcon(starCoinNum, holder);
    }


    @Override
    public CoinRechargeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_star_coin_recharge, parent, false);
        return new CoinRechargeViewHolder(view);
    }

    /**
     * Matches the title as an exact string, so "500" finds an image but " 500" or "500.0" does
     * not. Any title outside the listed values leaves the image view unchanged.
     */
    private void setCoinIcon(String StarCoinNum, CoinRechargeViewHolder holder) {
        if (StarCoinNum.equals("250")) {
            holder.coinIcon.setImageResource(R.drawable.star_coin_250);
        } else if (StarCoinNum.equals("500")) {
            holder.coinIcon.setImageResource(R.drawable.star_coin_500);
        } else if (StarCoinNum.equals("1000")) {
            holder.coinIcon.setImageResource(R.drawable.star_coin_1000);
        } else if (StarCoinNum.equals("1500")) {
            holder.coinIcon.setImageResource(R.drawable.star_coin_1500);
        } else if (StarCoinNum.equals("2500")) {
            holder.coinIcon.setImageResource(R.drawable.star_coin_2500);
        } else if (StarCoinNum.equals("5000")) {
            holder.coinIcon.setImageResource(R.drawable.star_coin_5000);
        } else if (StarCoinNum.equals("4000")) {
            holder.coinIcon.setImageResource(R.drawable.star_coin_5000);
        } else if (StarCoinNum.equals("50")) {
            holder.coinIcon.setImageResource(R.drawable.star_coin_50);
        }
    }

    public class CoinRechargeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView coinText;
        private TextView moneyText;
        private ImageView coinIcon;

        public CoinRechargeViewHolder(View itemView) {
            super(itemView);
            coinText = (TextView) itemView.findViewById(R.id.recharge_star_coin);
            moneyText = (TextView) itemView.findViewById(R.id.recharge_money);
            coinIcon = (ImageView) itemView.findViewById(R.id.recharge_star_coin_icon);
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // Read at click time, so a row that moved since binding still reports its current
            // place. It is RecyclerView.NO_POSITION (-1) while the row is being removed, and that
            // value is passed on as well.
            int pos = getAdapterPosition();
            if (listener != null) {
                listener.onPageChanged(pos);
            }
        }
    }
}
