package com.obvolio.radar.tv.flow;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.obvolio.radar.tv.data.cache.NetworkManager;
import com.obvolio.radar.tv.flow.api.FlowApiManager;
import com.obvolio.radar.tv.flow.bean.AddMomentResponse;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.flow.bean.up.UpWritePost;
import com.obvolio.radar.tv.flow.cache.FlowRepository;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.stub.server.Server;
import com.obvolio.stub.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The moments feed against the backend stand-in: what is posted is what the feed and its cache return; likes count. */
@RunWith(RobolectricTestRunner.class)
public class MomentsFeedTest {

    private Server server;
    private Context context;

    @Before
    public void startServer() throws Exception {
        server = new Server();
        NetworkManager.baseUrl = server.start(0);
        NetworkManager.uploadUrl = server.uploadUrl();
        FlowApiManager.recreateApi();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private Store.User signIn(String name) {
        Store.User user = server.store().addUser(name + "@example.com", "pw");
        user.profile.put("name", name);
        PrefsUtil.putString(context, "token", server.store().issueToken(user));
        PrefsUtil.putString(context, "uid", user.uid);
        return user;
    }

    private FlowPost post(String content) {
        UpWritePost post = new UpWritePost();
        post.content = content;
        post.url = "";
        BaseGsonResponse<AddMomentResponse> response = new FlowApiManager().addMoment(post).toBlocking().first();
        return response.getData().getFlow();
    }

    private List<FlowPost> feed() {
        return new FlowApiManager().getAllMoments("", "", "1").toBlocking().first().getData();
    }

    @Test
    public void feedReturnsThePostedMomentAndTheCacheKeepsIt() {
        signIn("ann");
        FlowPost posted = post("hello #sun");
        List<FlowPost> feed = feed();
        assertEquals(1, feed.size());
        assertEquals(posted.getId(), feed.get(0).getId());
        assertEquals("hello #sun", feed.get(0).getContent());
        assertEquals(posted.getId(), FlowRepository.getLatestFlowPost(context).getId());
    }

    @Test
    public void likeAndUnlikeChangeTheCount() {
        signIn("ann");
        FlowPost posted = post("a moment");
        signIn("bob");
        new FlowApiManager().likeMoment(posted.getId()).toBlocking().first();
        assertEquals(1, feed().get(0).getTotalLike());
        assertEquals(1, feed().get(0).getIsLike());
        new FlowApiManager().dislikeMoment(posted.getId()).toBlocking().first();
        assertEquals(0, feed().get(0).getTotalLike());
    }
}
