/*
 * Declares four account network requests, each reporting its outcome through its own callback
 * type. It extends Destroyable so a caller can tear down the work behind those requests.
 */
package com.obvolio.radar.tv.service.account.remote;

import com.obvolio.radar.tv.service.account.callback.EmailCheckCallback;
import com.obvolio.radar.tv.service.account.callback.RegisterCodeCallback;
import com.obvolio.radar.tv.service.account.callback.ResetCodeCallback;
import com.obvolio.radar.tv.service.account.callback.SendPwdEmailCallback;
import com.obvolio.radar.tv.service.base.Destroyable;

public abstract interface AccountService extends Destroyable {

    /**
     * AccountServiceImpl returns true from every method, so results arrive only through the
     * callback.
     */
    boolean requestRegisterCode(String email, String pwd, RegisterCodeCallback callback);

    boolean checkEmail(String email, EmailCheckCallback callback);

    boolean sendPasswordEmail(String email, SendPwdEmailCallback callback);

    boolean resetPassword(String email, String pwd, String birth, String gender, String nickName, ResetCodeCallback callback);
}
