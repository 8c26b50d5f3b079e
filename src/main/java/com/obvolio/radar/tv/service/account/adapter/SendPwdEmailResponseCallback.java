/*
 * Handles the HTTP result of a request that sends a password email. A successful body is logged,
 * parsed by SendPwdEmailParser and passed to onPasswordEmailSent. Transport failures, null or
 * non-2xx responses and exceptions end in onError. Nothing is delivered after getEnabled() turns
 * false.
 */
package com.obvolio.radar.tv.service.account.adapter;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SignUpEvent;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.service.bean.SendPwdEmailInfo;
import com.obvolio.radar.tv.service.parser2.SendPwdEmailParser;
import com.obvolio.radar.tv.service.account.callback.SendPwdEmailCallback;
import com.obvolio.radar.tv.service.base.CancellableCallback;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Response;

public class SendPwdEmailResponseCallback extends CancellableCallback
{
	private SendPwdEmailCallback listener;

	public SendPwdEmailResponseCallback(SendPwdEmailCallback listener)
	{
		this.listener = listener;
	}

	@Override
	public void onFailure(Call call, IOException e)
	{
		if (!getEnabled()) {
			return;
		}
		if (listener != null) {
			listener.onError(null, "");
		}
	}

	@Override
	public void onResponse(Call call, Response response)
			throws IOException
	{
		if (!getEnabled()) {
			return;
		}
		try {
			if (response == null) {
				if (listener != null) {
					listener.onError(null, "");
				}
				return;
			}
			if (response.isSuccessful()) {
				String jsonStr = response.body().string();
				LogUtil.log("debug_log", "SendPwdEmailResponseCallback-->sendPwdEmail:" + jsonStr);
				SendPwdEmailInfo info = SendPwdEmailParser.parse(jsonStr);
				if (listener != null) {
					listener.onPasswordEmailSent(info);
				}
			} else {
				// The whole response is closed here, not just its body, and the listener gets the
				// localized error text rather than the empty message used on the other error
				// paths.
				response.close();
				if (listener != null) {
					listener.onError(null, App.getAppContext().getString(R.string.error));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Timeouts are recorded in Answers as a failed sign-up event named for password
			// setting.
			if (e instanceof SocketTimeoutException) {
				Answers.getInstance().logSignUp(new SignUpEvent()
						.putMethod("Set Password Time Out")
						.putSuccess(false));
			}
			if (listener != null) {
				listener.onError(null, "");
			}
		}
	}
}
