/*
 * Callbacks that MessageListPresenter drives: the conversation list, read-all and deletion
 * results, errors, and room-entry events from the hub.
 */
package com.obvolio.radar.tv.chat.room;

import com.obvolio.radar.tv.bean.im.Message;
import com.obvolio.radar.tv.presenter.AuthErrorListener;

import java.util.List;

public interface MessageListView extends AuthErrorListener {
  void showError(String error);
  void showMessages(List<Message> messages);
  void onAllMessagesRead();
  /**
   * Receives whatever the hub carries for the room-entry event, including the null that a deletion
   * posts.
   */
  void onEnterRoom(Integer roomId);
  void onMessageDeleted(Message message, int position);
}
