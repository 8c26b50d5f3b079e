package com.obvolio.radar.tv.discover;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.StartScreens;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.login.LoginActivity;
import com.obvolio.stub.server.Server;
import com.obvolio.stub.server.Store;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The discover tests' start: the backend stand-in, a user logged in on the real LoginActivity, then MainActivity. */
public abstract class SignedIn {
    protected final Server server = new Server();
    protected String base;
    protected Store.User me;

    @Before
    public void signIn() throws Exception {
        base = server.start(0);
        StartScreens.pointAppAt(base, server.uploadUrl());
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        StartScreens.post(base, "method=platformRegister&email=me@example.com&password=secret2024");
        me = server.store().userByEmail("me@example.com");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        List<EditText> fields = new ArrayList<>();
        StartScreens.collect(login.findViewById(R.id.root), EditText.class, fields);
        fields.get(0).setText("me@example.com");
        fields.get(1).setText("secret2024");
        login.findViewById(R.id.login_submit_bt).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Another user of the stand-in, named. */
    protected Store.User user(String name) {
        Store.User user = server.store().addUser(name + "@example.com", "pw");
        user.profile.put("name", name);
        return user;
    }

    /** The user goes live on the stand-in (its own goLive) with this topic. */
    protected void goLive(Store.User user, String topic) throws Exception {
        StartScreens.post(base, "method=goLive&token=" + server.store().issueToken(user) + "&topic=" + topic);
    }

    /** Opens the screen the activity started last. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** The list's row at this position, laid out. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Runs the main looper until the condition holds (network answers come on other threads). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
