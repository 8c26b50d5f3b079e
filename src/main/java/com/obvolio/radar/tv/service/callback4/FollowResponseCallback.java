/*
 * Handles the reply to a follow-state change for a UserInfoListener. A successful, non-empty body
 * is read as JSON and copied key by key into a ChangeFollowStateData, which is passed to
 * onUserInfo. Whether the server accepted the change is left to the listener, through the copied
 * state and code. An empty body, a non-2xx status, a transport failure or a JSON error all report
 * onError with the same fixed message. When getEnabled() is false, nothing is reported.
 */
package com.obvolio.radar.tv.service.callback4;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.base.CancellableCallback;
import com.obvolio.radar.tv.service.room.listener.UserInfoListener;
import com.obvolio.radar.tv.service.userinfo.data.ChangeFollowStateData;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class FollowResponseCallback extends CancellableCallback {
	private UserInfoListener listener;

	public FollowResponseCallback(final UserInfoListener listener) {
		this.listener = listener;
	}

	@Override
	public void onFailure(final Call call, final IOException e) {
		if (!getEnabled()) return;
		if (listener != null) {
			listener.onError("operation failure");
		}
	}

	@Override
	public void onResponse(final Call call, final Response response) throws IOException {
		try {
			if (response == null) {
				listener.onError("operation failure");
				return;
			}
			if (!getEnabled()) return;
			if (response.isSuccessful()) {
				final String strResult = response.body().string();
				// TextUtils.isEmpty is true for both null and a zero-length body, either of which
				// would otherwise make the JSONObject constructor throw.
				if (TextUtils.isEmpty(strResult)) {
					if (!getEnabled()) return;
					if (listener != null) {
						listener.onError("operation failure");
					}
					return;
				}
				LogUtil.d("follow", "FollowResponseCallback-->关注 返回结果=" + strResult);
				LogUtil.d("debug_log", "FollowResponseCallback-->关注 返回结果=" + strResult);
				final JSONObject jsonObject = new JSONObject(strResult);
				final ChangeFollowStateData data = new ChangeFollowStateData();
				// The opt getters fill defaults for missing keys (0, false and the empty string),
				// so a partial reply still yields a data object instead of an error.
				data.setCode(jsonObject.optInt("code"));
				data.setState(jsonObject.optBoolean("state"));
				data.setMessage(jsonObject.optString("message"));
				data.setData(jsonObject.optString("data"));
				if (listener != null) {
					listener.onUserInfo(data);
				}
				return;
			} else {
				response.close();
				if (!getEnabled()) return;
				if (listener != null) {
					listener.onError("operation failure");
				}
				return;
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		// Reached only after an exception in the try block, such as malformed JSON in a non-empty
		// body.
		if (!getEnabled()) return;
		if (listener != null) {
			listener.onError("operation failure");
		}
	}
}
