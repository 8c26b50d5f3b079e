package com.obvolio.radar.tv.ui.activity.me;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.StartScreens;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.login.LoginActivity;
import com.obvolio.stub.server.Server;
import com.obvolio.stub.server.Store;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The user's start for the own-area tests: the backend stand-in, a user logged in through the log-in
 * screen, MainActivity from the intent that screen starts, and the "me" menu opened by the avatar.
 */
public class MeTab {
    public final Server server = new Server();
    public String base;
    public MainActivity main;

    /** Registers and logs in {@code email}; opens MainActivity and its me menu. */
    public MeTab start(String email) throws Exception {
        base = server.start(0);
        StartScreens.post(base, "method=platformRegister&email=" + email + "&password=secret2024");
        StartScreens.pointAppAt(base, server.uploadUrl());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        List<EditText> fields = new ArrayList<>();
        StartScreens.collect(login.findViewById(R.id.root), EditText.class, fields);
        fields.get(0).setText(email);
        fields.get(1).setText("secret2024");
        login.findViewById(R.id.login_submit_bt).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        idle();
        com.obvolio.radar.tv.App.userInfo = null;
        ((com.obvolio.radar.tv.ui.view.FrameWork.Toolbar) main.findViewById(R.id.toolbar)).avatarView.performClick();
        // The menu's items that need the user (security centre, level) wait for it to load.
        waitFor(() -> com.obvolio.radar.tv.App.userInfo != null);
        return this;
    }

    /** Runs the IM log-in that the log-in screen asked RadarService for (the IM token service). */
    public void imLogIn() throws InterruptedException {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if ("com.obvolio.radar.tv.action_update_im_token".equals(started.getAction())) {
                Robolectric.buildService(com.obvolio.radar.tv.service.RadarService.class, started).create().startCommand(0, 1);
            }
        }
        waitFor(() -> com.netease.nimlib.sdk.NIMClient.getStatus() == com.netease.nimlib.sdk.StatusCode.LOGINED);
    }

    /** Clicks an item of the me menu; opens and returns the screen it starts. */
    public <T extends Activity> T open(int id, Class<T> type) throws Exception {
        return open(main, id, type);
    }

    /** Clicks a view of {@code screen}; opens and returns the screen it starts. */
    public <T extends Activity> T open(Activity screen, int id, Class<T> type) throws Exception {
        screen.findViewById(id).performClick();
        idle();
        return next(screen, type);
    }

    public <T extends Activity> T next(Activity screen, Class<T> type) throws Exception {
        // Waits up to 5 s; intents without a screen of the app (a permission request, a web page) are passed over.
        Intent intent = null;
        for (int i = 0; i < 100 && intent == null; i++) {
            Intent started = shadowOf(screen).getNextStartedActivity();
            if (started == null) {
                Thread.sleep(50);
                idle();
            } else if (started.getComponent() != null) {
                intent = started;
            }
        }
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent + ", not " + type.getSimpleName());
        }
        T next = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return next;
    }

    /** Hands the result that {@code child} finished with to {@code parent}, which started it for a result. */
    public static void giveResult(Activity parent, Activity child) {
        Intent started = shadowOf(parent).peekNextStartedActivityForResult() == null ? null
                : shadowOf(parent).getNextStartedActivityForResult().intent;
        shadowOf(parent).receiveResult(started != null ? started : child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        idle();
    }

    /** The text of the last toast that shows one (the app's toasts carry their own view). */
    public static String toast() {
        List<android.widget.Toast> toasts = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getShownToasts();
        for (int i = toasts.size() - 1; i >= 0; i--) {
            List<android.widget.TextView> texts = new ArrayList<>();
            if (toasts.get(i).getView() != null) {
                StartScreens.collect(toasts.get(i).getView(), android.widget.TextView.class, texts);
            }
            Object text = texts.isEmpty() ? org.robolectric.util.ReflectionHelpers.getField(
                    org.robolectric.shadow.api.Shadow.extract(toasts.get(i)), "text") : texts.get(0).getText();
            if (text != null && text.toString().length() > 0) {
                return text.toString();
            }
        }
        return null;
    }

    /** Presses a button (android.R.id.button1: positive) of the dialog shown last. */
    public static void pressDialogButton(int buttonId) {
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        idle();
    }

    public Store.User user(String email) {
        return server.store().userByEmail(email);
    }

    /** Posts a method to the stand-in as the user of this token (test set-up through the API). */
    public void post(String token, String form) throws Exception {
        StartScreens.post(base, "token=" + token + "&" + form);
    }

    public void stop() {
        server.stop();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Lets the app's background calls to the stand-in finish (up to 5 s). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }
}
