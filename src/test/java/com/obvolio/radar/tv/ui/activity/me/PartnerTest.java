package com.obvolio.radar.tv.ui.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.StartScreens;
import com.obvolio.radar.tv.partner.ui.activity.MemberListActivity;
import com.obvolio.radar.tv.ui.activity.partner.PartnerCodeActivity;
import com.obvolio.stub.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The partner programme from the me menu: redeem a partner's code, the partner's home with its invitees. */
@RunWith(RobolectricTestRunner.class)
public class PartnerTest {
    private MeTab tab;
    private Store.User partner;

    @Before
    public void setUp() throws Exception {
        tab = new MeTab().start("dan@example.com");
        StartScreens.post(tab.base, "method=platformRegister&email=pia@example.com&password=secret2024");
        partner = tab.user("pia@example.com");
    }

    @After
    public void tearDown() {
        tab.stop();
    }

    private String redeem(PartnerCodeActivity screen, String code) throws InterruptedException {
        ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.et_partner_code)).setText(code);
        screen.findViewById(R.id.tv_partner_code_verify).performClick();
        int dialogs = ShadowDialog.getShownDialogs().size();
        MeTab.waitFor(() -> MeTab.toast() != null || ShadowDialog.getShownDialogs().size() > dialogs);
        return MeTab.toast();
    }

    @Test
    public void redeemingACodeJoinsThePartnerOnceAndNamesEachRefusal() throws Exception {
        PartnerCodeActivity screen = tab.open(R.id.me_partner_code, PartnerCodeActivity.class);
        assertEquals(screen.getString(R.string.partner_code_not_valid), redeem(screen, "P999999"));
        assertEquals(screen.getString(R.string.partner_code_not_valid), redeem(screen, "P" + tab.user("dan@example.com").uid));

        assertEquals(null, redeem(screen, "P" + partner.uid));
        assertNotNull(ShadowDialog.getLatestDialog());
        assertEquals(partner.uid, tab.server.store().table("partners").get(tab.user("dan@example.com").uid).get("partner"));
        assertEquals(50, tab.server.store().coins(tab.user("dan@example.com").uid));

        assertEquals("Partner Code has used.", redeem(screen, "P" + partner.uid));
    }

    @Test
    public void partnerHomeShowsTheLevelAndTheInvitees() throws Exception {
        tab.post(partner.token, "method=ppUseCode&code=P" + tab.user("dan@example.com").uid);
        MemberListActivity home = tab.open(R.id.me_partner_program, MemberListActivity.class);
        RecyclerView members = home.findViewById(R.id.rv_members);
        MeTab.waitFor(() -> members.getAdapter() != null && members.getAdapter().getItemCount() > 0);
        assertEquals(1, members.getAdapter().getItemCount());
        assertEquals("dan", ((TextView) home.findViewById(R.id.tv_partner_name)).getText().toString());
    }
}
