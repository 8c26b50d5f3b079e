/*
 * Shows the user's avatar and lets them take or pick a new one through PhotoActivity, then reports
 * how the upload went. Upload progress and results arrive as broadcasts on a receiver registered
 * in onCreate and unregistered in onDestroy. The receiver turns each result type into a numbered
 * handler message, and the handler shows a tip and toggles the progress layout. The avatar comes
 * from a locally saved crop file once the is_show_local_file flag is set, and from the network URL
 * in App.userInfo through Glide otherwise.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.activity.TokenAndNetworkActivity;
import com.obvolio.radar.tv.ui.handler.BaseHandler;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PhotoUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

public class HeadPortraitActvity extends BaseActivity implements View.OnClickListener {

    private ImageView avatarView;
    private LinearLayout progressLayout;
    private UploadResultReceiver uploadReceiver;

    /**
     * Message codes as posted by the receiver: 12 upload success, 13 upload failure, 14 modify
     * failure with an error code, 15 modify success, 16 upload in progress.
     */
    private Handler handler = new BaseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 13:
                    showTips(getString(R.string.upload_photo_failed), handler);
                    progressLayout.setVisibility(View.GONE);
                    break;
                case 14:
                    if (msg.obj != null) {
                        // The receiver posts the code boxed as an Integer, which is unboxed here.
                        // It defaults to 0 when the broadcast carries none, and 0 causes no
                        // redirect.
                        int errorCode = (int) msg.obj;
                        // 跳转到重新授权页面
                        if (errorCode == 309) {
                            Intent intent = new Intent(HeadPortraitActvity.this, TokenAndNetworkActivity.class);
                            intent.putExtra("TokenAndNetworkActivity", 192);
                            startActivity(intent);
                        }
                    }

                    showTips(getString(R.string.modify_userimge_falied), handler);
                    progressLayout.setVisibility(View.GONE);
                    break;
                case 12:   //上传头像成功
                    LogUtil.debug("debug_log", "HeadPortraitActvity-->头像上传成功");
                    showTips(getString(R.string.upload_photo_success), handler);
                    String imagePath = (String) msg.obj;

                    break;
                case 15:
                    LogUtil.debug("debug_log", "HeadPortraitActvity-->修改头像成功");
                    showTips(getString(R.string.modify_userimge_success), handler);
                    progressLayout.setVisibility(View.GONE);
                    break;
                case 16:
                    showTips(getString(R.string.uploding_imge), handler);
                    progressLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_portrait);
        bindViews();
        registerUploadReceiver();
        // Stays empty when App.userInfo is null.
        String headAddress = "";
        if (App.userInfo != null) {
            headAddress = App.userInfo.getUserimg();
        }
        LogUtil.debug("debug_log", "HeadPortraitActvity-->onCreate()  userImage=" + headAddress);

        // After the first visit the flag is set, so later visits try the crop file first and fall
        // back to the network only when loadCropImage returns false. The first visit loads from
        // the network and then sets the flag.
        if (PrefsUtil.getBoolean(this,"is_show_local_file"))   //有缓存
        {
            if (!PhotoUtil.loadCropImage(avatarView))
            {
                loadAvatar(headAddress);
            }
        } else {
            loadAvatar(headAddress);
            //第一次，缓存设置为 true
            PrefsUtil.putBoolean(this,"is_show_local_file",true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterUploadReceiver();
    }

    /**
     * Maps broadcast type strings to handler messages; the two failure types also delete the local
     * crop file.
     */
    public class UploadResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String resultType = intent.getStringExtra("type");
            if ("upload_success".equals(resultType)) {
                String headAddress = intent.getStringExtra("headAddress");
                handler.obtainMessage(12, headAddress).sendToTarget();

            } else if ("upload_failue".equals(resultType)) {
                handler.obtainMessage(13).sendToTarget();
                PhotoUtil.deleteCropFile();
            } else if ("modify_failure".equals(resultType)) {
                int errorCode=intent.getIntExtra("error_response_code", 0);
                handler.obtainMessage(14,errorCode).sendToTarget();
                PhotoUtil.deleteCropFile();
            } else if ("modify_success".equals(resultType)) {
                handler.sendEmptyMessage(15);
            } else if ("uploading imgege".equals(resultType)) {
                handler.sendEmptyMessage(16);
                progressLayout.setVisibility(View.VISIBLE);
            }

        }
    }

    private void unregisterUploadReceiver() {
        if (uploadReceiver != null) {
            unregisterReceiver(uploadReceiver);
        }
    }

    /**
     * Reuses an existing receiver instance if one is already set. The filter matches only the
     * upload-result action.
     */
    private void registerUploadReceiver() {
        if (uploadReceiver == null) {
            uploadReceiver = new UploadResultReceiver();
        }
        IntentFilter filter = new IntentFilter("com.obvolio.radar.tv.BRAODCASTRECEIVER_UPLOAD_HEAD_RESULT");
        registerReceiver(uploadReceiver, filter);
    }

    private void loadAvatar(String headAddress) {
          LogUtil.debug("debug_log", "HeadPortraitActvity-->从网络加载预览头像");

        // Shows the network avatar with a placeholder while it loads, using full disk caching.
        DrawableTypeRequest requestBuilder = Glide.with(this).load(headAddress);
        requestBuilder.skipMemoryCache(false);
        requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
        requestBuilder.placeholder(R.drawable.icon_user_round_default);
        requestBuilder.into(avatarView);
        // Only when a crop file object exists but is empty is the image fetched again, saved as
        // the crop file and shown, so the local copy can be used on later visits.
        if (PhotoUtil.getCropFile()!=null)
        {
            if (PhotoUtil.getCropFile().length()<=0)
            {
                new Thread(){
                    @Override
                    public void run() {
                        try {
                            // get() blocks until a 500 by 500 bitmap is ready, which is why this
                            // runs on its own thread. The view is then updated on the UI thread,
                            // and any failure is only printed.
                            final Bitmap bitmap= Glide.with(getApplicationContext()).load(headAddress).asBitmap().into(500,500).get();
                            PhotoUtil.saveBitmap(bitmap);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    avatarView.setImageBitmap(bitmap);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }

        }



    }


    private void bindViews() {
        progressLayout = (LinearLayout) findViewById(R.id.ll_progress);

         TextView takePhotoView = (TextView) findViewById(R.id.take_photo);
         TextView chosePhotoView = (TextView) findViewById(R.id.chose_photo);
        avatarView = (ImageView) findViewById(R.id.iv_photo);
        findView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 12 reloads the avatar from the crop file.
        if (resultCode == 12) {
            LogUtil.debug("debug_log", "HeadPortraitActvity--> 截图完成 之后 显示图片  imgePath=" + data.getStringExtra("crop"));
            PhotoUtil.loadCropImage(avatarView);
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Request codes 10 and 11 keep the camera and album paths apart; the finish view closes
        // the screen.
        if (id == R.id.take_photo) {
            PhotoActivity.start(this,
                    "camera", 10);

        } else if (id == R.id.chose_photo) {
            LogUtil.debug("debug_log", "HeadPortraitActvity-->从相册中获取一张图片");
            PhotoActivity.start(this,
                    "album", 11);

        } else if (id == R.id.head_protrait_finish) {
            finish();

        }
    }
}
