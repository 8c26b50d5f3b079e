/*
 * Callback for profile edits: success delivers a title and a message, failure only a message.
 */
package com.obvolio.radar.tv.upload.callback;

import com.obvolio.radar.tv.presenter.AuthErrorListener;

public interface ProfileEditView extends AuthErrorListener {

    void onEditSuccess(String tit, String msg);

    void onEditError(String msg);
}
