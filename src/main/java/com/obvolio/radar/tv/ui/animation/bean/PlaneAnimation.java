/*
 * A marker subtype of AnimationTarget that declares nothing further.
 */
package com.obvolio.radar.tv.ui.animation.bean;

public interface PlaneAnimation extends AnimationTarget {
}
