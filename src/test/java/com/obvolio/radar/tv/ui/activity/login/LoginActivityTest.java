package com.obvolio.radar.tv.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;
import android.os.Looper;
import android.widget.EditText;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.StartScreens;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.me.PrivacyPolicyActivity;
import com.obvolio.radar.tv.ui.activity.me.TermsOfServiceActivity;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.stub.server.Server;
import com.obvolio.stub.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Log in with email and password against the backend stand-in; forgot password; the terms pages. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Server server = new Server();
    private String base;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        base = server.start(0);
        StartScreens.post(base, "method=platformRegister&email=ann@example.com&password=secret2024");
        StartScreens.pointAppAt(base, server.uploadUrl());
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void type(String email, String password) {
        List<EditText> fields = new ArrayList<>();
        StartScreens.collect(activity.findViewById(R.id.root), EditText.class, fields);
        fields.get(0).setText(email);
        fields.get(1).setText(password);
    }

    private Intent submitAndWait() throws InterruptedException {
        activity.findViewById(R.id.login_submit_bt).performClick();
        for (int i = 0; i < 100 && shadowOf(activity).peekNextStartedActivity() == null
                && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rightPasswordStoresTheSessionAndOpensMain() throws Exception {
        type("ann@example.com", "secret2024");
        Intent next = submitAndWait();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(PrefsUtil.getString(activity, "token").isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStays() throws Exception {
        type("ann@example.com", "wrong2024");
        assertNull(submitAndWait());
        assertEquals(activity.getString(R.string.password_error), StartScreens.toastText());
        assertTrue(PrefsUtil.getString(activity, "token").isEmpty());
    }

    @Test
    public void anEmptyFieldKeepsSubmitOff() {
        type("ann@example.com", "");
        assertFalse(activity.findViewById(R.id.login_submit_bt).isEnabled());
        type("", "secret2024");
        assertFalse(activity.findViewById(R.id.login_submit_bt).isEnabled());
        type("ann@example.com", "secret2024");
        assertTrue(activity.findViewById(R.id.login_submit_bt).isEnabled());
    }

    @Test
    public void forgotPasswordAsksForTheResetMail() throws Exception {
        activity.findViewById(R.id.forget_password).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, intent).setup().get();
        List<EditText> fields = new ArrayList<>();
        StartScreens.collect(forget.findViewById(R.id.root), EditText.class, fields);
        fields.get(0).setText("nobody@example.com");
        forget.findViewById(R.id.submit_bt).performClick();
        StartScreens.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(forget.getString(R.string.account_does_not_exist), StartScreens.toastText());
        fields.get(0).setText("ann@example.com");
        forget.findViewById(R.id.submit_bt).performClick();
        StartScreens.waitFor(() -> server.store().table(Store.MAILS).size() > 0);
        assertEquals("ann@example.com", server.store().table(Store.MAILS).list().get(0).get("to"));
    }

    @Test
    public void termsAndPrivacyLinksOpenTheirPages() {
        TextView agreement = activity.findViewById(R.id.register_tip);
        ClickableSpan[] links = ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        List<Class<? extends Activity>> pages = Arrays.asList(TermsOfServiceActivity.class, PrivacyPolicyActivity.class);
        for (int i = 0; i < 2; i++) {
            links[i].onClick(agreement);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            Class<? extends Activity> page = pages.get(i);
            assertEquals(page.getName(), intent.getComponent().getClassName());
            assertFalse(Robolectric.buildActivity(page, intent).setup().get().isFinishing());
        }
    }
}
