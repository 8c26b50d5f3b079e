package com.obvolio.radar.tv.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.StartScreens;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.Splash;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.stub.server.Server;
import com.obvolio.stub.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The moments part's jobs, from the start (Splash with a stored token) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MomentsTest {
    private final Server server = new Server();
    private String base;

    @Before
    public void setUp() throws Exception {
        base = server.start(0);
        StartScreens.pointAppAt(base, server.uploadUrl());
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A user registered on the stand-in; name is also the profile name @mentions use. */
    private Store.User user(String name) throws Exception {
        StartScreens.post(base, "method=platformRegister&email=" + name + "@example.com&password=secret2024");
        Store.User user = server.store().userByEmail(name + "@example.com");
        user.profile.put("name", name);
        return user;
    }

    private void postAs(Store.User user, String content) throws Exception {
        StartScreens.post(base, "method=addMoments&type=1&url=%5B%5D&token=" + user.token + "&content="
                + java.net.URLEncoder.encode(content, "UTF-8"));
    }

    static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Logs in through Splash (stored token) and opens the screen it starts (MainActivity). */
    private Activity startAs(Store.User user) throws Exception {
        PrefsUtil.putString(RuntimeEnvironment.getApplication(), "token", user.token);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        for (int i = 0; i < 100 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            idle(50);
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle(300);
        return main;
    }

    /** Runs the moments part's IntentServices the app started (Robolectric starts none by itself). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void runFlowServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class type = Class.forName(intent.getComponent().getClassName());
            if (type.getName().startsWith("com.obvolio.radar.tv.flow") && android.app.IntentService.class.isAssignableFrom(type)) {
                Robolectric.buildIntentService(type, intent).create().handleIntent();
                idle(100);
            }
        }
    }

    static List<String> texts(Activity activity) {
        List<TextView> views = new ArrayList<>();
        StartScreens.collect(activity.getWindow().getDecorView(), TextView.class, views);
        List<String> out = new ArrayList<>();
        for (TextView view : views) {
            if (view.isShown()) {
                out.add(view.getText().toString());
            }
        }
        return out;
    }

    /** MainActivity with its moments tab loaded. */
    private Activity feedAs(Store.User user) throws Exception {
        Activity main = startAs(user);
        runFlowServices();
        idle(500);
        return main;
    }

    private Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(500);
        return activity;
    }

    private Activity clickOpens(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        idle(300);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        return open(next);
    }

    @Test
    public void feedShowsMomentsOnTheThirdTab() throws Exception {
        Store.User ann = user("ann");
        postAs(ann, "hello #sun");
        Store.User bob = user("bob");
        Activity main = startAs(bob);
        Fragment right = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.fragment_container_right);
        assertTrue(String.valueOf(right), right instanceof MomentContainerFragment);
        runFlowServices();
        idle(500);
        assertTrue(texts(main).contains("hello #sun"));
        assertEquals("hello #sun", com.obvolio.radar.tv.flow.cache.FlowRepository.getLatestFlowPost(main).getContent());
    }

    @Test
    public void likeThenCommentInThePostDetail() throws Exception {
        Store.User ann = user("ann");
        postAs(ann, "hello #sun");
        Activity main = feedAs(user("bob"));
        main.findViewById(R.id.like_count_layout).performClick();
        idle(500);
        assertEquals(1, server.store().table(Store.LIKES).size());
        Activity detail = clickOpens(main, R.id.comment_count_layout);
        assertTrue(detail instanceof PostDetailActivity);
        ((android.widget.EditText) detail.findViewById(R.id.comment_input)).setText("nice one");
        detail.findViewById(R.id.comment_send).performClick();
        idle(800);
        assertEquals("nice one", server.store().table(Store.COMMENTS).list().get(0).get("content"));
        assertTrue(texts(detail).contains("nice one"));
    }

    @Test
    public void publishAPhotoMomentShowsInTheFeed() throws Exception {
        Store.User ann = user("ann");
        Activity main = feedAs(ann);
        java.io.File photo = new java.io.File(main.getCacheDir(), "p.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        Activity creation = open(FlowCreationActivity.createIntent(main, paths));
        ((TextView) creation.findViewById(R.id.post_editor)).setText("my day #sun");
        creation.findViewById(R.id.text_right).performClick();
        idle(300);
        runFlowServices();
        idle(500);
        java.util.Map<String, Object> post = server.store().table(Store.POSTS).list().get(0);
        assertEquals("my day #sun", post.get("content"));
        assertTrue(String.valueOf(post.get("url")).contains("/files/"));
        assertTrue(texts(main).contains("my day #sun"));
    }

    @Test
    public void userPageShowsTheirMoments() throws Exception {
        Store.User ann = user("ann");
        postAs(ann, "ann's walk");
        Activity main = feedAs(user("bob"));
        Activity page = open(FlowPageActivity.newIntent(main, ann.uid));
        runFlowServices();
        idle(500);
        assertTrue(texts(page).contains("ann's walk"));
    }

    @Test
    public void hashTagShowsTaggedMoments() throws Exception {
        Store.User ann = user("ann");
        postAs(ann, "hello #sun");
        postAs(ann, "rain today");
        Activity main = feedAs(user("bob"));
        Activity tag = open(HashTagActivity.newHashTagIntent(main, "#sun"));
        idle(500);
        assertTrue(texts(tag).toString(), texts(tag).contains("hello #sun"));
        assertTrue(!texts(tag).contains("rain today"));
    }

    @Test
    public void videoPlaysInThePlayer() throws Exception {
        Activity main = feedAs(user("bob"));
        Activity player = open(VideoPlayerActivity.createVideoIntent(main, base + "upload/v.mp4"));
        Fragment fragment = ((FragmentActivity) player).getSupportFragmentManager().getFragments().get(0);
        assertTrue(fragment instanceof ExoPlayerFragment);
    }
}
