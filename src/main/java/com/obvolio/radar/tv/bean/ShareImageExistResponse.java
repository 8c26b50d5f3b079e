package com.obvolio.radar.tv.bean;

/**
 * The URL of the share image the server made for a user, if any.
 */
public class ShareImageExistResponse extends ObvoLioResponse {

    private String data;

    public String getData() {
        return data;
    }
}
