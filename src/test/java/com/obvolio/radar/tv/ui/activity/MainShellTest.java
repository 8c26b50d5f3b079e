package com.obvolio.radar.tv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.StartScreens;
import com.obvolio.radar.tv.service.RadarService;
import com.obvolio.radar.tv.service.stream.model.StreamRoomInfo;
import com.obvolio.radar.tv.ui.activity.im.RecentContactFragment;
import com.obvolio.radar.tv.ui.activity.login.LoginActivity;
import com.obvolio.radar.tv.ui.fragment.BannedActivity;
import com.obvolio.radar.tv.ui.fragment.contribution.MeFragment2;
import com.obvolio.radar.tv.ui.fragment.home.NearbyFragment;
import com.obvolio.radar.tv.ui.view.FrameWork.BinarySlidingView;
import com.obvolio.radar.tv.ui.view.FrameWork.Toolbar;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.stub.server.Reply;
import com.obvolio.stub.server.Server;
import com.obvolio.stub.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The main shell after a log-in, and the screens that interrupt it: token expired, no network, IM status. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {
    private final Server server = new Server();
    private String base;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The IM stand-in's login is a static: the earlier test's would stand for this test's IM log-in.
        NIMClient.getService(AuthService.class).logout();
        base = server.start(0);
        StartScreens.pointAppAt(base, server.uploadUrl());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StartScreens.post(base, "method=platformRegister&email=eve@example.com&password=secret2024");
    }

    @After
    public void tearDown() throws InterruptedException {
        // The share card MainActivity draws (GenerateShareImageUtil) goes from its threads to the main looper and back:
        // it ends in this test, or its last step would start RadarService in the next test's set-up, where none can start.
        for (int step = 0; step < 2; step++) {
            StartScreens.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                    .noneMatch(thread -> java.util.Arrays.toString(thread.getStackTrace()).contains("GenerateShareImageUtil")));
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop();
    }

    /** Logs in on LoginActivity, runs the IM log-in it asks RadarService for, and opens the screen it starts. */
    private MainActivity logIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        List<EditText> fields = new ArrayList<>();
        StartScreens.collect(login.findViewById(R.id.root), EditText.class, fields);
        fields.get(0).setText("eve@example.com");
        fields.get(1).setText("secret2024");
        login.findViewById(R.id.login_submit_bt).performClick();
        StartScreens.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent main = shadowOf(login).getNextStartedActivity();
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            Robolectric.buildService(RadarService.class, service).create().startCommand(0, 1);
        }
        StartScreens.waitFor(() -> NimCloud.account() != null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void mainShowsItsPagesGalleryAndMenu() throws Exception {
        MainActivity main = logIn();
        Fragment messages = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_left);
        Fragment nearby = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_center);
        assertTrue(messages instanceof RecentContactFragment && messages.getView() != null);
        assertTrue(nearby instanceof NearbyFragment && nearby.getView() != null);
        RecyclerView gallery = main.findViewById(R.id.navigation_recycle_view);
        assertEquals(5, gallery.getAdapter().getItemCount());
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        toolbar.avatarView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.menu) instanceof MeFragment2);
    }

    /** The bottom gallery: a tapped card comes to the centre and its page opens (messages, moments, nearby). */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void galleryTapsOpenTheirPages() throws Exception {
        MainActivity main = logIn();
        RecyclerView gallery = main.findViewById(R.id.navigation_recycle_view);
        BinarySlidingView pages = main.findViewById(R.id.id_menu);
        StartScreens.tap(gallery.findViewHolderForAdapterPosition(1).itemView);
        StartScreens.waitFor(pages::isLeftMenuOpen);
        assertTrue(pages.isLeftMenuOpen());
        StartScreens.tap(gallery.findViewHolderForAdapterPosition(3).itemView);
        StartScreens.waitFor(pages::isRightMenuOpen);
        assertTrue(pages.isRightMenuOpen());
        assertNull(shadowOf(main).getNextStartedActivity().getComponent()); // its start's permission request
        StartScreens.tap(gallery.findViewHolderForAdapterPosition(4).itemView);
        StartScreens.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(NearbyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The start's update check: with a release on the server newer than the app's version, the update dialog comes up; on a phone its Sure is a finger wide and opens the release. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void anOlderAppVersionIsOfferedTheUpdate() throws Exception {
        server.store().table("releases").add("id", Reply.map("version", "1.1",
                "url", "market://details?id=com.obvolio.livestreaming", "force", false));
        MainActivity main = logIn();
        String updateTitle = app.getString(R.string.update_title);
        java.util.function.Predicate<android.app.Dialog> update = dialog ->
                dialog.isShowing() && dialog.findViewById(R.id.title) instanceof TextView
                        && updateTitle.contentEquals(((TextView) dialog.findViewById(R.id.title)).getText());
        java.util.function.BooleanSupplier shown = () -> ShadowDialog.getShownDialogs().stream().anyMatch(update);
        StartScreens.waitFor(shown);
        assertTrue(shown.getAsBoolean());
        assertEquals("1.1", PrefsUtil.getString(app, "update_version_name"));
        View sure = ShadowDialog.getShownDialogs().stream().filter(update).findFirst().get().findViewById(R.id.customdialog_2_button_2);
        assertTrue(sure.getWidth() >= 48 * app.getResources().getDisplayMetrics().density); // a finger wide
        StartScreens.tap(sure);
        assertEquals("market://details?id=com.obvolio.livestreaming", shadowOf(main).getNextStartedActivity().getDataString());
    }

    /** The shell's share card: with none on the server, one is drawn from the profile and RadarService uploads it. */
    @Test
    public void theShareCardIsDrawnAndUploaded() throws Exception {
        Store.User eve = server.store().userByEmail("eve@example.com");
        eve.profile.put("userimg", StartScreens.picture(server, 8, 8));
        logIn();
        Intent[] upload = {null};
        for (int i = 0; i < 3 && upload[0] == null; i++) {
            StartScreens.waitFor(() -> {
                for (Intent started; upload[0] == null && (started = shadowOf(app).getNextStartedService()) != null; ) {
                    upload[0] = "com.obvolio.radar.tv.action_share_portrait".equals(started.getAction()) ? started : null;
                }
                return upload[0] != null;
            });
        }
        assertNotNull(upload[0]);
        Robolectric.buildService(RadarService.class, upload[0]).create().startCommand(0, 1);
        StartScreens.waitFor(() -> !server.store().table("shareImages").find(row -> eve.uid.equals(row.get("uid"))).isEmpty());
        assertEquals(1, server.store().table("shareImages").size());
    }

    @Test
    public void imForbiddenShowsDisconnected() throws Exception {
        MainActivity main = logIn();
        String account = NimCloud.account();
        NimCloud.forbid(account, true);
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_left)
                .getView().findViewById(R.id.navigation_middle_tv);
        assertEquals("Disconnected", title.getText().toString());
    }

    @Test
    public void imRefusingTheTokenClearsItAndFetchesANewOne() throws Exception {
        logIn();
        String account = NimCloud.account();
        NIMClient.getService(AuthService.class).login(new LoginInfo(account, ""));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", PrefsUtil.getString(app, "im_account"));
        assertEquals("", PrefsUtil.getString(app, "im_token"));
        Intent renew = shadowOf(app).getNextStartedService();
        while (renew != null && !"com.obvolio.radar.tv.action_update_im_token".equals(renew.getAction())) {
            renew = shadowOf(app).getNextStartedService(); // those MainActivity started at its start
        }
        assertNotNull(renew);
        Robolectric.buildService(RadarService.class, renew).create().startCommand(0, 1);
        StartScreens.waitFor(() -> NIMClient.getStatus() == StatusCode.LOGINED);
        assertEquals(account, PrefsUtil.getString(app, "im_account"));
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus());
    }

    /** A server that cannot give the IM token is asked again only after a pause, not at once and without end. */
    @Test
    public void anImTokenThatCannotBeHadIsAskedForAgainAfterAPause() throws Exception {
        java.util.concurrent.atomic.AtomicInteger asked = new java.util.concurrent.atomic.AtomicInteger();
        com.sun.net.httpserver.HttpServer down = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
        down.createContext("/", exchange -> { asked.incrementAndGet(); exchange.sendResponseHeaders(503, -1); exchange.close(); });
        down.start();
        StartScreens.pointAppAt("http://127.0.0.1:" + down.getAddress().getPort() + "/", server.uploadUrl());
        PrefsUtil.putString(app, "token", "eve0token");
        Robolectric.buildService(RadarService.class, new Intent("com.obvolio.radar.tv.action_update_im_token")).create().startCommand(0, 1);
        StartScreens.waitFor(() -> asked.get() > 0);
        Thread.sleep(1000);
        assertEquals(1, asked.get());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        StartScreens.waitFor(() -> asked.get() > 1);
        down.stop(0);
        assertEquals(2, asked.get());
    }

    @Test
    public void anExpiredTokenLeadsBackToTheStart() throws Exception {
        PrefsUtil.putString(app, "token", "expired0token");
        Robolectric.buildActivity(Splash.class).setup();
        StartScreens.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent expired = shadowOf(app).getNextStartedActivity();
        assertEquals(TokenAndNetworkActivity.class.getName(), expired.getComponent().getClassName());
        TokenAndNetworkActivity screen = Robolectric.buildActivity(TokenAndNetworkActivity.class, expired).setup().get();
        assertEquals("", PrefsUtil.getString(app, "token"));
        assertEquals(app.getString(R.string.relogin), ((TextView) screen.findViewById(R.id.message)).getText().toString());
        screen.findViewById(R.id.sure_tv).performClick();
        assertEquals(Splash.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void noNetworkDialogOpensSettingsOrClosesWhenTheNetworkReturns() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        NetworkDialogActivity.start(splash);
        NetworkDialogActivity dialog = Robolectric.buildActivity(NetworkDialogActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        assertEquals(app.getString(R.string.network_interrupt), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.sure_tv).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(dialog).getNextStartedActivity().getAction());

        NetworkDialogActivity second = Robolectric.buildActivity(NetworkDialogActivity.class).setup().get();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(second.isFinishing());
        StartScreens.pointAppAt(base, server.uploadUrl());
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(second.isFinishing());
    }

    /** The ban screen as a streamer's room opens it: its info; OK closes it (type 1) or leads home (type 2). */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void bannedStreamerSeesItsInfoAndLeavesHome() throws Exception {
        LoginActivity from = Robolectric.buildActivity(LoginActivity.class).setup().get();
        StreamRoomInfo room = new StreamRoomInfo();
        room.setTitle("10042");
        room.setCover("Zed");
        room.setStatus(1);
        room.setThumbnail(StartScreens.picture(server, 640, 640));
        BannedActivity.launch(from, room, true, 2);
        Intent intent = shadowOf(from).getNextStartedActivity();
        BannedActivity banned = Robolectric.buildActivity(BannedActivity.class, intent).setup().get();
        assertEquals("Zed", ((TextView) banned.findViewById(R.id.banned_anchor_name)).getText().toString());
        assertEquals("10042", ((TextView) banned.findViewById(R.id.banned_anchor_id)).getText().toString());
        assertEquals(View.VISIBLE, banned.findViewById(R.id.authorized_iv_mini).getVisibility());
        View avatar = banned.findViewById(R.id.user_img);
        StartScreens.waitFor(() -> ((com.bumptech.glide.request.Request) avatar.getTag(R.id.glide_view_tag_id)).isComplete()
                && !avatar.isLayoutRequested());
        float dp = app.getResources().getDisplayMetrics().density;
        assertTrue(avatar.getHeight() >= 40 * dp && avatar.getHeight() <= 96 * dp); // an avatar, neither a dot nor the screen's width
        StartScreens.tap(banned.findViewById(R.id.banned_ok_btn));
        assertEquals(MainActivity.class.getName(), shadowOf(banned).getNextStartedActivity().getComponent().getClassName());

        BannedActivity.launch(from, room, true, 1);
        BannedActivity once = Robolectric.buildActivity(BannedActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        once.findViewById(R.id.banned_ok_btn).performClick();
        assertTrue(once.isFinishing());
        assertNull(shadowOf(once).getNextStartedActivity());
    }

    /** The clickable part of the laid-out list that shows this text, or null. */
    static View rowShowing(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            List<TextView> texts = new ArrayList<>();
            StartScreens.collect(list.getChildAt(i), TextView.class, texts);
            for (TextView view : texts) {
                if (text.contentEquals(view.getText())) {
                    View target = view;
                    while (!target.hasOnClickListeners() && target != list.getChildAt(i)) {
                        target = (View) target.getParent();
                    }
                    return target;
                }
            }
        }
        return null;
    }
}
