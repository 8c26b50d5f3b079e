/*
 * Creates a new TurkeyView for the given context and returns it as a PlayableAnimation;
 * GiftAnimationFactory uses it for the thanksgiving tag.
 */
package com.obvolio.radar.tv.ui.animation.factory;

import android.content.Context;

import com.obvolio.radar.tv.ui.animation.bean.PlayableAnimation;
import com.obvolio.radar.tv.ui.animation.chicken.TurkeyView;

public class TurkeyViewFactory {
  public PlayableAnimation create(Context context) {
    return new TurkeyView(context);
  }
}
