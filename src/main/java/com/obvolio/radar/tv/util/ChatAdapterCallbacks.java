/*
 * Declares no methods, so implementing it adds no behavior to a class.
 */
package com.obvolio.radar.tv.util;

public interface ChatAdapterCallbacks {
}
