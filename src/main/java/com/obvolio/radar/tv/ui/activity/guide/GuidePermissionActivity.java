/*
 * Lets the user grant camera, microphone and location permissions before starting a push stream,
 * and shows each grant as a bright or gray icon. The starting flags come from intent extras, or
 * from a live check for location when the caller marks it unknown. Taps on icons send permission
 * requests with codes 103, 104 and 105. The results come back through onRequestPermissionsResult,
 * and PermissionHelper routes them to the annotated callbacks, which update the flags and redraw.
 * The start button is enabled only when camera and microphone are both granted, and it checks them
 * again before launching the stream.
 */
package com.obvolio.radar.tv.ui.activity.guide;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.config.DefaultCount;
import com.obvolio.radar.tv.service.format.StreamLauncher;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.activity.PushAgoraStreamActivity;
import com.obvolio.radar.tv.util.permission.helper.PermissionHelper;
import com.obvolio.radar.tv.util.permission.annotation.OnMPermissionDenied;
import com.obvolio.radar.tv.util.permission.annotation.OnMPermissionGranted;
import com.obvolio.radar.tv.util.permission.annotation.OnMPermissionNeverAskAgain;

import java.util.List;

//权限请求页面
public class GuidePermissionActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Log tag; only the start-button branch of onClick uses it.
     */
    private static final String TAG = GuidePermissionActivity.class.getSimpleName();


    private ImageView backButton;
    private ImageView cameraButton;
    private ImageView micButton;
    private ImageView locationButton;
    private View startButton;

    /**
     * These three flags are set from the extras in onCreate and changed only by the permission
     * callbacks; every icon and the start button are drawn from them.
     */
    private boolean cameraGranted; //相机权限
    private boolean micGranted; // 麦克风权限
    private boolean locationGranted; // 定位权限


    private void startPushStream() {


        if (StreamLauncher.getSdkType() == DefaultCount.defaultSdkType) {
        }

        // The stream screen opens on top of this one without finishing it, so pressing back
        // returns here.
        startActivity(new Intent(this, PushAgoraStreamActivity.class));
    }


    private void readPermissionExtras() {
        Intent intent = getIntent();
        boolean defaultValue = false;
        // A missing extra counts as not granted, because defaultValue is false.
        cameraGranted = intent.getBooleanExtra("cameraPermission", defaultValue);
        micGranted = getIntent().getBooleanExtra("micPermission", defaultValue);
        boolean locationUnknown = getIntent().getBooleanExtra("locationUnknown", defaultValue);
        // When the caller doesn't know the location state, it is read live, and both fine and
        // coarse must be granted; if only coarse is granted, locationGranted is false.
        if (locationUnknown) {  //如果以前定位未知
            Context context = this;
            int fineLocation = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
            int coarseLocation = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
            locationGranted = fineLocation == PackageManager.PERMISSION_GRANTED && coarseLocation == PackageManager.PERMISSION_GRANTED;
        } else {
            locationGranted = getIntent().getBooleanExtra("locationPermission", defaultValue);
        }
    }


    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.back);
        cameraButton = (ImageView) findViewById(R.id.pic_camera);
        micButton = (ImageView) findViewById(R.id.pic_mic);
        locationButton = (ImageView) findViewById(R.id.pic_locator);
        startButton = findViewById(R.id.stream_begin);
        // The icons are drawn here because readPermissionExtras has already set the flags and the
        // views were only just found.
        refreshIcons();
    }


    private void bindClickListeners() {
        // Only icons that are not yet granted get a listener, so an icon granted at launch never
        // asks again.
        if (!cameraGranted) {
            cameraButton.setOnClickListener(this);
        }
        if (!micGranted) {
            micButton.setOnClickListener(this);
        }
        if (!locationGranted) {
            locationButton.setOnClickListener(this);
        }
        backButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
    }


    private void updateStartButton() {
        // Location is left out on purpose, so the stream can start without it.
        if (cameraGranted && micGranted) {
            startButton.setEnabled(true);
        } else {
            startButton.setEnabled(false);
        }
    }

    private void updateCameraIcon() {
        if (cameraGranted) {
            cameraButton.setImageResource(R.drawable.icon_camera_bright);
        } else {
            cameraButton.setImageResource(R.drawable.icon_camera_gray);
        }
    }

    private void updateLocationIcon() {
        if (locationGranted) {
            locationButton.setImageResource(R.drawable.icon_location_bright);
        } else {
            locationButton.setImageResource(R.drawable.icon_location_gray);
        }
    }

    private void updateMicIcon() {
        if (micGranted) {
            micButton.setImageResource(R.drawable.icon_mic_bright);
        } else {
            micButton.setImageResource(R.drawable.icon_mic_gray);
        }

    }


    private void refreshIcons() {
        updateCameraIcon();
        updateMicIcon();
        updateLocationIcon();
        updateStartButton();
    }


    /**
     * Denial and never-ask-again both end up here; the code matches the one used for the camera
     * request in onClick.
     */
    @OnMPermissionDenied(103) //指定 被永久拒绝 或 管理员拒绝，进行回调操作
    @OnMPermissionNeverAskAgain(103)
    public void onCameraPermissionDenied() { //摄像头 拒绝权限
        cameraGranted = false;
        updateCameraIcon();
        updateStartButton();
    }


    @OnMPermissionGranted(103) //指定允许 进行回调操作
    public void onCameraPermissionGranted() { // 相机权限 允许
        cameraGranted = true;
        updateCameraIcon();
        updateStartButton();
    }


    /**
     * Location callbacks leave the start button alone because it doesn't depend on location.
     */
    @OnMPermissionDenied(105)
    @OnMPermissionNeverAskAgain(105)
    public void onLocationPermissionDenied() { //定位 拒绝权限
        locationGranted = false;
        updateLocationIcon();
    }


    @OnMPermissionGranted(105)
    public void onLocationPermissionGranted() { // 定位 允许权限
        locationGranted = true;
        updateLocationIcon();
    }


    @OnMPermissionDenied(104) //mic麦克风 拒绝
    @OnMPermissionNeverAskAgain(104)
    public void onMicPermissionDenied() {
        micGranted = false;
        updateMicIcon();
        updateStartButton();
    }


    @OnMPermissionGranted(104)
    public void onMicPermissionGranted() { //mic麦克风 允许
        micGranted = true;
        updateMicIcon();
        updateStartButton();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == cameraButton.getId()) { //请求相机权限
            PermissionHelper.requestPermission(this, 103, Manifest.permission.CAMERA);
        } else if (view.getId() == micButton.getId()) { //请求麦克风权限
            PermissionHelper.requestPermission(this, 104, Manifest.permission.RECORD_AUDIO);
        } else if (view.getId() == locationButton.getId()) { //请求定位权限
            // Fine and coarse are asked for in one request under code 105, so there is one result
            // callback for both.
            String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

            PermissionHelper.requestPermission(this, 105, permissions);
        } else if (view.getId() == startButton.getId()) { //开启推流
            Log.d(TAG, "onClick: ");
            String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
            //检查相机和麦克风权限，全部已授予时返回空
            List<String> permissionList = PermissionHelper.findDeniedPermissions(this, permissions);
            // The status is checked live again, so a permission revoked in system settings is
            // caught even when the stored flag still says granted.
            if (permissionList == null || permissionList.isEmpty()) {
                startPushStream(); //开启推流
            } else {
                // The icons are redrawn from the stored flags; this branch doesn't change the
                // flags.
                refreshIcons();
            }

        } else if (view.getId() == backButton.getId()) { //返回上一页面
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // The order matters: the flags must be set before bindViews draws the icons, and the views
        // must exist before bindClickListeners uses them.
        readPermissionExtras();
        bindViews();
        bindClickListeners();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //请求结果回调 分发到对应注解标记的方法
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

}
