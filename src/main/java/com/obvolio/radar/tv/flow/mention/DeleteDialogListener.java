/*
 * Handles a pick of the delete item in a post's choice dialog by opening a second, two-button
 * confirmation dialog. Only its delete button, through DeleteConfirmListener, makes the presenter
 * delete the post.
 */
package com.obvolio.radar.tv.flow.mention;

import android.content.DialogInterface;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.util.DialogUtil;

class DeleteDialogListener implements DialogInterface.OnClickListener {
    final PostActionPresenter presenter;
    final FlowPost post;

    DeleteDialogListener(PostActionPresenter presenter, FlowPost post) {

        this.presenter = presenter;
        this.post = post;
    }

    @Override public void onClick(DialogInterface dialog, int which) {

        // The cancel button only dismisses. The confirm listener receives this instance so it can
        // reach both the presenter and the post.
        DialogUtil.showTwoButtonDialog(presenter.context, null, presenter.context.getString(R.string.flow_dialog_delete), presenter.context.getString(R.string.delete), new DeleteConfirmListener(this), presenter.context.getString(ics.datepicker.R.string.common_button_cancel), new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
    }
}
