/*
 * Shows a country picker that mixes letter headers with country rows, and each CountryWrap's type
 * field selects the row kind. getItemViewType returns that type, and onCreateViewHolder inflates a
 * label holder for 1 or a country holder for 2. onBindViewHolder sets either the letter or the
 * country name. When a wrap is flagged as a search result, the first character of the name is
 * tinted with a span.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.CountryWrap;
import com.obvolio.radar.tv.span.ColoredClickableSpan;
import com.obvolio.radar.tv.span.TaggedClickableSpan;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseListAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.ClickableViewHolder;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemLongClickListener;

public class CountryAdapter extends BaseListAdapter<CountryWrap, ClickableViewHolder> {
    public CountryAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // The row kind comes from the data, so each wrap needs type 1 or 2. onCreateViewHolder
        // returns null for any other value.
        return getItem(position).type;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public ClickableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new CountryLabelViewHolder(inflater.inflate(R.layout.item_country_label,
                    parent, false), onItemClickListener, onItemLongClickListener);
        } else if (viewType == 2) {
            return new CountryItemViewHolder(inflater.inflate(R.layout.item_country,
                    parent, false), onItemClickListener, onItemLongClickListener);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(ClickableViewHolder holder, int position) {
        final CountryWrap wrap = getItem(position);
        if (holder instanceof CountryLabelViewHolder) {
            ((CountryLabelViewHolder) holder).labelText.setText(wrap.letter);
        } else if (holder instanceof CountryItemViewHolder) {
            ColoredClickableSpan.ClickListener<TaggedClickableSpan> clickListener = new ColoredClickableSpan
                    .ClickListener<TaggedClickableSpan>() {
                @Override
                public void onSpanClick(View widget, TaggedClickableSpan spanned) {
                    // The span only colors the text; clicks do nothing
                }
            };
            // A new span is built on every bind, colored with the feedback send button's pressed
            // color.
            final TaggedClickableSpan tag = new TaggedClickableSpan(context.getResources()
                    .getColor(R.color.feedback_sendbtn_color_pressed), clickListener);
            SpannableStringBuilder builder = new SpannableStringBuilder(wrap.country.getName());
            // Only search results get the tint, and only over index 0 to 1, so "Chile" shows a
            // colored "C". setSpan needs a name at least one character long.
            if (wrap.isSearch) {
                builder.setSpan(tag, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            ((CountryItemViewHolder) holder).countryText.setText(builder);
        }
    }

    /**
     * Holds the country-name view for type 2 rows, with the click listeners passed up to
     * ClickableViewHolder.
     */
    private static class CountryItemViewHolder extends ClickableViewHolder {
        private TextView countryText;

        public CountryItemViewHolder(View itemView, OnItemClickListener onItemClickListener, OnItemLongClickListener onItemLongClickListener) {
            super(itemView, onItemClickListener, onItemLongClickListener);
            countryText = (TextView) itemView.findViewById(R.id.tv_country);
        }
    }

    /**
     * Holds the letter view for type 1 header rows.
     */
    private static class CountryLabelViewHolder extends ClickableViewHolder {
        private TextView labelText;

        public CountryLabelViewHolder(View itemView, OnItemClickListener onItemClickListener, OnItemLongClickListener onItemLongClickListener) {
            super(itemView, onItemClickListener, onItemLongClickListener);
            labelText = (TextView) itemView.findViewById(R.id.tv_label);
        }
    }
}
