package com.obvolio.radar.tv.ui.fragment.pullstream;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.obvolio.radar.tv.StartScreens;
import com.obvolio.radar.tv.cache.AppDatabaseHelper;
import com.obvolio.radar.tv.service.RadarService;
import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;
import com.obvolio.radar.tv.service.format.StreamLauncher;
import com.obvolio.radar.tv.service.gift.provider.GiftServiceProvider;
import com.obvolio.radar.tv.service.relation.manager.RelationManagerFactory;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.PullAgoraStreamActivity;
import com.obvolio.radar.tv.ui.activity.im.ImSignedIn;
import com.obvolio.stub.server.Store;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

/**
 * The live room tests' start: a user logged in (ImSignedIn), an anchor live on the stand-in, and the
 * viewer (with 20 coins) on the screen opened the way the feed opens it (StreamLauncher with the room the server lists).
 */
public abstract class ViewerInRoom extends ImSignedIn {
    protected Store.User anchor;
    protected Map<String, Object> room;
    protected MainActivity main;
    protected PullAgoraStreamActivity screen;
    private ActivityController<PullAgoraStreamActivity> opened;

    @Before
    public void openRoom() throws Exception {
        // The relation manager keeps the first Application it is given; each test has its own.
        ReflectionHelpers.setStaticField(RelationManagerFactory.class, "instance", null);
        // So do the gift service and the gift cache, which would hold the class's first test's gift version and gifts.
        ReflectionHelpers.setStaticField(GiftServiceProvider.class, "instance", null);
        ReflectionHelpers.setStaticField(AppDatabaseHelper.class, "instance", null);
        StartScreens.post(base, "method=platformRegister&email=ann@example.com&password=secret2024&name=Ann");
        anchor = server.store().userByEmail("ann@example.com");
        StartScreens.post(base, "method=goLive&token=" + anchor.token + "&topic=hello");
        room = server.store().table(Store.ROOMS).list().get(0);
        server.store().addCoins(me.uid, 20);
        Application app = RuntimeEnvironment.getApplication();
        FeaturedItemInfo item = new Gson().fromJson(new Gson().toJson(room), FeaturedItemInfo.class);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        StreamLauncher.pullStream(main, item);
        Intent intent = shadowOf(main).getNextStartedActivity();
        opened = Robolectric.buildActivity(PullAgoraStreamActivity.class, intent).setup();
        screen = opened.get();
        settle();
    }

    /** The viewer leaves the room (its screen's timers and receivers go with this test). */
    @After
    public void leaveRoom() {
        opened.pause().stop().destroy();
    }

    /** Runs the services the screen started (RadarService's calls) and the main looper for a while. */
    protected void settle() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        for (int round = 0; round < 10; round++) {
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                if (RadarService.class.getName().equals(started.getComponent() == null ? null : started.getComponent().getClassName())) {
                    Robolectric.buildService(RadarService.class, started).create().startCommand(0, 1);
                }
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
