/*
 * Profile screen that hosts a MeFragment in R.id.fragmentContainer. The static helpers start it
 * with either a full UserInfoBean or only a uid, and optionally a profile_type. On first creation
 * it builds the fragment from whichever was given and asks UserInfoCache to request that user. A
 * profile_type of 2 also opens EditProfileActivity at once, and the edited bean comes back through
 * onActivityResult into the fragment. Entry and exit use slide animations.
 */
package com.obvolio.radar.tv.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.presenter.session.im.UserInfoCache;
import com.obvolio.radar.tv.partner.ui.activity.PartnerBaseActivity;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.ui.activity.profile.EditProfileActivity;
import com.obvolio.radar.tv.ui.fragment.MeFragment;

/**
 * 用户资料
 */
public class ViewProfileActivity extends PartnerBaseActivity {
    private MeFragment meFragment;
    int profileType;
    private UserInfoBean userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the entry animation applies to this start.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_partner_layout);

        profileType = getIntent().getIntExtra("profile_type", 0);
        userInfo = (UserInfoBean) getIntent().getSerializableExtra("user_info");

        // This runs only on first creation. After recreation meFragment is taken from the
        // restored fragment in the container.
        if (savedInstanceState != null) {
            meFragment = (MeFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        }
        // Picks the data source. user_info wins over ARG_USER; only when both are missing is
        // ARG_UID used, and it may itself be null.
        if (savedInstanceState == null) {
            UserInfoBean mUser = (UserInfoBean) getIntent().getSerializableExtra("ARG_USER");
            if(userInfo != null) {
                mUser = userInfo;
            }
            if (mUser != null) {
                meFragment = MeFragment.newInstance(mUser, profileType);
                UserInfoCache.getInstance().requestUserInfo(mUser.getUid(), null);
            } else {
                String uid = getIntent().getStringExtra("ARG_UID");

                meFragment = MeFragment.newInstance(uid,profileType);

                UserInfoCache.getInstance().requestUserInfo(uid, null);
            }
            addFragment(R.id.fragmentContainer, meFragment);
            // 类型为 2 时直接进入编辑资料
            if (profileType == 2) {
                Intent profileIntent = new Intent(this, EditProfileActivity.class);
                profileIntent.putExtra("user_info", userInfo);
                startActivityForResult(profileIntent, 100);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit changes nothing. The returned bean goes only to the fragment; the
        // userInfo field keeps the value from the start intent.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    UserInfoBean userInfo = (UserInfoBean) data.getSerializableExtra("user_info");
                    if (meFragment != null && userInfo != null) {
                        meFragment.setUserInfo(userInfo);
                    }
                    break;

                default:break;
            }
        }
    }

    @Override
    public boolean isEnableSwipeBack() {
        return true;
    }

    @Override
    public void finish() {
        // The exit animation is set right after super.finish so it replaces the default close
        // transition.
        super.finish();
        overridePendingTransition(R.anim.finish_right_in, R.anim.finish_right_out);
    }

    /**
     * Builds the same intent as buildUidIntent. Without profile_type, onCreate reads the type as
     * 0.
     */
    public static Intent createUidIntent(Context context, String uid)
    {
        Intent intent = new Intent(context, ViewProfileActivity.class);
        intent.putExtra("ARG_UID", uid);
        return intent;
    }
    public static Intent createUserInfoIntent(Context context, UserInfoBean userInfo)
    {
        Intent intent = new Intent(context, ViewProfileActivity.class);
        intent.putExtra("ARG_USER", userInfo);
        return intent;
    }

    /**
     *
     * @param context
     * @param profileType 来源
     * @param uid 用户ID
     */
    public static void startWithUid(Context context, int profileType , String uid)
    {
        Intent intent = createUidIntent(context, uid);
        intent.putExtra("profile_type", profileType);
        context.startActivity(intent);
    }

    /**
     * Uses the user_info extra, which onCreate prefers over ARG_USER and which is the one
     * forwarded to the editor when profileType is 2.
     */
    public static void startWithUserInfo(Context context, int profileType, UserInfoBean userInfoBean) {
        Intent intent = new Intent(context, ViewProfileActivity.class);
        intent.putExtra("profile_type", profileType);
        intent.putExtra("user_info", userInfoBean);
        context.startActivity(intent);
    }

    public static Intent buildUidIntent(Context context, String uid)
    {
        Intent intent = new Intent(context, ViewProfileActivity.class);
        intent.putExtra("ARG_UID", uid);
        return intent;
    }
}
