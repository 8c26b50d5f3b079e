package com.obvolio.radar.tv.api.request;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvolio.radar.tv.StartScreens;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.stub.server.Server;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's own request class, signed as the app signs it, against the stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class AppRequestTest {

    private final Server server = new Server();

    @After
    public void tearDown() {
        server.stop();
    }

    private static JsonObject post(String url, String form) throws Exception {
        return JsonParser.parseString(StartScreens.post(url, form)).getAsJsonObject();
    }

    @Test
    public void storedTokenIsAcceptedByTheAppsCheckTokenRequest() throws Exception {
        String base = server.start(0);
        JsonObject registered = post(base, "method=platformRegister&email=ann%40example.com&password=secret1");
        Context context = RuntimeEnvironment.getApplication();
        PrefsUtil.putString(context, "token", registered.getAsJsonObject("data").get("token").getAsString());
        PrefsUtil.putString(context, "device_id", "device 1*~");
        PrefsUtil.putString(context, "sdk_version", "35");

        CheckTokenParams params = new CheckTokenParams(context);
        params.fillCheckToken(context);
        JsonObject check = post(base, params.toQueryString());
        assertEquals(200, check.get("code").getAsInt());
        assertEquals("ann@example.com", check.getAsJsonObject("data").get("email").getAsString());

        PrefsUtil.putString(context, "token", "expired");
        CheckTokenParams expired = new CheckTokenParams(context);
        expired.fillCheckToken(context);
        assertEquals(309, post(base, expired.toQueryString()).get("code").getAsInt());
    }
}
