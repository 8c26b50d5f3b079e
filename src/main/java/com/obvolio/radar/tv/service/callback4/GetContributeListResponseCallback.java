/*
 * Delivers a contribution-list reply to an EnterRoomListener. A successful body goes through
 * ContributeListParser. The resulting CodeResponseDataInfo reaches onSuccess when its state is
 * true, or onErrorCode with its code otherwise. Network failures, non-2xx responses and exceptions
 * thrown while reading or parsing are reported as onNetworkError. When getEnabled() is false, no
 * notification is sent.
 */
package com.obvolio.radar.tv.service.callback4;

import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;
import com.obvolio.radar.tv.service.base.CancellableCallback;
import com.obvolio.radar.tv.service.room.listener.EnterRoomListener;
import com.obvolio.radar.tv.service.parser4.ContributeListParser;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class GetContributeListResponseCallback extends CancellableCallback {
	private EnterRoomListener listener;

	public GetContributeListResponseCallback(final EnterRoomListener listener) {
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
				String string = response.body().string();
				LogUtil.d("debug_log", "GetContributeListResponseCallback-->贡献榜 返回结果= " + string);
				//开始json数据的解析
				CodeResponseDataInfo contributeList = ContributeListParser.parseContributeList(string);
				// If the parser returned null, isState would throw here, and the catch below turns
				// that into onNetworkError.
				if (listener != null) {
					if (contributeList.isState()) {
						listener.onSuccess(contributeList);
					} else {
						listener.onErrorCode(contributeList.getCode());
					}
				}
				return;
			} else {
				// The unread failed response is closed first, and the failure is logged before the
				// enabled check, so it is logged even for a disabled callback.
				response.close();
				LogUtil.d("debug_log", "GetContributeListResponseCallback-->贡献榜 返回结果 失败");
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
