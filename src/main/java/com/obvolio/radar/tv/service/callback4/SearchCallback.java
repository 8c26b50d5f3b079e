/*
 * Runs a search and hands the parsed RoomSearchData to a FollowListListener. The reply body is
 * read as a string, logged and wrapped in a JSONObject before it is parsed. Any failure ends in
 * onNetworkError: a transport error, a non-success status, a null parse result, or an exception.
 * Callbacks stop once getEnabled() returns false.
 */
package com.obvolio.radar.tv.service.callback4;

import com.obvolio.radar.tv.service.base.CancellableCallback;
import com.obvolio.radar.tv.service.parser2.RoomSearchParser;
import com.obvolio.radar.tv.service.room.listener.FollowListListener;
import com.obvolio.radar.tv.service.userinfo.data.RoomSearchData;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class SearchCallback extends CancellableCallback {
    private FollowListListener listener;

    public SearchCallback(FollowListListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(final Call call, IOException e) {
        if (!getEnabled()) {
            return;
        }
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
            if (!getEnabled()) {
                return;
            }
            if (!response.isSuccessful()) {
                if (!getEnabled()) {
                    return;
                }
                if (listener != null) {
                    listener.onNetworkError();
                }
                return;
            }
            String res = response.body().string();
            LogUtil.log("debug_log", "SearchResponseCallback--> 搜索 返回结果=" + res);
            // new JSONObject throws a JSONException on a body that is not a JSON object. The catch
            // block turns that into the network error below.
            RoomSearchData data = RoomSearchParser.parse(new JSONObject(res));
            // A non-null result is delivered even if its contents are empty. Only a null result
            // counts as a failure here.
            if (data != null) {
                listener.onSuccess(data);
                return;
            }
            // This path skips the getEnabled() check that the fallback below applies.
            listener.onNetworkError();
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This is reached only after an exception, since every path inside the try block returns.
        if (!getEnabled()) {
            return;
        }
        if (listener != null) {
            listener.onNetworkError();
        }
    }
}
