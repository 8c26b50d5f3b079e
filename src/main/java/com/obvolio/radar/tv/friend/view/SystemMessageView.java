/*
 * Screen contract for system messages from the IM SDK: it shows either the list of messages or an
 * empty state.
 */
package com.obvolio.radar.tv.friend.view;

import com.obvolio.radar.tv.presenter.AuthErrorListener;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.List;

public interface SystemMessageView extends AuthErrorListener {

    void showSystemMessages(List<SystemMessage> messages);

    void showSystemMessageEmpty();
}
