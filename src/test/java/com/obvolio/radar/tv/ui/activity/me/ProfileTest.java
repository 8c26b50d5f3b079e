package com.obvolio.radar.tv.ui.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.StartScreens;
import com.obvolio.stub.server.Reply;
import com.obvolio.stub.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user's profile from the me menu: followers with follow per row, the level screen, editing. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private MeTab tab;
    private Store.User me;
    private Store.User fan;

    @Before
    public void setUp() throws Exception {
        tab = new MeTab().start("eli@example.com");
        StartScreens.post(tab.base, "method=platformRegister&email=fay@example.com&password=secret2024");
        me = tab.user("eli@example.com");
        fan = tab.user("fay@example.com");
    }

    @After
    public void tearDown() {
        tab.stop();
    }

    @Test
    public void followerRowFollowsBack() throws Exception {
        tab.post(fan.token, "method=follow&follow_uid=" + me.uid);
        FollowersActivity followers = tab.open(R.id.me_follower, FollowersActivity.class);
        RecyclerView list = followers.findViewById(R.id.follows);
        MeTab.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("fay", ((TextView) list.getChildAt(0).findViewById(R.id.nick_name)).getText().toString());
        list.getChildAt(0).findViewById(R.id.follow).performClick();
        MeTab.waitFor(() -> tab.server.store().isFollowing(me.uid, fan.uid));
        assertTrue(tab.server.store().isFollowing(me.uid, fan.uid));
    }

    @Test
    public void levelScreenShowsTheViewerAndStreamerLevels() throws Exception {
        tab.server.store().table(Store.GIFT_SENDS).put("1", Reply.map("uid", me.uid, "to", fan.uid, "coins", 250));
        tab.server.store().table(Store.GIFT_SENDS).put("2", Reply.map("uid", fan.uid, "to", me.uid, "coins", 2250));
        ExpActivity level = tab.open(R.id.me_level, ExpActivity.class);
        TextView viewerLevel = level.findViewById(R.id.exp_current_level);
        MeTab.waitFor(() -> "3".equals(viewerLevel.getText().toString()));
        assertEquals("3", viewerLevel.getText().toString());
        assertEquals("Silver 3", ((TextView) level.findViewById(R.id.anchor_level_value)).getText().toString());
    }

    @Test
    public void editedWorkIsSavedAndShownOnTheEditScreen() throws Exception {
        com.obvolio.radar.tv.ui.activity.ViewProfileActivity profile =
                tab.open(R.id.me_home_edit_profile, com.obvolio.radar.tv.ui.activity.ViewProfileActivity.class);
        com.obvolio.radar.tv.ui.activity.profile.EditProfileActivity edit =
                tab.next(profile, com.obvolio.radar.tv.ui.activity.profile.EditProfileActivity.class);
        com.obvolio.radar.tv.ui.activity.profile.ProfileInputTextActivity work = tab.open(edit, R.id.edit_profile_work_root,
                com.obvolio.radar.tv.ui.activity.profile.ProfileInputTextActivity.class);
        ((android.widget.EditText) work.findViewById(R.id.et_text)).setText("Pilot");
        work.findViewById(R.id.navigation_right_tv).performClick();
        MeTab.waitFor(work::isFinishing);
        assertEquals("Pilot", ((java.util.Map<?, ?>) me.profile.get("otherDetail")).get("work"));
        MeTab.giveResult(edit, work);
        assertEquals("Pilot", ((TextView) edit.findViewById(R.id.profile_work)).getText().toString());
    }
}
