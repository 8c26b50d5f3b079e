package com.obvolio.radar.tv.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.StartScreens;
import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.PullAgoraStreamActivity;
import com.obvolio.radar.tv.ui.activity.RankActivity;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.ui.view.FrameWork.Toolbar;
import com.obvolio.stub.server.Reply;
import com.obvolio.stub.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** Rankings from MainActivity's rank icon, by the gifts really sent: daily, weekly, overall; streamers or contributors; a row opens the profile or the live room. */
@RunWith(RobolectricTestRunner.class)
public class RankTest extends SignedIn {
    private Store.User sunny;
    private RankActivity rank;

    @Before
    public void giftsSent() throws Exception {
        sunny = user("Sunny");
        long now = System.currentTimeMillis() / 1000;
        gift(user("Ann"), 50, now - 60);
        gift(user("Bob"), 100, now - 3 * 86400);
        gift(user("Cy"), 10, now - 30 * 86400);
    }

    private void openRank() throws Exception {
        MainActivity main = main();
        ((Toolbar) main.findViewById(R.id.toolbar)).actionIcon.performClick();
        rank = next(main);
    }

    private void gift(Store.User from, int coins, long time) {
        server.store().table(Store.GIFT_SENDS).add("id", Reply.map("uid", from.uid, "to", sunny.uid,
                "coins", coins, "time", time));
    }

    private RecyclerView list(String period) throws Exception {
        for (Fragment fragment : rank.getSupportFragmentManager().getFragments()) {
            if (period.equals(fragment.getArguments().getString("type"))) {
                RecyclerView list = fragment.getView().findViewById(R.id.rank_recyclerview);
                waitFor(() -> list.getAdapter().getItemCount() > 0);
                return list;
            }
        }
        throw new AssertionError("no " + period + " tab");
    }

    @Test
    public void theDailyStreamerOpensTheirProfile() throws Exception {
        openRank();
        TextView tab = (TextView) ((ViewGroup) rank.findViewById(R.id.rank_indicator)).getChildAt(0);
        assertEquals("fonts/DejaVuSans.ttf", shadowOf(tab.getTypeface()).getFontDescription().getFamilyName());
        RecyclerView daily = list("daily");
        assertEquals(1, daily.getAdapter().getItemCount());
        assertTrue(textOf(row(daily, 0)).contains("Sunny"));
        row(daily, 0).performClick();
        Intent profile = shadowOf(rank).getNextStartedActivity();
        assertEquals(ViewProfileActivity.class.getName(), profile.getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void contributorsCountTheirPeriodOnly() throws Exception {
        openRank();
        list("daily");
        StartScreens.tap(rank.findViewById(R.id.navigation).findViewById(R.id.navigation_right_iv));
        StartScreens.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.rank_pop_contribution_root));
        RecyclerView daily = list("daily");
        waitFor(() -> textOf(row(daily, 0)).contains("Ann"));
        assertEquals(1, daily.getAdapter().getItemCount());
        StartScreens.tap(((ViewGroup) rank.findViewById(R.id.rank_indicator)).getChildAt(1));
        assertEquals(1, ((ViewPager) rank.findViewById(R.id.rank_viewpager)).getCurrentItem());
        RecyclerView weekly = list("weekly");
        waitFor(() -> weekly.getAdapter().getItemCount() == 2);
        assertTrue(textOf(row(weekly, 0)).contains("Bob"));
        assertTrue(textOf(row(weekly, 1)).contains("Ann"));
        ((ViewPager) rank.findViewById(R.id.rank_viewpager)).setCurrentItem(2);
        RecyclerView overall = list("overall");
        waitFor(() -> overall.getAdapter().getItemCount() == 3);
        assertTrue(textOf(row(overall, 2)).contains("Cy"));
    }

    @Test
    public void aLiveStreamerOpensTheirRoom() throws Exception {
        goLive(sunny, "hello");
        openRank();
        row(list("daily"), 0).performClick();
        Intent watch = shadowOf(rank).getNextStartedActivity();
        assertEquals(PullAgoraStreamActivity.class.getName(), watch.getComponent().getClassName());
        FeaturedItemInfo room = (FeaturedItemInfo) watch.getSerializableExtra("featured_item");
        assertEquals(sunny.uid, room.getUid());
        assertEquals(server.store().table(Store.ROOMS).list().get(0).get("id"), room.getId());
    }
}
