/*
 * Receives the result of sending a password email: a SendPwdEmailInfo, or an exception and
 * message.
 */
package com.obvolio.radar.tv.service.account.callback;

import com.obvolio.radar.tv.service.bean.SendPwdEmailInfo;

public abstract interface SendPwdEmailCallback {

	public abstract void onPasswordEmailSent(SendPwdEmailInfo info);

	public abstract void onError(Exception exception, String message);
}
