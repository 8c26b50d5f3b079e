/*
 * Shows the app's About menu: a title bar, a version label and four rows (about us, privacy
 * policy, terms of service, feedback), each opening its own activity when tapped. onCreate
 * inflates the layout, then initViews looks up the views and fills in their text, then setListener
 * attaches the handlers, so each step depends on the fields the one before it sets. The four rows
 * reuse one item layout, so each row's label is found inside its own include by the shared
 * about_tv_item id. Taps are told apart by the include's id in onClick.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.util.LogUtil;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Title bar; its left action closes this screen, and its two right actions do nothing here.
     */
    private NavigationView navigationView;
    private View includeAboutUs;
    private View includePrivacyPolicy;
    private View includeTermsService;
    private View includeFeedback;
    private TextView versionText;
    /**
     * Prefix for the debug log line written when the feedback row is tapped.
     */
    private static final String CLASS_NAME = AboutActivity.class.getName();

    /**
     * Reads versionName of this app's own package from PackageManager. If the lookup throws
     * NameNotFoundException, the stack trace is printed and an empty string is returned instead of
     * null, so callers can concatenate the result directly.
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

    private void initViews() {

        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setTitle(getResources().getString(R.string.me_about));
        versionText = findViewById(R.id.about_version);
        // With versionName "2.3" the label reads "Vidora: 2.3"; when the lookup fails it reads
        // "Vidora: ".
        versionText.setText("Vidora: " + getVersionName());

        includeAboutUs = findViewById(R.id.include_about_us);
        ((TextView) includeAboutUs.findViewById(R.id.about_tv_item))
                .setText(getResources().getString(R.string.obvolio_about));

        includePrivacyPolicy = findViewById(R.id.include_privacy_policy);
        ((TextView) includePrivacyPolicy.findViewById(R.id.about_tv_item))
                .setText(getResources().getString(R.string.about_privacy_policy));

        includeTermsService = findViewById(R.id.include_termes_service);
        ((TextView) includeTermsService.findViewById(R.id.about_tv_item))
                .setText(getResources().getString(R.string.about_service));

        includeFeedback = findViewById(R.id.include_feedback);
        ((TextView) includeFeedback.findViewById(R.id.about_tv_item))
                .setText(getResources().getString(R.string.about_feedback));

    }

    private void setListener() {
        navigationView.setClickCallback(new NavigationView.NavigationClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }

            @Override
            public void onRightIconTwoClick() {

            }
        });

        // This activity is the listener for all four rows, and onClick switches on the id of the
        // include root, which is the view these listeners are set on.
        includeAboutUs.setOnClickListener(this);
        includePrivacyPolicy.setOnClickListener(this);
        includeTermsService.setOnClickListener(this);
        includeFeedback.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any id that matches no row falls to default and does nothing.
        switch (v.getId()) {
            case R.id.include_about_us:// About us
                Intent intent = new Intent(this, AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.include_feedback:// FeedBack
                LogUtil.log("debug_log", CLASS_NAME + " FANKUI ");
                Intent intent2 = new Intent(this, FeedbackActivity.class);
                startActivity(intent2);
                break;
            case R.id.include_privacy_policy:// Policy
                Intent intent3 = new Intent(this, PrivacyPolicyActivity.class);
                startActivity(intent3);
                break;
            case R.id.include_termes_service:// ServiceTerms
                Intent intent4 = new Intent(this, TermsOfServiceActivity.class);
                startActivity(intent4);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // initViews must run before setListener, which dereferences the fields initViews assigns.
        initViews();
        setListener();
    }
}
