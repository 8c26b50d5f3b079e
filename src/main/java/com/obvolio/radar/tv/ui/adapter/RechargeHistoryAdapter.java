/*
 * Shows recharge records, one row each: product title followed by a coloured price, the recharge
 * time as a formatted date, and a status label. Binding reads each RechargeHistoryBean by position
 * from a list that setRecords can swap. Times are stored in seconds and converted to milliseconds
 * before formatting. Layouts are inflated and strings and colours resolved through the application
 * context kept by the constructor.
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
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.service.userinfo.bean.RechargeHistoryBean;
import com.obvolio.radar.tv.util.LogUtil;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.List;

public class RechargeHistoryAdapter extends RecyclerView.Adapter<RechargeHistoryAdapter.RechargeHistoryViewHolder> {

    private Context context;
    private List<RechargeHistoryBean> records;
    /**
     * Built with the default locale. The pattern gives the full month name and a 12-hour clock
     * with an AM/PM marker. The instance is shared across binds, which all run on the UI thread.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy hh:mm a");

    public RechargeHistoryAdapter(Context context, List<RechargeHistoryBean> records) {
        // Keeping the application context lets the adapter outlive the screen that created it.
        this.context = context.getApplicationContext();
        this.records = records;
    }

    /**
     * Only the list reference changes. Rows update once the caller triggers a notify on the
     * adapter.
     */
    public void setRecords(List<RechargeHistoryBean> records) {
        this.records = records;
    }

    @Override
    public int getItemCount() {
        return records != null ? records.size() : 0;
    }

    @Override
    public void onBindViewHolder(RechargeHistoryViewHolder holder, int position) {
        RechargeHistoryBean historyBean = records.get(position);
        String product = historyBean.getProductTitle();
        String price = historyBean.getProductSubTitle();

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(price);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#e9ad1d")), 0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The text is cleared first because the following appends would otherwise add to whatever
        // a recycled holder showed before. The span on the price keeps only the price coloured.
        holder.starCoinText.setText("");
        holder.starCoinText.append(product + " ");
        holder.starCoinText.append(builder);
        LogUtil.log("debug_log", "RechargeHistoryAdapter--> text="+holder.starCoinText.getText().toString());

        // Casting to long before multiplying keeps the product from overflowing. Example:
        // 1,500,000,000 seconds becomes 1,500,000,000,000 ms, far above the int range.
        long time = ((long) historyBean.getRechargeTime()) * 1000;
        Timestamp timestamp = new Timestamp(time);
        holder.dateText.setText(dateFormat.format(timestamp));

        // Status 2 shows the complete label in green and status 1 the incomplete label in gray.
        int status = historyBean.getStatus();
        if (status == 2) {
            holder.statusText.setText(context.getString(R.string.recharge_complete));
            holder.statusText.setTextColor(Color.parseColor("#51D454"));
        } else if (status == 1) {
            holder.statusText.setText(context.getString(R.string.recharge_incomplete));
            holder.statusText.setTextColor(ContextCompat.getColor(context, ics.datepicker.R.color.color_gray_939393));
        } else {

            // Any other status blanks the label. The text colour keeps whatever value a recycled
            // holder last had.
            holder.statusText.setText("");
        }
    }

    @Override
    public RechargeHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_recharge_history, parent, false);
        return new RechargeHistoryViewHolder(v);
    }

    class RechargeHistoryViewHolder extends RecyclerView.ViewHolder {

        private TextView starCoinText;
        private TextView dateText;
        private TextView statusText;

        public RechargeHistoryViewHolder(View itemView) {
            super(itemView);

            starCoinText = (TextView) itemView.findViewById(R.id.recharge_star_coin);
            dateText = (TextView) itemView.findViewById(R.id.recharge_date);
            statusText = (TextView) itemView.findViewById(R.id.recharge_status);
        }
    }
}
