/*
 * Reports the app's cache size and can wipe the cache directory. The constructor immediately
 * queries package stats through a hidden PackageManager method, and the PackageSizeObserver
 * callback hands the formatted cacheSize to the SizeCallback. If the reflective call throws, the
 * size is instead computed by summing the files under getCacheDir. clearCache works on its own and
 * does not depend on the size query.
 */
package com.obvolio.radar.tv.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;

import android.content.pm.IPackageStatsObserver;

import java.io.File;

public class CacheSizeTask {

    private static final String CLASS_NAME = "com.obvolio.radar.tv.util.f";
    private Context context;
    private SizeCallback listener;

    public CacheSizeTask(Context context, SizeCallback listener) {
        this.context = context;
        // The listener is stored before the query starts because both the observer and the
        // fallback path call it.
        this.listener = listener;
        queryPackageSize(context, context.getPackageName());
    }


    public void clearCache() {
        File file = context.getCacheDir();
        if (file != null && file.isDirectory()) {
            deleteRecursive(file);
        }
    }

    /**
     * Deletes children depth first, then the directory itself, and returns whether that last
     * delete succeeded. clearCache ignores the result, so the cache directory is removed along
     * with its contents.
     */
    private boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.exists()) {
            File files[] = fileOrDirectory.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteRecursive(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        return fileOrDirectory.delete();
    }


    public void queryPackageSize(Context context, String str) {
        LogUtil.log("debug_log", CLASS_NAME + "-->App  package name =" + str);
        if (str != null) {
            PackageManager pm = context.getPackageManager();
            try {
                // getPackageSizeInfo is hidden, so it is called through reflection
                java.lang.reflect.Method method = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                method.invoke(pm, str, new PackageSizeObserver());
            } catch (Exception ex) {
                ex.printStackTrace();
                // Fallback size is the total byte length of every file under the cache directory,
                // recursing into subdirectories.
                listener.onCacheSize(FileUtil.formatSize(dirSize(context.getCacheDir())));
            }
        }
    }

    private long dirSize(File dir) {
        long size = 0;
        // A null directory or a listing that returns null counts as zero bytes.
        File[] files = dir != null ? dir.listFiles() : null;
        if (files != null) {
            for (File f : files) {
                size += f.isDirectory() ? dirSize(f) : f.length();
            }
        }
        return size;
    }


    class PackageSizeObserver extends IPackageStatsObserver.Stub {
        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
            if (pStats != null) {
                StringBuilder text = new StringBuilder();
                // The three-line summary only goes to the log. The listener receives just the
                // formatted cache size, and a null pStats notifies nobody.
                text.append("应用程序大小: ").append(FileUtil.formatSize(pStats.codeSize));
                text.append("\n数据大小: ").append(FileUtil.formatSize(pStats.dataSize));
                text.append("\n缓存大小: ").append(FileUtil.formatSize(pStats.cacheSize));

                listener.onCacheSize(FileUtil.formatSize(pStats.cacheSize));

                LogUtil.log("debug_log", CLASS_NAME + "-->缓存大小=" + text.toString());

            }
        }
    }

    public interface SizeCallback {
        void onCacheSize(String cacheSize);
    }

}
