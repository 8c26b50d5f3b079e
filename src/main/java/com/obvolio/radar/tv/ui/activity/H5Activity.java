/*
 * Full-screen WebView page for one URL, opened with start or, from a fragment, startForResult.
 * Both put the title mode, title and URL under the same three extra keys. Page progress drives a
 * bar that hides at 100. mailto links are passed to another app, and the WebView is destroyed
 * along with the activity.
 */
package com.obvolio.radar.tv.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.util.LogUtil;

public class H5Activity extends BaseActivity {

    private ProgressBar progressBar;
    private NavigationView navigationView;
    private WebView webView;
    private int showTitleMode;
    private String h5Title;
    public static void start(Context context, int showTitleMode, String title, String url) {
        Intent intent = new Intent(context, H5Activity.class);
        intent.putExtra("show_title", showTitleMode);
        intent.putExtra("h5_title", title);
        intent.putExtra("h5_key", url);
        context.startActivity(intent);
    }

    public static void startForResult(Fragment fragment, int requestCode, int showTitleMode, String title, String url) {
        Intent intent = new Intent(fragment.getContext(), H5Activity.class);
        intent.putExtra("show_title", showTitleMode);
        intent.putExtra("h5_title", title);
        intent.putExtra("h5_key", url);
        fragment.startActivityForResult(intent, requestCode);
    }

    private void findViews() {

        navigationView = (NavigationView) findViewById(R.id.navigation);
        // Any mode other than 1 leaves the navigation bar as the layout defines it.
        if (showTitleMode == 1) {
            navigationView.setVisibility(View.VISIBLE);
            navigationView.setTitle(h5Title);
        }

        progressBar = (ProgressBar) findViewById(R.id.my_progress_bar);


        webView = (WebView) findViewById(R.id.webview);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5);

        // This must run before findViews, which reads showTitleMode and h5Title. A missing extra
        // gives mode 0, which means no title bar.
        showTitleMode = getIntent().getIntExtra("show_title", 0);
        h5Title = getIntent().getStringExtra("h5_title");

        findViews();
        String url = getIntent().getStringExtra("h5_key");
        LogUtil.d("debug_log", "H5Activity-->H5 跳转链接 =" + url);


        //得到WebSettings的实例，用于对WebView的一些功能进行设置
        WebSettings webSettings = webView.getSettings();

        // A wide viewport together with overview mode fits pages to the screen width when they
        // load.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // Replaces the whole default user agent with "obvolio" instead of appending to it.
        webSettings.setUserAgentString("obvolio");
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webSettings.setDisplayZoomControls(false);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Pages are always fetched from the network, never from the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.loadUrl(url);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                super.onProgressChanged(view, newProgress);
                // At 100 the bar hides. Any lower value shows it again if it was hidden, so a
                // later navigation after a finished page shows progress again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (View.GONE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LogUtil.i("H5Activity", "onReceivedTitle title" + title);

            }
        });

        webView.setWebViewClient(new LinkWebViewClient());


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null)
            webView.destroy();
    }

    private class LinkWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.i("H5Activity", "url = " + url);
            try {
                // The check is made in lower case, so "MAILTO:" also matches. Such links open in
                // another app through ACTION_VIEW, and returning true stops the WebView from
                // loading them.
                if (url.toLowerCase().startsWith("mailto")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
            } catch (Exception e) {
                // If no app can handle the intent, startActivity throws, the error is logged, and
                // the URL falls through to default handling.
                e.printStackTrace();
            }
            // The default returns false, so the WebView loads every other URL in place.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

}
