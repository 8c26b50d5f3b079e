/*
 * Hosts a FlowSettingsFragment for a user's flow. It reads the uid, sex, exclude-flow state and
 * user name from the launch intent and hands them to the fragment when the activity is first
 * created. When the fragment reports a hide change through FlowActionListener, it shows a toast on
 * the main thread. Back navigation comes from the left icon, the system back key or the action-bar
 * Home item.
 */
package com.obvolio.radar.tv.flow;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.util.ToastUtil2;

public class FlowSettingsActivity extends BaseActivity implements FlowSettingsFragment.FlowActionListener, View.OnClickListener {
    private String uid;
    private ImageView backButton;
    private FlowSettingsFragment fragment;
    private int excludeFlow;
    private int sex;
    private String userName;

    private void readIntentArgs() {
        uid = getIntent().getStringExtra("KEY_ARG_UID");
        sex = getIntent().getIntExtra("KEY_ARG_SEX", 0);
        // Defaults to -1 when the extra is absent, which is what the four-argument newIntent
        // produces, since it never puts this key.
        excludeFlow = getIntent().getIntExtra("KEY_ARG_EXCLUDE_FLOW", -1);
        userName = getIntent().getStringExtra("key_arg_user_name");
    }

    public static Intent newIntent(Context context, String uid, int sex, String userName) {
        Intent intent = new Intent(context, FlowSettingsActivity.class);
        intent.putExtra("KEY_ARG_UID", uid);
        intent.putExtra("KEY_ARG_SEX", sex);
        intent.putExtra("key_arg_user_name", userName);
        return intent;
    }

    private void setListener() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == backButton.getId()) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_settings);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor exists only from Lollipop on, so older devices keep the theme's
            // status bar color.
            getWindow().setStatusBarColor(getResources().getColor(R.color.flow_base_background));
        }
        readIntentArgs();
        initViews(savedInstanceState);
        setListener();

        // The extras must be read before the fragment is built from them. On recreation the
        // fragment manager restores the existing fragment, so none is added.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            fragment = FlowSettingsFragment.newInstance(uid, sex, excludeFlow, userName);
            transaction.add(R.id.fragment_container, fragment, "Notice");
            transaction.commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Home item behaves like the back key; any other item goes to the default
            // handling.
            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static Intent newIntent(Context context, String uid, int sex, int excludeFlow, String userName) {
        Intent intent = new Intent(context, FlowSettingsActivity.class);
        intent.putExtra("KEY_ARG_UID", uid);
        intent.putExtra("KEY_ARG_SEX", sex);
        intent.putExtra("KEY_ARG_EXCLUDE_FLOW", excludeFlow);
        intent.putExtra("key_arg_user_name", userName);
        return intent;
    }

    private void initViews(Bundle savedInstanceState) {
        backButton = findViewById(R.id.icon_left);
        TextView tips = (TextView) findViewById(R.id.tips_activity);
    }

    @Override
    public void onHideChanged(boolean isHidden, String userName) {
        // An empty Observable completes at once. Observing it on the main thread makes
        // doOnCompleted run there, so the toast appears on the UI thread whatever thread the
        // fragment calls from.
        rx.Observable.empty().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnCompleted(new rx.functions.Action0() {
            @Override
            public void call() {
                ToastUtil2.showToast(FlowSettingsActivity.this, getString(R.string.flow_report_flow_success), true);
            }
        }).subscribe();
    }
}
