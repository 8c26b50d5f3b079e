/*
 * Starts gallery and camera activities to get an image. It also manages two fixed JPEG files in an
 * app folder on external storage: temp.jpg as the camera's output target, and crop.jpg for a
 * bitmap the app saves and later reloads. Results return to the calling activity's
 * onActivityResult, with request code 11 for the gallery and 10 for the camera. The camera checks
 * and launchers are instance methods; the file helpers are static and recreate their folder and
 * empty file on demand.
 */
package com.obvolio.radar.tv.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.crashlytics.android.Crashlytics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoUtil {
    private static final String TAG = "r0";

    /**
     * Scans every camera through the legacy Camera API and returns true on the first whose facing
     * equals id. Before API 9 the count method does not exist, so the answer is false.
     */
    private boolean hasCamera(int id) {
        boolean result = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            return false;
        }
        int numberOfCameras = android.hardware.Camera.getNumberOfCameras();
        android.hardware.Camera.CameraInfo cameraInfo = new android.hardware.Camera.CameraInfo();
        for (int i = 0; i < numberOfCameras; i++) {
            android.hardware.Camera.getCameraInfo(i, cameraInfo);
            if (id == cameraInfo.facing) {
                result = true;
                break;
            }
        }
        return result;
    }

    public boolean hasBackCamera(){
        return hasCamera(android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public boolean hasFrontCamera(){
        return hasCamera(android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) ;
    }

    private boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public void pickFromGallery(Activity activity) {
        try {
            LogUtil.log("me", TAG + "-->从相册中获取一张图片");
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            activity.startActivityForResult(intent, 11);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    public void takePhoto(Activity activity) {
        // Without mounted storage or any camera, the call does nothing and no result comes back.
        if (isSdCardMounted() && (hasBackCamera() || hasFrontCamera())) {
            Intent intentFromCapture = new Intent();
            Uri imageUri;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                imageUri = FileProvider.getUriForFile(
                        activity, "com.obvolio.livestreaming.fileprovider", PhotoUtil.getTempFile());
                intentFromCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                imageUri = Uri.fromFile(PhotoUtil.getTempFile());
            }
            LogUtil.log("debug_log", TAG + " -->指定照相 文件路径 imageUri = " + imageUri);
            intentFromCapture.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // Launches only if some app handles image capture, which avoids
            // ActivityNotFoundException.
            if (intentFromCapture.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivityForResult(intentFromCapture, 10);
            }
        }
    }

    public static boolean loadCropImage(ImageView imageView) {
        // getCropFile creates an empty file when one is missing, so a length of 0 means nothing
        // has been saved yet.
        if (getCropFile().length() > 0) {
            Bitmap decodeFile = BitmapFactory.decodeFile(getCropFile().getAbsolutePath());
            if (decodeFile != null) {
                imageView.setImageBitmap(decodeFile);
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public static int getExifRotation(String imgPath) {
        try {
            ExifInterface exif = new ExifInterface(imgPath);
            int rotationParam = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int degree = 0;
            // Only the four plain rotations map to degrees. Mirrored and transposed orientations,
            // and read failures, give 0.
            switch (rotationParam) {
                case ExifInterface.ORIENTATION_NORMAL:
                    degree = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
            return degree;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static void saveBitmap(Bitmap bitmap) throws Exception {
        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Encodes at JPEG quality 100 in memory, then overwrites crop.jpg with the whole
            // array. The stream is closed even when writing fails, and the exception still
            // propagates.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] byteArray = baos.toByteArray();
            FileOutputStream fileOutputStream = new FileOutputStream(getCropFile());
            try {
                fileOutputStream.write(byteArray);
                fileOutputStream.flush();
            } finally {
                fileOutputStream.close();
            }
            baos.close();
        }
    }

    public static boolean deleteCropFile(){
        // getCropFile creates the file first when storage is mounted. So this usually deletes an
        // existing file and returns true, even if no image was saved.
        return getCropFile().delete();
    }

    public static File getCropFile() {
        File cropFile;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File parentFile = new File(Environment.getExternalStorageDirectory() + "/com.obvolio.livestreaming/");
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            cropFile = new File(parentFile, "crop.jpg");

            if (!cropFile.exists()) {
                try {
                    cropFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Unmounted storage gives a fixed path under a corp folder, which is neither created
            // nor checked.
            cropFile = new File("/storage/emulated/0/com.obvolio.livestreaming/" + "corp/" + "temp.jpg");
        }
        return cropFile;
    }

    public static File getTempFile() {
        File tempFile;
        File parentFile;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            parentFile = new File(Environment.getExternalStorageDirectory().getPath() + "/com.obvolio.livestreaming/");
            if (!parentFile.exists()) {
                boolean mkdirs = parentFile.mkdirs();
                if (parentFile.isDirectory()) {
                    LogUtil.log("me", TAG + "这是一个目录");
                }
            }
            tempFile = new File(parentFile, "temp.jpg");
            if (!tempFile.exists()) {
                try {
                    tempFile.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return tempFile;
        }
        // Returns null when storage is not mounted; takePhoto checks the mount state before
        // calling.
        return null;
    }
}
