/*
 * Shows a flow post's images full-screen and closes when the user pulls the image away. start sets
 * up BigImageViewer with a Glide loader, then launches with the post as a Serializable extra.
 * onCreate reads the extra, puts one HashGroupImagePreFragment into a pager and registers the
 * activity as the pager's pull-close listener. Custom animations run on open and on every finish.
 */
package com.obvolio.radar.tv.ui.activity.discover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import me.nereo.multi_image_selector.preview.GlideImageLoader;

import com.github.piasy.biv.BigImageViewer;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.ui.fragment.im.HashGroupImagePreFragment;
import com.obvolio.radar.tv.widget.HashImageViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DiscoverFlowImagePreviewActivity extends AppCompatActivity implements HashImageViewPager.PullCloseListener {
    /**
     * The single preview page; its pager adapter holds it in a list.
     */
    private HashGroupImagePreFragment fragment;
    public static void start(Context context, FlowPost post) {
        // Runs before the activity starts, so the fragment's image views have a loader when they
        // are created.
        BigImageViewer.initialize(GlideImageLoader.create(App.getAppContext()));

        Intent intent = new Intent(context, DiscoverFlowImagePreviewActivity.class);
        // Sent as a Serializable extra, which onCreate reads back with getSerializableExtra.
        intent.putExtra("discover_flowpost", post);
        context.startActivity(intent);


    }

    @Override
    public void close() {
        finish();
    }



    @Override
    public void finish() {

        super.finish();


        // Called after super.finish() so image_pre_out applies to this close; close() and a back
        // press both end up here.
        overridePendingTransition(-1, R.anim.image_pre_out);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so image_pre_in plays when the screen opens.
        overridePendingTransition(R.anim.image_pre_in, -1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_flow_image_preview);


        viewPager = (HashImageViewPager) findViewById(R.id.view_pager);


        Serializable s= getIntent().getSerializableExtra("discover_flowpost");

        // With a missing or non-FlowPost extra the pager gets no adapter and the screen shows
        // nothing.
        if(s!=null) {
            if(s instanceof  FlowPost) {
                FlowPost flowPost = (FlowPost) s;
                fragments = new ArrayList<HashGroupImagePreFragment>(1);
                fragment  = HashGroupImagePreFragment.newInstance(flowPost,0,false);
                fragments.add(fragment);

                // Titles are null, so getPageTitle returns null for the page.
                pagerAdapter = new PreviewPagerAdapter(getSupportFragmentManager(), fragments, null);
                viewPager.setAdapter(pagerAdapter);
                // A pull-to-close gesture on the pager calls close(), which finishes through the
                // animated finish().
                viewPager.setCloseListener(this);
            }
        }



    }
    private PreviewPagerAdapter pagerAdapter;
    private HashImageViewPager viewPager;
    private ArrayList<HashGroupImagePreFragment> fragments;

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Pulling past the first or last page does nothing here; only close() ends the screen.
     */
    @Override
    public void onPullPastStart() {

    }

    @Override
    public void onPullPastEnd() {

    }


    /**
     * Pages over a fixed fragment list; getItem hands back the stored instances instead of
     * creating new ones.
     */
    public class PreviewPagerAdapter extends FragmentPagerAdapter {

        private List<HashGroupImagePreFragment> fragments;
        private List<String> titles;

        public PreviewPagerAdapter(FragmentManager fm, List<HashGroupImagePreFragment> fragments,
                                   List<String> titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles != null ? titles.get(position) : null;
        }
    }
}
