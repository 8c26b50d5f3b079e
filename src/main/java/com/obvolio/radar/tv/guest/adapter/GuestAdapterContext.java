/*
 * Marker interface with no members that guest adapter constructors take.
 */
package com.obvolio.radar.tv.guest.adapter;

public interface  GuestAdapterContext {
}
