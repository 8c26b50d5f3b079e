/*
 * Declares an empty marker interface with no members.
 */
package com.obvolio.radar.tv.presenter.marker;

public interface Marker {
}
