package com.obvolio.radar.tv.mvp.me;

import com.obvolio.radar.tv.bean.me.MeDetail;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;

import java.util.List;

/**
 * The profile screen as MePresenter drives it. setLoading carries the follow state (true:
 * following) and setEmpty(true) the notice that a follow went through.
 */
public interface MeView {
    void setLoading(boolean isLoading);

    void setEmpty(boolean isEmpty);

    void showUserInfo(UserInfoBean userInfo);

    void showMeDetail(MeDetail meDetail);

    void showFlowImages(List<String> images);

    void showHideState(boolean isHide);
}
