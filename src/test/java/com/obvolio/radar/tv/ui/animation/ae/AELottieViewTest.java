package com.obvolio.radar.tv.ui.animation.ae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.obvolio.radar.tv.config.StoragePaths;
import com.obvolio.radar.tv.im.data.CustomMessageInfo;
import com.obvolio.radar.tv.ui.animation.plane.listener.AnimationListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** An AE gift plays the animation file downloaded for its gift, tells its listener, then hides. */
@RunWith(RobolectricTestRunner.class)
public class AELottieViewTest {

    @Test
    public void playsTheGiftsDownloadedAnimationThenHides() throws Exception {
        StoragePaths.aeDir = Files.createTempDirectory("ae").toString();
        File folder = new File(StoragePaths.aeDir, "42");
        folder.mkdirs();
        Files.write(new File(folder, "lottie_data_origin").toPath(),
                "{\"v\":\"5.5.2\",\"fr\":30,\"ip\":0,\"op\":15,\"w\":100,\"h\":100,\"layers\":[]}".getBytes(StandardCharsets.UTF_8));

        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        AELottieView view = new AELottieView(room);
        room.setContentView(view);
        final StringBuilder events = new StringBuilder();
        view.addListener(new AnimationListener() {
            @Override
            public void onStart() {
                events.append("start ");
            }

            @Override
            public void onEnd() {
                events.append("end");
            }
        });
        CustomMessageInfo gift = new CustomMessageInfo();
        gift.setRoomId("42");
        view.setCustomMessageInfo(gift);
        view.start();
        for (int i = 0; i < 100 && !events.toString().endsWith("end"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertTrue(events.toString().startsWith("start "));
        assertTrue(events.toString().endsWith("end"));
        assertEquals(View.GONE, view.getVisibility());
    }
}
