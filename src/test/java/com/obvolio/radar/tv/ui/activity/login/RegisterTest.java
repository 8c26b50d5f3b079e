package com.obvolio.radar.tv.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.StartScreens;
import com.obvolio.radar.tv.service.RadarService;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.RecommendStreamerActivity;
import com.obvolio.radar.tv.ui.activity.Splash;
import com.obvolio.radar.tv.ui.activity.me.PhotoActivity;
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
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Sign-up: email and password, profile (a name another user holds refused), picture, recommended streamers; and the one-field-a-screen path. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private final Server server = new Server();

    @Before
    public void setUp() throws Exception {
        String base = server.start(0);
        StartScreens.post(base, "method=platformRegister&email=star@example.com&password=secret2024&name=Star");
        StartScreens.pointAppAt(base, server.uploadUrl());
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void type(Activity activity, int field, String text) {
        List<EditText> edits = new ArrayList<>();
        StartScreens.collect(activity.findViewById(field), EditText.class, edits);
        edits.get(0).setText(text);
    }

    /** Turns the spinners of the screen's ics.datepicker.DatePicker. */
    static void pickDate(Activity activity, int year, int month, int day) {
        List<DatePicker> pickers = new ArrayList<>();
        StartScreens.collect(activity.findViewById(R.id.date_picker), DatePicker.class, pickers);
        pickers.get(0).updateDate(year, month, day);
    }

    /** Lets a network answer reach the main thread (50 ms). */
    static void settle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Clicks, then waits for the screen to start the next one; clicks again when its network answer came
     * later than the click (a check on typing). Returns the next screen, set up.
     */
    static Activity submit(Activity activity, int button) throws Exception {
        for (int i = 0; i < 5 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            activity.findViewById(button).performClick();
            for (int j = 0; j < 20 && shadowOf(activity).peekNextStartedActivity() == null; j++) {
                settle();
            }
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing opened from " + activity.getClass().getSimpleName(), next);
        @SuppressWarnings("unchecked")
        Class<Activity> type = (Class<Activity>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void emailProfilePictureThenRecommendedStreamers() throws Exception {
        server.store().userByEmail("star@example.com").profile.put("userimg", StartScreens.picture(server, 640, 640));
        Store.User sol = server.store().addUser("sol@example.com", "secret2024");
        sol.profile.put("name", "Sol");
        sol.profile.put("userimg", StartScreens.picture(server, 640, 640));
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Activity email = submit(splash, R.id.sign_up_bt);
        type(email, R.id.edit_register_email, "cy@example.com");
        type(email, R.id.edit_register_password, "secret2024");
        Activity profile = submit(email, R.id.submit_bt);
        assertTrue(profile instanceof RegisterProfileActivity);
        type(profile, R.id.edit_register_user_name, "sOL"); // Sol's name, another case: refused, no account stored
        pickDate(profile, 1990, 4, 12);
        profile.findViewById(R.id.radio_button_female).performClick();
        StartScreens.tap(profile.findViewById(R.id.register_submit_bt));
        String taken = profile.getString(R.string.profile_edit_usernameToast);
        StartScreens.waitFor(() -> taken.equals(StartScreens.toastText()));
        assertEquals(taken, StartScreens.toastText());
        assertNull(server.store().userByEmail("cy@example.com"));
        assertNull(shadowOf(profile).peekNextStartedActivity());
        type(profile, R.id.edit_register_user_name, "Cy");
        Activity picture = submit(profile, R.id.register_submit_bt);
        assertTrue(picture instanceof SetPictureActivity);
        Store.User user = server.store().userByEmail("cy@example.com");
        assertEquals("Cy", user.profile.get("name"));
        assertEquals("19900512", user.profile.get("birthday"));
        assertEquals("2", String.valueOf(user.profile.get("sex")));
        assertEquals(user.token, PrefsUtil.getString(picture, "token"));

        StartScreens.waitFor(() -> ReflectionHelpers.getField(picture, "streamerJson") != null); // the recommended streamers arrive
        StartScreens.tap(picture.findViewById(R.id.pic_library));
        Intent gallery = shadowOf(picture).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), gallery.getComponent().getClassName());
        File crop = File.createTempFile("crop", ".jpg");
        Files.write(crop.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        shadowOf(picture).receiveResult(gallery, 12, new Intent().putExtra("crop", crop.getPath()));
        Activity streamers = submit(picture, R.id.submit_bt);
        assertTrue(streamers instanceof RecommendStreamerActivity);
        assertTrue(streamers.getIntent().getStringExtra("streamerJson").contains("Star"));
        RecyclerView list = streamers.findViewById(R.id.streamer_list);
        StartScreens.waitFor(() -> list.getChildCount() == 2 && portraitsCameIn(list));
        assertTrue(portraitsCameIn(list));
        StartScreens.tap(streamers.findViewById(R.id.submit));
        assertEquals(MainActivity.class.getName(), shadowOf(streamers).getNextStartedActivity().getComponent().getClassName());

        Intent upload;
        do {
            upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!"com.obvolio.radar.tv.action_headportrait".equals(upload.getAction()));
        Robolectric.buildService(RadarService.class, upload).create().startCommand(0, 1);
        StartScreens.waitFor(() -> !server.store().defaultPicture.equals(user.profile.get("userimg")));
        assertFalse(server.store().defaultPicture.equals(user.profile.get("userimg")));
    }

    /** Each row's avatar (the picture Glide loads into the row's AuthorizedView) came in. */
    static boolean portraitsCameIn(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            Object picture = list.getChildAt(i).findViewById(R.id.portrait).getTag(R.id.glide_view_tag_id);
            if (!((com.bumptech.glide.request.Request) picture).isComplete()) {
                return false;
            }
        }
        return true;
    }

    /** On a phone: a 7-character password is refused with the hint's length (8-16); a registered email is refused. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aShortPasswordAndARegisteredEmailAreRefusedOnTheFirstScreen() throws Exception {
        Activity email = submit(Robolectric.buildActivity(Splash.class).setup().get(), R.id.sign_up_bt);
        type(email, R.id.edit_register_email, "star@example.com");
        type(email, R.id.edit_register_password, "secret7");
        StartScreens.tap(email.findViewById(R.id.submit_bt));
        assertEquals("Password must be 8 to 16 characters", StartScreens.toastText());
        type(email, R.id.edit_register_password, "secret2024");
        String refused = email.getString(R.string.Account_already_exists);
        for (int i = 0; i < 100 && !refused.equals(StartScreens.toastText()) && shadowOf(email).peekNextStartedActivity() == null; i++) {
            email.findViewById(R.id.submit_bt).performClick();
            settle();
        }
        assertEquals(refused, StartScreens.toastText());
        assertNull(shadowOf(email).peekNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void oneFieldAScreen() throws Exception {
        Activity email = Robolectric.buildActivity(SetEmailActivity.class).setup().get();
        type(email, R.id.edit, "dee@example.com");
        Activity password = submit(email, R.id.submit_bt);
        type(password, R.id.edit, "secret2024");
        Activity nick = submit(password, R.id.submit_bt);
        Store.User user = server.store().userByEmail("dee@example.com");
        assertNotNull(user);
        type(nick, R.id.edit, "Dee");
        Activity gender = submit(nick, R.id.submit_bt);
        assertTrue(gender.getClass().getName(), gender instanceof SetGenderActivity);
        StartScreens.tap(gender.findViewById(R.id.gender_female));
        Activity birthday = submit(gender, R.id.submit_bt);
        pickDate(birthday, 1991, 0, 2);
        Activity picture = submit(birthday, R.id.submit_bt);
        assertTrue(picture instanceof SetPictureActivity);
        assertEquals("Dee", user.profile.get("name"));
        assertEquals("19910102", user.profile.get("birthday"));
        assertEquals("2", String.valueOf(user.profile.get("sex")));
    }

    /** Back is held once on the birthday step; a second back at once leaves it. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void backTwiceLeavesTheBirthdayStep() throws Exception {
        Activity birthday = Robolectric.buildActivity(SetBirthdayActivity.class).setup().get();
        birthday.onBackPressed();
        assertFalse(birthday.isFinishing());
        birthday.onBackPressed();
        assertTrue("the second back was swallowed too", birthday.isFinishing());
    }
}
