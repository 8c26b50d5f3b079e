package com.obvolio.radar.tv.friend.view;

import com.obvolio.radar.tv.bean.FriendMessageWrap;
import com.obvolio.radar.tv.presenter.AuthErrorListener;

import java.util.List;

/**
 * showFriendMessages sets the list with its total, and appendFriendMessages adds later messages
 * without a total.
 */
public interface FriendMessageView extends AuthErrorListener {

    void showFriendMessages(List<FriendMessageWrap> list, int total);

    void showFriendMessageEmpty();

    void showFriendMessageDone();

    void appendFriendMessages(List<FriendMessageWrap> messages);
}
