package com.obvolio.radar.tv.bean.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obvolio.radar.tv.StartScreens;
import com.obvolio.radar.tv.api.request.DiscoverParam;
import com.obvolio.radar.tv.bean.nearby.bean.NearbyProfile;
import com.obvolio.radar.tv.bean.nearby.data.NearbyResponseData;
import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;
import com.obvolio.radar.tv.service.parser2.CodeResponseParser;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.stub.server.Server;
import com.obvolio.stub.server.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The nearby feed: positions reported to the server, then the app's discover request (DiscoverParam),
 * read as NearbyManagerImpl reads it (CodeResponseParser, then NearbyResponseDataParser).
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyFeedTest {

    private final Server server = new Server();

    @After
    public void tearDown() {
        server.stop();
    }

    private String userAt(String base, String name, String lat, String lon) throws Exception {
        Store.User user = server.store().addUser(name + "@example.com", "secret1");
        user.profile.put("name", name);
        String token = server.store().issueToken(user);
        StartScreens.post(base, "method=positionReport&token=" + token + "&lat=" + lat + "&lon=" + lon + "&province=X");
        return token;
    }

    @Test
    public void nearbyPeopleComeNearestFirstWithTheirDistance() throws Exception {
        String base = server.start(0);
        String myToken = userAt(base, "me", "51.5007", "-0.1246");
        userAt(base, "far", "48.8584", "2.2945");
        userAt(base, "near", "51.5033", "-0.1195");

        Context context = RuntimeEnvironment.getApplication();
        PrefsUtil.putString(context, "token", myToken);
        DiscoverParam param = new DiscoverParam(context);
        param.fillDiscover("", 20);
        CodeResponseDataInfo response = CodeResponseParser.parse(StartScreens.post(base, param.toQueryString()));
        assertTrue(response.isState());

        NearbyResponseData data = NearbyResponseDataParser.parse(response.getData());
        List<NearbyProfile> people = data.getNearbyModule().getNearbyProfiles();
        assertEquals(2, people.size());
        assertEquals("near", people.get(0).getName());
        assertEquals("far", people.get(1).getName());
        assertTrue(people.get(0).getDistance() < 1);
        assertTrue(people.get(1).getDistance() > 300);
        assertEquals(3, people.get(0).getDiscover_type());
    }
}
