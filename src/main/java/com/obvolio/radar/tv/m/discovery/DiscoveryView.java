/*
 * Declares no methods of its own and only inherits the auth error callbacks from
 * AuthErrorListener.
 */
package com.obvolio.radar.tv.m.discovery;

import com.obvolio.radar.tv.presenter.AuthErrorListener;

public interface DiscoveryView extends AuthErrorListener {

}
