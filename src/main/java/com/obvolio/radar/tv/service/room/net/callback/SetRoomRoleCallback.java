/*
 * Delivers the result of the set-room-role request to an InfoCallback. A successful body is parsed
 * by CommonResponseParser into a RelationInfo and passed to onInfoLoaded. Transport failures,
 * other statuses and exceptions end in onError(null, ""). Nothing is delivered once getEnabled()
 * returns false, and the response is closed in finally before the fallback error runs.
 */
package com.obvolio.radar.tv.service.room.net.callback;

import com.obvolio.radar.tv.service.base.CancellableCallback;
import com.obvolio.radar.tv.service.callback2.InfoCallback;
import com.obvolio.radar.tv.service.relation.model.RelationInfo;
import com.obvolio.radar.tv.service.room.parser.CommonResponseParser;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @category 设置房间角色Response回调函数
 */
public class SetRoomRoleCallback extends CancellableCallback {
    private InfoCallback listener;

    public SetRoomRoleCallback(final InfoCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(final Call call, final IOException e) {
        if (getEnabled() == false) {
            return;
        }
        if (listener != null) {
            listener.onError(null, "");
        }
    }

    @Override
    public void onResponse(final Call call, final Response response) throws IOException {
        try {
            if (response == null) {
                listener.onError(null, "");
                return;
            }
            if (getEnabled() == false) {
                return;
            }
            if (response.isSuccessful()) {
                String res = response.body().string();
                LogUtil.debug("setRoomRole", "SetRoomRoleResponseCallback-->setRoomRole:" + "action = " + "; " + "res : " + res);
                // CommonResponseParser returns null for empty or non-JSON text, so onInfoLoaded
                // can receive null.
                RelationInfo info = CommonResponseParser.parse(res);
                if (listener != null) {
                    listener.onInfoLoaded(info);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (response != null) {
                response.close();
            }
        }
        // Fallback for a non-2xx status or an exception raised in the try block.
        if (getEnabled() == false) {
            return;
        }
        if (listener != null) {
            listener.onError(null, "");
        }
    }
}
