package com.obvolio.radar.tv.api.request;

import android.content.Context;

/**
 * Sets a user's role in a room. Server method "setRoomRole".
 */
public class SetRoomRoleParam extends RequestParams {

    public SetRoomRoleParam(Context context) {
        super(context);
    }

    public void fillSetRoomRole(String toRole, String userInfo, String room) {
        params.put("role", toRole);
        params.put("uid", userInfo);
        params.put("roomId", room);
        sign();
        params.put("method", "setRoomRole");
    }
}
