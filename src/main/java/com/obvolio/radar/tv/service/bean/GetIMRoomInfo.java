package com.obvolio.radar.tv.service.bean;

import java.io.Serializable;

/**
 * A live room's chat-room id (imRoomid) and room id (rid), as getImRoomId answers.
 */
public class GetIMRoomInfo implements Serializable {

    private String imRoomId;
    private String rid;

    public String getIMRoomId() {
        return imRoomId;
    }

    public void setIMRoomId(String imRoomId) {
        this.imRoomId = imRoomId;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }
}
