/*
 * Callback that receives either the user-info bean or the Throwable from a failed fetch.
 */
package com.obvolio.radar.tv.upload.callback;

import com.obvolio.radar.tv.presenter.AuthErrorListener;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoGsonBean;

public interface UserInfoView extends AuthErrorListener {

    void onGetUserInfoSuccess(UserInfoGsonBean bean);

    void onGetUserInfoError(Throwable t);

}
