package com.obvolio.radar.tv.ui.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.activity.Splash;
import com.obvolio.radar.tv.ui.view.PasswordEditText;
import com.obvolio.radar.tv.util.PrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings from the me menu: change password, log out. */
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
    public void changePasswordRefusesAWrongCurrentOneThenSetsTheNewOne() throws Exception {
        PasswordActivity screen = tab.open(settings, R.id.settings_change_password, PasswordActivity.class);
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
}
