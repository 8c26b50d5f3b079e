/*
 * Produces a share card image for a user by filling one of three layouts with the avatar, name and
 * id, drawing it into a bitmap and saving it as a JPEG file. The result is remembered in
 * preferences, so a later request for the same user and share type can reuse the file. Work
 * alternates between background threads and a handler bound to the main looper. The background
 * side loads the avatar and inflates the layout, and the handler binds and attaches the view
 * (message 4), draws it (3), and reports success (1) or failure (2) to the callback. One ShareTask
 * object carries all state between these steps, and a cache hit goes straight to message 1.
 */
package com.obvolio.radar.tv.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.ShareImage;
import com.obvolio.radar.tv.api.network.HashUtil;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 渲染分享图片
 */
public class GenerateShareImageUtil {
    /**
     * The value string goes into both the preferences key and the file name, which keeps each
     * type's image and cache entry apart.
     */
    public enum ShareType {
        TYPE_IN("in"), TYPE_FB("fb"),TYPE_TW("tw");
        private final String value;

        ShareType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }


    /**
     * Results that come through the handler arrive on the main thread, but onError is called
     * directly on the caller's thread when userInfo is null.
     */
    public interface ShareImageCallback {
        void onSuccess(ShareImage shareImage);

        void onError(Exception error);
    }

    /**
     * 在后台线程生成分享图片, 结果在主线程回调给 callback
     *
     * @return 处理结果消息的 Handler
     */
    public static Handler generateShareImage(final Activity activity, final ShareType shareType, final UserInfoBean userInfo, ShareImageCallback callback) {
        // Built on the caller's thread but bound to the main looper, so each handler step runs on
        // the main thread wherever this method is called from.
        final Handler handler = createResultHandler(callback);

        if (userInfo == null) {
            // A null user fails at once, without starting a thread.
            callback.onError(new Exception("null"));
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    prepareShareImage(activity, shareType, userInfo,handler);
                }
            }).start();
        }

        return handler;
    }


    private static void prepareShareImage(Activity activity, ShareType shareType,
                                          UserInfoBean userInfo,Handler handler) {

        // Only avatar, uid and name are copied; this object is compared with the cached entry and,
        // on a miss, becomes the data that is rendered.
        ShareImage inputShareImage = new ShareImage();
        inputShareImage.setAvatar(userInfo.getUserimg());
        inputShareImage.setUid(userInfo.getUid());
        inputShareImage.setName(userInfo.getName());

        ShareImage finalShareImage = null;
        // An empty string means nothing is stored under this user's key yet.
        String jsonStr = readCachedImageInfo(activity, inputShareImage, shareType);
        if (!TextUtils.isEmpty(jsonStr)) {
            finalShareImage = JsonUtil.fromJson(jsonStr, ShareImage.class);
        }

        ShareTask task = new ShareTask();
        task.activity = activity;
        task.shareType = shareType;

        // 已有相同图片
        if (finalShareImage != null && finalShareImage.equals(inputShareImage)
                && new File(finalShareImage.getImagePath()).exists()) {
            // Getting here needs an equal cached entry whose image file still exists; the task
            // then carries the cached data, image path included, straight to the success message.
            Log.d("GenerateShareImageUtil", "使用已存在的文件");
            task.shareImage = finalShareImage;
            Message message = createCachedResultMessage(task);
            handler.sendMessage(message);
        } else {
            Log.d("GenerateShareImageUtil", "需要重新生成文件");
            // On a miss the fresh data has no image path yet; saveImageToFile sets it once the
            // file is written.
            task.shareImage = inputShareImage;
            renderShareImage(task,handler);
        }
    }

    private static void renderShareImage(ShareTask task, Handler handler) {

        // Runs on the background thread, where the avatar load blocks until the bitmap arrives; a
        // failure in loading, inflating or allocating lands in the catch as an error message.
        try {
            Bitmap avatarBitmap = null;
            com.bumptech.glide.BitmapTypeRequest<String> requestBuilder = com.bumptech.glide.Glide.with(task.activity)
                    .load(task.shareImage.getAvatar())
                    .asBitmap();
            requestBuilder.centerCrop();
            // 以原始尺寸同步加载头像
            avatarBitmap = requestBuilder.into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();

            LayoutInflater inflater = (LayoutInflater) task.activity.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            int layoutRes = getLayoutRes(task.shareType);
            if (layoutRes < 0) {
                Message message = Message.obtain();
                message.what = 2;
                message.obj = new Exception("类型不支持");
                handler.sendMessage(message);
                return;
            }
            // Inflating against a throwaway RelativeLayout without attaching gives the root view
            // layout params built from its XML size, and the bitmap below depends on them.
            View renderView = inflater.inflate(layoutRes, new RelativeLayout(task.activity), false);
            ViewGroup.LayoutParams layoutParams = renderView.getLayoutParams();
            // The root's width and height must be fixed sizes, because match_parent and
            // wrap_content are negative constants and make createBitmap throw. RGB_565 uses two
            // bytes per pixel, so a 720 by 1280 card needs 1,843,200 bytes.
            Bitmap shareBitmap = Bitmap.createBitmap(layoutParams.width, layoutParams.height,
                    Bitmap.Config.RGB_565);
            task.shareView = renderView;
            task.shareBitmap = shareBitmap;
            task.avatarBitmap = avatarBitmap;

            // The view is only inflated here; binding data and attaching it happen on the main
            // thread, so the task is handed over as message 4.
            Message message = Message.obtain();
            message.what = 4;
            message.obj = task;
            handler.sendMessage(message);

        } catch (Exception e) {
            Message message = createErrorMessage(task, e);
            handler.sendMessage(message);
        }
    }

    /**
     * Used both for a cache hit and after a successful save; message 1 makes the handler store the
     * cache entry and report success.
     */
    private static Message createCachedResultMessage(ShareTask task) {
        Message message = Message.obtain();
        message.what = 1;
        message.obj = task;
        return message;
    }

    /**
     * Returns -1 only when no case matches.
     */
    private static int getLayoutRes(ShareType shareType) {
        int layoutRes = -1;
        switch (shareType) {
            case TYPE_IN:
                layoutRes = R.layout.item_in_share_image_view;
                break;
            case TYPE_FB:
                layoutRes = R.layout.item_face_book_share_image_view;
                break;
            case TYPE_TW:
                layoutRes = R.layout.item_tw_share_image_view;
                break;
            default:
                break;
        }
        return layoutRes;
    }


    private static Handler createResultHandler(final ShareImageCallback callback) {
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // 成功
                        ShareTask task = (ShareTask) msg.obj;
                        // The cache entry is written even when the activity is finishing, so the
                        // file can still be reused next time; it includes the image path set after
                        // saving.
                        saveCachedImageInfo(task.activity, task.shareType, task.shareImage);
                        if (!task.activity.isFinishing()) {
                            // 先移除view
                            ((ViewGroup) task.activity.findViewById(android.R.id.content))
                                    .removeView(task.shareView);
                            callback.onSuccess(task.shareImage);
                        }
                        break;
                    case 2:
                        task = (ShareTask) msg.obj;
                        // As on success, a finishing activity gets no callback; task.error holds
                        // the exception stored by createErrorMessage.
                        if (!task.activity.isFinishing()) {
                            // 先移除view
                            ((ViewGroup) task.activity.findViewById(android.R.id.content))
                                    .removeView(task.shareView);
                            Exception error = task.error;
                            callback.onError(error);
                        }

                        break;
                    case 3:
                        task = (ShareTask) msg.obj;
                        // Draws the attached view into the bitmap on the main thread, then hands
                        // compression and file writing to another thread.
                        Canvas canvas = new Canvas(task.shareBitmap);
                        task.shareView.draw(canvas);
                        saveImageToFile(task, this);
                        break;
                    case 4:
                        task = (ShareTask) msg.obj;
                        // A finishing activity stops the chain here, so no view is attached and
                        // the callback is never called.
                        if (task.activity.isFinishing()) {
                            return;
                        }
                        View shareView = task.shareView;
                        TextView nameView = (TextView) shareView.findViewById(R.id.tv_name);
                        TextView uidView = (TextView) shareView.findViewById(R.id.tv_uid);
                        ImageView avatarView = (ImageView) task.shareView.findViewById(R.id.iv_avatar);
                        avatarView.setImageBitmap(task.avatarBitmap);
                        nameView.setText(task.shareImage.getName());
                        uidView.setText("LID: "+task.shareImage.getUid());
                        // The view is attached to the activity's content area but kept invisible,
                        // so it is laid out at its fixed size without showing; the success or
                        // error step removes it again.
                        shareView.setVisibility(View.INVISIBLE);
                        ((ViewGroup) task.activity.findViewById(android.R.id.content)).addView(shareView,
                                shareView.getLayoutParams());
                        // Drawing is deferred to a separate message on the same queue rather than
                        // done right after addView.
                        Message m = Message.obtain();
                        m.what = 3;
                        m.obj = task;
                        sendMessage(m);
                    default:
                        break;
                }
            }
        };
        return handler;
    }

    /**
     * Passed through every step and message, with fields filled as they become known: activity,
     * type and data in prepare, view and bitmaps in render, and error on failure.
     */
    static class ShareTask {
        Activity activity;
        ShareType shareType;
        ShareImage shareImage;
        Exception error;
        View shareView;
        Bitmap avatarBitmap;
        Bitmap shareBitmap;
    }


    public static String readCachedImageInfo(Context context, ShareImage targetShareImage,
                                             ShareType shareType) {
        // Returns an empty string when nothing is stored under the key.
        return PrefsUtil.getString(context, "generate_share_image_sp",
                buildCacheKey(targetShareImage, shareType), "");
    }

    public static void saveCachedImageInfo(Context context, ShareType shareType,
                                           ShareImage shareImage) {
        PrefsUtil.putString(context, "generate_share_image_sp",
                buildCacheKey(shareImage, shareType), JsonUtil.toJson(shareImage));
    }

    private static String buildCacheKey(ShareImage shareImage, ShareType shareType) {
        PackageManager manager = App.getAppContext().getPackageManager();
        // If the package lookup fails, the version stays 0; because the version code is part of
        // the key, an app update changes it, and entries from an older version are no longer
        // found.
        int versionCode = 0;
        try {
            PackageInfo info = manager.getPackageInfo(
                    App.getAppContext().getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        // The key is a fixed prefix, then the type value such as "fb", then the hash of name, uid
        // and version code joined together.
        return "generate_share_image_info_key_" + shareType.getValue() +
                HashUtil.hash(shareImage.getName() + shareImage.getUid() + versionCode);
    }

    /**
     * The exception is stored on the task because the handler reads the error from task.error, not
     * from msg.obj.
     */
    private static Message createErrorMessage(ShareTask task, Exception e) {
        Message message = Message.obtain();
        task.error = e;
        message.what = 2;
        message.obj = task;
        return message;
    }

    /**
     * 命名规则
     * <type>+hash(name+uid+versionCode).file
     * type: in, fb, tw
     *
     * @return 图片文件路径
     */
    private static String getImageFilePath(ShareTask task) {
        PackageManager manager = App.getAppContext().getPackageManager();
        int versionCode = 0;
        try {
            PackageInfo info = manager.getPackageInfo(
                    App.getAppContext().getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Uses the same hash input as the cache key, so the same user, type and version always map
        // to the same file, and a new render overwrites it.
        return Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/obvolio/share/" + task.shareType.getValue() +
                HashUtil.hash(task.shareImage.getName() + task.shareImage.getUid() + versionCode) + ".file";
    }

    private static void saveImageToFile(final ShareTask task, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // 创建文件
                    String filePath = getImageFilePath(task);

                    File imageFile = new File(filePath);
                    // Missing parent directories are created, and a failed mkdirs becomes an error
                    // message.
                    if (!imageFile.getParentFile().exists() && !imageFile.getParentFile().mkdirs()) {
                        throw new Exception("创建文件夹失败");
                    }

                    FileOutputStream outStream = new FileOutputStream(imageFile);
                    // Written as JPEG at quality 70.
                    task.shareBitmap.compress(Bitmap.CompressFormat.JPEG, 70, outStream);
                    outStream.close();
                    // The path is set only after the stream is closed, so the cache entry saved in
                    // step 1 points at a finished file.
                    task.shareImage.setImagePath(filePath);

                    Message message = createCachedResultMessage(task);
                    handler.sendMessage(message);
                } catch (Exception e) {
                    // 文件保存失败
                    Message message = createErrorMessage(task, e);
                    // Any failure here, including directory creation, reaches the callback through
                    // message 2.
                    handler.sendMessage(message);
                }
            }
        }).start();

    }
}
