/*
 * Reports a share's outcome; ShareHelper maps cancel and error to onFailure.
 */
package com.obvolio.radar.tv.service.m;

public interface ShareCallback {
   void onSuccess();
   void onFailure();
}
