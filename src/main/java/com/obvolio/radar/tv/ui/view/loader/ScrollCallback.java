/*
 * Declares no members; OnRcvScrollListener implements it as a marker type.
 */
package com.obvolio.radar.tv.ui.view.loader;

public interface ScrollCallback {
}
