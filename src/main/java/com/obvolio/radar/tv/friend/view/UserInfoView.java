/*
 * User profile screen contract built on the IMMessageWrap list view, adding a relation code,
 * profile data and a banned flag.
 */
package com.obvolio.radar.tv.friend.view;

import com.obvolio.radar.tv.bean.im.IMMessageWrap;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoGsonBean;

public interface UserInfoView extends ListDataView<IMMessageWrap> {

    void showRelation(int relation);

    void showUserInfo(UserInfoGsonBean bean);

    void showBanned(boolean isBanned);
}
