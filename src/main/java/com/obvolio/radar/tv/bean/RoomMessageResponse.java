package com.obvolio.radar.tv.bean;

import com.obvolio.radar.tv.bean.im.Message;

import java.util.List;

/**
 * A page of a room's messages.
 */
public class RoomMessageResponse extends ObvoLioResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int page;
        private int totalPage;
        private List<Message> list;

        public int getPage() {
            return page;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public List<Message> getList() {
            return list;
        }
    }
}
