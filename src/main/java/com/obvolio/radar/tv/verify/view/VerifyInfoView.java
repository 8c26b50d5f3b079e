/*
 * Callbacks for the verify info screen: loading state, the loaded info data and an error message.
 */
package com.obvolio.radar.tv.verify.view;

import com.obvolio.radar.tv.bean.VerifyInfo;
import com.obvolio.radar.tv.presenter.AuthErrorListener;

public interface VerifyInfoView extends AuthErrorListener {
    void setLoading(boolean b);

    void showVerifyInfo(VerifyInfo.Data data);

    void onError(String message);
}
