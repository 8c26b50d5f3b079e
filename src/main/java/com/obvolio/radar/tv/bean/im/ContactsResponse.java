/*
 * Response whose data is a list of ServerMobileContact entries, stored and returned as the same
 * list reference.
 */
package com.obvolio.radar.tv.bean.im;

import com.obvolio.radar.tv.bean.ObvoLioResponse;

import java.util.List;

public class ContactsResponse extends ObvoLioResponse {
    private List<ServerMobileContact> data;

    public List<ServerMobileContact> getData() {
        return data;
    }

    public void setData(List<ServerMobileContact> data) {
        this.data = data;
    }
}
