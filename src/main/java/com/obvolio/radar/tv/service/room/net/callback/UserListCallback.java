/*
 * Reads a {state, code, message, data} envelope and routes it to a ListCallback. When state is
 * true, the data array is turned into SpecialUserBean items by RoomManagerListParser and sent to
 * onListLoaded. When state is false, a StatusListener holding code, message and flag goes to
 * onDetailLoaded. Transport failures, non-2xx statuses and exceptions report onDetailLoaded(null),
 * unless getEnabled() is false.
 */
package com.obvolio.radar.tv.service.room.net.callback;

import com.obvolio.radar.tv.service.base.CancellableCallback;
import com.obvolio.radar.tv.service.bean.SpecialUserBean;
import com.obvolio.radar.tv.service.parser2.RoomManagerListParser;
import com.obvolio.radar.tv.service.callback2.ListCallback;
import com.obvolio.radar.tv.service.relation.model.StatusListener;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @category 请求列表Response回调函数
 */
public class UserListCallback extends CancellableCallback {

    private ListCallback listener;

    public UserListCallback(ListCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(final Call call, final IOException e) {
        if (getEnabled() == false) {
            return;
        }
        if (listener != null) {
            listener.onDetailLoaded(null);
        }
    }

    @Override
    public void onResponse(final Call call, final Response response) throws IOException {
        try {
            if (response == null) {
                listener.onDetailLoaded(null);
                return;
            }
            if (getEnabled() == false) {
                return;
            }
            if (response.isSuccessful()) {
                String res = response.body().string();
                LogUtil.debug("debug_log", "WatchResponseCallback-->获取用户  res = " + res);
                StatusListener statusListener = new StatusListener();
                JSONObject object = new JSONObject(res);
                // getBoolean throws when "state" is missing or not a boolean, which leads to the
                // catch and onDetailLoaded(null). Code and message use opt calls and fall back to
                // 0 and "".
                boolean flag = object.getBoolean("state");
                int code = object.optInt("code");
                String msg = object.optString("message");
                statusListener.onCode(code);
                statusListener.onMessage(msg);
                statusListener.onFlag(flag);

                if (flag == true) {
                    // "data" is needed only when state is true; if it is absent, getJSONArray
                    // throws and the catch reports null.
                    JSONArray array = object.getJSONArray("data");
                    List<SpecialUserBean> list = RoomManagerListParser.parse(array);
                    listener.onListLoaded(list);
                }else
                    listener.onDetailLoaded(statusListener);
            } else {
                if (getEnabled() == false) {
                    return;
                }
                if (listener != null) {
                    listener.onDetailLoaded(null);
                }
            }
        } catch (Exception e) {
            // This also catches exceptions thrown by the listener itself, so an onListLoaded that
            // throws is followed by onDetailLoaded(null).
            e.printStackTrace();
            if (getEnabled() == false) {
                return;
            }
            if (listener != null) {
                listener.onDetailLoaded(null);
            }
        } finally {
            // Unlike the other callbacks, this closes only the body, and only when one is present.
            if (response != null && response.body() != null) {
                response.body().close();
            }
        }
    }

}
