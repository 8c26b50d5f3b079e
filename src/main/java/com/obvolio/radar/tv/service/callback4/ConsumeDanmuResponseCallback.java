/*
 * Reports the result of a consume request to a TimeListener. A successful body is parsed into a
 * CodeResponseDataInfo. When its code is 200, the data field is read as a JSON object and its coin
 * value goes to onTimeReceived. Every other outcome ends in onException(null, ""), unless
 * getEnabled() is false: a transport failure, a non-2xx status, a null parse result, a non-200
 * code or an exception.
 */
package com.obvolio.radar.tv.service.callback4;

import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;
import com.obvolio.radar.tv.service.base.CancellableCallback;
import com.obvolio.radar.tv.service.parser2.CodeResponseParser;
import com.obvolio.radar.tv.service.room.listener.TimeListener;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class ConsumeDanmuResponseCallback extends CancellableCallback {
	private TimeListener listener;

	public ConsumeDanmuResponseCallback(final TimeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onFailure(final Call call, final IOException e) {
		if (!getEnabled()) return;
		if (listener != null) {
			listener.onException(null, "");
		}
	}

	@Override
	public void onResponse(final Call call, final Response response) throws IOException {
		try {
			if (response == null) {
				listener.onException(null, "");
				return;
			}
			if (!getEnabled()) {
				response.close();
				return;
			}
			// A non-2xx response is closed here, skips the next block and falls through to the
			// shared onException call after the try.
			if (!response.isSuccessful()) response.close();
			if (response.isSuccessful()) {
				String string = response.body().string();
				LogUtil.d("debug_log", "ConsumeDanmuResponseCallback-->consume res:" + string);
				if (!getEnabled()) return;
				final CodeResponseDataInfo c = CodeResponseParser.parse(string);
				if (c == null) {
					if (!getEnabled()) return;
					if (listener != null) {
						listener.onException(null, "");
					}
					return;
				}
				// A code other than 200 leaves this block without returning and also reaches the
				// onException call below.
				if (c.getCode() == 200) {
					String data = c.getData();
					JSONObject object = new JSONObject(data);
					// optLong yields 0 when coin is absent, so such a reply reports 0 coins, not
					// an error.
					long coin = object.optLong("coin");
					if (listener != null) {
						listener.onTimeReceived(coin);
					}
					return;
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		if (!getEnabled()) return;
		if (listener != null) {
			listener.onException(null, "");
		}
	}
}
