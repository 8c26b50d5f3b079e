/*
 * Exposes the event key "selected_fu_item_changed" as a constant filled once from a static
 * interface method.
 */
package com.obvolio.radar.tv.config;

/**
 * Names of global events
 *
 */

public interface EventNames {
  final static Object selectedFuItemChangedEvent =
      selectedFuItemChangedEventName();

  static Object selectedFuItemChangedEventName() {
    return "selected_fu_item_changed";
  }
}
