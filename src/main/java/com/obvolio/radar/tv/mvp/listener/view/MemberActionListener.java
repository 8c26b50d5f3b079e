package com.obvolio.radar.tv.mvp.listener.view;

import com.obvolio.radar.tv.partner.bean.MemberBean;

/**
 * Callbacks that draw a single MemberBean and play its points claim.
 */
public interface MemberActionListener {
    void showMember(MemberBean member);
    void onPointsClaimed(MemberBean member);
}
