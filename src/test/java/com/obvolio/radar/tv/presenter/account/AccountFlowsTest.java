package com.obvolio.radar.tv.presenter.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.StartScreens;
import com.obvolio.radar.tv.bean.CheckCashOutResponse;
import com.obvolio.radar.tv.ui.activity.ReportActivity;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.verify.view.CashOutView;
import com.obvolio.stub.server.Server;
import com.obvolio.stub.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Report, and the cash-out switch, signed in with a stored session against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowsTest {
    private final Server server = new Server();
    private Store.User me;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String base = server.start(0);
        StartScreens.pointAppAt(base, server.uploadUrl());
        StartScreens.post(base, "method=platformRegister&email=kit@example.com&password=secret2024");
        me = server.store().userByEmail("kit@example.com");
        PrefsUtil.putString(app, "token", me.token);
        PrefsUtil.putString(app, "uid", me.uid);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aReportIsSentOnceInFiveMinutes() throws Exception {
        Store.User lou = server.store().addUser("lou@example.com", "pw");
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class,
                ReportActivity.createIntent(RuntimeEnvironment.getApplication(), lou.uid, 1)).setup().get();
        EditText reason = report.findViewById(R.id.et_reason);
        reason.setText("spam");
        report.findViewById(R.id.btn_report).performClick();
        StartScreens.waitFor(report::isFinishing);
        assertTrue(report.isFinishing());
        List<java.util.Map<String, Object>> rows = server.store().table(Store.REPORTS).list();
        assertEquals(1, rows.size());
        assertEquals(lou.uid, rows.get(0).get("ruid"));
        assertEquals("spam", rows.get(0).get("reason"));

        ReportActivity again = Robolectric.buildActivity(ReportActivity.class,
                ReportActivity.createIntent(RuntimeEnvironment.getApplication(), lou.uid, 1)).setup().get();
        ((EditText) again.findViewById(R.id.et_reason)).setText("spam");
        again.findViewById(R.id.btn_report).performClick();
        StartScreens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Reported within 5 minutes only once.", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        assertEquals(1, server.store().table(Store.REPORTS).size());
    }

    @Test
    public void cashOutShowsTheStarMoneyTipUntilItsSwitchOpensThePage() throws Exception {
        List<String> seen = new ArrayList<>();
        CashOutPresenter presenter = new CashOutPresenter(new CashOutView() {
            @Override
            public void onCheckCashOutSuccess(CheckCashOutResponse response) {
                seen.add("open " + response.getData().getUrl());
            }

            @Override
            public void setLoading(boolean loading) {
            }

            @Override
            public void showCashOutError(String error) {
                seen.add(error);
            }

            @Override
            public void onAuthError() {
                seen.add("auth");
            }
        });
        presenter.checkCashOut();
        StartScreens.waitFor(() -> !seen.isEmpty());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.star_money_tip), seen.get(0));

        server.store().table("switches").get("cashOut").put("value", "1");
        presenter.checkCashOut();
        StartScreens.waitFor(() -> seen.size() > 1);
        assertEquals("open " + server.store().table("switches").get("cashOut").get("url"), seen.get(1));
    }
}
