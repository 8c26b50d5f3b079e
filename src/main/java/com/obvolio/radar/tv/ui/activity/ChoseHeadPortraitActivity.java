/*
 * Picture-choosing step before a broadcast. The camera and file buttons open PhotoActivity
 * directly, while the preview image offers the same two choices in a list dialog. PhotoActivity
 * answers through result codes: 12 opens PushAgoraStreamActivity, stores a per-user flag that this
 * step was done and closes; 13 just closes. Swipe-back is off, and both entering and finishing use
 * slide animations.
 */
package com.obvolio.radar.tv.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.config.DefaultCount;
import com.obvolio.radar.tv.service.format.StreamLauncher;
import com.obvolio.radar.tv.ui.activity.me.PhotoActivity;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

public class ChoseHeadPortraitActivity extends BaseActivity implements View.OnClickListener {

    private ImageView cameraButton, fileButton, showPictureButton;


    private void findViews() {

        cameraButton = (ImageView) findViewById(R.id.chose_photo_camera);
        fileButton = (ImageView) findViewById(R.id.chose_photo_file);
        showPictureButton = (ImageView) findViewById(R.id.open_live_chose_show_picture);
    }

    /**
     * Item 0 takes a photo and item 1 chooses one, following the array order. They use the same
     * request codes, 10 and 11, as the direct buttons.
     */
    private void showPhotoDialog() {
        DialogUtil.showListDialog(this, null,
                new String[]{getString(R.string.common_button_takePhoto), getString(R.string.common_button_choosePhoto)},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            PhotoActivity.start(ChoseHeadPortraitActivity.this, "camera", 10);
                            dialog.dismiss();
                        } else if (which == 1) {
                            PhotoActivity.start(ChoseHeadPortraitActivity.this, "album", 11);
                            dialog.dismiss();
                        }
                    }
                }, getString(ics.datepicker.R.string.common_button_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    private void setListener() {
        cameraButton.setOnClickListener(this);
        fileButton.setOnClickListener(this);
        showPictureButton.setOnClickListener(this);
    }

    @Override
    public boolean isEnableSwipeBack() {
        return false;
    }

    @Override
    public void finish() {
        // Because finish is overridden, every close gets the right-side animation, including
        // closes started from onActivityResult.
        super.finish();
        overridePendingTransition(R.anim.finish_right_in, R.anim.finish_right_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("debug_log", "ChoseHeadPortraitActivity--> resultCode = " + resultCode);
        LogUtil.d("debug_log", "ChoseHeadPortraitActivity --> requestCode = " + requestCode);
        // The branch tests resultCode, not requestCode, so camera and album results are handled
        // the same way.
        if (resultCode == 12) {
            if (StreamLauncher.getSdkType() == DefaultCount.defaultSdkType) {
            }
            startActivity(new Intent(this, PushAgoraStreamActivity.class));
            // The key ends with the user id, e.g. uid "42" gives "chose_head_portrait42". With no
            // logged-in user only the bare prefix is used.
            PrefsUtil.putBoolean(getApplicationContext(), "chose_head_portrait" + (App.userInfo != null ? App.userInfo.getUid() : ""), true);
            finish();
        }else if(resultCode == 13){
            finish();
        }
    }

    @Override
    public void onClick(View v) {

        // Views are matched by identity against the fields set in findViews, which onCreate runs
        // before setListener.
        if (v == cameraButton) {
            PhotoActivity.start(this, "camera", 10);
        } else if (v == fileButton) {
            PhotoActivity.start(this, "album", 11);
        } else if (v == showPictureButton) {
            showPhotoDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This is set before super.onCreate and gives the enter transition for this screen.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_head_portrait);
        LogUtil.d("debug_log", "ChoseHeadPortraitActivity-->  onCreate()");
        findViews();

        setListener();
    }

}
