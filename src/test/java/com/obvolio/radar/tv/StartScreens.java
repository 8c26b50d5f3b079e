package com.obvolio.radar.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.obvolio.stub.server.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start (build/start.sh): the backend stand-in on 127.0.0.1, the app (the manifest's App)
 * pointed at it, then the launcher Splash; a demo user logs in and each screen shown is printed
 * with its visible texts. Not a test of the normal run (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreens {
    static final String EMAIL = "demo@example.com";
    static final String PASSWORD = "demo2024";

    @Test
    public void start() throws Exception {
        Server server = new Server();
        String base = server.start(Integer.getInteger("port", 0));
        try {
            post(base, "method=platformRegister&email=" + EMAIL + "&password=" + PASSWORD);
            pointAppAt(base, server.uploadUrl());
            System.out.println("backend stand-in: " + base + "  demo user: " + EMAIL + " / " + PASSWORD);

            Activity screen = open(Class.forName("com.obvolio.radar.tv.ui.activity.Splash"), null);
            screen = next(screen, click(screen, "Log in"));
            List<EditText> fields = new ArrayList<>();
            collect(screen.getWindow().getDecorView(), EditText.class, fields);
            fields.get(0).setText(EMAIL);
            fields.get(1).setText(PASSWORD);
            print(screen);
            click(screen, "Log in");
            for (int i = 0; i < 100 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Intent main = shadowOf(screen).getNextStartedActivity();
            for (int i = 0; i < 100 && NIMClient.getStatus() != StatusCode.LOGINED; i++) {
                runServices();
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            next(screen, main);
        } finally {
            server.stop();
        }
    }

    /**
     * NetworkManager's URL setting, then the API clients rebuilt on it (their own reset calls), and the moments'
     * video upload host (FlowApiManager.videoUploadUrl). The device is on Wi-Fi: Robolectric's default network
     * has no type name, which a device's always has.
     */
    public static void pointAppAt(String base, String upload) throws Exception {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        Class<?> network = Class.forName("com.obvolio.radar.tv.data.cache.NetworkManager");
        network.getField("baseUrl").set(null, base);
        network.getField("uploadUrl").set(null, upload);
        Class.forName("com.obvolio.radar.tv.net.retrofit.ObvoLioApi$ApiClient").getMethod("reset").invoke(null);
        Class.forName("com.obvolio.radar.tv.api.ApiClient").getMethod("renewRetrofit").invoke(null);
        Class.forName("com.obvolio.radar.tv.flow.api.FlowApiManager").getMethod("recreateApi").invoke(null);
        Class.forName("com.obvolio.radar.tv.flow.api.FlowApiManager").getField("videoUploadUrl").set(null, base + "upload/video/");
        Class.forName("com.obvolio.radar.tv.service.purchase.url.ApiUrls").getMethod("refreshUrls").invoke(null);
        Class.forName("com.obvolio.radar.tv.partner.api.PartnerApiService").getMethod("refreshApi").invoke(null);
    }

    private static final Map<Class<?>, ServiceController<?>> services = new HashMap<>();

    /**
     * Runs each service the app started, as Android would (Robolectric runs none by itself): a service is
     * created once and started for each intent, until it stops itself; an IntentService handles each intent.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void runServices() throws Exception {
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            Class type = Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(type)) {
                Robolectric.buildIntentService(type, intent).create().handleIntent();
                continue;
            }
            ServiceController running = services.get(type);
            if (running != null && shadowOf((Service) running.get()).isStoppedBySelf()) {
                running.destroy();
                running = null;
            }
            if (running == null) {
                services.put(type, running = Robolectric.buildService(type, intent).create());
            }
            running.withIntent(intent).startCommand(0, 1);
        }
    }

    /** Posts the form to the stand-in and returns its reply. */
    public static String post(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (java.io.InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A plain w x h px PNG put on the stand-in's file store through its upload URL (as the app uploads); its URL. */
    public static String picture(Server server, int w, int h) throws Exception {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        HttpURLConnection connection = (HttpURLConnection) new URL(server.uploadUrl()).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=xx");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("--xx\r\nContent-Disposition: form-data; name=\"fileData\"; filename=\"p" + w + "x" + h
                    + ".png\"\r\nContent-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(png.toByteArray());
            out.write("\r\n--xx--\r\n".getBytes(StandardCharsets.UTF_8));
        }
        try (java.io.InputStream in = connection.getInputStream()) {
            return new org.json.JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("data");
        }
    }

    static Activity open(Class<?> type, Intent intent) {
        @SuppressWarnings("unchecked")
        Class<Activity> activityType = (Class<Activity>) type;
        Activity activity = Robolectric.buildActivity(activityType, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        print(activity);
        return activity;
    }

    /** The screen the intent starts (the current one when it starts none). */
    static Activity next(Activity current, Intent intent) throws Exception {
        if (intent == null || intent.getComponent() == null) {
            return current;
        }
        return open(Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Clicks the visible view showing this text; returns the intent it started, if any. */
    static Intent click(Activity activity, String text) {
        List<TextView> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), TextView.class, views);
        for (TextView view : views) {
            if (text.contentEquals(view.getText()) && view.isShown()) {
                View target = view;
                while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                target.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return shadowOf(activity).getNextStartedActivity();
            }
        }
        throw new AssertionError("no \"" + text + "\" on " + activity.getClass().getSimpleName());
    }

    /**
     * Taps the view as a finger would: laid out, it must have a size and lie inside its window (a scrolling parent
     * is asked to bring it in first, also when it hides all or part of it); the touch goes to the window at the view's
     * centre, so whatever lies on top of it there takes the tap. Meant for tests at a phone's size (qualifiers
     * w411dp-h891dp).
     */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        View window = view.getRootView();
        android.graphics.Rect at = drawn(view);
        android.graphics.Rect shown = new android.graphics.Rect();
        if (at.top < 0 || at.bottom > window.getHeight()
                || !view.getGlobalVisibleRect(shown) || shown.height() < at.height()) {
            view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
            shadowOf(Looper.getMainLooper()).idle();
            at = drawn(view);
        }
        String name = view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0 || at.left < 0 || at.top < 0
                || at.right > window.getWidth() || at.bottom > window.getHeight()) {
            throw new AssertionError(name + " can't be tapped: shown=" + view.isShown() + " at " + at.left + "," + at.top
                    + " size " + view.getWidth() + "x" + view.getHeight() + " in a window of " + window.getWidth() + "x" + window.getHeight());
        }
        float x = at.exactCenterX();
        float y = at.exactCenterY();
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, action, x, y, 0);
            window.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view's box in its window as it is drawn: a view scaled about its pivot (as the bottom gallery's cards) is drawn smaller than its size. */
    public static android.graphics.Rect drawn(View view) {
        android.graphics.RectF box = new android.graphics.RectF(0, 0, view.getWidth(), view.getHeight());
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            box.offset(v == view ? 0 : -v.getScrollX(), v == view ? 0 : -v.getScrollY());
            v.getMatrix().mapRect(box);
            box.offset(v.getLeft(), v.getTop());
        }
        android.graphics.Rect at = new android.graphics.Rect();
        box.round(at);
        return at;
    }

    /** The latest toast's text, also of the app's own toast views (ToastUtil2's tips_activity). */
    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        List<TextView> views = new ArrayList<>();
        collect(toast.getView(), TextView.class, views);
        return views.isEmpty() ? null : views.get(0).getText().toString();
    }

    /** Idles the main looper until the condition holds (at most 5 s, the network on its own threads). */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    static void print(Activity activity) {
        List<TextView> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), TextView.class, views);
        StringBuilder line = new StringBuilder("screen ").append(activity.getClass().getName()).append(":");
        for (TextView view : views) {
            CharSequence text = view.getText().length() > 0 ? view.getText() : view.getHint();
            if (view.isShown() && text != null && text.length() > 0) {
                line.append(" [").append(text).append(']');
            }
        }
        System.out.println(line);
    }

    public static <T extends View> void collect(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, out);
            }
        }
    }
}
