package com.obvolio.radar.tv.presenter.account;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.StartScreens;
import com.obvolio.radar.tv.bean.CheckCashOutResponse;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.verify.view.CashOutView;
import com.obvolio.stub.server.Server;
import com.obvolio.stub.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The cash-out switch, signed in with a stored session against the backend stand-in. */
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
