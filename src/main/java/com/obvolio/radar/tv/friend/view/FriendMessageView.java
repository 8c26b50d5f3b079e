package com.obvolio.radar.tv.friend.view;

import com.obvolio.radar.tv.bean.FriendMessageWrap;
import com.obvolio.radar.tv.presenter.AuthErrorListener;

import java.util.List;

/**
 * showFriendMessageRemoved sets the list and notifies the row at position as removed, and
 * showFriendMessageList sets the whole list.
 */
public interface FriendMessageView extends AuthErrorListener {

    void showFriendMessageRemoved(List<FriendMessageWrap> list, int position);

    void showFriendMessageEmpty();

    void showFriendMessageDone();

    void showFriendMessageList(List<FriendMessageWrap> messages);
}
