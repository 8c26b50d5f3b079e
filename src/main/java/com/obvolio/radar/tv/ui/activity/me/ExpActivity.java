/*
 * Shows the user's viewer level and streamer level with their icons, experience totals and
 * next-level targets. Values first come from the UserInfoBean passed in the user_info extra.
 * LevelPresenter, started in onCreate with the levelView callback, can later overwrite the same
 * views with a LevelResponse. Both display paths fill the same views and share the level-to-text
 * and level-to-icon helpers. Presenter errors are ignored, so the intent's values stay on screen.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.LevelResponse;
import com.obvolio.radar.tv.region.LevelPresenter;
import com.obvolio.radar.tv.region.LevelView;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.util.CoinFormatter;

public class ExpActivity extends BaseActivity {
    private NavigationView navigationView;
    private ImageView expIcon, anchorLevelIcon;
    private TextView currentLevelView, totalExpView, anchorLevelValue, starBucksValue, cNextExpView, sNextExpView;

    private void initViews() {
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setTitle(getResources().getString(R.string.my_exp));
        expIcon = (ImageView) findViewById(R.id.exp_iv);
        currentLevelView = (TextView) findViewById(R.id.exp_current_level);
        totalExpView = (TextView) findViewById(R.id.exp_total);
        anchorLevelIcon = (ImageView) findViewById(R.id.anchor_level);
        anchorLevelValue = (TextView) findViewById(R.id.anchor_level_value);
        starBucksValue = (TextView) findViewById(R.id.star_bucks_value);
        cNextExpView = (TextView) findViewById(R.id.tv_c_next_exp);
        sNextExpView = (TextView) findViewById(R.id.tv_s_next_exp);
        // A missing user_info extra gives null, and showUserInfo then leaves the views as laid
        // out.
        UserInfoBean mUserInfo = (UserInfoBean) getIntent().getSerializableExtra("user_info");
        showUserInfo(mUserInfo);
    }

    /**
     * Turns a streamer level into tier text in blocks of ten: 23 falls in 21 to 30 and becomes
     * Silver 3, 0 is New, and negatives give empty text. Levels above 80 keep the Diamond label
     * and the count keeps rising, so 85 shows Diamond 15.
     */
    private void setAnchorLevelValue(int anchorLevel) {
        StringBuilder sb = new StringBuilder();
        if (anchorLevel < 0) {
            sb.append("");
        } else if (anchorLevel == 0) {
            sb.append("New");
        } else if (anchorLevel >= 1 && anchorLevel <= 10) {
            sb.append("Wood " + anchorLevel);
        } else if (anchorLevel >= 11 && anchorLevel <= 20) {
            sb.append("Bronze " + (anchorLevel - 10));
        } else if (anchorLevel >= 21 && anchorLevel <= 30) {
            sb.append("Silver " + (anchorLevel - 20));
        } else if (anchorLevel >= 31 && anchorLevel <= 40) {
            sb.append("Gold " + (anchorLevel - 30));
        } else if (anchorLevel >= 41 && anchorLevel <= 50) {
            sb.append("Platinum " + (anchorLevel - 40));
        } else if (anchorLevel >= 51 && anchorLevel <= 60) {
            sb.append("Sapphire " + (anchorLevel - 50));
        } else if (anchorLevel >= 61 && anchorLevel <= 70) {
            sb.append("Ruby " + (anchorLevel - 60));
        } else if (anchorLevel >= 71 && anchorLevel <= 80) {
            sb.append("Diamond " + (anchorLevel - 70));
        } else {
            sb.append("Diamond " + (anchorLevel - 70));
        }
        anchorLevelValue.setText(sb.toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exp);
        initViews();
        // levelView is an instance field, already assigned before onCreate runs even though it is
        // declared further down.
        presenter = new LevelPresenter(levelView);
        presenter.initSubscriptions();
    }

    /**
     * Fills the level views from the intent's user info; null input changes nothing.
     */
    private void showUserInfo(UserInfoBean mUserInfo) {
        if (mUserInfo != null) {
            // Appending an empty string turns the int grade into text; passing the int itself
            // would be read as a string resource id.
            currentLevelView.setText(mUserInfo.getGrade() + "");
            totalExpView.setText(CoinFormatter.formatNumber(mUserInfo.getExpTotal()));
            int expIconSource = getLevelIcon(mUserInfo.getGrade());
            expIcon.setImageResource(expIconSource);
            anchorLevelIcon.setImageResource(getAnchorLevelIcon(mUserInfo.getStreamerLvl()));
            setAnchorLevelValue(mUserInfo.getStreamerLvl());
            starBucksValue.setText(CoinFormatter.formatNumber(mUserInfo.getStreamerExp()));
            // Both next-level labels become visible only once data is present.
            cNextExpView.setVisibility(View.VISIBLE);
            sNextExpView.setVisibility(View.VISIBLE);
            cNextExpView.setText("Next Level: " + CoinFormatter.formatNumber(mUserInfo.getNextExp()));
            sNextExpView.setText("Next Level: " + CoinFormatter.formatNumber(mUserInfo.getStreamerNextExp()));
        }
    }

    /**
     * Same display as showUserInfo but from the presenter's level data, so a response replaces the
     * intent's values; null data is ignored.
     */
    private void showLevelInfo(LevelResponse.LevelInfo data) {
        if (data != null) {
            currentLevelView.setText(data.getLvl() + "");
            totalExpView.setText(CoinFormatter.formatNumber(data.getExp()));
            int expIconSource = getLevelIcon(data.getLvl());
            expIcon.setImageResource(expIconSource);
            setAnchorLevelValue(data.getStreamerLvl());
            anchorLevelIcon.setImageResource(getAnchorLevelIcon(data.getStreamerLvl()));
            starBucksValue.setText(CoinFormatter.formatNumber(data.getStreamerExp()));
            cNextExpView.setVisibility(View.VISIBLE);
            sNextExpView.setVisibility(View.VISIBLE);
            cNextExpView.setText("Next Level: " + CoinFormatter.formatNumber(data.getNextExp()));
            sNextExpView.setText("Next Level: " + CoinFormatter.formatNumber(data.getStreamerNextExp()));
        }
    }

    /**
     * Picks the streamer tier icon using the same ten-level ranges as setAnchorLevelValue; the
     * diamond default covers every level above 70, and negatives get the null icon.
     */
    private int getAnchorLevelIcon(int anchorLevel) {
        int source = R.drawable.icon_exp_diamond;
        if (anchorLevel < 0) {
            source = R.drawable.icon_exp_null;
        } else if (anchorLevel == 0) {
            source = R.drawable.icon_exp_new;
        } else if (anchorLevel >= 1 && anchorLevel <= 10) {
            source = R.drawable.icon_exp_wood;
        } else if (anchorLevel >= 11 && anchorLevel <= 20) {
            source = R.drawable.icon_exp_copper;
        } else if (anchorLevel >= 21 && anchorLevel <= 30) {
            source = R.drawable.icon_exp_silver;
        } else if (anchorLevel >= 31 && anchorLevel <= 40) {
            source = R.drawable.icon_exp_gold;
        } else if (anchorLevel >= 41 && anchorLevel <= 50) {
            source = R.drawable.icon_exp_platinu;
        } else if (anchorLevel >= 51 && anchorLevel <= 60) {
            source = R.drawable.icon_exp_agate;
        } else if (anchorLevel >= 61 && anchorLevel <= 70) {
            source = R.drawable.icon_exp_rub;
        }
        return source;
    }

    /**
     * Picks the viewer level badge in blocks of five: level 23 falls in 21 to 25 and gets
     * img_level_big21. Everything up to 5, including 0 and negatives, gets big1, and everything
     * from 96 up gets big96, so the starting value 0 is never returned.
     */
    private int getLevelIcon(int expLevel) {
        int source = 0;
        if (expLevel <= 5) {
            source = R.drawable.img_level_big1;
        } else if (expLevel >= 6 && expLevel <= 10) {
            source = R.drawable.img_level_big6;
        } else if (expLevel >= 11 && expLevel <= 15) {
            source = R.drawable.img_level_big11;
        } else if (expLevel >= 16 && expLevel <= 20) {
            source = R.drawable.img_level_big16;
        } else if (expLevel >= 21 && expLevel <= 25) {
            source = R.drawable.img_level_big21;
        } else if (expLevel >= 26 && expLevel <= 30) {
            source = R.drawable.img_level_big26;
        } else if (expLevel >= 31 && expLevel <= 35) {
            source = R.drawable.img_level_big31;
        } else if (expLevel >= 36 && expLevel <= 40) {
            source = R.drawable.img_level_big36;
        } else if (expLevel >= 41 && expLevel <= 45) {
            source = R.drawable.img_level_big41;
        } else if (expLevel >= 46 && expLevel <= 50) {
            source = R.drawable.img_level_big46;
        } else if (expLevel >= 51 && expLevel <= 55) {
            source = R.drawable.img_level_big51;
        } else if (expLevel >= 56 && expLevel <= 60) {
            source = R.drawable.img_level_big56;
        } else if (expLevel >= 61 && expLevel <= 65) {
            source = R.drawable.img_level_big61;
        } else if (expLevel >= 66 && expLevel <= 70) {
            source = R.drawable.img_level_big66;
        } else if (expLevel >= 71 && expLevel <= 75) {
            source = R.drawable.img_level_big71;
        } else if (expLevel >= 76 && expLevel <= 80) {
            source = R.drawable.img_level_big76;
        } else if (expLevel >= 81 && expLevel <= 85) {
            source = R.drawable.img_level_big81;
        } else if (expLevel >= 86 && expLevel <= 90) {
            source = R.drawable.img_level_big86;
        } else if (expLevel >= 91 && expLevel <= 95) {
            source = R.drawable.img_level_big91;
        } else if (expLevel >= 96) {
            source = R.drawable.img_level_big96;
        }
        return source;
    }

    private LevelPresenter presenter;
    /**
     * Presenter callback: a level response is unwrapped and shown, while showLevelError and
     * onAuthError do nothing, leaving the current values in place.
     */
    private LevelView levelView = new LevelView() {
        @Override
        public void showLevel(LevelResponse response) {
            LevelResponse.LevelInfo data = response.getData();
            showLevelInfo(data);
        }

        @Override
        public void showLevelError(Throwable error) {

        }

        @Override
        public void onAuthError() {

        }
    };
}
