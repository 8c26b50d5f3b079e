package com.obvolio.radar.tv.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.StartScreens;
import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;
import com.obvolio.radar.tv.ui.activity.H5Activity;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.PullAgoraStreamActivity;
import com.obvolio.radar.tv.ui.activity.RankActivity;
import com.obvolio.radar.tv.ui.fragment.home.FeaturedFragment;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.stub.server.Reply;
import com.obvolio.stub.server.Server;
import com.obvolio.stub.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The home pages' fragments against the backend stand-in, signed in with a stored session. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentsTest {
    private final Server server = new Server();
    private String base;
    private Store.User me;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        base = server.start(0);
        StartScreens.pointAppAt(base, server.uploadUrl());
        StartScreens.post(base, "method=platformRegister&email=fay@example.com&password=secret2024&name=Fay");
        me = server.store().userByEmail("fay@example.com");
        PrefsUtil.putString(app, "token", me.token);
        PrefsUtil.putString(app, "uid", me.uid);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Store.User user(String name) {
        Store.User user = server.store().addUser(name.toLowerCase() + "@example.com", "pw");
        user.profile.put("name", name);
        return user;
    }

    private void gift(Store.User from, Store.User to, int coins) {
        server.store().table(Store.GIFT_SENDS).add("id", Reply.map("uid", from.uid, "to", to.uid,
                "coins", coins, "time", System.currentTimeMillis() / 1000));
    }

    /** The list's row at this position, laid out. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }

    static List<String> texts(View view) {
        List<TextView> views = new ArrayList<>();
        StartScreens.collect(view, TextView.class, views);
        List<String> texts = new ArrayList<>();
        for (TextView text : views) {
            texts.add(text.getText().toString());
        }
        return texts;
    }

    /** Featured isn't on MainActivity's pages (see the report): it is shown on MainActivity as the framework fragment it is. */
    private FeaturedFragment featured(MainActivity main) {
        FeaturedFragment featured = new FeaturedFragment();
        main.getFragmentManager().beginTransaction().add(android.R.id.content, featured).commit();
        shadowOf(Looper.getMainLooper()).idle();
        return featured;
    }

    @Test
    public void featuredShowsBannersWatchedRoomsAndProfilesAndOpensThem() throws Exception {
        Store.User sue = user("Sue");
        Store.User tom = user("Tom");
        StartScreens.post(base, "method=goLive&token=" + server.store().issueToken(sue) + "&topic=hello");
        String rid = String.valueOf(server.store().table(Store.ROOMS).list().get(0).get("id"));
        server.store().table(Store.WATCHED).add("id", Reply.map("uid", me.uid, "rid", rid, "time", 1));
        String banner = server.store().table(Store.BANNERS).add("id", Reply.map("title", "Summer", "type", 1,
                "image_url", base + "/banner.png", "redirect_url", "https://example.com/summer"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = featured(main).getView().findViewById(R.id.recyclerView_featured_stream);
        // Sue's room (hot1) beside Tom: a reply of the profiles alone shows Tom in a row of profiles
        StartScreens.waitFor(() -> texts(row(list, 1)).contains("Tom") && row(list, 1).findViewById(R.id.hot1) != null);
        assertEquals(2, list.getAdapter().getItemCount()); // the banners, then Sue's room beside Tom (Sue isn't listed twice)
        assertTrue(texts(row(list, 1)).contains("Sue"));

        List<ViewPager> pagers = new ArrayList<>();
        StartScreens.collect(list, ViewPager.class, pagers);
        List<ImageView> pages = new ArrayList<>();
        StartScreens.collect(pagers.get(0), ImageView.class, pages);
        pages.get(0).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://example.com/summer", page.getStringExtra("h5_key"));
        StartScreens.waitFor(() -> server.store().table(Store.BANNERS).get(banner).containsKey("clicks"));
        assertEquals(1, server.store().table(Store.BANNERS).get(banner).get("clicks"));

        while (shadowOf(main).getNextStartedActivity() != null) {
            // the permission requests MainActivity made at its start
        }
        row(list, 1).findViewById(R.id.feature_container).performClick();
        StartScreens.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent watch = shadowOf(main).getNextStartedActivity();
        assertEquals(PullAgoraStreamActivity.class.getName(), watch.getComponent().getClassName());
        FeaturedItemInfo room = (FeaturedItemInfo) watch.getSerializableExtra("featured_item");
        assertEquals(sue.uid, room.getUid());
        assertEquals(rid, room.getId());
    }

    @Test
    public void rankingListsStreamersByCoinsAndTheFollowIconFollows() throws Exception {
        Store.User gus = user("Gus");
        Store.User hal = user("Hal");
        gift(me, gus, 50);
        gift(me, hal, 500);
        Activity ranks = Robolectric.buildActivity(RankActivity.class).setup().get();
        RecyclerView list = ranks.findViewById(R.id.rank_recyclerview);
        StartScreens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        assertTrue(texts(row(list, 0)).contains("Hal"));
        assertTrue(texts(row(list, 1)).contains("Gus"));
        row(list, 1).findViewById(R.id.rank_follow).performClick();
        StartScreens.waitFor(() -> server.store().isFollowing(me.uid, gus.uid));
        assertTrue(server.store().isFollowing(me.uid, gus.uid));
        row(list, 1).findViewById(R.id.rank_follow).performClick();
        StartScreens.waitFor(() -> !server.store().isFollowing(me.uid, gus.uid));
        assertFalse(server.store().isFollowing(me.uid, gus.uid));
    }
}
