/*
 * Delayed task that opens the coin dialog on the listener's activity, using the listener's coin
 * count.
 */
package com.obvolio.radar.tv.ui.activity;

class DismissRunnable implements Runnable {
    final DismissDelayListener listener;

    DismissRunnable(DismissDelayListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.showCoinDialog(listener.coins);
    }
}
