/*
 * Hosts HomeTownFragment with 1 as its first argument, seeded with the current "chose" value and
 * the user info from the launching intent. When a child screen finishes with result code 103, the
 * picked city is written into the user info's address, and both are passed back to this activity's
 * caller with code 103 before it finishes. Other result codes are only logged.
 */
package com.obvolio.radar.tv.ui.activity.profile;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;
import com.obvolio.radar.tv.util.LogUtil;

public class ProfileHometownActivity extends BaseNavActivity {

    private String chosenHometown;
    private UserInfoBean userInfo;
    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_profile_hometown;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.debug("debug_log", "ProfileHometownActivity --> resultCode = "+resultCode);
        // Only 103 is acted on, whatever the request code; this branch needs both data and
        // userInfo to be non-null.
        if(resultCode == 103) {
            Intent intent = new Intent();
            String city = data.getStringExtra("chose");
            intent.putExtra("chose", city);
            // The address is set on the same bean that is then put into the result, so the caller
            // gets the new city both as "chose" and inside the bean.
            userInfo.getMeDetail().setAddress(city);
            intent.putExtra("user_info", userInfo);
            setResult(103, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle2(getString(R.string.profile_edit_hometown));
        userInfo = (UserInfoBean)getIntent().getSerializableExtra("user_info");
        chosenHometown = getIntent().getStringExtra("chose");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_root, HomeTownFragment.newInstance(1, chosenHometown, userInfo), "home");
        transaction.commit();
    }
}
