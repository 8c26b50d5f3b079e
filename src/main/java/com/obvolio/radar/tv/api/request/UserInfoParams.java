/*
 * Fills the getUserInfo request for a given or stored uid, with an optional moment flag, signs it
 * and then adds method outside the signature.
 */
package com.obvolio.radar.tv.api.request;

import android.content.Context;
import android.text.TextUtils;

import com.obvolio.radar.tv.api.network.RequestSigner;
import com.obvolio.radar.tv.util.PrefsUtil;

public class UserInfoParams extends RequestParams {
    /**
     * Keeps the constructor's context so that a missing uid can be read from preferences later.
     */
    private Context context2;

    public UserInfoParams(Context context) {
        super(context);
        context2 = context;
    }

    public void fillUserInfo(String uid, String contribution){
        // Passes "0", so moment is never added on this path.
        fillUserInfoWithMoment(uid, contribution, "0");
    }

    public void fillUserInfoWithMoment(String uid, String contribution, String moment){
        // A null or empty uid falls back to the uid stored in preferences, so the request then
        // asks about the current user.
        if (TextUtils.isEmpty(uid)){
            uid = PrefsUtil.getString(context2, "uid");
        }
        params.put("id", uid);
        params.put("contribution", contribution);
        // moment is included, and therefore signed, only when it is exactly "1"; any other value
        // leaves the key out entirely.
        if (TextUtils.equals("1", moment)){
            params.put("moment", moment);
        }
        try {
            String sign = RequestSigner.sign(params);
            params.put("sign",sign);

        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("method","getUserInfo");
    }


}
