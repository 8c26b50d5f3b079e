/*
 * Handles the OkHttp result of a room online-count request. The body is logged, parsed by
 * CodeResponseParser into a CodeResponseDataInfo and passed to RoomOnlineListener.onSuccess.
 * Transport failures, a null response and any exception while reading or parsing all reach
 * onError(null, ""). No report is made once getEnabled() is false.
 */
package com.obvolio.radar.tv.service.push.request.callback;

import com.obvolio.radar.tv.service.base.CancellableCallback;
import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;
import com.obvolio.radar.tv.service.parser2.CodeResponseParser;
import com.obvolio.radar.tv.service.push.listener.RoomOnlineListener;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class RoomOnlineCallback extends CancellableCallback {
	private RoomOnlineListener listener;

	public RoomOnlineCallback(
            RoomOnlineListener listener) {
		this.listener = listener;
	}

	@Override
	public void onFailure(Call call, IOException e) {
		// Logged before the enabled check, so the failure is logged even when the callback is
		// disabled.
		LogUtil.debug("debug_log", "GetRoomOnlineResponseCallback--> 房间内在线人数返回结果失败= "+e.getMessage());
		if (getEnabled()==false) {
			return;
		}
		if (listener != null) {
			listener.onError(null, "");
		}
	}

	@Override
	public void onResponse(Call call, Response response) throws IOException  {
		// A disabled callback closes the response, so its connection is released instead of being
		// left open.
		if (getEnabled()==false) {
			if (response != null) {
				response.close();
			}
			return;
		}
		try {
            if (response != null) {
                if (getEnabled()==false) {
                    return;
                }
                String text = response.body().string();
                LogUtil.debug("debug_log", "GetRoomOnlineResponseCallback--> 房间内在线人数返回结果= "+text);
                CodeResponseDataInfo result = CodeResponseParser.parse(text);
                // Re-checked after the body read and parse, which can take time, so a callback
                // disabled in the meantime sends nothing.
                if (getEnabled()==false) {
                    return;
                }
                if (listener != null) {
                    listener.onSuccess(result);
                }
            } else {
                if (getEnabled()==false) {
                    return;
                }
                if (listener != null) {
                    listener.onError(null, "");
                }
            }

        }catch (Exception e) {
            e.printStackTrace();
            if (getEnabled()==false) {
                return;
            }
            if (listener != null) {
                listener.onError(null, "");
            }
        }
	}
	
}
