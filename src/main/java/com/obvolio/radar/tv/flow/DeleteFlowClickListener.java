/*
 * Handles the Delete choice in a post's action menu by opening a second, two-button dialog that
 * asks the user to confirm.
 */
package com.obvolio.radar.tv.flow;

import android.content.DialogInterface;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.util.DialogUtil;

class DeleteFlowClickListener implements DialogInterface.OnClickListener {
    final MomentFragment fragment;
    final FlowPost post;

    DeleteFlowClickListener(MomentFragment fragment, FlowPost post) {
        this.fragment = fragment;
        this.post = post;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Confirm goes to a DeleteConfirmListener, which reads the fragment and post back from
        // this object. Cancel only dismisses, so nothing is deleted.
        DialogUtil.showTwoButtonDialog(fragment.getContext(), null, fragment.getString(R.string.flow_dialog_delete), fragment.getString(R.string.delete),
                new DeleteConfirmListener(this), fragment.getString(ics.datepicker.R.string.common_button_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }
}
