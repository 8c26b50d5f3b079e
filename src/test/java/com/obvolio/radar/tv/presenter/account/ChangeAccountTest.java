package com.obvolio.radar.tv.presenter.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.StartScreens;
import com.obvolio.radar.tv.ui.activity.me.AccountSettingActivity;
import com.obvolio.radar.tv.ui.activity.me.ChangePhoneVerifyPhoneActivity;
import com.obvolio.radar.tv.ui.activity.me.MeTab;
import com.obvolio.radar.tv.ui.activity.me.PhoneCheckPwdActivity;
import com.obvolio.radar.tv.ui.activity.me.ChangeEmailActivity;
import com.obvolio.radar.tv.ui.activity.me.ChangeEmailVerifyPhoneActivity;
import com.obvolio.radar.tv.ui.activity.me.EmailCheckPwdActivity;
import com.obvolio.radar.tv.ui.activity.me.VerifyEmailActivity;
import com.obvolio.radar.tv.ui.activity.me.VerifyPhoneActivity;
import com.obvolio.stub.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Changing the bound phone and the email from the me menu's security centre (the screens join the presenters). */
@RunWith(RobolectricTestRunner.class)
public class ChangeAccountTest {
    private MeTab tab;
    private Store.User me;

    @Before
    public void setUp() throws Exception {
        tab = new MeTab().start("ned@example.com");
        me = tab.user("ned@example.com");
    }

    @After
    public void tearDown() {
        tab.stop();
    }

    private String codeSentTo(String target) throws InterruptedException {
        MeTab.waitFor(() -> tab.server.store().sentCodes.containsKey(target));
        return tab.server.store().sentCodes.get(target);
    }

    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The screen {@code from} starts, past the intents of no screen (permission requests); the stand-in may take a while. */
    private <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) throws Exception {
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(from);
        for (int i = 0; i < 3; i++) {
            MeTab.waitFor(() -> {
                while (shadow.peekNextStartedActivity() != null && shadow.peekNextStartedActivity().getComponent() == null) {
                    shadow.getNextStartedActivity();
                }
                return shadow.peekNextStartedActivity() != null;
            });
        }
        return tab.next(from, type);
    }

    /** Taps the screen's get-code button and waits for the app to tell the code went out. */
    private static void getCode(android.app.Activity screen) throws InterruptedException {
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.btn_get_code).performClick();
        MeTab.waitFor(() -> ShadowToast.shownToastCount() > toasts);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theBoundPhoneIsChangedAfterItsCodeAndThePassword() throws Exception {
        me.profile.put("phone", "5550001");
        me.profile.put("phonecode", "1");
        AccountSettingActivity account = tab.open(R.id.me_security_center, AccountSettingActivity.class);
        MeTab.waitFor(() -> account.findViewById(R.id.rl_phone).isShown());
        StartScreens.tap(account.findViewById(R.id.rl_phone));
        VerifyPhoneActivity phone = tab.next(account, VerifyPhoneActivity.class);
        getCode(phone);
        type(phone, R.id.et_code, codeSentTo("+15550001"));
        phone.findViewById(R.id.btn_change).performClick();
        PhoneCheckPwdActivity password = next(phone, PhoneCheckPwdActivity.class);
        type(password, R.id.et_pwd, "secret2024");
        password.findViewById(R.id.btn_continue).performClick();
        ChangePhoneVerifyPhoneActivity change = next(password, ChangePhoneVerifyPhoneActivity.class);
        type(change, R.id.et_phone, "5550002");
        getCode(change);
        String target = tab.server.store().sentCodes.keySet().stream().filter(key -> key.endsWith("5550002")).findFirst().get();
        type(change, R.id.et_code, tab.server.store().sentCodes.get(target));
        change.findViewById(R.id.btn_submit).performClick();
        MeTab.waitFor(() -> "5550002".equals(me.profile.get("phone")));
        assertEquals("5550002", me.profile.get("phone"));
        MeTab.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        MeTab.pressDialogButton(android.R.id.button1);
        assertTrue(change.isFinishing());
    }

    private VerifyEmailActivity emailScreen() throws Exception {
        AccountSettingActivity account = tab.open(R.id.me_security_center, AccountSettingActivity.class);
        MeTab.waitFor(() -> account.findViewById(R.id.rl_email).isShown());
        StartScreens.tap(account.findViewById(R.id.rl_email));
        return tab.next(account, VerifyEmailActivity.class);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theEmailIsChangedAfterThePasswordAndAPhoneCode() throws Exception {
        VerifyEmailActivity email = emailScreen();
        email.findViewById(R.id.btn_change).performClick();
        EmailCheckPwdActivity password = next(email, EmailCheckPwdActivity.class);
        type(password, R.id.et_pwd, "secret2024");
        password.findViewById(R.id.btn_continue).performClick();
        ChangeEmailVerifyPhoneActivity phone = next(password, ChangeEmailVerifyPhoneActivity.class);
        type(phone, R.id.et_phone, "5550003");
        getCode(phone);
        type(phone, R.id.et_code, tab.server.store().sentCodes.values().iterator().next());
        phone.findViewById(R.id.btn_submit).performClick();
        ChangeEmailActivity change = next(phone, ChangeEmailActivity.class);
        type(change, R.id.et_email, "ned.new@example.com");
        change.findViewById(R.id.btn_submit).performClick();
        assertTrue(codeSentTo("ned.new@example.com") != null);
        MeTab.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        MeTab.pressDialogButton(android.R.id.button1);
        assertTrue(change.isFinishing());
        assertTrue(email.isFinishing());
    }
}
