/*
 * Wraps a login reply: the base response whose data payload deserializes into a ShareContent,
 * exposed through getData and setData.
 */
package com.obvolio.radar.tv.bean;

import com.obvolio.radar.tv.service.login.data.ShareContent;

public class LoginResponse extends ObvoLioResponse {
    private ShareContent data;

    public ShareContent getData() {
        return data;
    }

    public void setData(ShareContent data) {
        this.data = data;
    }
}
