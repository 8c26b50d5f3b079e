package com.obvolio.radar.tv.ui.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.StartScreens;
import com.obvolio.radar.tv.partner.ui.activity.MemberListActivity;
import com.obvolio.radar.tv.partner.ui.activity.PartnerPointExchangeActivity;
import com.obvolio.radar.tv.ui.activity.partner.PartnerLedgerActivity;
import com.obvolio.radar.tv.ui.activity.partner.PartnerCodeActivity;
import com.obvolio.stub.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The partner programme from the me menu: redeem a code, the home with its invitees, claim, exchange, ledger. */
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

    /** The failure view ("Retry") shows only when a load fails. */
    private static void assertNoRetry(android.app.Activity screen) {
        java.util.List<TextView> texts = new java.util.ArrayList<>();
        StartScreens.collect(screen.getWindow().getDecorView(), TextView.class, texts);
        for (TextView text : texts) {
            assertFalse(text.isShown() && "Retry".contentEquals(text.getText()));
        }
    }

    @Test
    public void menuOffersANewUserTheCodeAndTheProgramme() throws Exception {
        MeTab.waitFor(() -> tab.main.findViewById(R.id.me_partner_program).getVisibility() == android.view.View.VISIBLE);
        assertEquals(android.view.View.VISIBLE, tab.main.findViewById(R.id.me_partner_program).getVisibility());
        assertEquals(android.view.View.VISIBLE, tab.main.findViewById(R.id.me_partner_code).getVisibility());
    }

    @Test
    public void redeemingACodeJoinsThePartnerOnceAndNamesEachRefusal() throws Exception {
        PartnerCodeActivity screen = tab.open(R.id.me_partner_code, PartnerCodeActivity.class);
        assertEquals("Verify", ((TextView) screen.findViewById(R.id.tv_partner_code_verify)).getText().toString());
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
        StartScreens.post(tab.base, "method=platformRegister&email=ray@example.com&password=secret2024");
        tab.post(tab.user("ray@example.com").token, "method=ppUseCode&code=P" + tab.user("dan@example.com").uid);
        MemberListActivity home = tab.open(R.id.me_partner_program, MemberListActivity.class);
        RecyclerView members = home.findViewById(R.id.rv_members);
        TextView name = home.findViewById(R.id.tv_partner_name);
        MeTab.waitFor(() -> members.getChildCount() > 1 && name.length() > 0);
        assertEquals(2, members.getChildCount());
        assertEquals("dan", name.getText().toString());
        assertNoRetry(home);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void claimedPointsAreExchangedForCoinsAndLedgered() throws Exception {
        tab.post(partner.token, "method=ppUseCode&code=P" + tab.user("dan@example.com").uid);
        String me = tab.user("dan@example.com").uid;
        MemberListActivity home = tab.open(R.id.me_partner_program, MemberListActivity.class);
        RecyclerView members = home.findViewById(R.id.rv_members);
        MeTab.waitFor(() -> members.getAdapter() != null && members.getAdapter().getItemCount() > 0);
        TextView claim = members.getChildAt(0).findViewById(R.id.tv_claim_point);
        assertEquals("Claim", claim.getText().toString());
        StartScreens.tap(claim);
        MeTab.waitFor(() -> ((Number) tab.server.store().table("partners").get(partner.uid).get("claimed")).longValue() > 0);
        long claimed = ((Number) tab.server.store().table("partners").get(partner.uid).get("claimed")).longValue();
        assertEquals(10L, claimed);
        MeTab.waitFor(() -> "0".contentEquals(((TextView) members.getChildAt(0).findViewById(R.id.tv_member_point2)).getText()));
        assertEquals("10", ((TextView) members.getChildAt(0).findViewById(R.id.tv_member_point)).getText().toString());

        PartnerPointExchangeActivity exchange = tab.open(home, R.id.btn_partner_exchange, PartnerPointExchangeActivity.class);
        MeTab.waitFor(() -> !((TextView) exchange.findViewById(R.id.tv_available_point)).getText().toString().isEmpty());
        ((EditText) exchange.findViewById(R.id.et_exchange_coin)).setText(String.valueOf(claimed));
        android.view.inputmethod.InputMethodManager keyboard = exchange.getSystemService(android.view.inputmethod.InputMethodManager.class);
        org.robolectric.Shadows.shadowOf(exchange).setCurrentFocus(exchange.findViewById(R.id.et_exchange_coin));
        keyboard.showSoftInput(exchange.findViewById(R.id.et_exchange_coin), 0);
        StartScreens.tap(exchange.findViewById(R.id.root_coordinator));
        assertFalse(org.robolectric.Shadows.shadowOf(keyboard).isSoftInputVisible());
        exchange.findViewById(R.id.btn_exchange_coin).performClick();
        MeTab.pressDialogButton(android.R.id.button1);
        MeTab.waitFor(() -> tab.server.store().coins(me) > 0);
        assertEquals(claimed, tab.server.store().coins(me));

        PartnerLedgerActivity ledger = tab.open(home, R.id.iv_ledger_entrance, PartnerLedgerActivity.class);
        RecyclerView rows = ledger.findViewById(R.id.partner_ledger_recycler_view);
        MeTab.waitFor(() -> rows.getAdapter().getItemCount() > 1);
        assertEquals(2, rows.getAdapter().getItemCount());
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        assertEquals("10", ((TextView) rows.getChildAt(0).findViewById(R.id.partner_header_star_coins_value)).getText().toString());
    }

    /** Points earned after the list loaded are claimed too: the row's total is what the server credited. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aClaimCountsThePointsEarnedSinceTheListLoaded() throws Exception {
        tab.post(partner.token, "method=ppUseCode&code=P" + tab.user("dan@example.com").uid);
        MemberListActivity home = tab.open(R.id.me_partner_program, MemberListActivity.class);
        RecyclerView members = home.findViewById(R.id.rv_members);
        MeTab.waitFor(() -> members.getAdapter() != null && members.getAdapter().getItemCount() > 0);
        assertEquals("10", ((TextView) members.getChildAt(0).findViewById(R.id.tv_member_point2)).getText().toString());
        tab.post(partner.token, "method=addMoments&content=Hello");
        StartScreens.tap(members.getChildAt(0).findViewById(R.id.tv_claim_point));
        MeTab.waitFor(() -> "0".contentEquals(((TextView) members.getChildAt(0).findViewById(R.id.tv_member_point2)).getText()));
        assertEquals(20L, ((Number) tab.server.store().table("partners").get(partner.uid).get("claimed")).longValue());
        assertEquals("20", ((TextView) members.getChildAt(0).findViewById(R.id.tv_member_point)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void memberDetailShowsTheTaskProgressAndTheInviteCarriesMyCode() throws Exception {
        partner.profile.put("userimg", StartScreens.picture(tab.server, 640, 640));
        tab.post(partner.token, "method=ppUseCode&code=P" + tab.user("dan@example.com").uid);
        MemberListActivity home = tab.open(R.id.me_partner_program, MemberListActivity.class);
        RecyclerView members = home.findViewById(R.id.rv_members);
        MeTab.waitFor(() -> members.getChildCount() > 0);
        android.widget.ImageView portrait = members.getChildAt(0).findViewById(R.id.iv_portrait);
        MeTab.waitFor(() -> ((com.bumptech.glide.request.Request) portrait.getTag(R.id.glide_view_tag_id)).isComplete());
        StartScreens.tap(members.getChildAt(0));
        com.obvolio.radar.tv.partner.ui.activity.MemberActivity member =
                tab.next(home, com.obvolio.radar.tv.partner.ui.activity.MemberActivity.class);
        TextView total = member.findViewById(R.id.tv_starter_task_progress_total);
        MeTab.waitFor(() -> total.length() > 0);
        assertEquals("pia", ((TextView) member.findViewById(R.id.tv_member_name)).getText().toString());
        assertEquals("5", total.getText().toString());
        assertEquals("1", ((TextView) member.findViewById(R.id.tv_starter_task_progress)).getText().toString());
        assertNoRetry(member);

        com.obvolio.radar.tv.ui.activity.partner.PartnerInviteActivity invite = tab.open(home, R.id.btn_invite,
                com.obvolio.radar.tv.ui.activity.partner.PartnerInviteActivity.class);
        TextView code = invite.findViewById(R.id.tv_partner_invite_code);
        MeTab.waitFor(() -> ("P" + tab.user("dan@example.com").uid).contentEquals(code.getText()));
        assertEquals("Share", ((TextView) invite.findViewById(R.id.tv_partner_invite_share)).getText().toString());
        assertEquals("P" + tab.user("dan@example.com").uid, code.getText().toString());
        invite.findViewById(R.id.tv_partner_invite_copy_code).performClick();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                invite.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("P" + tab.user("dan@example.com").uid, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aPartnerHomeThatFailsToLoadOffersRetry() throws Exception {
        tab.post(partner.token, "method=ppUseCode&code=P" + tab.user("dan@example.com").uid);
        int port = java.net.URI.create(tab.base).getPort();
        tab.server.stop();
        MemberListActivity home = tab.open(R.id.me_partner_program, MemberListActivity.class);
        android.view.View retry = home.findViewById(R.id.fragmentContainer).findViewById(R.id.bt_retry);
        MeTab.waitFor(retry::isShown);
        assertTrue(retry.isShown());

        tab.server.start(port);
        StartScreens.tap(retry);
        RecyclerView members = home.findViewById(R.id.rv_members);
        MeTab.waitFor(() -> members.getChildCount() > 0);
        assertEquals(1, members.getChildCount());
        assertNoRetry(home);
    }

    @Test
    public void pointsAreExchangedForBucks() throws Exception {
        tab.post(partner.token, "method=ppUseCode&code=P" + tab.user("dan@example.com").uid);
        tab.server.store().table("partners").get(partner.uid).put("claimed", 250L);
        MemberListActivity home = tab.open(R.id.me_partner_program, MemberListActivity.class);
        PartnerPointExchangeActivity exchange = tab.open(home, R.id.btn_partner_exchange, PartnerPointExchangeActivity.class);
        MeTab.waitFor(() -> ((TextView) exchange.findViewById(R.id.tv_available_point)).length() > 0);
        ((EditText) exchange.findViewById(R.id.et_exchange_buck)).setText("2");
        assertNoRetry(exchange);
        exchange.findViewById(R.id.btn_exchange_buck).performClick();
        assertEquals("Exchange 200 points for bucks?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        MeTab.pressDialogButton(android.R.id.button1);
        MeTab.waitFor(() -> tab.server.store().table("partnerExchanges").size() > 0);
        assertEquals(200L, tab.server.store().table("partnerExchanges").list().get(0).get("points"));
        assertEquals(2, tab.server.store().table("partnerExchanges").list().get(0).get("type"));
    }
}
