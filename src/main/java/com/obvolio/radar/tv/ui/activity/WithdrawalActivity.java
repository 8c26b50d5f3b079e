/*
 * Hosts a web page whose URL comes from the h5_key extra, with zoom, a wide viewport and
 * JavaScript enabled. The page can close the screen by calling app_go_back on a bridge object
 * registered under the same name. Mailto links are handed to the system. A progress bar follows
 * loading and hides when loading reaches 100.
 */
package com.obvolio.radar.tv.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.util.LogUtil;

public class WithdrawalActivity extends AppCompatActivity {

    private WebView webView;
    private ProgressBar progressBar;


    private void initViews() {
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation);
        progressBar = (ProgressBar) findViewById(R.id.my_progress_bar);

        webView = (WebView) findViewById(R.id.webview);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdrawal_activity_h5);
        initViews();

        String url = getIntent().getStringExtra("h5_key");
        LogUtil.debug("debug_log","WithdrawalActivity-->H5 跳转链接 ="+url);
        WebSettings settings = webView.getSettings();
        // Overview mode together with a wide viewport fits the page width to the screen. Pinch
        // zoom stays usable because the built-in controls are enabled but not displayed.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        //支持缩放
        settings.setSupportZoom(true);
        // 设置出现缩放工具
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Exposes a JavascriptBridge as the global object app_go_back, so page script calls
        // app_go_back.app_go_back() to close this screen.
        webView.addJavascriptInterface(new JavascriptBridge(), "app_go_back");
        webView.loadUrl(url);

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) { //加载进度
                super.onProgressChanged(view, newProgress);
                // At 100 the bar hides. Any lower value makes it visible again if it was hidden
                // and sets the value, so a later navigation brings the bar back.
                if(newProgress==100){
                    progressBar.setVisibility(View.GONE);
                }else{
                    if(View.GONE==progressBar.getVisibility()){
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LogUtil.info("WithdrawalActivity","onReceivedTitle title" +title);
            }

        });

        webView.setWebViewClient(new MailtoWebViewClient());
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed after super.onDestroy, and the null check guards the case where
        // it was never assigned.
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }

    public class JavascriptBridge {

        /**
         * On current Android versions only methods with this annotation can be called from page
         * script. This one shows a toast and finishes the activity.
         */
        @JavascriptInterface
        public void app_go_back() {
            Toast.makeText(getApplicationContext(), "结束 退款 页面。。。。。。。。。。", Toast.LENGTH_LONG).show();
            finish();
        }
    }
    private class MailtoWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.info("WithdrawalActivity", "url = " + url);
            try {
                if (url.toLowerCase().startsWith("mailto")) {
                    // We're interested in taking over mail links
                    Intent i = new Intent(
                            Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);

                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
