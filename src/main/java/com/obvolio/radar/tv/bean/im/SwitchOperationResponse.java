package com.obvolio.radar.tv.bean.im;

import com.obvolio.radar.tv.bean.ObvoLioResponse;

/**
 * "getSwitchOperation"/"setSwitchOperation": data is the switch's value ("0" or "1").
 */
public class SwitchOperationResponse extends ObvoLioResponse {
    private String data;

    public String getData() {
        return data;
    }
}
