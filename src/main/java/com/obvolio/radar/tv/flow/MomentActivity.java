/*
 * Hosts two MomentFragment tabs, feed and activities, in one container. A popup from the right
 * toolbar icon switches between them by showing one and hiding the other. The left icon opens a
 * chooser that either requests storage permission and then starts the camera (request 20), or
 * opens a multi-image picker (request 30). Both paths pass the chosen file paths to
 * FlowCreationActivity. A broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, handles upload results: success puts the new post at the top of both tabs, and
 * failure shows a retry bar whose redo button restarts the upload with the stored pending post.
 */
package com.obvolio.radar.tv.flow;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.flow.bean.up.UpWritePost;
import com.obvolio.radar.tv.flow.convert.CameraFileUtil;
import com.obvolio.radar.tv.flow.menu.MenuDialog;
import com.obvolio.radar.tv.flow.menu.MenuPopup;
import com.obvolio.radar.tv.flow.upload.FileUploadService;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.util.DensityUtils;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.permission.annotation.OnMPermissionGranted;
import com.obvolio.radar.tv.util.permission.helper.PermissionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MomentActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private ImageView iconLeft;
    private ImageView iconRight;
    private ImageView titleIcon;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private MomentFragment feedFragment;
    private MomentFragment activitiesFragment;

    /**
     * Index of the visible tab, 0 for feed and 1 for activities. It also decides which popup row
     * is highlighted.
     */
    private int currentTab = 0;

    private List<String> typeNames;
    private MenuPopup popupMenu;

    private File photoFile;
    private LinearLayout uploadFailureLayout;
    private ImageView uploadFailureImage;
    private ImageView redoButton;
    private ImageView giveUpButton;
    /**
     * Pending post loaded when an upload fails. redoUpload resends it, so it is filled only after
     * updateUploadState(true) has run.
     */
    UpWritePost post;

    private PostResultReceiver resultReceiver;
    private MenuDialog loadingDialog;

    private LinearLayout activitiesEntrance;
    private List<Integer> iconList;
    private List<Integer> colorList;
    /**
     * Zero means the color has not yet been read from resources. showPopupMenu fills both colors
     * on first use.
     */
    private int whiteColor = 0;
    private int highlightColor = 0;
    private Point screenSize;

    /**
     * Builds or refreshes the tab popup and shows it below the right icon, right-aligned to it.
     * Row 0 selects the feed tab and row 1 the activities tab. The current tab's row gets the
     * highlight color and its 'on' icon.
     */
    private void showPopupMenu() {
        // A tap while the popup is already showing does nothing, so it is never opened twice.
        if (popupMenu != null && popupMenu.getPopup() != null && popupMenu.getPopup().isShowing()) {
            return;
        }
        if (whiteColor == 0) {
            whiteColor = getResources().getColor(R.color.white);
        }
        if (highlightColor == 0) {
            highlightColor = getResources().getColor(R.color.flow_mark);
        }
        if (typeNames == null) {
            typeNames = new ArrayList<>(2);
            typeNames.add(getString(R.string.flow_moment_type_1));
            typeNames.add(getString(R.string.flow_moment_type_2));
        }
        if (iconList == null) {
            iconList = new ArrayList<>(2);
        }
        if (colorList == null) {
            colorList = new ArrayList<>(2);
        }
        // Both lists are cleared and refilled on every call so they keep the order of typeNames:
        // index 0 for feed, index 1 for activities.
        if (currentTab == 0) {
            colorList.clear();
            colorList.add(highlightColor);
            colorList.add(whiteColor);

            iconList.clear();
            iconList.add(R.drawable.ic_flow_heart_on);
            iconList.add(R.drawable.ic_flow_connection_off);
        } else {
            colorList.clear();
            colorList.add(whiteColor);
            colorList.add(highlightColor);

            iconList.clear();
            iconList.add(R.drawable.ic_flow_heart_off);
            iconList.add(R.drawable.ic_flow_connection_on);
        }

        // The first call creates the popup window and its click handling. Later calls only pass
        // the new icons and colors and rebuild the rows.
        if (popupMenu == null) {
            popupMenu = new MenuPopup(this, typeNames);
            popupMenu.setIconResIds(iconList);
            popupMenu.setTextColors(colorList);
            popupMenu.createPopup();
            popupMenu.getPopup().setOutsideTouchable(true);
            popupMenu.getPopup().setTouchable(true);
            popupMenu.getPopup().setFocusable(true);
            popupMenu.getPopup().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupMenu.setItemClickListener(new MenuPopup.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    popupMenu.getPopup().dismiss();
                    if (position == 0) {
                        switchTab(0);
                    } else if (position == 1) {
                        switchTab(1);
                    }
                }
            });
        } else {
            popupMenu.setIconResIds(iconList);
            popupMenu.setTextColors(colorList);
            popupMenu.populateItems();
        }

        // The display size is read once and reused as the upper bound when measuring the popup
        // content.
        if (screenSize == null) {
            screenSize = new Point(1000, 1000);
            getWindowManager().getDefaultDisplay().getSize(screenSize);
        }
        int widthSpec =
                View.MeasureSpec.makeMeasureSpec(screenSize.x, View.MeasureSpec.AT_MOST);
        int heightSpec =
                View.MeasureSpec.makeMeasureSpec(screenSize.y, View.MeasureSpec.AT_MOST);
        // The content is measured before showing because its width is needed for the horizontal
        // offset.
        popupMenu.getPopup().getContentView().measure(widthSpec, heightSpec);
        int width = popupMenu.getPopup().getContentView().getMeasuredWidth();
        int height = popupMenu.getPopup().getContentView().getMeasuredHeight();

        int[] location = new int[2];
        iconRight.getLocationInWindow(location);
        int yOffset = DensityUtils.dp2px(this, 15.0F);
        // A negative offset moves the popup left by its width minus the icon width so their right
        // edges line up. For example, a 300 px popup under a 48 px icon gives xOffset -252.
        int xOffset = -(width - iconRight.getWidth());
        // The showAsDropDown overload that takes a gravity exists from KitKat onward, so older
        // versions use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            popupMenu.getPopup().showAsDropDown(iconRight, xOffset, yOffset, Gravity.LEFT | Gravity.BOTTOM);
        } else {
            popupMenu.getPopup().showAsDropDown(iconRight, xOffset, yOffset);
        }
    }

    @Override protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_moment);
        readIntentExtras(saveInstanceState);

        toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        initViews(saveInstanceState);
        setListener();

        resultReceiver = new PostResultReceiver();
        // On Android 13 and later the receiver is registered as not exported, so broadcasts from
        // other apps do not reach it.
        IntentFilter resultFilter = new IntentFilter("flow.upload.ADD_MOMENT_RESULT");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(resultReceiver, resultFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(resultReceiver, resultFilter);
        }
    }

    /**
     * Back first closes an open popup, and only leaves the screen when no popup is showing.
     */
    @Override public void onBackPressed() {
        if (popupMenu != null && popupMenu.getPopup() != null && popupMenu.getPopup().isShowing()) {
            popupMenu.getPopup().dismiss();
            return;
        }
        super.onBackPressed();
    }

    @Override public void onClick(View v) {
        if (v.getId() == R.id.icon_left) {
            onLeftIconClick();
        } else if (v.getId() == R.id.icon_right) {
            showPopupMenu();
        } else if (v.getId() == R.id.redo) {
            redoUpload();
        } else if (v.getId() == R.id.giveup) {
            updateUploadState(false);
        } else if (v.getId() == R.id.activities_entrance) {
            openFlowNotice();
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 20 is the camera. On success the captured file becomes the single path, and on
        // cancel the file prepared for the photo is deleted. Request 30 is the image picker, which
        // returns its paths in the select_result extra.
        if (requestCode == 20) {
            if (resultCode == RESULT_OK) {
                if (photoFile != null)  {
                    ArrayList<String> paths = new ArrayList<>();
                    paths.add(photoFile.getAbsolutePath());
                    // photoFile is cleared before creation starts so a later camera result cannot
                    // reuse the same file.
                    photoFile = null;
                    startCreation(paths);
                }
            } else {
                if (photoFile != null && photoFile.exists()) {
                    photoFile.delete();
                    photoFile = null;
                }
            }
        } else if (requestCode == 30) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> paths = data.getStringArrayListExtra("select_result");
                startCreation(paths);
            }
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Open windows are dismissed before the receiver registered in onCreate is released, so
        // nothing outlives the activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (popupMenu != null && popupMenu.getPopup() != null && popupMenu.getPopup().isShowing()) {
            popupMenu.getPopup().dismiss();
        }

        unregisterReceiver(resultReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionHelper receives the result. The method below is annotated with code 10, the
        // code used when asking for storage before taking a photo.
        PermissionHelper.handlePermissionResult(this, requestCode, permissions, grantResults);
    }

    @OnMPermissionGranted(10)
    public void onTakePhotoPermissionGranted() {
        // Starts the camera under request code 20 and keeps the target file so onActivityResult
        // can either use it or delete it.
        photoFile = CameraFileUtil.startCamera(this, null, 20);
    }

    private void initViews(Bundle saveInstanceState) {
        viewPager = (ViewPager) findViewById(R.id.main_view_pager);
        // After recreation, fragments the system re-added are found by their tab tags and reused,
        // so no duplicates are added. New instances are created only when no tagged fragment
        // exists.
        Fragment restoredFeed = getSupportFragmentManager().findFragmentByTag("moment_tab_0");
        Fragment restoredActivities = getSupportFragmentManager().findFragmentByTag("moment_tab_1");
        feedFragment = restoredFeed instanceof MomentFragment
                ? (MomentFragment) restoredFeed : MomentFragment.newInstance("", 0);
        activitiesFragment = restoredActivities instanceof MomentFragment
                ? (MomentFragment) restoredActivities : MomentFragment.newInstance("", 1);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        iconLeft = (ImageView) findViewById(R.id.icon_left);
        iconRight = (ImageView) findViewById(R.id.icon_right);
        titleIcon = (ImageView) findViewById(R.id.title_icon);

        uploadFailureLayout = (LinearLayout) findViewById(R.id.post_failure_layout);
        uploadFailureImage = (ImageView) findViewById(R.id.post_failure_iv);
        redoButton = (ImageView) findViewById(R.id.redo);
        giveUpButton = (ImageView) findViewById(R.id.giveup);

        activitiesEntrance = (LinearLayout) findViewById(R.id.activities_entrance);
        ImageView activityImage = (ImageView) findViewById(R.id.activity_image);
        TextView activityText = (TextView) findViewById(R.id.activity_text);

        // A fresh start shows the feed tab. After recreation, the fragment manager restores the
        // added fragments and their hidden state.
        if (saveInstanceState == null) {
            switchTab(0);
        }
    }

    private void setListener() {
        iconLeft.setOnClickListener(this);
        iconRight.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        giveUpButton.setOnClickListener(this);
        activitiesEntrance.setOnClickListener(this);
    }

    private void readIntentExtras(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        String uid = null;
        String flowId = null;
        if (extras != null) {
            uid = extras.getString(FlowListFragment.UID);
            flowId = extras.getString("FLOW_ID");
        }
    }

    private void onLeftIconClick() {
        showPhotoChooser();
    }

    private void showPhotoChooser() {
        DialogUtil.showListDialog(this, null, new String[] {
                getString(R.string.common_button_takePhoto), getString(R.string.common_button_choosePhoto)},
                new DialogInterface.OnClickListener() {

                    @Override public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            requestPhotoSource(0);
                            dialog.dismiss();
                        } else if (which == 1) {
                            requestPhotoSource(1);
                            dialog.dismiss();
                        }
                    }
                }, getString(ics.datepicker.R.string.common_button_cancel), new DialogInterface.OnClickListener() {

                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Source 0 asks for storage permission, and the camera opens only in the grant callback.
     * Source 1 opens the picker for up to 9 images with no camera tile, and its result returns
     * under request 30.
     */
    private void requestPhotoSource(int source) {
        if (source == 0) {
            PermissionHelper.requestPermission(this, 10, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else if (source == 1) {
            me.nereo.multi_image_selector.MultiImageSelector.create().showCamera(false).count(9).multi().origin(null).start(this, 30);
        }
    }

    private void startCreation(ArrayList<String> paths) {
        startActivity(FlowCreationActivity.createIntent(this, paths));
    }

    /**
     * true shows the retry bar with a thumbnail of the failed post: its first file if it had any,
     * otherwise a frame of the failed video whose path is kept in preferences. false hides the
     * bar.
     */
    private void updateUploadState(boolean hasFailedRequest) {
        if (hasFailedRequest) {
            post = new FileUploadService.PendingPostStore(this).load();
            uploadFailureLayout.setVisibility(View.VISIBLE);
            if( post.files != null && post.files.size()>0){
                Glide.with(this).load(post.files.get(0)).into(uploadFailureImage);
            }else  {
                String vedioPath = PrefsUtil.getString(getApplicationContext(), "send_vedio_failed");
                if (!TextUtils.isEmpty(vedioPath)){
                    new me.nereo.multi_image_selector.util.ThumbnailLoader().displayVideoFrame(0L, vedioPath, uploadFailureImage, 0L);
                }
            }
        } else {
            uploadFailureLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the retry bar and sends the stored pending post and its files back to
     * FileUploadService.
     */
    private void redoUpload() {
        updateUploadState(false);
        startService(FileUploadService.writeFlowIntent(MomentActivity.this,post,post.files));
    }

    /**
     * Shows the chosen tab's fragment and hides the other in one transaction. A fragment is added
     * with its tab tag the first time, which lets initViews find it after recreation. The title
     * icon is visible only on the activities tab.
     */
    private void switchTab(int index) {
        currentTab = index;
        Fragment show;
        Fragment hide;
        if (currentTab == 0) {
            show = feedFragment;
            hide = activitiesFragment;

            titleIcon.setVisibility(View.GONE);

        } else {
            show = activitiesFragment;
            hide = feedFragment;

            titleIcon.setVisibility(View.VISIBLE);
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (show.isAdded()) {
            transaction.show(show);
        } else {
            transaction.add(R.id.fragment_container, show, currentTab == 0 ? "moment_tab_0" : "moment_tab_1");
        }

        // The other fragment is hidden only if it was added and is still visible.
        if (hide.isAdded() && !hide.isHidden()) {
            transaction.hide(hide);
        }

        transaction.commit();
    }

    /**
     * A result of 1 means success and carries the created post, which is added at the top of both
     * tabs. Any other value, including 0 when the extra is missing, shows the retry bar.
     */
    public class PostResultReceiver extends BroadcastReceiver {

        @Override public void onReceive(Context context, Intent intent) {
            int result = intent.getIntExtra("result", 0);
            if (result == 1) {
                FlowPost flowPost = (FlowPost) intent.getSerializableExtra("flowPost");
                feedFragment.addFlowAtTop(flowPost);
                activitiesFragment.addFlowAtTop(flowPost);
            } else {
                updateUploadState(true);
            }
        }
    }

    private void openFlowNotice() {
        startActivity(new Intent(this, FlowNoticeActivity.class));
    }
}
