package com.obvolio.radar.tv.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.obvolio.radar.tv.StartScreens;
import com.obvolio.radar.tv.bean.EventResponse;
import com.obvolio.radar.tv.danmaku.DanmakuHelper;
import com.obvolio.radar.tv.ui.activity.Splash;
import com.obvolio.radar.tv.util.promotion.PromotionManager;
import com.obvolio.stub.server.Reply;
import com.obvolio.stub.server.Server;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The event skin: the start fetches the events shown now (showActivity); a running skin changes the room's barrage. */
@RunWith(RobolectricTestRunner.class)
public class EventSkinTest {
    private final Server server = new Server();

    /** The cached event is a static: an earlier test's reply would stand for this test's start. */
    @Before
    public void clearCachedEvent() {
        PromotionManager.setCachedEvent(null);
    }

    @After
    public void stop() {
        server.stop();
    }

    private void act(String name, String showType, long from, long to) {
        server.store().table("activities").add("id", Reply.map("act_name", name, "show_type", showType,
                "act_start_showtime", from, "act_end_showtime", to));
    }

    @Test
    public void theStartFetchesTheShownActsAndTheRunningSkin() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        StartScreens.pointAppAt(server.start(0), server.uploadUrl());
        assertNull(DanmakuHelper.loadBarrageBitmap(RuntimeEnvironment.getApplication()));
        server.store().table("skins").add("id", Reply.map("skin_starttime", now - 60, "skin_endtime", now + 3600));
        act("christmas_pay_2017", "1", now - 60, now + 3600);
        act("hidden", "0", now - 60, now + 3600);
        act("summer", "1", now - 60, now + 3600);
        act("over", "1", now - 7200, now - 3600);
        Robolectric.buildActivity(Splash.class).setup();
        StartScreens.waitFor(() -> PromotionManager.getCachedEvent() != null);
        EventResponse event = PromotionManager.getCachedEvent();
        List<EventResponse.Act> shown = PromotionManager.getActiveActs(event);
        assertEquals(2, shown.size());
        assertEquals("summer", shown.get(0).getActName());
        assertEquals("christmas_pay_2017", shown.get(1).getActName());
        assertNotNull(DanmakuHelper.loadBarrageBitmap(RuntimeEnvironment.getApplication()));
    }

    /** With no skin running the reply still carries one (off), where the go-live screen and the user cards read it. */
    @Test
    public void withNoSkinRunningTheEventHasAnOffSkin() throws Exception {
        StartScreens.pointAppAt(server.start(0), server.uploadUrl());
        Robolectric.buildActivity(Splash.class).setup();
        StartScreens.waitFor(() -> PromotionManager.getCachedEvent() != null);
        assertNotNull(PromotionManager.getCachedEvent().getData().getSkin());
        assertFalse(PromotionManager.isCachedSkinOn());
    }
}
