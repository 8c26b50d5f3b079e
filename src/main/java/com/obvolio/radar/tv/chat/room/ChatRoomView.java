/*
 * Callbacks a chat room screen implements to receive latest and older message pages, a has-more
 * flag, deletion results and errors.
 */
package com.obvolio.radar.tv.chat.room;

import com.obvolio.radar.tv.bean.im.Message;
import com.obvolio.radar.tv.presenter.AuthErrorListener;

import java.util.List;

public interface ChatRoomView extends AuthErrorListener {
  void showError(String error);
  void showLatestMessages(List<Message> messages);
  void showOlderMessages(List<Message> messages);
  void setHasMore(boolean hasMore);
  void onMessageDeleted(Message message, int position);
}
