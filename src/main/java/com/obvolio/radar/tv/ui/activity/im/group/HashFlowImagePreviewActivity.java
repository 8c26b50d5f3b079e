/*
 * Shows a horizontally paged, full-screen preview of a list of flow posts, one
 * HashGroupImagePreFragment per post, and returns the final post and image index to the caller
 * when it closes. onCreate reads the posts and start positions from the intent, builds one
 * fragment per post and installs them in the pager. Selecting a page within the last four pages
 * pages in more posts from the server. The posts and fragments lists are kept index-aligned, and
 * the adapter shares the fragments list. A reflective scroller slows the page changes made by
 * onNavigateNext and onNavigatePrevious.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.Scroller;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import me.nereo.multi_image_selector.preview.GlideImageLoader;

import com.github.piasy.biv.BigImageViewer;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.im.HashFlowResponse;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.activity.im.group.c.RotateTransformer;
import com.obvolio.radar.tv.ui.fragment.im.HashGroupImagePreFragment;
import com.obvolio.radar.tv.util.SubscriptionHub;
import com.obvolio.radar.tv.widget.HashImageViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import rx.Subscription;

public class HashFlowImagePreviewActivity extends BaseActivity implements HashImageViewPager.PullCloseListener, HashGroupImagePreFragment.ImagePreviewHost {
    HashImageViewPager viewPager;
    /**
     * Holds the posts from the "obj" extra plus any pages loaded later; index i matches fragments
     * index i.
     */
    private ArrayList<FlowPost> posts;
    /**
     * The same list instance backs the adapter, so appending here and calling notifyDataSetChanged
     * adds pages.
     */
    private ArrayList<HashGroupImagePreFragment> fragments;
    /**
     * X coordinate of the most recent touch event seen by dispatchTouchEvent; returned by
     * getDragOffset.
     */
    private float touchX;

    /**
     * Whether the server may have more posts; it is cleared by an empty or null response, and
     * while it is false loadMoreFlow does nothing.
     */
    private boolean hasMore;
    private int imagePosition;
    private ImagePagerAdapter adapter;
    private ViewPagerScroller scroller;

    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("flow_position", viewPager.getCurrentItem());
        intent.putExtra("image_position", fragments.get(viewPager.getCurrentItem()).getPosition());
        setResult(Activity.RESULT_OK, intent);
        super.finish();
        // Called after super.finish so that the image_pre_out exit animation applies to this
        // close.
        overridePendingTransition(-1, R.anim.image_pre_out);
    }

    @Override
    public void close() {
        finish();
    }

    private Subscription subscription;
    private String sessionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the image_pre_in entry animation is used for this open.
        overridePendingTransition(R.anim.image_pre_in, -1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hash_flow_image_preview);
        ButterKnife.bind(this);

        viewPager.setCloseListener(this);
        // Must run after ButterKnife.bind, because the scroller needs the bound pager to swap its
        // internal scroller.
        scroller = new ViewPagerScroller(viewPager);
        posts = (ArrayList<FlowPost>) getIntent().getSerializableExtra("obj");
        fragments = new ArrayList<>(posts.size());
        int flowPosition = getIntent().getIntExtra("flow_position", 0);
        imagePosition = getIntent().getIntExtra("image_position", 0);
        sessionId = getIntent().getStringExtra("session_id");
        hasMore = getIntent().getBooleanExtra("has_more", false);

        // Only the post at flowPosition opens at the requested image; every other post starts at
        // image 0.
        for (int i = 0; i < posts.size(); i++) {
            FlowPost post = posts.get(i);
            if (flowPosition == i)
                fragments.add(HashGroupImagePreFragment.newInstance(post, imagePosition, true));
            else
                fragments.add(HashGroupImagePreFragment.newInstance(post, 0, true));
        }
        adapter = new ImagePagerAdapter(getSupportFragmentManager(), fragments, null);
        viewPager.setAdapter(adapter);
        viewPager.setPageTransformer(false, new RotateTransformer(getResources().getDisplayMetrics().widthPixels));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Before moving on, resets the image position of the page being left; -1 means no
                // page has been selected yet.
                if (currentPage >= 0) {
                    fragments.get(currentPage).resetPosition();
                }
                currentPage = position;
                // Prefetches when within four pages of the end; for example, with 10 pages,
                // selecting index 6 or later calls loadMoreFlow.
                if (position >= adapter.getCount() - 4) {
                    loadMoreFlow();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Jumps without animation to the post the caller had open.
        viewPager.setCurrentItem(flowPosition, false);
    }

    /**
     * Index of the last selected page, or -1 before the first selection.
     */
    private int currentPage = -1;


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops a pending load so its callback cannot touch the pager after the activity is
        // destroyed.
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
        super.onDestroy();
    }

    /**
     * Requests the next batch after the last loaded post, using that post's id and time as the
     * cursor.
     */
    private void loadMoreFlow() {
        if (!hasMore)
            return;
        // A subscription that is still active means a request is already running, so repeated page
        // selections send no second request.
        if (subscription != null && !subscription.isUnsubscribed())
            return;

        FlowPost post = posts.get(posts.size() - 1);
        HashMap<String, String> params = new HashMap<>(2);
        params.put("msgid", post.getId());
        params.put("time", post.getTime());
        subscription = ObvoLioApi.ApiClient.getService().getHashGroupFlow("getHashGroupFlow", sessionId, 2, params).compose(SchedulerTransformer.create()).subscribe(new ErrorHandlingSubscriber<HashFlowResponse>(this) {
            @Override
            public void onNext(HashFlowResponse hashFlowResponse) {
                // A null response or null data ends paging.
                if (hashFlowResponse == null || hashFlowResponse.data == null) {
                    hasMore = false;
                    return;
                }
                if (hashFlowResponse.data.size() > 0) {
                    // Removes posts whose id is already loaded, so overlapping batches do not
                    // create duplicate pages.
                    for (Iterator<FlowPost> iterator = hashFlowResponse.data.iterator(); iterator.hasNext(); ) {
                        FlowPost post = iterator.next();
                        if (containsPost(post))
                            iterator.remove();
                    }
                }
                if (hashFlowResponse.data.size() > 0) {
                    // Fragments are added in the same order as the posts appended below, which
                    // keeps both lists index-aligned.
                    for (int i = 0; i < hashFlowResponse.data.size(); i++) {
                        FlowPost post = hashFlowResponse.data.get(i);
                        fragments.add(HashGroupImagePreFragment.newInstance(post, 0, true));
                    }
                    posts.addAll(hashFlowResponse.data);
                    // Publishes the grown list so other screens showing this flow can update.
                    SubscriptionHub.getInstance().post("event_load_flow_change", posts);
                    adapter.notifyDataSetChanged();
                    hasMore = true;
                } else {
                    // A batch that was empty, or became empty after dropping duplicates, ends
                    // paging.
                    hasMore = false;
                }
            }

            // A failed request leaves hasMore and the lists unchanged.
            @Override
            protected void onFail(Throwable e, String errormsg) {

            }
        });
    }

    /**
     * Linear scan that compares post ids with equals; every loaded post needs a non-null id.
     */
    public boolean containsPost(FlowPost post) {
        for (FlowPost post1 : posts) {
            if (post1.getId().equals(post.getId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPullPastStart() {
        // Closes only when the current post is on its first image, so pulling past the start
        // inside a post does not close the screen.
        if (fragments.get(viewPager.getCurrentItem()).isFirst()) {
            finish();
        }
    }

    @Override
    public void onPullPastEnd() {
        if (fragments.get(viewPager.getCurrentItem()).isLast()) {
            finish();
        }
    }

    @Override
    public void onNavigateNext() {
        // Bounds check: on the last page nothing happens.
        if (viewPager.getCurrentItem() + 1 < adapter.getCount()) {
            scroller.scrollToPage(viewPager.getCurrentItem() + 1, true);
        }
    }

    @Override
    public void onNavigatePrevious() {
        if (viewPager.getCurrentItem() > 0) {
            scroller.scrollToPage(viewPager.getCurrentItem() - 1, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Records the X coordinate of every touch before normal dispatch, so getDragOffset
        // reflects the latest pointer position.
        touchX = ev.getX();
        ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public float getDragOffset() {
        return touchX;
    }

    /**
     * Scroller whose scroll duration is multiplied only while fastScroll is true.
     */
    public class FastScroller extends Scroller {
        public boolean fastScroll;

        public void setFastScroll(boolean fastScroll) {
            this.fastScroll = fastScroll;
        }

        public FastScroller(Context context) {
            super(context);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            //开启时滚动时长放大五倍
            if (fastScroll)
                super.startScroll(startX, startY, dx, dy, duration * 5);
            else {
                super.startScroll(startX, startY, dx, dy, duration);
            }
        }
    }


    /**
     * Installs a FastScroller into the given pager and lets callers change pages with the longer
     * duration.
     */
    public class ViewPagerScroller {
        public ViewPagerScroller(ViewPager viewPager) {
            this.viewPager = viewPager;
            initScroller();
        }

        ViewPager viewPager;
        FastScroller scroller;

        /**
         * 设置滚动时长
         */
        public void scrollToPage(int page, boolean isFast) {
            // Fast mode is on only for the setCurrentItem call, during which the pager starts its
            // scroll; later user swipes keep the normal duration.
            scroller.setFastScroll(true);
            viewPager.setCurrentItem(page, isFast);
            scroller.setFastScroll(false);
        }

        private void initScroller() {
            //新建一个我们自定义的 Scroller
            scroller = new FastScroller(viewPager.getContext());
            //拿到 ViewPager 的 Field
            Field field = null;
            try {
                // Replaces the pager's private field "mScroller" with the FastScroller. If the field is
                // missing or not accessible, the error is only printed and scrolling keeps its
                // normal duration.
                field = ViewPager.class.getDeclaredField("mScroller");
                field.setAccessible(true);
                field.set(viewPager, scroller);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Pager adapter over a list of fragments it shares with the caller; pages are states the
     * adapter can save and rebuild.
     */
    public class ImagePagerAdapter extends FragmentStatePagerAdapter {

        private List<HashGroupImagePreFragment> fragments; // 每个Fragment对应一个Page
        private List<String> titles;


        public ImagePagerAdapter(FragmentManager fm, List<HashGroupImagePreFragment> fragments, List<String> titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }


        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // A null list yields zero pages.
            return (fragments == null) ? 0 : fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // With no titles list, as the activity passes, every page title is null.
            if (titles != null) {
                return titles.get(position);
            }
            return null;
        }
    }

    /**
     * Builds the launch intent with the extras that onCreate reads, and sets BigImageViewer to
     * load through Glide before any preview fragment runs.
     */
    public static Intent createIntent(Context context, ArrayList<FlowPost> posts, int position, int imagePosition, String session_id, boolean hasMore) {
        BigImageViewer.initialize(GlideImageLoader.create(App.getAppContext()));
        return new Intent(context, HashFlowImagePreviewActivity.class).putExtra("obj", posts).putExtra("flow_position", position).putExtra("image_position", imagePosition).putExtra("has_more", hasMore).putExtra("session_id", session_id);
    }

}
