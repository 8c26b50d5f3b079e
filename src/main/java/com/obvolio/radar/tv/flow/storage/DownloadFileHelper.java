/*
 * Builds file locations under a "video_data" folder in the shared public Movies directory.
 * getVideoFile returns null whenever external storage is not mounted or the folder cannot be
 * created.
 */
package com.obvolio.radar.tv.flow.storage;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.obvolio.radar.tv.flow.convert.CacheKeyUtils;

import java.io.File;

public class DownloadFileHelper {

    private static File getVideoDir(Context context) {
        String state = "";
        try {
            // When the state lookup throws, state keeps its initial value, which is not
            // MEDIA_MOUNTED, so the method returns null.
            state = Environment.getExternalStorageState();
        } catch (NullPointerException e) {
        }

        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return null;
        }

        // Files here go in the shared public Movies folder, not in app-private storage.
        File externalFilesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "video_data");

        // Create the external storage directory if it does not exist.
        if (!externalFilesDir.exists() && !externalFilesDir.mkdirs()) {
            Log.w("DownloadHelper", "Unable to create external cache directory");
            return null;
        } else {
            return externalFilesDir;
        }
    }

    public static File getVideoFile(Context context, String url) {

        File videoDir = getVideoDir(context);
        if (videoDir != null) {
            // The file name comes from CacheKeyUtils.buildCacheKey(url), so calls with the same
            // url map to the same file.
            return new File(videoDir, CacheKeyUtils.buildCacheKey(url));
        }
        return null;
    }
}
