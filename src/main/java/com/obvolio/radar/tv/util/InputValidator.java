/*
 * Checks user input against the default sensitive-word filter and blocks submission with an alert
 * when a match is found.
 */
package com.obvolio.radar.tv.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.obvolio.livestreaming.R;

public class InputValidator {

    /**
     * Shows a non-cancelable alert and returns true if the input is rejected by the filter.
     */
    public static boolean showInvalidAlertIfNeeded(Context context, String inputValue) {
        String result = com.obvolio.radar.tv.api.filter.SensitiveWordFilter.detectDefaultMatch(context, inputValue);
        // Any non-empty result from the filter counts as a match, while null or empty means the
        // input passes.
        if (!TextUtils.isEmpty(result)) {
            Dialog dialog = DialogUtil.showConfirmDialog(context, context.getString(R.string.profile_alert_invalidTitile),
                    context.getString(R.string.profile_alert_invalidContent),
                    context.getString(R.string.common_button_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
            // The dialog can be closed only through the OK button, because back presses and
            // outside touches are disabled.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // A true result tells the caller to stop processing this input.
            return true;
        }
        return false;
    }
}
