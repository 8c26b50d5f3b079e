/*
 * Receives a register code request's result: a CodeResponseDataInfo, or an exception and message
 * on failure.
 */
package com.obvolio.radar.tv.service.account.callback;

import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;

public abstract interface RegisterCodeCallback {

	public abstract void onCodeReceived(CodeResponseDataInfo info);

	public abstract void onError(Exception exception, String message);
}
