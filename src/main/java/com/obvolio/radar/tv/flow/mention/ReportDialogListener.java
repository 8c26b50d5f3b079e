/*
 * Handles a pick of the report item by showing the report reasons from resources. Choosing a
 * reason passes it through ReportReasonListener to the presenter's reportPost, while cancel only
 * closes the list.
 */
package com.obvolio.radar.tv.flow.mention;

import android.content.DialogInterface;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.util.DialogUtil;

class ReportDialogListener implements DialogInterface.OnClickListener {
    final PostActionPresenter presenter;
    final FlowPost post;

    ReportDialogListener(PostActionPresenter presenter, FlowPost post) {

        this.presenter = presenter;
        this.post = post;
    }

    @Override public void onClick(DialogInterface dialog, final int which) {

        String[] items = presenter.context.getResources().getStringArray(R.array.report_resons);
        // The same array goes to the reason listener so that a clicked index maps back to its
        // text.
        DialogUtil.showListDialog(presenter.context, null, items, new ReportReasonListener(this, items), presenter.context.getString(ics.datepicker.R.string.common_button_cancel), new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
    }
}
