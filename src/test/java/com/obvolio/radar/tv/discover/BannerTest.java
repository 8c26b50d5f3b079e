package com.obvolio.radar.tv.discover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.StartScreens;
import com.obvolio.radar.tv.service.RadarService;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.ui.fragment.home.FeaturedFragment;
import com.obvolio.stub.server.Reply;
import com.obvolio.stub.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Job 8's banner of type 2 (watch a streamer): RadarService asks the streamer's info (getHostInfo by uid) and opens it. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest extends SignedIn {

    @Test
    public void aWatchBannerOfAStreamerOffAirOpensTheProfile() throws Exception {
        Store.User sue = user("Sue");
        server.store().table(Store.BANNERS).add("id", Reply.map("title", "Meet Sue", "type", 2,
                "uid", Integer.parseInt(sue.uid), "image_url", base + "banner.png"));
        MainActivity main = main();
        // No screen creates the featured feed (see the report): it is shown on MainActivity as HomeFragmentsTest does.
        FeaturedFragment featured = new FeaturedFragment();
        main.getFragmentManager().beginTransaction().add(android.R.id.content, featured).commit();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = featured.getView().findViewById(R.id.recyclerView_featured_stream);
        List<ImageView> pages = new ArrayList<>();
        waitFor(() -> {
            List<ViewPager> pagers = new ArrayList<>();
            StartScreens.collect(row(list, 0), ViewPager.class, pagers);
            pages.clear();
            pagers.forEach(pager -> StartScreens.collect(pager, ImageView.class, pages));
            return !pages.isEmpty();
        });
        pages.get(0).performClick();

        Application app = RuntimeEnvironment.getApplication();
        Intent watch;
        do {
            watch = shadowOf(app).getNextStartedService();
        } while (!"com.obvolio.radar.tv.ACTION_BANNER_START_SERVICE".equals(watch.getAction()));
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the permission requests MainActivity made at its start
        }
        Robolectric.buildService(RadarService.class, watch).create().startCommand(0, 1);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertEquals(ViewProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(sue.uid, profile.getStringExtra("ARG_UID"));
        assertEquals(1, profile.getIntExtra("profile_type", 0));
    }
}
