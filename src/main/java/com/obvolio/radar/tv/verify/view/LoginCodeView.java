/*
 * Extends LoginView with callbacks for logging in by code: the checked verification code, the
 * chosen country, the login response, and two separate text outputs for tips and notices.
 */
package com.obvolio.radar.tv.verify.view;

import com.obvolio.radar.tv.bean.CheckVerifyCodeResponse;
import com.obvolio.radar.tv.bean.Country;
import com.obvolio.radar.tv.bean.ObvoLioResponse;

public interface LoginCodeView extends LoginView {
    void onCheckVerifyCode(CheckVerifyCodeResponse response);

    void showCountry(Country country);

    void onLoginResponse(ObvoLioResponse response);

    void showTipMessage(String message);

    void showNotice(String errorMsg);
}
