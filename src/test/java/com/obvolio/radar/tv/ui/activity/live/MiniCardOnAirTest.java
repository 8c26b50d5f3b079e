package com.obvolio.radar.tv.ui.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.StartScreens;
import com.obvolio.radar.tv.service.RadarService;
import com.obvolio.radar.tv.service.relation.manager.RelationManagerFactory;
import com.obvolio.radar.tv.ui.activity.PushAgoraStreamActivity;
import com.obvolio.radar.tv.ui.fragment.miniprofile.MiniCardDialogFragment;
import com.obvolio.radar.tv.ui.fragment.viewergift.ViewerAndGiftFragment;
import com.obvolio.radar.tv.ui.view.MessageEditView;
import com.obvolio.radar.tv.util.SubscriptionHub;
import com.obvolio.stub.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

/** The mini profile card the anchor opens on a viewer from the room's viewer list: mention, mute in room, block. */
@RunWith(RobolectricTestRunner.class)
public class MiniCardOnAirTest extends LiveSignedIn {
    private PushAgoraStreamActivity screen;
    private Store.User bob;

    /** I am live, Bob watches; his card, opened from my viewer list. */
    private MiniCardDialogFragment bobsCard() throws Exception {
        // The relation manager keeps the first Application it is given, and the event hub the screens of
        // the test before (whose requests carry that test's token); each test has its own.
        ReflectionHelpers.setStaticField(RelationManagerFactory.class, "instance", null);
        ReflectionHelpers.setStaticField(SubscriptionHub.class, "instance", null);
        screen = live("hello");
        // the IM room id, asked of RadarService as the screen asks it
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if ("com.obvolio.radar.tv.action_get_imroomid".equals(started.getAction())) {
                Robolectric.buildService(RadarService.class, started).create().startCommand(0, 1);
            }
        }
        waitFor(() -> ReflectionHelpers.getField(screen, "imRoomId") != null);
        bob = user("Bob");
        post(bob, "method=watch&rid=" + rooms().get(0).get("id"));
        StartScreens.tap(screen.findViewById(R.id.viewer_and_gift_root));
        ViewerAndGiftFragment panel = ReflectionHelpers.getField(screen, "viewerGiftFragment");
        waitFor(() -> viewers(panel).getAdapter().getItemCount() > 0);
        tap(viewers(panel).findViewHolderForAdapterPosition(0).itemView);
        waitFor(() -> card() != null && card().getView() != null);
        return card();
    }

    private static RecyclerView viewers(ViewerAndGiftFragment panel) {
        RecyclerView list = panel.getView().findViewById(R.id.viewer_list_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private MiniCardDialogFragment card() {
        return (MiniCardDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("MiniCardDialogFragment");
    }

    /** The block-or-mute menu of the card's report button, and its item at this place. */
    private static void choose(MiniCardDialogFragment card, int item) {
        tap(card.getView().findViewById(R.id.mini_info_report));
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(null, item, item);
        idle();
    }

    /** The rows of the stand-in's blocked and muted users. */
    private List<Map<String, Object>> special(String kind) {
        return server.store().table("specialUsers").find(row -> kind.equals(row.get("kind")));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void mentioningAViewerPutsHisNameInMyInput() throws Exception {
        MiniCardDialogFragment card = bobsCard();
        View mention = card.getView().findViewById(R.id.mini_at_user);
        card.getView().requestLayout(); // as its dialog lays it out
        StartScreens.tap(mention);
        assertTrue(mention.getHeight() + " px", mention.getHeight() >= 48 * screen.getResources().getDisplayMetrics().density); // a finger high
        MessageEditView input = screen.findViewById(R.id.push_stream_messageeditview);
        assertEquals(View.VISIBLE, input.getVisibility());
        assertEquals("@Bob ", input.getEditText().getText().toString());
        assertNull(card());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aViewerIsMutedThenBlockedInMyRoom() throws Exception {
        MiniCardDialogFragment card = bobsCard();
        choose(card, 1);
        waitFor(() -> !special("mute").isEmpty());
        String imRoom = String.valueOf(rooms().get(0).get("imRoomid"));
        assertEquals(bob.uid, special("mute").get(0).get("target"));
        assertEquals(imRoom, special("mute").get(0).get("room_id"));
        choose(card, 0);
        waitFor(() -> !special("black").isEmpty());
        assertEquals(bob.uid, special("black").get(0).get("target"));
        assertEquals(imRoom, special("black").get(0).get("room_id"));
    }
}
