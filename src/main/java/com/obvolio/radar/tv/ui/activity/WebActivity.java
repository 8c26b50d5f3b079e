/*
 * Shows a web page whose URL comes from the url extra, in a WebView with JavaScript and DOM
 * storage enabled. Two clients share one progress bar. The WebViewClient shows it when a page
 * starts and hides it on finish or on an error, and the WebChromeClient tracks the percentage and
 * hides it at 100. The page title is copied into the navigation bar. Back steps through page
 * history before leaving, and a new intent loads its URL into the same screen. Subclasses can
 * reuse initViews, loadUrlFromIntent and both client classes.
 */
package com.obvolio.radar.tv.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.util.LogUtil;

public class WebActivity extends BaseActivity implements NavigationView.NavigationClickListener {
    protected  WebView webView;

    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        return intent;
    }

    /**
     * Expects webView to be assigned already; onCreate assigns it right before calling this.
     */
    protected void initViews(){
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation);

        navigationView.setClickCallback(this); //左上角关闭图标
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.my_progress_bar);

        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true); // 允许执行js代码

        settings.setDomStorageEnabled(true); // 开启DOM storage

        webView.setWebViewClient(new ProgressWebViewClient(progressBar));
        // An anonymous subclass, so that the chrome client also pushes each received page title
        // into the navigation bar.
        webView.setWebChromeClient(new ProgressChromeClient(progressBar) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                navigationView.setTitle(title);  //webview 加载完后设置navigation标题
            }
        });
        navigationView.setLeftIvVisible(true);
    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void onLeftClick() {
        finish();
    }

    @Override
    public void onRightIconTwoClick() {

    }

    /**
     * Back first walks the WebView history; the activity closes only when there is no earlier
     * page.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        webView = (WebView) findViewById(R.id.web_view);
        initViews();

        loadUrlFromIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed and the WebView is destroyed after super.onDestroy. The clients
        // are detached first.
        webView.setWebViewClient(null);
        webView.setWebChromeClient(null);
        webView.removeAllViews();
        webView.destroy();
    }

    /**
     * Loads the new intent's url in the existing WebView. getIntent still returns the first
     * intent, because it is not replaced here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadUrlFromIntent(intent);
    }

    /**
     * Shared by onCreate and onNewIntent, so every intent that reaches this screen must carry the
     * url extra.
     */
    protected void loadUrlFromIntent(Intent intent) {
        String url = intent.getStringExtra("url");
        webView.loadUrl(url);
    }

    /**
     * Shows the bar when navigation begins and hides it when the page finishes or a resource error
     * is reported. The chrome client below drives the same bar, so whichever callback runs last
     * decides its visibility.
     */
    protected static class ProgressWebViewClient extends WebViewClient {
        ProgressBar progressBar;

        public ProgressWebViewClient(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            progressBar.setVisibility(View.GONE);
        }
    }

    protected static class ProgressChromeClient extends WebChromeClient {
        ProgressBar progressBar;

        public ProgressChromeClient(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Below 100 the bar becomes visible and shows the value: 40 shows it at 40. Exactly
            // 100 hides it, and any larger value changes nothing.
            if (newProgress < 100) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
                LogUtil.debug("MyWebChromeClient", "progress = " + newProgress + " , url = " + view.getUrl());

            } else {
                // 完成
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    LogUtil.debug("MyWebChromeClient", "progress = 100 , url = " + view.getUrl());
                }
            }
        }
    }
}
