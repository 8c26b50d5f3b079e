/*
 * Hosts HomeTownFragment with 2 as its first argument, handing it the "chose" city and the user
 * info read from the launching intent. The fragment is added once in onCreate under the tag
 * "home", and this activity sets no result itself.
 */
package com.obvolio.radar.tv.ui.activity.profile;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;

public class ProfileCityActivity extends BaseNavActivity {

    private String chosenCity;
    private UserInfoBean userInfo;
    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_profile_city;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle2(getString(R.string.profile_edit_hometown));
        chosenCity = getIntent().getStringExtra("chose");
        // getSerializableExtra gives null when the extra is absent; the value is passed to the
        // fragment as it is.
        userInfo = (UserInfoBean)getIntent().getSerializableExtra("user_info");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_root, HomeTownFragment.newInstance(2, chosenCity, userInfo), "home");
        transaction.commit();
    }
}
