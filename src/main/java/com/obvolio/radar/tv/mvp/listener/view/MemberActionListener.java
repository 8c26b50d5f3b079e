package com.obvolio.radar.tv.mvp.listener.view;

import com.obvolio.radar.tv.partner.bean.MemberBean;

/**
 * Callbacks for accepting or rejecting a single MemberBean.
 */
public interface MemberActionListener {
    void onMemberAccept(MemberBean member);
    void onMemberReject(MemberBean member);
}
