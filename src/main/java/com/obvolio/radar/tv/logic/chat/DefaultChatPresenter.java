package com.obvolio.radar.tv.logic.chat;

import com.obvolio.radar.tv.bean.im.IMMessageWrap;
import com.obvolio.radar.tv.chat.ChatPresenter2;
import com.obvolio.radar.tv.friend.view.ListDataView;

/**
 * The presenter of a plain chat screen: ChatPresenter2 as it is.
 */
public class DefaultChatPresenter extends ChatPresenter2 {

    public DefaultChatPresenter(String sessionId, int sessionType, ListDataView<IMMessageWrap> view) {
        super(sessionId, sessionType, view);
    }
}
