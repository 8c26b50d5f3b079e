package com.obvolio.radar.tv.service.parser2;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.obvolio.radar.tv.api.request.RoomSearchParam;
import com.obvolio.radar.tv.service.userinfo.data.RoomSearchData;
import com.obvolio.stub.server.Server;
import com.obvolio.stub.server.Store;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Home search: the app's keyword request (RoomSearchParam) in pages of 20, read by RoomSearchParser. */
@RunWith(RobolectricTestRunner.class)
public class RoomSearchTest {

    private final Server server = new Server();

    @After
    public void tearDown() {
        server.stop();
    }

    private RoomSearchData search(String base, String keyword, String page) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RoomSearchParam param = new RoomSearchParam(context);
        param.fillRoomSearch(keyword, page, "1");
        HttpURLConnection connection = (HttpURLConnection) new URL(base).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(param.toQueryString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return RoomSearchParser.parse(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
    }

    @Test
    public void keywordFindsStreamersPageByPage() throws Exception {
        String base = server.start(0);
        for (int i = 1; i <= 25; i++) {
            Store.User user = server.store().addUser("star" + i + "@example.com", "secret1");
            user.profile.put("name", "Star " + i);
        }
        server.store().addUser("bob@example.com", "secret1").profile.put("name", "Bob");

        RoomSearchData first = search(base, "star", "1");
        assertEquals(20, first.getSearchBeans().size());
        assertEquals("Star 1", first.getSearchBeans().get(0).getUname());
        assertEquals(5, search(base, "STAR", "2").getSearchBeans().size());
    }
}
