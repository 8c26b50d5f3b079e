/*
 * Avatar step after sign-up. The user picks a camera or album photo through PhotoActivity, the
 * cropped result is previewed and, on continue, handed to RadarService for upload. Meanwhile a
 * recommended-streamer list is fetched in the background. Upload outcomes arrive as broadcasts
 * that UploadResultReceiver turns into messages for messageHandler, which also receives the
 * loader's results and drives the submit button, tips and retries. Continue and skip both end in
 * completeSetup, which goes to RecommendStreamerActivity when a streamer list is ready and to the
 * main screen otherwise. The receiver and pending messages live from onCreate until onDestroy.
 */
package com.obvolio.radar.tv.ui.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SignUpEvent;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.service.RadarService;
import com.obvolio.radar.tv.service.bean.UserSummary;
import com.obvolio.radar.tv.service.format.Navigator;
import com.obvolio.radar.tv.service.request.RoomListLoader;
import com.obvolio.radar.tv.analytics.AdjustEventTokens;
import com.obvolio.radar.tv.analytics.AdjustUtil;
import com.obvolio.radar.tv.ui.activity.RecommendStreamerActivity;
import com.obvolio.radar.tv.ui.activity.TokenAndNetworkActivity;
import com.obvolio.radar.tv.ui.activity.me.PhotoActivity;
import com.obvolio.radar.tv.ui.image.RoundedCornersTransformation;
import com.obvolio.radar.tv.ui.view.LoginRegisterSubmitView;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PhotoUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class SetPictureActivity extends AgreementBaseActivity implements View.OnClickListener {

    private ImageView cameraImage;//相机点击
    private ImageView libraryImage;//图册点击
    private ImageView chosenPicture;//头像选择之后的图片
    private LoginRegisterSubmitView submitView;//下一步

    private List<UserSummary> streamers = new ArrayList<>();
    /**
     * Holds the JSON array of recommended streamers. It stays null until a non-empty list arrives,
     * and it decides where completeSetup goes.
     */
    private String streamerJson;
    private RoomListLoader recommendLoader;
    /**
     * Counts failed streamer requests. Together with the check in case 100369, at most three
     * requests run in total.
     */
    private int retryCount;
    /**
     * Path of the latest cropped image. It is null until a crop result arrives, and while it is
     * empty the submit button skips the upload.
     */
    private String cropPath;

    /**
     * 上传头像的接受者
     */
    public class UploadResultReceiver extends BroadcastReceiver {
        /**
         * Each known type becomes a handler message, so all view updates go through handleMessage
         * and its isFinishing check. Missing or unknown types are ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("type");
            if ("upload_success".equals(type)) {//上传图片成功
                String headAddress = intent.getStringExtra("headAddress");
                messageHandler.obtainMessage(12, headAddress).sendToTarget();
            } else if ("upload_failue".equals(type)) {//上传图片失败
                messageHandler.obtainMessage(13).sendToTarget();
            } else if ("modify_failure".equals(type)) {//修改资料失败
                // A missing extra reads as 0, which never matches the 309 check in the handler.
                int errorCode = intent.getIntExtra("error_response_code", 0);
                messageHandler.obtainMessage(14, errorCode).sendToTarget();
            } else if ("modify_success".equals(type)) {//修改资料成功
                messageHandler.obtainMessage(15).sendToTarget();
            } else if ("uploading imgege".equals(type)) {
                //显示正在上传
                messageHandler.sendEmptyMessage(16);
            }         }
    }


    /**
     * Messages are dropped once the activity is finishing, so late broadcasts or loader results do
     * not touch a closing screen. Cases 12 to 16 come from UploadResultReceiver; 100368 and 100369
     * are the codes passed to recommendLoader.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 12:
                    // After a successful upload the button stays disabled until case 15 or a new
                    // crop result enables it again.
                    submitView.setEnabled(false);
                    break;
                case 16://showing
                    submitView.setProgressBarVisibility(View.VISIBLE);
                    break;
                case 13:
                    submitView.setEnabled(false);
                    showTips(getString(R.string.upload_photo_failed),messageHandler);
                    // On a failed upload the crop file is deleted, so a new photo must be chosen
                    // before another upload.
                    PhotoUtil.deleteCropFile();
                    break;
                case 14:
                    submitView.setEnabled(false);
                    showTips(getString(R.string.modify_userimge_falied),messageHandler);
                    // obj is the int boxed by the receiver. Code 309 also opens
                    // TokenAndNetworkActivity with request code 192, on top of the tip.
                    if (msg.obj != null && (int) msg.obj == 309) {
                        LogUtil.debug("debug_log", "SetPictureActivity处理 Token过期");
                        TokenAndNetworkActivity.start(SetPictureActivity.this, 192);
                    }
                    PhotoUtil.deleteCropFile();
                    break;
                case 15:
                    submitView.setProgressBarVisibility(View.GONE);
                    submitView.setEnabled(true);
                    hideTip();
                    break;
                case 100368:
                    // An empty list leaves streamerJson unset, so completeSetup then opens the main
                    // screen instead of RecommendStreamerActivity.
                    streamers = (List<UserSummary>) msg.obj;
                    if (!streamers.isEmpty()) {
                        JSONArray jsonArray = new JSONArray();
                        for (UserSummary streamer : streamers) {
                            jsonArray.put(streamer.toJson());
                        }
                        streamerJson = jsonArray.toString();
                    }
                    break;
                // Trace: the first failure sets retryCount to 1 and retries, the second sets it to
                // 2 and retries, and the third sets it to 3 and stops.
                case 100369:
                    retryCount++;
                    if (retryCount < 3) {
                        requestStreamers();
                    }
                    break;
                case 100000:
                    hideTip();
                    break;
                default:
                    break;
            }
        }
    };

    private void requestStreamers() {
        // Results come back through messageHandler: 100368 carries a List of UserSummary and
        // 100369 marks a failed attempt.
        recommendLoader.loadRooms(this, 100369, 100368);
    }

    private void initViews() {
        // findView comes from the base class. The submit button starts disabled and is enabled by
        // a crop result in onActivityResult.
        findView();

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.title_set_picture);

        cameraImage = (ImageView) findViewById(R.id.pic_camera);
        libraryImage = (ImageView) findViewById(R.id.pic_library);
        chosenPicture = (ImageView) findViewById(R.id.register_chose_show_picture);
        submitView = (LoginRegisterSubmitView) findViewById(R.id.submit_bt);
        submitView.setText(getString(R.string.do_continue));
        submitView.setEnabled(false);
    }

    private UploadResultReceiver uploadReceiver;

    private void registerUploadReceiver() {
        if (uploadReceiver == null) {
            uploadReceiver = new UploadResultReceiver();
        }
        // Only broadcasts with exactly this action string reach the receiver, so it must match the
        // sender's action character for character.
        IntentFilter uploadFilter = new IntentFilter("com.obvolio.radar.tv.BRAODCASTRECEIVER_UPLOAD_HEAD_RESULT");
        registerReceiver(uploadReceiver, uploadFilter);
    }

    //绑定监听器
    private void setClickListeners() {
        cameraImage.setOnClickListener(this);
        libraryImage.setOnClickListener(this);
        chosenPicture.setOnClickListener(this);
        submitView.setOnClickListener(this);
        findViewById(R.id.ll_skip).setOnClickListener(this);
    }

    private void showPickDialog() {
        DialogUtil.showListDialog(this, null,
                new String[]{getString(R.string.common_button_takePhoto), getString(R.string.common_button_choosePhoto)},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Options map by index: 0 is camera with request code 10 and 1 is album
                        // with 11, the same codes the direct icon clicks use.
                        if (which == 0) {
                            //从相机开始
                            PhotoActivity.start(SetPictureActivity.this, "camera", 10, false);
                            dialog.dismiss();
                        } else if (which == 1) {
                            //图库开始
                            PhotoActivity.start(SetPictureActivity.this, "album", 11, false);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PhotoActivity signals a finished crop with result code 12, and data must then carry the
        // path under "crop".
        if (resultCode == 12) {//图片裁剪完成
            submitView.setEnabled(true);

            LogUtil.debug("debug_log", "SetPictureActivity--> 截图完成 之后 显示图片");
            cropPath = data.getStringExtra("crop");
            DrawableTypeRequest<String> requestBuilder = Glide.with(this).load(cropPath);
            // Both caches are skipped, so the preview is always read from the file, even when a
            // later crop is written to the same path.
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.NONE);
            requestBuilder.skipMemoryCache(true);
            requestBuilder.transform(new RoundedCornersTransformation(this, 5));
            requestBuilder.into(chosenPicture);
        }
    }

    @Override
    public void onBackPressed() {
        //删除裁剪过的照片
        File cropfile = PhotoUtil.getCropFile();
        // File.delete returns false when no crop exists, so going back without a crop does nothing
        // extra.
        cropfile.delete();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == cameraImage.getId()) {
            PhotoActivity.start(this, "camera", 10, false);
        } else if (v.getId() == libraryImage.getId()) {
            PhotoActivity.start(this, "album", 11, false);
        } else if (v.getId() == R.id.ll_skip) {
            // completeSetup calls finish, which only schedules the close, so the tracking and crop
            // deletion below still run.
            completeSetup();
            AdjustUtil.trackEventWithDefaultUid(AdjustEventTokens.pictureSkip, PrefsUtil.getString(getApplicationContext(), "uid"));
            File cropfile = PhotoUtil.getCropFile();
            cropfile.delete();
        } else if (v == chosenPicture) {
            showPickDialog();
        } else if (v == submitView) {
            AdjustUtil.trackEventWithDefaultUid(AdjustEventTokens.pictureUpload, PrefsUtil.getString(getApplicationContext(), "uid"));
            // finish does not stop this method, so the upload service is still started whenever a
            // crop path exists.
            completeSetup();
            if (!TextUtils.isEmpty(cropPath)) {
                uploadAvatar(cropPath);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_picture);

        // The loader must exist before requestStreamers, which uses it immediately.
        recommendLoader = new RoomListLoader(this, messageHandler);

        requestStreamers();
        initViews();
        setClickListeners();
        // Registered after initViews, so submitView is set before any upload message can reach the
        // handler.
        registerUploadReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterUploadReceiver();
        // Removing every pending message stops queued retries and UI updates once the activity is
        // destroyed.
        messageHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Shared end of continue and skip. If no non-empty streamer list has arrived yet, push auth is
     * cleared and the main screen opens. Otherwise the list is passed as JSON to
     * RecommendStreamerActivity.
     */
    private void completeSetup() {

        Navigator.requestUserInfo(getApplication());

        // The sign-up event is logged as successful on both skip and continue.
        Answers.getInstance().logSignUp(new SignUpEvent()
                .putMethod("Platform Set Picture")
                .putSuccess(true));

        if (TextUtils.isEmpty(streamerJson)) {
            Navigator.clearPushAuth(this);
            Navigator.openMain(this);
            finish();
        } else {
            Intent intent = new Intent(this, RecommendStreamerActivity.class);
            intent.putExtra("streamerJson", streamerJson);
            startActivity(intent);
            finish();
        }
    }

    private void unregisterUploadReceiver() {
        if (uploadReceiver != null) {
            // The receiver is created only in registerUploadReceiver, right before it is
            // registered, so a non-null value means it was registered.
            unregisterReceiver(uploadReceiver);
        }
    }

    private void uploadAvatar(String filePath) {
        // The explicit class together with this action selects the avatar upload in RadarService.
        // filePath is the crop path from onActivityResult.
        Intent intent = new Intent();
        intent.setClass(this, RadarService.class);
        intent.setAction("com.obvolio.radar.tv.action_headportrait");
        intent.putExtra("filePath", filePath);
        startService(intent);
    }
}
