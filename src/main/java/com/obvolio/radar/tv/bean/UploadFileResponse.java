package com.obvolio.radar.tv.bean;

/**
 * This class does not extend ObvoLioResponse. "data" and "state" are top-level keys matched by
 * field name.
 */
public class UploadFileResponse {

    private String data;
    private boolean state;

    public String getData() {
        return data;
    }

    public boolean isState() {
        return state;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
