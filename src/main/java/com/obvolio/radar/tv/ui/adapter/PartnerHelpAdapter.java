/*
 * Numbers the rows of a partner help list, one row per PartnerHelpBean. Each bind writes the
 * one-based question number and a fixed "a." answer marker, and a null list shows no rows.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.PartnerHelpBean;

import java.util.List;

public class PartnerHelpAdapter extends RecyclerView.Adapter<PartnerHelpAdapter.PartnerHelpViewHolder> {
    private List<PartnerHelpBean> partnerHelps;
    private Context context;

    public PartnerHelpAdapter(Context context, List<PartnerHelpBean> partnerHelps) {
        this.context = context;
        this.partnerHelps = partnerHelps;
    }

    @Override
    public PartnerHelpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_partner_help, parent, false);
        return new PartnerHelpViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PartnerHelpViewHolder holder, int position) {
        PartnerHelpBean help = partnerHelps.get(position);
        // The number is one-based: position 0 shows "1" and position 4 shows "5".
        holder.questionNumber.setText(String.valueOf(position + 1));
        holder.answerNumber.setText("a.");
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return partnerHelps != null ? partnerHelps.size() : 0;
    }

    class PartnerHelpViewHolder extends RecyclerView.ViewHolder {
        private TextView questionNumber;
        private TextView answerNumber;

        /**
         * Looks up the two number views that onBindViewHolder writes into.
         */
        public PartnerHelpViewHolder(View itemView) {
            super(itemView);

            questionNumber = (TextView) itemView.findViewById(R.id.partner_help_question_number);
            TextView questionText = (TextView) itemView.findViewById(R.id.partner_help_question);
            answerNumber = (TextView) itemView.findViewById(R.id.partner_help_answer_number);
            TextView answerText = (TextView) itemView.findViewById(R.id.partner_help_answer);
        }
    }
}
