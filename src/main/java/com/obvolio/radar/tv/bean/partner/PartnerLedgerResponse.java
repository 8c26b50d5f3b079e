package com.obvolio.radar.tv.bean.partner;

import com.obvolio.radar.tv.bean.ObvoLioResponse;

/**
 * The partner programme ledger.
 */
public class PartnerLedgerResponse extends ObvoLioResponse {

    private PartnerLedgerBean data;

    public PartnerLedgerBean getData() {
        return data;
    }
}
