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

/** Job 8's banners by type: 2 watches a streamer (RadarService asks getHostInfo by uid and opens it), 3 follows a deep link. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest extends SignedIn {

    /** Shows the featured feed with this one banner on MainActivity and taps the banner. */
    private void tapBanner(Object... banner) throws Exception {
        server.store().table(Store.BANNERS).add("id", Reply.map(banner));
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
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // the permission requests MainActivity made at its start
        }
        pages.get(0).performClick();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void aWatchBannerOfAStreamerOffAirOpensTheProfile() throws Exception {
        Store.User sue = user("Sue");
        tapBanner("title", "Meet Sue", "type", 2, "uid", Integer.parseInt(sue.uid), "image_url", base + "banner.png");
        Intent watch;
        do {
            watch = shadowOf(app()).getNextStartedService();
        } while (!"com.obvolio.radar.tv.ACTION_BANNER_START_SERVICE".equals(watch.getAction()));
        Robolectric.buildService(RadarService.class, watch).create().startCommand(0, 1);
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent profile = shadowOf(app()).getNextStartedActivity();
        assertEquals(ViewProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(sue.uid, profile.getStringExtra("ARG_UID"));
        assertEquals(1, profile.getIntExtra("profile_type", 0));
    }

    @Test
    public void aDeepLinkBannerOpensTheLinkedProfile() throws Exception {
        Store.User sue = user("Sue");
        tapBanner("title", "Meet Sue", "type", 3, "redirect_url", "Obvolio://profile/" + sue.uid, "image_url", base + "banner.png");
        Intent profile = shadowOf(app()).getNextStartedActivity();
        assertEquals(ViewProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(sue.uid, profile.getStringExtra("ARG_UID"));
        assertEquals(3, profile.getIntExtra("profile_type", 0));
    }
}
