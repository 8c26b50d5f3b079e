/*
 * Shows result toasts for saves. The static helpers show the saved or save-failed message, and the
 * receiver shows the saved message for every broadcast it receives, whatever the intent holds.
 */
package com.obvolio.radar.tv.flow.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.util.ToastUtil2;

public class SaveResultToast extends BroadcastReceiver {
    public static void showSaved(Context context) {
        ToastUtil2.showToast(context,context.getString(R.string.common_toast_saved),true);
    }

    public static void showSaveFailed(Context context) {
        ToastUtil2.showToast(context,context.getString(R.string.flow_videoToast_saveFailed),true);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ToastUtil2.showToast(context,context.getString(R.string.common_toast_saved),true);
    }
}
