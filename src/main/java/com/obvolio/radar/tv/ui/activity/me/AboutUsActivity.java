/*
 * Shows a titled About Us page with the app's version and a description text. The views are looked
 * up once in onCreate, but their text is set in onStart, so it is reapplied each time the activity
 * becomes visible.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.view.NavigationView;

public class AboutUsActivity extends BaseActivity {
    private TextView versionText;
    private NavigationView navigationView;
    private TextView versionDescribeText;

    /**
     * Returns the installed versionName of this package, or an empty string when the package
     * lookup fails.
     */
    private String getVersionName() {
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packInfo != null ? packInfo.versionName : "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setTitle(getResources().getString(R.string.about_us));
        versionText = (TextView) findViewById(R.id.about_version);
        versionDescribeText = (TextView) findViewById(R.id.about_version_describe);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // For example, versionName "2.3" shows "Version: 2.3".
        versionText.setText("Version: " + getVersionName());
        versionDescribeText.setText(getResources().getString(R.string.about_obvolio));
    }
}
