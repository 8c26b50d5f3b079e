package com.obvolio.radar.tv.ui.fragment.pushstream;

import android.view.ViewTreeObserver;

/**
 * Calls back into the fragment after the first layout pass.
 */
class GlobalLayoutWatcher
  implements ViewTreeObserver.OnGlobalLayoutListener
{
  final PushStreamFragment fragment;

  GlobalLayoutWatcher(PushStreamFragment f)
  {
    this.fragment = f;
  }

  // Runs once after the first layout pass, then unregisters itself.
  public void onGlobalLayout()
  {
    this.fragment.adjustChatHeight();
    // Must be removed from the observer it was added to, or it keeps firing.
    this.fragment.streamBottomView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
  }
}
