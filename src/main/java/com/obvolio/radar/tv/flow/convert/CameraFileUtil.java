/*
 * Starts the system image-capture activity from a support Fragment, a framework Fragment or an
 * Activity, and chooses the file the photo is saved to. The public overloads meet in one private
 * startCamera. It resolves a Context, creates a target file with createImageFile when none is
 * given, registers the file's path with MediaStore and passes that Uri as the capture output. The
 * storage location falls back from the public DCIM folders to getCacheFolder, which tries external
 * app storage, then the internal cache, then a files/cache path.
 */
package com.obvolio.radar.tv.flow.convert;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.obvolio.livestreaming.R;

import java.io.File;
import java.io.IOException;

public class CameraFileUtil {

    /**
     * Casting to Object selects the private overload instead of calling this one again.
     */
    public static File startCamera(Fragment fragment, File imagefile, int requestCode) {
        return startCamera((Object) fragment, imagefile, requestCode);
    }

    /**
     * Returns external-storage/Android/data/<package>/cache, or null when that folder is missing
     * and mkdirs fails. A .nomedia marker is written only when the folder is freshly created, and
     * if writing the marker fails the folder is still returned.
     */
    private static File getCacheDirectory(Context context) {
        File baseDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
        File cacheDir = new File(new File(baseDir, context.getPackageName()), "cache");
        // 首先尝试创建该路径的所有父目录
        if (!cacheDir.exists()) {
            if (!cacheDir.mkdirs()) {
                cacheDir = null;
            } else {
                try {
                    new File(cacheDir, ".nomedia").createNewFile();
                } catch (IOException e) {
                        /* do nothing. */
                }
            }
        }
        return cacheDir;
    }

    private static boolean hasStoragePermission(Context context) {
        // Checks the grant for the calling process or this app; getCacheFolder uses external
        // storage only when it is granted.
        int perm = context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    public static File startCamera(Activity activity, File imagefile, int requestCode) {
        return startCamera((Object) activity, imagefile, requestCode);
    }

    private static File startCamera(Object instance, File imagefile, int requestCode) {
        Context context = null;
        // Only these three types are accepted. A framework Fragment takes its host Activity as the
        // Context, and any other object throws before the camera check.
        if (instance instanceof Fragment) {
            context = ((Fragment) instance).getContext();
        } else if (instance instanceof android.app.Fragment) {
            context = ((android.app.Fragment) instance).getActivity();
        } else if (instance instanceof Activity) {
            context = (Context) instance;
        } else {
            throw new RuntimeException("param 1 must be a Fragment or Activity instance");
        }

        // When no installed app handles capture, nothing is created or inserted: a toast is shown
        // and null is returned.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // check that a camera app can handle the intent
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            try {
                if (null == imagefile) {
                    // A supplied file is used unchanged, and a new one is made only when null is
                    // passed. An IOException leaves the file null, so the not-exist toast follows.
                    imagefile = createImageFile(context);
                }
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
            if (null != imagefile && imagefile.exists()) {
                ContentValues contentValues = new ContentValues(1);  //实例化ContentValues，其中括号中的数字表示预设组数为1
                // The DATA column ties the new MediaStore row to this path. The row's Uri, passed
                // as EXTRA_OUTPUT, tells the camera app where to write the image.
                contentValues.put(MediaStore.Images.Media.DATA, imagefile.getAbsolutePath());
                ContentResolver contentResolver = context.getContentResolver();
                Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                if (instance instanceof Fragment) {
                    ((Fragment) instance).startActivityForResult(intent, requestCode);
                } else if (instance instanceof android.app.Fragment) {
                    ((android.app.Fragment) instance).startActivityForResult(intent, requestCode);
                } else if (instance instanceof Activity) {
                    ((Activity) instance).startActivityForResult(intent, requestCode);
                }
            } else {
                Toast.makeText(context, R.string.mis_error_image_not_exist, Toast.LENGTH_LONG).show();
                return null;
            }
        } else {
            Toast.makeText(context, R.string.mis_msg_no_camera, Toast.LENGTH_LONG).show();
            return null;
        }
        return imagefile;
    }

    public static File createImageFile(Context context) throws IOException {
        File storageDir;
        File tempFile = null;

        //判断sd卡是否已挂载
        if (TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
            //拍照的图片按照系统相册方式保存到系统相册目录
            storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            tempFile = storageDir;
            //如果系统DCIM目录不存在，则尝试其Camera子目录，再退回到缓存目录
            if (!tempFile.exists(   )) {
                storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/Camera");
                tempFile = storageDir;
                if (!tempFile.exists()) {
                    storageDir = getCacheFolder(context, true);
                }
            }

        } else {
            // When storage is not mounted, getCacheFolder repeats the mount check, so the internal
            // cache directory or the files/cache path is chosen.
            storageDir = getCacheFolder(context, true);
        }

        //file here holds a reference to your File, storageDir holds reference to thefolder
        File file = File.createTempFile("IMG_", ".jpg", storageDir);
        // createTempFile has already made an empty file named IMG_ plus a generated number plus
        // .jpg, which is what lets startCamera's exists check pass.
        return file;
    }



    /**
     * Retrieve folder for storing cache files outside our application
     * directory when possible.
     *
     * @param context a valid context
     * @return abstracted File object points to a valid cache folder.
     * @see android.os.Environment
     */
    public static File getCacheFolder(Context context, boolean preferExternal) {
        // Starting from an empty state means that if reading the storage state throws, the mounted
        // test fails and internal storage is used.
        String state = "";
        try {
            state = Environment.getExternalStorageState();
        } catch (NullPointerException | IncompatibleClassChangeError e) { // UserDataDirectory will be used in these cases.
        }

        File target = null;

        // External app cache is tried only when it is requested, storage is mounted and the
        // permission is granted. A null from getCacheDirectory drops through to the internal cache
        // dir, then to a files/cache path that is not created here.
        if (preferExternal && Environment.MEDIA_MOUNTED.equals(state)
                && hasStoragePermission(context)) {
            target = getCacheDirectory(context);
        }
        if (null == target) {
            target = context.getCacheDir();
        }
        if(null == target){
            String path = context.getFilesDir() + "/cache/";
            target = new File(path);
        }
        return target;
    }
}
