/*
 * Builds the Halloween plane as a HalloweenAeroplane and the rocket as the same Rocket type the
 * plain factory uses, with a new instance on each call.
 */
package com.obvolio.radar.tv.ui.animation.factory;

import android.content.Context;

import com.obvolio.radar.tv.ui.animation.bean.DynamicAnimation;
import com.obvolio.radar.tv.ui.animation.bean.PlaneAnimation;
import com.obvolio.radar.tv.ui.animation.plane.HalloweenAeroplane;
import com.obvolio.radar.tv.ui.animation.rocket.Rocket;

/**
 * The factory to create Halloween aeroplane and rocket animations.
 *
 */
public class HalloweenRocketFactory implements AnimationFactory {

  /**
   * Used by GiftAnimationFactory when the factory value is 2.
   */
  public PlaneAnimation createAeroplane(Context context) {
    return new HalloweenAeroplane(context);
  }

  public DynamicAnimation createRocket(Context context) {
    return new Rocket(context);
  }

}
