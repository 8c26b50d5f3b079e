package com.obvolio.radar.tv.ui.fragment.pullstream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.StartScreens;
import com.obvolio.radar.tv.ui.activity.im.LiveChatActivity;
import com.obvolio.radar.tv.ui.fragment.miniprofile.MiniCardDialogFragment;
import com.obvolio.radar.tv.ui.fragment.viewergift.ViewerAndGiftFragment;
import com.obvolio.radar.tv.ui.view.MiniCardFollowAndFavoritesView;
import com.obvolio.stub.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

/** The mini profile card a viewer opens on a user of the room: follow, message, report, block. */
@RunWith(RobolectricTestRunner.class)
public class MiniCardTest extends ViewerInRoom {

    /** The card of the anchor, opened by tapping the anchor's avatar. */
    private MiniCardDialogFragment anchorCard() throws Exception {
        tap(screen.findViewById(R.id.anchoravatarandonlineusers));
        waitFor(() -> card() != null && card().getView() != null && texts(card().getView()).contains("@Ann"));
        return card();
    }

    /** The card of a viewer, opened from the room's viewer list. */
    private MiniCardDialogFragment viewerCard(String name) throws Exception {
        tap(screen.findViewById(R.id.viewer_and_gift_root));
        ViewerAndGiftFragment panel = ReflectionHelpers.getField(screen, "viewerAndGiftFragment");
        waitFor(() -> texts(panel.getView()).contains(name));
        tap(panel.getView(), name);
        waitFor(() -> card() != null && card().getView() != null && texts(card().getView()).contains("@" + name));
        return card();
    }

    private MiniCardDialogFragment card() {
        return (MiniCardDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("MiniCardDialogFragment");
    }

    /** Taps the item with this text on the menu shown last. */
    private static void choose(String item) {
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
    }

    private List<Map<String, Object>> reports() {
        return server.store().table(Store.REPORTS).list();
    }

    /** On a phone: the follow button is a finger high. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theViewerFollowsTheAnchorFromTheCard() throws Exception {
        MiniCardDialogFragment card = anchorCard();
        View follow = card.getView().findViewById(R.id.mini_follow);
        card.getView().requestLayout(); // as its dialog lays it out (texts lays it out 1080 wide)
        StartScreens.tap(follow);
        assertTrue(follow.getHeight() + " px", follow.getHeight() >= 48 * screen.getResources().getDisplayMetrics().density);
        MiniCardFollowAndFavoritesView followers = card.getView().findViewById(R.id.mini_card_info_follows);
        waitFor(() -> "1".equals(followers.getUpText()));
        assertTrue(server.store().isFollowing(me.uid, anchor.uid));
        assertEquals("1", followers.getUpText());
    }

    /** On a phone: the message button is a finger high. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theMessageButtonOpensTheChatWithTheAnchorAndClosesTheCard() throws Exception {
        MiniCardDialogFragment card = anchorCard();
        View message = card.getView().findViewById(R.id.mini_message);
        card.getView().requestLayout(); // as its dialog lays it out (texts lays it out 1080 wide)
        StartScreens.tap(message);
        assertTrue(message.getHeight() + " px", message.getHeight() >= 48 * screen.getResources().getDisplayMetrics().density);
        LiveChatActivity chat = next(screen);
        assertTrue(texts(chat.getWindow().getDecorView()).contains("Ann"));
        assertNull(card());
    }

    @Test
    public void theAnchorIsReportedForOneOfTheCardsThreeReasonsThenBlocked() throws Exception {
        MiniCardDialogFragment card = anchorCard();
        tap(card.getView().findViewById(R.id.mini_info_report));
        choose("Report");
        choose("Violence");
        waitFor(() -> !reports().isEmpty());
        assertEquals(anchor.uid, reports().get(0).get("ruid"));
        assertEquals("Violence", reports().get(0).get("reason"));
        tap(card.getView().findViewById(R.id.mini_info_report));
        choose("Block");
        confirm("Block");
        waitFor(() -> !server.store().table("specialUsers").list().isEmpty());
        Map<String, Object> blocked = server.store().table("specialUsers").list().get(0);
        assertEquals(anchor.uid, blocked.get("target"));
        assertEquals("black", blocked.get("kind"));
    }

    @Test
    public void aViewerWhoIsNotTheAnchorIsReportedForOneOfTheAppsReasons() throws Exception {
        Store.User bob = user("Bob");
        server.store().issueToken(bob);
        StartScreens.post(base, "method=watch&token=" + bob.token + "&rid=" + room.get("id"));
        tap(viewerCard("Bob").getView().findViewById(R.id.mini_info_report));
        choose("Report");
        choose("Spam");
        waitFor(() -> !reports().isEmpty());
        assertEquals(bob.uid, reports().get(0).get("ruid"));
        assertEquals("Spam", reports().get(0).get("reason"));
        assertEquals("4", reports().get(0).get("type"));
    }

    @Test
    public void myOwnCardHasNoReportNorMessageAndFollowButtons() throws Exception {
        View card = viewerCard("Mia").getView();
        assertEquals(View.GONE, card.findViewById(R.id.mini_info_report).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.chat_and_follow_layout).getVisibility());
    }
}
