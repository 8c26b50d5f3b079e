/*
 * Shows a streamer's picture, levels, name, id and verified badge, then leaves the screen when the
 * user confirms or goes back. launch packs fields of a StreamRoomInfo into intent extras, and
 * onCreate reads them back through loadBannedInfo under the same keys. How the screen is left
 * depends on the banned type and on whether the viewer is the anchor. Type 1 simply closes the
 * screen. Type 2 sends an anchor to the home screen and closes it for anyone else.
 */
package com.obvolio.radar.tv.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.service.stream.model.StreamRoomInfo;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.image.LevelIconUtils;
import com.obvolio.radar.tv.ui.image.UserIconBinder;
import com.obvolio.radar.tv.util.ActivityNavigator;

public class BannedActivity extends BaseActivity implements View.OnClickListener {

    private ImageView userImage, authorizedIcon;
    private TextView anchorIdText, anchorNameText, okButton;
    private ImageView streamerLevelIcon, levelIcon;
    private String anchorImg;
    private String anchorUid;
    private boolean isAnchor;
    private int level, streamerLevel, isReal;
    private String anchorName;
    /**
     * Starts at 1, which also serves as the default when the intent carries no bannedType extra.
     */
    private int bannedType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banned);
        initViews();
        loadBannedInfo();
    }

    private void initViews() {
        userImage = findViewById(R.id.user_img);
        authorizedIcon = findViewById(R.id.authorized_iv_mini);
        anchorIdText = findViewById(R.id.banned_anchor_id);
        streamerLevelIcon = findViewById(R.id.banned_streamer_level);
        levelIcon = findViewById(R.id.banned_level_icon);
        anchorNameText = findViewById(R.id.banned_anchor_name);
        okButton = findViewById(R.id.banned_ok_btn);
        okButton.setOnClickListener(this);
    }

    private void loadBannedInfo() {
        // Expects the extras written by launch; getExtras returns null for an intent that has
        // none.
        Bundle extras = getIntent().getExtras();
        anchorImg = extras.getString("anchorImg");
        anchorUid = extras.getString("end_pull_anchor_uid");
        isAnchor = extras.getBoolean("isAnchor", false);
        level = extras.getInt("level", 0);
        // Defaults to -1 when absent; the value is passed unchanged to setLevelBadge.
        streamerLevel = extras.getInt("streamerLevel", -1);
        anchorName = extras.getString("anchorName");
        isReal = extras.getInt("isReal", 0);
        bannedType = extras.getInt("bannedType", bannedType);

        // With no image URL, the default round user icon is loaded instead, so the image view is
        // never left unset.
        if (anchorImg != null) {
            com.bumptech.glide.DrawableTypeRequest<String> builder = Glide.with(this).load(anchorImg);
            builder.placeholder(R.drawable.icon_user_round_default);
            builder.into(userImage);
        } else {
            Glide.with(this).load(Integer.valueOf(R.drawable.icon_user_round_default)).into(userImage);
        }

        levelIcon.setImageResource(LevelIconUtils.getTierIcon(level));
        UserIconBinder.setLevelBadge(streamerLevel, streamerLevelIcon);
        anchorNameText.setText(anchorName);
        anchorIdText.setText(anchorUid);
        // The badge is shown only when isReal is exactly 1; 0, the default, or any other value
        // hides it.
        authorizedIcon.setVisibility(isReal == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Keys written here must match those read in loadBannedInfo. The thumbnail goes to anchorImg,
     * sortOrder to streamerLevel, rank to level, cover to anchorName, title to end_pull_anchor_uid
     * and status to isReal.
     */
    public static void launch(FragmentActivity activity, StreamRoomInfo roomInfo, boolean isAnchor, int bannedType) {
        Intent intent = new Intent(activity, BannedActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("anchorImg", roomInfo.getThumbnail());
        bundle.putInt("streamerLevel", roomInfo.getSortOrder());
        bundle.putInt("level", roomInfo.getRank());
        bundle.putString("anchorName", roomInfo.getCover());
        bundle.putString("end_pull_anchor_uid", roomInfo.getTitle());
        bundle.putInt("isReal", roomInfo.getStatus());
        bundle.putBoolean("isAnchor", isAnchor);
        bundle.putInt("bannedType", bannedType);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The superclass call closes the screen first; handleExit then still runs, so a type 2
        // anchor also opens the home screen.
        super.onBackPressed();
        handleExit();
    }

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            handleExit();
        }
    }

    private void handleExit() {
        // Types other than 1 and 2 do nothing here. For example, a bannedType of 3 leaves the OK
        // button without effect.
        if (bannedType == 1) {
            finish();
        } else if (bannedType == 2) {
            // Only an anchor is sent home; for example, bannedType 2 with isAnchor false simply
            // finishes.
            if (isAnchor) {
                exitToHome();
            } else {
                finish();
            }
        }
    }

    private void exitToHome() {
        openHomeScreen();
    }

    private void openHomeScreen() {
        ActivityNavigator.openHome(this);
    }
}
