/*
 * Reports how a chat-room message send ended. Every outcome logs locally, and failures and
 * exceptions also send a timing record through LogController. Every outcome then leaves the room
 * when the message type is 3.
 */
package com.obvolio.radar.tv.chatroom.callback;

import com.obvolio.radar.tv.constants.ImKeys;
import com.obvolio.radar.tv.service.log.controller.LogController;
import com.obvolio.radar.tv.util.LogUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;

public class SendMessageCallback implements RequestCallback<Void> {

  private long startTime;
  private String roomId;
  private int messageType;//发送消息类型

  public SendMessageCallback(long startTime, String roomId, int messageType) {
    this.startTime = startTime;
    this.roomId = roomId;
    this.messageType = messageType;
  }

  @Override
  public void onSuccess(Void param) {
    System.currentTimeMillis();
    LogUtil.i("SendMessageCallback", ImKeys.imLogPrefix + messageType + "message onSuccess");
    LogUtil.d("im_message_log", "SendMessageCallback --> 发送云信消息 成功");
    exitChatRoomIfNeeded();
  }

  @Override
  public void onException(Throwable throwable) {
    // The room is left before any logging, so a problem while building the log lines cannot skip
    // the exit.
    exitChatRoomIfNeeded();
    long endTime = System.currentTimeMillis();
    LogUtil.i("SendMessageCallback", ImKeys.imLogPrefix + messageType + "onException 消息发送失败！" + throwable.getMessage());
    LogUtil.d("im_message_log", "SendMessageCallback" + "onException 消息发送失败！" + throwable.getMessage());
    LogController.getInstance().log("4.3.0", "sendMessage" + messageType, startTime + "", endTime + "", (endTime - startTime) + "", throwable.getMessage() + roomId, "onException" + roomId, "YX", "");
  }

  @Override
  public void onFailed(int i) {
    // Code 13004 is logged as the user being muted and any other code is logged generically. Both
    // branches still send the remote record and run the exit check.
    if(i == 13004) {
      LogUtil.i("SendMessageCallback", ImKeys.imLogPrefix + messageType + "用户被禁言");
      LogUtil.d("im_message_log", "SendMessageCallback --> 发送云信  用户被禁言");
    } else {
      LogUtil.i("SendMessageCallback", ImKeys.imLogPrefix + messageType + "消息发送失败：code:" + i);
      LogUtil.d("im_message_log", "SendMessageCallback" + "消息发送失败：code:" + i);
    }
    long endTime = System.currentTimeMillis();

    // The numeric failure code fills the code slot. With a start of 1000 and an end of 1400, the
    // duration field is "400".
    LogController.getInstance().log("4.3.0", "sendMessage" + messageType, startTime + "", endTime + "", (endTime - startTime) + "", i + "", "onFailed" + roomId, "YX", "");
    exitChatRoomIfNeeded();
  }

  /**
   * Only message type 3 leaves the room, and it does so after success, failure or exception alike;
   * other types keep the room joined.
   */
  private void exitChatRoomIfNeeded() {
    if(messageType == 3) {
      NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
    }
  }

}
