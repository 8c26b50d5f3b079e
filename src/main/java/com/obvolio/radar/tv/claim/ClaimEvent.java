/*
 * Bundles a claimed member with its claim result so both travel together as one event.
 */
package com.obvolio.radar.tv.claim;

import com.obvolio.radar.tv.partner.bean.MemberBean;
import com.obvolio.radar.tv.partner.bean.PartnerClaimResult;

public class ClaimEvent {
    public PartnerClaimResult points;
    public MemberBean member;
}
