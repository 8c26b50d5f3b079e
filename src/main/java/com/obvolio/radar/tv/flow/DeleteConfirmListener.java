/*
 * Confirms a delete: dismisses the dialog, then has the owning fragment delete the post held by
 * the parent listener.
 */
package com.obvolio.radar.tv.flow;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final DeleteFlowClickListener parent;

    DeleteConfirmListener(DeleteFlowClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        parent.fragment.showPostPresenter(parent.post);
    }
}
