/*
 * Callbacks for a paged member list: replace, append or clear the rows, show an empty state, show
 * a PartnerInfo result, report a points claim, or open one member.
 */
package com.obvolio.radar.tv.mvp.listener.view;

import com.obvolio.radar.tv.partner.bean.MemberBean;
import com.obvolio.radar.tv.partner.bean.PartnerInfo;

import java.util.List;

public interface MemberListView {

    void showMembers(List<MemberBean> list);

    void appendMembers(List<MemberBean> list);

    void clearMembers();

    void showMemberResult(PartnerInfo result);

    void onPointsClaimed(MemberBean member);

    void openMember(MemberBean member);

    void showListEmpty();
}
