/*
 * Feeds a RecyclerView with at most one group row followed by post rows. Positions below the group
 * count map to groups and the rest map into the post list, a split that getItem, getItemViewType
 * and onBindViewHolder share. Post rows get highlighted @mention and #tag text and a first image
 * URL, both worked out once per post id and kept in entryCache. setGroup, setPosts and addPosts
 * call no notify method, so the view redraws only after the adapter is notified.
 */
package com.obvolio.radar.tv.flow.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.flow.PostDetailActivity;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.flow.bean.HashGroup;
import com.obvolio.radar.tv.flow.convert.FlowPostUtil;
import com.obvolio.radar.tv.ui.activity.im.group.HashGroupDetailActivity;
import com.obvolio.radar.tv.util.CollectionUtil;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.obvolio.radar.tv.widget.recycler.PositionIdProvider;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HashTagFlowAdapter extends RecyclerView.Adapter {

    private final Context context;

    private LayoutInflater inflater;

    /**
     * Tags each position with a section: 1 for group rows and 2 for post rows. A post row shows
     * its title only where the section changes.
     */
    private PositionIdProvider sectionLookup;

    /**
     * Caches, per post id, the spanned text and the first image URL. Entries are never removed, so
     * each id is processed once for the adapter's lifetime.
     */
    private Map<String, CacheEntry> entryCache;

    private int highlightColor;

    private List<HashGroup> groups;

    /**
     * This list is never null, because setPosts swaps in an empty list for null input.
     */
    private ArrayList<FlowPost> posts;

    public HashTagFlowAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.sectionLookup = new PositionIdProvider<HashTagFlowAdapter.TitleViewHolder>() {
            @Override
            public long getItemId(int position) {
                int groupCount = groups == null ? 0 : groups.size();
                if (position < groupCount) {
                    return 1;
                }
                return 2;
            }
        };
        entryCache = new HashMap<>();
        highlightColor = Color.parseColor("#ee2668");
        groups = new ArrayList<>(1);
        posts = new ArrayList<>();
    }

    /**
     * Groups come first, then posts. With one group, position 0 returns the group and position 3
     * returns posts.get(2).
     */
    private Object getItem(int position) {
        int idx = 0;
        if (!CollectionUtil.isEmptyList(groups)) {
            idx += groups.size();
        }
        if (idx > position) {
            return groups.get(position);
        }
        return posts.get(position - idx);
    }

    private static final int GROUP = 2;

    @Override
    public int getItemCount() {
        return groups.size() + posts.size();
    }

    /**
     * Uses the same group-first split as getItem. Every position past the groups is a post row.
     */
    @Override
    public int getItemViewType(int position) {
        int idx = 0;
        if (!CollectionUtil.isEmptyList(groups)) {
            idx += groups.size();
        }
        if (idx > position) {
            return GROUP;
        }
        if (!CollectionUtil.isEmptyList(posts)) {
            idx += posts.size();
        }
        if (idx > position) {
            return FLOW;
        }
        return FLOW;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int type = holder.getItemViewType();
        final Object item = getItem(position);
        switch (type) {
            case GROUP:
                GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
                final HashGroup hashGroup = (HashGroup) item;
                loadImage(hashGroup.getImage(), groupViewHolder.ivImage);
                // The stripped name is written back into the HashGroup, so a name like '##x' loses
                // one more leading '#' on each bind.
                if (!TextUtils.isEmpty(hashGroup.getGroupName()) && hashGroup.getGroupName().startsWith("#")) {
                    hashGroup.setGroupName(hashGroup.getGroupName().substring(1));
                }
                groupViewHolder.tvContent.setText(hashGroup.getGroupName());
                groupViewHolder.llContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Members open the team chat for the tid, and others open the group detail
                        // screen for it.
                        if (hashGroup.getIsjoin()) {
                            ImUtil.openChat(context, hashGroup.getTid(), SessionTypeEnum.Team.getValue(), ImUtil.routeGuest);
                        } else {
                            context.startActivity(HashGroupDetailActivity.createIntent(context, hashGroup.getTid()));
                        }
                    }
                });
                break;
            case FLOW:
                FlowViewHolder flowViewHolder = (FlowViewHolder) holder;
                final FlowPost post = (FlowPost) item;
                loadImage(getPostImage(post), flowViewHolder.ivImage);
                flowViewHolder.tvContent.setText(getSpannedContent(post.getId(), post.getContent()));
                // Shows the title only on the first post after the group. With one group, position
                // 1 compares section 1 with 2 and shows the title, while position 2 compares 2
                // with 2 and hides it.
                if (position == 0 || sectionLookup.getItemId(position - 1) != sectionLookup.getItemId(position)) {
                    flowViewHolder.tvTitle.setVisibility(View.VISIBLE);
                } else {
                    flowViewHolder.tvTitle.setVisibility(View.GONE);
                }
                flowViewHolder.llContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(PostDetailActivity.createIntent(context, 0, post));
                    }
                });
                break;
        }
    }

    private static final int FLOW = 3;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder result;
        View view;
        // Any unknown type falls back to the post layout. attachToRoot is false because
        // RecyclerView adds the view itself.
        switch (viewType) {
            case GROUP:
                view = inflater.inflate(R.layout.item_hash_tag_flow_group, parent, false);
                result = new GroupViewHolder(view);
                break;
            case FLOW:
                view = inflater.inflate(R.layout.item_hash_tag_flow_flow, parent, false);
                result = new FlowViewHolder(view);
                break;
            default:
                view = inflater.inflate(R.layout.item_hash_tag_flow_flow, parent, false);
                result = new FlowViewHolder(view);
                break;
        }
        return result;
    }

    /**
     * Replaces the group in the same list; null leaves no group rows.
     */
    public void setGroup(HashGroup group) {
        groups.clear();
        if (group != null) {
            groups.add(group);
        }
    }

    /**
     * Copies the list, so later changes to the caller's list don't reach the adapter.
     */
    public void setPosts(List<FlowPost> posts) {
        if (posts == null) {
            this.posts = new ArrayList<>();
        } else {
            this.posts = new ArrayList<>(posts);
        }
    }

    /**
     * Scratch copy of the current posts, refilled and sorted on each addPosts call.
     */
    private ArrayList<FlowPost> sortedPosts = new ArrayList<>();
    /**
     * Compares String ids lexicographically, so '10' sorts before '9'. The binary search only
     * needs this order to be consistent.
     */
    private final Comparator<FlowPost> postIdComparator = new Comparator<FlowPost>() {
        @Override
        public int compare(FlowPost o1, FlowPost o2) {
            return o1.getId().compareTo(o2.getId());
        }
    };

    /**
     * Appends incoming posts whose id isn't already held, keeping their order. With held ids a and
     * c and incoming b and c, c is found and dropped, and b is appended. Posts are checked only
     * against those held before the call, so two posts with the same id in one batch both stay.
     */
    public void addPosts(List<FlowPost> posts) {
        if (CollectionUtil.isEmptyList(posts)) {
            return;
        }
        if (this.posts == null) {
            this.posts = new ArrayList<>();
        }
        ArrayList<FlowPost> newPosts = new ArrayList<>(posts);

        // Only this copy is sorted, because binarySearch needs input sorted by the same
        // comparator. The held list keeps its order.
        sortedPosts.clear();
        sortedPosts.addAll(this.posts);
        Collections.sort(sortedPosts, postIdComparator);
        Iterator<FlowPost> iterator = newPosts.iterator();
        while (iterator.hasNext()) {
            FlowPost post = iterator.next();
            if (Collections.binarySearch(sortedPosts, post, postIdComparator) >= 0) {
                iterator.remove();
            }
        }

        this.posts.addAll(newPosts);
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;

        protected TitleViewHolder() {
            super(null);
        }
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {

        ImageView ivImage;

        TextView tvContent;

        TextView tvTitle;

        LinearLayout llContent;

        GroupViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    class FlowViewHolder extends RecyclerView.ViewHolder {

        ImageView ivImage;

        TextView tvContent;

        TextView tvTitle;

        LinearLayout llContent;

        FlowViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Caches images on disk, shows a placeholder until loading ends and skips the transition.
     */
    private void loadImage(String url, ImageView imageView) {
        com.bumptech.glide.DrawableRequestBuilder request = Glide.with(context).load(url);
        request.diskCacheStrategy(DiskCacheStrategy.ALL);
        request.placeholder(R.drawable.flow_post_pic_bg);
        request.dontAnimate();
        request.into(imageView);
    }

    private ArrayList<Pattern> hashTagPatterns;

    private List<Pattern> getPatterns() {
        if (hashTagPatterns == null) {
            hashTagPatterns = new ArrayList<>(2);
            // Group 2 is '@' followed by non-space characters other than '@' or '#', taken lazily
            // up to the whitespace that group 3 requires. In 'hi @bob there', group 2 is '@bob'. A
            // mention at the very end with no following space is not matched.
            Pattern atPattern = Pattern.compile("(\\G|[\\s\\S]*?)((?:@)[\\S&&[^@#]]+?)(\\s+?)");
            // Group 1 is always empty. Group 2 is '#' followed by characters that are not
            // whitespace, not in the listed punctuation and not in the listed symbol and emoji
            // ranges. In '#tag, hi', group 2 is '#tag'.
            Pattern tagPattern = Pattern.compile("()(#[\\S&&[^~!@#$%\\\\^&*()\\-_+=\\{\\}\\|\\[\\];:\"'\u201d\u2019,.<>?/\u00b7\uff01\u2026\uff08\uff09\u3010\u3011\u3001\uff1b\uff1a\u201c\u201d\u300a\u300b\uff0c\u3002\uff1f]&&[^\ud83c\udc00-\ud83c\udfff]&&[^\ud83d\udc00-\ud83d\udfff]&&[^\u2600-\u27ff]]+(?=$?))",
                                                 Pattern.UNICODE_CASE);
            hashTagPatterns.add(atPattern);
            hashTagPatterns.add(tagPattern);
        }
        return hashTagPatterns;
    }

    /**
     * Blank content becomes an empty string, text containing '@' or '#' gets colored spans, and
     * anything else is returned as is.
     */
    private CharSequence getSpannedContent(String id, String content) {
        CacheEntry cacheEntry = getCacheEntry(id);
        if (cacheEntry == null) {
            cacheEntry = new CacheEntry();
            putCacheEntry(id, cacheEntry);
        }
        CharSequence cached = cacheEntry.text;
        if (cached == null) {
            if (content == null || TextUtils.getTrimmedLength(content) == 0) {
                cached = "";
            } else if (content.contains("@") || content.contains("#")) {
                SpannableStringBuilder builder = new SpannableStringBuilder(content);
                cached = builder;
                int startIndex, endIndex;
                for (Pattern pattern : getPatterns()) {
                    Matcher matcher = pattern.matcher(cached);
                    while (matcher.find()) {
                        // Only group 2, the mention or tag itself, is colored, not the text before
                        // it or the trailing space.
                        startIndex = matcher.start(2);

                        endIndex = matcher.end(2);
                        builder.setSpan(new ForegroundColorSpan(highlightColor),
                                        startIndex,
                                        endIndex,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            } else {
                cached = content;
            }
            // The result is stored even when empty, so later calls for this id skip the content
            // entirely, even if it differs.
            cacheEntry.text = cached;
        }
        return cached;
    }

    private String getPostImage(FlowPost post) {
        String imageUrl;
        CacheEntry cacheEntry = getCacheEntry(post.getId());
        if (cacheEntry == null) {
            cacheEntry = new CacheEntry();
            putCacheEntry(post.getId(), cacheEntry);
        }
        imageUrl = cacheEntry.imageUrl;
        if (imageUrl == null) {
            // Any exception, such as get(0) on an empty list, leaves imageUrl null.
            try {
                imageUrl = FlowPostUtil.getImageUrls(post).get(0);
            } catch (Exception e) {
            }
            // A null URL reads as unset, so the lookup runs again on the post's next bind.
            cacheEntry.imageUrl = imageUrl;
        }
        return imageUrl;
    }

    class CacheEntry {

        CharSequence text;

        String imageUrl;
    }

    private CacheEntry getCacheEntry(String id) {
        return entryCache.get(id);
    }

    private void putCacheEntry(String id, CacheEntry entry) {
        entryCache.put(id, entry);
    }
}
