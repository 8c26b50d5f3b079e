package com.obvolio.radar.tv.ui.activity.im;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.StartScreens;
import com.obvolio.radar.tv.service.RadarService;
import com.obvolio.radar.tv.ui.activity.login.LoginActivity;
import com.obvolio.stub.server.Server;
import com.obvolio.stub.server.Store;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collection;
import java.util.Map;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The messages tests' start: the backend stand-in, a user logged in on the real LoginActivity, then the
 * IM token service the log-in starts, which logs IM in (stubs/nim) with the account the server gives.
 */
public abstract class ImSignedIn {
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();
    protected final Server server = new Server();
    protected String base;
    protected Store.User me;

    @Before
    public void signIn() throws Exception {
        // The IM cloud stand-in lives as long as the test JVM, and each test's server hands out the same uids.
        for (String name : new String[] {"STORES", "FORBIDDEN", "TEAMS"}) {
            Field field = NimCloud.class.getDeclaredField(name);
            field.setAccessible(true);
            Object value = field.get(null);
            if (value instanceof Map) {
                ((Map<?, ?>) value).clear();
            } else {
                ((Collection<?>) value).clear();
            }
        }
        Field users = com.netease.nimlib.sdk.uinfo.UserService.class.getDeclaredField("USERS");
        users.setAccessible(true);
        ((Map<?, ?>) users.get(null)).clear();
        NIMClient.getService(AuthService.class).logout();
        base = server.start(0);
        StartScreens.pointAppAt(base, server.uploadUrl());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        StartScreens.post(base, "method=platformRegister&email=me@example.com&password=secret2024&name=Mia");
        me = server.store().userByEmail("me@example.com");
        LoginActivity login = open(LoginActivity.class, null);
        List<EditText> fields = new ArrayList<>();
        StartScreens.collect(login.findViewById(R.id.root), EditText.class, fields);
        fields.get(0).setText("me@example.com");
        fields.get(1).setText("secret2024");
        login.findViewById(R.id.login_submit_bt).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if ("com.obvolio.radar.tv.action_update_im_token".equals(started.getAction())) {
                Robolectric.buildService(RadarService.class, started).create().startCommand(0, 1);
            }
        }
        waitFor(() -> NIMClient.getStatus() == StatusCode.LOGINED);
    }

    @After
    public void stopServer() {
        // The screens close as the user leaves them, so their IM observers go with this test.
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            try {
                OPENED.get(i).pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished by its own code
            }
        }
        OPENED.clear();
        NIMClient.getService(AuthService.class).logout();
        server.stop();
    }

    /** Another user of the stand-in, named. */
    protected Store.User user(String name) {
        Store.User user = server.store().addUser(name + "@example.com", "pw");
        user.profile.put("name", name);
        return user;
    }

    /** The other side: logs IM in as that user, runs the action, then logs this user back in. */
    protected void as(Store.User other, Runnable action) {
        AuthService auth = NIMClient.getService(AuthService.class);
        auth.logout();
        auth.login(new LoginInfo(other.uid, "t"));
        action.run();
        auth.logout();
        auth.login(new LoginInfo(me.uid, "t"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Gives the user an avatar: a PNG put on the stand-in's file store, as the avatar upload does. */
    protected void giveAvatar(Store.User user) throws Exception {
        user.profile.put("userimg", StartScreens.picture(server, 64, 64));
    }

    /** The row under root that holds both the view with this text and the view with this id. */
    protected static View rowWith(View root, String text, int id) {
        View row = textView(root, text);
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Whether the view shows the picture Glide loaded into it (not its placeholder, nor nothing). */
    protected static boolean showsPicture(ImageView view) {
        Object request = view.getTag(R.id.glide_view_tag_id);
        return view.getDrawable() != null && request instanceof com.bumptech.glide.request.Request
                && ((com.bumptech.glide.request.Request) request).isComplete();
    }

    protected static void sendText(String to, String text) {
        NIMClient.getService(MsgService.class).sendMessage(MessageBuilder.createTextMessage(to, SessionTypeEnum.P2P, text), false);
    }

    /** Opens a screen with the intent (null: its plain one), as the system would. */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Opens the screen the activity started last. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        return open((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Waits for the screen to start one of the type (passing others by), and returns its intent. */
    protected static Intent started(Activity from, Class<?> type) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent next; found[0] == null && (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        if (found[0] == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no " + type.getSimpleName());
        }
        return found[0];
    }

    /** The texts the view shows once laid out on a phone-sized screen. */
    protected static List<String> texts(View root) {
        for (int pass = 0; pass < 2; pass++) {
            List<View> all = new ArrayList<>();
            StartScreens.collect(root, View.class, all);
            for (View view : all) {
                view.forceLayout();
            }
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
        }
        // Lists get room for all their rows, whatever the placeholder layouts around them take.
        List<RecyclerView> lists = new ArrayList<>();
        StartScreens.collect(root, RecyclerView.class, lists);
        for (RecyclerView list : lists) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getLeft() + 1080, list.getTop() + 6000);
        }
        List<TextView> views = new ArrayList<>();
        StartScreens.collect(root, TextView.class, views);
        List<String> texts = new ArrayList<>();
        for (TextView view : views) {
            if (view.getVisibility() == View.VISIBLE && view.getText().length() > 0) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    /** Taps the shown view with this text (or its first clickable parent). */
    protected static void tap(View root, String text) {
        texts(root);
        List<TextView> views = new ArrayList<>();
        StartScreens.collect(root, TextView.class, views);
        for (TextView view : views) {
            if (text.contentEquals(view.getText()) && view.getVisibility() == View.VISIBLE) {
                View target = view;
                while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
                    if (target.getParent() instanceof AdapterView) {
                        AdapterView<?> list = (AdapterView<?>) target.getParent();
                        int position = list.getPositionForView(target);
                        list.performItemClick(target, position, list.getItemIdAtPosition(position));
                        shadowOf(Looper.getMainLooper()).idle();
                        return;
                    }
                    target = (View) target.getParent();
                }
                tap(target);
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" in " + texts(root));
    }

    /** The view showing this text. */
    protected static View textView(View root, String text) {
        List<TextView> views = new ArrayList<>();
        StartScreens.collect(root, TextView.class, views);
        for (TextView view : views) {
            if (text.contentEquals(view.getText())) {
                return view;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** Long-presses the shown view with this text (or its first parent that takes long presses). */
    protected static void longTap(View root, String text) {
        texts(root);
        List<TextView> views = new ArrayList<>();
        StartScreens.collect(root, TextView.class, views);
        for (TextView view : views) {
            if (text.contentEquals(view.getText()) && view.getVisibility() == View.VISIBLE) {
                View target = view;
                while (!target.isLongClickable() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                target.performLongClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" in " + texts(root));
    }

    /** Taps the button with this text on the dialog shown last. */
    protected static void confirm(String button) {
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button);
    }

    /** Clicks the view and runs the main looper. */
    protected static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network answers come on other threads). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
