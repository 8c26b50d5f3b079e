package com.obvolio.radar.tv.ui.fragment.pullstream;

import android.view.ViewTreeObserver;

/**
 * Runs once: adjusts the chat list height after layout, then removes itself from bottomLayout's
 * observer.
 */
class PullStreamLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PullStreamFragment pullStreamFragment;

    PullStreamLayoutListener(PullStreamFragment pullStreamFragment) {
        this.pullStreamFragment = pullStreamFragment;
    }

    @Override
    public void onGlobalLayout() {
        pullStreamFragment.adjustChatListHeight();
        pullStreamFragment.bottomLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
