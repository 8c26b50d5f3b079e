/*
 * Single callback that receives a MemberTaskInfo result to display.
 */
package com.obvolio.radar.tv.mvp.listener.view;

import com.obvolio.radar.tv.partner.bean.MemberTaskInfo;

public interface ResultView {

    void showResult(MemberTaskInfo result);
}
