/*
 * Phone-change variant of VerifyCodePresenter. It requests codes with the changePhoneNewCode
 * action and checks them with changePhoneVerifyNewCode. The time a code was last sent is kept in
 * PrefsUtil under a per-user name.
 */
package com.obvolio.radar.tv.presenter.account;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.CheckVerifyCodeResponse;
import com.obvolio.radar.tv.bean.VerifyCodeResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.verify.view.VerifyCodeView;
import com.obvolio.radar.tv.util.PrefsUtil;

import rx.Observable;

public class ChangePhonePresenter extends VerifyCodePresenter {
    private final String phoneCooldownKey;

    public ChangePhonePresenter(VerifyCodeView view) {
        super(view);
        // Keyed by uid, so each signed-in user has a separate send time. Without userInfo, every
        // user shares the default name.
        phoneCooldownKey = App.userInfo != null ? App.userInfo.getUid() + "_change_phone_time" : "default_change_phone_time";
    }

    @Override
    protected Observable<VerifyCodeResponse> requestVerifyCode(String type, String areacode, String phonecode, String mobile) {
        // The type argument is ignored; the action string is fixed.
        return ObvoLioApi.ApiClient.getService().getVerifyCodeInfoForChange("changePhoneNewCode", areacode, phonecode, mobile);
    }

    @Override
    public long getElapsedSinceCodeSent() {
        // If no code has been sent, the stored value is 0, so the elapsed time equals the current
        // epoch millis and any cooldown check passes.
        return System.currentTimeMillis() - PrefsUtil.getLong(App.getAppContext(), phoneCooldownKey, "phone_verify_code_time", 0);
    }

    @Override
    public void markCodeSent() {
        PrefsUtil.putLong(App.getAppContext(), phoneCooldownKey, "phone_verify_code_time", System.currentTimeMillis());
    }

    @Override
    protected Observable<CheckVerifyCodeResponse> verifyCode(String phone, String verify_code) {
        return ObvoLioApi.ApiClient.getService().verifyCodeV2("changePhoneVerifyNewCode", phone, verify_code);
    }
}
