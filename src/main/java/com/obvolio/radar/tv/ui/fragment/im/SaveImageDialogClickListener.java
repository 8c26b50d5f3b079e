/*
 * For any chosen option, asks the fragment to save the long-pressed image, then dismisses the
 * dialog.
 */
package com.obvolio.radar.tv.ui.fragment.im;

import android.content.DialogInterface;

class SaveImageDialogClickListener implements DialogInterface.OnClickListener {
    final SaveImageLongClickListener longClickListener;

    SaveImageDialogClickListener(SaveImageLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        longClickListener.fragment.saveWithPermission(longClickListener.imageView);
        dialog.dismiss();
    }
}
