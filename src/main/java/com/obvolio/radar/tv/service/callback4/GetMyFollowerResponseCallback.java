/*
 * Parses a follower-list reply with MyFansParser and reports it to a PollListener. Code 200 goes
 * to onSuccess with the parsed CodeResponseDataInfo, and any other code goes to onErrorCode. A
 * null parse result, a transport failure, a non-2xx status or an exception goes to onNetworkError.
 * getEnabled() is checked both before and after the body is read, so a callback disabled during
 * the download stays silent.
 */
package com.obvolio.radar.tv.service.callback4;

import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;
import com.obvolio.radar.tv.service.base.CancellableCallback;
import com.obvolio.radar.tv.service.room.listener.PollListener;
import com.obvolio.radar.tv.service.parser4.MyFansParser;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class GetMyFollowerResponseCallback extends CancellableCallback {
	private PollListener listener;

	public GetMyFollowerResponseCallback(final PollListener listener) {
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
			// Closing here releases the connection, because a disabled callback never reads the
			// body.
			if (!getEnabled()) {
				response.close();
				return;
			}
			if (response.isSuccessful()) {
				final String strResult = response.body().string();
				LogUtil.d("debug_log", "GetMyFollowerResponseCallback--> 获取我的关注或者关注我的 结果=" + strResult);
				if (!getEnabled()) return;
				if (strResult == null) {
					listener.onNetworkError();
					return;
				}
				final CodeResponseDataInfo codeResponseDataInfo = MyFansParser.parseMyFans(strResult);
				if (codeResponseDataInfo == null) {
					listener.onNetworkError();
				} else {
					// The state field is not consulted; a reply with code 500 is passed on as
					// onErrorCode(500) even if its state were true.
					if (codeResponseDataInfo.getCode() == 200) {
						listener.onSuccess(codeResponseDataInfo);
					} else {
						listener.onErrorCode(codeResponseDataInfo.getCode());
					}
				}
				return;
			} else {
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
		if (!getEnabled()) return;
		if (listener != null) {
			listener.onNetworkError();
		}
	}
}
