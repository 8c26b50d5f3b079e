package com.obvolio.radar.tv.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.StartScreens;
import com.obvolio.radar.tv.friend.callback.ContactsCallback;
import com.obvolio.radar.tv.presenter.feature.FeaturePresenter;
import com.obvolio.radar.tv.service.RadarService;
import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;
import com.obvolio.radar.tv.service.bean.UserProfile;
import com.obvolio.radar.tv.ui.activity.PullAgoraStreamActivity;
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
import java.util.Map;

/** The featured feed: its banners by type (2 watches a streamer through RadarService and getHostInfo by uid, 3 follows a deep link); the hot profiles page by page. */
@RunWith(RobolectricTestRunner.class)
public class FeaturedTest extends SignedIn {

    /** The featured feed's list. No screen creates the feed (see the report): it is shown on MainActivity as HomeFragmentsTest does. */
    private RecyclerView featured() {
        FeaturedFragment featured = new FeaturedFragment();
        main().getFragmentManager().beginTransaction().add(android.R.id.content, featured).commit();
        shadowOf(Looper.getMainLooper()).idle();
        return featured.getView().findViewById(R.id.recyclerView_featured_stream);
    }

    /** Shows the featured feed with this one banner and taps the banner. */
    private void tapBanner(Object... banner) throws Exception {
        server.store().table(Store.BANNERS).add("id", Reply.map(banner));
        RecyclerView list = featured();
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

    /** Taps the watch banner (type 2) of this streamer; what RadarService, started by the tap, opens. */
    private Intent tapWatchBanner(Store.User streamer) throws Exception {
        tapBanner("title", "Meet " + streamer.name(), "type", 2, "uid", Integer.parseInt(streamer.uid), "image_url", base + "banner.png");
        Intent watch;
        do {
            watch = shadowOf(app()).getNextStartedService();
        } while (!"com.obvolio.radar.tv.ACTION_BANNER_START_SERVICE".equals(watch.getAction()));
        Robolectric.buildService(RadarService.class, watch).create().startCommand(0, 1);
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void aWatchBannerOfALiveStreamerOpensTheWatchScreenOnTheirRoom() throws Exception {
        Store.User sue = user("Sue");
        goLive(sue, "hello");
        Map<String, Object> room = server.store().table(Store.ROOMS).find(row -> sue.uid.equals(String.valueOf(row.get("uid")))).get(0);
        Intent watch = tapWatchBanner(sue);
        assertEquals(PullAgoraStreamActivity.class.getName(), watch.getComponent().getClassName());
        FeaturedItemInfo item = (FeaturedItemInfo) watch.getSerializableExtra("featured_item");
        assertEquals(sue.uid, item.getUid());
        assertEquals(String.valueOf(room.get("id")), item.getId());
        assertEquals(String.valueOf(room.get("imRoomid")), item.getImRoomid());
    }

    @Test
    public void aWatchBannerOfAStreamerOffAirOpensTheProfile() throws Exception {
        Store.User sue = user("Sue");
        Intent profile = tapWatchBanner(sue);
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

    @Test
    public void theHotProfilesBringTheirNextPageAtTheListsEnd() throws Exception {
        for (int i = 1; i <= 25; i++) {
            user("Star" + i);
        }
        // getProfile answers 20 a page, the most followed first: here in the stand-in's order (none has followers)
        List<Store.User> others = server.store().users();
        others.removeIf(user -> user.uid.equals(me.uid));
        RecyclerView list = featured();
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        int firstPage = list.getAdapter().getItemCount();

        list.smoothScrollToPosition(firstPage - 1);
        waitFor(() -> list.getAdapter().getItemCount() > firstPage);
        int rows = list.getAdapter().getItemCount();
        list.scrollToPosition(rows - 1);
        assertTrue(textOf(row(list, rows - 1)).contains(others.get(24).name()));
    }

    @Test
    public void aProfileThatSlipsToTheNextPageIsListedOnce() throws Exception {
        for (int i = 1; i <= 25; i++) {
            user("Star" + i);
        }
        List<Store.User> others = server.store().users();
        others.removeIf(user -> user.uid.equals(me.uid));
        // the feed's pages as FeaturedFragment gets them, without its reload of stale data
        List<UserProfile> shown = new ArrayList<>();
        int[] pages = {0};
        FeaturePresenter hot = feed(shown, pages);
        hot.loadNextPage();
        waitFor(() -> pages[0] == 1);

        // Star25 gains a follower and moves up, so the second page starts with Star20, already shown
        server.store().follow(others.get(0).uid, others.get(24).uid);
        hot.loadNextPage();
        waitFor(() -> pages[0] == 2);
        assertEquals(24, shown.size());
    }

    @Test
    public void aPageThatFailedToLoadIsAskedForAgain() throws Exception {
        Store.User sue = user("Sue");
        List<UserProfile> shown = new ArrayList<>();
        int[] pages = {0};
        FeaturePresenter hot = feed(shown, pages);
        int port = java.net.URI.create(base).getPort();
        server.stop(); // the first page's request fails
        hot.loadNextPage();
        waitFor(() -> pages[0] == 1);

        server.start(port);
        hot.loadNextPage();
        waitFor(() -> pages[0] == 2);
        assertEquals(1, shown.size());
        assertEquals(sue.uid, shown.get(0).getUid());
    }

    /** The feed's pages as FeaturedFragment gets them: shown holds the last page, pages counts the loads that ended. */
    private static FeaturePresenter feed(List<UserProfile> shown, int[] pages) {
        return new FeaturePresenter(new ContactsCallback() {
            @Override
            public void onContactsLoaded(List<UserProfile> profiles) {
                shown.clear();
                shown.addAll(profiles);
            }

            @Override
            public void onComplete() {
                pages[0]++;
            }
        });
    }
}
