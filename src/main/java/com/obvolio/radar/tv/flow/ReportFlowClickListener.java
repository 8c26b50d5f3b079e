/*
 * Handles the Report choice in a post's action menu by showing the reasons from resources. Tapping
 * a reason reports the post held here.
 */
package com.obvolio.radar.tv.flow;

import android.content.DialogInterface;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.util.DialogUtil;

class ReportFlowClickListener implements DialogInterface.OnClickListener {
    final MomentFragment fragment;
    final FlowPost post;

    ReportFlowClickListener(MomentFragment fragment, FlowPost post) {
        this.fragment = fragment;
        this.post = post;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String[] reasons = fragment.getResources().getStringArray(R.array.report_resons);
        // The reasons array is passed along so the next listener can map the tapped row back to
        // its text. Cancel only dismisses the dialog.
        DialogUtil.showListDialog(fragment.getActivity(), null, reasons, new ReportReasonClickListener(this, reasons), fragment.getString(ics.datepicker.R.string.common_button_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }
}
