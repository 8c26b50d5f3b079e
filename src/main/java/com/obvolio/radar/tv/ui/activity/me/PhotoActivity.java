/*
 * Lets the user take a photo or pick one from the gallery, crops it to a square with UCrop,
 * shrinks it, and then either hands it to RadarService for upload or returns its path to the
 * caller. start() passes the "type" and "upload" extras, and onCreate reads them.
 * requestPickerPermission opens the picker directly or asks for permissions, and
 * onRequestPermissionsResult resumes from there. The camera and gallery results (request codes 10
 * and 11) start UCrop into the PhotoUtil temp file. The crop result reaches handleCropResult,
 * which compresses the image, copies it through the Rx pipeline held in subscription, and finishes
 * with result 12.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.ShareImage;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.service.RadarService;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.util.FileUtil;
import com.obvolio.radar.tv.util.GenerateShareImageUtil;
import com.obvolio.radar.tv.util.ImageUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PhotoUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;
import com.obvolio.radar.tv.util.rx.RxHelper;
import com.yalantis.ucrop.UCrop;

import rx.Subscription;
import rx.functions.Func1;

public class PhotoActivity extends BaseActivity {
    /**
     * Created in onCreate before requestPickerPermission, so launchPicker can rely on it being
     * set.
     */
    private PhotoUtil fileHelper = null;
    /**
     * Either "camera" or "album", taken from the intent. It is reset to "" once the picker is
     * launched, so any later launchPicker call finishes the screen instead of opening the picker
     * again.
     */
    private String pickType = "";
    /**
     * Defaults to true when the launching intent has no "upload" extra. When false, the copied
     * image path is only returned through the activity result and nothing is sent to the service.
     */
    private boolean uploadEnabled;

    /** 头像裁剪完成的文件路径 */
    private String imagePath;
    /**
     * Holds the copy pipeline started in handleCropResult so that onDestroy can cancel it.
     */
    private Subscription subscription;

    /**
     * The camera needs both CAMERA and READ_EXTERNAL_STORAGE, while the album needs only storage
     * access. Request codes 1000 and 1001 must match the ones checked in
     * onRequestPermissionsResult. Any other pickType does nothing and leaves the screen open.
     */
    private void requestPickerPermission() {
        if (pickType.equals("camera")) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                launchPicker();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"}, 1000);
            }
        } else if (pickType.equals("album")) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1001);
            } else {
                launchPicker();
            }

        }
    }

    /**
     * The camera and gallery results come back in onActivityResult as request codes 10 and 11. An
     * empty pickType means the picker already ran or none was asked for, so the screen closes.
     */
    private void launchPicker() {
        if (!pickType.isEmpty()) {
            if (pickType.equals("camera")) {
                fileHelper.takePhoto(this);
                this.pickType = "";
            } else if (pickType.equals("album")) {
                fileHelper.pickFromGallery(this);
                this.pickType = "";
            }
        } else {
            finish();
        }
    }

    /**
     * 上传头像，并结束当前页面{@link PhotoActivity}
     * @param filePath 头像路径
     * @param shareFilePath 动态生成分享图路径
     */
    private void uploadHeadPortrait(String filePath, String shareFilePath) {
        // shareFilePath is null when generating the share image failed or the image copy failed;
        // the service still gets the avatar path. The screen finishes right after startService, so
        // the caller receives result 12 without waiting for the upload.
        Intent intent = new Intent();
        intent.setClass(PhotoActivity.this, RadarService.class);
        intent.setAction("com.obvolio.radar.tv.action_headportrait");

        intent.putExtra("filePath", filePath);
        intent.putExtra("shareFilePath", shareFilePath);
        startService(intent);

        finishWithCropResult(filePath);
    }

    /**
     * 动态生成分享图，生成后进行上传
     */
    private void generateAndShareImage(final String filePath, String avatarPath) {
        // 生成分享图 入参
        UserInfoBean userInfoBean = new UserInfoBean();
        String uid = PrefsUtil.getString(this, "uid");
        String userName = PrefsUtil.getString(this, "user_name");
        userInfoBean.setUid(uid);
        userInfoBean.setName(userName);
        userInfoBean.setUserimg("file://" + avatarPath);

        GenerateShareImageUtil.generateShareImage(
                this,
                GenerateShareImageUtil.ShareType.TYPE_FB,
                userInfoBean,
                new GenerateShareImageUtil.ShareImageCallback() {
                    @Override
                    public void onSuccess(ShareImage shareImage) {
                        uploadHeadPortrait(filePath, shareImage.getImagePath());
                    }

                    @Override
                    public void onError(Exception e) {
                        uploadHeadPortrait(filePath, null);
                    }
                });
    }

    /**
     * Result code 12 with the "crop" extra marks success for the caller; 13 is set on a crop
     * error.
     */
    private void finishWithCropResult(String filePath) {
        Intent intent = new Intent();
        intent.putExtra("crop", filePath);
        setResult(12, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 96 is treated as a crop error, UCrop.REQUEST_CROP as the finished crop, 10
        // as a camera return and 11 as a gallery return; any other code is ignored.
        switch (requestCode) {
            case 96: { // 裁剪出错
                if (data != null) {
                    // Sets result 13 so the caller can tell a crop failure from success (12); when
                    // data is null the result is left unchanged.
                    UCrop.getError(data);
                    setResult(13);
                }
                break;
            }
            case UCrop.REQUEST_CROP: { // 裁剪完成
                handleCropResult(data);
                break;
            }
            case 10: { // 拍照返回
                // A cancelled camera closes the screen.
                if (resultCode == RESULT_OK) {
                    // Source and destination are both the PhotoUtil temp file the camera wrote to,
                    // so the crop overwrites the photo in place.
                    Uri uri = Uri.fromFile(PhotoUtil.getTempFile());
                    LogUtil.debug("debug_log", "PhotoActivity-->" + "开始截图");

                    LogUtil.debug("debug_log", "PhotoActivity-->" + "照相返回的照片 photoDegree=" + PhotoUtil.getExifRotation(PhotoUtil.getTempFile().getAbsolutePath()));
                    Uri albumUri = Uri.fromFile(PhotoUtil.getTempFile());
                    // The output is capped at the screen size; on a 1080x1920 screen the 1:1 crop
                    // therefore comes out at most 1080x1080.
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    int mXSize = dm.widthPixels;
                    int mYSize = dm.heightPixels;

                    UCrop uCrop = UCrop.of(uri, albumUri);
                    uCrop.withAspectRatio(1.0f, 1.0f);
                    uCrop.withMaxResultSize(mXSize, mYSize);
                    applyCropStyle(uCrop);
                    uCrop.start(this);
                }else{
                    finish();
                }
                break;
            }
            case 11: { // 相册返回
                // A null intent, for example when the user leaves the gallery without picking,
                // closes the screen.
                if (data == null) {
                    finish();
                    break;
                }
                Uri albumUri = data.getData();
                if(albumUri != null){
                    LogUtil.debug("debug_log", "PhotoActivity-->" + "从相册中获取照片  album=" + albumUri);
                    LogUtil.debug("debug_log", "PhotoActivity-->" + "从相册中获取照片 photoDegree=" + PhotoUtil.getExifRotation(PhotoUtil.getTempFile().getAbsolutePath()));
                    // The crop from the gallery image is written into the temp file, which
                    // handleCropResult reads next.
                    Uri resultUri= Uri.fromFile(PhotoUtil.getTempFile());

                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    int mXSize = dm.widthPixels;
                    int mYSize = dm.heightPixels;

                    UCrop uCrop = UCrop.of(albumUri, resultUri);
                    uCrop.withAspectRatio(1.0f, 1.0f);
                    uCrop.withMaxResultSize(mXSize, mYSize);
                    applyCropStyle(uCrop);
                    uCrop.start(this);
                }else{
                    finish();
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        LogUtil.debug("debug_log", "PhotoActivity-->" + "onCreate()   savedInstanceState=" + savedInstanceState);

        fileHelper = new PhotoUtil();

        pickType = getIntent().getStringExtra("type");
        uploadEnabled = getIntent().getBooleanExtra("upload", true);
        ImageView photoIv = (ImageView) findViewById(R.id.photo_iv);

        findView();

        // If the permissions are already granted, the picker opens straight from onCreate.
        requestPickerPermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.debug("debug_log", "PhotoActivity--> onDestory()");

        // Cancels a pending copy so onNext cannot start the service or finish after the activity
        // is destroyed.
        if (null != subscription && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty permissions array leaves the screen open with nothing done. Grants are
        // rechecked with checkSelfPermission rather than read from grantResults.
        if (permissions != null && permissions.length > 0) {

            if (requestCode == 1000) {
                if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                    //获取相应权限成功 拉取拍照功能
                    launchPicker();
                } else {
                    finish();
                }
            } else if (requestCode == 1001) {
                //检查 获取SD权限后，打开文件选择器
                if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                    launchPicker();
                } else {
                    finish();
                }
            }


        }
    }

    /**
     * 该方法是启动选择照片页面，有拍照和相册两种，自带权限申请功能
     * @param c           启动该页面的父页面
     * @param pickType    启动类型  拍照或相册 type=album&camera
     * @param requestCode 请求码，跟随方法回调
     */
    public static void start(Context c, String pickType, int requestCode) {
        // Same as the four-argument form, with upload enabled.
        start(c, pickType, requestCode, true);
    }

    /**
     * 该方法是启动选择照片页面，有拍照和相册两种，自带权限申请功能
     * @param c           启动该页面的父页面
     * @param pickType    启动类型  拍照或相册 type=album&camera
     * @param requestCode 请求码，跟随方法回调
     * @param uploadHeadIcon    false 不会进行上传操作
     */
    public static void start(final Context c, String pickType, int requestCode, boolean uploadHeadIcon) {

        // With a non-Activity context, the intent is built but the screen is never started.
        Intent intent = new Intent();
        intent.setClass(c, PhotoActivity.class);
        intent.putExtra("type", pickType);
        intent.putExtra("upload", uploadHeadIcon);

        // 只有 Activity 才能接收返回结果
        if (c instanceof Activity) {
            ((Activity) c).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Applies the crop screen's status bar, toolbar and widget colours to the given instance and
     * returns that same instance; the callers ignore the return value.
     */
    private UCrop applyCropStyle(UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();

        // 设置裁剪页面的主题颜色
        options.setStatusBarColor(ContextCompat.getColor(this, R.color.ucrop_color));
        options.setToolbarColor(ContextCompat.getColor(this, R.color.ucrop_color));
        options.setActiveWidgetColor(ContextCompat.getColor(this, R.color.ucrop_text_color));
        uCrop.withOptions(options);

        return uCrop;
    }

    /**
     * A null intent closes the screen. A null output URI is logged as an Answers event and also
     * closes it.
     */
    private void handleCropResult(Intent data) {
        if (data == null) {
            finish();
            return;
        }
        Uri resultUri = UCrop.getOutput(data);
        LogUtil.debug("debug_log", "PhotoActivity--> uCrop 截图 完成 resultUri= " + resultUri);
        if (resultUri != null) {
            try {
                // Compresses the temp file, where both crop paths wrote, within 800x800 bounds and
                // keeps the returned path.
                imagePath = ImageUtil.compressImage(PhotoUtil.getTempFile().getAbsolutePath(), this, 800, 800);

                // The bounds-only decode reads the dimensions without allocating pixels. Only a
                // width above 800 triggers a full decode and a rescale to exactly 800x800; for
                // example, 1080x1080 becomes 800x800 without distortion because the crop is
                // square.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options); // 此时返回bm为空
                int sourceWidth = options.outWidth;
                if (sourceWidth > 800) {
                    options.inJustDecodeBounds = false;// 这里一定要将其设置回false，因为之前我们将其设置成了true
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
                    if (bitmap != null) {
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 800, 800, true);
                        // 保存压缩后的图片到新文件
                        PhotoUtil.saveBitmap(scaledBitmap);
                        scaledBitmap.recycle();

                        // The scaled bitmap was saved to the crop file, so later steps read that
                        // file. If the decode returned null, imagePath stays on the compressed
                        // file.
                        imagePath = PhotoUtil.getCropFile().getAbsolutePath();
                    }
                }

                LogUtil.debug("debug_log", "PhotoActivity-->" + "上传图片的路径 filePath=" + imagePath);
                LogUtil.debug("debug_log", "PhotoActivity-->" + "file.length=" + imagePath.length());

                // An empty path from compression closes the screen without uploading.
                if (imagePath.length() > 0) {

                    // The pipeline emits imagePath and copies it into a timestamped head_img_ file
                    // on external storage, so each run gets a new name. The map returns "" if the
                    // copy fails, and SchedulerTransformer is applied before the subscriber.
                    subscription = RxHelper.fromSupplier(new RxHelper.Supplier<String>() {
                        @Override
                        public String get() throws Exception {
                            return imagePath;
                        }

                    })
                            .map(new Func1<String, String>() {

                                @Override
                                public String call(String s) {

                                    String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "//com.obvolio.livestreaming//head_img_" + System.currentTimeMillis();

                                    boolean success = FileUtil.copyFile(imagePath, path);
                                    if (!success) {
                                        return "";
                                    }

                                    return path;
                                }
                            })
                            .compose(SchedulerTransformer.<String>create())
                            .subscribe(new DefaultSubscriber<String>() {
                                @Override
                                public void onNext(String filePath) {

                                    // 进行图片上传
                                    if (uploadEnabled) {
                                        if (TextUtils.isEmpty(filePath)) {
                                            uploadHeadPortrait(imagePath, null);

                                        } else {
                                            generateAndShareImage(imagePath, filePath);
                                        }
                                    } else {
                                        // 不上传图片，仅返回结果
                                        finishWithCropResult(filePath);
                                    }
                                }
                            });
                } else {
                    finish();
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
                finish();
            }
        } else {
            // Tagged with the current uid, or "" when no user info is loaded.
            Answers.getInstance().logCustom(new CustomEvent("Crop Refuse Permission").putCustomAttribute("uid", App.userInfo != null ? App.userInfo.getUid() : ""));
            finish();
        }
    }
}
