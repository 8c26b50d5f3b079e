/*
 * Shows the terms of service page in a WebView with JavaScript enabled and the navigation bar
 * hidden, and tracks loading in a progress bar.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.util.LogUtil;

public class TermsOfServiceActivity extends BaseActivity {

    private String TAG = TermsOfServiceActivity.class.getSimpleName();
    private ProgressBar progressBar;
    private NavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_of_service);
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setVisibility(View.GONE);
        progressBar = (ProgressBar) findViewById(R.id.my_progress_bar);
        // A max of 100 matches WebView's 0 to 100 progress scale, so newProgress is used as it is.
        progressBar.setMax(100);
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://www.media.example/mobile/terms_of_service.html");
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                LogUtil.d("debug_log", TAG + "-->newProgress=" + newProgress);
                // At 100 the bar hides. Any lower value shows the bar again if it was hidden, so a
                // later page load shows progress again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (View.GONE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }
        });
    }

}
