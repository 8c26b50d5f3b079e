/*
 * Turns three inputs, a featured live-stream list, a user profile list and a banner list, into a
 * flat list of RecyclerView rows and binds each row to its layout. setFeaturedList, setProfileList
 * and setBannerList store their data, drop profiles whose uid matches a featured item, and call
 * rebuildItems, which regroups everything into an optional banner row followed by two-cell rows of
 * featured items and profiles. getItemViewType reads the type stored on each row,
 * onCreateViewHolder picks the layout from it, and onBindViewHolder dispatches on the holder class
 * and fills the cells through bindFeaturedItem and bindProfileItem. The banner row hosts a
 * ViewPager that AutoScrollHandler advances on the main thread while auto-scroll is on, and
 * TouchInterceptor decides whether a drag belongs to the pager or to the scrolling parent.
 * rebuildItems changes the row list without calling any notify method itself.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Transformation;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.service.bean.BroadcastMessageInfo;
import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;
import com.obvolio.radar.tv.service.bean.UserProfile;
import com.obvolio.radar.tv.span.ColoredClickableSpan;
import com.obvolio.radar.tv.span.TaggedClickableSpan;
import com.obvolio.radar.tv.ui.activity.HashTagStreamActivity;
import com.obvolio.radar.tv.ui.adapter.pager.BannerPagerAdapter;
import com.obvolio.radar.tv.ui.image.RoundedCornersTransformation2;
import com.obvolio.radar.tv.ui.image.ImageLevels;
import com.obvolio.radar.tv.ui.view.CirclePageIndicator;
import com.obvolio.radar.tv.util.ThemeColors;
import com.obvolio.radar.tv.util.promotion.PromotionManager;
import com.obvolio.radar.tv.widget.IsolateTouchViewGroup;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the click listener for the single featured card built in onCreateViewHolder, reporting
 * the item stored in that card's tag.
 */
public class FeaturedAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnClickListener{
    /**
     * View types for the two-cell rows built by rebuildItems: FEATURED_HOT1 holds one featured
     * item with the second cell hidden, FEATURED_HOT2 two featured items, FEATURED_PAIR one
     * featured item beside one profile, PROFILE_PAIR two profiles and PROFILE_FIRST one profile
     * with the second cell hidden. Their values must stay distinct from the single-cell and banner
     * types below, because getItemViewType returns both sets from the same number space.
     */
    private final static int FEATURED_HOT1 = 9;
    private final static int FEATURED_HOT2 = 10;
    private final static int FEATURED_PAIR = 11;
    private final static int PROFILE_PAIR = 12;
    private final static int PROFILE_FIRST = 13;

    /**
     * Created from the constructor's context and used by onCreateViewHolder for every row layout.
     */
    protected LayoutInflater inflater;

    /**
     * Single-cell and banner view types: onCreateViewHolder maps 1 to a featured card, 2 to a
     * profile card and 3 to the banner pager row.
     */
    private final static int FEATURED_TYPE_ITEM = 1;
    private final static int PROFILE_TYPE_ITEM = 2;
    private final static int BANNER_TYPE_TYPE = 3;
    /**
     * One reusable probe whose uid is overwritten for each featured item in removeFeaturedUsers,
     * so List.remove can match profiles by equals against it.
     */
    private UserProfile probeUser = new UserProfile();

    /**
     * Featured items in the order supplied; rebuildItems pairs them two per row and
     * getFeaturedCount treats null as empty. setFeaturedList stores the caller's list itself, not
     * a copy.
     */
    protected List<FeaturedItemInfo> featured;

    // 接口实例
    private final OnItemClickListener itemClickListener;
    /**
     * Optional; the report buttons in bindFeaturedItem and bindProfileItem check it for null at
     * click time, so it can be set after rows are bound.
     */
    private OnReportClickListener reportClickListener;
    /**
     * For the layout only null or empty matters: getBannerCount reduces it to one banner row or
     * none, while the pager's getItem reads entries by page index.
     */
    protected List<BroadcastMessageInfo> banners;
    /**
     * The adapter's own copy made in setProfileList; removeFeaturedUsers deletes entries from it
     * in place, and rebuildItems reads profiles from it by index.
     */
    protected List<UserProfile> profiles;
    private OnProfileClickListener profileClickListener;
    /**
     * The flattened rows that getItemCount, getItemViewType and the pair binds read by adapter
     * position; cleared and refilled only by rebuildItems.
     */
    private List<ListItem> items = new ArrayList<ListItem>();
    /**
     * The getContent value of each banner, in the same order as banners, handed to the pager
     * through setImageUrls; setBannerList clears and refills this same list rather than replacing
     * it.
     */
    protected List<String> bannerTitles;
    private OnBannerClickListener bannerClickListener;
    protected Context context;
    /**
     * True between startAutoScroll and stopAutoScroll; the banner bind gives the handler its
     * ViewPager only while this is set, and startAutoScroll creates the handler before setting it,
     * so true always implies a non-null handler.
     */
    private boolean autoScrollEnabled = false;
    private AutoScrollHandler autoScrollHandler;

    /**
     * Selects between the two hashtag colors used in formatBroadcastHtml.
     */
    private boolean darkTheme = false;
    /**
     * One shared transformation built in the constructor with radius argument 5, applied to every
     * cover loaded by bindFeaturedItem and bindProfileItem.
     */
    private Transformation roundedTransform;

    /**
     * Base row record: type is the value getItemViewType returns for this row's position, and the
     * subclasses carry the one or two items the row displays.
     */
    private class ListItem {
        public int type;
    }

    /**
     * Holds two featured items for a FEATURED_HOT2 row or one for a FEATURED_HOT1 row.
     */
    private class FeaturedRowItem extends ListItem {
        public List<FeaturedItemInfo> featured;
    }

    /**
     * Holds two profiles for a PROFILE_PAIR row or one for a PROFILE_FIRST row.
     */
    private class ProfileRowItem extends ListItem {
        public List<UserProfile> profiles;
    }

    /**
     * Holds exactly one featured item and one profile, used for FEATURED_PAIR when the featured
     * count is odd and at least one profile exists.
     */
    private class MixedRowItem extends ListItem {
        public List<FeaturedItemInfo> featured;
        public List<UserProfile> profiles;
    }

    /**
     * Banner rows carry no data of their own; the bind reads banners and bannerTitles from the
     * adapter fields.
     */
    private class BannerRowItem extends ListItem {
    }

    /**
     * Drives banner auto-scroll with message code 1: each tick moves the pager one page and queues
     * the next tick 3000 ms later, so the loop keeps itself going until cancelScroll removes the
     * pending message.
     */
    private class AutoScrollHandler extends Handler {

        /**
         * Set from the banner bind and reset to null at the start of each rebuildItems; while
         * null, ticks change nothing but still reschedule themselves.
         */
        private ViewPager viewPager;

        /**
         * startAutoScroll passes the main looper, so page changes made in handleMessage run on the
         * UI thread.
         */
        public AutoScrollHandler(Looper looper) {
            super(looper);
        }

        public void setViewPager(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        /**
         * Passing null removes every pending message and callback on this handler, which breaks
         * the self-rescheduling loop.
         */
        public void cancelScroll() {
            removeCallbacksAndMessages(null);
        }

        @Override
        public void handleMessage(Message msg) {
            // The non-empty adapter check also keeps the modulo below from dividing by zero.
            if (msg.what == 1) {
                if (viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 0) {
                    if (viewPager.getCurrentItem() < Integer.MAX_VALUE) {
                        int position = viewPager.getCurrentItem();
                        // Wraps past the last page: with 3 pages, page 1 goes to 2, and page 2
                        // goes to (2 + 1) % 3 = 0.
                        int next = (position + 1) % viewPager.getAdapter().getCount();
                        // A forward step animates; the wrap back to page 0 jumps with smooth
                        // scrolling off, so the pager does not visibly slide back across every
                        // page.
                        if (next > position) {
                            viewPager.setCurrentItem(next);
                        } else {
                            viewPager.setCurrentItem(next, false);
                        }
                    } else {
                        viewPager.setCurrentItem(0);
                    }
                }
                // Rescheduled even when the pager or its adapter is missing, so pages start moving
                // again as soon as a later banner bind supplies a pager.
                scheduleNext();
            }
        }

        /**
         * Removing any queued code-1 message first keeps at most one pending tick, so repeated
         * calls from startAutoScroll do not make pages advance faster.
         */
        public void scheduleNext() {
            removeMessages(1);
            sendEmptyMessageDelayed(1, 3000);
        }
    }

    /**
     * Until a setter calls rebuildItems, items stays empty and getItemCount returns 0, even when a
     * non-null featured list is passed here.
     */
    public FeaturedAdapter2(Context c, List<FeaturedItemInfo> featured, OnItemClickListener listener) {
        itemClickListener = listener;
        inflater = LayoutInflater.from(c);
        context = c;
        this.featured = featured;
        // getCachedEvent is called only when loadStoredEvent returns null; neither result is kept
        // by the adapter.
        if (PromotionManager.loadStoredEvent() == null) {
            PromotionManager.getCachedEvent();
        }
        roundedTransform = new RoundedCornersTransformation2(c, 5);
    }

    /**
     * Sum of the banner row (0 or 1) and the featured count; getFeaturedItem and getProfileItem
     * subtract it from an adapter position. Example: banners present and 4 featured items give 5.
     */
    private int getHeaderCount() {
        return getBannerOffset() + getFeaturedCount();
    }

    private int getBannerOffset() {
        return getBannerCount();
    }

    /**
     * Deletes from profiles every user whose uid matches a featured item, and does nothing when
     * either list is null or empty. List.remove drops only the first match per featured item, so a
     * uid listed twice in profiles keeps its later copy.
     */
    private void removeFeaturedUsers() {
        if (this.featured != null && this.profiles != null && !this.featured.isEmpty() && !this.profiles.isEmpty()) {
            for (FeaturedItemInfo info : this.featured) {
                this.probeUser.setUid(info.getUid());
                this.profiles.remove(this.probeUser);
            }
        }
    }

    /**
     * Null-safe size; rebuildItems uses it to decide how many featured pair rows to build and
     * whether one featured item is left over.
     */
    public int getFeaturedCount() {
        return featured == null ? 0 : featured.size();
    }

    public boolean hasFeatured() {
        return featured != null && !featured.isEmpty();
    }

    /**
     * Counts rows, not items: banners, 5 featured and 4 profiles give 6 rows.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    /**
     * Creates the handler lazily on the main looper and queues the first tick. The handler
     * receives its ViewPager only during a banner bind, so if the banner row was bound before this
     * call, pages stay put until that row is bound again.
     */
    public void startAutoScroll() {
        if (autoScrollHandler == null) {
            autoScrollHandler = new AutoScrollHandler(Looper.getMainLooper());
        }
        autoScrollEnabled = true;
        autoScrollHandler.scheduleNext();
    }

    /**
     * Cancels pending ticks but keeps the handler and its ViewPager reference, so a later
     * startAutoScroll resumes with the same pager.
     */
    public void stopAutoScroll() {
        if (autoScrollHandler != null) {
            autoScrollHandler.cancelScroll();
        }
        autoScrollEnabled = false;
    }


    /**
     * Dispatches on the holder class rather than the view type; the single-cell holders index
     * featured and profiles by position minus getHeaderCount, while the pair holders read the row
     * object stored in items at this position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof FeaturedRecyclerHolder) {
            FeaturedRecyclerHolder holder = (FeaturedRecyclerHolder) viewHolder;
            // With a null or empty featured list the card keeps whatever it showed when last
            // bound.
            if (featured != null && featured.size() > 0) {
                FeaturedItemInfo item = getFeaturedItem(position);
                holder.nikeText.setText(item.getUname());
                // An is_real value of 1 shows the verification badge; any other value hides it.
                holder.authorizedImage.setVisibility(item.getIs_real() == 1 ? View.VISIBLE : View.GONE);
                if (!darkTheme) {
                    holder.bannerImage.setVisibility(View.GONE);
                } else {
                    holder.bannerImage.setVisibility(View.GONE);
                }
                // isHashTagClickable returns true in this class, so descriptions take the
                // clickable-span path unless a subclass overrides it; the HTML path only colors
                // tags without making them tappable.
                if (isHashTagClickable()) {
                    holder.descText.setText(linkifyHashTags(item.getBroadcast()));
                    // LinkMovementMethod is needed for the clickable spans to receive taps.
                    // A transparent highlight color suppresses the tap highlight.
                    holder.descText.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.descText.setHighlightColor(Color.TRANSPARENT);
                } else {
                    holder.descText.setText(formatBroadcastHtml(item.getBroadcast()));
                }

                // With no city the location row stays visible and shows the default place string
                // instead of being hidden.
                if (null != item.getCity() && !item.getCity().isEmpty()) {
                    holder.localLayout.setVisibility(View.VISIBLE);
                    holder.localText.setText(item.getCity());
                } else {
                    holder.localLayout.setVisibility(View.VISIBLE);
                    holder.localText.setText(R.string.location_default_place);
                }
                // The tag is read back by onClick, which casts it to FeaturedItemInfo.
                holder.itemView.setTag(item);
                // Gift rank picks a badge: 1 to 3, 4 to 10 and 11 to 20 each have their own icon
                // and hide the live label while keeping its space; zero, negative or above 20 hide
                // the badge and show the live label unless live status is 2. Example: rank 7 shows
                // the top-10 badge.
                if(item.getGiftRank() >0 && item.getGiftRank() <= 3){
                    holder.rankImage.setImageResource(R.drawable.icon_gift_rank_top3);
                    holder.rankImage.setVisibility(View.VISIBLE);
                    holder.liveText.setVisibility(View.INVISIBLE);
                }else if(3 < item.getGiftRank() && item.getGiftRank() <= 10){
                    holder.rankImage.setImageResource(R.drawable.icon_gift_rank_top10);
                    holder.rankImage.setVisibility(View.VISIBLE);
                    holder.liveText.setVisibility(View.INVISIBLE);
                }else if(10 < item.getGiftRank() && item.getGiftRank() <= 20){
                    holder.rankImage.setImageResource(R.drawable.icon_gift_rank_top20);
                    holder.rankImage.setVisibility(View.VISIBLE);
                    holder.liveText.setVisibility(View.INVISIBLE);
                }else{
                    holder.rankImage.setVisibility(View.GONE);
                    if (2 == item.getLive_status()) {
                        holder.liveText.setVisibility(View.INVISIBLE);
                    } else {
                        holder.liveText.setVisibility(View.VISIBLE);
                    }
                }

                // Levels 0 to 80 index rankIcons directly, so that array needs at least 81
                // entries; levels above 80 reuse its last icon and negative levels hide the icon.
                // Example: level 95 shows rankIcons[rankIcons.length - 1].
                if (item.getStreamer_level() >= 0 && item.getStreamer_level() <= 80) {
                    holder.levelIcon.setVisibility(View.VISIBLE);
                    holder.levelIcon.setImageResource(ImageLevels.rankIcons[item.getStreamer_level()]);
                } else if (item.getStreamer_level() < 0) {
                    holder.levelIcon.setVisibility(View.GONE);
                } else if (item.getStreamer_level() > 80) {
                    holder.levelIcon.setVisibility(View.VISIBLE);
                    holder.levelIcon.setImageResource(ImageLevels.rankIcons[ImageLevels.rankIcons.length - 1]);
                }
                // Formats with the default locale's grouping, for example 12345 as 12,345 under an
                // English locale; the empty-string concatenation only turns the result into a
                // String.
                NumberFormat nf = NumberFormat.getNumberInstance();
                holder.onlineText.setText(nf.format(item.getOnline_num()) + "");
                // In this Glide API each builder call configures the same request, so the
                // unchained placeholder and cache calls take effect before into starts the load;
                // DiskCacheStrategy.ALL caches both the source image and the resized result.
                com.bumptech.glide.DrawableRequestBuilder request = com.bumptech.glide.Glide.with(context).load(item.getUserimg());
                request.placeholder(R.drawable.icon_user_round_default);
                request.diskCacheStrategy(DiskCacheStrategy.ALL);
                request.into(holder.coverImage);
                holder.liveText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        } else if (viewHolder instanceof ProfileHolder) {
            // Indexed by position minus getHeaderCount, like the single featured card above.
            ProfileHolder holder = (ProfileHolder) viewHolder;
            final UserProfile profile = getProfileItem(position);
            // The listener captures this bind's profile, so each rebind replaces it with one for
            // the new profile.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (profileClickListener != null) {
                        profileClickListener.onProfileClick(profile);
                    }
                }
            });
            // A sex of "0" or empty hides the sex icon and uses the neutral age background; "1"
            // and "2" pick the male or female icon and background.
            boolean sex = !(TextUtils.equals(profile.getSex(), "0") || TextUtils.isEmpty(profile.getSex()));
            if (sex) {
                holder.sexIcon.setVisibility(View.VISIBLE);
                if (TextUtils.equals(profile.getSex(), "1")) {
                    holder.sexIcon.setImageResource(R.drawable.ic_me_male);
                    holder.ageLayout.setBackgroundResource(R.drawable.me_gender_male);
                } else if (TextUtils.equals(profile.getSex(), "2")) {
                    holder.sexIcon.setImageResource(R.drawable.ic_me_female);
                    holder.ageLayout.setBackgroundResource(R.drawable.me_gender_female);
                }
            } else {
                holder.sexIcon.setVisibility(View.GONE);
                holder.ageLayout.setBackgroundResource(R.drawable.me_gender_third);
            }
            // The age is shown as its plain number through String.valueOf.
            holder.ageText.setText(String.valueOf(profile.getAge()));
            holder.locationText.setText(profile.getCity());
            holder.nameText.setText(profile.getName());
            holder.certificationIcon.setVisibility(profile.isReal() ? View.VISIBLE : View.GONE);
            holder.aboutText.setText(profile.getSignature());
            // Loaded without a placeholder or rounded corners, unlike the cells in the pair rows.
            com.bumptech.glide.Glide.with(context).load(profile.getUserImg()).into(holder.coverImage);
        } else if(viewHolder instanceof BannerHolder){
            BannerHolder holder = (BannerHolder) viewHolder;
            // The pager adapter is created on the first bind and kept on the ViewPager, so later
            // binds reuse it and only refresh its image URLs and page count.
            BannerPagerAdapter adapter = (BannerPagerAdapter) holder.bannerPager.getAdapter();
            if (adapter == null) {
                adapter = new BannerPagerAdapter(context) {
                    @Override
                    public Object getItem(int position) {
                        // Pages past the end of banners yield null, which the click listener below
                        // passes on as a null banner.
                        return banners != null && banners.size() > position ? banners.get(position) : null;
                    }
                };
                // Each new pager adapter gets its own transformation instance, separate from the
                // shared roundedTransform used by the cells.
                adapter.setTransformation(new RoundedCornersTransformation2(context, 5));
                adapter.setPlaceholderResId(R.drawable.bg_feature_pic);
                holder.bannerPager.setAdapter(adapter);
                adapter.setOnBannerClickListener(new BannerPagerAdapter.
                        OnBannerClickListener() {

                    @Override
                    public void onBannerClick(Object item, int position) {
                        if (bannerClickListener != null) {
                            bannerClickListener.onBannerClick((BroadcastMessageInfo) item);
                        }
                    }
                });
            }
            // The pager shows bannerTitles, the content strings collected in setBannerList, as its
            // image URLs.
            adapter.setImageUrls(bannerTitles);
            adapter.notifyDataSetChanged();
            holder.indicator.setViewPager(holder.bannerPager);
            holder.indicator.refresh();
            // Only an enabled auto-scroll receives the pager; rebuildItems clears it again, so
            // after every rebuild this bind is what restores it.
            if (autoScrollEnabled) {
                autoScrollHandler.setViewPager(holder.bannerPager);
            }
        } else if(viewHolder instanceof FeaturedPairHolder){
            // The cast holds because FeaturedPairHolder is created only for FEATURED_HOT1 and
            // FEATURED_HOT2, and rebuildItems builds both as FeaturedRowItem.
            FeaturedRowItem row = (FeaturedRowItem) items.get(position);
            FeaturedPairHolder holder = (FeaturedPairHolder) viewHolder;
            FeaturedItemInfo featured1 = row.featured.get(0);
            bindFeaturedItem(holder.hot1, featured1);
            // FEATURED_HOT2 rows always hold two items; a FEATURED_HOT1 row holds one, so its
            // second cell is hidden instead of bound.
            if(row.type == FEATURED_HOT2){
                holder.hot2.rootView.setVisibility(View.VISIBLE);
                FeaturedItemInfo featured2 = row.featured.get(1);
                bindFeaturedItem(holder.hot2, featured2);
            }else if(row.type == FEATURED_HOT1){
                holder.hot2.rootView.setVisibility(View.GONE);
            }
        } else if(viewHolder instanceof HotProfileRowHolder){
            // FEATURED_PAIR rows are MixedRowItem with one featured item and one profile, matching
            // the HotProfileRowHolder created for that type.
            MixedRowItem row = (MixedRowItem) items.get(position);
            HotProfileRowHolder holder = (HotProfileRowHolder) viewHolder;
            FeaturedItemInfo featured1 = row.featured.get(0);
            bindFeaturedItem(holder.hot1, featured1);
            UserProfile profile1 = row.profiles.get(0);
            bindProfileItem(holder.profile1, profile1);
        } else if(viewHolder instanceof ProfilePairHolder){
            // PROFILE_PAIR and PROFILE_FIRST rows are both ProfileRowItem; PROFILE_FIRST holds
            // only one profile, so the second cell is hidden.
            ProfileRowItem row = (ProfileRowItem) items.get(position);
            ProfilePairHolder holder = (ProfilePairHolder) viewHolder;
            UserProfile profile1 = row.profiles.get(0);
            bindProfileItem(holder.profile1, profile1);
            if(row.type == PROFILE_PAIR){
                holder.profile2.rootView.setVisibility(View.VISIBLE);
                UserProfile profile2 = row.profiles.get(1);
                bindProfileItem(holder.profile2, profile2);
            }else if(row.type == PROFILE_FIRST){
                holder.profile2.rootView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Expects the clicked view's tag to be the FeaturedItemInfo set during onBindViewHolder.
     */
    @Override
    public void onClick(final View v) {
        itemClickListener.onItemClick(v, (FeaturedItemInfo) v.getTag());
    }

    /**
     * Returns null for any view type outside the listed cases.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case BANNER_TYPE_TYPE:{
                final View v = inflater.inflate(R.layout.feature_item_banner_layout, parent, false);
                final BannerHolder h = new BannerHolder(v);
                // One interceptor serves both listener hooks, so the down position and tracking
                // state recorded in one are seen by the other; the system touch slop replaces its
                // default of 24.
                TouchInterceptor touchInterceptor = new TouchInterceptor(h.touchGroup);
                touchInterceptor.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
                h.touchGroup.setExtendedInterceptTouchListener(touchInterceptor);
                h.touchGroup.setExtendedTouchListener(touchInterceptor);
                return h;
            }

            // The returned card uses this adapter as its click listener, which reports the tag set
            // in onBindViewHolder.
            case FEATURED_TYPE_ITEM: {
                View v = inflater.inflate(R.layout.feature_item_recycler_layout, parent, false);
                FeaturedRecyclerHolder holder = new FeaturedRecyclerHolder(v);
                WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
                int width = wm.getDefaultDisplay().getWidth();

                //设置封面图片大小
                View redressesView = inflater.inflate(R.layout.feature_item_recycler_layout, parent, false);
                redressesView.setOnClickListener(this);
                FeaturedRecyclerHolder redressesHolder = new FeaturedRecyclerHolder(redressesView);
                redressesView.getLayoutParams();
                // Covers are square at half the default display width, for example 540 by 540 px
                // on a 1080 px wide display.
                int coverSize = width / 2;
                redressesHolder.coverImage.getLayoutParams().height = coverSize;
                redressesHolder.coverImage.getLayoutParams().width = coverSize;
                return redressesHolder;
            }
            case PROFILE_TYPE_ITEM: {
                View v = inflater.inflate(R.layout.feature_item_profile, parent, false);
                return new ProfileHolder(v);
            }
            // Single and double featured rows share one two-cell layout; the bind hides the second
            // cell for FEATURED_HOT1.
            case FEATURED_HOT1:
            case FEATURED_HOT2:{
                View v = inflater.inflate(R.layout.feature_item_feature_feature, parent, false);
                return new FeaturedPairHolder(v);
            }
            case FEATURED_PAIR:{
                View v = inflater.inflate(R.layout.feature_item_feature_profile, parent, false);
                return new HotProfileRowHolder(v);
            }
            case PROFILE_FIRST:
            case PROFILE_PAIR:{
                View v = inflater.inflate(R.layout.feature_item_profile_profile, parent, false);
                return new ProfilePairHolder(v);
            }
        }
        return null;
    }

    /**
     * Receives the clicked view and its item from onClick and from the container of each cell
     * bound by bindFeaturedItem.
     */
    public static interface OnItemClickListener {
        public void onItemClick(View v, FeaturedItemInfo item);
    }

    /**
     * Called from both the single profile card and each profile cell in a pair row.
     */
    public static interface OnProfileClickListener {
        public void onProfileClick(UserProfile profile);
    }

    /**
     * Called with the banner at the clicked page, cast from the pager adapter's item.
     */
    public static interface OnBannerClickListener {
        public void onBannerClick(BroadcastMessageInfo banner);
    }

    public void setOnProfileClickListener(
            OnProfileClickListener onProfileClickListener) {
        profileClickListener = onProfileClickListener;
    }

    public List<FeaturedItemInfo> getFeaturedList() {
        return featured;
    }

    public int getProfileCount() {
        return profiles == null ? 0 : profiles.size();
    }

    public List<UserProfile> getProfileList() {
        return profiles;
    }

    /**
     * Maps an adapter position into featured by subtracting getHeaderCount; the result must fall
     * inside the list or get throws IndexOutOfBoundsException.
     */
    private FeaturedItemInfo getFeaturedItem(int position) {
        int index = position - getHeaderCount();
        return this.featured.get(index);
    }

    /**
     * Applies the same offset as getFeaturedItem, but to profiles.
     */
    private UserProfile getProfileItem(int position) {
        int pos = position - getHeaderCount();
        return this.profiles.get(pos);
    }

    public void setOnBannerClickListener(OnBannerClickListener bannerClickListener) {
        this.bannerClickListener = bannerClickListener;
    }

    /**
     * Returns 1 rather than the number of banners, because all banners share one pager row.
     */
    public int getBannerCount() {
        return (banners == null || banners.isEmpty()) ? 0 : 1;
    }

    /**
     * Wraps each hashtag, a '#' with its non-space characters and any trailing whitespace, in a
     * font tag whose color depends on darkTheme, then parses the result as HTML. Example: "hi #fun
     * now" becomes "hi <font ...>#fun </font>now". Null yields an empty string.
     */
    private CharSequence formatBroadcastHtml(String description) {
        if (description == null) {
            return "";
        }
        return Html.fromHtml(description.replaceAll("(#\\S*(?:\\s+|$))", String.format("<font color=\"%s\">$1</font>", darkTheme ? "#EE6A00" : "#E32064")));
    }

    /**
     * Marks each hashtag with a clickable span over the original text: '#' followed by up to 26
     * word characters, CJK unified ideographs or hyphens, so a lone '#' also matches. Example: in
     * "go #music-live now" the span covers "#music-live", and tapping it opens that tag's stream.
     * Null yields an empty builder.
     */
    private Spanned linkifyHashTags(String description) {
        if (description == null) {
            return new SpannableStringBuilder();
        }
        Pattern link = Pattern.compile("#[\\w\\p{InCJKUnifiedIdeographs}-]{0,26}");
        Matcher matcher = link.matcher(description);
        SpannableStringBuilder builder = SpannableStringBuilder.valueOf(description);
        while (matcher.find()) {
            // Held in a final local per match, so each span's listener opens its own tag rather
            // than the last one found.
            final String tag = matcher.group();
            int start = matcher.start();
            int end = matcher.end();
            // The link color is resolved through the application context on each match, not
            // through the adapter's context.
            TaggedClickableSpan hashTagSpan = new TaggedClickableSpan(App.getAppContext().getResources()
                    .getColor(ThemeColors.getLinkColor()), new ColoredClickableSpan.ClickListener() {
                @Override
                public void onSpanClick(View widget, ColoredClickableSpan span) {
                    openHashTagStream(tag);
                }
            });
            // EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at either
            // edge.
            builder.setSpan(hashTagSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }

    /**
     * The tag passed on includes its leading '#'; being protected, the method can be replaced by a
     * subclass to route taps elsewhere.
     */
    protected void openHashTagStream(String hashTag) {
        Intent i = HashTagStreamActivity.newIntent(context, hashTag);
        context.startActivity(i);
    }

    /**
     * View lookup bundle for one featured cell inside a two-cell row; bindViews must run before
     * bindFeaturedItem, which reads these fields.
     */
    public static class FeaturedItemViewHolder {
        public View rootView;
        public View containerView;
        private LinearLayout reportView;
        public TextView nikeText;
        public TextView liveText;
        public TextView descText;
        public TextView localText;
        public ImageView coverImage;
        public ImageView localIcon;
        public ImageView logoImage;
        public TextView onlineText;
        public ImageView levelIcon;
        public ImageView bannerImage;
        public ImageView authorizedImage;
        public ImageView rankImage;

        public void bindViews(View rootView) {
            this.rootView = rootView;
            containerView = rootView.findViewById(R.id.feature_container);
            bannerImage = (ImageView) rootView.findViewById(R.id.special_banner);
            levelIcon = (ImageView) rootView.findViewById(R.id.feaured_recycler_item_anchor_level);
            localIcon = (ImageView) rootView.findViewById(R.id.feaured_recycler_item_local_icon);
            localText = (TextView) rootView.findViewById(R.id.feaured_recycler_item_local_text);
            LinearLayout localLayout = (LinearLayout) rootView.findViewById(R.id.feaured_recycler_item_local_layout);
            coverImage = (ImageView) rootView.findViewById(R.id.feaured_recycler_item_live_room_front_cover);
            nikeText = (TextView) rootView.findViewById(R.id.feaured_recycler_item_anchor_nike);
            descText = (TextView) rootView.findViewById(R.id.feaured_recycler_item_anchor_live_description);
            liveText = (TextView) rootView.findViewById(R.id.feaured_recycler_item_live_text);
            logoImage = (ImageView) rootView.findViewById(R.id.feaured_recycler_item_live_logo);
            onlineText = (TextView) rootView.findViewById(R.id.feaured_recycler_item_online_text);
            authorizedImage = (ImageView) rootView.findViewById(R.id.authorized_image);
            rankImage = (ImageView)rootView.findViewById(R.id.gift_rank);
            reportView = (LinearLayout) rootView.findViewById(R.id.feature_report_view);
            // The custom font is loaded from the asset path named in a string resource each time
            // bindViews runs; if loading throws, the text views keep their layout font.
            Typeface tf = null;
            try {
                tf = Typeface.createFromAsset(App.getAppContext().getAssets(), App.getAppContext().getString(R.string.custom_type_face));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (tf != null) {
                nikeText.setTypeface(tf);
                descText.setTypeface(tf);
                localText.setTypeface(tf);
                liveText.setTypeface(tf);
                onlineText.setTypeface(tf);
            }
        }
    }

    /**
     * Same role as FeaturedItemViewHolder for a profile cell; bindProfileItem uses only the fields
     * stored here.
     */
    public static class ProfileViewHolder {
        public View rootView;
        public View containerView;
        private LinearLayout reportView;
        public ImageView locationIcon;
        public ImageView certificationIcon;
        public TextView locationText;
        public TextView nameText;
        public TextView aboutText;
        public ImageView coverImage;

        private void bindViews(View rootView) {
            this.rootView = rootView;
            containerView = rootView.findViewById(R.id.profile_container);
            coverImage = (ImageView) rootView.findViewById(R.id.iv_profile_cover);
            TextView ageText = (TextView) rootView.findViewById(R.id.tv_age);
            ImageView sexIcon = (ImageView) rootView.findViewById(R.id.iv_sex);
            rootView.findViewById(R.id.ll_age);
            locationIcon = (ImageView) rootView.findViewById(R.id.iv_location);
            locationText = (TextView) rootView.findViewById(R.id.tv_location);
            rootView.findViewById(R.id.ll_location);
            certificationIcon = (ImageView) rootView.findViewById(R.id.iv_certification);
            nameText = (TextView) rootView.findViewById(R.id.tv_user_name);
            aboutText = (TextView) rootView.findViewById(R.id.tv_about_me);
            reportView = (LinearLayout) rootView.findViewById(R.id.feature_report_view);
        }
    }

    /**
     * Holds the banner row's pager, its page indicator and the touch-isolating container that
     * TouchInterceptor is attached to.
     */
    public static class BannerHolder extends RecyclerView.ViewHolder {
        public ViewPager bannerPager;
        public CirclePageIndicator indicator;
        public IsolateTouchViewGroup touchGroup;

        public BannerHolder(View v) {
            super(v);
            touchGroup = (IsolateTouchViewGroup) v.findViewById(R.id.isolate_container);
            bannerPager = (ViewPager) v.findViewById(R.id.banner);
            indicator = (CirclePageIndicator) v.findViewById(R.id.banner_inidcator);
        }
    }

    /**
     * Holder for the single profile card; unlike ProfileViewHolder it keeps the age and sex views,
     * which the single-card bind fills.
     */
    public static class ProfileHolder extends RecyclerView.ViewHolder {
        public TextView ageText;
        public ImageView sexIcon;
        public ImageView certificationIcon;
        public View ageLayout;
        public TextView locationText;
        public TextView nameText;
        public TextView aboutText;
        public ImageView coverImage;

        public ProfileHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_profile_cover);
            ageText = (TextView) itemView.findViewById(R.id.tv_age);
            sexIcon = (ImageView) itemView.findViewById(R.id.iv_sex);
            ageLayout = itemView.findViewById(R.id.ll_age);
            ImageView locationIcon = (ImageView) itemView.findViewById(R.id.iv_location);
            locationText = (TextView) itemView.findViewById(R.id.tv_location);
            itemView.findViewById(R.id.ll_location);
            certificationIcon = (ImageView) itemView.findViewById(R.id.iv_certification);
            nameText = (TextView) itemView.findViewById(R.id.tv_user_name);
            aboutText = (TextView) itemView.findViewById(R.id.tv_about_me);
        }
    }

    /**
     * Holder for the single featured card; its cover size is set in onCreateViewHolder, not here.
     */
    public static class FeaturedRecyclerHolder extends RecyclerView.ViewHolder {

        public ImageView coverImage;
        public TextView liveText;

        public TextView nikeText;
        public TextView descText;
        public TextView localText;
        public TextView onlineText;
        public ImageView bannerImage;
        public ImageView levelIcon;
        private ImageView authorizedImage;
        public LinearLayout localLayout;
        public ImageView rankImage;

        public FeaturedRecyclerHolder(View itemView) {
            super(itemView);

            bannerImage = (ImageView) itemView.findViewById(R.id.special_banner);
            levelIcon = (ImageView) itemView.findViewById(R.id.feaured_recycler_item_anchor_level);
            ImageView localIcon = (ImageView) itemView.findViewById(R.id.feaured_recycler_item_local_icon);
            localText = (TextView) itemView.findViewById(R.id.feaured_recycler_item_local_text);
            localLayout = (LinearLayout) itemView.findViewById(R.id.feaured_recycler_item_local_layout);
            coverImage = (ImageView) itemView.findViewById(R.id.feaured_recycler_item_live_room_front_cover);
            nikeText = (TextView) itemView.findViewById(R.id.feaured_recycler_item_anchor_nike);
            descText = (TextView) itemView.findViewById(R.id.feaured_recycler_item_anchor_live_description);
            liveText = (TextView) itemView.findViewById(R.id.feaured_recycler_item_live_text);
            onlineText = (TextView) itemView.findViewById(R.id.feaured_recycler_item_online_text);
            authorizedImage = (ImageView) itemView.findViewById(R.id.authorized_image);
            rankImage = (ImageView)itemView.findViewById(R.id.gift_rank);

            // Same font loading as FeaturedItemViewHolder.bindViews, with the same fallback to the
            // layout font.
            Typeface tf = null;
            try {
                tf = Typeface.createFromAsset(App.getAppContext().getAssets(), App.getAppContext().getString(R.string.custom_type_face));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (tf != null) {
                nikeText.setTypeface(tf);
                descText.setTypeface(tf);
                localText.setTypeface(tf);
                liveText.setTypeface(tf);
                onlineText.setTypeface(tf);
            }
        }
    }

    /**
     * Fills one featured cell of a pair row; the click and report listeners capture this item, so
     * each rebind replaces them for the new item. Unlike the single card, it hides the location
     * views when there is no city and loads the cover with rounded corners.
     */
    public void bindFeaturedItem(FeaturedItemViewHolder h, final FeaturedItemInfo item) {
        h.containerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, item);
                }
            }
        });
        h.reportView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reportClickListener != null) {
                    // The report callback gets the featured user's uid and display name.
                    reportClickListener.onReportClick(item.getUid(), item.getUname());
                }
            }
        });
        h.nikeText.setText(item.getUname());
        h.authorizedImage.setVisibility(item.getIs_real() == 1 ? View.VISIBLE : View.GONE);
        if (!darkTheme) {
            h.bannerImage.setVisibility(View.GONE);
        } else {
            h.bannerImage.setVisibility(View.GONE);
        }
        if (isHashTagClickable()) {
            h.descText.setText(linkifyHashTags(item.getBroadcast()));
            h.descText.setMovementMethod(LinkMovementMethod.getInstance());
            h.descText.setHighlightColor(Color.TRANSPARENT);
        } else {
            h.descText.setText(formatBroadcastHtml(item.getBroadcast()));
        }
        // INVISIBLE rather than GONE keeps the location views' space reserved when there is no
        // city.
        if (null != item.getCity() && !item.getCity().isEmpty()) {
            h.localIcon.setVisibility(View.VISIBLE);
            h.localText.setVisibility(View.VISIBLE);
            h.localText.setText(item.getCity());
        } else {
            h.localIcon.setVisibility(View.INVISIBLE);
            h.localText.setVisibility(View.INVISIBLE);
        }
        h.containerView.setTag(item);
        if(item.getGiftRank() >0 && item.getGiftRank() <= 3){
            h.rankImage.setImageResource(R.drawable.icon_gift_rank_top3);
            h.rankImage.setVisibility(View.VISIBLE);
            h.liveText.setVisibility(View.INVISIBLE);
        }else if(3 < item.getGiftRank() && item.getGiftRank() <= 10){
            h.rankImage.setImageResource(R.drawable.icon_gift_rank_top10);
            h.rankImage.setVisibility(View.VISIBLE);
            h.liveText.setVisibility(View.INVISIBLE);
        }else if(10 < item.getGiftRank() && item.getGiftRank() <= 20){
            h.rankImage.setImageResource(R.drawable.icon_gift_rank_top20);
            h.rankImage.setVisibility(View.VISIBLE);
            h.liveText.setVisibility(View.INVISIBLE);
        }else {
            h.rankImage.setVisibility(View.GONE);
            if (2 == item.getLive_status()) {
                h.liveText.setVisibility(View.INVISIBLE);
            } else {
                h.liveText.setVisibility(View.VISIBLE);
                h.logoImage.setVisibility(View.VISIBLE);
                // A live type of "2" shows the microphone icon with AUDIO, and "1" the video icon
                // with LIVE.
                if ("2".equals(item.getLiveType())) {
                    h.logoImage.setImageResource(R.drawable.icon_microphone);
                    h.liveText.setText("AUDIO");
                } else if ("1".equals(item.getLiveType())) {
                    h.logoImage.setImageResource(R.drawable.icon_video);
                    h.liveText.setText("LIVE");
                }
            }
        }
        if (item.getStreamer_level() >= 0 && item.getStreamer_level() <= 80) {
            h.levelIcon.setVisibility(View.VISIBLE);
            h.levelIcon.setImageResource(ImageLevels.rankIcons[item.getStreamer_level()]);
        } else if (item.getStreamer_level() < 0) {
            h.levelIcon.setVisibility(View.GONE);
        } else if (item.getStreamer_level() > 80) {
            h.levelIcon.setVisibility(View.VISIBLE);
            h.levelIcon.setImageResource(ImageLevels.rankIcons[ImageLevels.rankIcons.length - 1]);
        }
        NumberFormat nf = NumberFormat.getNumberInstance();
        h.onlineText.setText(nf.format(item.getOnline_num()) + "");
        com.bumptech.glide.DrawableRequestBuilder request = com.bumptech.glide.Glide.with(context).load(item.getUserimg());
        request.placeholder(R.drawable.bg_feature_pic);
        request.diskCacheStrategy(DiskCacheStrategy.ALL);
        // Applies the shared rounded-corners transformation; with DiskCacheStrategy.ALL the
        // rounded result is cached along with the source.
        request.bitmapTransform(roundedTransform);
        request.into(h.coverImage);
    }

    /**
     * Two featured cells found by the ids hot1 and hot2 in one row layout; onBindViewHolder shows
     * or hides hot2's root per row.
     */
    public static class FeaturedPairHolder extends RecyclerView.ViewHolder {

        public FeaturedItemViewHolder hot1 = new FeaturedItemViewHolder();
        public FeaturedItemViewHolder hot2;

        public FeaturedPairHolder(View itemView) {
            super(itemView);
            hot1.bindViews(itemView.findViewById(R.id.hot1));
            hot2 = new FeaturedItemViewHolder();
            hot2.bindViews(itemView.findViewById(R.id.hot2));
        }
    }

    /**
     * One featured cell and one profile cell side by side, for FEATURED_PAIR rows.
     */
    public static class HotProfileRowHolder extends RecyclerView.ViewHolder {

        public FeaturedItemViewHolder hot1 = new FeaturedItemViewHolder();
        public ProfileViewHolder profile1;

        public HotProfileRowHolder(View itemView) {
            super(itemView);
            hot1.bindViews(itemView.findViewById(R.id.hot1));
            profile1 = new ProfileViewHolder();
            profile1.bindViews(itemView.findViewById(R.id.profile1));
        }
    }

    /**
     * Two profile cells; the second is hidden for PROFILE_FIRST rows.
     */
    public static class ProfilePairHolder extends RecyclerView.ViewHolder {

        public ProfileViewHolder profile1 = new ProfileViewHolder();
        public ProfileViewHolder profile2;

        public ProfilePairHolder(View itemView) {
            super(itemView);
            profile1.bindViews(itemView.findViewById(R.id.profile1));
            profile2 = new ProfileViewHolder();
            profile2.bindViews(itemView.findViewById(R.id.profile2));
        }
    }

    /**
     * Decides which view owns a drag that starts on the banner: the pager keeps horizontal drags,
     * while a clearly vertical drag is handed back to the container's parent. tracking stays true
     * until the first move past the slop in either direction, and every gesture end resets it.
     */
    private static class TouchInterceptor implements IsolateTouchViewGroup.ExtendedInterceptTouchListener, IsolateTouchViewGroup.ExtendedTouchListener {

        /**
         * Default slop in pixels, replaced by the system's scaled touch slop in
         * onCreateViewHolder.
         */
        float touchSlop = 24;
        boolean tracking = false;
        private float downX;
        private float downY;
        private final IsolateTouchViewGroup group;
        public TouchInterceptor(IsolateTouchViewGroup group) {
            this.group = group;
        }

        @Override
        public void onInterceptTouch(View view, MotionEvent e) {
            switch (MotionEventCompat.getActionMasked(e)) {
                // On down the parent is told not to intercept, so the pager sees the start of
                // every gesture; the standard ViewGroup passes this request on to its own
                // ancestors.
                case MotionEvent.ACTION_DOWN: {
                    downX = e.getX();
                    downY = e.getY();
                    tracking = true;
                    group.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (tracking) {
                        float dx = e.getX() - downX;
                        float dy = e.getY() - downY;
                        // Vertical needs |dy| above twice |dx| and past the slop; horizontal only
                        // needs |dx| above |dy| and past the slop. Example with slop 24: dx 10, dy
                        // 30 is vertical; dx 30, dy 20 is horizontal; dx 15, dy 25 decides nothing
                        // yet.
                        if (Math.abs(dy) > Math.abs(dx) * 2 && Math.abs(dy) > touchSlop) {
                            // 纵向
                            tracking = false;
                            // Releasing the parent lets the enclosing list take over the vertical
                            // scroll.
                            group.getParent().requestDisallowInterceptTouchEvent(false);
                        } else if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > touchSlop) {
                            // 横向
                            tracking = false;
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                // Reset at every gesture end, so the next down starts fresh and the parent may
                // intercept again.
                case MotionEvent.ACTION_UP: {
                    tracking = true;
                    group.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                }
            }
        }

        /**
         * Same classification as onInterceptTouch for events reaching the container's own touch
         * handling, except that down only records the start point.
         */
        @Override
        public void onTouch(View view, MotionEvent e) {
            switch (MotionEventCompat.getActionMasked(e)) {
                case MotionEvent.ACTION_DOWN: {
                    downX = e.getX();
                    downY = e.getY();
                    tracking = true;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (tracking) {
                        float dx = e.getX() - downX;
                        float dy = e.getY() - downY;
                        // Uses the same thresholds as onInterceptTouch, so both hooks classify a
                        // drag the same way.
                        if (Math.abs(dy) > Math.abs(dx) * 2 && Math.abs(dy) > touchSlop) {
                            // 纵向
                            tracking = false;
                            group.getParent().requestDisallowInterceptTouchEvent(false);
                        } else if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > touchSlop) {
                            // 横向
                            tracking = false;
                            // 之前进入ACTION_MOVE前没有调requestDisallowInterceptTouchEvent，所以这里不用调
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    tracking = true;
                    group.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                }
            }
        }

    }

    /**
     * Removal runs before the rebuild, so a user already shown as a featured item is not also
     * placed in a profile row.
     */
    public void setFeaturedList(List<FeaturedItemInfo> featured) {
        this.featured = featured;
        removeFeaturedUsers();
        rebuildItems(FEATURED_TYPE_ITEM);
    }

    /**
     * Copies the list before filtering so removeFeaturedUsers never changes the caller's list; a
     * null argument throws from the ArrayList constructor.
     */
    public void setProfileList(List<UserProfile> newprofiles) {
        profiles = new ArrayList<UserProfile>(newprofiles);
        removeFeaturedUsers();
        rebuildItems(PROFILE_TYPE_ITEM);
    }

    /**
     * Fills one profile cell; the report button sends uid and name, and an empty city hides the
     * location text and icon while keeping their space.
     */
    private void bindProfileItem(ProfileViewHolder h, final UserProfile profile) {
        h.containerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (profileClickListener != null) {
                    profileClickListener.onProfileClick(profile);
                }
            }
        });
        h.reportView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reportClickListener != null) {
                    reportClickListener.onReportClick(profile.getUid(), profile.getName());
                }
            }
        });
        if (TextUtils.isEmpty(profile.getCity())) {
            h.locationText.setVisibility(View.INVISIBLE);
            h.locationIcon.setVisibility(View.INVISIBLE);
        } else {
            h.locationText.setVisibility(View.VISIBLE);
            h.locationIcon.setVisibility(View.VISIBLE);
            h.locationText.setText(profile.getCity());
        }
        h.nameText.setText(profile.getName());
        h.certificationIcon.setVisibility(profile.isReal() ? View.VISIBLE : View.GONE);
        h.aboutText.setText(profile.getSignature());
        com.bumptech.glide.DrawableRequestBuilder request = com.bumptech.glide.Glide.with(context).load(profile.getUserImg());
        request.placeholder(R.drawable.bg_feature_pic);
        request.diskCacheStrategy(DiskCacheStrategy.ALL);
        request.bitmapTransform(roundedTransform);
        request.into(h.coverImage);
    }

    /**
     * banners must be non-null, since its size and entries are read right away; bannerTitles is
     * cleared and refilled in the same order as banners.
     */
    public void setBannerList(List<BroadcastMessageInfo> banners){
        this.banners = banners;
        if (bannerTitles == null) {
            bannerTitles = new ArrayList<String>(banners.size());
        } else {
            bannerTitles.clear();
        }
        for (BroadcastMessageInfo banner : banners) {
            bannerTitles.add(banner.getContent());
        }
        rebuildItems(BANNER_TYPE_TYPE);
    }

    /**
     * Rebuilds every row from the current banner, featured and profile lists. Example with
     * banners, 5 featured and 4 profiles: a banner row, two FEATURED_HOT2 rows (featured 0-1 and
     * 2-3), a FEATURED_PAIR row (featured 4 with profile 0), one PROFILE_PAIR row (profiles 1-2)
     * and a PROFILE_FIRST row (profile 3), six rows in all.
     */
    public void rebuildItems(int type) {
        int offset = 0;
        // The old pager may sit in a row that is about to be rebound or dropped, so auto-scroll
        // loses it until the next banner bind.
        if (autoScrollHandler != null) {
            autoScrollHandler.setViewPager(null);
        }
        items.clear();
        if (getBannerCount() > 0){
            ListItem banerItem = new BannerRowItem();
            banerItem.type = BANNER_TYPE_TYPE;
            items.add(banerItem);
        }
        int featuredCount = getFeaturedCount();
        int profileCount = getProfileCount();

        // 用featured填pair
        for (int i = 0; i < featuredCount / 2; ++i) {
            FeaturedRowItem newItem = new FeaturedRowItem();
            newItem.type = FEATURED_HOT2;
            newItem.featured = new ArrayList<FeaturedItemInfo>(2);
            newItem.featured.add(featured.get(i * 2));
            newItem.featured.add(featured.get(i * 2 + 1));
            items.add(newItem);
        }

        // 补上pair
        if (featuredCount % 2 != 0) {
            // When the featured count is odd, the last featured item shares a row with profiles[0]
            // if any profile exists, and offset 1 marks that profile as used; otherwise the item
            // gets a row of its own.
            if (profileCount > 0) {
                // 用1个profile填pair
                MixedRowItem newItem = new MixedRowItem();
                newItem.type = FEATURED_PAIR;
                newItem.featured = new ArrayList<FeaturedItemInfo>(1);
                newItem.featured.add(featured.get(featuredCount - 1));
                newItem.profiles = new ArrayList<UserProfile>(1);
                newItem.profiles.add(profiles.get(0));
                items.add(newItem);
                offset = 1;
            } else {
                // 长度为2的单featured
                FeaturedRowItem newItem = new FeaturedRowItem();
                newItem.type = FEATURED_HOT1;
                newItem.featured = new ArrayList<FeaturedItemInfo>(2);
                newItem.featured.add(featured.get(featuredCount - 1));
                items.add(newItem);
            }
        }

        // 用剩下的profile填pair
        for (int i = 0; i < (profileCount - offset) / 2; ++i) {
            ProfileRowItem newItem = new ProfileRowItem();
            newItem.type = PROFILE_PAIR;
            newItem.profiles = new ArrayList<UserProfile>(2);
            // Pairs start after the profile taken by the mixed row: with offset 1 they are
            // profiles 1-2, 3-4 and so on.
            newItem.profiles.add(profiles.get(i * 2 + offset));
            newItem.profiles.add(profiles.get(i * 2 + 1 + offset));
            items.add(newItem);
        }
        // True exactly when profileCount - offset is odd, leaving the last profile unpaired; it
        // goes alone into a PROFILE_FIRST row. Example: 3 profiles with offset 0, or 4 with offset
        // 1, both leave one.
        if (offset == 0 && profileCount % 2 != 0 || offset == 1 && profileCount % 2 == 0) {
            ProfileRowItem newItem = new ProfileRowItem();
            newItem.type = PROFILE_FIRST;
            newItem.profiles = new ArrayList<UserProfile>(2);
            newItem.profiles.add(profiles.get(profileCount - 1));
            items.add(newItem);

        }

    }

    public void setOnReportClickListener(OnReportClickListener listener) {
        reportClickListener = listener;
    }

    /**
     * Always true in this class; a subclass can override it to switch descriptions to the colored,
     * non-clickable HTML form.
     */
    public boolean isHashTagClickable() {
        return true;
    }

    /**
     * Receives the uid and display name of the featured user or profile whose report button was
     * tapped.
     */
    public static interface OnReportClickListener {
        public void onReportClick(String anchorId, String anchorName);
    }
}
