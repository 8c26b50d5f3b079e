/*
 * Builds the plain aeroplane animation as an Aeroplane and the rocket animation as a Rocket, with
 * a new instance bound to the given context on each call.
 */
package com.obvolio.radar.tv.ui.animation.factory;

import android.content.Context;

import com.obvolio.radar.tv.ui.animation.bean.DynamicAnimation;
import com.obvolio.radar.tv.ui.animation.bean.PlaneAnimation;
import com.obvolio.radar.tv.ui.animation.plane.Aeroplane;
import com.obvolio.radar.tv.ui.animation.rocket.Rocket;

/**
 * The factory to create aeroplane and rocket animations.
 *
 */
public class AeroplaneRocketFactory implements AnimationFactory {

  /**
   * Used by GiftAnimationFactory when the factory value is 1.
   */
  public PlaneAnimation createAeroplane(Context context) {
    return new Aeroplane(context);
  }

  public DynamicAnimation createRocket(Context context) {
    return new Rocket(context);
  }

}
