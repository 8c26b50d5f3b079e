/*
 * Static helpers tied to an activity or context: reading the current process name, showing and
 * hiding the soft keyboard, judging from window heights whether the keyboard is up, and asking the
 * media scanner to index a file. The keyboard helpers catch and print any exception instead of
 * throwing.
 */
package com.obvolio.radar.tv.textutil;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obvolio.radar.tv.util.ScreenUtil;

import java.util.List;

public class ActivityUtils {
    /**
     * 获取当前进程的进程名.
     */
    public static final String getCurrentProcessName(Context context) {
        // With no activity manager the result is "" rather than null.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return "";
        }
        String processName = null;
        // retry increases on every pass, so at most three passes are made, whether the process list
        // is null or lacks this pid. Each pass without a name sleeps 100 ms.
        int retry = 0;
        while (retry < 3) {
            List<ActivityManager.RunningAppProcessInfo> processList = manager.getRunningAppProcesses();
            if (processList != null) {
                for (ActivityManager.RunningAppProcessInfo process : processList) {
                    // The current process is found by matching its pid in the running-process
                    // list.
                    if (process.pid == android.os.Process.myPid()) {
                        processName = process.processName;
                        break;
                    }
                }
            }
            // The counter rises on every pass, so there are at most three passes whether the list
            // was null or lacked this pid.
            retry++;
            if (!TextUtils.isEmpty(processName)) {
                break;
            } else {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Never null: after three passes with no name the result is "".
        return (processName == null) ? "" : processName;
    }

    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                View view = activity.getCurrentFocus();
                // Hides only when a view has focus and the input method is serving that view;
                // otherwise it does nothing.
                if (view != null && imm.isActive(view)) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isKeyboardShown(Activity activity) {
        // The keyboard counts as shown when screen height minus navigation bar height differs from
        // the visible frame height. For example, 1920 − 120 − 1800 = 0 reads as hidden, while 1920
        // − 120 − 1000 = 800 reads as shown. Any nonzero difference, negative included, reads as
        // shown.
        return (ScreenUtil.getScreenHeight(activity) - ScreenUtil.getNavigationBarHeight(activity) - getVisibleFrameHeight(activity)) != 0;
    }

    // 弹出软键盘
    public static void showKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                View view = activity.getCurrentFocus();
                // Both calls below need the focused view's window token, so with no focused view
                // nothing is shown.
                if (view != null) {
                    imm.showSoftInputFromInputMethod(view.getWindowToken(), 0);   //强制显示
                    imm.toggleSoftInputFromWindow(view.getWindowToken(), 0, InputMethodManager.SHOW_FORCED);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getVisibleFrameHeight(Activity activity) {
        Rect visibleFrame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
        // The visible frame excludes areas covered by system bars or the soft keyboard, which is
        // what makes the check in isKeyboardShown work.
        return visibleFrame.height();
    }

    public static void scanMediaFile(Context context, String outPath) {
        Uri fileUri = Uri.parse("file://" + outPath);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
    }

}
