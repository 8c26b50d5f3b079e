/*
 * Runs the confirmed delete. It closes the confirmation dialog, then asks the presenter held by
 * the originating choice listener to delete that listener's post by id.
 */
package com.obvolio.radar.tv.flow.mention;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final DeleteDialogListener dialogListener;

    DeleteConfirmListener(DeleteDialogListener dialogListener) {

        this.dialogListener = dialogListener;
    }

    @Override public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();
        dialogListener.presenter.deletePost(dialogListener.post.getId());
    }
}
