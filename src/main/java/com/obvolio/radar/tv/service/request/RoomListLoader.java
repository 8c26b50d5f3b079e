/*
 * Posts room-list and follow-many requests through NetworkManager.postParams and turns each answer
 * into a Message on the Handler held by HandlerHolder, using what codes chosen by the caller. A
 * JSON body whose boolean "state" is true sends successWhat. A false state, a transport failure,
 * malformed JSON or a parse exception each send failWhat. cancel() sets a flag that both response
 * callbacks read, and once it is set they post nothing.
 */
package com.obvolio.radar.tv.service.request;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.obvolio.radar.tv.data.cache.NetworkManager;
import com.obvolio.radar.tv.api.request.FollowManyRequest;
import com.obvolio.radar.tv.api.request.RoomListRequest;
import com.obvolio.radar.tv.service.base.HandlerHolder;
import com.obvolio.radar.tv.service.parser2.UserInfoParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomListLoader extends HandlerHolder {
    /**
     * Set by cancel() and never cleared, so one cancel silences every later response from this
     * loader, including responses to requests started after the cancel.
     */
    private boolean cancelled;

    public RoomListLoader(Context context, Handler handler) {
        super(context, handler);
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * On success the message obj is a List<Object> holding one UserInfoParser result per element
     * of "data", in array order. For example, a "data" array of three objects gives a three-item
     * list, and an empty array gives an empty list that is still sent as successWhat.
     */
    public void loadRooms(Context context, final int failWhat, final int successWhat) {
        RoomListRequest requestParams = new RoomListRequest(context);
        NetworkManager.postParams(requestParams, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled loader drops the failure without any message, so the caller is not
                // told.
                if (cancelled) {
                    return;
                }
                getHandler().obtainMessage(failWhat).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (cancelled) {
                    // The body is never read on this path, so closing the response is what frees
                    // the connection.
                    response.close();
                    return;
                }
                String body = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // getBoolean throws when "state" is missing or cannot be read as a boolean,
                    // and the catch turns that into failWhat.
                    boolean state = jsonObject.getBoolean("state");
                    if (state) {
                        List<Object> roomList = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // A single element that fails to parse loses the whole list: the
                                // exception skips the success send and posts failWhat instead.
                                Object userInfo = UserInfoParser.parse(jsonArray.getJSONObject(i));
                                roomList.add(userInfo);
                            }
                        }
                        getHandler().obtainMessage(successWhat, roomList).sendToTarget();
                    } else {
                        getHandler().obtainMessage(failWhat).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    getHandler().obtainMessage(failWhat).sendToTarget();
                }
            }
        });
    }

    /**
     * roomIds is passed to FollowManyRequest.setIds as given. Success sends successWhat with no
     * obj, because nothing from the body is forwarded.
     */
    public void followMany(Context context, String roomIds, final int failWhat, final int successWhat) {
        FollowManyRequest requestParams = new FollowManyRequest(context);
        requestParams.setIds(roomIds);
        NetworkManager.postParams(requestParams, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (cancelled) {
                    return;
                }
                getHandler().obtainMessage(failWhat).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Same cancel rule as loadRooms: the unread response is closed and nothing is
                // posted.
                if (cancelled) {
                    response.close();
                    return;
                }
                String body = response.body().string();
                Log.d("followMany", "onResponse: " + body);
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    boolean state = jsonObject.getBoolean("state");
                    if (state) {
                        // Only the state flag matters here; any "data" in the body is ignored.
                        getHandler().obtainMessage(successWhat).sendToTarget();
                    } else {
                        getHandler().obtainMessage(failWhat).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    getHandler().obtainMessage(failWhat).sendToTarget();
                }
            }
        });
    }
}
