/*
 * Shows the privacy policy page in a transparent WebView with the navigation bar hidden and a
 * progress bar that tracks page loads. MailtoWebViewClient hands mailto links to another app and
 * leaves all other links to the WebView.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.view.NavigationView;

public class PrivacyPolicyActivity extends BaseActivity {
    private ProgressBar progressBar;
    private NavigationView navigationView;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        this.navigationView = (NavigationView) findViewById(R.id.navigation);
        // The navigation bar is hidden, so the web page fills the screen without a title bar.
        this.navigationView.setVisibility(View.GONE);

        this.progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        this.webView = (WebView) findViewById(R.id.webview);
        // Fully transparent, so the layout background shows through.
        this.webView.setBackgroundColor(Color.TRANSPARENT);

        this.webView.loadUrl("https://www.app.example/mobile/privacy_policy.html");
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the load is complete and the bar is hidden.
                if (newProgress == 100) {
                    PrivacyPolicyActivity.this.progressBar.setVisibility(View.GONE);
                } else {
                    // The bar reappears when a new load starts after an earlier one reached 100.
                    if (View.GONE == PrivacyPolicyActivity.this.progressBar.getVisibility()) {
                        PrivacyPolicyActivity.this.progressBar.setVisibility(View.VISIBLE);
                    }
                    PrivacyPolicyActivity.this.progressBar.setProgress(newProgress);
                }
            }
        });
        this.webView.setWebViewClient(new MailtoWebViewClient());
    }

    /**
     * Matches "mailto" case-insensitively and opens it with ACTION_VIEW, returning true so the
     * WebView does not load it. If startActivity throws, for example when no app handles the link,
     * the exception is printed and the default handling runs instead.
     */
    private class MailtoWebViewClient extends WebViewClient {
        private MailtoWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            try {
                if (url.toLowerCase().startsWith("mailto")) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    PrivacyPolicyActivity.this.startActivity(i);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return super.shouldOverrideUrlLoading(webView, url);
        }
    }
}
