package com.obvolio.radar.tv.friend.view;

import com.obvolio.radar.tv.bean.im.IMMessageWrap;

/**
 * IMMessageWrap list screen of a friend-request chat, which turns into a plain chat with the
 * account once the two are friends.
 */
public interface IMMessageView extends ListDataView<IMMessageWrap> {

    void openP2pChat(String account);
}
