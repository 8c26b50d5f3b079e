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
import android.view.View;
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
import java.util.Map;

/** The moments part's screens from the start (Splash with a stored token) against the backend stand-in: what its tests share. */
@RunWith(RobolectricTestRunner.class)
public abstract class MomentsScreens {
    /** How many requests each stand-in method has had: a test counts the app's calls with it. */
    protected final Map<String, Integer> calls = new java.util.concurrent.ConcurrentHashMap<>();
    protected final Server server = new Server() {
        @Override
        public void on(String method, Handler handler) {
            super.on(method, request -> {
                calls.merge(method, 1, Integer::sum);
                return handler.handle(request);
            });
        }
    };
    protected String base;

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
    protected Store.User user(String name) throws Exception {
        StartScreens.post(base, "method=platformRegister&email=" + name + "@example.com&password=secret2024");
        Store.User user = server.store().userByEmail(name + "@example.com");
        user.profile.put("name", name);
        return user;
    }

    protected void postAs(Store.User user, String content) throws Exception {
        postAs(user, 1, "[]", content);
    }

    /** A moment of this type (1: photos, 2: a video) with its pictures as the app sends them: [{"u":..,"w":..,"h":..,"v":..}]. */
    protected void postAs(Store.User user, int type, String pictures, String content) throws Exception {
        StartScreens.post(base, "method=addMoments&type=" + type + "&url=" + java.net.URLEncoder.encode(pictures, "UTF-8")
                + "&token=" + user.token + "&content=" + java.net.URLEncoder.encode(content, "UTF-8"));
    }

    /** The user with an avatar of a phone camera's size (640x640 px). */
    protected Store.User withAvatar(Store.User user) throws Exception {
        user.profile.put("userimg", StartScreens.picture(server, 640, 640));
        return user;
    }

    static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Whether startAs also runs the IM service the app starts (it polls notices and new moments). */
    protected boolean withIm;
    protected org.robolectric.android.controller.ActivityController<MainActivity> mainScreen;

    /** Logs in through Splash (stored token) and opens the screen it starts (MainActivity). */
    protected Activity startAs(Store.User user) throws Exception {
        com.obvolio.radar.tv.App.userInfo = null; // a static: the earlier test's user would stand for this one until the start's load
        PrefsUtil.putString(RuntimeEnvironment.getApplication(), "token", user.token);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        for (int i = 0; i < 100 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            idle(50);
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        if (withIm) {
            runImService();
        }
        mainScreen = Robolectric.buildActivity(MainActivity.class, next).setup();
        Activity main = mainScreen.get();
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
            } else if ("com.obvolio.radar.tv.action_get_user_info".equals(intent.getAction())) {
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
                idle(100);
            }
        }
    }

    /** Runs the IM service the app started on coming to the foreground (it polls the moments' red dot). */
    static void runImService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> others = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (com.obvolio.radar.tv.service.IMService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(com.obvolio.radar.tv.service.IMService.class, intent).create().startCommand(0, 1);
            } else {
                others.add(intent);
            }
        }
        for (Intent intent : others) {
            app.startService(intent);
        }
    }

    /** Runs the IM log-in that Splash started (RadarService's token update): the user's groups come with it. */
    static void runImLogIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if ("com.obvolio.radar.tv.action_update_im_token".equals(intent.getAction())) {
                Robolectric.buildService(com.obvolio.radar.tv.service.RadarService.class, intent).create().startCommand(0, 1);
            }
        }
        StartScreens.waitFor(() -> com.netease.nimlib.sdk.NIMClient.getStatus() == com.netease.nimlib.sdk.StatusCode.LOGINED);
    }

    /** Picks the entry showing this text in the dialog on top (a list, a choice or a button). */
    static void choose(String text) throws Exception {
        idle(100);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog instanceof androidx.appcompat.app.AlertDialog && ((androidx.appcompat.app.AlertDialog) dialog).getListView() != null) {
            android.widget.ListView list = ((androidx.appcompat.app.AlertDialog) dialog).getListView();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                    list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                    idle(500);
                    return;
                }
            }
        }
        View root = dialog.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        List<TextView> views = new ArrayList<>();
        StartScreens.collect(root, TextView.class, views);
        for (TextView view : views) {
            if (text.contentEquals(view.getText())) {
                View target = view;
                while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                target.performClick();
                idle(500);
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" in the dialog");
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
    protected Activity feedAs(Store.User user) throws Exception {
        Activity main = startAs(user);
        runFlowServices();
        idle(500);
        return main;
    }

    /** MainActivity's moments page brought into the window by its gallery card (the fourth); Robolectric draws no frames, so the slide runs here. */
    protected static void showMoments(Activity main) throws Exception {
        ((androidx.recyclerview.widget.RecyclerView) main.findViewById(R.id.navigation_recycle_view)).findViewHolderForAdapterPosition(3).itemView.performClick();
        com.obvolio.radar.tv.ui.view.FrameWork.BinarySlidingView pages = main.findViewById(R.id.id_menu);
        StartScreens.waitFor(() -> {
            pages.computeScroll();
            // at rest: while its slide runs, the strip takes a tap for itself
            return pages.getScrollX() == 2 * pages.getWidth()
                    && ((android.widget.OverScroller) org.robolectric.util.ReflectionHelpers.getField(pages, "mScroller")).isFinished();
        });
    }

    /** The intent as another screen receives it: through a parcel, as the system hands it on. */
    protected static java.io.File photo(Activity screen, String name) throws Exception {
        return photo(screen, name, 8, 8);
    }

    /** A photo of width x height px, as a phone's camera leaves one. */
    protected static java.io.File photo(Activity screen, String name, int width, int height) throws Exception {
        java.io.File photo = new java.io.File(screen.getCacheDir(), name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    /** A video file as small as MP4 goes: its file type and a movie of one track whose header gives the picture's size. */
    protected static java.io.File clip(Activity screen, String name, int width, int height) throws Exception {
        org.mp4parser.boxes.iso14496.part12.TrackHeaderBox header = new org.mp4parser.boxes.iso14496.part12.TrackHeaderBox();
        header.setWidth(width);
        header.setHeight(height);
        org.mp4parser.boxes.iso14496.part12.TrackBox track = new org.mp4parser.boxes.iso14496.part12.TrackBox();
        track.addBox(header);
        org.mp4parser.boxes.iso14496.part12.MovieBox movie = new org.mp4parser.boxes.iso14496.part12.MovieBox();
        org.mp4parser.boxes.iso14496.part12.MovieHeaderBox movieHeader = new org.mp4parser.boxes.iso14496.part12.MovieHeaderBox();
        movieHeader.setCreationTime(new java.util.Date());
        movieHeader.setModificationTime(movieHeader.getCreationTime());
        movie.addBox(movieHeader);
        movie.addBox(track);
        java.io.File video = new java.io.File(screen.getCacheDir(), name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(video)) {
            new org.mp4parser.BasicContainer(java.util.Arrays.asList(new org.mp4parser.boxes.iso14496.part12.FileTypeBox(
                    "isom", 0, java.util.Collections.singletonList("isom")), movie)).writeContainer(out.getChannel());
        }
        return video;
    }

    protected Activity composerWithPhotos(Activity main, String... names) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (String name : names) {
            paths.add(photo(main, name).getPath());
        }
        return open(FlowCreationActivity.createIntent(main, paths));
    }

    protected static Intent parceled(Intent intent) {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    protected Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(500);
        return activity;
    }

    protected Activity clickOpens(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        idle(300);
        return open(lastStarted(activity));
    }

    /** The screen this one started last. */
    static Intent lastStarted(Activity activity) {
        Intent last = null;
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            last = next;
        }
        assertNotNull(last);
        return last;
    }

    /** The feed's fragment on the moments tab showing now (the first tab: all, the second: following). */
    protected static MomentFragment shownFeed(Activity main) {
        Fragment container = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.fragment_container_right);
        for (Fragment child : container.getChildFragmentManager().getFragments()) {
            if (child instanceof MomentFragment && !child.isHidden()) {
                return (MomentFragment) child;
            }
        }
        throw new AssertionError("no feed shown");
    }

    /** The moments in the feed's list, loaded or not yet shown. */
    protected static java.util.Set<String> contents(androidx.recyclerview.widget.RecyclerView list) {
        java.util.Set<String> out = new java.util.LinkedHashSet<>();
        for (com.obvolio.radar.tv.flow.adapter.FlowPostAdapter.PostItem item : ((com.obvolio.radar.tv.flow.adapter.FlowPostAdapter) list.getAdapter()).getData()) {
            if (item.post != null) {
                out.add(item.post.getContent());
            }
        }
        return out;
    }

    protected static List<String> feedTexts(Activity main) {
        List<TextView> views = new ArrayList<>();
        StartScreens.collect(shownFeed(main).getView(), TextView.class, views);
        List<String> out = new ArrayList<>();
        for (TextView view : views) {
            out.add(view.getText().toString());
        }
        return out;
    }

    protected static androidx.recyclerview.widget.RecyclerView commentList(Activity detail) {
        List<androidx.recyclerview.widget.RecyclerView> lists = new ArrayList<>();
        StartScreens.collect(detail.findViewById(R.id.post_detail_container), androidx.recyclerview.widget.RecyclerView.class, lists);
        return lists.get(0);
    }
}
