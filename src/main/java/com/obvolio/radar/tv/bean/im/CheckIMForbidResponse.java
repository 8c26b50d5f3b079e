package com.obvolio.radar.tv.bean.im;

import com.obvolio.radar.tv.bean.ObvoLioResponse;

/**
 * Whether the user may not send IM messages.
 */
public class CheckIMForbidResponse extends ObvoLioResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private boolean forbid;

        public boolean isForbid() {
            return forbid;
        }
    }
}
