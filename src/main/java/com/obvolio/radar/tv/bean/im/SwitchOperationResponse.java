package com.obvolio.radar.tv.bean.im;

import com.obvolio.radar.tv.bean.ObvoLioResponse;

/**
 * A notification switch's state ("0" off, "1" on).
 */
public class SwitchOperationResponse extends ObvoLioResponse {

    private String data;

    public String getData() {
        return data;
    }
}
