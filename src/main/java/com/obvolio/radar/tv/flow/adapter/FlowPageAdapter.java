/*
 * Feeds a RecyclerView with a timeline of posts. Each row shows a day and month label, an optional
 * year label, text with highlighted mentions and tags, and either a video cover or a thumbnail
 * grid. The `flows` list drives counts, view types and binding. setItems merges new posts into it
 * by id and time, while appendItems, removeFlowsBefore, removeFlow and clearAll edit it in place.
 * Values parsed from each post (date strings, styled text, image lists) are cached in maps keyed
 * by post time or post id, so rebinding a row does not parse them again. Clicks from the nested
 * holders go out through the caller's ItemCallback and ImageClickListener, and the play button
 * starts VideoPlayerActivity.
 */
package com.obvolio.radar.tv.flow.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.fenranix.library.image.ImageGrid;
import cn.fenranix.library.image.ImageGridAdapter;
import cn.fenranix.library.image.ImageInfo;
import cn.fenranix.library.image.ImageLoader;
import cn.fenranix.library.image.OnItemClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.flow.VideoPlayerActivity;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.flow.bean.up.ImageUrl;
import com.obvolio.radar.tv.flow.callback.ItemCallback;
import com.obvolio.radar.tv.flow.callback.TextCallback;
import com.obvolio.radar.tv.flow.convert.FlowPostUtil;
import com.obvolio.radar.tv.flow.convert.FlowTextUtil;
import com.obvolio.radar.tv.flow.image.FlowImageGrid;
import com.obvolio.radar.tv.ui.image.RoundedCornersTransformation2;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FlowPageAdapter extends RecyclerView.Adapter {
    /**
     * View type codes. getItemViewType returns TYPE_EMPTY, TYPE_FOOTER or TYPE_FLOW, and
     * onCreateViewHolder maps each code, plus TYPE_HEADER, to its holder class.
     */
    private static final int TYPE_EMPTY = 3;
    private static final int TYPE_FLOW = 1;
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_HEADER = 4;

    private LayoutInflater inflater;
    private ItemCallback itemClickListener;
    private ImageClickListener imageClickListener;

    private List<FlowPost> flows = new ArrayList<>();
    /**
     * Scratch output list for mergeSorted. setItems clears it before each merge instead of
     * allocating a new list.
     */
    private List<FlowPost> diffList;
    /**
     * Styled post text keyed by post id. An entry is reused on every later bind of that id, and
     * clearAll leaves this map untouched.
     */
    private Map<String, CharSequence> spannedCache = new HashMap<>();

    private List<Pattern> patterns;
    private Pattern mentionPattern;
    private int mentionColor;
    private int hashtagColor;
    /**
     * When true and there are no posts, getItemCount reports one row so that the empty view has a
     * position to bind.
     */
    private boolean emptyEnabled = false;
    private boolean loading;
    private boolean hasFooter;

    /**
     * System.nanoTime of the last accepted content tap. It is one field for the whole adapter, so
     * the 50 ms guard in FlowViewHolder.onClick applies across all rows, not per row.
     */
    private long lastClickTime;
    private Activity activity;

    private Context context;
    private com.bumptech.glide.load.resource.bitmap.BitmapTransformation[] transformations;

    /**
     * Formatted day and month strings keyed by the raw time string of a post, so posts sharing a
     * timestamp share one entry.
     */
    private Map<String, String> dayCache = new HashMap<>();
    private Map<String, String> monthCache = new HashMap<>();

    /**
     * Thumbnail URL lists and parsed ImageUrl lists keyed by post id, filled on first bind and
     * read on later binds.
     */
    private Map<String, List<String>> pictureUrlsCache = new HashMap<>();
    private Map<String, List<ImageUrl>> imageUrlsCache = new HashMap<>();
    private int thumbnailSize;
    private ImageLoader imageLoader;

    /**
     * The context is kept for resources, Glide requests and starting the video activity. Both
     * highlight colors are set to the same value here.
     */
    public FlowPageAdapter(Context context) {
        this.context = context;
        mentionColor = Color.parseColor("#ee2668");
        hashtagColor = Color.parseColor("#ee2668");
    }

    /**
     * Bounds-checked lookup that returns null instead of throwing for a negative or too-large
     * position.
     */
    public FlowPost getItem(int position) {
        if (flows != null && position >= 0 && position < flows.size()) {
            return flows.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        int count;
        if (flows == null) {
            hasFooter = false;
            count = 0;
        } else {
            if (loading) {
                hasFooter = false;
                count = flows.size();
            } else {
                hasFooter = false;
                count = flows.size();
            }
        }

        if (emptyEnabled && count == 0) {
            return 1;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // With no posts, every position maps to the empty type, matching the one row getItemCount
        // reports in that case.
        if (flows == null || flows.isEmpty()) {
            return TYPE_EMPTY;
        }

        if (position == getItemCount() - 1 && hasFooter) {
            return TYPE_FOOTER;
        }
        return TYPE_FLOW;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // The payload overload delegates to the base class, which forwards to the two-argument
        // onBindViewHolder, so payloads never trigger a partial rebind.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // The inflater is created lazily from the first parent's context and reused. A view type
        // outside the four codes leaves the holder null.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        if (TYPE_FOOTER == viewType) {
            View view = inflater.inflate(R.layout.item_flow_list_footer, parent, false);
            holder = new FooterViewHolder(view);
        } else if (TYPE_FLOW == viewType) {
            View view = inflater.inflate(R.layout.item_flow_list_flow, parent, false);
            holder = new FlowViewHolder(view);
        } else if (TYPE_EMPTY == viewType) {
            holder = new EmptyViewHolder(inflater, parent);
        } else if (TYPE_HEADER == viewType) {
            holder = new CreationViewHolder(inflater, parent);
        }
        return holder;
    }

    /**
     * Keeps one diffList instance alive across merges. It must be empty before mergeSorted appends
     * to it.
     */
    private void resetDiffList() {
        if (diffList == null) {
            diffList = new ArrayList<>();
        } else {
            diffList.clear();
        }
    }

    /**
     * Creates one ImageLoader the first time it is needed, and every FlowViewHolder hands it to
     * its grid. It loads imageInfo.thumbnailUrl through Glide with full disk caching, no fade
     * animation, the shared rounded-corner transform and a placeholder drawable.
     */
    private ImageLoader getImageLoader() {
        if (imageLoader == null) {
            // Converts 75 dp to pixels for the current screen density; at a density of 2.0 this
            // gives 150.
            thumbnailSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75, context.getResources().getDisplayMetrics());
            imageLoader = new ImageLoader() {
                @Override
                public void load(Context context, ImageView target, ImageInfo imageInfo) {
                    com.bumptech.glide.DrawableRequestBuilder requestBuilder = Glide.with(context).load(imageInfo.thumbnailUrl);
                    requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
                    requestBuilder.dontAnimate();
                    requestBuilder.transform(getTransformations());
                    requestBuilder.placeholder(R.drawable.flow_post_pic_bg);
                    requestBuilder.into(target);
                }
            };
        }
        return imageLoader;
    }

    /**
     * The patterns are compiled once, on the first styled bind. Each pattern puts the token to
     * colour in group 2, which getSpannedText reads. The hashtag pattern starts with an empty
     * group 1 so that its numbering matches the mention pattern.
     */
    private List<Pattern> getPatterns() {
        if (patterns == null) {
            patterns = new ArrayList<>(2);

            // Highlights "@" mentions that are followed by whitespace.
            mentionPattern = Pattern.compile("(\\G|[\\s\\S]*?)((?:@)[\\S&&[^@#]]+?)(\\s+?)");
            // Highlights "#" tags up to the first punctuation mark or emoji.
            Pattern hashtagPattern = Pattern.compile("()(#[\\S&&[^~!@#$%\\\\^&*()\\-_+=\\{\\}\\|\\[\\];:\"'”’,.<>?/·！…（）【】、；：“”《》，。？]&&[^\uD83C\uDC00-\uD83C\uDFFF]&&[^\uD83D\uDC00-\uD83D\uDFFF]&&[^\u2600-\u27FF]]+)");

            // The mention pattern is added first, so mention spans are applied before hashtag
            // spans in the same text.
            patterns.add(mentionPattern);
            patterns.add(hashtagPattern);
        }

        return patterns;
    }

    /**
     * The transformation array is built once and passed to every thumbnail request made by the
     * shared image loader.
     */
    private com.bumptech.glide.load.resource.bitmap.BitmapTransformation[] getTransformations() {
        if (transformations == null) {
            transformations = new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[1];
            transformations[0] = new RoundedCornersTransformation2(context, 3.0F);
        }
        return transformations;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setEmptyEnabled(boolean emptyEnabled) {
        this.emptyEnabled = emptyEnabled;
    }

    /**
     * Returns null instead of throwing when the list is null or empty.
     */
    public FlowPost getLastItem() {
        if (flows == null || flows.isEmpty()) {
            return null;
        }
        return flows.get(flows.size() - 1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FlowViewHolder) {
            // The day and month strings are always computed and stored as a pair, so checking only
            // day for null is enough to know whether both are cached.
            FlowPost post = flows.get(position);
            FlowViewHolder flowHolder = (FlowViewHolder) holder;
            String day = dayCache.get(post.getTime());
            String month = monthCache.get(post.getTime());
            if (day == null) {
                day = FlowTextUtil.formatDayOfMonthString(post.getTime());
                month = FlowTextUtil.formatMonthString(post.getTime());
                dayCache.put(post.getTime(), day);
                monthCache.put(post.getTime(), month);
            }

            // The date label is hidden when the previous row falls on the same day and month. The
            // previous row's strings are computed on a cache miss but are not stored.
            boolean sameDate = false;
            if (position > 0) {
                FlowPost last = flows.get(position - 1);
                String lastDay = dayCache.get(last.getTime());
                String lastMonth = monthCache.get(last.getTime());
                if (lastDay == null) {
                    lastDay = FlowTextUtil.formatDayOfMonthString(last.getTime());
                    lastMonth = FlowTextUtil.formatMonthString(last.getTime());
                }
                sameDate = TextUtils.equals(day, lastDay) && TextUtils.equals(month, lastMonth);
            }
            if (sameDate) {
                // INVISIBLE rather than GONE keeps the label's space, so the text column stays
                // aligned with rows that do show a date.
                flowHolder.dayText.setVisibility(View.INVISIBLE);
                flowHolder.monthText.setVisibility(View.INVISIBLE);
            } else {
                flowHolder.dayText.setVisibility(View.VISIBLE);
                flowHolder.monthText.setVisibility(View.VISIBLE);
                flowHolder.dayText.setText(day);
                flowHolder.monthText.setText(month);
            }

            // getHeaderYear returns 0 when no year label is wanted, and any other value is shown
            // as the year.
            int headerYeaer = getHeaderYear(position);
            if (headerYeaer != 0) {
                flowHolder.yearText.setVisibility(View.VISIBLE);
                flowHolder.yearText.setText(headerYeaer + "");
            } else {
                flowHolder.yearText.setVisibility(View.GONE);
                flowHolder.yearText.setText("");
            }
            flowHolder.contentText.setText(getSpannedText(post.getId(), post.getContent()));
            // The first parsed entry decides the layout. If it has a video, the video container is
            // shown with its cover; otherwise the picture grid is used. A post without pictures hides both.
            List<ImageUrl> imageUrl = imageUrlsCache.get(post.getId());
            // The parsed list is cached per post id. The first entry decides the layout: a
            // non-empty video field selects the video container.
            if (imageUrl == null) {
                imageUrl = FlowTextUtil.parseImageUrls(post.getUrl());
                imageUrlsCache.put(post.getId(), imageUrl);
            }
            // The count label starts hidden on every bind because recycled holders may still show
            // it from an earlier post.
            flowHolder.pictureCountText.setVisibility(View.GONE); // shown again below for more than 4 pictures
            if (!imageUrl.isEmpty()) {
                ImageUrl imgUrl = imageUrl.get(0);
                if (!TextUtils.isEmpty(imgUrl.video)) {
                    flowHolder.imageGrid.setVisibility(View.GONE);
                    flowHolder.videoContainer.setVisibility(View.VISIBLE);

                    // The cover is loaded from the entry's url. The video path and cover URL are
                    // stored on the holder so the play button can open this post's video.
                    com.bumptech.glide.DrawableRequestBuilder requestBuilder = Glide.with(context).load(imgUrl.url);
                    requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
                    requestBuilder.into(flowHolder.videoCover);
                    flowHolder.setVideoPath(imgUrl.video);
                    flowHolder.setCoverUrl(imgUrl.url);
                } else {
                    flowHolder.imageGrid.setVisibility(View.VISIBLE);
                    flowHolder.videoContainer.setVisibility(View.GONE);

                    // Grid thumbnails come from FlowPostUtil rather than from the parsed ImageUrl
                    // list, and they are cached separately by post id.
                    List<String> pictureUrls = pictureUrlsCache.get(post.getId());
                    if (pictureUrls == null) {
                        pictureUrls = FlowPostUtil.getImageThumbUrls(post);
                        pictureUrlsCache.put(post.getId(), pictureUrls);
                    }
                    bindImages(flowHolder.imageGrid, pictureUrls);

                    // For example, a post with 6 thumbnails shows the count label filled with 6
                    // through the string resource; 4 or fewer leave it hidden.
                    if (pictureUrls.size() > 4) {
                        flowHolder.pictureCountText.setVisibility(View.VISIBLE);
                        flowHolder.pictureCountText.setText(context.getString(R.string.flow_page_item_flow_count, pictureUrls.size()));
                    } else {
                        flowHolder.pictureCountText.setVisibility(View.GONE);
                    }
                }
            } else {
                flowHolder.imageGrid.setVisibility(View.GONE);
                flowHolder.videoContainer.setVisibility(View.GONE);
            }
        } else if (holder instanceof EmptyViewHolder) {
        } else if (holder instanceof CreationViewHolder) {
            // The creation header row is filled from the current time, not from any post.
            long now = System.currentTimeMillis();
            CreationViewHolder creationViewHolder = (CreationViewHolder) holder;
            creationViewHolder.dayText.setText(FlowTextUtil.formatDayOfMonth(now));
            creationViewHolder.monthText.setText(FlowTextUtil.formatDayOfMonth(now));
        }
    }

    public void setItemClickListener(ItemCallback itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setLoadListener(TextCallback onLoadListener) {
    }

    /**
     * Appends to the end with no merge, no duplicate check and no notify call.
     */
    public void appendItems(List<FlowPost> posts) {
        flows.addAll(posts);
    }

    public void setImageClickListener(ImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    public FlowPost getFirstItem() {
        if (flows == null || flows.isEmpty()) {
            return null;
        }
        return flows.get(0);
    }

    /**
     * Empties the post list and the time-keyed date caches. The id-keyed caches for text and
     * images are kept.
     */
    public void clearAll() {
        if (flows != null) {
            flows.clear();
        }
        if (dayCache != null) {
            dayCache.clear();
        }
        if (monthCache != null) {
            monthCache.clear();
        }
    }

    /**
     * Reads the post time as epoch milliseconds. If parsing fails, time stays 0, and the result is
     * the year of that instant in the default time zone.
     */
    private int getYear(int position) {
        String s = flows.get(position).getTime();
        long time = 0;
        try {
            time = Long.parseLong(s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.YEAR);
    }

    /**
     * Merges the incoming posts into the current list through diffList and then replaces flows
     * with the result. For a null or empty input, mergeSorted returns false and flows stays as it
     * was. No notify call is made here.
     */
    public void setItems(List<FlowPost> flows) {
        if (this.flows == null) {
            this.flows = new ArrayList<>(flows.size());
        }
        resetDiffList();
        if (mergeSorted(flows, diffList)) {
            this.flows.clear();
            this.flows.addAll(diffList);
        }
    }

    /**
     * Walks from the end so that removing index i never shifts an index still to be visited. A
     * post is removed when compareMaxTime is negative, or zero when include is true. The return
     * value is the number removed; for example, with include false, a post whose comparison is 0
     * is kept.
     */
    public int removeFlowsBefore(String time, boolean include) {
        int count = 0;
        for (int i = flows.size() - 1; i >= 0; --i) {
            FlowPost post = flows.get(i);
            int compare = FlowPostUtil.compareMaxTime(post.getTime(), time);
            if (compare < 0 || include && compare == 0) {
                ++count;
                flows.remove(i);
            }
        }
        return count;
    }

    /**
     * Removes every post with the given id. After each removal i is stepped back so that the
     * element moved into slot i is checked too. notifyDataSetChanged runs once per removed post,
     * and any exception is logged instead of thrown.
     */
    public void removeFlow(String flowId) {
        if (flows == null)
            return;
        try {
            int itemfirstIndex = 0;
            for (int i = itemfirstIndex; i < flows.size(); i++) {
                if (TextUtils.equals(flowId, flows.get(i).getId())) {
                    flows.remove(i);
                    --i;
                    notifyDataSetChanged();
                }
            }
        }catch (Exception e){
            LogUtil.error("debug_log", "FlowPageAdapter,deleteFlow: ", e);
        }
    }

    /**
     * A two-cursor merge of flows (a) with add (b) into out, for lists already ordered the way
     * compareByTime ranks them. When both cursors point at the same id, the incoming post replaces
     * the current one and both cursors advance. Otherwise the current post goes first if
     * compareByTime is not negative. Duplicates are only caught when both cursors meet on the same
     * id. Example: flows [A, B] and add [B2, C], with B2 sharing B's id and compareByTime(A, B2)
     * not negative, give [A, B2, C].
     */
    public boolean mergeSorted(List<FlowPost> add, List<FlowPost> out) {
        if (add == null || add.isEmpty()) {
            return false;
        }
        int aIndex = 0;
        int bIndex = 0;
        List<FlowPost> a = this.flows;
        List<FlowPost> b = add;
        while (aIndex < a.size() && bIndex < b.size()) {
            FlowPost ta = a.get(aIndex);
            FlowPost tb = b.get(bIndex);
            if (TextUtils.equals(ta.getId(), tb.getId())) {
                out.add(tb);
                ++aIndex;
                ++bIndex;
            } else if (FlowPostUtil.compareByTime(ta, tb) >= 0) {
                ++aIndex;
                out.add(ta);
            } else {
                ++bIndex;
                out.add(tb);
            }
        }
        // Once either list runs out, the rest of the other is copied in order.
        for (; aIndex < a.size(); ++aIndex) {
            out.add(a.get(aIndex));
        }
        for (; bIndex < b.size(); ++bIndex) {
            out.add(b.get(bIndex));
        }
        return true;
    }

    public void onFlowAction(String flowId) {
    }

    /**
     * Stores the new state and reports whether it differs from the old one.
     */
    public boolean setRefreshing(boolean refreshing) {
        boolean changed = loading != refreshing;
        loading = refreshing;
        return changed;
    }

    /**
     * The first row shows a year only when it differs from the current calendar year. Every later
     * row shows its year only when it differs from the row above. Example: in 2024 with posts from
     * 2023, 2023, 2022, the labels are 2023, none, 2022.
     */
    private int getHeaderYear(int position) {
        // if now is not currently year, show year beforehand.
        if (position == 0) {
            long now = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(now);
            int currentYear = calendar.get(Calendar.YEAR);
            int year = getYear(position);
            if (currentYear != year) {
                return year;
            } else {
                return 0;
            }
        }

        // show the year where it differs from the previous item
        int year = getYear(position);
        int lastYear = getYear(position - 1);
        if (year != lastYear) {
            return year;
        }
        return 0;
    }

    /**
     * The result is cached by post id. Blank or null content returns an empty string without
     * caching. Text without "@" or "#" is cached unstyled, so the patterns run only when one of
     * those characters is present.
     */
    private CharSequence getSpannedText(String id, String content) {
        CharSequence result = spannedCache.get(id);

        if (result == null) {
            if (content == null || TextUtils.getTrimmedLength(content) == 0) {
                return "";
            }
            if (content.contains("@") || content.contains("#")) {
                SpannableStringBuilder builder = new SpannableStringBuilder(content);
                for (Pattern pattern : getPatterns()) {
                    Matcher matcher = pattern.matcher(builder);
                    while (matcher.find()) {
                        // Group 2 holds the token; the text before it, in group 1, is not
                        // coloured.
                        int start = matcher.start(2);
                        int end = matcher.end(2);

                        // The colour is chosen by the token's first character. Both colours
                        // currently hold the same value.
                        String firstChar = builder.subSequence(start, start + 1).toString();
                        if (TextUtils.equals(firstChar, "@")) {
                            builder.setSpan(new ForegroundColorSpan(mentionColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else if (TextUtils.equals(firstChar, "#")) {
                            builder.setSpan(new ForegroundColorSpan(hashtagColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                result = builder;
            } else {
                result = content;
            }
            spannedCache.put(id, result);
        }
        return result;
    }

    /**
     * The grid's adapter is created once per grid and reused. A new URL list is set, and the
     * adapter reattached to refresh the grid, only when the list is not equal to the one it
     * already holds.
     */
    private void bindImages(ImageGrid imageGrid, List<String> urls) {
        ImageGridAdapter adapter = imageGrid.getAdapter();
        if (adapter == null) {
            adapter = new ImageGridAdapter();
            adapter.setThumbnailUrls(urls);
            imageGrid.setAdapter(adapter);
        } else if (urls != null && !urls.equals(adapter.getThumbnailUrls())) {
            adapter.setThumbnailUrls(urls);
            imageGrid.setAdapter(adapter);
        }
    }

    /**
     * position is the adapter row of the post, and index is the picture's position inside the
     * grid.
     */
    public interface ImageClickListener {

        void onImageClick(View view, int position, int index);
    }

    /**
     * Each holder stores the video path and cover URL from its latest bind. The play button reads
     * these values instead of looking the post up again.
     */
    public class FlowViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, OnItemClickListener {
        public TextView dayText;
        public TextView monthText;
        public TextView contentText;
        public TextView pictureCountText;
        public FlowImageGrid imageGrid;

        FrameLayout videoContainer;

        ImageView videoCover;
        ImageView videoPlayButton;
        private String coverUrl;

        private void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public TextView yearText;

        private String videoPath;

        public FlowViewHolder(View view) {
            super(view);

            dayText = (TextView) view.findViewById(R.id.date_day);
            monthText = (TextView) view.findViewById(R.id.date_month);
            contentText = (TextView) view.findViewById(R.id.content);
            pictureCountText = (TextView) view.findViewById(R.id.picture_count);
            imageGrid = (FlowImageGrid) view.findViewById(R.id.image_grid);
            // All rows share one image loader instance, created on first use by the adapter.
            imageGrid.setImageLoader(getImageLoader());
            imageGrid.setOnItemClickListener(this);

            videoContainer = (FrameLayout) itemView.findViewById(R.id.video_container);
            videoCover = (ImageView) itemView.findViewById(R.id.video_cover);
            videoPlayButton = (ImageView) itemView.findViewById(R.id.video_play);
            videoPlayButton.setOnClickListener(this);

            // LinkMovementMethod lets clickable spans in the text respond to touches, and the
            // content view also gets its own click listener.
            contentText.setMovementMethod(LinkMovementMethod.getInstance());
            contentText.setOnClickListener(this);
            itemView.setOnClickListener(this);
            yearText = (TextView) itemView.findViewById(R.id.personal_flow_year);
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored when no callback is set or when the holder is not bound to a
            // valid position.
            int position = getAdapterPosition();
            if (itemClickListener == null || position == RecyclerView.NO_POSITION) {
                return;
            }

            if (v.getId() == R.id.content) {
                // 50,000,000 ns is 50 ms. A second tap on the text within that time of the last
                // accepted one is dropped.
                long lastTime = System.nanoTime();
                if (lastTime - lastClickTime < 50000000) {
                    return;
                }
                lastClickTime = lastTime;
            } else if (v.getId() == R.id.video_play) {
                // A play tap opens the video player with the stored path and cover, and it does
                // not reach the item callback.
                Intent intent = VideoPlayerActivity.createVideoIntent(activity, videoPath);
                VideoPlayerActivity.putImagePath(intent, coverUrl);
                context.startActivity(intent);
                return;
            }

            // Text taps that pass the guard and taps anywhere else on the row reach the callback
            // with the post at this position.
            itemClickListener.onItemAction(v, position, flows.get(position));
        }

        @Override
        public void onItemClick(ViewGroup parent, View target, int position, int id) {
            int adapterPosition = getAdapterPosition();
            if (imageClickListener == null || adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            imageClickListener.onImageClick(target, adapterPosition, position);
        }

        private void setVideoPath(String videoPath) {
            this.videoPath = videoPath;
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Header row showing today's date. A tap passes flows.get(position) to the item callback.
     */
    public class CreationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView dayText;
        public TextView monthText;

        public CreationViewHolder(LayoutInflater inflater, ViewGroup parent) {
            this(inflater.inflate(R.layout.item_flow_page_creation_view, parent, false));
        }

        public CreationViewHolder(View v) {
            super(v);
            dayText = (TextView) v.findViewById(R.id.date_day);
            monthText = (TextView) v.findViewById(R.id.date_month);
            v.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (itemClickListener == null || position == RecyclerView.NO_POSITION) {
                return;
            }
            itemClickListener.onItemAction(v, position, flows.get(position));
        }
    }

    /**
     * Placeholder row inflated when the list is empty. It binds no data.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(LayoutInflater inflater, ViewGroup parent) {
            this(inflater.inflate(R.layout.item_flow_page_empty_view, parent, false));
        }

        public EmptyViewHolder(View v) {
            super(v);
        }
    }
}
