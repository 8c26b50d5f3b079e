/*
 * Declares one destroy method for objects that can be torn down.
 */
package com.obvolio.radar.tv.service.base;

public interface Destroyable {
	void destroy();
}
