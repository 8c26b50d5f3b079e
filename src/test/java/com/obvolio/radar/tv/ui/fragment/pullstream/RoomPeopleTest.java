package com.obvolio.radar.tv.ui.fragment.pullstream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.StartScreens;
import com.obvolio.radar.tv.ui.activity.image.ImageDetailActivity;
import com.obvolio.radar.tv.ui.activity.me.RecordsActivity;
import com.obvolio.radar.tv.ui.fragment.viewergift.ViewerAndGiftFragment;
import com.obvolio.stub.server.Reply;
import com.obvolio.stub.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/** The people of a live room as its viewer meets them: the viewer list, the anchor's contributors. */
@RunWith(RobolectricTestRunner.class)
public class RoomPeopleTest extends ViewerInRoom {

    /**
     * On a phone, where a viewer's row spans the screen and a tap on it opens the viewer's card; a viewer's row with
     * his picture fits in the list, his follow button in view.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theViewerListNamesWhoWatches() throws Exception {
        Store.User bob = user("Bob");
        bob.profile.put("userimg", StartScreens.picture(server, 640, 640));
        server.store().issueToken(bob);
        StartScreens.post(base, "method=watch&token=" + bob.token + "&rid=" + room.get("id"));
        StartScreens.tap(screen.findViewById(R.id.viewer_and_gift_root));
        ViewerAndGiftFragment panel = (ViewerAndGiftFragment) ReflectionHelpers.getField(screen, "viewerAndGiftFragment");
        waitFor(() -> texts(panel.getView()).contains("Bob"));
        assertTrue(panel.isShowing());
        assertTrue(texts(panel.getView()).toString(), texts(panel.getView()).contains("Mia"));
        RecyclerView viewers = panel.getView().findViewById(R.id.viewer_list_recycler_view);
        viewers.requestLayout(); // as the screen lays it out (texts lays it out 1080 wide)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ImageView picture = viewers.getChildAt(1).findViewById(R.id.item_viewer_circle_image_view);
        waitFor(() -> picture.getDrawable() instanceof GlideBitmapDrawable);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View bobsRow = viewers.getChildAt(1);
        assertTrue(bobsRow.getHeight() + " px", bobsRow.getBottom() <= viewers.getHeight());
        View follow = bobsRow.findViewById(R.id.item_viewer_follow_iv);
        assertTrue(follow.getHeight() + " px", Math.min(follow.getWidth(), follow.getHeight())
                >= 48 * screen.getResources().getDisplayMetrics().density); // a finger's size
        StartScreens.tap(follow);
        waitFor(() -> server.store().isFollowing(me.uid, bob.uid));
        assertTrue(server.store().isFollowing(me.uid, bob.uid));
        View mia = viewers.getChildAt(0);
        assertEquals(screen.getWindow().getDecorView().getWidth(), mia.getWidth());
        StartScreens.tap(mia);
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("MiniCardDialogFragment") != null);
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("MiniCardDialogFragment"));
        // the room's online report counts me in the room (its answer comes apart from the viewer list's)
        waitFor(() -> "1".contentEquals(((TextView) screen.findViewById(R.id.online_count)).getText()));
        assertEquals("1", ((TextView) screen.findViewById(R.id.online_count)).getText().toString());
    }

    /** On a phone, a viewer followed from the viewer list still shows as followed when his row is drawn again, as after a scroll. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aViewerFollowedFromTheListStaysFollowedWhenHisRowIsDrawnAgain() throws Exception {
        Store.User bob = user("Bob");
        server.store().issueToken(bob);
        StartScreens.post(base, "method=watch&token=" + bob.token + "&rid=" + room.get("id"));
        StartScreens.tap(screen.findViewById(R.id.viewer_and_gift_root));
        ViewerAndGiftFragment panel = (ViewerAndGiftFragment) ReflectionHelpers.getField(screen, "viewerAndGiftFragment");
        waitFor(() -> texts(panel.getView()).contains("Bob"));
        RecyclerView viewers = panel.getView().findViewById(R.id.viewer_list_recycler_view);
        viewers.requestLayout(); // as the screen lays it out (texts lays it out 1080 wide)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ImageView tapped = rowWith(viewers, "Bob", R.id.item_viewer_follow_iv).findViewById(R.id.item_viewer_follow_iv);
        StartScreens.tap(tapped);
        // the app's answer, not only the server's, has come before the rows are drawn again
        waitFor(() -> "icon_mini_follow".equals(tapped.getResources().getResourceEntryName(shadowOf(tapped.getDrawable()).getCreatedFromResId())));
        assertTrue(server.store().isFollowing(me.uid, bob.uid));
        viewers.getAdapter().notifyDataSetChanged(); // the rows are drawn again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ImageView follow = rowWith(viewers, "Bob", R.id.item_viewer_follow_iv).findViewById(R.id.item_viewer_follow_iv);
        assertEquals("icon_mini_follow", follow.getResources().getResourceEntryName(shadowOf(follow.getDrawable()).getCreatedFromResId()));
    }

    /** The anchor's level badge opens the anchor's contribution ranking, top giver first. */
    @Test
    public void theAnchorsContributorsAreRankedByCoinsGiven() throws Exception {
        Store.User bob = user("Bob");
        bob.profile.put("userimg", StartScreens.picture(server, 640, 640));
        server.store().table(Store.GIFT_SENDS).put("1", Reply.map("uid", bob.uid, "to", anchor.uid, "rid", room.get("id"), "coins", 120));
        server.store().table(Store.GIFT_SENDS).put("2", Reply.map("uid", me.uid, "to", anchor.uid, "rid", room.get("id"), "coins", 300));
        tap(screen.findViewById(R.id.anchor_level_percent_view));
        RecordsActivity records = next(screen);
        RecyclerView givers = records.findViewById(R.id.contribution_list);
        // the two givers and the list's load-more footer
        waitFor(() -> givers.getAdapter() != null && givers.getAdapter().getItemCount() > 2);
        assertEquals(3, givers.getAdapter().getItemCount());
        assertEquals("Ann", ((TextView) records.findViewById(R.id.contributor_user_name)).getText().toString());
        givers.measure(0, 0);
        givers.layout(0, 0, 1080, 1920);
        List<String> rows = texts(givers);
        assertTrue(rows.toString(), rows.contains("Bob") && rows.indexOf("Mia") < rows.indexOf("Bob") && rows.indexOf("Mia") >= 0);
        // Bob's real avatar in his row, at an avatar's size.
        View bobsRow = textView(givers, "Bob");
        while (bobsRow.findViewById(R.id.circle_iv_head_portrait) == null) {
            bobsRow = (View) bobsRow.getParent();
        }
        ImageView bobs = bobsRow.findViewById(R.id.circle_iv_head_portrait);
        waitFor(() -> bobs.getDrawable() instanceof GlideBitmapDrawable);
        texts(givers);
        float dp = records.getResources().getDisplayMetrics().density;
        assertTrue(bobs.getHeight() + " px", bobs.getHeight() >= 40 * dp && bobs.getHeight() <= 64 * dp);
    }

    /** On a phone, a finger on a giver's avatar in the anchor's contribution ranking opens that giver's picture. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aGiversAvatarInTheRankingOpensHisPicture() throws Exception {
        Store.User bob = user("Bob");
        String picture = StartScreens.picture(server, 640, 640);
        bob.profile.put("userimg", picture);
        server.store().table(Store.GIFT_SENDS).put("1", Reply.map("uid", bob.uid, "to", anchor.uid, "rid", room.get("id"), "coins", 120));
        server.store().table(Store.GIFT_SENDS).put("2", Reply.map("uid", me.uid, "to", anchor.uid, "rid", room.get("id"), "coins", 300));
        tap(screen.findViewById(R.id.anchor_level_percent_view));
        RecordsActivity records = next(screen);
        RecyclerView givers = records.findViewById(R.id.contribution_list);
        waitFor(() -> givers.getAdapter() != null && givers.getAdapter().getItemCount() > 2);
        StartScreens.tap(rowWith(givers, "Bob", R.id.circle_iv_head_portrait).findViewById(R.id.circle_iv_head_portrait));
        Intent opened = shadowOf(records).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(picture, opened.getStringExtra("INTENT_IMAGE_URL_TAG"));
    }
}
