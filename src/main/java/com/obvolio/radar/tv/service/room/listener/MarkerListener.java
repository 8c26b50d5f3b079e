/*
 * Interface with no methods, so implementing it adds no behaviour.
 */
package com.obvolio.radar.tv.service.room.listener;

public interface MarkerListener {
}
