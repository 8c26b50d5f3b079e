/*
 * Receives an email check's outcome: a CheckEmailInfo on success, else an exception and message.
 */
package com.obvolio.radar.tv.service.account.callback;

import com.obvolio.radar.tv.service.login.data.CheckEmailInfo;

public abstract interface EmailCheckCallback {

	public abstract void onEmailChecked(CheckEmailInfo info);

	public abstract void onError(Exception exception, String message);
}
