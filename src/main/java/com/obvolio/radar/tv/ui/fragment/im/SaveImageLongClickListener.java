/*
 * Handles a long press on the big image by showing a one-option save dialog whose choice goes to
 * SaveImageDialogClickListener.
 */
package com.obvolio.radar.tv.ui.fragment.im;

import android.view.View;

import com.github.piasy.biv.view.BigImageView;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.util.ActivityUtil;
import com.obvolio.radar.tv.util.DialogUtil;

class SaveImageLongClickListener implements View.OnLongClickListener {
    final HashGroupImagePreFragment fragment;
    final BigImageView imageView;

    SaveImageLongClickListener(HashGroupImagePreFragment fragment, BigImageView imageView) {
        this.fragment = fragment;
        this.imageView = imageView;
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press even when no dialog is shown. The activity
        // availability check below guards against showing a dialog on a closing activity.
        if (fragment.getActivity() == null) {
            return true;
        }
        if (ActivityUtil.isActivityAvailable(fragment.getActivity())) {
            String[] options = {fragment.getString(R.string.save_image)};
            DialogUtil.showChoiceDialog(fragment.getActivity(), null, options, new SaveImageDialogClickListener(this));
        }
        return true;
    }
}
