package com.obvolio.radar.tv.ui.activity.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.StartScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Account verification from the me menu: bind a phone with the code the server sent. */
@RunWith(RobolectricTestRunner.class)
public class VerifyTest {
    private MeTab tab;

    @Before
    public void setUp() throws Exception {
        tab = new MeTab().start("gus@example.com");
    }

    @After
    public void tearDown() {
        tab.stop();
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void phoneIsBoundWithTheSentCode() throws Exception {
        AccountSettingActivity account = tab.open(R.id.me_security_center, AccountSettingActivity.class);
        MeTab.waitFor(() -> ((android.widget.TextView) account.findViewById(R.id.tv_email_value)).length() > 0);
        VerifyPhoneActivity phone = tab.open(account, R.id.rl_phone, VerifyPhoneActivity.class);

        CountrySelectActivity countries = tab.open(phone, R.id.tv_country, CountrySelectActivity.class);
        RecyclerView list = countries.findViewById(R.id.rv_country);
        MeTab.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 2);
        EditText find = countries.findViewById(R.id.search_edittext);
        find.setText("zz");
        StartScreens.tap(countries.findViewById(R.id.search_clear));
        assertEquals("", find.getText().toString());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        for (int i = 1; i < list.getChildCount() && !countries.isFinishing(); i++) {
            list.getChildAt(i).performClick();
        }
        MeTab.giveResult(phone, countries);

        ((EditText) phone.findViewById(R.id.et_phone)).setText("5551234");
        phone.findViewById(R.id.btn_get_code).performClick();
        MeTab.waitFor(() -> !tab.server.store().sentCodes.isEmpty());
        ((EditText) phone.findViewById(R.id.et_code)).setText(tab.server.store().sentCodes.values().iterator().next());
        phone.findViewById(R.id.btn_verify).performClick();
        MeTab.waitFor(phone::isFinishing);
        assertEquals("5551234", tab.user("gus@example.com").profile.get("phone"));
        assertEquals(VerifySuccessActivity.class.getName(), shadowOf(phone).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emailIsVerifiedByTheLinkInItsMail() throws Exception {
        AccountSettingActivity account = tab.open(R.id.me_security_center, AccountSettingActivity.class);
        MeTab.waitFor(() -> ((android.widget.TextView) account.findViewById(R.id.tv_email_value)).length() > 0);
        VerifyEmailActivity email = tab.open(account, R.id.rl_email, VerifyEmailActivity.class);
        email.findViewById(R.id.btn_submit).performClick();
        MeTab.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        // The link in the mail (opened outside the app) verifies the address; the screen's check sees it.
        tab.post(tab.user("gus@example.com").token, "method=verifyCode&verifyType=EMAILBIND&code="
                + tab.server.store().sentCodes.get("gus@example.com"));
        MeTab.pressDialogButton(android.R.id.button1);
        VerifySuccessActivity success = tab.next(email, VerifySuccessActivity.class);
        assertEquals("Congrats! Your email has been verified.",
                ((android.widget.TextView) success.findViewById(R.id.tv_type)).getText().toString());
    }
}
