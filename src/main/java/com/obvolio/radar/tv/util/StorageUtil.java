/*
 * Reports whether the primary external storage is mounted for reading and writing.
 */
package com.obvolio.radar.tv.util;

import android.os.Environment;

public final class StorageUtil {


    /**
     * 检查外部存储是否 已经挂载
     */
    public static boolean isExternalStorageMounted() {
        String environment = Environment.getExternalStorageState();
        // Any other state, including read-only mounting, returns false.
        if (Environment.MEDIA_MOUNTED.equals(environment)) {
            return true;
        }
        return false;
    }
}
