package com.obvolio.radar.tv.bean;

import java.util.Map;

/**
 * The server's switches by name.
 */
public class SwitchStateResponse extends ObvoLioResponse {

    private Map<String, SwitchState> data;

    public Map<String, SwitchState> getData() {
        return data;
    }

    public static class SwitchState {
        private String value;

        public String getValue() {
            return value;
        }
    }
}
