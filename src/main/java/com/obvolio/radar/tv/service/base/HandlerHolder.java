/*
 * Base class that keeps the Handler given to its constructor and returns it from getHandler, so
 * subclasses can post work to it.
 */
package com.obvolio.radar.tv.service.base;

import android.content.Context;
import android.os.Handler;

public abstract class HandlerHolder {
	private final Handler handler;

	public HandlerHolder(Context context, Handler workerThreadHandler) {
		this.handler = workerThreadHandler;
	}

	public Handler getHandler() {
		return handler;
	}
}
