/*
 * An AnimationTarget that also exposes a gift id string through getGiftId.
 */
package com.obvolio.radar.tv.ui.animation.bean;

public interface GiftIdentifiable extends AnimationTarget {
    String getGiftId();
}
