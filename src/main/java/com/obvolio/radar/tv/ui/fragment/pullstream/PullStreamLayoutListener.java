package com.obvolio.radar.tv.ui.fragment.pullstream;

import android.view.ViewTreeObserver;

/**
 * Adjusts the chat list height after each layout: an audio room's seats are laid out later.
 */
class PullStreamLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PullStreamFragment pullStreamFragment;

    PullStreamLayoutListener(PullStreamFragment pullStreamFragment) {
        this.pullStreamFragment = pullStreamFragment;
    }

    @Override
    public void onGlobalLayout() {
        pullStreamFragment.adjustChatListHeight();
    }
}
