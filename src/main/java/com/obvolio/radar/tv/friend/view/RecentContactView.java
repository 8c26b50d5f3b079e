/*
 * Screen contract that receives the full recent-contacts list in one call, plus the inherited
 * auth-error callbacks.
 */
package com.obvolio.radar.tv.friend.view;

import com.obvolio.radar.tv.bean.RecentContactWrap;
import com.obvolio.radar.tv.presenter.AuthErrorListener;

import java.util.List;

public interface RecentContactView extends AuthErrorListener {

    void showRecentContacts(List<RecentContactWrap> data);
}
