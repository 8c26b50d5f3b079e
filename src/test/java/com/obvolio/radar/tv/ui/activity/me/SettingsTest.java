package com.obvolio.radar.tv.ui.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.StartScreens;
import com.obvolio.radar.tv.ui.activity.Splash;
import com.obvolio.radar.tv.ui.view.PasswordEditText;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Settings from the me menu: change password, log out, blocked users, privacy and notification switches, feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private MeTab tab;
    private SettingActivity settings;

    @Before
    public void setUp() throws Exception {
        tab = new MeTab().start("sam@example.com");
        settings = tab.open(R.id.me_settings, SettingActivity.class);
    }

    @After
    public void tearDown() {
        tab.stop();
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void changePasswordRefusesAWrongCurrentOneThenSetsTheNewOne() throws Exception {
        assertEquals("Change password", ((TextView) settings.findViewById(R.id.settings_change_password)).getText().toString());
        PasswordActivity screen = tab.open(settings, R.id.settings_change_password, PasswordActivity.class);
        android.view.inputmethod.InputMethodManager keyboard = screen.getSystemService(android.view.inputmethod.InputMethodManager.class);
        keyboard.showSoftInput(((PasswordEditText) screen.findViewById(R.id.et_password_input)).getEditText(), 0);
        StartScreens.tap(screen.findViewById(R.id.change_password_root));
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        ((PasswordEditText) screen.findViewById(R.id.et_password_input)).getEditText().setText("wrong2024");
        screen.findViewById(R.id.change_password_btn).performClick();
        MeTab.waitFor(() -> MeTab.toast() != null);
        assertEquals(screen.getString(R.string.password_error), MeTab.toast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.input_current_password_root).getVisibility());

        ((PasswordEditText) screen.findViewById(R.id.et_password_input)).getEditText().setText("secret2024");
        screen.findViewById(R.id.change_password_btn).performClick();
        MeTab.waitFor(() -> screen.findViewById(R.id.confirm_password_input).isShown());
        ((PasswordEditText) screen.findViewById(R.id.et_password_confirm)).getEditText().setText("better2025");
        ((PasswordEditText) screen.findViewById(R.id.et_password_confirm_again)).getEditText().setText("better2025");
        screen.findViewById(R.id.submit_password_btn).performClick();
        MeTab.waitFor(() -> "better2025".equals(tab.user("sam@example.com").password));
        assertEquals("better2025", tab.user("sam@example.com").password);
    }

    @Test
    public void logOutEndsTheSessionAndGoesToSplash() throws Exception {
        settings.findViewById(R.id.tv_logout).performClick();
        MeTab.idle();
        MeTab.pressDialogButton(android.R.id.button1);
        assertEquals(Splash.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PrefsUtil.getString(settings, "token").isEmpty());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void blockedUserIsListedAndUnblocked() throws Exception {
        com.obvolio.radar.tv.StartScreens.post(tab.base, "method=platformRegister&email=ned@example.com&password=secret2024");
        tab.post(tab.user("sam@example.com").token, "method=imRoomRole&target=" + tab.user("ned@example.com").uid
                + "&roomid=0&action=setBlackList");
        BlockUserActivity blocked = tab.open(settings, R.id.block_user, BlockUserActivity.class);
        RecyclerView list = blocked.findViewById(R.id.block_recyclerview);
        MeTab.waitFor(() -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("ned", ((TextView) list.getChildAt(0).findViewById(R.id.nick_name)).getText().toString());
        list.getChildAt(0).findViewById(R.id.unblock).performClick();
        MeTab.waitFor(() -> tab.server.store().table("specialUsers").list().isEmpty());
        assertTrue(tab.server.store().table("specialUsers").list().isEmpty());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void privacyAndNotificationSwitchesAreKeptOnTheServer() throws Exception {
        StartScreens.tap(settings.findViewById(R.id.ll_privacy));
        PrivacyActivity privacy = tab.next(settings, PrivacyActivity.class);
        SwitchButton age = privacy.findViewById(R.id.privacy_set_user_system).findViewById(R.id.sb);
        age.setChecked(!age.isChecked());
        MeTab.waitFor(() -> Integer.valueOf(1).equals(tab.user("sam@example.com").profile.get("ageprivacy")));
        assertEquals(1, tab.user("sam@example.com").profile.get("ageprivacy"));
        PrivacyActivity again = tab.open(settings, R.id.ll_privacy, PrivacyActivity.class);
        SwitchButton ageAgain = again.findViewById(R.id.privacy_set_user_system).findViewById(R.id.sb);
        MeTab.waitFor(ageAgain::isChecked);
        assertTrue(ageAgain.isChecked());

        StartScreens.tap(settings.findViewById(R.id.ll_notification));
        NotificationsActivity notifications = tab.next(settings, NotificationsActivity.class);
        SwitchButton notify = notifications.findViewById(R.id.ll_notification).findViewById(R.id.sb);
        boolean was = notify.isChecked();
        notify.setChecked(!was);
        MeTab.waitFor(() -> (was ? "0" : "1").equals(tab.user("sam@example.com").profile.get("switch_me_blindmessage_notification")));
        assertEquals(was ? "0" : "1", tab.user("sam@example.com").profile.get("switch_me_blindmessage_notification"));
    }

    @Test
    public void feedbackFromAboutReachesTheServer() throws Exception {
        AboutActivity about = tab.open(settings, R.id.settings_about, AboutActivity.class);
        FeedbackActivity feedback = tab.open(about, R.id.include_feedback, FeedbackActivity.class);
        ((android.widget.EditText) feedback.findViewById(R.id.et_feedback)).setText("The map is great");
        feedback.findViewById(R.id.feedback_send).performClick();
        MeTab.waitFor(() -> tab.server.store().table("feedback").size() > 0);
        assertEquals("The map is great", tab.server.store().table("feedback").list().get(0).get("content"));
        MeTab.waitFor(() -> MeTab.toast() != null);
        assertEquals(feedback.getString(R.string.feed_back_success), MeTab.toast());
    }

    @Test
    public void facebookInviteIsUnavailableAndTheCacheIsCleared() throws Exception {
        settings.findViewById(R.id.invite_facebook).performClick();
        assertEquals(settings.getString(R.string.common_toast_featureUnavail), MeTab.toast());
        java.io.File cached = new java.io.File(settings.getCacheDir(), "image.tmp");
        java.nio.file.Files.write(cached.toPath(), new byte[2048]);
        settings.findViewById(R.id.clear_cache).performClick();
        MeTab.idle();
        assertFalse(cached.exists());
        assertEquals("(0M)", ((TextView) settings.findViewById(R.id.setting_cache_size)).getText().toString());
    }

    @Test
    public void mutedUserIsListedAndUnmuted() throws Exception {
        com.obvolio.radar.tv.StartScreens.post(tab.base, "method=platformRegister&email=ned@example.com&password=secret2024");
        tab.post(tab.user("sam@example.com").token, "method=setRoomRole&role=" + tab.user("ned@example.com").uid
                + "&uid=0&roomId=muteUser");
        // The relation manager keeps the first App it was made with; each test has an App of its own.
        org.robolectric.util.ReflectionHelpers.setStaticField(
                com.obvolio.radar.tv.service.relation.manager.RelationManagerFactory.class, "instance", null);
        MutedUserActivity muted = tab.open(settings, R.id.muted_user, MutedUserActivity.class);
        RecyclerView list = muted.findViewById(R.id.block_recyclerview);
        MeTab.waitFor(() -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("ned", ((TextView) list.getChildAt(0).findViewById(R.id.nick_name)).getText().toString());
        list.getChildAt(0).findViewById(R.id.unblock).performClick();
        MeTab.waitFor(() -> tab.server.store().table("specialUsers").list().isEmpty());
        assertTrue(tab.server.store().table("specialUsers").list().isEmpty());
    }

    @Test
    public void regionAndTheAboutPagesOpen() throws Exception {
        tab.open(settings, R.id.region, com.obvolio.radar.tv.ui.activity.location.CountryActivity.class);
        AboutActivity about = tab.open(settings, R.id.settings_about, AboutActivity.class);
        AboutUsActivity us = tab.open(about, R.id.include_about_us, AboutUsActivity.class);
        assertTrue(((TextView) us.findViewById(R.id.about_version)).getText().toString().startsWith("Version: "));
        TermsOfServiceActivity terms = tab.open(about, R.id.include_termes_service, TermsOfServiceActivity.class);
        assertTrue(shadowOf((android.webkit.WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl().contains("terms"));
        PrivacyPolicyActivity policy = tab.open(about, R.id.include_privacy_policy, PrivacyPolicyActivity.class);
        assertTrue(shadowOf((android.webkit.WebView) policy.findViewById(R.id.webview)).getLastLoadedUrl().contains("privacy"));
    }

    @Test
    public void appIntroShowsItsPagesOnceThenGoesToSplash() throws Exception {
        com.obvolio.radar.tv.ui.activity.profile.AppIntroActivity intro = org.robolectric.Robolectric.buildActivity(
                com.obvolio.radar.tv.ui.activity.profile.AppIntroActivity.class).setup().get();
        assertEquals(3, ((androidx.viewpager.widget.ViewPager) intro.findViewById(R.id.app_intro_view_pager)).getAdapter().getCount());
        assertFalse(intro.isFinishing());
        intro.findViewById(R.id.skip).performClick();
        assertTrue(intro.isFinishing());
        assertEquals(Splash.class.getName(), nextScreen(intro));

        com.obvolio.radar.tv.ui.activity.profile.AppIntroActivity again = org.robolectric.Robolectric.buildActivity(
                com.obvolio.radar.tv.ui.activity.profile.AppIntroActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(Splash.class.getName(), nextScreen(again));
    }

    /** The screen the activity started last (a permission request, which names none, passed over). */
    private static String nextScreen(android.app.Activity activity) {
        android.content.Intent started = shadowOf(activity).getNextStartedActivity();
        while (started != null && started.getComponent() == null) {
            started = shadowOf(activity).getNextStartedActivity();
        }
        return started == null ? null : started.getComponent().getClassName();
    }
}
