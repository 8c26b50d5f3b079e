/*
 * Forwards code sending and checking to ObvoLioApi with fixed action names and adds no threading
 * or loading state; the presenters add those. verifyCode exists only on this class, so callers
 * that need it hold the concrete type.
 */
package com.obvolio.radar.tv.verify.repository;

import com.obvolio.radar.tv.bean.ObvoLioResponse;
import com.obvolio.radar.tv.bean.VerifyCodeResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;

public class VerifyCodeRepositoryImpl implements VerifyCodeRepository {
    private ObvoLioApi api;

    public VerifyCodeRepositoryImpl() {
        api = ObvoLioApi.ApiClient.getService();
    }

    @Override
    public rx.Observable<VerifyCodeResponse> sendVerifyCode(String scene, String areaCode, String phone) {
        // The API method is getVerifyCodeInfo, but the action sent is "sendVerifyCode", and the
        // arguments pass through unchanged.
        return api.getVerifyCodeInfo("sendVerifyCode", scene, areaCode, phone);
    }

    public rx.Observable<ObvoLioResponse> verifyCode(String scene, String verifyCode) {
        return api.verifyCode("verifyCode", scene, verifyCode);
    }
}
