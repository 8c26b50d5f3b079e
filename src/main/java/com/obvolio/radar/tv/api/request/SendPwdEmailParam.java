package com.obvolio.radar.tv.api.request;

import android.content.Context;

/**
 * Asks for a password-reset mail. Server method "sendPwdEmail".
 */
public class SendPwdEmailParam extends RequestParams {

    public SendPwdEmailParam(Context context) {
        super(context);
    }

    public void fillSendPwdEmail(String email) {
        params.put("email", email);
        sign();
        params.put("method", "sendPwdEmail");
    }
}
