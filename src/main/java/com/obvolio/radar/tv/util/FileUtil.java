package com.obvolio.radar.tv.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File copies, size text and the app's file log.
 */
public class FileUtil {

    /** Copies src to dst (making dst's folder); false when the copy failed. */
    public static boolean copyFile(File src, File dst) {
        prepareFile(dst);
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            LogUtil.e("FileUtil", "copyFile " + src + " -> " + dst, e);
            return false;
        }
    }

    public static boolean copyFile(String src, String dst) {
        return copyFile(new File(src), new File(dst));
    }

    /** Makes the folders a new file needs. */
    public static void prepareFile(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    /** A byte count as text: "512B", "1.50KB", "2.00MB", "1.00GB". */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
    }

    /** Appends a timestamped line to the log file of that name (or "app.log") on external storage. */
    public static void writeLog(String name, String content) {
        File dir = new File(Environment.getExternalStorageDirectory(), "obvolio/log");
        dir.mkdirs();
        File file = new File(dir, name == null || name.isEmpty() ? "app.log" : name);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(time + " " + content + "\n");
        } catch (IOException e) {
            LogUtil.e("FileUtil", "writeLog", e);
        }
    }
}
