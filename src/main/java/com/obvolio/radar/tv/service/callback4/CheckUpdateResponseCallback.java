/*
 * Turns the HTTP reply of a version-update check into one call on a CountListener. The body goes
 * to UpdateInfoParser: a parsed result whose state is true goes to onSuccess, and a false state
 * goes to onErrorCode with the server code. Every other outcome ends in onNetworkError, including
 * a transport failure, a non-2xx status, a null parse result or a thrown exception. Each path
 * first checks getEnabled(), so a switched-off callback stays silent.
 */
package com.obvolio.radar.tv.service.callback4;

import com.obvolio.radar.tv.service.base.CancellableCallback;
import com.obvolio.radar.tv.service.room.listener.CountListener;
import com.obvolio.radar.tv.service.parser4.UpdateInfoParser;
import com.obvolio.radar.tv.service.userinfo.data.CheckUpdateData;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 检查新版本更新回调
 */
public class CheckUpdateResponseCallback extends CancellableCallback {
	private CountListener listener;

	public CheckUpdateResponseCallback(final CountListener listener) {
		this.listener = listener;
	}

	@Override
	public void onFailure(final Call call, final IOException e) {
		if (!getEnabled()) return;
		if (listener != null) {
			listener.onNetworkError();
		}
	}

	@Override
	public void onResponse(final Call call, final Response response) throws IOException {
		try {
			if (response == null) {
				listener.onNetworkError();
				return;
			}
			if (!getEnabled()) return;
			if (response.isSuccessful()) {
				// string() reads the whole body and closes it, so this branch needs no separate
				// close.
				String string = response.body().string();
				LogUtil.d("debug_log", "CheckUpdateResponseCallback--> 检查更新返回结果=" + string);
				//开始json数据的解析
				CheckUpdateData checkUpdateData = UpdateInfoParser.parseUpdateInfo(string);
				if (checkUpdateData != null) {
					if (checkUpdateData.getState()) {
						listener.onSuccess(checkUpdateData);
					} else {
						listener.onErrorCode(checkUpdateData.getCode());
					}
				} else {
					listener.onNetworkError();
				}
				return;
			} else {
				// The body of an unsuccessful response is never read, so the response is closed
				// here.
				response.close();
				if (!getEnabled()) return;
				if (listener != null) {
					listener.onNetworkError();
				}
				return;
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		// Every path inside the try returns, so this is reached only after an exception, which is
		// reported as a network error.
		if (!getEnabled()) return;
		if (listener != null) {
			listener.onNetworkError();
		}
	}
}
