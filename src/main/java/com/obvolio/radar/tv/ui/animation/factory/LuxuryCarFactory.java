/*
 * Creates a new LuxuryCar for the given context and returns it as a BubbleAnimation;
 * GiftAnimationFactory uses it for gift id "12".
 */
package com.obvolio.radar.tv.ui.animation.factory;

import android.content.Context;

import com.obvolio.radar.tv.ui.animation.bean.BubbleAnimation;
import com.obvolio.radar.tv.ui.animation.car.LuxuryCar;

public class LuxuryCarFactory {
  public BubbleAnimation create(Context context) {
    return new LuxuryCar(context);
  }
}
