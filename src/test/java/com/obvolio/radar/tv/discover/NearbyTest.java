package com.obvolio.radar.tv.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.NimCloud;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.StartScreens;
import com.obvolio.radar.tv.bean.PositionReportResponse;
import com.obvolio.radar.tv.flow.FlowCreationActivity;
import com.obvolio.radar.tv.presenter.location.LocationPresenter;
import com.obvolio.radar.tv.presenter.location.view.PositionView;
import com.obvolio.radar.tv.service.bean.LocationInfo;
import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.PullAgoraStreamActivity;
import com.obvolio.radar.tv.ui.activity.PushAgoraStreamActivity;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.ui.activity.im.ChatActivity;
import com.obvolio.radar.tv.ui.activity.im.group.CreateGroupActivity;
import com.obvolio.radar.tv.ui.activity.NearbyActivity;
import com.obvolio.stub.server.Reply;
import com.obvolio.stub.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The device's fix is reported (positionReport) and the nearby feed lists who is near; waves with their limits. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NearbyTest.BerlinGeocoder.class)
public class NearbyTest extends SignedIn {

    /** The device's geocoder: every position is in Berlin, but for the open sea on the equator, which has no address. */
    @Implements(Geocoder.class)
    public static class BerlinGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            if (latitude == 0) {
                return Collections.emptyList();
            }
            Address berlin = new Address(Locale.US);
            berlin.setLocality("Berlin");
            return Collections.singletonList(berlin);
        }
    }

    private Store.User nina;
    private NearbyActivity nearby;

    @Before
    public void placeDevice() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(52.52);
        fix.setLongitude(13.40);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        nina = user("Nina");
        StartScreens.post(base, "method=positionReport&token=" + server.store().issueToken(nina)
                + "&lat=52.53&lon=13.41&province=Berlin");
    }

    private RecyclerView openNearby() throws Exception {
        MainActivity main = main();
        nearby = Robolectric.buildActivity(NearbyActivity.class,
                new Intent(main, NearbyActivity.class)).setup().get();
        RecyclerView list = nearby.findViewById(R.id.nearby_recyclerview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    private String wave(RecyclerView list) throws Exception {
        ShadowToast.reset();
        row(list, 0).findViewById(R.id.nearby_wyd).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return lastToast();
    }

    @Test
    public void myFixIsReportedAndWhoIsNearIsListed() throws Exception {
        RecyclerView list = openNearby();
        Map<String, Object> mine = server.store().table("positions").get(me.uid);
        assertEquals(52.52, (Double) mine.get("lat"), 1e-6);
        assertEquals("Berlin", mine.get("city"));
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(textOf(row(list, 0)).contains("Nina"));
        // Nina's profile tells how far her reported fix is from mine
        TextView where = Robolectric.buildActivity(ViewProfileActivity.class,
                ViewProfileActivity.createUidIntent(nearby, nina.uid)).setup().get().findViewById(R.id.tv_location);
        waitFor(() -> where.getText().toString().contains(" mi - "));
        assertTrue(where.getText().toString(), where.getText().toString().startsWith("(0.81 mi - "));
    }

    @Test
    public void aFixFoundAfterAFailedTryIsTheOneReported() throws Exception {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        MainActivity main = main();
        nearby = Robolectric.buildActivity(NearbyActivity.class, new Intent(main, NearbyActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the device has its position by the next try, five minutes on
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        waitFor(() -> server.store().table("positions").get(me.uid) != null);
        assertEquals(52.52, (Double) server.store().table("positions").get(me.uid).get("lat"), 1e-6);
    }

    @Test
    public void aFixWithNoAddressIsToldAsAFailureOnTheMainThread() throws Exception {
        Thread[] told = {null};
        LocationInfo atSea = new LocationInfo();
        atSea.setLongitude(-30);
        new LocationPresenter(new PositionView() {
            @Override public void onPositionReported(PositionReportResponse response) { }
            @Override public void onPositionFailed(Throwable e, String message) { told[0] = Thread.currentThread(); }
            @Override public void onAuthError() { }
        }).reportLocation(atSea);
        waitFor(() -> told[0] != null);
        assertEquals(Looper.getMainLooper().getThread(), told[0]);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aWaveIsSentOnceAndTheGreyButtonSendsNoMore() throws Exception {
        RecyclerView list = openNearby();
        View wave = row(list, 0).findViewById(R.id.nearby_wyd);
        assertTrue(wave.getHeight() + " px", Math.min(wave.getWidth(), wave.getHeight())
                >= 48 * nearby.getResources().getDisplayMetrics().density); // a finger's size
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.chat_toast_sent), wave(list));
        assertEquals(1, server.store().table("waves").size());
        ShadowToast.reset();
        row(list, 0).findViewById(R.id.nearby_wyd).performClick();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(lastToast());
        assertEquals(1, server.store().table("waves").size());
    }

    @Test
    public void aBlockedWaveAndTheTenthOfTheDayAreRefused() throws Exception {
        String block = server.store().table("specialUsers").add("id", Reply.map(
                "operator", nina.uid, "target", me.uid, "kind", "black"));
        RecyclerView list = openNearby();
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.chat_block_alert), wave(list));
        server.store().table("specialUsers").remove(block);
        for (int i = 0; i < 10; i++) {
            server.store().table("waves").add("id", Reply.map(
                    "uid", me.uid, "to", "u" + i, "time", System.currentTimeMillis() / 1000));
        }
        list = openNearby();
        assertEquals(app.getString(R.string.chat_toast_tentimes), wave(list));
        assertEquals(10, server.store().table("waves").size());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aNearbyHashGroupIsListedAndJoined() throws Exception {
        StartScreens.post(base, "method=createHashGroup&token=" + server.store().issueToken(nina)
                + "&groupName=Picnic&validTime=12&lat=52.521&lng=13.401&image=" + StartScreens.picture(server, 1200, 1600));
        StartScreens.post(base, "method=createLocalGroup&token=" + server.store().issueToken(nina)
                + "&groupName=Allotment&lat=52.521&lng=13.401"); // a local group at the same spot: no hash group
        RecyclerView list = openNearby();
        row(list, 0); // every row laid out
        assertFalse(textOf(list), textOf(list).contains("Allotment"));
        assertEquals(2, list.getAdapter().getItemCount());
        android.widget.ImageView picture = list.getLayoutManager().findViewByPosition(0).findViewById(R.id.nearby_hashgroup_img);
        waitFor(() -> picture.getDrawable() != null);
        View group = row(list, 0);
        float dp = nearby.getResources().getDisplayMetrics().density;
        assertEquals(56 * dp + "x" + 56 * dp, (float) picture.getWidth() + "x" + (float) picture.getHeight()); // an avatar's size
        assertTrue(textOf(group).contains("Picnic"));
        assertEquals("12 h\n", textOf(group.findViewById(R.id.nearby_hashgroup_time_left))); // as its detail reckons it
        StartScreens.tap(group.findViewById(R.id.nearby_hashgroup_jion_bt));
        String tid = (String) server.store().table(Store.GROUPS).list().get(0).get("tid");
        waitFor(() -> NimCloud.TEAMS.get(tid).members.containsKey(me.uid));
        assertTrue(NimCloud.TEAMS.get(tid).members.containsKey(me.uid));
        RecyclerView again = openNearby(); // the list is loaded again: Nina and I are in
        waitFor(() -> textOf(row(again, 0).findViewById(R.id.nearby_hashgroup_member_number)).equals("2\n"));
        assertEquals("2\n", textOf(row(again, 0).findViewById(R.id.nearby_hashgroup_member_number)));
    }

    @Test
    public void aJoinedGroupsRowOpensItsChat() throws Exception {
        StartScreens.post(base, "method=createHashGroup&token=" + server.store().issueToken(nina)
                + "&groupName=Picnic&lat=52.521&lng=13.401");
        RecyclerView list = openNearby();
        row(list, 0).findViewById(R.id.nearby_hashgroup_jion_bt).performClick();
        String tid = (String) server.store().table(Store.GROUPS).list().get(0).get("tid");
        waitFor(() -> NimCloud.TEAMS.get(tid).members.containsKey(me.uid));
        shadowOf(nearby).clearNextStartedActivities();
        row(list, 0).performClick();
        Intent chat = shadowOf(nearby).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(tid, chat.getStringExtra("session_id"));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aLiveNeighbourIsWatchedAndTheMenuPostsAMomentMakesAGroupAndStartsMyStream() throws Exception {
        nina.profile.put("userimg", StartScreens.picture(server, 640, 640));
        goLive(nina, "hello");
        me.profile.put("userimg", StartScreens.picture(server, 640, 640)); // a picture of my own: no portrait to pick first
        loadUserInfo();
        RecyclerView list = openNearby();
        android.widget.ImageView avatar = list.getLayoutManager().findViewByPosition(0).findViewById(R.id.nearby_avatar);
        waitFor(() -> avatar.getDrawable() != null);
        assertNotNull(avatar.getDrawable());
        StartScreens.tap(list.getLayoutManager().findViewByPosition(0));
        Intent watch = shadowOf(nearby).getNextStartedActivity();
        assertEquals(PullAgoraStreamActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals(nina.uid, ((FeaturedItemInfo) watch.getSerializableExtra("featured_item")).getUid());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        int[] buttons = {R.id.iv_func_send_flow, R.id.iv_func_create_group, R.id.iv_func_start_streaming};
        Class<?>[] opened = {FlowCreationActivity.class, CreateGroupActivity.class, PushAgoraStreamActivity.class};
        Intent next = null;
        for (int i = 0; i < buttons.length; i++) {
            StartScreens.tap(nearby.findViewById(R.id.iv_send_flow)); // the menu unfolds
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
            StartScreens.tap(nearby.findViewById(buttons[i])); // and folds
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
            next = shadowOf(nearby).getNextStartedActivity();
            assertEquals(opened[i].getName(), next.getComponent().getClassName());
        }
        assertTrue(next.getBooleanExtra("userAgreeToLocate", false));
    }
}
