/*
 * Turns a list of featured live streams into RecyclerView rows, each with the streamer's cover,
 * badges, live state, viewer count and a description whose hashtags are styled. onCreateViewHolder
 * wraps a caller-supplied header view for view type 0 and inflates a stream row otherwise, and
 * onBindViewHolder fills whichever holder it receives. Each bound row view carries its
 * FeaturedItemInfo as its tag, which the adapter's own onClick reads back and passes to the
 * caller's listener. Tapping a hashtag starts HashTagStreamActivity from the adapter's context.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;
import com.obvolio.radar.tv.span.ColoredClickableSpan;
import com.obvolio.radar.tv.span.TaggedClickableSpan;
import com.obvolio.radar.tv.ui.activity.HashTagStreamActivity;
import com.obvolio.radar.tv.ui.image.ImageLevels;
import com.obvolio.radar.tv.util.ThemeColors;

import java.text.NumberFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeaturedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Receives row taps, along with the item read from the view tag.
     */
    private final OnFeaturedItemClickListener listener;
    /**
     * Supplied by the caller and shown through FavoritesViewHolder when view type 0 is requested.
     */
    private final View headerView;
    private LayoutInflater inflater;
    private Context context;
    private List<FeaturedItemInfo> items;
    /**
     * Selects between the two tag colors in toHtmlWithTags.
     */
    private boolean useOrangeTheme = false;

    public FeaturedAdapter(Context context, View headerView,
                            List<FeaturedItemInfo> data, OnFeaturedItemClickListener listener) {
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        this.headerView = headerView;
        this.context = context;
        items = data;
    }

    /**
     * Non-link path: wraps each hashtag, with the whitespace after it, in a colored font tag and
     * parses the result as HTML. For example, "#fun live" becomes a colored "#fun " followed by
     * plain "live"; null yields an empty string.
     */
    private CharSequence toHtmlWithTags(String description) {
        if (description == null) {
            return "";
        }

        String html = description.replaceAll("(#\\S*(?:\\s+|$))",
                "<font color=\""
                        + (useOrangeTheme ? "#EE6A00" : "#E32064")
                        + "\">$1</font>");
        return Html.fromHtml(html);
    }

    /**
     * Makes each # followed by up to 26 word, CJK or hyphen characters a clickable span in the
     * accent color, and a bare # also matches. For example, "go #music now" gets a span over
     * offsets 3 to 9, and tapping it opens "#music" with the hash included.
     */
    private Spanned linkifyHashTags(String description) {
        String regex = "#[\\w\\p{InCJKUnifiedIdeographs}-]{0,26}";
        Matcher matcher = Pattern.compile(regex).matcher(description);
        SpannableStringBuilder span = SpannableStringBuilder.valueOf(description);
        while (matcher.find()) {
            final String tag = matcher.group();
            TaggedClickableSpan tagSpan =
                    new TaggedClickableSpan(App.getAppContext().getResources().getColor(ThemeColors.getAccentColorRes()),
                            new ColoredClickableSpan.ClickListener() {
                                @Override
                                public void onSpanClick(View view, ColoredClickableSpan clickableSpan) {
                                    openHashTag(tag);
                                }
                            });
            span.setSpan(tagSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    protected void openHashTag(String name) {
        Intent intent = HashTagStreamActivity.newIntent(context, name);
        context.startActivity(intent);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FeaturedItemViewHolder) {
            FeaturedItemViewHolder itemHolder = (FeaturedItemViewHolder) holder;
            // A null or empty list leaves the row unbound.
            if (null != items && items.size() > 0) {
                FeaturedItemInfo rowBean = items.get(position);

                itemHolder.nickname.setText(rowBean.getUname());
                // The badge shows only when is_real equals 1.
                itemHolder.authorizedBadge.setVisibility(rowBean.getIs_real() == 1 ? View.VISIBLE : View.GONE);

                if (useOrangeTheme) {
                    // The banner is hidden in both themes.
                    itemHolder.specialBanner.setVisibility(View.GONE);
                } else {
                    itemHolder.specialBanner.setVisibility(View.GONE);
                }

                // LinkMovementMethod lets the clickable spans receive taps, and the transparent
                // highlight removes the colored box drawn over a pressed span.
                if (isLinkEnabled()) {
                    itemHolder.description.setText(linkifyHashTags(rowBean.getBroadcast() == null ? "" : rowBean.getBroadcast()));
                    itemHolder.description.setMovementMethod(LinkMovementMethod.getInstance());
                    itemHolder.description.setHighlightColor(Color.TRANSPARENT);
                } else {
                    itemHolder.description.setText(toHtmlWithTags(rowBean.getBroadcast()));
                }

                // The city line shows only for a non-null, non-empty city; recycled rows need the
                // explicit GONE.
                if (null != rowBean.getCity() && !rowBean.getCity().isEmpty()) {
                    itemHolder.localLayout.setVisibility(View.VISIBLE);
                    itemHolder.localText.setText(rowBean.getCity());
                } else {
                    itemHolder.localLayout.setVisibility(View.GONE);
                }

                // Read back by onClick to find which item was tapped.
                itemHolder.itemView.setTag(rowBean);

                // Live status 2 hides the live label with INVISIBLE, which keeps its space in the
                // layout.
                if (2 == rowBean.getLive_status()) {
                    itemHolder.liveText.setVisibility(View.INVISIBLE);
                } else {
                    itemHolder.liveText.setVisibility(View.VISIBLE);
                }
                // Levels 0 to 80 index the rank icon array directly, so it must hold at least 81
                // icons. Higher levels use its last icon and negative levels hide the icon; for
                // example, level 95 shows the last icon.
                if (rowBean.getStreamer_level() >= 0 && rowBean.getStreamer_level() <= 80) {
                    itemHolder.anchorLevel.setVisibility(View.VISIBLE);
                    itemHolder.anchorLevel.setImageResource(ImageLevels.RankIcons.rankIcons[rowBean.getStreamer_level()]);
                } else if (rowBean.getStreamer_level() < 0) {
                    itemHolder.anchorLevel.setVisibility(View.GONE);
                } else if (rowBean.getStreamer_level() > 80) {
                    itemHolder.anchorLevel.setVisibility(View.VISIBLE);
                    itemHolder.anchorLevel.setImageResource(
                            ImageLevels.RankIcons.rankIcons[ImageLevels.RankIcons.rankIcons.length - 1]);
                }

                // Uses locale-aware grouping, so 12345 shows as 12,345 in an English locale.
                NumberFormat inst = NumberFormat.getNumberInstance();
                itemHolder.onlineText.setText("" + inst.format(rowBean.getOnline_num()));

                DrawableRequestBuilder requestBuilder = Glide.with(context).load(rowBean.getUserimg());
                requestBuilder.placeholder(R.drawable.icon_user_round_default);
                requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
                requestBuilder.into(itemHolder.coverImage);
                // Any click listener, even an empty one, makes the label consume its own taps, so
                // they do not reach the row's listener.
                itemHolder.liveText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

            }
            return;
        }
        // Header row: the number in parentheses is the size of the item list, for example (7).
        if (holder instanceof FavoritesViewHolder) {
            FavoritesViewHolder hd = (FavoritesViewHolder) holder;

            hd.leftIcon.setImageResource(R.drawable.fav_icon_live_online);
            hd.text1.setText(R.string.favorites_title);
            hd.text2.setText("(" + (items != null ? items.size() : 0) + ")");

            hd.rightIcon.setImageResource(R.drawable.img_login_arrow);
        }
    }

    @Override
    public void onClick(View view) {
        // The item comes from the tag set in onBindViewHolder.
        FeaturedItemInfo item = (FeaturedItemInfo) view.getTag();
        listener.onItemClick(view, item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 wraps the caller's header view instead of inflating a row.
        if (0 == viewType) {
            return new FavoritesViewHolder(headerView);
        }
        View featuredView = inflater.inflate(R.layout.following_living_item_recycler_layout, parent, false);
        // The adapter itself handles every row click.
        featuredView.setOnClickListener(this);
        FeaturedItemViewHolder holder = new FeaturedItemViewHolder(featuredView);

        ViewGroup.LayoutParams layoutParams = featuredView.getLayoutParams();
        // The cover is sized square to the display width, so a 1080-pixel-wide display gives a
        // 1080 by 1080 cover.
        int displayWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

        holder.coverImage.getLayoutParams().height = displayWidth;
        holder.coverImage.getLayoutParams().width = displayWidth;
        return new FeaturedItemViewHolder(featuredView);
    }

    /**
     * Public and non-final, so a subclass that returns false switches descriptions to
     * toHtmlWithTags, with styled but unclickable tags.
     */
    public boolean isLinkEnabled() {
        return true;
    }

    @Override
    public int getItemViewType(int position) {

        // Every position reports type 1, so onCreateViewHolder builds a stream row for each.
        return 1;
    }

    /**
     * Holds a stream row's views, each looked up once by id.
     */
    public static class FeaturedItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView specialBanner;
        public ImageView anchorLevel;
        public TextView localText;
        public LinearLayout localLayout;
        public ImageView coverImage;
        public TextView nickname;
        public TextView description;
        public TextView liveText;
        public TextView onlineText;
        private ImageView authorizedBadge;

        public FeaturedItemViewHolder(View itemView) {
            super(itemView);
            specialBanner = (ImageView) itemView.findViewById(R.id.special_banner);
            anchorLevel = (ImageView) itemView.findViewById(R.id.feaured_recycler_item_anchor_level);
            ImageView localIcon = (ImageView) itemView.findViewById(R.id.feaured_recycler_item_local_icon);
            localText = (TextView) itemView.findViewById(R.id.feaured_recycler_item_local_text);
            localLayout = (LinearLayout) itemView.findViewById(R.id.feaured_recycler_item_local_layout);
            coverImage = (ImageView) itemView.findViewById(R.id.feaured_recycler_item_live_room_front_cover);
            nickname = (TextView) itemView.findViewById(R.id.feaured_recycler_item_anchor_nike);
            description = (TextView) itemView.findViewById(R.id.feaured_recycler_item_anchor_live_description);
            liveText = (TextView) itemView.findViewById(R.id.feaured_recycler_item_live_text);
            onlineText = (TextView) itemView.findViewById(R.id.feaured_recycler_item_online_text);
            authorizedBadge = (ImageView) itemView.findViewById(R.id.authorized_image);

        }
    }

    /**
     * Holds the header row's two icons and two labels.
     */
    public static class FavoritesViewHolder extends RecyclerView.ViewHolder {
        public ImageView leftIcon;
        public TextView text1;
        public TextView text2;
        public ImageView rightIcon;

        public FavoritesViewHolder(View itemView) {
            super(itemView);
            leftIcon = (ImageView) itemView.findViewById(R.id.left_icon);
            rightIcon = (ImageView) itemView.findViewById(R.id.right_icon);
            text1 = (TextView) itemView.findViewById(R.id.text_1);
            text2 = (TextView) itemView.findViewById(R.id.text_2);
            TextView rightText = (TextView) itemView.findViewById(R.id.right_text);
        }
    }

    /**
     * Implemented by the caller to receive the tapped row's view and its item.
     */
    public interface OnFeaturedItemClickListener {

        void onItemClick(View view, FeaturedItemInfo item);
    }
}
