package com.obvolio.radar.tv.bean.partner;

import com.obvolio.radar.tv.bean.ObvoLioResponse;

/**
 * The user's partner invite code and its info.
 */
public class PartnerInviteResponse extends ObvoLioResponse {

    private PartnerInviteBean data;

    public PartnerInviteBean getData() {
        return data;
    }
}
