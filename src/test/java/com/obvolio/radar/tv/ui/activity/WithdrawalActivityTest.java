package com.obvolio.radar.tv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.obvolio.livestreaming.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** The withdrawal page: the page named by h5_key is shown, mail links go out, the page's bridge closes it. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawalActivityTest {

    @Test
    public void showsThePageAndClosesFromIt() throws Exception {
        Intent start = new Intent().putExtra("h5_key", "https://pay.example/withdraw?uid=7");
        ActivityController<WithdrawalActivity> controller =
                Robolectric.buildActivity(WithdrawalActivity.class, start).setup();
        WithdrawalActivity activity = controller.get();
        WebView webView = activity.findViewById(R.id.webview);
        ShadowWebView page = shadowOf(webView);
        assertEquals("https://pay.example/withdraw?uid=7", page.getLastLoadedUrl());

        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:help@pay.example"));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:help@pay.example", mail.getDataString());

        WithdrawalActivity.JavascriptBridge bridge =
                (WithdrawalActivity.JavascriptBridge) page.getJavascriptInterface("app_go_back");
        bridge.app_go_back();
        assertTrue(activity.isFinishing());
    }
}
