/*
 * Turns a tapped reason row into a report of the post held by the parent listener, carrying the
 * reason's text.
 */
package com.obvolio.radar.tv.flow;

import android.content.DialogInterface;

class ReportReasonClickListener implements DialogInterface.OnClickListener {
    final ReportFlowClickListener parent;
    final String[] reasons;

    ReportReasonClickListener(ReportFlowClickListener parent, String[] reasons) {
        this.parent = parent;
        this.reasons = reasons;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // An index outside the array, such as a button code, still sends the report, with an empty
        // reason.
        if (which >= 0 && which < reasons.length) {
            parent.fragment.reportFlow(parent.post, reasons[which]);
        } else {
            parent.fragment.reportFlow(parent.post, "");
        }
    }
}
