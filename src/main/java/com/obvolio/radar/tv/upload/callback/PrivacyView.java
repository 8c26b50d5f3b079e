/*
 * Callback for privacy updates and for loading the privacy age. Update success and update error
 * each also carry an int event.
 */
package com.obvolio.radar.tv.upload.callback;

import com.obvolio.radar.tv.bean.PrivacyAgeResponse;
import com.obvolio.radar.tv.bean.PrivacyResponse;
import com.obvolio.radar.tv.presenter.AuthErrorListener;

public interface PrivacyView extends AuthErrorListener {

    void onPrivacyUpdated(PrivacyResponse response, int event);

    void onPrivacyError(Throwable t, int event);

    void onPrivacyAgeLoaded(PrivacyAgeResponse response);

}
