/*
 * Logs how a chat-room enter request ended. Success only writes a local info line. Failure and
 * exception also send a timing record through LogController, measured from the start time given at
 * construction.
 */
package com.obvolio.radar.tv.chatroom.callback;

import android.util.Log;

import com.obvolio.radar.tv.constants.ImKeys;
import com.obvolio.radar.tv.service.log.controller.LogController;
import com.obvolio.radar.tv.util.LogUtil;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;

/**
 * 主要用于监听是否进入聊天室成功或失败
 */
public class EnterChatRoomCallback implements RequestCallback<EnterChatRoomResultData> {
  /**
   * The caller supplies this start time. The failure paths subtract it from the current time, so a
   * start of 1000 and a failure at 1250 report a duration of "250".
   */
  private long startTime;
  private String roomId;


  public EnterChatRoomCallback(long startTime, String roomId) {
    this.startTime = startTime;
    this.roomId = roomId;
  }

  @Override
  public void onSuccess(EnterChatRoomResultData result) {
    LogUtil.i("EnterChatroomCallback", ImKeys.imLogPrefix + "enterRoom,onSuccess");
  }


  @Override
  public void onFailed(int i) {
    Log.e("EnterChatroomCallback", ImKeys.imLogPrefix+"enterRoom,onFailed"+i);
    long endTime=System.currentTimeMillis();
    LogController.getInstance().log("4.3.0", "enterChatRoom",startTime+"",endTime+"",(endTime-startTime)+"",i+"","onFailed"+roomId,"YX","");

  }

  @Override
  public void onException(Throwable throwable) {
    Log.e("EnterChatroomCallback", ImKeys.imLogPrefix+"enterRoom,onException"+throwable.getMessage());
    long endTime=System.currentTimeMillis();
    // There is no error code on this path, so the code slot is left empty and the room id plus the
    // exception message go into the detail slot.
    LogController.getInstance().log("4.3.0", "enterChatRoom",startTime+"",endTime+"",(endTime-startTime)+"","","onException"+roomId+throwable.getMessage(),"YX","");
  }

}
