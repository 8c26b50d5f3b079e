package com.obvolio.radar.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obvolio.radar.tv.config.FeatureFlags;
import com.obvolio.radar.tv.data.cache.NetworkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Environment codes 1 (test), 2 (preview), 3 (production), the URLs they choose, and the saved choice at start. */
@RunWith(RobolectricTestRunner.class)
public class EnvSwitcherTest {

    @Test
    public void eachCodeSetsItsFlagsAndOthersLeaveThem() {
        EnvSwitcher.setEnvironment(1);
        assertTrue(FeatureFlags.enableLogging);
        assertFalse(FeatureFlags.enableUpload);
        EnvSwitcher.setEnvironment(2);
        assertFalse(FeatureFlags.enableLogging);
        assertTrue(FeatureFlags.enableUpload);
        EnvSwitcher.setEnvironment(3);
        assertFalse(FeatureFlags.enableLogging);
        assertFalse(FeatureFlags.enableUpload);
        EnvSwitcher.setEnvironment(7);
        assertFalse(FeatureFlags.enableLogging);
        assertFalse(FeatureFlags.enableUpload);
    }

    @Test
    public void eachCodeChoosesItsServerUrls() {
        String[] bases = {"http://user.test.streamapp.example/", "https://user.preview.streamapp.example/",
                "https://user.streamapp.example/"};
        for (int env = 1; env <= 3; env++) {
            EnvSwitcher.setEnvironment(env);
            NetworkManager.initUrls();
            assertEquals(bases[env - 1], NetworkManager.baseUrl);
            assertEquals("https://tools.streamapp.example/upload/", NetworkManager.uploadUrl);
        }
    }

    @Test
    public void savedEnvironmentIsAppliedAtStart() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(-1, EnvSwitcher.getEnvironment(app));
        EnvSwitcher.saveEnvironment(app, 1);
        FeatureFlags.enableLogging = false;
        FeatureFlags.enableUpload = true;
        EnvSwitcher.initEnvironment(app);
        assertTrue(FeatureFlags.enableLogging);
        assertFalse(FeatureFlags.enableUpload);
    }
}
