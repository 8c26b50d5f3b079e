/*
 * OkHttp Callback base with a mutable enabled flag, true at first, for subclasses and callers to
 * read.
 */
package com.obvolio.radar.tv.service.base;

import okhttp3.Callback;

public abstract class CancellableCallback implements Callback{
	private boolean enabled = true;

	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
