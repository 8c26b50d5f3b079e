package com.obvolio.radar.tv.flow.user;

import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;

import rx.Observable;

/**
 * Implementations send the name as the lookup key of a findUserByName request.
 */
public interface UserInfoLookup {


    /**
     * Observable onNext 回调的 BaseGsonResponse,在 isState 为 true 时包含了 UserInfoBean 用户信息
     *
     * @param name
     */
    Observable<BaseGsonResponse<UserInfoBean>> fetchUserByName(String name);
}
