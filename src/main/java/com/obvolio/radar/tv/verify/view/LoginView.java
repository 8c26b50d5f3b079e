/*
 * Login screen callbacks for the requested verification code, verify info, error text, loading
 * state and dismissing a dialog; it also extends AuthErrorListener.
 */
package com.obvolio.radar.tv.verify.view;

import com.obvolio.radar.tv.bean.VerifyCodeResponse;
import com.obvolio.radar.tv.bean.VerifyInfo;
import com.obvolio.radar.tv.presenter.AuthErrorListener;

public interface LoginView extends AuthErrorListener {
    void showVerifyCode(VerifyCodeResponse response);

    void showVerifyInfo(VerifyInfo info);

    void showError(String message);

    void setLoading(boolean b);

    void dismissDialog();
}
