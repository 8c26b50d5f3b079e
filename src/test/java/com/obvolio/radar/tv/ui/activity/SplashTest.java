package com.obvolio.radar.tv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.StartScreens;
import com.obvolio.radar.tv.device.DeviceInfoCollector;
import com.obvolio.radar.tv.splash.repository.LocalAdRepository;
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

/** The start: the real App, then the launcher Splash against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private final Server server = new Server();
    private String base;

    @Before
    public void setUp() throws Exception {
        base = server.start(0);
        StartScreens.pointAppAt(base, server.uploadUrl());
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Intent waitForNext(Splash splash) throws InterruptedException {
        for (int i = 0; i < 100 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void withoutTokenOffersLogInAndSignUpOnTheRealApp() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.login_bt).getVisibility());
        assertTrue(splash.findViewById(R.id.sign_up_bt).isShown());
        splash.findViewById(R.id.login_bt).performClick();
        assertEquals(com.obvolio.radar.tv.ui.activity.login.LoginActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedTokenIsCheckedAndOpensMain() throws Exception {
        StartScreens.post(base, "method=platformRegister&email=bo@example.com&password=secret2024");
        String token = server.store().userByEmail("bo@example.com").token;
        PrefsUtil.putString(RuntimeEnvironment.getApplication(), "token", token);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent next = waitForNext(splash);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(token, PrefsUtil.getString(splash, "token"));
    }

    @Test
    public void deviceIsActivatedOncePerInstall() throws Exception {
        // a device has an ANDROID_ID (Robolectric's has none): App's collector reads it again
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
        new DeviceInfoCollector().collect(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(Splash.class).setup();
        for (int i = 0; i < 50 && server.store().table("devices").size() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        assertEquals(1, server.store().table("devices").size());
        assertTrue(PrefsUtil.getBoolean(RuntimeEnvironment.getApplication(), "report_activate_device"));
        for (java.util.Map<String, Object> row : server.store().table("devices").list()) {
            server.store().table("devices").remove((String) row.get("device_id"));
        }
        Robolectric.buildActivity(Splash.class).setup();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(0, server.store().table("devices").size());
    }

    @Test
    public void aFetchedLaunchAdIsShownAtTheNextStart() throws Exception {
        StartScreens.post(base, "method=platformRegister&email=ad@example.com&password=secret2024");
        PrefsUtil.putString(RuntimeEnvironment.getApplication(), "token", server.store().userByEmail("ad@example.com").token);
        okhttp3.Response uploaded = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(server.uploadUrl())
                .post(new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM).addFormDataPart("file", "ad.jpg",
                        okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/jpeg"), new byte[]{1, 2, 3})).build()).build()).execute();
        String image = new org.json.JSONObject(uploaded.body().string()).getString("data");
        server.store().table(Store.LAUNCH_ADS).add("launch_screen_id", Reply.map("title", "Ad", "type", "2",
                "seconds", 3, "image_url", image, "redirect_url", ""));

        assertEquals(MainActivity.class.getName(), waitForNext(Robolectric.buildActivity(Splash.class).setup().get())
                .getComponent().getClassName());
        StartScreens.waitFor(() -> new LocalAdRepository().hasAd());
        Intent ad = waitForNext(Robolectric.buildActivity(Splash.class).setup().get());
        assertEquals(SplashAdActivity.class.getName(), ad.getComponent().getClassName());
        SplashAdActivity adScreen = Robolectric.buildActivity(SplashAdActivity.class, ad).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        assertEquals(MainActivity.class.getName(), shadowOf(adScreen).getNextStartedActivity().getComponent().getClassName());
        assertFalse(new LocalAdRepository().hasAd());
    }
}
