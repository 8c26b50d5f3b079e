/*
 * Response whose data carries a result code and a tid string.
 */
package com.obvolio.radar.tv.bean.im;

import com.obvolio.radar.tv.bean.ObvoLioResponse;

public class GroupAboutResponse extends ObvoLioResponse {

    public Data data;

    public static class Data {

        public int code;
        public String tid;
    }
}
