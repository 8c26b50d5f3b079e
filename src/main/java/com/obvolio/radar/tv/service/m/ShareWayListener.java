/*
 * Receives the chosen way code and the dialog's limited flag.
 */
package com.obvolio.radar.tv.service.m;

public interface ShareWayListener {
   void onWaySelected(int way, boolean limited);
}
