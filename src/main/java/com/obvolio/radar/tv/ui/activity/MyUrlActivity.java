/*
 * Handles two kinds of launch: a notification tap, marked by the action "notification", and a view
 * intent carrying a link. For a notification it shows a bottom dialog titled with the extra
 * "custom_notification"; Sure opens MainActivity, and both buttons close the dialog and this
 * activity. For a link it rebuilds the scheme and host, and opens MainActivity when the host
 * matches the url_host string resource.
 */
package com.obvolio.radar.tv.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.List;

public class MyUrlActivity extends AppCompatActivity {

    /**
     * Taken from the notification intent and used as the dialog title.
     */
    private String notificationUrl;
    private void showGoHomeDialog(String url) {
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_bottom_profile, null);
        TextView titleView = view.findViewById(R.id.mini_card_dialog_title);
        TextView sureView = view.findViewById(R.id.profile_dialog_un_follow);
        View cancelView = view.findViewById(R.id.profile_dialog_cancel);
        // A null or empty extra falls back to the fixed home-page question.
        titleView.setText(TextUtils.isEmpty(url) ? "Go to Home Page?" : url);
        sureView.setText("Sure");
        final Dialog dialog = DialogUtil.showCustomDialog(this, view);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyUrlActivity.this, MainActivity.class);
                startActivity(intent);
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Asks the package manager, with no flags, for activities that accept ACTION_VIEW on the url.
     * Returns true when at least one is found.
     */
    private boolean canResolveUrl(String url){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(intent, 0);
        return !resInfo.isEmpty();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_url);
        LogUtil.log("debug_log", "MyUrlActivity --> onCreate()");
        // An intent without an action is not treated as a notification tap.
        if ("notification".equals(getIntent().getAction())) { //通知的
            this.notificationUrl = getIntent().getStringExtra("custom_notification");
            showGoHomeDialog(notificationUrl);
        } else {
            Uri data = getIntent().getData();
            if (data != null) {
                LogUtil.log("debug_log", "MyUrlActivity--> Scheme = " + getIntent().getScheme());
                String scheme = data.getScheme();
                String host = data.getHost();
                LogUtil.log("debug_log", "MyUrlActivity--> host = "+host +
                        "  scheme = " + data.getScheme());
                String url = scheme+"://"+host;
                canResolveUrl(url);
                String urlHost = getString(R.string.url_host);
                // Only the host is compared; the scheme plays no part in this check.
                if (urlHost.equals(host)) {
                    startActivity(new Intent(MyUrlActivity.this, MainActivity.class));
                }
            }
        }
    }
}
