/*
 * Declares an empty marker interface with no methods.
 */
package com.obvolio.radar.tv.service.push.callback;

public interface EmptyCallback {
    
}
