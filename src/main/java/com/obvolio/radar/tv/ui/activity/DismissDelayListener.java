/*
 * Click handler for the share-result dialog: it dismisses that dialog, then 300 ms later on the
 * activity's handler opens the coin dialog with the stored coin count.
 */
package com.obvolio.radar.tv.ui.activity;

import android.app.Dialog;
import android.view.View;

class DismissDelayListener implements View.OnClickListener {
    final MainActivity activity;
    final Dialog dialog;
    final int coins;

    DismissDelayListener(MainActivity activity, Dialog dialog, int coins) {
        this.activity = activity;
        this.dialog = dialog;
        this.coins = coins;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.handler.postDelayed(new DismissRunnable(this), 300);
    }
}
