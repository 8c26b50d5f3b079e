/*
 * Works out where splash ad pictures are cached and writes downloaded bodies there. findCachedPic
 * and getPicFile walk the same directory chain: public Downloads when external storage is mounted
 * and Downloads exists, else Downloads/AdPic, else the directory from getCacheDir. Both use the
 * same URL-derived file name, so a picture saved through getPicFile is found later by
 * findCachedPic. saveBody streams a network body into the chosen file and removes it again on
 * failure. All methods are static and keep no state.
 */
package com.obvolio.radar.tv.splash.cache;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.obvolio.radar.tv.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public class AdFileHelper {

    /**
     * Names the file after the URL's hashCode, so lookup and save agree on it; for the URL "a" the
     * name is ad_pic_97. A negative hash keeps its minus sign, and different URLs with equal
     * hashes share one file.
     */
    public static String getPicFileName(String url) {
        return  "ad_pic_"+url.hashCode();
    }

    /**
     * 查找已经缓存的启动页背景 文件
     */
    public static File findCachedPic(Context context, String url) {
        // Stays null unless a file with the URL's name exists; only one directory is checked,
        // picked by the same chain as getPicFile.
        File file = null;

        if (TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
            // 优先去 download directory 上查找 Favor download directory
            File dirFormSystem = getDownloadsDir();
            // Downloads is used whenever it exists; Downloads/AdPic and then the app cache dir are
            // tried only when it does not.
            if (!dirFormSystem.exists()) {
                File cacheDir = getAdPicDir();
                if (!cacheDir.exists()) {
                    File savePath = getCacheDir(context, true);
                    File cacheFile = resolveFile(savePath, getPicFileName(url));
                    if (cacheFile.exists()) {
                        file = cacheFile;
                    }
                } else {
                    File cacheFile = resolveFile(cacheDir, getPicFileName(url));
                    if (cacheFile.exists()) {
                        file = cacheFile;
                    }
                }
            } else {
                File cacheFile = resolveFile(dirFormSystem, getPicFileName(url));
                if (cacheFile.exists()) {
                    file = cacheFile;
                }
            }
        } else {
            File savePath = getCacheDir(context, true);
            File cacheFile = resolveFile(savePath, getPicFileName(url));
            if (cacheFile.exists()) {
                file = cacheFile;
            }
        }
        return file;
    }

    public static File resolveFile(File dir, String fileName){
        return new File(dir, fileName);

    }

    /**
     * Only resolves the target path; nothing is created here, and saveBody later overwrites any
     * existing file at that path.
     */
    public static File getPicFile(Context context, String url) throws IOException {
        File file;
        if (TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
            // 优先去 download directory 上查找 Favor download directory
            File dirFormSystem = getDownloadsDir();
            if (!dirFormSystem.exists()) {
                File cacheDir = getAdPicDir();
                if (!cacheDir.exists()) {
                    //  系统的cache
                    File savePath = getCacheDir(context, true);
                    file = resolveFile(savePath, getPicFileName(url));
                } else {
                    file = resolveFile(cacheDir, getPicFileName(url));
                }
            } else {
                file = resolveFile(dirFormSystem, getPicFileName(url));
            }
        } else {
            File savePath = getCacheDir(context, true);
            file = resolveFile(savePath, getPicFileName(url));
        }
        return file;
    }


    private static File getDownloadsDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }




    /**
     * Falls back in three steps: the external app cache when preferExternal is set, storage is
     * mounted and write permission is granted; else Context.getCacheDir(); else a cache folder
     * inside getFilesDir().
     */
    public static File getCacheDir(Context context, boolean preferExternal) {
        File appCacheDir = null;
        String extStorageState = "";
        try {
            extStorageState = Environment.getExternalStorageState();
        } catch (NullPointerException | IncompatibleClassChangeError e) {
            // storage state unavailable, fall back to the internal cache below
        }
        if (preferExternal && Environment.MEDIA_MOUNTED.equals(extStorageState) && hasStoragePermission(context)) {
            appCacheDir = getExternalCacheDir(context);
        }
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }
        if (appCacheDir == null) {
            String cacheDirPath = context.getFilesDir() + "/cache/";
            appCacheDir = new File(cacheDirPath);
        }
        return appCacheDir;
    }

    private static File getAdPicDir(){
        String path = Environment.DIRECTORY_DOWNLOADS+"/AdPic";
       return Environment.getExternalStoragePublicDirectory(path);

    }



    private static boolean hasStoragePermission(Context context) {
        int perm = context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    private static File getExternalCacheDir(Context context) {
        // Builds <external storage>/Android/data/<package>/cache by hand; returns null if the
        // directories cannot be created, so getCacheDir falls back to the internal cache.
        File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
        File appCacheDir = new File(new File(dataDir, context.getPackageName()), "cache");
        if (!appCacheDir.exists()) {
            if (!appCacheDir.mkdirs()) {
                return null;
            }

            try {
                // The .nomedia marker keeps media scanners from indexing the cached pictures; it
                // is written only when the directory is first created.
                new File(appCacheDir, ".nomedia").createNewFile();
            } catch (IOException e) {
                // the marker file is optional
            }
        }

        return appCacheDir;
    }

    /**
     * Copies the body to the file in 4096-byte chunks and returns true only after the copy, the
     * flush and both closes succeed. On an IOException, on a failing close or on a null body, the
     * file is deleted and false is returned, so a partial picture is not kept.
     */
    public static boolean saveBody(File file,ResponseBody body) {
        InputStream is = null;
        OutputStream os = null;
        try {
            try {
                byte[] buf = new byte[4096];
                int readSize;
                is = body.byteStream();
                os = new FileOutputStream(file);
                while ((readSize = is.read(buf)) != -1) {
                    os.write(buf, 0, readSize);
                }
                os.flush();
            } catch (IOException e) {
                if (file != null) {
                    file.delete();
                }
                LogUtil.log("debug_log", "AdFileHelper,saveFile: ", e);
                return false;
            } finally {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            }

            return true;
        } catch (Exception e) {
            // any other failure, including closing the streams, discards the file
            if (file != null) {
                file.delete();
            }
            LogUtil.log("debug_log", "AdFileHelper,saveFile: ", e);
            return false;
        }
    }
}
