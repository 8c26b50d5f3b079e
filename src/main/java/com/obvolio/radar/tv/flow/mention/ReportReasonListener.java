/*
 * Turns a click in the report-reason list into a report of the post, closing the dialog first.
 */
package com.obvolio.radar.tv.flow.mention;

import android.content.DialogInterface;

class ReportReasonListener implements DialogInterface.OnClickListener {
    final ReportDialogListener dialogListener;
    final String[] reasons;

    ReportReasonListener(ReportDialogListener dialogListener, String[] reasons) {

        this.dialogListener = dialogListener;
        this.reasons = reasons;
    }

    @Override public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();
        // An index outside the array, such as a negative dialog button constant, still sends the
        // report, with an empty reason.
        if (which >= 0 && which < reasons.length) {
            dialogListener.presenter.reportPost(dialogListener.post, reasons[which]);
        } else {
            dialogListener.presenter.reportPost(dialogListener.post, "");
        }
    }
}
