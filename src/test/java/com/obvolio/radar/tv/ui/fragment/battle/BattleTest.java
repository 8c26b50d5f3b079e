package com.obvolio.radar.tv.ui.fragment.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.StartScreens;
import com.obvolio.radar.tv.battle.BattleViewModel;
import com.obvolio.radar.tv.service.RadarService;
import com.obvolio.radar.tv.service.manager2.PushStreamManagerFactory;
import com.obvolio.radar.tv.ui.activity.PushAgoraStreamActivity;
import com.obvolio.radar.tv.ui.activity.live.LiveSignedIn;
import com.obvolio.radar.tv.ui.activity.me.MeTab;
import com.obvolio.stub.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** PK battles from the anchor's push screen, against Ben, another streamer on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BattleTest extends LiveSignedIn {
    private Store.User ben;
    private PushAgoraStreamActivity screen;

    /** Ben live and followed, me live with the room's chat entered (RadarService's IM room id call run). */
    private void bothLive() throws Exception {
        ben = user("Ben");
        post(ben, "method=goLive&topic=ben");
        server.store().follow(me.uid, ben.uid);
        // the push stream manager is one for the process; each test's app gets its own
        ReflectionHelpers.setStaticField(PushStreamManagerFactory.class, "instance", null);
        screen = live("Battle night");
        Application app = RuntimeEnvironment.getApplication();
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            Robolectric.buildService(RadarService.class, started).create().startCommand(0, 1);
        }
        waitFor(() -> screen.findViewById(R.id.rg_battle_select_type) != null);
    }

    private List<String> texts() {
        List<TextView> views = new ArrayList<>();
        StartScreens.collect(screen.getWindow().getDecorView(), TextView.class, views);
        List<String> shown = new ArrayList<>();
        for (TextView view : views) {
            if (view.isShown() && view.length() > 0) {
                shown.add(view.getText().toString());
            }
        }
        return shown;
    }

    private void tapText(String text) {
        List<TextView> views = new ArrayList<>();
        StartScreens.collect(screen.getWindow().getDecorView(), TextView.class, views);
        for (TextView view : views) {
            if (view.isShown() && text.contentEquals(view.getText())) {
                tap(view);
                return;
            }
        }
        throw new AssertionError("no " + text + " in " + texts());
    }

    /** The battle screen's avatars, names and time: each shown inside the window, none over another. */
    private void apart() {
        List<android.graphics.Rect> seen = new ArrayList<>();
        for (int id : new int[] {R.id.battle_user_image, R.id.tv_battle_user, R.id.tv_shut_time, R.id.batter_user_image2, R.id.tv_battle_user2}) {
            View view = screen.findViewById(id);
            android.graphics.Rect box = StartScreens.drawn(view);
            View window = view.getRootView();
            String name = view.getResources().getResourceEntryName(id) + " at " + box;
            assertTrue(name, view.isShown() && !box.isEmpty() && box.right <= window.getWidth() && box.bottom <= window.getHeight());
            for (android.graphics.Rect other : seen) {
                assertFalse(name + " over " + other, android.graphics.Rect.intersects(box, other));
            }
            seen.add(box);
        }
    }

    private BattleViewModel battle() {
        return new ViewModelProvider(screen).get(BattleViewModel.class);
    }

    private Map<String, Object> pk() {
        return server.store().table("pks").list().get(server.store().table("pks").size() - 1);
    }

    /** Ben's row on the battle panel's Friends page. */
    private View bensRow() throws Exception {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the page slides in
        ((androidx.viewpager.widget.ViewPager) screen.findViewById(R.id.view_pager)).computeScroll(); // a frame draws it there
        RecyclerView friends = screen.findViewById(R.id.recylerView_battle_list);
        waitFor(() -> friends.getAdapter().getItemCount() == 1 && friends.getChildCount() == 1);
        return friends.getChildAt(0);
    }

    /** I ask for a random match from the battle panel. */
    private void askAtRandom() throws Exception {
        tap(screen.findViewById(R.id.battle));
        waitFor(() -> screen.findViewById(R.id.tv_start) != null);
        tap(screen.findViewById(R.id.tv_start));
        waitFor(() -> texts().contains("..."));
    }

    /** Ben at random too: the stand-in pairs us and the battle plays. */
    private void benAtRandom() throws Exception {
        post(ben, "method=createLivePk&type=2");
        waitFor(() -> "event_battle_playing".equals(battle().getBattleEventLiveData().getValue()));
    }

    private void playingAtRandom() throws Exception {
        bothLive();
        askAtRandom();
        benAtRandom();
    }

    private void fanGives(String to) throws Exception {
        Store.User fan = user("Fan");
        fan.profile.put("userimg", StartScreens.picture(server, 640, 640));
        server.store().addCoins(fan.uid, 1000);
        post(fan, "method=sendGift&giftId=" + to + "&roomId=0&num=" + java.net.URLEncoder.encode("[{\"gift_id\":\"1\",\"quantity\":\"1\"}]", "UTF-8"));
    }

    /** On a phone: a tap above the battle panel closes it; the friends' rows span the screen; the invites' views lie apart; my invite is withdrawn by Cancel. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aFriendIsInvitedAndAnInviteFromAFriendIsAccepted() throws Exception {
        bothLive();
        ben.profile.put("userimg", StartScreens.picture(server, 640, 640));
        StartScreens.tap(screen.findViewById(R.id.battle));
        StartScreens.tap(screen.findViewById(R.id.placeholder_view));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // it slides down
        assertEquals(View.GONE, screen.findViewById(R.id.fl_battle).getVisibility());
        StartScreens.tap(screen.findViewById(R.id.battle));
        tapText("Friends");
        View row = bensRow();
        assertEquals(screen.getWindow().getDecorView().getWidth(), row.getWidth());
        StartScreens.tap(row.findViewById(R.id.tv_start));
        waitFor(() -> texts().contains("Cancel"));
        assertTrue(texts().contains("Ben"));
        apart();
        assertEquals(ben.uid, pk().get("uidPk"));
        post(ben, "method=rejectOrCancelPk&isReject=1&pkId=" + pk().get("pkId"));
        waitFor(() -> texts().contains("Friends"));
        assertEquals(screen.getString(R.string.battle_unavail), MeTab.toast());
        // I withdraw my next invite from the connect screen (its Cancel works after 5 s)
        StartScreens.tap(bensRow().findViewById(R.id.tv_start));
        waitFor(() -> texts().contains("Cancel"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        StartScreens.tap(screen.findViewById(R.id.tv_cancel));
        waitFor(() -> texts().contains("Friends"));
        assertEquals(1, pk().get("status"));
        assertTrue(texts().contains("Friends"));
        // Ben's room ends while his row is on my list: my invite is refused with the app's message
        post(ben, "method=endPushStream");
        ShadowToast.reset();
        StartScreens.tap(bensRow().findViewById(R.id.tv_start));
        waitFor(() -> MeTab.toast() != null);
        assertEquals(screen.getString(R.string.battle_unavail), MeTab.toast());
        post(ben, "method=goLive&topic=ben");

        post(ben, "method=createLivePk&type=1&uidPk=" + me.uid);
        waitFor(() -> texts().contains("Accept"));
        assertTrue(texts().contains("Ben is inviting you to battle"));
        // Ben's real avatar, at an avatar's size.
        android.widget.ImageView bens = screen.findViewById(R.id.batter_user_image2);
        waitFor(() -> bens.getDrawable() instanceof com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable);
        assertTrue(bens.getHeight() + " px", bens.getHeight() >= 40 * screen.getResources().getDisplayMetrics().density
                && bens.getHeight() <= 80 * screen.getResources().getDisplayMetrics().density);
        apart();
        StartScreens.tap(screen.findViewById(R.id.iv_remind)); // checked: Accept is refused
        tapText("Accept");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(0, pk().get("status"));
        assertTrue(texts().contains("Accept"));
        StartScreens.tap(screen.findViewById(R.id.iv_remind)); // unchecked: Accept works again
        tapText("Accept");
        waitFor(() -> texts().contains("Battle:"));
        assertEquals(2, pk().get("status"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fragment_battle).getVisibility());
    }

    @Test
    public void aRandomBattlePlaysAndEndsWhenIForfeit() throws Exception {
        playingAtRandom();
        assertTrue(texts().contains("Ben"));
        tap(screen.findViewById(R.id.battle));
        tapText(screen.getString(R.string.battle_end_pk));
        waitFor(() -> "event_battle_end".equals(battle().getBattleEventLiveData().getValue()));
        assertEquals(3, pk().get("status"));
        assertEquals(ben.uid, pk().get("uidWin"));
        assertEquals(View.GONE, screen.findViewById(R.id.fragment_battle).getVisibility());
    }

    @Test
    public void benForfeitingIsMyVictory() throws Exception {
        playingAtRandom();
        post(ben, "method=surrender&pkId=" + pk().get("pkId"));
        waitFor(() -> texts().contains("Ben forfeited and you won the battle!"));
        assertEquals(me.uid, pk().get("uidWin"));
        assertEquals(View.GONE, screen.findViewById(R.id.fragment_battle).getVisibility());
        // the banner ends; the battle button opens the panel again and the next random battle plays
        waitFor(() -> !texts().contains("Ben forfeited and you won the battle!"));
        assertFalse(texts().contains("Ben forfeited and you won the battle!"));
        askAtRandom();
        assertTrue(texts().contains("..."));
        benAtRandom();
        assertEquals("event_battle_playing", battle().getBattleEventLiveData().getValue());
    }

    /** Time up: the side with more coins received wins (the bar's left result, 1), then the dare time runs out. */
    @Test
    public void whenTimeIsUpTheCoinsDecideAndTheDareTimeEndsTheBattle() throws Exception {
        playingAtRandom();
        fanGives(me.uid);
        // The fan's real avatar tops my side's givers, at a finger's size (a tap opens the fan's card).
        android.widget.ImageView fan = screen.findViewById(R.id.battle_user_image3);
        waitFor(() -> fan.getDrawable() != null);
        assertTrue(fan.getHeight() + " px", fan.getHeight() >= 40 * screen.getResources().getDisplayMetrics().density
                && fan.getHeight() <= 56 * screen.getResources().getDisplayMetrics().density);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(302));
        waitFor(() -> "event_battle_dare".equals(battle().getBattleEventLiveData().getValue()));
        assertEquals(me.uid, pk().get("uidWin"));
        assertEquals(1, (int) battle().getWinStateLiveData().getValue());
        assertTrue(texts().contains("Dare:"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(62));
        assertEquals("event_battle_end", battle().getBattleEventLiveData().getValue());
        assertEquals(View.GONE, screen.findViewById(R.id.fragment_battle).getVisibility());
    }

    /** Left in the dare time and played again at once: the old dare time does not end the new battle. */
    @Test
    public void aBattleLeftInTheDareTimeLeavesTheNextOnePlaying() throws Exception {
        playingAtRandom();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(302));
        waitFor(() -> "event_battle_dare".equals(battle().getBattleEventLiveData().getValue()));
        tap(screen.findViewById(R.id.battle));
        tapText(screen.getString(R.string.battle_end_pk));
        waitFor(() -> "event_battle_end".equals(battle().getBattleEventLiveData().getValue()));
        askAtRandom();
        benAtRandom();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(62));
        assertEquals("event_battle_playing", battle().getBattleEventLiveData().getValue());
    }

    /** Started over, the next random match is a new one that plays, its scores shown as gifts come. */
    @Test
    public void aRandomMatchNobodyTakesInTimeIsOverTimeAndTheNextPlays() throws Exception {
        bothLive();
        askAtRandom();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(40));
        assertTrue(texts().toString(), texts().contains(screen.getString(R.string.battle_over_time)));
        tapText(screen.getString(R.string.battle_restart));
        // the over-time match is cancelled on the stand-in first; asked before, the next match is refused
        waitFor(() -> "event_battle_cancel".equals(battle().getBattleEventLiveData().getValue()));
        askAtRandom();
        benAtRandom();
        assertEquals("event_battle_playing", battle().getBattleEventLiveData().getValue());
        assertEquals(2, server.store().table("pks").size());
        fanGives(ben.uid);
        TextView bens = screen.findViewById(R.id.tv_right_total);
        waitFor(() -> "1".contentEquals(bens.getText()));
        assertEquals("1", bens.getText().toString());
        assertEquals("0", ((TextView) screen.findViewById(R.id.tv_left_total)).getText().toString());
    }
}
