/*
 * Callbacks reporting whether a message list is loading or empty.
 */
package com.obvolio.radar.tv.message.status;

public interface MessageStatusListener {
  void setLoading(boolean loading);

  void setEmpty(boolean empty);
}
