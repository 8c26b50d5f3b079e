package com.obvolio.radar.tv.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.StartScreens;
import com.obvolio.radar.tv.span.MyURLSpan;
import com.obvolio.radar.tv.ui.activity.H5Activity;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.MiniReportActivity;
import com.obvolio.radar.tv.ui.activity.ReportActivity;
import com.obvolio.radar.tv.ui.activity.WebActivity;
import com.obvolio.stub.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/** Reporting a user with a reason, and the mini report / block / mute screen (nothing in the app starts it: opened with its extras); the in-app web pages for help and for links in chat. */
@RunWith(RobolectricTestRunner.class)
public class ReportAndWebTest extends SignedIn {

    private String report(ReportActivity screen, String reason) throws Exception {
        ((EditText) screen.findViewById(R.id.et_reason)).setText(reason);
        org.robolectric.shadows.ShadowToast.reset();
        screen.findViewById(R.id.btn_report).performClick();
        waitFor(() -> lastToast() != null);
        return lastToast();
    }

    @Test
    public void aReasonIsSentOnceInFiveMinutesAndAnEmptyOneCannotBe() throws Exception {
        Store.User bob = user("Bob");
        MainActivity main = main();
        ReportActivity screen = Robolectric.buildActivity(ReportActivity.class,
                ReportActivity.createIntent(main, bob.uid, 2)).setup().get();
        Button send = screen.findViewById(R.id.btn_report);
        assertFalse(send.isEnabled());
        assertEquals("Report success.", report(screen, "spam"));
        assertTrue(screen.isFinishing());
        Map<String, Object> row = server.store().table(Store.REPORTS).list().get(0);
        assertEquals(bob.uid, row.get("ruid"));
        assertEquals("spam", row.get("reason"));
        screen = Robolectric.buildActivity(ReportActivity.class, ReportActivity.createIntent(main, bob.uid, 2)).setup().get();
        assertEquals("Reported within 5 minutes only once.", report(screen, "spam again"));
        assertEquals(1, server.store().table(Store.REPORTS).size());
        ((EditText) screen.findViewById(R.id.et_reason)).setText("");
        assertFalse(screen.findViewById(R.id.btn_report).isEnabled());
    }

    @Test
    public void theHelpPageLoadsItsUrlAndSendsMailLinksOut() {
        MainActivity main = main();
        H5Activity.start(main, 1, "Help", base + "help");
        Intent intent = shadowOf(main).getNextStartedActivity();
        H5Activity page = Robolectric.buildActivity(H5Activity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.webview);
        assertEquals(base + "help", shadowOf(web).getLastLoadedUrl());
        assertEquals("obvolio", web.getSettings().getUserAgentString());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:help@example.com"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, base + "faq"));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aLinkInChatOpensInTheWebScreen() {
        Activity main = main();
        TextView message = new TextView(main);
        new MyURLSpan("https://example.com/news").onClick(message);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("https://example.com/news", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        StartScreens.tap(page.findViewById(R.id.navigation_left_iv)); // the back arrow leaves
        assertTrue(page.isFinishing());
    }

    private MiniReportActivity miniReport(int type, String target) {
        Intent intent = new Intent(main(), MiniReportActivity.class)
                .putExtra(MiniReportActivity.EXTRA_REPORT_TYPE, type).putExtra("targetId", target).putExtra("roomId", "r1");
        return Robolectric.buildActivity(MiniReportActivity.class, intent).setup().get();
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theMiniCardReportsBlocksAndMutes() throws Exception {
        Store.User bob = user("Bob");
        MiniReportActivity report = miniReport(1, bob.uid);
        assertFalse(report.findViewById(R.id.mini_card_block).isShown());
        StartScreens.tap(report.findViewById(R.id.mini_card_mute_or_report));
        waitFor(report::isFinishing);
        assertEquals(10, shadowOf(report).getResultCode());
        assertEquals(bob.uid, server.store().table(Store.REPORTS).list().get(0).get("ruid"));

        MiniReportActivity block = miniReport(2, bob.uid);
        StartScreens.tap(block.findViewById(R.id.mini_card_block));
        waitFor(block::isFinishing);
        assertEquals(11, shadowOf(block).getResultCode());
        MiniReportActivity mute = miniReport(2, bob.uid);
        StartScreens.tap(mute.findViewById(R.id.mini_card_mute_or_report));
        waitFor(mute::isFinishing);
        assertEquals(12, shadowOf(mute).getResultCode());
        MiniReportActivity cancel = miniReport(2, bob.uid);
        StartScreens.tap(cancel.findViewById(R.id.mini__card_report_cancel));
        assertEquals(-1, shadowOf(cancel).getResultCode());
        assertEquals(2, server.store().table("specialUsers").find(row -> bob.uid.equals(row.get("target"))
                && "r1".equals(row.get("room_id"))).size());
    }
}
