/*
 * Abstracts requesting a verification code for a scene, area code and phone number, returned as an
 * Observable.
 */
package com.obvolio.radar.tv.verify.repository;

import com.obvolio.radar.tv.bean.VerifyCodeResponse;

public interface VerifyCodeRepository {

     rx.Observable<VerifyCodeResponse> sendVerifyCode(String scene, String areaCode, String phone);


}
