package com.obvolio.radar.tv.ui.activity.live;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.StartScreens;
import com.obvolio.radar.tv.service.RadarService;
import com.obvolio.radar.tv.service.manager2.PushStreamManagerFactory;
import com.obvolio.radar.tv.service.relation.manager.RelationManagerFactory;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.PushAgoraStreamActivity;
import com.obvolio.radar.tv.ui.fragment.pushstream.EditLiveTopicFragment;
import com.obvolio.radar.tv.ui.fragment.pushstream.PushStreamFragment;
import com.obvolio.radar.tv.ui.activity.login.LoginActivity;
import com.obvolio.stub.server.Server;
import com.obvolio.stub.server.Store;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The live tests' start: the backend stand-in, a user logged in on the real LoginActivity, IM logged in
 * by the token service the log-in starts, then MainActivity from the intent the log-in screen starts.
 */
public abstract class LiveSignedIn {
    protected final Server server = new Server();
    protected String base;
    protected Store.User me;
    protected MainActivity main;
    private Intent mainIntent;

    @Before
    public void signIn() throws Exception {
        // the push-stream and relation managers are process singletons holding the Application of the test that made them
        ReflectionHelpers.setStaticField(PushStreamManagerFactory.class, "instance", null);
        ReflectionHelpers.setStaticField(RelationManagerFactory.class, "instance", null);
        base = server.start(0);
        StartScreens.pointAppAt(base, server.uploadUrl());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        StartScreens.post(base, "method=platformRegister&email=me@example.com&password=secret2024&name=Mia");
        me = server.store().userByEmail("me@example.com");
        me.profile.put("userimg", base + "/uploads/mia.png");
        logIn("me@example.com", "secret2024");
    }

    /** Logs the user in on LoginActivity, then IM and MainActivity as the log-in starts them, and waits for the user's info. */
    protected void logIn(String email, String password) throws Exception {
        App.userInfo = null; // the test (or user) before left its own, which would pass the wait for this one's at once
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        List<EditText> fields = new ArrayList<>();
        StartScreens.collect(login.findViewById(R.id.root), EditText.class, fields);
        fields.get(0).setText(email);
        fields.get(1).setText(password);
        login.findViewById(R.id.login_submit_bt).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        runServices();
        waitFor(() -> NIMClient.getStatus() == StatusCode.LOGINED);
        mainIntent = shadowOf(login).getNextStartedActivity();
        reopenMain();
        runServices();
        waitFor(() -> App.userInfo != null);
    }

    /** Runs the IM token and user info requests the screens started on RadarService. */
    private static void runServices() {
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if ("com.obvolio.radar.tv.action_update_im_token".equals(started.getAction())
                    || "com.obvolio.radar.tv.action_get_user_info".equals(started.getAction())) {
                Robolectric.buildService(RadarService.class, started).create().startCommand(0, 1);
            }
        }
    }

    /** MainActivity again, as the log-in started it (it loads its feeds and word lists anew). */
    protected void reopenMain() {
        main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        idle();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The go-live screen, opened as MainActivity's live navigation item opens it. */
    protected PushAgoraStreamActivity openGoLive() throws Exception {
        // the topic screen's click throttle is static; each test's clock starts anew
        ReflectionHelpers.setStaticField(EditLiveTopicFragment.class, "lastClickTime", 0L);
        main.onAvatarClick();
        return next(main);
    }

    protected static void start(PushAgoraStreamActivity screen, String topic) {
        ((EditText) screen.findViewById(R.id.et_stream_start)).setText(topic);
        tap(screen.findViewById(R.id.iv_go_live));
    }

    /** The go-live screen once the room is made and the overlay shown. */
    protected PushAgoraStreamActivity live(String topic) throws Exception {
        PushAgoraStreamActivity screen = openGoLive();
        start(screen, topic);
        waitFor(() -> overlay(screen) != null);
        return screen;
    }

    protected static PushStreamFragment overlay(PushAgoraStreamActivity screen) {
        Object shown = screen.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
        return shown instanceof PushStreamFragment ? (PushStreamFragment) shown : null;
    }

    /** The rooms of the signed-in user. */
    protected List<Map<String, Object>> rooms() {
        return server.store().table(Store.ROOMS).find(room -> me.uid.equals(String.valueOf(room.get("uid"))));
    }

    /** Another user of the stand-in, named. */
    protected Store.User user(String name) {
        Store.User user = server.store().addUser(name + "@example.com", "pw");
        user.profile.put("name", name);
        server.store().issueToken(user);
        return user;
    }

    /** Posts a method to the stand-in as that user. */
    protected void post(Store.User as, String form) throws Exception {
        StartScreens.post(base, "token=" + as.token + "&" + form);
    }

    /** Opens the screen the activity started last. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return screen;
    }

    /** Clicks the view and runs the main looper. */
    protected static void tap(View view) {
        view.performClick();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper until the condition holds (network answers come on other threads). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }
}
