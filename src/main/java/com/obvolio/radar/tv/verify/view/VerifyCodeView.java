/*
 * Callbacks for the verification code screen: the selected country and phone number, loading
 * state, a successful code check, separate success callbacks for the first send and for a resend,
 * and a general message.
 */
package com.obvolio.radar.tv.verify.view;

import com.obvolio.radar.tv.bean.CheckVerifyCodeResponse;
import com.obvolio.radar.tv.bean.Country;
import com.obvolio.radar.tv.bean.VerifyCodeResponse;
import com.obvolio.radar.tv.presenter.AuthErrorListener;

public interface VerifyCodeView extends AuthErrorListener {

    void showCountry(Country country);

    void showPhoneNumber(String phoneNumber);

    void setLoading(boolean b);

    void onCheckVerifyCodeSuccess(CheckVerifyCodeResponse response);

    void onSendCodeSuccess(VerifyCodeResponse response);

    void onResendCodeSuccess(VerifyCodeResponse response);

    void showMessage(String message);
}
